/*
 * Describes a Windows service that is installed as a product action. The name, configuration,
 * optional failure actions, description, start flag and start arguments are held as bean
 * properties. At build time the configuration is validated and win32Service is declared as a
 * required service. On install, the name, configuration, failure actions, description and each
 * start argument are resolved, and the results are handed to Win32ServiceUtils.installService. The
 * resolved name is kept in installedName, and uninstall uses it to delete the service, but only
 * when removeOnUninstall is set.
 */
package com.installshield.wizard.platform.win32.win32service;

import com.installshield.product.ProductAction;
import com.installshield.product.ProductActionSupport;
import com.installshield.product.ProductBuilderSupport;
import com.installshield.product.ProductException;
import com.installshield.wizard.platform.win32.Win32Service;
import com.installshield.wizard.service.ServiceException;

import java.util.Dictionary;
import java.util.Vector;

public class WindowsService extends ProductAction {
    private String name = "";
    private NTServiceConfig config = new NTServiceConfig();
    private boolean enableFailureActions = false;
    private Win2kServiceFailureActions failureActions = new
        Win2kServiceFailureActions();
    private String serviceDescription = "";
    private boolean startAfterInstalling = true;
    private Vector startArguments = new Vector();
    private boolean removeOnUninstall = false;
    /**
     * Filled with the resolved name during install and read by uninstall; it stays empty until
     * then unless a setter assigns it.
     */
    private String installedName = "";

    public WindowsService() {
        super();
    }

    public void build(ProductBuilderSupport support) {
        // make sure the config is approved for build
        config.validateForBuild(support, this);
        support.
            putRequiredService("win32Service");
    }

    /**
     * List platform categories supported.
     *
     * @return java.util.Dictionary
     */
    public java.util.Dictionary buildCategories() {
        // Adds win32ppk with an empty value to the inherited categories; win32ppk is the same id
        // that WindowsFilesExtra reports as its platform.
        Dictionary props = super.buildCategories();
        props.put("win32ppk", "");
        return props;
    }

    public NTServiceConfig getConfig() {
        return config;
    }

    public boolean getEnableFailureActions() {
        return enableFailureActions;
    }

    public Win2kServiceFailureActions getFailureActions() {
        return failureActions;
    }

    public String getInstalledName() {
        return installedName;
    }

    public String getName() {
        return name;
    }

    public boolean getRemoveOnUninstall() {
        return removeOnUninstall;
    }

    public String getServiceDescription() {
        return serviceDescription;
    }

    public boolean getStartAfterInstalling() {
        return startAfterInstalling;
    }

    /**
     * Returns a new array on every call, so install can resolve the entries in place without
     * changing the stored arguments.
     */
    public String[] getStartArguments() {
        String[] args = new String[startArguments.size()];
        startArguments.copyInto(args);
        return args;
    }

    public void install(ProductActionSupport support) throws ProductException {
        Win2kServiceFailureActions resolvedFailureActions = null;
        // installedName is set before the configuration is resolved or the service is called, so
        // it keeps the resolved name even if installation then fails.
        installedName = resolveString(name);

        NTServiceConfig resolvedConfig = config.resolve(
            getServices());
        resolvedFailureActions = failureActions.
            resolve(getServices());

        try {
            Win32Service service = (Win32Service)getService("win32Service");
            String[] resolvedStartArguments = getStartArguments();
            resolveStrings(resolvedStartArguments);

            Win32ServiceUtils.installService(service, installedName,
                                             resolvedConfig,
                                             enableFailureActions,
                                             resolvedFailureActions,
                                             resolveString(serviceDescription),
                                             startAfterInstalling,
                                             resolvedStartArguments,
                                             this, this);
        }
        catch (ServiceException e) {
            logEvent(this, "err", e);
            // The error is logged first and then wrapped, so the failure still reaches the caller
            // as a ProductException.
            throw new ProductException(e);
        }
    }

    /**
     * A null array is left alone; otherwise each element is replaced by its resolved form.
     */
    private void resolveStrings(String[] strings) {
        if (strings != null) {
            for (int i = 0; i < strings.length; i++)
                strings[i] = resolveString(strings[i]);
        }
    }

    public void setConfig(NTServiceConfig c) {
        config = c;
    }

    public void setEnableFailureActions(boolean b) {
        enableFailureActions = b;
    }

    public void setFailureActions(Win2kServiceFailureActions a) {
        failureActions = a;
    }

    public void setInstalledName(String s) {
        installedName = s;
    }

    public void setName(String s) {
        name = s;
    }

    public void setRemoveOnUninstall(boolean b) {
        removeOnUninstall = b;
    }

    public void setServiceDescription(String s) {
        serviceDescription = s;
    }

    public void setStartAfterInstalling(boolean b) {
        startAfterInstalling = b;
    }

    public void setStartArguments(String[] args) {
        // Clearing first makes this a replacement rather than an append; for example, setting
        // {"a","b"} after {"x"} leaves exactly a and b.
        startArguments.removeAllElements();
        for (int i = 0; i < args.length; i++)
            startArguments.addElement(args[i]);
    }

    public void uninstall(ProductActionSupport support) throws
        ProductException {
        if (!removeOnUninstall)
            return;
        // Deletes by the name recorded at install time, not by re-resolving name. The logged
        // message carries only that name and not the exception.
        try {
            Win32ServiceUtils.deleteService( (Win32Service)getService(
                "win32Service"), installedName, this, this);
        }
        catch (ServiceException e) {
            // log an error, but do not throw an exception
            support.logEvent(this, "err",
                             "Unable to uninstall the Windows service: " +
                             installedName);
        }
    }
}
