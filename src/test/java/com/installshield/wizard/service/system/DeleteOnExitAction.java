package com.installshield.wizard.service.system;

import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.service.ServiceException;

/**
 * Test bean: asks systemUtilService to delete a file and, with all it holds, a folder once the
 * wizard has exited.
 */
public class DeleteOnExitAction extends WizardAction {
	private String file = "";
	private String dir = "";

	public String getFile() {
		return file;
	}

	public void setFile(String file) {
		this.file = file;
	}

	public String getDir() {
		return dir;
	}

	public void setDir(String dir) {
		this.dir = dir;
	}

	public void execute(WizardBeanEvent event) {
		try {
			SystemUtilService service = (SystemUtilService)getService("systemUtilService");
			service.deleteFileOnExit(file);
			service.deleteDirectoryOnExit(dir, true);
		}
		catch (ServiceException e) {
			throw new RuntimeException(e);
		}
	}
}
