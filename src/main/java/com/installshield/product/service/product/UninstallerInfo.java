package com.installshield.product.service.product;

/**
 * The uninstaller of an installed product: the folder that holds it.
 */
public class UninstallerInfo {
	private String location;

	public UninstallerInfo(String location) {
		this.location = location;
	}

	public String getLocation() {
		return location;
	}
}
