package com.installshield.product.actions;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * The part of a launcher that holds for one platform, kept among the extended properties of the
 * bean that makes the launcher: the id of the platform (as jvmService names it) and the name of
 * the launcher file. Here the launcher is a shell script, or one filled into the platform's
 * launcher program; its macros are variables the script sets before it starts the VM.
 */
public class LauncherExtra {
	private String platformId = "";
	private String fileName = "";
	private Hashtable macros = new Hashtable();

	public String getPlatformId() {
		return getPlatformIdImpl();
	}

	protected String getPlatformIdImpl() {
		return platformId;
	}

	public void setPlatformId(String platformId) {
		this.platformId = platformId;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	/**
	 * The installer's resource that the launcher is made from: a shell script whose line
	 * "@COMMAND@" the launcher's variables and java command replace. None here: the launcher is
	 * that script alone.
	 */
	protected String getPlatformLauncherResource() {
		return null;
	}

	/**
	 * Has the launcher set the variable name to the macro's value ("@X@" a value the launcher
	 * knows, "%LAUNCHER_FILE%()" its own file, "%TEMP_DIR%()" the temp folder) as it starts;
	 * returns what stands for that value on the VM's command line.
	 */
	public String addISMPSystemPropertyMacro(String name, String macro) {
		macros.put(name, macro);
		return "\"$" + name + "\"";
	}

	Enumeration macroNames() {
		return macros.keys();
	}

	String getMacro(String name) {
		return (String)macros.get(name);
	}
}
