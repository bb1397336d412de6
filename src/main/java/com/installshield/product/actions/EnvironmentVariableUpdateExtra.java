package com.installshield.product.actions;

/**
 * The part of an EnvironmentVariableUpdate that holds for one platform, kept among its extended
 * properties: the id of the platform (as systemUtilService names it) and the level the variable
 * is changed at there.
 */
public class EnvironmentVariableUpdateExtra {
	private String platformId = "";
	private int level = 2;

	public String getPlatformId() {
		return platformId;
	}

	public void setPlatformId(String platformId) {
		this.platformId = platformId;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}
}
