package com.installshield.wizard;

/**
 * A bean that holds child beans in order. Inactive, it hides all of them.
 */
public class WizardSequence extends WizardBean {
	private WizardBean[] beans = new WizardBean[0];

	public WizardBean[] getBeans() {
		return beans;
	}

	public void setBeans(WizardBean[] beans) {
		this.beans = beans;
	}
}
