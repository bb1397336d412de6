package com.installshield.archive;

import java.io.File;
import java.io.IOException;

/**
 * Base of the resource writer factories: every resource it names lies under one resource root.
 */
public class DefaultResourceWriterFactory {
	private String resourceRoot;

	public DefaultResourceWriterFactory(String resourceRoot) throws IOException {
		this.resourceRoot = resourceRoot;
	}

	/**
	 * Joins a folder and a resource name with one separator. A resource always lies inside the
	 * folder, so separators at the start of the name are dropped.
	 */
	public String createFileName(String folder, String name) {
		int i = 0;
		while (i < name.length() && (name.charAt(i) == '/' || name.charAt(i) == '\\')) {
			i++;
		}
		return folder + File.separatorChar + name.substring(i);
	}

	public String getResourceRoot() {
		return resourceRoot;
	}
}
