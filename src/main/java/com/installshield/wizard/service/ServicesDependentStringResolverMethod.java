package com.installshield.wizard.service;

import com.installshield.util.StringResolverMethod;

/**
 * A string resolver method that needs the services; it gets them before it is registered.
 */
public interface ServicesDependentStringResolverMethod extends StringResolverMethod {
	void initialize(WizardServices services);
}
