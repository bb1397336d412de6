/*
 * Picks the implementor for a service name from the class names the definition lists, then
 * initializes it.
 */
package com.installshield.wizard.service;

/**
 * Makes the implementor that backs a service name: of the classes the definition names, the one
 * whose getSystemCompatibility is highest and above 0.
 */
public class ServiceFactory {
	public static Service createService(String name, ServicesDefinition def, WizardServices services) throws ServiceException {
		String[] classNames = def.getImplementorClassNames(name);
		AbstractServiceImplementor best = null;
		int bestCompatibility = 0;
		for (int i = 0; i < classNames.length; i++) {
			try {
				AbstractServiceImplementor impl = (AbstractServiceImplementor)Class.forName(classNames[i]).newInstance();
				int compatibility = impl.getSystemCompatibility();
				// The test is strictly greater, so a tie keeps the earlier class and a
				// compatibility of 0 or less is never chosen.
				if (compatibility > bestCompatibility) {
					best = impl;
					bestCompatibility = compatibility;
				}
			}
			catch (Exception e) {
				// A class that cannot be loaded, instantiated or cast is logged as a warning and
				// skipped.
				services.logEvent(ServiceFactory.class, "wrn", "cannot create " + classNames[i] + " for " + name + ": " + e);
			}
		}
		if (best == null)
			throw new ServiceException(302, "no implementor of service " + name + " serves on this system");
		// Only the winner is initialized; the rejected instances are dropped.
		best.initialize(services);
		return best;
	}

	public static String getCurrentImplementorType(Service service) {
		return service.getClass().getName();
	}
}
