package com.installshield.wizard.swing;

import com.installshield.wizard.Wizard;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.WizardPanel;
import com.installshield.wizard.WizardPanelImpl;

import javax.swing.JPanel;

/**
 * Base for Swing panel implementations. The lifecycle hooks do nothing by default. The helpers
 * below reach the wizard through the WizardPanel set by setPanel, and fall back to doing nothing
 * while it is null.
 */
public abstract class SwingWizardPanelImpl extends JPanel implements WizardPanelImpl {
    /**
     * Changed only through setInitialized. Nothing in this class sets it, so subclasses must.
     */
    private boolean initialized;
    private WizardPanel panel;

    /**
     * This method is used to override any properties that need to be set when the panel implementation is built.
     * @param builderSupport the help methods for build steps
     */
    public void build(WizardBuilderSupport builderSupport) {
    }

    /**
     * This method is invoked when an event has occurred that would cause this panel to be
     * re-entered. This method is intended to handle any required initialization of the panel
     * that needs to occur each time the panel is shown. 
     * @param event a reference to the event object
     */
    public void entered(WizardBeanEvent event) {
    }

    /**
     * This method is invoked when an event has occurred that would cause this panel to be
     * entered. This would be an 'initialize', 'next' or 'back'. This method is intended to
     * handle any required initialization of the panel that needs to occur each time the panel is
     * shown.
     * @param event a reference to the event object
     */
    public void entering(WizardBeanEvent event) {
    }

    /**
     * This method is invoked when an event has occurred that would cause this 
     * panel to be exited. This would be as the result of a 'finish', 'next' or 'back'. 
     * This method is intended to handle any required state transition of the 
     * panel that needs to occur as the panel is left. 
     * @param event a reference to the event object
     */
    public void exiting(WizardBeanEvent event) {
    }

    /**
     * Returns a reference to the panel object.
     * @return a reference to the panel object
     */
    public WizardPanel getPanel() {
        return panel;
    }

    /**
     * Null when no panel has been set, or when the panel returns no wizard.
     */
    protected Wizard getWizard() {
	    return (panel != null) ? panel.getWizard() : null;
    }

    /**
     * This method is invoked once to perform initialization of the panel. Subclasses
     * should override this method to provide their own initialization of the 
     * panel. When implementing this method, any initialization that needs to occur 
     * should be added to the method and as the last action in the method, 'setInitialized' 
     * should be called.
     * @param event a reference to the event object
     */
    public void initialize(WizardBeanEvent event) {
    }

    /**
     * Returns a value indicating whether the panel has been initialized. Returns true if the panel has been initialized, otherwise false is returned. This is a convenience method used by subclasses.
     * @return true if the panel has been initialized, otherwise false is returned 
     */
    public boolean isInitialized() {
        return initialized;
    }

    /**
     * Logs an event for this panel through the panel object. This is a convenience method provided to panel implementations so that log entries will be associated with the panel. Nothing is logged if no panel has been set.
     * @param source the source of the event
     * @param key some type of event description
     * @param value the value of the event
     */
    public void logEvent(Object source, String key, Object value) {
        if ( panel != null )
        	panel.logEvent(source, key, value);
    }

    /**
     * This method is invoked when a panel property has been updated. Classes that implement this method should assume that the property passed into the method has changed its value.
     * @param propertyName the name of the property that has changed 
     */
    public void propertyChanged(String propertyName) {
    }

    /**
     * Resolves the given string to its actual value based on the current set of resolution variables in the environment. 
     * @param s the string to be resolved 
     * @return the resolved string, or <code>s</code> unchanged if no wizard services are available
     */
    public String resolveString(String s) {
        // Each link of the chain is checked in turn. An unset panel, wizard or services object
        // yields s unchanged rather than a NullPointerException.
        return ( panel != null && panel.getWizard() != null && panel.getWizard().getServices() != null ) ?
            panel.getWizard().getServices().resolveString(s) : s;
    }

    /**
     * This method is invoked when a field should 'gain' focus. Classes that implement this method should attempt to give the specified field focus visuals so that the user can direct input into the field. 
     * @param fieldName the name of the field to be selected 
     */
    public void selectField(String fieldName) {
    }

    /**
     * Sets whether the panel has been initialized. This is a convenience method that is provided to subclasses.
     * @param b indicates that the panel has been initialized 
     */
    public void setInitialized(boolean b) {
        initialized = b;
    }

    /**
     * Sets the current panel reference.
     * @param panel a reference to the panel object
     */
    public void setPanel(WizardPanel panel) {
        // Null is accepted and makes getWizard, logEvent and resolveString fall back to their
        // no-panel behaviour.
        this.panel = panel;
    }
}
