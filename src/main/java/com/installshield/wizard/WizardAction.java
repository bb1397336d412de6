package com.installshield.wizard;

import com.installshield.wizard.service.MutableOperationState;

/**
 * A bean that does its work in execute and shows nothing of its own.
 */
public class WizardAction extends WizardBean {
	private MutableOperationState state = new MutableOperationState();

	public MutableOperationState getState() {
		return state;
	}
}
