package com.installshield.wizard.service;

import com.installshield.wizard.WizardBuilderSupport;

import java.io.IOException;

/**
 * What a service or the product writer is given at build time: the wizard builder's puts, and
 * definitions that are written into the installer when the build ends.
 */
public interface ServiceBuilderSupport extends WizardBuilderSupport {
	/**
	 * Writes the definition, as it is when the build ends, into the installer as name.
	 */
	void putDefinition(Object definition, Class type, String name) throws IOException;
}
