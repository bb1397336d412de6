package com.installshield.wizard.service.security;

import com.installshield.wizard.platform.common.util.GenericUnixCommands;
import com.installshield.wizard.service.AbstractServiceImplementor;
import com.installshield.wizard.service.ServiceException;

import java.io.File;

/**
 * The security service on Unix, through the system's user and group commands (as root). It
 * does not serve on other systems. Expiration dates go to useradd as yyyy-MM-dd.
 */
public class UnixSecurityServiceImpl extends AbstractServiceImplementor implements SecurityService {
	public UnixSecurityServiceImpl() {
	}

	public int getSystemCompatibility() {
		return File.separatorChar == '/' ? 1 : 0;
	}

	public void createUser(UserSpecification user) throws ServiceException {
		GenericUnixCommands.createUser(user, "yyyy-MM-dd");
	}

	public void deleteUser(String userName) throws ServiceException {
		GenericUnixCommands.deleteUser(userName);
	}

	public void createGroup(GroupSpecification group) throws ServiceException {
		GenericUnixCommands.createGroup(group);
	}

	public void deleteGroup(String groupName) throws ServiceException {
		GenericUnixCommands.deleteGroup(groupName);
	}
}
