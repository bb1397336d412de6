package com.installshield.wizard.platform.win32;

import com.installshield.product.ProductBuilder;
import com.installshield.product.ProductBuilderSupport;
import com.installshield.product.actions.FilesExtra;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.WizardServices;
import com.installshield.wizard.service.file.FileService;

import java.io.IOException;

/**
 * Windows file-version comparison, run through the win32Service. At build time it packages its
 * superclass and WindowsFixedFileInfo and declares both fileService and win32Service as required.
 */
public class WindowsFilesExtra extends FilesExtra implements ProductBuilder {
	/**
	 * Add any necessary components to the archive.
	 *
	 * @param support com.installshield.archive.ArchiveBuilderSupport
	 * @see com.installshield.archive.ArchiveBuilderSupport
	 */
	public void build(ProductBuilderSupport support) {
		// add FilesExtra and WindowsFixedFileInfo classes
		try {
			support.putClass(getClass().getSuperclass().getName());
			support.putClass(WindowsFixedFileInfo.class.getName());
		}
		catch (IOException e) {
			support.logEvent(this, "err", e);
		}

		support.putRequiredService("fileService");
		support.putRequiredService("win32Service");
	}

	/**
	 * Compare two file versions.
	 * @exception com.installshield.wizard.service.ServiceException
	 * @see java.io.File
	 * @see com.installshield.wizard.service.file.FileService
	 * @see com.installshield.wizard.platform.win32.WindowsFixedFileInfo
	 */
	public int compareFileVersions(String installedFilepath, String newFilepath, WizardServices services) throws ServiceException {
		// Both paths must exist. A missing file raises IllegalArgumentException, not
		// ServiceException, before any version info is read.
		FileService fileService = (FileService)services.getService("fileService");
		if (fileService.fileExists(installedFilepath) == false)
			throw new IllegalArgumentException(installedFilepath + " does not exist in call to WindowsFilesExtra.compareFileVersions.");
		if (fileService.fileExists(newFilepath) == false)
			throw new IllegalArgumentException(newFilepath + " does not exist in call to WindowsFilesExtra.compareFileVersions.");

		Win32Service win32Service = (Win32Service)services.getService("win32Service");
		WindowsFixedFileInfo installedFileInfo = win32Service.getFixedFileInfo(installedFilepath);
		WindowsFixedFileInfo newFileInfo = win32Service.getFixedFileInfo(newFilepath);
		// Sign convention: -1 when the new file counts as newer, 1 when the installed one does. If
		// only one file lacks version info, the other counts as newer. If both lack it,
		// ServiceException is thrown.
		if (installedFileInfo == null && newFileInfo == null) {
			// error:  neither file has version info.
			throw new ServiceException(314);
		}
		else if (installedFileInfo == null) {
			// the installed file has no version info, so the new file is newer
			return -1;
		}
		else if (newFileInfo == null) {
			// the new file has no version info, so the installed file is newer
			return 1;
		}
		else
			// use the comparison method of WindowsFixedFileInfo to compare the two
			return installedFileInfo.compareFileVersion(newFileInfo);
	}

	/**
	 * This id is the same string that WindowsService adds as a build category.
	 */
	protected String getPlatformIdImpl() {
    	return "win32ppk";
    }
}
