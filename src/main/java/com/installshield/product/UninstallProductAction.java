package com.installshield.product;

/**
 * An action that, when its component is installed over an installed copy, takes back the action
 * of that copy whose bean id it names.
 */
public class UninstallProductAction extends ProductAction {
	private String targetBeanId = "";

	public String getTargetBeanId() {
		return targetBeanId;
	}

	public void setTargetBeanId(String targetBeanId) {
		this.targetBeanId = targetBeanId;
	}
}
