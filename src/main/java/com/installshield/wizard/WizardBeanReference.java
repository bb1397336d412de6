package com.installshield.wizard;

/**
 * Stands in the tree for a bean of another installer's wizard.
 */
public class WizardBeanReference extends WizardBean {
	private String wizardReference;
	private String beanIdReference;

	public String getWizardReference() {
		return wizardReference;
	}

	public void setWizardReference(String wizardReference) {
		this.wizardReference = wizardReference;
	}

	public String getBeanIdReference() {
		return beanIdReference;
	}

	public void setBeanIdReference(String beanIdReference) {
		this.beanIdReference = beanIdReference;
	}
}
