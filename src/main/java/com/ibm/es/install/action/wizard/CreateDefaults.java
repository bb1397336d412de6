package com.ibm.es.install.action.wizard;

import com.installshield.wizard.WizardAction;

/**
 * Holds the setup's default values; its bean id is "defaults", and other beans read them as
 * $W(defaults.<property>): the host name and port of the server, the host name to use when only
 * the index is installed, and the install program expected on the CE disk, with a second name
 * tried when the first is not there.
 */
public class CreateDefaults extends WizardAction {
	private String hostName = "";
	private String hostPort = "";
	private String hostNameBlankForIndexOnly = "";
	private String ceInstallPgm = "";
	private String ceInstallPgm2 = "";

	public String getHostName() {
		return hostName;
	}

	public void setHostName(String hostName) {
		this.hostName = hostName;
	}

	public String getHostPort() {
		return hostPort;
	}

	public void setHostPort(String hostPort) {
		this.hostPort = hostPort;
	}

	public String getHostNameBlankForIndexOnly() {
		return hostNameBlankForIndexOnly;
	}

	public void setHostNameBlankForIndexOnly(String hostNameBlankForIndexOnly) {
		this.hostNameBlankForIndexOnly = hostNameBlankForIndexOnly;
	}

	public String getCeInstallPgm() {
		return ceInstallPgm;
	}

	public void setCeInstallPgm(String ceInstallPgm) {
		this.ceInstallPgm = ceInstallPgm;
	}

	public String getCeInstallPgm2() {
		return ceInstallPgm2;
	}

	public void setCeInstallPgm2(String ceInstallPgm2) {
		this.ceInstallPgm2 = ceInstallPgm2;
	}
}
