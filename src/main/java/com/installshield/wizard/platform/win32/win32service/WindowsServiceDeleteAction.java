/*
 * Removes a Windows service, named by resolving name at execute, through the win32Service platform
 * service. Build declares that service as required and adds the "win32ppk" category. A
 * ServiceException from the delete is logged, not thrown, at a level chosen by logErrorOnFailure.
 */
package com.installshield.wizard.platform.win32.win32service;

import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.platform.win32.Win32Service;
import com.installshield.wizard.service.ServiceException;

import java.util.Dictionary;

public class WindowsServiceDeleteAction extends WizardAction {
	private String name = "";
	/**
	 * When false, a failed delete is logged only as a warning.
	 */
	private boolean logErrorOnFailure = false;
	private String description = "$L(com.installshield.wizard.platform.win32.i18n.Win32Resources, windowsServiceDeleteAction.progress, ...)";

public void build(WizardBuilderSupport support) {
	support.putRequiredService("win32Service");
}
public java.util.Dictionary buildCategories() {
	Dictionary categories = super.buildCategories();
	categories.put("win32ppk","");
	return categories;
}
public void execute(WizardBeanEvent event) {
	getState().setStatusDescription(resolveString(description));
	
	try {
		Win32Service service = (Win32Service)getService("win32Service");
		
		Win32ServiceUtils.deleteService(service, resolveString(name), this, this);
	}
	catch(ServiceException e) {
		// With the default false, the level is "wrn"; setting logErrorOnFailure to true makes it
		// "err".
		logEvent(this, logErrorOnFailure ? "err" : "wrn", e);
	}
}
public String getDescription() {
	return description;
}
public boolean getLogErrorOnFailure() {
	return logErrorOnFailure;
}
public String getName() {
	return name;
}
public void setDescription(String value) {
	description = value;
}
public void setLogErrorOnFailure(boolean value) {
	logErrorOnFailure = value;
}
public void setName(String value) {
	name = value;
}
}
