package com.installshield.wizard.service.security;

import com.installshield.wizard.service.Service;
import com.installshield.wizard.service.ServiceException;

/**
 * The user accounts and groups of the system the installer runs on.
 */
public interface SecurityService extends Service {
	public void createUser(UserSpecification user) throws ServiceException;

	/**
	 * Removes the user and the user's home folder.
	 */
	public void deleteUser(String userName) throws ServiceException;

	public void createGroup(GroupSpecification group) throws ServiceException;

	public void deleteGroup(String groupName) throws ServiceException;
}
