package com.installshield.product;

import com.installshield.archive.ArchiveBuilderSupport;
import com.installshield.product.actions.UninstallerArchive;
import com.installshield.util.Log;
import com.installshield.wizard.service.ServiceBuilderSupport;

import java.io.IOException;
import java.net.URL;

/**
 * What a product bean's build step is given: the builder's puts and log, passed on to the
 * builder the product writer was given, and the uninstaller's resource exclusions, which go to
 * the product's uninstaller archive.
 */
public class ProductBuilderSupport implements ServiceBuilderSupport, ArchiveBuilderSupport, Log {
	private ServiceBuilderSupport support;
	private UninstallerArchive uninstallerArchive;

	public ProductBuilderSupport(ServiceBuilderSupport support, UninstallerArchive uninstallerArchive) {
		this.support = support;
		this.uninstallerArchive = uninstallerArchive;
	}

	/**
	 * Keeps the installer's resource of that name out of the uninstaller.
	 */
	public void excludeUninstallerResource(String name) {
		uninstallerArchive.putResourceExclusion(name);
	}

	public void putClass(String className) throws IOException {
		support.putClass(className);
	}

	public void putPackage(String packageName) throws IOException {
		support.putPackage(packageName);
	}

	public void putPackage(String packageName, boolean recursive) throws IOException {
		support.putPackage(packageName, recursive);
	}

	public void putResourceBundles(String bundleName, String[] locales) throws IOException {
		support.putResourceBundles(bundleName, locales);
	}

	public void putResource(String path, String name) throws IOException {
		support.putResource(path, name);
	}

	public void putResource(URL url, String name) throws IOException {
		support.putResource(url, name);
	}

	public int putIndexedResource(URL url, String name) throws IOException {
		return ((ArchiveBuilderSupport)support).putIndexedResource(url, name);
	}

	public String[] getSelectedLocales() {
		return support.getSelectedLocales();
	}

	public void putRequiredService(String serviceName) {
		support.putRequiredService(serviceName);
	}

	public void putDefinition(Object definition, Class type, String name) throws IOException {
		support.putDefinition(definition, type, name);
	}

	public void setBuildCanceled(boolean canceled) {
		support.setBuildCanceled(canceled);
	}

	public void logEvent(Object source, String type, Object message) {
		support.logEvent(source, type, message);
	}
}
