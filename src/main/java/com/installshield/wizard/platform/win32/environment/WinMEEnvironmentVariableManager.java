package com.installshield.wizard.platform.win32.environment;

import com.installshield.util.FileUtils;
import com.installshield.wizard.service.system.SystemUtilService;

/**
 * The lasting environment of Windows ME, which takes the SET lines of autoexec.bat in the boot
 * folder at its start, as 95 and 98 do.
 */
public class WinMEEnvironmentVariableManager extends AutoexecEnvironmentVariableManager {
	public WinMEEnvironmentVariableManager(SystemUtilService service, String bootDirectory) {
		super(service, FileUtils.appendSeparator(bootDirectory) + "autoexec.bat");
	}
}
