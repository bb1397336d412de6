package com.installshield.product;

/**
 * A piece of software that is deployed to a system and recorded in the registry.
 */
public interface SoftwareObject {
	int STATUS_NOTINSTALLED = 0;
	int STATUS_INSTALLED = 3;
	int STATUS_REMOVED = 4;

	int REPLACETYPE_REPLACE = 1;
	int REPLACETYPE_KEEP = 2;
	int REPLACETYPE_NEWER = 3;
	int REPLACETYPE_ASK_IF_OLDER = 4;
	int REPLACETYPE_ASK = 5;

	SoftwareObjectKey getKey();

	boolean isActive();

	String getLocale();

	int getInstallStatus();

	int getReplaceOption();

	String getInstallLocation();

	String getDisplayName();

	String getUninstaller();
}
