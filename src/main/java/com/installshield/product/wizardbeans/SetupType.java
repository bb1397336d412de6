package com.installshield.product.wizardbeans;

/**
 * A setup type a SetupTypePanel offers: its id, the name shown and the product beans it
 * installs.
 */
public class SetupType {
	private String id = "";
	private String displayName = "";
	private String[] features = new String[0];

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	/**
	 * The bean ids, in /product.xml, of the beans this type installs.
	 */
	public String[] getFeatures() {
		return features;
	}

	public void setFeatures(String[] features) {
		this.features = features;
	}
}
