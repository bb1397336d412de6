package com.installshield.product.actions;

import com.installshield.archive.ArchiveBuilderSupport;
import com.installshield.product.ProductAction;
import com.installshield.product.ProductActionSupport;
import com.installshield.product.ProductBuilderSupport;
import com.installshield.product.ProductException;
import com.installshield.util.FileUtils;
import com.installshield.util.LocalizedStringResolver;
import com.installshield.wizard.service.ServiceBuilderSupport;
import com.installshield.wizard.service.system.SystemUtilService;

import java.io.File;
import java.io.IOException;
import java.util.Dictionary;
import java.util.Enumeration;

/**
 * This action updates an environment variable in a specified manner.
 * Variable value can be replaced, prepended, or appended.<br>
 * <br>
 */

public class EnvironmentVariableUpdate extends ProductAction {

    /**
     * Denotes that variable value should be prepended.
     * @see setOperation
     * @see getOperation
     */
    public final static int PREPEND = 1;

    /**
     * Denotes that variable value should be appended.
     * @see setOperation
     * @see getOperation
     */
    public final static int APPEND = 2;

    /**
     * Denotes that variable value should be replaced.
     * @see setOperation
     * @see getOperation
     */
    public final static int REPLACE = 3;

    /**
     * Denotes that variable value should be deleted.
     * @see setOperation
     * @see getOperation
     */
    public final static int DELETE = 4;

    /**
     * Denotes that variable value should be removed from front of current value.
     * @see setOperation
     * @see getOperation
     */
    public final static int UNPREPEND = 5;

    /**
     * Denotes that variable value should be removed from end of current value.
     * @see setOperation
     * @see getOperation
     */
    public final static int UNAPPEND = 6;

    /**
     * Empty by default, so an unset name or value still resolves to a string rather than null.
     */
    private String variableName = "";
    private String variableValue = "";
    /**
     * Only PREPEND, APPEND, REPLACE and DELETE are acted on by install() and uninstall(); any
     * other code leaves the variable unchanged.
     */
    private int operation = APPEND;
    private boolean includePathSeparator = true;

    /**
     * Stays null if the variable did not exist before install; uninstall() relies on that null to
     * delete the variable instead of restoring a value.
     */
    private String variableValueBeforeInstall = null;
    private boolean isRebootRequired = false;
    private boolean normalizePath = false;

    // these fields ensure that the action uses consistent values during install and uninstall.
    private String installedVariableName = "";
    private String installedVariableValue = "";


    /**
     * The EnvironmentVariableUpdate constructor.
     */
    public EnvironmentVariableUpdate() {
    }


    /**
     * Gets product-tree information from this product bean.  When a product is
     * built into a JAR file, all resources required for run-time resolution are
     * made available.
     * @param support the product-tree information
     */
    public void build( ProductBuilderSupport support ) {
        // An IOException from registering resources is logged as an error and not rethrown, so the
        // build continues.
        try {
            // Add the EnvironmentVariableUpdateBeanInfo class
            ((ArchiveBuilderSupport)support).putClass(
                EnvironmentVariableUpdateBeanInfo.class.getName() );
        
            // Add the EnvironmentVariableUpdateExtra class
            ((ArchiveBuilderSupport)support).putClass(
            	EnvironmentVariableUpdateExtra.class.getName() );

            // Note that by using a service, this action will only work
            // if the service is available at runtime.
            ((ServiceBuilderSupport)support).putRequiredService("systemUtilService");

            // Verify at least one extra is in the list
            if ( isActive() && ( getExtendedProperties().size() <= 0 ) ) {
                ((ArchiveBuilderSupport)support).logEvent(this, "wrn",
                    "No platform specific environment variable update properties " +
                    "included -- " +
                    resolveString( getVariableName() ) + " will not be updated at runtime");
            }
        }
        catch( IOException ioe ) {
            ((ArchiveBuilderSupport)support).logEvent( this, "err", ioe );
        }
    }

    // deep compare with null
    private boolean equalsWithNull(String a, String b) {
        // Two nulls count as equal and null never equals a non-null string, so an absent variable
        // can be compared with a recorded one.
        if (a == null) {
            return b == null;
        } else if (b == null) {
            return false;
        }
        return a.equals(b);
    }

    // find the platform specific extra object matching the given platform id.
    // the extra object is returned to the caller.  null is returned if not found.
    private EnvironmentVariableUpdateExtra getExtra(String platformId) {
    	// Returns the first matching extra in the dictionary's enumeration order. platformId must
    	// not be null. Values that are not EnvironmentVariableUpdateExtra are skipped.
    	EnvironmentVariableUpdateExtra extra = null;
		Dictionary properties = getExtendedProperties();
		if (properties != null) {
			Enumeration e = properties.keys();
			while (e.hasMoreElements() && extra == null) {
				Object key = e.nextElement();
				Object value = properties.get(key);
				if (value != null && value instanceof EnvironmentVariableUpdateExtra) {
					String extraPlatformId = ((EnvironmentVariableUpdateExtra) value).getPlatformId();
					if (platformId.equals(extraPlatformId)) {
						extra = (EnvironmentVariableUpdateExtra) value;
					}
				}
			}
		}
		return extra;
    }

    /**
     * Returns the value of the includePathSeparator property.
     * @return includePathSeparator property value
     */
    public boolean getIncludePathSeparator() {
        return includePathSeparator;
    }

    /**
     * Returns the final environment variable name as generated during install().
     * @return installed variable name
     */
    public String getInstalledVariableName() {
    	return installedVariableName;
    }

    /**
     * Returns the final environment variable value as generated during install().
     * @return installed variable value
     */
    public String getInstalledVariableValue() {
    	return installedVariableValue;
    }

    /**
     * Returns the value of the normalizePath property.
     * @return normalizePath property value
     */
    public boolean getNormalizePath() {
        return normalizePath;
    }

    /**
     * Returns the value of the operation property.
     * @return the operation property value
     */
    public int getOperation() {
        return operation;
    }

    /**
     * Returns the value of the variableName property.
     * @return the variableName property value
     */
    public String getVariableName() {
        return variableName;
    }

    /**
     * Returns the value of the variableValue property.
     * @return the variableValue property value
     */
    public String getVariableValue() {
        return variableValue;
    }

    /**
     * Returns the value of the variableValueBeforeInstall property.
     * @return the variableValueBeforeInstall property value
     */
    public String getVariableValueBeforeInstall() {
        return variableValueBeforeInstall;
    }

    /**
     * Updates environment variable and saves information about the variable before the change.<br>
     */
    public void install( ProductActionSupport support ) throws ProductException {
        try {

            // Every step goes through this service, so it must have been registered in build().
            SystemUtilService systemUtilService =
                (SystemUtilService) getService("systemUtilService");

            // get the extra for this platform, if it exists
            EnvironmentVariableUpdateExtra extra = getExtra(systemUtilService.getPlatformId());

            if ( extra != null ) {

                // If the name resolves to null, installedVariableName keeps its previous value and
                // no pre-install value is recorded.
                String variableName = resolveString(getVariableName());
                if (variableName != null) {
                    this.installedVariableName = variableName;

                    // The raw value is read before any change so uninstall() can restore it. extra
                    // is non-null here, so the level always comes from the extra.
                    setVariableValueBeforeInstall(systemUtilService.getRawEnvironmentVariable(installedVariableName, extra == null ? 2 : extra.getLevel()));
                }

                String variableValue = resolveString( getVariableValue() );
                if (variableValue != null) {
                    // The normalized form is what gets stored, and uninstall() removes that same
                    // string, so both sides match.
                    if (normalizePath) {
                        this.installedVariableValue = FileUtils.normalizeFileName(variableValue);
                    } else {
                        this.installedVariableValue = variableValue;
                    }
                }

                // File.pathSeparator is ";" on Windows and ":" elsewhere. With
                // includePathSeparator false, the values are joined with nothing between them.
                String separator = "";
                if ( getIncludePathSeparator() ) {
                    separator = File.pathSeparator;
                }

                // update the variable based on the requested operation
                switch(getOperation()) {

                    case REPLACE:
                        systemUtilService.setEnvironmentVariable(
                            installedVariableName,
                            installedVariableValue,
                            extra == null ? 2 : extra.getLevel());
                        break;
                    case DELETE:
                        systemUtilService.deleteEnvironmentVariable(
                            installedVariableName,
                            extra == null ? 2 : extra.getLevel());
                        break;
                    case PREPEND:
                        systemUtilService.prependEnvironmentVariable(
                            installedVariableName,
                            installedVariableValue,
                            separator,
                            extra == null ? 2 : extra.getLevel());
                        break;
                    case APPEND:
                        systemUtilService.appendEnvironmentVariable(
                            installedVariableName,
                            installedVariableValue,
                            separator,
                            extra == null ? 2 : extra.getLevel());
                        break;
                    default:
                        break;
                }
            }
            else {
                logEvent(this, "msg1", LocalizedStringResolver.resolve("com.installshield.product.i18n.ProductResources",
                    "EnvironmentVariableUpdate.extraNotFound",
                    new String[]{resolveString(resolveString(getVariableName()))}));
            }
        }
        catch( Exception e ) {
            // Any failure, including a missing service, reaches the caller as a ProductException.
            throw new ProductException(e);
        }

    }

   /**
    * Return a boolean value indicating if a reboot should occur after installation.
    * @return boolean
    */
    public boolean isRebootRequired() {
        return isRebootRequired;
    }

    /**
     * Removes the supplied value from the supplied variable's current value.
     */
    private String removeValue(String currentValue, String valueToRemove, boolean fromStart) {
        String finalValue = null;
        if (currentValue != null) {
            if (currentValue.equals(valueToRemove)) {
                // nuke the whole var value...
                finalValue = "";
            } else {
                // find valueToRemove in currentValue
                int index = fromStart ? currentValue.indexOf(valueToRemove) : currentValue.lastIndexOf(valueToRemove);
                if (index == 0) {
                    finalValue = currentValue.substring(valueToRemove.length());
                } else if (index > 0) {
                    // found it...shift to make two arrays.
                    int start = index;
                    int end = index + valueToRemove.length();
                    finalValue = currentValue.substring(0, start);
                    if (end < currentValue.length()) {
                        finalValue += currentValue.substring(end);
                    }
                }
            }
        }
        return finalValue;
    }

    // mutator
    public void setIncludePathSeparator( boolean includePathSeparator ) {
        this.includePathSeparator = includePathSeparator;
    }

    // mutator
    public void setInstalledVariableName(String variableName) {
    	this.installedVariableName = variableName;
    }

    // mutator
    public void setInstalledVariableValue(String variableValue) {
    	this.installedVariableValue = variableValue;
    }

    // mutator
    public void setNormalizePath( boolean normalizePath ) {
        this.normalizePath = normalizePath;
    }

    /**
     * Sets the environment variable update operation.
     * @param operation the new environment variable update operation code.  Valid values are
     *                  <tt>APPEND</tt>, <tt>PREPEND</tt>, <tt>REPLACE</tt> or <tt>DELETE</tt>
     */
    public void setOperation( int operation ) {

        this.operation = operation;
    }

    /**
     * Denotes whether the installer should require the user to reboot after installation
     * @param isRebootRequired denotes whether a reboot is required.
     */
    public void setRebootRequired(boolean isRebootRequired) {
        this.isRebootRequired = isRebootRequired;
    }

    /**
     * Sets the name of the updated environment variable.
     * @param variableName the name of the updated variable
     */
    public void setVariableName( String variableName ) {

        this.variableName = variableName;
    }


    /**
     * Sets the value of the updated environment variable.
     * @param variableValue the value that will be added or used to update the variable
     */
    public void setVariableValue( String variableValue ) {

        this.variableValue = variableValue;
    }

    /**
     * Sets the value of the variableValueBeforeInstall property.
     * @param variableValueBeforeInstall the value of the variable as it existed before installation
     */
    public void setVariableValueBeforeInstall( String variableValueBeforeInstall ) {

        this.variableValueBeforeInstall = variableValueBeforeInstall;
    }

    /**
     * Reverts the change made to the variable during installation.
     */
    public void uninstall( ProductActionSupport support ) throws ProductException {
        try {

            // Uses installedVariableName and installedVariableValue recorded at install, not the
            // current properties, so later property edits do not change what is reverted.
            SystemUtilService systemUtilService =
                (SystemUtilService) getService("systemUtilService");

            // get the extra for this platform, if it exists
            EnvironmentVariableUpdateExtra extra = getExtra(systemUtilService.getPlatformId());

            if ( extra != null ) {

                String separator = "";
                String finalVariableValue = null;

                // raw, unexpanded value
                String presentValue = systemUtilService.getRawEnvironmentVariable(installedVariableName, extra == null ? 2 : extra.getLevel());

                // Must match the separator used at install, or the un-prepend and un-append calls
                // look for a different string.
                if ( getIncludePathSeparator() ) {
                    separator = File.pathSeparator;
                }

                // update the variable based on the requested operation
                switch(getOperation()) {

                    case REPLACE:
                        String initialValue = getVariableValueBeforeInstall();
                        // REPLACE is undone only when the variable still holds exactly what
                        // install wrote. Example: before "A", installed "B"; if it is now "B" it
                        // is set back to "A", and if it is now "C" it is left alone. If it already
                        // equals the pre-install value, nothing is done.
                        if (!equalsWithNull(presentValue, initialValue)) {
                            // maybe something else has changed the var...only do something if our value
                            // was last to change it.
                            if (equalsWithNull(presentValue, installedVariableValue)) {
                                // everything matches..must be *our* install that changed the var last.
                                if (initialValue == null) {
                                    // var didn't exist before install.
                                    systemUtilService.deleteEnvironmentVariable(
                                        installedVariableName,
                                        extra == null ? 2 : extra.getLevel());
                                } else {
                                    // set var back to former value.
                                    systemUtilService.setEnvironmentVariable(
                                        installedVariableName,
                                        initialValue,
                                        extra == null ? 2 : extra.getLevel());
                                }
                            }
                        }
                        break;
                    case DELETE:
                        // if the variable was set previously, set it back
                        if (presentValue == null || presentValue.equals("")) {
                            if (getVariableValueBeforeInstall() != null) {
                                systemUtilService.setEnvironmentVariable(
                                    installedVariableName,
                                    getVariableValueBeforeInstall(),
                                    extra == null ? 2 : extra.getLevel());
                            }
                        }
                        break;
                    case PREPEND:
                        // Removes the installed value together with the separator install added,
                        // using the same level.
                        systemUtilService.unPrependEnvironmentVariable(
                            installedVariableName,
                            installedVariableValue,
                            separator,
                            extra == null ? 2 : extra.getLevel() );
                        break;
                    case APPEND:
                        systemUtilService.unAppendEnvironmentVariable(
                            installedVariableName,
                            installedVariableValue,
                            separator,
                            extra == null ? 2 : extra.getLevel() );
                        break;
                    default:
                        break;
                }
            }
            else {
                // no logEvent for uninstaller
            }
        }
        catch( Exception e ) {
            throw new ProductException(e);
        }
    }

}
