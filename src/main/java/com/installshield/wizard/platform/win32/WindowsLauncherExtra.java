package com.installshield.wizard.platform.win32;

import com.installshield.product.actions.LauncherExtra;
import com.installshield.wizard.service.DefaultWizardServices;
import com.installshield.wizard.service.ServicesDefinition;
import com.installshield.wizard.service.WizardServices;

import java.io.IOException;
import java.net.URL;

/**
 * The launcher extra of a Windows platform: the launcher is made from one of the platform pack's
 * launcher programs (getPlatformLauncherResource), which the build of the extra puts into the
 * installer.
 */
public abstract class WindowsLauncherExtra extends LauncherExtra {
	/**
	 * The services a build takes the pack's resources from: getResource(name) is the pack's file
	 * of that resource (Win32Utils.getPackFile).
	 */
	protected WizardServices obtainBuildtimeServices() {
		return new DefaultWizardServices("resources", "", "", "", "", new ServicesDefinition()) {
			public URL getResource(String path) throws IOException {
				return Win32Utils.getPackFile(path).toURI().toURL();
			}
		};
	}
}
