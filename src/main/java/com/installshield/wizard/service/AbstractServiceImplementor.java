package com.installshield.wizard.service;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URL;

/**
 * Base of the classes that back a service. ServiceFactory makes one of each implementor named
 * for a service and keeps the one whose getSystemCompatibility is highest; 0 means it cannot
 * serve on this system.
 */
public abstract class AbstractServiceImplementor implements Service {
	private WizardServices services;

	public void initialize(WizardServices services) {
		this.services = services;
		initialized();
	}

	/**
	 * Called once the services are set.
	 */
	protected void initialized() {
	}

	/**
	 * Called once as the services shut down: makes lasting what the implementor kept pending.
	 */
	public void cleanup() throws ServiceException {
	}

	/**
	 * Called by the builder on an implementor of each service the installer names; puts what
	 * the implementor needs at run time beyond its package, nothing here.
	 */
	public void build(ServiceBuilderSupport support) {
	}

	public WizardServices getServices() {
		return services;
	}

	public int getSystemCompatibility() {
		return 1;
	}

	/**
	 * The installer's resource at that path, or null when the installer has none.
	 */
	public URL getResource(String path) throws IOException {
		try {
			return services.getResource(path);
		}
		catch (FileNotFoundException e) {
			return null;
		}
	}

	public Service getService(String name) throws ServiceException {
		return services.getService(name);
	}

	public String resolveString(String s) {
		return services != null ? services.resolveString(s) : s;
	}

	public void logEvent(Object source, String type, Object message) {
		if (services != null)
			services.logEvent(source, type, message);
	}
}
