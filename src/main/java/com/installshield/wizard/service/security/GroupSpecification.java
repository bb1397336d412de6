package com.installshield.wizard.service.security;

/**
 * A user group to make, with the users to put in it.
 */
public class GroupSpecification {
	private String groupName;
	private UserSpecification[] users;

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	/**
	 * Existing users to add to the group; null for none.
	 */
	public UserSpecification[] getUsers() {
		return users;
	}

	public void setUsers(UserSpecification[] users) {
		this.users = users;
	}
}
