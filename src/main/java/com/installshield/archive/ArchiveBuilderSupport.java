package com.installshield.archive;

import java.io.IOException;
import java.net.URL;

/**
 * What a bean's build step asks of the builder for the archive: classes and resources to put in
 * it, and a log for problems.
 */
public interface ArchiveBuilderSupport {
	/**
	 * Puts the named class (and nothing else) into the archive.
	 */
	void putClass(String className) throws IOException;

	/**
	 * Puts the file at path into the archive as resource name.
	 */
	void putResource(String path, String name) throws IOException;

	void putResource(URL url, String name) throws IOException;

	/**
	 * Puts the file at the URL into the archive under its MD5, with the file's attributes in the
	 * archive index; its index entry is returned.
	 */
	int putIndexedResource(URL url, String name) throws IOException;

	void logEvent(Object source, String level, Object message);
}
