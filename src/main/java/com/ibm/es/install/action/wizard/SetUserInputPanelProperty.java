/*
 * Sets one property of another wizard bean at run time, looking the bean up in the wizard tree by
 * its resolved name. Bean name, property name and value each pass through resolveString, so they
 * may hold wizard variables. Three bean kinds are handled: a UserInputPanel has the value written
 * into its field with a matching name, a CreateDefaults bean accepts three known property names,
 * and a WizardSequence accepts only "active". Problems are logged, and execute throws no exception
 * to its caller.
 */
package com.ibm.es.install.action.wizard;

import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.WizardSequence;
import com.installshield.wizardx.panels.UserInputField;
import com.installshield.wizardx.panels.UserInputPanel;

public class SetUserInputPanelProperty extends WizardAction {

  public static final String COPYRIGHT =
  "Example Vendor ConfidentialOCO Source Materials " +
  "WebSphere Information Integrator OmniFind Edition " +
  "Version 8.2 (Program Number:  5724-C74)" +
  "(c ) Copyright Example Vendor 2003, 2004, 2005.  The source code " +
  "for this program is not published or otherwise divested of its " +
  "trade secrets, irrespective of what has been deposited with the " +
  "U.S. Copyright Office.";

  /**
   * Unresolved bean name; it is resolved again on each lookup inside execute.
   */
  protected String beanName = "";
  protected String propertyName = "";
  protected String value = "";

  public String getBeanName() {
      return beanName;
  }
  public void setBeanName(String s) {
      beanName = s;
  }
  public String getPropertyName() {
      return propertyName;
  }
  public void setPropertyName(String s) {
      propertyName = s;
  }
  public String getValue() {
      return value;
  }
  public void setValue(String s) {
      value = s;
  }

  public void execute(WizardBeanEvent event) {
    try {
      logEvent(this, "msg2", "Attempting to set user input panel bean '" + resolveString(beanName) + "' property '"  + resolveString(propertyName) + "'");

      // The bean is looked up again in each branch. The UserInputPanel test comes first, so a bean
      // matching several types takes that branch.
      if (getWizardTree().findWizardBean(resolveString(beanName)) instanceof UserInputPanel) {
           UserInputField fields[] = ((UserInputPanel)getWizardTree().findWizardBean(resolveString(beanName))).getFields();
           int fieldIndex = -1;
           int i;
           // Linear search with a case-sensitive exact match, and the first matching field wins.
           // If the panel has no fields, fieldIndex stays -1.
           for (i=0; i<fields.length; i++) {
              if ((fields[i].getName()).equals(resolveString(propertyName))) {
                   fieldIndex = i;
                   break;
               }
        }
        // No matching field means nothing is changed; the error is logged and the method returns
        // before the success message.
        if (fieldIndex < 0) {
           logEvent(this, "err", "Unexpected error: cannot find bean property to set " + resolveString(propertyName));
           return;
        }
        // here is where we actually set the panel bean property
        fields[fieldIndex].setValue(resolveString(value));
        logEvent(this, "msg2", "Setting panelbean property successful" + beanName +"."+propertyName );
      } else if (getWizardTree().findWizardBean(resolveString(beanName)) instanceof CreateDefaults) {
                  CreateDefaults wizBean = (CreateDefaults) getWizardTree().findWizardBean(resolveString(beanName)) ;
                  // Names are compared ignoring case, so "HOSTPORT" selects setHostPort, and the
                  // resolved value is passed on as a string.
                  if (resolveString(propertyName).equalsIgnoreCase("hostPort")) {
                      wizBean.setHostPort(resolveString(value));
                  } else if (resolveString(propertyName).equalsIgnoreCase("hostName")) {
                      wizBean.setHostName(resolveString(value));
                  } else if (resolveString(propertyName).equalsIgnoreCase("hostNameBlankForIndexOnly")) {
                      wizBean.setHostNameBlankForIndexOnly(resolveString(value));
                  } else {
                      logEvent(this, "msg2", "Setting wizbean NOT DONE " + beanName +"."+propertyName );
                      return;
                  }
                  logEvent(this, "msg2", "Setting wizbean property successful " + beanName +"."+propertyName );
      } else if (getWizardTree().findWizardBean(resolveString(beanName)) instanceof com.installshield.wizard.WizardSequence) {
                  WizardSequence wizBeanSequence = (WizardSequence) getWizardTree().findWizardBean(resolveString(beanName)) ;
                  // For a WizardSequence only "active" is handled; any other property name leaves
                  // the bean unchanged and logs nothing.
                  if (resolveString(propertyName).equalsIgnoreCase("active")) {
                      // Only "true" in any letter case activates the sequence; "yes", "1" or an
                      // empty value all deactivate it.
                      if (resolveString(value).equalsIgnoreCase("true")) {
                      	  wizBeanSequence.setActive(true);
                      } else {
                      	  wizBeanSequence.setActive(false);
                      }
                      logEvent(this, "msg2", "Setting WizardSequence.active property to " + value + " successful" + beanName +"."+propertyName );
                  }
      } else {
           logEvent(this, "msg2", "ERROR Wizard Bean is not supported ");
      }
    }
    catch( Exception e ) {
      logEvent(this, "err", "ERROR Setting bean property unsuccessful " + e.getMessage());
    }
  }

    /**
     * Build only delegates to the superclass; a build failure is logged through support rather
     * than passed up.
     */
    public void build(WizardBuilderSupport support) {
        try {
            super.build(support);
        }
        catch (Exception e) {
            support.logEvent(this, "err", "build" + e.getMessage());
        } 
    }

}
