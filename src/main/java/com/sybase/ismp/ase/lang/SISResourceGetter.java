package com.sybase.ismp.ase.lang;

import java.text.MessageFormat;
import java.util.ResourceBundle;

/**
 * Common class that get resources from <code>SISResourceBundle</code>
 */

public final class SISResourceGetter {

    // ******************************************************************************
    // * Static Data
    // ******************************************************************************
    
    private static String bundleName = "com/sybase/ismp/ase/lang/SISResourceBundle";

    /**
     * This is loaded once at class initialisation, then fetched again before every lookup.
     */
    private static ResourceBundle resourceBundle = ResourceBundle.getBundle(bundleName);

    private static final MessageFormat BAD_MESSAGE = new MessageFormat(
    "{0} [illegal message format in resource bundle]");
    // ******************************************************************************
    // * Public Static Methods
    // ******************************************************************************
    
    
    /**
     * Retrieve the resource string for the input string key.
     * 
     * @param propertyName -
     *            The key for the string resource.
     * @return Returns the string resource, or the key if the resource could not
     *         be found.
     */
    public static String getString(String propertyName) {
    	// This fetches the bundle again so each lookup uses the locale that is default at call
    	// time.
    	setProperResourceBundle();
	try {
	    return resourceBundle.getString(propertyName);
	} catch (Exception e) {
	    return propertyName;
	}
    }
    
    /**
     * Formats strings that contain placeholders,
     * 
     * @param propertyName -
     *            The key for the string resource.
     * @return Returns the string resource, or the key if the resource could not
     *         be found.
     */
    public static String getFormatted(String propertyName, Object[] args ) {
    	setProperResourceBundle();
	if ( args == null )
	    return getString( propertyName );
	else {
	    return getFormat( propertyName ).format( args);
	}
    }

    /**
     * Retrieve the Message Format object for the input string key.
     * 
     * @param propertyName -
     *            The key for the string resource.
     * @return Returns the message format for the string resource, or the
     *         unformatted key, if the resource could not be formatted.
     */
    public static MessageFormat getFormat(String propertyName) {
	setProperResourceBundle();
	String str = getString(propertyName);
	try {
	    new MessageFormat(str);
	} catch (IllegalArgumentException e) {
	    // An unparseable pattern is replaced by the key plus a marker text, so callers always get
	    // a usable MessageFormat.
	    return new MessageFormat(BAD_MESSAGE.format(propertyName));
	}
	return new MessageFormat(str);
    }

    /**
     * getBundle resolves against the current default Locale. Calling it here picks up locale
     * changes made after class load.
     */
    private static void setProperResourceBundle() {
     resourceBundle = ResourceBundle.getBundle( bundleName );
    }

}
