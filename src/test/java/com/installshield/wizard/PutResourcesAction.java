/*
 * A test bean whose build puts one class and one file into the archive through the builder
 * support, once by name and three more times through WizardBuilder's indexed puts. The three
 * indexes are kept as bean properties with getters and setters. WizardBuilderTest reads them from
 * the bean loaded out of setup.jar and opens the same bytes through the services. Errors are
 * logged through logEvent instead of being thrown, so the build goes on.
 */
package com.installshield.wizard;

import java.io.File;
import java.io.IOException;
import java.net.URL;

/**
 * A test bean whose build puts the class className, and the file source as a normal, an indexed
 * and an external resource named like the file, keeping their indexes.
 */
public class PutResourcesAction extends WizardAction {
	private String source = "";
	private String className = "";
	/**
	 * All three indexes stay -1 until build sets them.
	 */
	private int normalIndex = -1;
	private int indexedIndex = -1;
	private int externalIndex = -1;

	public void build(WizardBuilderSupport support) {
		try {
			// The class is put in its own try, so a missing class still lets the file be put, and
			// the log gets both errors.
			support.putClass(className);
		}
		catch (IOException e) {
			support.logEvent(this, "err", e);
		}
		try {
			String name = new File(source).getName();
			URL url = new File(source).toURI().toURL();
			support.putResource(source, name);
			// These casts need the support to be a WizardBuilder; any other support throws
			// ClassCastException.
			normalIndex = ((WizardBuilder)support).putNormalResource(url, name);
			indexedIndex = ((WizardBuilder)support).putIndexedResource(url, name);
			externalIndex = ((WizardBuilder)support).putExternalResource(url, name);
		}
		catch (IOException e) {
			support.logEvent(this, "err", e);
		}
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public int getNormalIndex() {
		return normalIndex;
	}

	public void setNormalIndex(int normalIndex) {
		this.normalIndex = normalIndex;
	}

	public int getIndexedIndex() {
		return indexedIndex;
	}

	public void setIndexedIndex(int indexedIndex) {
		this.indexedIndex = indexedIndex;
	}

	public int getExternalIndex() {
		return externalIndex;
	}

	public void setExternalIndex(int externalIndex) {
		this.externalIndex = externalIndex;
	}
}
