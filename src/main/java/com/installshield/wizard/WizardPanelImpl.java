package com.installshield.wizard;

/**
 * The view of a WizardPanel in one kind of UI. The UI sets the panel, initializes the view once,
 * and calls entering, entered and exiting around each showing.
 */
public interface WizardPanelImpl {
	void setPanel(WizardPanel panel);

	WizardPanel getPanel();

	void initialize(WizardBeanEvent event);

	boolean isInitialized();

	void setInitialized(boolean b);

	void entering(WizardBeanEvent event);

	void entered(WizardBeanEvent event);

	void exiting(WizardBeanEvent event);

	void propertyChanged(String propertyName);

	void build(WizardBuilderSupport support);
}
