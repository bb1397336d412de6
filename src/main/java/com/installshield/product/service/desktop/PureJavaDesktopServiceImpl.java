/*
 * Turns a context, folder and title into one file path, then parses that file into Properties or
 * deletes it; both operations share getItemFile and report any failure as a ServiceException.
 */
package com.installshield.product.service.desktop;

import com.installshield.wizard.service.AbstractServiceImplementor;
import com.installshield.wizard.service.ServiceException;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Properties;

/**
 * Desktop items as desktop entry files: <title>.desktop in the folder, under the applications
 * folder of the context, which is /usr/share/applications for "system" and the user's
 * ~/.local/share/applications for any other. The attributes are the file's key=value lines.
 */
public class PureJavaDesktopServiceImpl extends AbstractServiceImplementor implements DesktopService {
	public PureJavaDesktopServiceImpl() {
	}

	private File getItemFile(String context, String folderName, String title) {
		File apps = "system".equals(context) ? new File("/usr/share/applications") : new File(System.getProperty("user.home"), ".local/share/applications");
		// A null or empty folder name puts the file straight in the applications folder: context
		// "system", folder null, title "Editor" gives /usr/share/applications/Editor.desktop.
		File folder = folderName != null && folderName.length() > 0 ? new File(apps, folderName) : apps;
		return new File(folder, title + ".desktop");
	}

	public Properties getDesktopItemAttributes(String context, String folderName, String title) throws ServiceException {
		File item = getItemFile(context, folderName, title);
		Properties attributes = new Properties();
		try {
			BufferedReader in = new BufferedReader(new FileReader(item));
			try {
				for (String line = in.readLine(); line != null; line = in.readLine()) {
					int equalsIndex = line.indexOf('=');
					// Section headers such as [Desktop Entry] have no '=', and lines starting with
					// '#' or with '=' first (an empty key) are skipped; " Name = Foo " yields Name
					// to Foo, and a later duplicate key overwrites the earlier one.
					if (equalsIndex > 0 && !line.startsWith("#"))
						attributes.put(line.substring(0, equalsIndex).trim(), line.substring(equalsIndex + 1).trim());
				}
			}
			finally {
				// Closing in finally releases the reader even when readLine throws.
				in.close();
			}
		}
		catch (IOException e) {
			// A missing file (FileNotFoundException is an IOException) and a read error end in the
			// same exception.
			throw new ServiceException(399, "no desktop item " + item + ": " + e.getMessage());
		}
		return attributes;
	}

	public void removeDesktopItem(String context, String folderName, String title) throws ServiceException {
		File item = getItemFile(context, folderName, title);
		// File.delete returns false instead of throwing, so a missing item counts as a failure
		// too.
		if (!item.delete())
			throw new ServiceException(399, "cannot remove desktop item " + item);
	}
}
