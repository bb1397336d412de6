package com.installshield.event.ui;

import com.installshield.wizard.WizardBean;
import com.installshield.wizard.WizardBeanEvent;

/**
 * The context of a question to a dialog's handler, such as whether the dialog may be left; the
 * handler answers through the return value, true until it is set.
 */
public class ISDialogQueryContext extends ISDialogContext {
	private boolean returnValue = true;

	public ISDialogQueryContext(WizardBean bean, WizardBeanEvent event) {
		super(bean, event);
	}

	public boolean getReturnValue() {
		return returnValue;
	}

	public void setReturnValue(boolean returnValue) {
		this.returnValue = returnValue;
	}
}
