package com.installshield.wizard.platform.win32.environment;

import com.installshield.wizard.platform.common.environment.EnvironmentVariableManager;

/**
 * The environment of the installer process (WindowsEnvironment); changes last for the rest of
 * the run.
 */
public class ProcessEnvironmentVariableManager extends EnvironmentVariableManager {
	public ProcessEnvironmentVariableManager() {
	}

	public String getVariable(String name) {
		return WindowsEnvironment.getProcessEnvironmentVariable(name);
	}

	public void setVariable(String name, String value) {
		WindowsEnvironment.setProcessEnvironmentVariable(name, value);
	}

	public void deleteVariable(String name) {
		WindowsEnvironment.deleteProcessEnvironmentVariable(name);
	}
}
