/*
 * Installs a Windows service through the platform's win32Service when the wizard runs this action.
 * At build time it validates the service configuration, declares win32Service as required and adds
 * the "win32ppk" build category. At run time it resolves the configuration, the failure actions,
 * the name, the description and each start argument. It then hands them, with itself as the last
 * two arguments, to Win32ServiceUtils.installService. A ServiceException is logged as an error,
 * not thrown.
 */
package com.installshield.wizard.platform.win32.win32service;

import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.platform.win32.Win32Service;
import com.installshield.wizard.service.ServiceException;

import java.util.Dictionary;
import java.util.Vector;

public class WindowsServiceCreateAction extends WizardAction {
	private String name = "";
	private NTServiceConfig config = new NTServiceConfig();
	private boolean enableFailureActions = false;
	private Win2kServiceFailureActions failureActions = new Win2kServiceFailureActions();
	private String serviceDescription = "";
	private boolean startAfterInstalling = true;
	/**
	 * Start arguments are kept in a Vector; callers get and set them as arrays.
	 */
	private Vector startArguments = new Vector();
	/**
	 * Progress text key that is resolved at execute and shown as the status description.
	 */
	private String description = "$L(com.installshield.wizard.platform.win32.i18n.Win32Resources, windowsServiceCreateAction.progress, ...)";
	
public void build(WizardBuilderSupport support) {
	// Config validation runs before the required-service declaration, with this action passed for
	// reporting.
	config.validateForBuild(support, this);
	support.putRequiredService("win32Service");
}
public java.util.Dictionary buildCategories() {
	Dictionary categories = super.buildCategories();
	categories.put("win32ppk","");
	return categories;
}
public void execute(WizardBeanEvent event) {
	getState().setStatusDescription(resolveString(description));
	
	// The resolved results are what get passed to installService; the config and failureActions
	// fields themselves are not replaced.
	NTServiceConfig cfg = config.resolve(getServices());
	Win2kServiceFailureActions actions = failureActions.resolve(getServices());
	
	try {
		Win32Service service = (Win32Service)getService("win32Service");
		
		// getStartArguments builds a new array, so resolving it in place leaves the stored Vector
		// with its unresolved values.
		String[] startArgs = getStartArguments();
		resolveStrings(startArgs);
		
		Win32ServiceUtils.installService(service,
										 resolveString(name),
										 cfg,
										 enableFailureActions,
										 actions,
										 resolveString(serviceDescription),
										 startAfterInstalling,
										 startArgs,
										 this,
										 this);
	}
	catch(ServiceException e) {
		// Install failures are always logged at "err" level, unlike the delete action, where the
		// level is configurable.
		logEvent(this, "err", e);
	}
}
public NTServiceConfig getConfig() {
	return config;
}
public String getDescription() {
	return description;
}
public boolean getEnableFailureActions() {
	return enableFailureActions;
}
public Win2kServiceFailureActions getFailureActions() {
	return failureActions;
}		
public String getName() {
	return name;
}
public String getServiceDescription() {
	return serviceDescription;
}
public boolean getStartAfterInstalling() {
	return startAfterInstalling;
}
public String[] getStartArguments() {
	String[] array = new String[startArguments.size()];
	startArguments.copyInto(array);
	return array;
}
/**
 * Each element is replaced by its resolved form; a null array is skipped.
 */
private void resolveStrings(String[] array) {
	if(array != null) {
		for(int i = 0; i < array.length; i++) {
			array[i] = resolveString(array[i]);
		}
	}
}
public void setConfig(NTServiceConfig value) {
	config = value;
}
public void setDescription(String value) {
	description = value;
}
public void setEnableFailureActions(boolean value) {
	enableFailureActions = value;
}
public void setFailureActions(Win2kServiceFailureActions value) {
	failureActions = value;
}
public void setName(String value) {
	name = value;
}
public void setServiceDescription(String value) {
	serviceDescription = value;
}
public void setStartAfterInstalling(boolean value) {
	startAfterInstalling = value;
}
/**
 * The old arguments are cleared first, so this replaces rather than appends. value must be
 * non-null, or value.length throws.
 */
public void setStartArguments(String[] value) {
	startArguments.removeAllElements();
	for(int i = 0; i < value.length; i++) {
		startArguments.addElement(value[i]);
	}
}
}
