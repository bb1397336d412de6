package com.installshield.wizard.service.system;

import com.installshield.wizard.service.Service;
import com.installshield.wizard.service.ServiceException;

/**
 * The system the installer runs on: its platform id, its environment variables and the files
 * to remove once the installer has exited. An environment level picks the store on systems that
 * have several (on Windows 1 is the system's, others the user's).
 */
public interface SystemUtilService extends Service {
	/**
	 * Names the implementor's platform; extras made for a platform carry the same id.
	 */
	public String getPlatformId();

	/**
	 * The variable as the installer process sees it now, or null.
	 */
	public String getEnvironmentVariable(String name) throws ServiceException;

	/**
	 * The variable as kept at the level, unexpanded, or null.
	 */
	public String getRawEnvironmentVariable(String name, int level) throws ServiceException;

	public void setEnvironmentVariable(String name, String value, int level) throws ServiceException;

	public void deleteEnvironmentVariable(String name, int level) throws ServiceException;

	public void prependEnvironmentVariable(String name, String value, String separator, int level) throws ServiceException;

	public void appendEnvironmentVariable(String name, String value, String separator, int level) throws ServiceException;

	public void unPrependEnvironmentVariable(String name, String value, String separator, int level) throws ServiceException;

	public void unAppendEnvironmentVariable(String name, String value, String separator, int level) throws ServiceException;

	public void deleteFileOnExit(String name) throws ServiceException;

	/**
	 * Not recursive: the folder goes only if it is empty by then.
	 */
	public void deleteDirectoryOnExit(String dir, boolean recursive) throws ServiceException;
}
