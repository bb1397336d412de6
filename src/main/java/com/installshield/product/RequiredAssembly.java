package com.installshield.product;

/**
 * An assembly this product needs: the software object with this key, installed at location
 * (relative to the parent's location), or anywhere when useInstalledAnywhere is set.
 */
public class RequiredAssembly extends ProductBean {
	private SoftwareObjectKey key = new SoftwareObjectKey();
	private String location;
	private boolean useInstalledAnywhere = false;

	public SoftwareObjectKey getKey() {
		return key;
	}

	public void setKey(SoftwareObjectKey key) {
		this.key = key;
	}

	public String getUID() {
		return key.getUID();
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public boolean isUseInstalledAnywhere() {
		return useInstalledAnywhere;
	}

	public void setUseInstalledAnywhere(boolean useInstalledAnywhere) {
		this.useInstalledAnywhere = useInstalledAnywhere;
	}
}
