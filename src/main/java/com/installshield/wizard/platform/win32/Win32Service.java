package com.installshield.wizard.platform.win32;

import com.installshield.wizard.service.Service;
import com.installshield.wizard.service.ServiceException;

/**
 * Windows files' version information and the Windows services (the service control manager).
 * A service is named by its service name; a call on a service that is not installed is a
 * ServiceException.
 */
public interface Win32Service extends Service {
	public static final String NAME = "win32Service";

	/**
	 * The fixed part of the file's version resource, or null when the file has none.
	 */
	public WindowsFixedFileInfo getFixedFileInfo(String file) throws ServiceException;

	/**
	 * Installs the service, stopped; startType is one of NTServiceConfig's start types and an
	 * empty account is the local system account. A service of that name is a ServiceException.
	 */
	public void createService(String name, String displayName, String binaryPathName, int startType, String account, String password) throws ServiceException;

	public void setServiceDescription(String name, String description) throws ServiceException;

	/**
	 * What the service control manager does after each failure of the service: actions holds an
	 * action type for the first failures in turn, the last one standing for the later failures;
	 * each waits delay milliseconds. The failure count goes back to 0 after resetPeriod seconds
	 * without a failure.
	 */
	public void setServiceFailureActions(String name, int resetPeriod, String rebootMessage, String command, int[] actions, int delay) throws ServiceException;

	public void startService(String name, String[] args) throws ServiceException;

	/**
	 * Stops the service if it runs.
	 */
	public void stopService(String name) throws ServiceException;

	public void deleteService(String name) throws ServiceException;
}
