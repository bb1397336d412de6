/*
 * An installer wizard action that writes one server's resource file from the values entered in the
 * configuration panels. When the wizard runs it, it gets the file service and walks the whole
 * wizard tree to capture the panels into static fields. It then reads every panel value into one
 * fixed-order argument array. It formats a template picked by server type and operating system,
 * writes the text to the resolved resource file path, and sets the file's attributes. The steps in
 * execute must keep their order, because the getters depend on the fields that earlier steps fill.
 */
package com.sybase.ismp.ase.wizardbean;

import com.installshield.util.FileAttributes;
import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBean;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.WizardTree;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.file.FileService;
import com.sybase.ismp.ase.lang.ASEResourceGetter;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Enumeration;

/**
 * Configured per use through the serverType and resourceFile properties. Each instance writes at
 * most one file per execute call.
 */
public class WriteResourceFileASE extends WizardAction {

	/**
	 * Returns true unconditionally, so this action never blocks entry into itself.
	 */
	public boolean queryEnter(WizardBeanEvent evt)
	{
		return true;
	}

	/**
	 * Nothing here is rethrown: a missing file service ends the action early, and write errors are
	 * logged inside writeFile.
	 */
	public void execute(WizardBeanEvent evt)
	{
		// fs must be set first, because getSYBASE and the two web-service log-file getters call it
		// while the argument array is being built.
		try {
			fs = (FileService) getService("fileService");
		} catch (ServiceException ex) {
			logEvent(WriteResourceFileASE.this , "err" , ex);
			return;
		}
		// True only for the "js" type. It makes getSYBASE rewrite the install location with '/'
		// separators before it goes into the template.
		isJSConfig = getServerType().equals(SERVER_TYPES[6]);
		sybase = resolveString("$P(installLocation)");
		WizardTree tree = getWizardTree();
		// Starting at the root finds panels at any depth, not only direct children of this action.
		findWizardBeans(tree.getRoot());
		String message = null;
		Object[] args = null;
		
		// Built once and passed whole to whichever template is chosen, so a template sees every
		// panel's values even if it uses only a few.
		args = getFormatedObjects();

		//sql server specific
		if(getServerType().equals(SERVER_TYPES[0])) {
			if(!_isWindows) {
				message = ASEResourceGetter.getAltFormatted("sqlsrv_unix", args);
			} else {
				message = ASEResourceGetter.getAltFormatted("sqlsrv_win", args);
			}
		//backup server specific
		} else if(getServerType().equals(SERVER_TYPES[1])) {
			if(!_isWindows) {
				message = ASEResourceGetter.getAltFormatted("bsrv_unix", args);
			} else {
				message = ASEResourceGetter.getAltFormatted("bsrv_win", args);
			}
		//monitor server specific
		} else if(getServerType().equals(SERVER_TYPES[2])) {
			if(!_isWindows) {
				message = ASEResourceGetter.getAltFormatted("msrv_unix", args);
			} else {
				message = ASEResourceGetter.getAltFormatted("msrv_win", args);
			}
		//xp server specific
		} else if(getServerType().equals(SERVER_TYPES[3])) {
			if(!_isWindows) {
				message = ASEResourceGetter.getAltFormatted("xp_unix", args);
			} else {
				// The xp type has no Windows template here, so the action returns and writes no
				// file, leaving any existing file as it was.
				return;
			}
		//text server specific
		} else if(getServerType().equals(SERVER_TYPES[4])) {
			if(!_isWindows) {
				message = ASEResourceGetter.getAltFormatted("text_unix", args);
			} else {
				// Same as xp: no file is written for the text server on Windows.
				return;
			}
		//ws specific
		} else if(getServerType().equals(SERVER_TYPES[5])) {
			// The ws type uses a single template on every operating system.
			message = ASEResourceGetter.getAltFormatted("ws_generic", args);
		} else if(getServerType().equals(SERVER_TYPES[6])) {
			if(!_isWindows) {
				message = ASEResourceGetter.getAltFormatted("js_unix", args);
			} else {
				message = ASEResourceGetter.getAltFormatted("js_win", args);
			}
		}
		
		// The path may contain $P(...) variables that are resolved only now. For example, the
		// default resolves "$P(installLocation)/ase.rs" against the install location.
		writeFile(message, resolveString(getResourceFile()));
	}//execute()
	
	
	/**
	 * Registers three packages with the builder so they are bundled with the installer. A failure
	 * is printed and logged but does not stop the build.
	 */
	public void build(WizardBuilderSupport builder)
	{
		try {
			builder.putPackage("com.sybase.ismp.ase.lang");
			builder.putPackage("com.sybase.ismp.ase.wizardbean");
			builder.putPackage("com.installshield.beans.editors");
		} catch (Exception e) {
			e.printStackTrace();
			builder.logEvent(this, "err", e.getMessage() );
		}
	} //build

	/**
	 * Depth-first recursion that descends into a child's subtree before checking the child itself.
	 * When a panel type appears more than once, the last one visited wins. A type that is not
	 * found leaves its field as it was.
	 */
	private void findWizardBeans(WizardBean bean) {
		WizardTree tree = getWizardTree();
		WizardBean child;
		Enumeration enumeration = tree.children(bean);

		while(enumeration.hasMoreElements()) {
			child = (WizardBean)enumeration.nextElement();
			
			if(tree.getChildCount(child) > 0) {
				findWizardBeans(child);
			}

			if(child instanceof ConfigASEPanel) {
				_asePanel = (ConfigASEPanel) child;
			} else if (child instanceof ConfigBackupPanel) {
				_bsPanel = (ConfigBackupPanel) child;
			} else if (child instanceof ConfigMonitorPanel) {
				_msPanel = (ConfigMonitorPanel) child;
			} else if (child instanceof ConfigXPPanel) {
				_xpPanel = (ConfigXPPanel) child;
			} else if (child instanceof ConfigJSPanel) {
				_jsPanel = (ConfigJSPanel) child;
			} else if (child instanceof ConfigTextPanel) {
				_eftsPanel = (ConfigTextPanel) child;
			} else if (child instanceof ConfigWSPanel) {
				_wsPanel = (ConfigWSPanel) child;
			} else if (child instanceof ConfigServerInputPanel) {
				_configInputPanel = (ConfigServerInputPanel) child;
			}
		} //while
	}
	
	/**
	 * Returns 52 values in a fixed order: index 0 is the install location, 1–13 are ASE, 14–17
	 * backup, 18–21 monitor, 22–25 xp, 26–33 text, 34–42 web services, 43–45 ASE system device,
	 * and 46–51 js. Inserting a value in the middle would shift every later index. A missing panel
	 * yields empty strings, so no slot is skipped.
	 */
	private Object[] getFormatedObjects() {
		return new Object[] {
				getSYBASE(), getASEName(), getASEPort(), getASEHost(), getASEPageSize(), 
				getASEUser(), getASEPassword(), getASEErrorLog(), getASEMasterDev(), 
				getASEMasterDevSize(), getASEMasterDbSize(), getASESysProcDev(), 
				getASESysProcDevSize(), getASESysProcDbSize(), 
				getBackupName(), getBackupPort(), getBackupHost(), getBackupErrorLog(), 
				getMonitorName(), getMonitorPort(), getMonitorHost(), getMonitorErrorLog(), 
				getXPName(), getXPPort(), getXPHost(), getXPErrorLog(), getTextName(), 
				getTextPort(), getTextHost(), getTextErrorLog(),  getTextCollectionDir(), 
				getTextDefaultDb(), getTextMinSession(), getTextMaxSession(),getSybaseWs(),
				getWsProducerHTTPPort(),getWsProducerHTTPSPort(),getWsProducerHostName(),
				getWsCertificatePassword(),getWsKeystorePassword(),getWsProducerLogFile(),
				getWsConsumerPort(),getWsConsumerLogFile(),
				getASESystemDev(), getASESystemDevSize(), getASESystemDbSize(),
				getJSAgentName(), getJSPort(), getJSHost(),
				getJSManagementDevice(), getJSManagementDeviceSize(), getJSManagementDatabaseSize()
				};
	}
	
	/**
	 * Replaces the file with the message, closes the writer in finally, and then sets attributes
	 * through the file service. Both failure kinds are only logged, so the caller always returns
	 * normally.
	 */
	private void writeFile(String message, String fileName) { 
		try {
			logEvent(this,"dbg","Write file:"+fileName);
			File to = new File(fileName);
			if (to.exists()) {
				to.delete();
			}
			// FileWriter uses the platform default character encoding.
			BufferedWriter bw = new BufferedWriter(new FileWriter(to));
			try {
				bw.write(message);
				bw.flush();
			} finally {
				bw.close();
			}
			// Reached only after a successful write, so attributes are never set on a file that
			// failed to be written.
			FileAttributes fileAttr = new FileAttributes();
			fileAttr.setAttributes(3);
		    fs.setFileAttributes(fileName, fileAttr);
		} catch (IOException ex) {
			logEvent(this, "err", "Problem writing resource file "+fileName+": "+ex);
		} catch (ServiceException se) {
			logEvent(this, "err", "Problem changing resource file '"+fileName+"' permission: "+se);
		}
	}
	
	private String getSYBASE() {
		// sybase is overwritten with its normalized form, so the field keeps the '/' version after
		// the first call. If normalization fails, the value is returned unchanged.
		try {
		// Non-js types get the install location exactly as resolveString returned it.
		if ( isJSConfig ) {
			sybase = fs.normalizeFileName(sybase,'/');
		}
		} catch (ServiceException se) {
			logEvent(this, "err", se);
		}
		return sybase;
	}
	
	/**
	 * Each panel getter follows the same rule: it returns the captured panel's value, or "" when
	 * findWizardBeans found no panel of that type.
	 */
	private String getASEName() {
		if(_asePanel != null) {
			return _asePanel.getServerName();
		} else {
			return "";
		}
	}
	
	private String getASEPort() {
		if(_asePanel != null) {
			return _asePanel.getPortNumber();
		} else {
			return "";
		}
	}
	
	private String getASEHost() {
		if(_asePanel != null) {
			return _asePanel.getHostName();
		} else {
			return "";
		}
	}
	
	private String getASEPageSize() {
		if(_asePanel != null) {
			return _asePanel.getPageSize();
		} else {
			return "";
		}
	}
	
	private String getASEUser() {
		if(_asePanel != null) {
			return _asePanel.getUser();
		} else {
			return "";
		}
	}
	
	/**
	 * The password is returned as entered and is passed into the formatted file text.
	 */
	private String getASEPassword() {
		if(_asePanel != null) {
			return _asePanel.getPassword();
		} else {
			return "";
		}
	}
	
	private String getASEErrorLog() {
		if(_asePanel != null) {
			return _asePanel.getErrorLog();
		} else {
			return "";
		}
	}
	
	private String getASEMasterDev() {
		if(_asePanel != null) {
			return _asePanel.getMasterDevice();
		} else {
			return "";
		}
	}
	
	private String getASEMasterDevSize() {
		if(_asePanel != null) {
			return _asePanel.getMasterDeviceSize();
		} else {
			return "";
		}
	}
	
	private String getASEMasterDbSize() {
		if(_asePanel != null) {
			return _asePanel.getMasterDatabaseSize();
		} else {
			return "";
		}
	}
	
	private String getASESysProcDev() {
		if(_asePanel != null) {
			return _asePanel.getSystemProcedureDevice();
		} else {
			return "";
		}
	}
	
	private String getASESysProcDevSize() {
		if(_asePanel != null) {
			return _asePanel.getSystemProcedureDeviceSize();
		} else {
			return "";
		}
	}
	
	private String getASESysProcDbSize() {
		if(_asePanel != null) {
			return _asePanel.getSystemProcedureDatabaseSize();
		} else {
			return "";
		}
	}
	
	private String getASESystemDev() {
		if(_asePanel != null) {
			return _asePanel.getSystemDevice();
		} else {
			return "";
		}
	}
	
	private String getASESystemDevSize() {
		if(_asePanel != null) {
			return _asePanel.getSystemDeviceSize();
		} else {
			return "";
		}
	}
	
	private String getASESystemDbSize() {
		if(_asePanel != null) {
			return _asePanel.getSystemDatabaseSize();
		} else {
			return "";
		}
	}
	
	/**
	 * Backup values come from _bsPanel and fill indices 14–17 of the argument array.
	 */
	private String getBackupName() {
		if(_bsPanel != null) {
			return _bsPanel.getServerName();
		} else {
			return "";
		}
	}
	
	private String getBackupPort() {
		if(_bsPanel != null) {
			return _bsPanel.getPortNumber();
		} else {
			return "";
		}
	}

	private String getBackupHost() {
		if(_bsPanel != null) {
			return _bsPanel.getHostName();
		} else {
			return "";
		}
	}
	
	private String getBackupErrorLog() {
		if(_bsPanel != null) {
			return _bsPanel.getErrorLog();
		} else {
			return "";
		}
	}
	
	/**
	 * Monitor values fill indices 18–21.
	 */
	private String getMonitorName() {
		if(_msPanel != null) {
			return _msPanel.getServerName();
		} else {
			return "";
		}
	}

	private String getMonitorPort() {
		if(_msPanel != null) {
			return _msPanel.getPortNumber();
		} else {
			return "";
		}
	}

	private String getMonitorHost() {
		if(_msPanel != null) {
			return _msPanel.getHostName();
		} else {
			return "";
		}
	}
	
	private String getMonitorErrorLog() {
		if(_msPanel != null) {
			return _msPanel.getErrorLog();
		} else {
			return "";
		}
	}
	
	/**
	 * xp values fill indices 22–25.
	 */
	private String getXPName() {
		if(_xpPanel != null) {
			return _xpPanel.getServerName();
		} else {
			return "";
		}
	}

	private String getXPPort() {
		if(_xpPanel != null) {
			return _xpPanel.getPortNumber();
		} else {
			return "";
		}
	}

	private String getXPHost() {
		if(_xpPanel != null) {
			return _xpPanel.getHostName();
		} else {
			return "";
		}
	}
	
	private String getXPErrorLog() {
		if(_xpPanel != null) {
			return _xpPanel.getErrorLog();
		} else {
			return "";
		}
	}
	
	/**
	 * js values fill the last six indices, 46–51.
	 */
	private String getJSAgentName() {
		if(_jsPanel != null) {
			return _jsPanel.getAgentName();
		} else {
			return "";
		}
	}

	private String getJSPort() {
		if(_jsPanel != null) {
			return _jsPanel.getPortNumber();
		} else {
			return "";
		}
	}

	private String getJSHost() {
		if(_jsPanel != null) {
			return _jsPanel.getHostName();
		} else {
			return "";
		}
	}
	
	private String getJSManagementDevice() {
		if(_jsPanel != null) {
			return _jsPanel.getManagementDevice();
		} else {
			return "";
		}
	}
	
	private String getJSManagementDeviceSize() {
		if(_jsPanel != null) {
			return _jsPanel.getManagementDeviceSize();
		} else {
			return "";
		}
	}
	
	private String getJSManagementDatabaseSize() {
		if(_jsPanel != null) {
			return _jsPanel.getManagementDatabaseSize();
		} else {
			return "";
		}
	}
		
	/**
	 * Text-server values come from _eftsPanel and fill indices 26–33.
	 */
	private String getTextName() {
		if(_eftsPanel != null) {
			return _eftsPanel.getServerName();
		} else {
			return "";
		}
	}	

	
	private String getTextPort() {
		if(_eftsPanel != null) {
			return _eftsPanel.getPortNumber();
		} else {
			return "";
		}
	}
	
	private String getTextHost() {
		if(_eftsPanel != null) {
			return _eftsPanel.getHostName();
		} else {
			return "";
		}
	}

	private String getTextErrorLog() {
		if(_eftsPanel != null) {
			return _eftsPanel.getErrorLog();
		} else {
			return "";
		}
	}
	
	private String getTextCollectionDir() {
		if(_eftsPanel != null) {
			return _eftsPanel.getTextCollectionDirectory();
		} else {
			return "";
		}
	}

	private String getTextDefaultDb() {
		if(_eftsPanel != null) {
			return _eftsPanel.getTextDefaultDatabase();
		} else {
			return "";
		}
	}
	
	private String getTextMinSession() {
		if(_eftsPanel != null) {
			return _eftsPanel.getTextMinimumSession();
		} else {
			return "";
		}
	}
	
	private String getTextMaxSession() {
		if(_eftsPanel != null) {
			return _eftsPanel.getTextMaximumSession();
		} else {
			return "";
		}
	}
	
	/**
	 * Web-service values fill indices 34–42.
	 */
	private String getSybaseWs() {
		if (_wsPanel != null) {
			return _wsPanel.getSybaseWs();
		} else {
			return "";
		}
	}
	
	private String getWsProducerHTTPPort() {
		if (_wsPanel != null) {
			return _wsPanel.getProducerHttpPortNumber();
		} else {
			return "";
		}
	}
	
	private String getWsProducerHTTPSPort() {
		if (_wsPanel != null) {
			return _wsPanel.getProducerHttpsPortNumber();
		} else {
			return "";
		}
	}
	
	private String getWsProducerHostName() {
		if (_wsPanel != null) {
			return _wsPanel.getProducerHostName();
		} else {
			return "";
		}
	}
	
	private String getWsCertificatePassword() {
		if (_wsPanel != null) {
			return _wsPanel.getCertificatePassword();
		} else {
			return "";
		}
	}

	private String getWsKeystorePassword() {
		if (_wsPanel != null) {
			return _wsPanel.getKeystorePassword();
		} else {
			return "";
		}
	}
	
	/**
	 * Unlike sybase, this path is normalized to '/' for every server type. If normalization fails,
	 * the error is logged and "" is returned, so the slot is still filled.
	 */
	private String getWsProducerLogFile() {
		try {
			if (_wsPanel != null) {
				return fs.normalizeFileName(_wsPanel.getProducerLogFile(),'/');
			} else {
				return "";
			}
		} catch (ServiceException se) {
			logEvent(this, "err", se);
			return "";
		}
	}
	
	private String getWsConsumerPort() {
		if (_wsPanel != null) {
			return _wsPanel.getConsumerPortNumber();
		} else {
			return "";
		}
	}
	
	/**
	 * Same normalization and failure handling as the producer log file.
	 */
	private String getWsConsumerLogFile() {
		try {
			if (_wsPanel != null) {
				return fs.normalizeFileName(_wsPanel.getConsumerLogFile(),'/');
			} else {
				return "";
			}
		} catch (ServiceException se) {
			logEvent(this, "err", se);
			return "";
		}
	}
	
	/**
	 * The value may contain $P(...) variables, which are resolved only when execute writes the
	 * file.
	 */
	public void setResourceFile(String resf) {
		resourceFile = resf;
	}
	
	public String getResourceFile() {
		return resourceFile;
	}
	
	/**
	 * Compared with equals against SERVER_TYPES, case-sensitively. A value not in that list
	 * matches no template branch.
	 */
	public void setServerType(String type) {
		serverType = type;
	}
	
	public String getServerType() {
		return serverType;
	}
	
	/**
	 * Static, so the captured panels are shared by every instance. A panel found in an earlier run
	 * stays set if a later tree walk does not find one.
	 */
	private static ConfigASEPanel _asePanel = null;
	private static ConfigBackupPanel _bsPanel = null;
	private static ConfigMonitorPanel _msPanel = null;
	private static ConfigXPPanel _xpPanel = null;
	private static ConfigJSPanel _jsPanel = null;
	private static ConfigTextPanel _eftsPanel = null;
	private static ConfigWSPanel _wsPanel = null;
	private ConfigServerInputPanel _configInputPanel = null;
	/**
	 * Computed once per instance by checking whether the lowercased os.name starts with "win".
	 */
	private boolean _isWindows = System.getProperty("os.name").toLowerCase().startsWith("win");

	private String serverType = SERVER_TYPES[0];
	/**
	 * Built at construction from the default type "ase", giving "$P(installLocation)/ase.rs".
	 * Calling setServerType later does not change it.
	 */
	private String resourceFile = "$P(installLocation)/" + serverType + ".rs";
	private String sybase = "";
	/**
	 * Null until execute fetches the service. Getters that use fs assume execute has already set
	 * it.
	 */
	FileService fs = null; 
	boolean isJSConfig = false;

	/**
	 * execute and the default serverType select types by index, so reordering this array changes
	 * which template each type gets; index 6 ("js") also controls isJSConfig.
	 */
	public static final String[] SERVER_TYPES = {"ase", "bsrv", "msrv", "xp", "txtsvr", "ws", "js"};	
}
