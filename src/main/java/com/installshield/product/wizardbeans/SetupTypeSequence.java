package com.installshield.product.wizardbeans;

import com.installshield.wizard.WizardBean;
import com.installshield.wizard.WizardSequence;
import com.installshield.wizard.WizardTree;

/**
 * The beans shown for one setup type: the wizard walks the sequence only while the setup type
 * panel it names has its setup type selected.
 */
public class SetupTypeSequence extends WizardSequence {
	private String setupType = "";
	private String setupTypePanel = "";

	/**
	 * The id of the setup type.
	 */
	public String getSetupType() {
		return setupType;
	}

	public void setSetupType(String setupType) {
		this.setupType = setupType;
	}

	/**
	 * The bean id of the SetupTypePanel.
	 */
	public String getSetupTypePanel() {
		return setupTypePanel;
	}

	public void setSetupTypePanel(String setupTypePanel) {
		this.setupTypePanel = setupTypePanel;
	}

	public boolean isActiveNow() {
		WizardTree tree = getWizardTree();
		WizardBean panel = tree != null ? tree.findWizardBean(setupTypePanel) : null;
		return super.isActiveNow() && (!(panel instanceof SetupTypePanel) || setupType.equals(((SetupTypePanel)panel).getSelectedSetupTypeId()));
	}
}
