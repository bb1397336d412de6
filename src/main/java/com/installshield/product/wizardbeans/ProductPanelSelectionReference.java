package com.installshield.product.wizardbeans;

import com.installshield.wizard.WizardBean;

/**
 * Marks the place in the wizard tree where a ProductPanel puts the references to the setup type
 * sequences of the products chosen on it; walked, it does nothing.
 */
public class ProductPanelSelectionReference extends WizardBean {
	private String productPanel = "";

	/**
	 * The bean id of the ProductPanel this place is for; empty for any.
	 */
	public String getProductPanel() {
		return productPanel;
	}

	public void setProductPanel(String productPanel) {
		this.productPanel = productPanel != null ? productPanel : "";
	}
}
