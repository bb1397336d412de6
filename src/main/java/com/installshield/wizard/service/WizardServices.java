package com.installshield.wizard.service;

import com.installshield.util.Log;

import java.io.IOException;
import java.net.URL;

/**
 * What beans reach at run time: the named services, the installer's resources, string
 * resolution, shared values, variables and the log.
 */
public interface WizardServices extends Log {
	Service getService(String name) throws ServiceException;

	boolean isServiceAvailable(String name) throws ServiceException;

	String getId();

	String getHome();

	URL getResource(String path) throws IOException;

	void ensureResources(String packageTitle, String iconName) throws ServiceException;

	String resolveString(String s);

	Object getValue(String name);

	void setValue(String name, Object value);

	/**
	 * The installer's variables, read as $V(name).
	 */
	ISDatabase getISDatabase();

	WizardServices getWizardServices(String id) throws ServiceException;

	Object getUserInput(String title, String message, Object[] choices, Object defaultChoice) throws ServiceException;

	void displayUserMessage(String title, String message, int messageType) throws ServiceException;

	void shutdown();
}
