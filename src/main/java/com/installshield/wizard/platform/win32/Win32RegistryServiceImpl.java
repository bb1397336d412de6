/*
 * Provides the Windows registry service by passing every key and value operation straight to
 * native methods in a JNI library, with no Java body between caller and native code. The Java code
 * does only three things: it reports system compatibility, packs the JNI library into the
 * installer at build time, and loads that library from the service's resources in initialized().
 * Each registry call takes the same leading pair, an int rootKey and a String path, and most add a
 * value name in key.
 */
package com.installshield.wizard.platform.win32;

import com.installshield.util.LocalizedStringResolver;
import com.installshield.wizard.service.AbstractServiceImplementor;
import com.installshield.wizard.service.ServiceBuilderSupport;
import com.installshield.wizard.service.ServiceException;

import java.io.IOException;

/**
 * This class provides a platform and platform-pack specific
 * implementation of the registry service.
 *
 * @see 	com.installshield.wizard.service.registry.RegistryServiceImplementor
 */
public class Win32RegistryServiceImpl 
	extends AbstractServiceImplementor
	implements Win32RegistryServiceImplementor {

	
	/**
	 * Declared native, like every registry operation here: the arguments reach the JNI library
	 * unchanged and failures come back as ServiceException.
	 */
	public native void createKey(
		int rootKey, 
		String path, 
        String key) throws ServiceException;
	/**
	 * The recursive flag is handed to native code, which decides whether a key that still has
	 * subkeys may be removed.
	 */
	public native void deleteKey(
		int rootKey, 
		String path, 
        String key, 
        boolean recursive) throws ServiceException;
	/**
	 * mustExist goes to native code and controls whether a missing value counts as an error.
	 */
	public native void deleteValue(
		int rootKey, 
		String path, 
        String key, 
        boolean mustExist) throws ServiceException;
	public native boolean keyExists(
		int rootKey, 
		String path) throws ServiceException;
	public native boolean valueExists(
		int rootKey, 
		String path, 
        String key) throws ServiceException;

	/**
	 * Gives 5 when Win32Platform.isCompatibleWith(1, 1) is true and 0 otherwise; an exception from
	 * that check is printed and also yields 0, so this method never throws.
	 */
	public int getSystemCompatibility() {
		int systemCompatibility = 0;
		try {
			if (Win32Platform.isCompatibleWith(1, 1)) {
				systemCompatibility = 5;
			}
		}
		catch(Exception e) {
			e.printStackTrace();
		}
		return systemCompatibility;
	}

	public native int get32BitValue(
		int rootKey, 
		String path, 
        String key) throws ServiceException;
	/**
	 * expand is passed through to native code, as in setStringValue, to select the expandable form
	 * of a string value.
	 */
	public native String getStringValue(
		int rootKey, 
		String path, 
        String key, 
        boolean expand) throws ServiceException;
	public native String[] getMultiStringValue(
		int rootKey, 
		String path, 
        String key) throws ServiceException;
	public native byte[] getBinaryValue(
		int rootKey, 
		String path, 
        String key) throws ServiceException;
	public native String[] getSubkeyNames(
		int rootKey, 
		String path) throws ServiceException;
	public native String[] getKeyValueNames(
		int rootKey, 
		String path) throws ServiceException;
	public native int countValuesInKey(
		int rootKey, 
		String path) throws ServiceException;
	public native int countSubKeys(
		int rootKey, 
		String path) throws ServiceException;
	public native int longestSubKeyNameLength(
		int rootKey, 
		String path) throws ServiceException;
	public native int longestValueNameLength(
		int rootKey, 
		String path) throws ServiceException;
	public native int longestValueNameData(
		int rootKey, 
		String path) throws ServiceException;
	public native boolean isKeyEmpty(
		int rootKey, 
		String path) throws ServiceException;
	public native int getValueType(
		int rootKey, 
		String path, 
        String key) throws ServiceException;	
	public native void set32BitValue(
		int rootKey, 
		String path, 
        String key, 
        int value) throws ServiceException;
    public native void setStringValue(
		int rootKey, 
		String path, 
        String key, 
        boolean expand, 
        String valueData) throws ServiceException;
	public native void setMultiStringValue(
		int rootKey,
		String path,
		String key,
		String[] valueData) throws ServiceException;
	public native void setBinaryValue(
		int rootKey, 
		String path, 
        String key, 
        byte[] valueData) throws ServiceException;	

	/**
	 * Puts the native library into the installer.
	 */
	public void build(ServiceBuilderSupport support) {
		// Only the JNI library resource is packed; the native registry calls cannot link on the
		// target without it.
		try {
			Win32Utils.putResources(support, new String[] { Win32Utils.getJNIDLLResourceName() });
		}
		catch (IOException e) {
			// An IOException while packing is logged as an "err" event on the builder support
			// instead of failing the build.
			support.logEvent(this, "err", e);
		}
	}

    /**
     * Runs super.initialized() first, then loads the JNI library from this service's own resources
     * under the JNI DLL name.
     */
    protected void initialized() {
		super.initialized();
        try {
            Win32Utils.loadDLL( 
                getResource(Win32Utils.getJNIDLLResourceName()), 
                Win32Utils.getJNIDLLName()); 
        }
        catch(Exception e) {
            // A load failure is printed as a localized message naming this service and the DLL,
            // and is not rethrown, so initialization finishes even when the library could not be
            // loaded.
            System.out.println(LocalizedStringResolver.resolve("com.installshield.wizard.platform.win32.i18n.Win32Resources", "serviceCannotLoadJniDll", new String[] { "win32RegistryService", Win32Utils.getJNIDLLName() }));
            e.printStackTrace();
        }
    }	
    
}
