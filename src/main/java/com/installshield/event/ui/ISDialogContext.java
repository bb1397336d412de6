package com.installshield.event.ui;

import com.installshield.wizard.WizardBean;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardUI;
import com.installshield.wizard.service.WizardServices;

/**
 * What a dialog's handler reaches while the dialog is shown: the UI, the services, string
 * resolution and the log, all those of the dialog's bean.
 */
public class ISDialogContext {
	private WizardBean bean;
	private WizardBeanEvent event;

	public ISDialogContext(WizardBean bean, WizardBeanEvent event) {
		this.bean = bean;
		this.event = event;
	}

	/**
	 * null in silent mode.
	 */
	public WizardUI getWizardUI() {
		return event.getUserInterface();
	}

	public WizardServices getServices() {
		return bean.getServices();
	}

	public String resolveString(String s) {
		return bean.resolveString(s);
	}

	public void logEvent(Object source, String type, Object message) {
		bean.logEvent(source, type, message);
	}
}
