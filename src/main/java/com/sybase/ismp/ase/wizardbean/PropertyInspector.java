package com.sybase.ismp.ase.wizardbean;

import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBeanEvent;

/**
 * Reports the values of chosen wizard bean properties on standard output when it runs: a line
 * naming the suite, then "beanId.property = value" for each reportable property.
 */
public class PropertyInspector extends WizardAction {
    private String[] reportableProperties = new String[0];
    private String suite = "";

    public void execute(WizardBeanEvent event) {
	if (resolveString(suite).length() > 0)
	    System.out.println(resolveString(suite) + ":");
	for (int i = 0; i < reportableProperties.length; i++)
	    System.out.println("  " + reportableProperties[i] + " = " + resolveString("$W(" + reportableProperties[i] + ")"));
    }

    /**
     * The properties reported, each as "beanId.property".
     */
    public String[] getReportableProperties() {
	return reportableProperties;
    }

    public void setReportableProperties(String[] reportableProperties) {
	this.reportableProperties = reportableProperties;
    }

    /**
     * The name of the suite the report is about; it may hold $P(...) and the like.
     */
    public String getSuite() {
	return suite;
    }

    public void setSuite(String suite) {
	this.suite = suite;
    }
}
