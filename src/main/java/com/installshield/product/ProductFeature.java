package com.installshield.product;

/**
 * A part of a product that the user can choose; it holds components or references to them.
 */
public class ProductFeature extends GenericSoftwareObject {
	private boolean visible = true;
	private boolean required = false;

	/**
	 * Whether the feature panel shows the feature.
	 */
	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	/**
	 * The feature panel shows a required feature ticked and does not let it be unticked.
	 */
	public boolean isRequired() {
		return required;
	}

	public void setRequired(boolean required) {
		this.required = required;
	}
}
