package com.installshield.wizard.platform.win32;

import com.installshield.wizard.service.Service;
import com.installshield.wizard.service.ServiceException;

/**
 * The Windows registry (not the registry of installed software, registryService). A key is named
 * by a root key and a path below it, its parts separated by '\'; a value by its key and its name.
 * Values are strings (expandable when they hold %NAME% references), 32-bit numbers,
 * multi-strings and bytes. A missing key or value, or a value of another type, is a
 * ServiceException.
 */
public interface Win32RegistryService extends Service {
	public static final String NAME = "win32RegistryService";

	/**
	 * Root keys: the current user's hive and the machine's.
	 */
	public static final int HKEY_CURRENT_USER = 3;
	public static final int HKEY_LOCAL_MACHINE = 4;

	/**
	 * Makes the key named key below path, and any missing key above it.
	 */
	public void createKey(int rootKey, String path, String key) throws ServiceException;

	/**
	 * Not recursive: a key that has subkeys is kept and a ServiceException thrown.
	 */
	public void deleteKey(int rootKey, String path, String key, boolean recursive) throws ServiceException;

	public void deleteValue(int rootKey, String path, String key, boolean mustExist) throws ServiceException;

	public boolean keyExists(int rootKey, String path) throws ServiceException;

	public boolean valueExists(int rootKey, String path, String key) throws ServiceException;

	public int get32BitValue(int rootKey, String path, String key) throws ServiceException;

	/**
	 * With expand, the %NAME% references of an expandable string are replaced.
	 */
	public String getStringValue(int rootKey, String path, String key, boolean expand) throws ServiceException;

	public String[] getMultiStringValue(int rootKey, String path, String key) throws ServiceException;

	public byte[] getBinaryValue(int rootKey, String path, String key) throws ServiceException;

	public String[] getSubkeyNames(int rootKey, String path) throws ServiceException;

	public String[] getKeyValueNames(int rootKey, String path) throws ServiceException;

	public int countValuesInKey(int rootKey, String path) throws ServiceException;

	public int countSubKeys(int rootKey, String path) throws ServiceException;

	public int longestSubKeyNameLength(int rootKey, String path) throws ServiceException;

	public int longestValueNameLength(int rootKey, String path) throws ServiceException;

	public int longestValueNameData(int rootKey, String path) throws ServiceException;

	public boolean isKeyEmpty(int rootKey, String path) throws ServiceException;

	public int getValueType(int rootKey, String path, String key) throws ServiceException;

	public void set32BitValue(int rootKey, String path, String key, int value) throws ServiceException;

	/**
	 * With expand, the value is stored as an expandable string.
	 */
	public void setStringValue(int rootKey, String path, String key, boolean expand, String valueData) throws ServiceException;

	public void setMultiStringValue(int rootKey, String path, String key, String[] valueData) throws ServiceException;

	public void setBinaryValue(int rootKey, String path, String key, byte[] valueData) throws ServiceException;
}
