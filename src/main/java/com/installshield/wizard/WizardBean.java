package com.installshield.wizard;

import com.installshield.util.Log;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.WizardServices;

import java.io.IOException;
import java.net.URL;
import java.util.Dictionary;
import java.util.Hashtable;

/**
 * A node of the wizard tree. The runtime walks the active beans in tree order and calls, for
 * each, queryEnter, then execute (or shows the panel), then queryExit and exited. A bean is
 * active when its active flag is set and every condition holds.
 */
public abstract class WizardBean implements Log {
	private String beanId = "";
	private boolean active = true;
	private WizardBeanCondition[] conditions = new WizardBeanCondition[0];
	private boolean propertyNotification = true;
	private Wizard wizard;

	public String getBeanId() {
		return beanId;
	}

	public void setBeanId(String beanId) {
		this.beanId = beanId;
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public WizardBeanCondition[] getConditions() {
		return conditions;
	}

	public void setConditions(WizardBeanCondition[] conditions) {
		this.conditions = conditions;
	}

	/**
	 * isActive (a subclass may decide it itself) and every condition, evaluated now.
	 */
	public boolean isActiveNow() {
		if (!isActive())
			return false;
		for (int i = 0; i < conditions.length; i++) {
			conditions[i].setWizardBean(this);
			if (!conditions[i].evaluate())
				return false;
		}
		return true;
	}

	void setWizard(Wizard wizard) {
		this.wizard = wizard;
	}

	public Wizard getWizard() {
		return wizard;
	}

	public WizardTree getWizardTree() {
		return wizard != null ? wizard.getWizardTree() : null;
	}

	public WizardServices getServices() {
		return wizard != null ? wizard.getServices() : null;
	}

	public Object getService(String name) throws ServiceException {
		return getServices().getService(name);
	}

	public URL getResource(String path) throws IOException {
		return getServices().getResource(path);
	}

	public String resolveString(String s) {
		return getServices() != null ? getServices().resolveString(s) : s;
	}

	public void logEvent(Object source, String type, Object message) {
		if (getServices() != null)
			getServices().logEvent(source, type, message);
	}

	public void setPropertyNotification(boolean b) {
		propertyNotification = b;
	}

	public boolean isPropertyNotification() {
		return propertyNotification;
	}

	/**
	 * Called by a setter after a property changed; subclasses pass it on to their view.
	 */
	public void propertyChanged(String propertyName) {
	}

	public boolean queryEnter(WizardBeanEvent event) {
		return true;
	}

	public void execute(WizardBeanEvent event) {
	}

	public boolean queryExit(WizardBeanEvent event) {
		return true;
	}

	public void exited(WizardBeanEvent event) {
	}

	public void build(WizardBuilderSupport support) {
	}

	/**
	 * The internal category names this bean needs; none here.
	 */
	public Dictionary buildCategories() {
		return new Hashtable();
	}

	/**
	 * Lines for an options file, type 1 a template and type 2 a record of the current values.
	 */
	public OptionsTemplateEntry[] getOptionsTemplateEntries(int type) {
		return new OptionsTemplateEntry[0];
	}
}
