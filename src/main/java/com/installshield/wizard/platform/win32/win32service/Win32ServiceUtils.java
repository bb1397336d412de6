package com.installshield.wizard.platform.win32.win32service;

import com.installshield.util.Log;
import com.installshield.wizard.platform.win32.Win32Service;
import com.installshield.wizard.service.ServiceException;

/**
 * Installs and deletes Windows services through the win32Service for the product and wizard
 * beans; each step done is logged (msg1) to log with source.
 */
public class Win32ServiceUtils {
	/**
	 * Creates the service as config says, gives it the description (unless empty) and, when
	 * enabled, the failure actions, then starts it with startArgs when start is set.
	 */
	public static void installService(Win32Service service, String name, NTServiceConfig config, boolean enableFailureActions, Win2kServiceFailureActions failureActions, String description, boolean start, String[] startArgs, Object source, Log log) throws ServiceException {
		service.createService(name, config.getDisplayName().length() > 0 ? config.getDisplayName() : name, config.getBinaryPathName(), config.getStartType(), config.getAccount(), config.getPassword());
		log.logEvent(source, Log.MSG1, "created the Windows service " + name);
		if (description.length() > 0)
			service.setServiceDescription(name, description);
		if (enableFailureActions)
			service.setServiceFailureActions(name, failureActions.getResetPeriod(), failureActions.getRebootMessage(), failureActions.getCommand(), failureActions.getActions(), failureActions.getDelay());
		if (start) {
			service.startService(name, startArgs);
			log.logEvent(source, Log.MSG1, "started the Windows service " + name);
		}
	}

	/**
	 * Stops the service if it runs and deletes it.
	 */
	public static void deleteService(Win32Service service, String name, Object source, Log log) throws ServiceException {
		service.stopService(name);
		service.deleteService(name);
		log.logEvent(source, Log.MSG1, "deleted the Windows service " + name);
	}
}
