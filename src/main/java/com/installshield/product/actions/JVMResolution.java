package com.installshield.product.actions;

import com.installshield.product.ProductAction;

/**
 * Names the Java VM that a launcher of the product starts its program with (the JVM id), and the
 * folder, relative to the product's location, that holds a VM installed for it. On any system the
 * launcher starts the VM the installer runs on, which takes no bytes.
 */
public class JVMResolution extends ProductAction {
	private String jvmId = "";
	private String installLocation = "_jvm";

	public String getJVMId() {
		return jvmId;
	}

	public void setJVMId(String jvmId) {
		this.jvmId = jvmId;
	}

	public String getInstallLocation() {
		return installLocation;
	}

	public void setInstallLocation(String installLocation) {
		this.installLocation = installLocation;
	}
}
