package com.installshield.wizard.service.security;

/**
 * A user account to make. Every part but the name may be left null (or 0 for the date): the
 * system's default is used.
 */
public class UserSpecification {
	private String userName;
	private String userFullName;
	private String homeDirectory;
	private long accountExpirationDate;
	private GroupSpecification[] groups;
	private String primaryGroup;

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserFullName() {
		return userFullName;
	}

	public void setUserFullName(String userFullName) {
		this.userFullName = userFullName;
	}

	public String getHomeDirectory() {
		return homeDirectory;
	}

	public void setHomeDirectory(String homeDirectory) {
		this.homeDirectory = homeDirectory;
	}

	/**
	 * Milliseconds since 1970; 0 for an account that does not expire.
	 */
	public long getAccountExpirationDate() {
		return accountExpirationDate;
	}

	public void setAccountExpirationDate(long accountExpirationDate) {
		this.accountExpirationDate = accountExpirationDate;
	}

	/**
	 * Further (supplementary) groups, which must exist.
	 */
	public GroupSpecification[] getGroups() {
		return groups;
	}

	public void setGroups(GroupSpecification[] groups) {
		this.groups = groups;
	}

	public String getPrimaryGroup() {
		return primaryGroup;
	}

	public void setPrimaryGroup(String primaryGroup) {
		this.primaryGroup = primaryGroup;
	}
}
