/*
 * Holds the settings for a new ASE server as string bean properties, with defaults set by the
 * field initializers and rebuilt from _releaseDir by initProperties. The console and Swing views
 * read and write these properties by name. queryExit hands its checks to ConfigPanel together with
 * this server's label key. getOptionsTemplateEntries lists the properties through the static
 * optionsTemplateEntries, which the XP and web services panels also use.
 */
package com.sybase.ismp.ase.wizardbean;

import com.installshield.wizard.OptionsTemplateEntry;
import com.installshield.wizard.WizardBeanEvent;
import com.sybase.ismp.ase.lang.ASEResourceGetter;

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

	/**
	 * Sets the default port, runs the shared setup, then places the three devices in the data
	 * folder under _releaseDir, for example <_releaseDir>/data/master.dat.
	 */
	protected void initProperties() {
		// Set before super.initProperties, so _portNumber already holds 5000 while the shared
		// setup runs.
		_portNumber = "5000";
		super.initProperties();
		// Built after super.initProperties, so the device paths use _releaseDir as that call
		// leaves it; they replace the paths the field initializers built.
		String data = _releaseDir + File.separator + "data" + File.separator;
		masterDevice = data + "master.dat";
		systemProcedureDevice = data + "sysprocs.dat";
		systemDevice = data + "sysdb.dat";
	}

	public boolean queryExit(WizardBeanEvent evt) {
		// The shared check gets this panel's label key and the "ase" kind.
		return super.queryExit(evt, "ase_server_name", "ase");
	}

	public OptionsTemplateEntry[] getOptionsTemplateEntries(int mode) {
		// names and values must have the same length and matching order, because each pair becomes
		// one -W line.
		String[] names = { "serverName", "portNumber", "errorLog", "pageSize", "user", "password", "masterDevice", "masterDeviceSize", "masterDatabaseSize",
			"systemProcedureDevice", "systemProcedureDeviceSize", "systemProcedureDatabaseSize", "systemDevice", "systemDeviceSize", "systemDatabaseSize" };
		String[] values = { getServerName(), getPortNumber(), getErrorLog(), pageSize, user, password, masterDevice, masterDeviceSize, masterDatabaseSize,
			systemProcedureDevice, systemProcedureDeviceSize, systemProcedureDatabaseSize, systemDevice, systemDeviceSize, systemDatabaseSize };
		return optionsTemplateEntries(this, mode, "configure_new_ase_title", names, values);
	}

	/**
	 * The options-template entry of the ASE, XP or WS panel, in ConfigBackupPanel's form: null in
	 * mode 2 unless the custom panel asks for this server; a -W line per property, all but the
	 * first behind "### " in mode 1.
	 */
	protected static OptionsTemplateEntry[] optionsTemplateEntries(ConfigPanel panel, int mode, String titleKey, String[] names, String[] values) {
		// The custom panel is looked up from the wizard tree's root. It may be absent, which
		// counts as not asked.
		ConfigCustomServerInputPanel custom = (ConfigCustomServerInputPanel)panel.getConfigCustomServerInputPanel(panel.getWizardTree().getRoot());
		// ASE and XP panels read their own flag, and any other panel reads the web services flag.
		boolean asked = custom != null && (panel instanceof ConfigASEPanel ? custom.getCustomConfigureAse()
			: panel instanceof ConfigXPPanel ? custom.getCustomConfigureXp() : custom.getCustomConfigureWebServices());
		// Only mode 2 drops the entry; every other mode gets it.
		if (mode == 2 && !asked)
			return null;
		// The second argument is the custom panel's bean id, or an empty string when there is no
		// custom panel.
		Object[] args = { ASEResourceGetter.getString("custom_configure_new_servers_title"), custom == null ? "" : custom.getBeanId() };
		String doc = ASEResourceGetter.getString("server_options") + "<enum><value>" + ASEResourceGetter.getAltFormatted("new_server_response_must_true", args) + "</value></enum>";
		StringBuffer lines = new StringBuffer();
		for (int i = 0; i < names.length; i++) {
			// A separator goes between lines but not after the last, and in mode 1 each later line
			// starts with "### ". For example, with bean id p in mode 1, serverName s and port
			// 5000 give "-W p.serverName=s", a newline, then "### -W p.portNumber=5000".
			if (i > 0)
				lines.append(System.getProperty("line.separator")).append(mode == 1 ? "### " : "");
			// String concatenation writes a null value as the text null.
			lines.append("-W " + panel.getBeanId() + "." + names[i] + "=" + values[i]);
		}
		// Always exactly one entry, titled from titleKey, with all lines in one block.
		return new OptionsTemplateEntry[] { new OptionsTemplateEntry(ASEResourceGetter.getString(titleKey), doc, lines.toString()) };
	}

	/**
	 * The getters and setters below are the bean properties that the views and the options
	 * template reach by name; they store the strings as given, without checks.
	 */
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

	/**
	 * Defaults are all strings: page size 2k, login sa with an empty password, and device and
	 * database sizes in megabytes.
	 */
	protected String pageSize = "2k";
	protected String user = "sa";
	protected String password = "";
	/**
	 * These paths use _releaseDir as it is when the object is built, and initProperties builds
	 * them again.
	 */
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
