package com.installshield.wizard;

import java.io.IOException;
import java.net.URL;

/**
 * What a bean's build method is given to put what it needs at run time into the installer.
 */
public interface WizardBuilderSupport {
	void putClass(String className) throws IOException;

	void putPackage(String packageName) throws IOException;

	void putPackage(String packageName, boolean recursive) throws IOException;

	void putResourceBundles(String bundleName, String[] locales) throws IOException;

	/**
	 * Puts the file or URL as a resource that the installer's services find under name.
	 */
	void putResource(String path, String name) throws IOException;

	void putResource(URL url, String name) throws IOException;

	String[] getSelectedLocales();

	void putRequiredService(String serviceName);

	void setBuildCanceled(boolean canceled);

	void logEvent(Object source, String type, Object message);
}
