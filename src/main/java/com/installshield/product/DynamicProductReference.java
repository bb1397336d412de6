package com.installshield.product;

/**
 * Stands in the tree for the product of another installer, named by the installer's path; its
 * tree is that installer's /product.xml.
 */
public class DynamicProductReference extends ProductBean {
	private String installer;
	private String uuid;
	private String version;
	private boolean enabled = true;

	public String getInstaller() {
		return installer;
	}

	public void setInstaller(String installer) {
		this.installer = installer;
	}

	public String getUUID() {
		return uuid;
	}

	public void setUUID(String uuid) {
		this.uuid = uuid;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
}
