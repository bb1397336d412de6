package com.installshield.wizard.service;

import com.installshield.util.LogListener;
import com.installshield.util.StringResolverMethod;

import java.io.IOException;
import java.net.URL;
import java.util.Enumeration;

/**
 * The runtime side of WizardServices: the definition it was made from, its string resolver
 * methods, log listeners and the archives it holds open.
 */
public interface WizardServicesImpl extends WizardServices {
	ServicesDefinition getServicesDefinition();

	void addStringResolverMethod(StringResolverMethod method);

	void removeStringResolverMethod(StringResolverMethod method);

	void addLogListener(LogListener listener);

	void removeLogListener(LogListener listener);

	void closeResourceArchive(String name) throws IOException;

	/**
	 * Like getResource, but also finds the path in the installer's folder or jar itself; null
	 * when it is nowhere (verify false skips that last check).
	 */
	URL getResource(String path, boolean verify) throws IOException;

	/**
	 * Puts a resource location ahead of the others.
	 */
	void prependResourceLocation(String location);

	void removeResourceLocation(String location);

	void setWizardServices(String id, WizardServices services) throws ServiceException;

	Enumeration services();
}
