package com.installshield.wizard.platform.win32.environment;

import com.installshield.wizard.platform.common.environment.EnvironmentVariableManager;
import com.installshield.wizard.platform.win32.Win32RegistryService;
import com.installshield.wizard.platform.win32.Win32RegistryServiceImpl;
import com.installshield.wizard.service.ServiceException;

import java.io.IOException;

/**
 * The lasting environment of Windows NT and later, kept in the registry: the system's under the
 * machine's Session Manager key, the user's under the user's Environment key. A value that holds
 * a %NAME% reference is stored as an expandable string. Changes reach the registry at once, so
 * there is nothing to read in first or to write out at the end. The registry natives are those
 * of Win32RegistryServiceImpl, whose library the system util service has loaded.
 */
public class WinNTEnvironmentVariableManager extends EnvironmentVariableManager {
	private Win32RegistryService registry = new Win32RegistryServiceImpl();
	private int rootKey;
	private String path;

	/**
	 * @param system the system's environment, or else the user's
	 */
	public WinNTEnvironmentVariableManager(boolean system) {
		rootKey = system ? Win32RegistryService.HKEY_LOCAL_MACHINE : Win32RegistryService.HKEY_CURRENT_USER;
		path = system ? "SYSTEM\\CurrentControlSet\\Control\\Session Manager\\Environment" : "Environment";
	}

	public void initialize() throws IOException {
	}

	/**
	 * The value as stored, its references not expanded; null when it is not set.
	 */
	public String getVariable(String name) throws ServiceException {
		return registry.valueExists(rootKey, path, name) ? registry.getStringValue(rootKey, path, name, false) : null;
	}

	public void setVariable(String name, String value) throws ServiceException {
		registry.setStringValue(rootKey, path, name, value.indexOf('%') >= 0, value);
	}

	public void deleteVariable(String name) throws ServiceException {
		registry.deleteValue(rootKey, path, name, false);
	}

	public void makeUpdatePersistent() throws IOException {
	}
}
