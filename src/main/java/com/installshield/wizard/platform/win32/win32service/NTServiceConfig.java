package com.installshield.wizard.platform.win32.win32service;

import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.service.WizardServices;

/**
 * How a Windows service is installed: its display name (the service name when empty), the
 * program it runs, when it starts and the account it runs as (the local system account when
 * empty). The strings may hold $-references; resolve gives a copy with them resolved.
 */
public class NTServiceConfig {
	public static final int AUTO_START = 2;
	public static final int DEMAND_START = 3;
	public static final int DISABLED = 4;

	private String displayName = "";
	private String binaryPathName = "";
	private int startType = DEMAND_START;
	private String account = "";
	private String password = "";

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public String getBinaryPathName() {
		return binaryPathName;
	}

	public void setBinaryPathName(String binaryPathName) {
		this.binaryPathName = binaryPathName;
	}

	public int getStartType() {
		return startType;
	}

	public void setStartType(int startType) {
		this.startType = startType;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public NTServiceConfig resolve(WizardServices services) {
		NTServiceConfig c = new NTServiceConfig();
		c.displayName = services.resolveString(displayName);
		c.binaryPathName = services.resolveString(binaryPathName);
		c.startType = startType;
		c.account = services.resolveString(account);
		c.password = services.resolveString(password);
		return c;
	}

	/**
	 * A configuration without a program or with an unknown start type is an error of the bean's
	 * build (the product's or the wizard's builder) and cancels it.
	 */
	public void validateForBuild(WizardBuilderSupport support, Object bean) {
		String problem = null;
		if (binaryPathName.trim().length() == 0)
			problem = "no program (binaryPathName) is set";
		else if (startType < AUTO_START || startType > DISABLED)
			problem = "the start type " + startType + " is none of 2 (automatic), 3 (on demand) and 4 (disabled)";
		if (problem != null) {
			support.logEvent(bean, "err", "the Windows service configuration cannot be installed: " + problem);
			support.setBuildCanceled(true);
		}
	}
}
