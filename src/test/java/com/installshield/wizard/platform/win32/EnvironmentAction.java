package com.installshield.wizard.platform.win32;

import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.system.SystemUtilService;

/**
 * Test bean: through systemUtilService at the level, prepends value to the variable name (with
 * ';') and deletes the variable named by delete; a property left empty is skipped.
 */
public class EnvironmentAction extends WizardAction {
	private String name = "";
	private String value = "";
	private String delete = "";
	private int level = 1;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getDelete() {
		return delete;
	}

	public void setDelete(String delete) {
		this.delete = delete;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public void execute(WizardBeanEvent event) {
		try {
			SystemUtilService service = (SystemUtilService)getService("systemUtilService");
			if (name.length() > 0)
				service.prependEnvironmentVariable(name, value, ";", level);
			if (delete.length() > 0)
				service.deleteEnvironmentVariable(delete, level);
		}
		catch (ServiceException e) {
			throw new RuntimeException(e);
		}
	}
}
