package com.installshield.product.actions;

import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.WizardServices;

/**
 * What a platform adds to the Files actions, kept among their extended properties: how it
 * compares the versions of two files.
 */
public abstract class FilesExtra {
	/**
	 * The platform the extra is for, as the services of that platform name it.
	 */
	public String getPlatformId() {
		return getPlatformIdImpl();
	}

	protected abstract String getPlatformIdImpl();

	/**
	 * Negative when the new file is the newer, positive when the installed one is, 0 when they
	 * are the same version.
	 */
	public abstract int compareFileVersions(String installedFilepath, String newFilepath, WizardServices services) throws ServiceException;
}
