/*
 * Runs a wizard's services on top of AbstractWizardServices. getService makes each named service
 * through ServiceFactory once and caches it, and shutdown lets every cached service clean up
 * before the base shuts down. getWizardServices finds the services of this installer or of another
 * one. Messages and input requests go to the wizard's UI; without a UI, messages print to standard
 * output and requests return the default choice.
 */
package com.installshield.wizard.service;

import com.installshield.util.StringResolverMethod;
import com.installshield.util.UserInputRequest;
import com.installshield.wizard.Wizard;
import com.installshield.wizard.WizardException;

import java.io.IOException;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * The services of a running wizard: each named service is made by ServiceFactory on first use
 * and kept; messages and questions go to the wizard's UI, or to the console in silent mode.
 */
public class DefaultWizardServices extends AbstractWizardServices {
	/**
	 * Services made so far, by name; the table is created on the first getService, so it stays
	 * null until then and shutdown skips it.
	 */
	private Hashtable services;
	private Hashtable wizardServices;
	private Wizard wizard;
	private ISDatabase database = new ISDatabase();

	public DefaultWizardServices(String id, String home, String mediaArchiveHome, String externalResourcesHome, String externalResourceLocation, ServicesDefinition def) {
		super(id, home, mediaArchiveHome, externalResourcesHome, externalResourceLocation, def);
		// Registers one BuiltInStringResolverMethod per name in NAMES, so $W, $P, $E and the rest
		// resolve from the start.
		String[] builtIn = BuiltInStringResolverMethod.NAMES;
		for (int i = 0; i < builtIn.length; i++)
			addStringResolverMethod(new BuiltInStringResolverMethod(builtIn[i]));
	}

	public Wizard getWizard() {
		return wizard;
	}

	public void setWizard(Wizard wizard) {
		this.wizard = wizard;
	}

	public ISDatabase getISDatabase() {
		return database;
	}

	/**
	 * The context is ignored, so every method is added the same way whatever context it was
	 * defined for.
	 */
	protected void addStringResolverMethod(StringResolverMethod method, int context) {
		addStringResolverMethod(method);
	}

	/**
	 * Synchronized so two threads asking for the same name cannot both create and initialize an
	 * implementor; a ServiceException from the factory leaves nothing cached, so the next call
	 * tries again.
	 */
	public synchronized Service getService(String name) throws ServiceException {
		if (services == null)
			services = new Hashtable();
		Service service = (Service)services.get(name);
		if (service == null) {
			service = ServiceFactory.createService(name, getServicesDefinition(), this);
			services.put(name, service);
		}
		return service;
	}

	/**
	 * Each service made so far cleans up before the services close.
	 */
	public void shutdown() {
		if (services != null) {
			for (Enumeration e = services.elements(); e.hasMoreElements();) {
				// A failing cleanup is logged and the loop goes on, so the rest still get theirs.
				try {
					((AbstractServiceImplementor)e.nextElement()).cleanup();
				}
				catch (ServiceException ex) {
					logEvent(this, "err", ex);
				}
			}
		}
		super.shutdown();
	}

	public boolean isServiceAvailable(String name) throws ServiceException {
		try {
			getService(name);
			return true;
		}
		catch (ServiceException e) {
			return false;
		}
	}

	public URL getResource(String path, boolean verify) throws IOException {
		try {
			return getResource(path);
		}
		catch (IOException e) {
		}
		// Fallback when the normal lookup fails: an archive URL whose file part is home, a plus
		// sign, then the path with a leading slash; home C:/setup and path img/a.gif give
		// C:/setup+/img/a.gif. With verify, an unreadable URL gives null.
		URL url = new URL("archive", "", -1, getHome() + "+" + (path.startsWith("/") ? path : "/" + path));
		if (verify) {
			try {
				url.openStream().close();
			}
			catch (IOException e) {
				return null;
			}
		}
		return url;
	}

	public void prependResourceLocation(String location) {
		getServicesDefinition().prependResourceLocation(location);
	}

	public Enumeration services() {
		return getServicesDefinition().serviceNames();
	}

	public WizardServices getWizardServices(String id) throws ServiceException {
		WizardServices found = wizardServices != null ? (WizardServices)wizardServices.get(id) : null;
		// Lookup order is the registered services, then this one when the id is its own, then the
		// wizard's external wizard.
		if (found == null && id.equals(getId()))
			found = this;
		if (found == null && wizard != null) {
			// another installer, by the path of its folder or jar: its wizard registers them
			try {
				found = wizard.getExternalWizard(id).getServices();
			}
			catch (WizardException e) {
				throw new ServiceException(303, "no services for installer " + id + ": " + e.getMessage());
			}
		}
		if (found == null)
			throw new ServiceException(303, "no services for installer " + id);
		return found;
	}

	public void setWizardServices(String id, WizardServices services) throws ServiceException {
		if (wizardServices == null)
			wizardServices = new Hashtable();
		wizardServices.put(id, services);
	}

	public void displayUserMessage(String title, String message, int messageType) throws ServiceException {
		if (wizard != null && wizard.getUI() != null)
			wizard.getUI().displayUserMessage(title, message, messageType);
		else
			System.out.println(message);
	}

	public Object getUserInput(String title, String message, Object[] choices, Object defaultChoice) throws ServiceException {
		if (wizard == null || wizard.getUI() == null)
			return defaultChoice;
		return wizard.getUI().userInputRequested(new UserInputRequest(title, message, 1, choices, defaultChoice)).getResponse();
	}
}
