package com.sybase.ismp.ase.wizardbean;

import com.installshield.wizard.WizardBeanEvent;

import java.io.File;

/**
 * Configuration of the new database server: name, port (5000 by default) and error log, page
 * size, administrator login, and the devices and sizes (in megabytes) of its master, system
 * procedure and system databases. The devices lie in <installLocation>/data.
 */
public class ConfigASEPanel extends ConfigPanel {
	public ConfigASEPanel() {
		setDescription("$L(com.sybase.ismp.ase.lang.ASEResourceBundle, configure_new_ase_description)");
	}

	protected void initProperties() {
		_portNumber = "5000";
		super.initProperties();
		String data = _releaseDir + File.separator + "data" + File.separator;
		masterDevice = data + "master.dat";
		systemProcedureDevice = data + "sysprocs.dat";
		systemDevice = data + "sysdb.dat";
	}

	public boolean queryExit(WizardBeanEvent evt) {
		return super.queryExit(evt, "ase_server_name", "ase");
	}

	public String getPageSize() {
		return pageSize;
	}

	public void setPageSize(String pageSize) {
		this.pageSize = pageSize;
	}

	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getMasterDevice() {
		return masterDevice;
	}

	public void setMasterDevice(String masterDevice) {
		this.masterDevice = masterDevice;
	}

	public String getMasterDeviceSize() {
		return masterDeviceSize;
	}

	public void setMasterDeviceSize(String masterDeviceSize) {
		this.masterDeviceSize = masterDeviceSize;
	}

	public String getMasterDatabaseSize() {
		return masterDatabaseSize;
	}

	public void setMasterDatabaseSize(String masterDatabaseSize) {
		this.masterDatabaseSize = masterDatabaseSize;
	}

	public String getSystemProcedureDevice() {
		return systemProcedureDevice;
	}

	public void setSystemProcedureDevice(String systemProcedureDevice) {
		this.systemProcedureDevice = systemProcedureDevice;
	}

	public String getSystemProcedureDeviceSize() {
		return systemProcedureDeviceSize;
	}

	public void setSystemProcedureDeviceSize(String systemProcedureDeviceSize) {
		this.systemProcedureDeviceSize = systemProcedureDeviceSize;
	}

	public String getSystemProcedureDatabaseSize() {
		return systemProcedureDatabaseSize;
	}

	public void setSystemProcedureDatabaseSize(String systemProcedureDatabaseSize) {
		this.systemProcedureDatabaseSize = systemProcedureDatabaseSize;
	}

	public String getSystemDevice() {
		return systemDevice;
	}

	public void setSystemDevice(String systemDevice) {
		this.systemDevice = systemDevice;
	}

	public String getSystemDeviceSize() {
		return systemDeviceSize;
	}

	public void setSystemDeviceSize(String systemDeviceSize) {
		this.systemDeviceSize = systemDeviceSize;
	}

	public String getSystemDatabaseSize() {
		return systemDatabaseSize;
	}

	public void setSystemDatabaseSize(String systemDatabaseSize) {
		this.systemDatabaseSize = systemDatabaseSize;
	}

	protected String pageSize = "2k";
	protected String user = "sa";
	protected String password = "";
	protected String masterDevice = _releaseDir + File.separator + "data" + File.separator + "master.dat";
	protected String masterDeviceSize = "60";
	protected String masterDatabaseSize = "30";
	protected String systemProcedureDevice = _releaseDir + File.separator + "data" + File.separator + "sysprocs.dat";
	protected String systemProcedureDeviceSize = "140";
	protected String systemProcedureDatabaseSize = "140";
	protected String systemDevice = _releaseDir + File.separator + "data" + File.separator + "sysdb.dat";
	protected String systemDeviceSize = "10";
	protected String systemDatabaseSize = "10";
}
