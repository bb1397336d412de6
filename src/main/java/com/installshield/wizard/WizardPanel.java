package com.installshield.wizard;

/**
 * A bean the UI shows. Its view is a WizardPanelImpl found by getWizardPanelImpl: by default the
 * class named like the panel plus "SwingImpl", "ConsoleImpl" or "AWTImpl".
 */
public class WizardPanel extends WizardBean {
	/**
	 * Panels give their navigation options as numbers too: 6 offers Next and Cancel (no way back
	 * after an uninstall), 5 Back and Cancel.
	 */
	public static final int PREVIOUS = 1;
	public static final int NEXT = 2;
	public static final int CANCEL = 4;

	private String description = "";
	private int navigationOptions = NEXT | PREVIOUS | CANCEL;
	private WizardPanelImpl panelImpl;

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * The buttons offered: NEXT, PREVIOUS and CANCEL or-ed together.
	 */
	public int getNavigationOptions() {
		return navigationOptions;
	}

	public void setNavigationOptions(int navigationOptions) {
		this.navigationOptions = navigationOptions;
	}

	public Class getWizardPanelImpl(String uiType) {
		String suffix = uiType.equals("swing") ? "SwingImpl" : uiType.equals("console") ? "ConsoleImpl" : "AWTImpl";
		for (Class c = getClass(); c != WizardPanel.class; c = c.getSuperclass()) {
			try {
				return Class.forName(c.getName() + suffix, true, c.getClassLoader());
			}
			catch (ClassNotFoundException e) {
			}
		}
		return null;
	}

	/**
	 * The view that shows this panel now, set by the UI.
	 */
	public void setPanelImpl(WizardPanelImpl impl) {
		panelImpl = impl;
	}

	public void propertyChanged(String propertyName) {
		if (panelImpl != null && isPropertyNotification())
			panelImpl.propertyChanged(propertyName);
	}

	public boolean entered(WizardBeanEvent event) {
		return true;
	}

	/**
	 * The value an options file line gets for this panel, "" by default.
	 */
	public String getOptionsFileTemplateValueStr() {
		return "";
	}
}
