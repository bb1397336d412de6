package com.installshield.product.actions;

import com.installshield.archive.ArchiveBuilderSupport;
import com.installshield.product.ProductAction;
import com.installshield.product.ProductActionSupport;
import com.installshield.product.ProductBuilderSupport;
import com.installshield.product.ProductException;
import com.installshield.product.RequiredBytesTable;
import com.installshield.util.FileUtils;
import com.installshield.wizard.service.ServiceBuilderSupport;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.jvm.JVMService;
import com.installshield.wizard.service.system.SystemUtilService;

import java.io.File;
import java.util.Dictionary;
import java.util.Enumeration;
import java.util.Vector;

/**
 * A UninstallerLauncher represents an executable file that will be used
 * to launch the uninstaller Java program.
 */
public class UninstallerLauncher extends ProductAction {
	/**
	 * Default JVM arguments are %IF_EXISTS% macro expressions for the initial and maximum heap,
	 * left unresolved here. setJavaArguments replaces the whole string, and createLauncher passes
	 * it on unchanged.
	 */
	private String wizardArgs = "";
	private String[] additionalClassPaths = new String[0];
	private String[] systemProperties = new String[0];
	private String javaArgs = "%IF_EXISTS%(\"INIT_JAVA_HEAP\", \"@INIT_JAVA_HEAP@20m\") %IF_EXISTS%(\"MAX_JAVA_HEAP\", \"@MAX_JAVA_HEAP@60m\")";
	/**
	 * Stays null until install() resolves it. uninstall() and uninstallerLauncherExists() treat
	 * null as "nothing installed".
	 */
	private String installedFileName = null;
	/**
	 * UninstallerLauncher constructor.
	 */
	public UninstallerLauncher() {
		// product actions are inactive by default
		setActive(false);
	}
	/**
	 * Build the uninstaller launcher.
	 *
	 * @param support com.installshield.product.ProductBuilderSupport
	 */
	public void build(ProductBuilderSupport support) {
		// This launcher is only used for the build step, so its JVM id and title are fixed
		// strings. The launcher that is actually installed gets its real settings in
		// createLauncher().
		Launcher launcher = new Launcher(this);
		launcher.setJVMId("foo");
		launcher.setTitle("bar");

		// Copies every extended property, including the per-platform LauncherExtra entries that
		// getExtra() later searches, so the build sees the same platform data as install.
		Dictionary extendedProperties = getExtendedProperties();
		if (extendedProperties != null) { //merge from extended properties
			Enumeration e = extendedProperties.keys();
			while (e.hasMoreElements()) {
				Object key = e.nextElement();
				launcher.getExtendedProperties().put(key,extendedProperties.get(key));
			}
		}

		// The build launcher follows this action's active flag, which the constructor sets to
		// false.
		launcher.setActive(isActive());

		launcher.build(support);
		// Assumes support also implements ArchiveBuilderSupport and ServiceBuilderSupport. Any
		// exception while registering classes or services is logged and the build carries on.
		try {
			((ArchiveBuilderSupport)support).putClass(UninstallerLauncherBeanInfo.class.getName());
			((ArchiveBuilderSupport)support).putClass(Launcher.class.getName());
			((ServiceBuilderSupport)support).putRequiredService("jvmService");
			((ServiceBuilderSupport)support).putRequiredService("systemUtilService");
		} catch (Exception e) {
            		((ArchiveBuilderSupport)support).logEvent(this,"err",e);
        	}
	} 
	/**
	 * The class path is the additional paths in their given order, with the uninstaller archive
	 * always last, and every entry quoted. For example {a.jar} becomes {"a.jar", "<install
	 * location>/<archive name>"}.
	 */
	private Launcher createLauncher() {
		Launcher launcher = new Launcher(this);
		launcher.initialize(getServices());
		launcher.setTitle("InstallShield Wizard");

		// set the main class
		launcher.setMainClass("run");

		// set the main class arguments
		launcher.setMainClassArguments(getWizardArguments());

		// build the class path
		UninstallerArchive uninstallerArchive = getProductTree().getUninstallerArchive();
		String uninstallerArchivePath = FileUtils.createFileName(getProductTree().getInstallLocation(uninstallerArchive), uninstallerArchive.getArchiveName());

		// One extra slot is reserved for the uninstaller archive, so an empty additionalClassPaths
		// still yields a one-entry class path.
		String[] classPath = new String[additionalClassPaths.length+1];
		for (int i=0; i<additionalClassPaths.length; i++) {
			classPath[i] = formatClassPath(additionalClassPaths[i]);

		}
		classPath[classPath.length - 1] = formatClassPath(uninstallerArchivePath);

		launcher.setClassPath(classPath);

		// set the java arguments
		launcher.setJavaArguments(getJavaArguments());

		// set the JVM
		launcher.setJVMId(getProductTree().getUninstallerJVMResolution().getJVMId());

		// indicate to the launcher the type of launcher
		launcher.setLauncherPurpose((byte) 2);
		return launcher;
	}
	/**
	 * Builds a new array with the configured properties first, then five appended entries. The
	 * systemProperties field itself is not modified. Each appended value is the name returned by
	 * addISMPSystemPropertyMacro, not the macro text passed in.
	 */
	private String[] createLauncherSystemProperties(LauncherExtra extra) throws ProductException {
		String[] systemProperties = getSystemProperties();
		Vector newArgs = new Vector();
		for (int i=0; i<systemProperties.length; i++) {
			newArgs.addElement(systemProperties[i]);
		}
		// add JVM_FILE property
		String jvmFilePropertyName = extra.addISMPSystemPropertyMacro("JVM_FILE",
			"\"@JVM_FILE@\"");
		newArgs.addElement("is.jvm.file=" + jvmFilePropertyName);

		// add JVM_TEMP property
		String jvmTempPropertyName = extra.addISMPSystemPropertyMacro("JVM_TEMP",
			"\"@JVM_TEMP@\"");
		newArgs.addElement("is.jvm.temp=" + jvmTempPropertyName);

		// add JVM_HOME property
		String jvmHomePropertyName = extra.addISMPSystemPropertyMacro("JVM_HOME",
			"\"@JVM_HOME@\"");
		newArgs.addElement("is.jvm.home=" + jvmHomePropertyName);

		// add LAUNCHER_FILE property
		String launcherFilePropertyName = extra.addISMPSystemPropertyMacro("LAUNCHER_FILE",
			"\"%LAUNCHER_FILE%()\"");
		newArgs.addElement("is.launcher.file=" + launcherFilePropertyName);

		// add TEMP_DIR property
		String tempDirFilePropertyName = extra.addISMPSystemPropertyMacro("TEMP_DIR",
			"\"%TEMP_DIR%()\"");
		newArgs.addElement("temp.dir=" + tempDirFilePropertyName);

		// return new array
		String[] newSysProps = new String[newArgs.size()];
		newArgs.copyInto(newSysProps);
		return newSysProps;
	}
	/**
	 * Make sure that the given path is surrounded by quotes.
	 *
	 * @param path java.lang.String
	 * @return java.lang.String
	 */
	protected String formatClassPath(String path) {
		// A path already starting or ending with a quote is not quoted again on that side. For
		// example, a b becomes "a b", and "x becomes "x". A null path throws NullPointerException.
		String qpath = path;

		// add quote if needed
		if (!path.startsWith("\"")) { qpath = "\"" + qpath; }
		if (!path.endsWith("\"")) { qpath += "\""; }

		return qpath;
	}
	/**
	 * Get the array of additional classpaths.
	 *
	 * @return java.lang.String[]
	 */
	public String[] getAdditionalClassPaths() {
		return additionalClassPaths;
	}
	/**
	 * Get the launcher extra info for the given platform.
	 *
	 * @param platformId java.lang.String
	 * @return com.installshield.product.actions.LauncherExtra
	 */
	private LauncherExtra getExtra(String platformId) {
		// Returns the first LauncherExtra whose platform id matches. If several match, the
		// Dictionary's key order decides which one wins. Returns null when none matches or there
		// are no extended properties.
		LauncherExtra launcherExtra = null;

		Dictionary extendedProperties = getExtendedProperties();
		if (extendedProperties != null) {
			Enumeration e = extendedProperties.keys();
			while (e.hasMoreElements() && launcherExtra == null) {
				Object propValue = extendedProperties.get(e.nextElement());
				if (propValue != null &&
					propValue instanceof LauncherExtra &&
					platformId.equals(((LauncherExtra)propValue).getPlatformId())) {

					launcherExtra = (LauncherExtra)propValue;
				}
			}
		}
		return launcherExtra;
	}
	/**
	 * Get the name of the installed launcher file.
	 *
	 * @return java.lang.String
	 */
	public String getInstalledFileName() {
		return installedFileName;
	}
	/**
	 * Get the Java-specific arguments to be passed to the JVM when
	 * running the uninstaller.
	 *
	 * @return java.lang.String
	 */
	public String getJavaArguments() {
		return javaArgs;
	}
	/**
	 * @return RequiredBytesTable
	 */
	public RequiredBytesTable getRequiredBytes() throws ProductException {
		RequiredBytesTable table = new RequiredBytesTable();

		// Bytes are counted only when the launcher file is not already on disk. The table is also
		// empty when no LauncherExtra exists for the current platform.
		if (!uninstallerLauncherExists()) {
			try {
				JVMService jvmService = (JVMService)getService("jvmService");

				LauncherExtra launcherExtra =
					getExtra(jvmService.getPlatformId());

				if (launcherExtra != null) {
					String launcherPath =
						FileUtils.createFileName(
							getProductTree().getInstallLocation(
								getProductTree().getUninstallerArchive()),
							resolveString(launcherExtra.getFileName()));

					Launcher launcher = createLauncher();

					table.addBytes(launcher.getRequiredBytes(launcherExtra, launcherPath));
				}
			} catch (ServiceException se) {
				throw new ProductException(se);
			}
		}
		return table;
	}
	/**
	 * Get the system properties that have been specified for the JVM
	 * when running the uninstaller.
	 *
	 * @return String[]
	 */
	public String[] getSystemProperties() {
		return systemProperties;
	}
	/**
	 * Get the arguments to the Wizard class.
	 */
	public String getWizardArguments() {
		return wizardArgs;
	}
	/**
	 * @param support com.installshield.product.ProductActionSupport
	 */
	public void install(ProductActionSupport support) throws ProductException {
		try {
			// On a platform with no matching LauncherExtra, nothing is installed and
			// installedFileName keeps its previous value.
			JVMService jvmService = (JVMService)getService("jvmService");
			LauncherExtra launcherExtra =
				getExtra(jvmService.getPlatformId());

			if (launcherExtra != null) {
				// build a launcher object
				Launcher launcher = createLauncher();

				// figure out where this file should go
				installedFileName =
					FileUtils.createFileName(
						getProductTree().getInstallLocation(
							getProductTree().getUninstallerArchive()),
						resolveString(launcherExtra.getFileName()));

				// add a few otherwise unknown macros for launcher usage
				String[] newArgs = createLauncherSystemProperties(launcherExtra);
				// The appended properties are built per install, so the configured
				// systemProperties stay free of them across repeated installs.
				launcher.setSystemProperties(newArgs);

				// pass to launcher for install
				launcher.install(launcherExtra, installedFileName, support);
			}
		} catch (ProductException pe) {
			// ProductException is rethrown as is to avoid wrapping it twice. Every other failure
			// is logged and then wrapped.
			throw pe;
		} catch (Exception e) {
			logEvent(this, "err", e);
			throw new ProductException(e);
		}
	}
	/**
	 * Set the array of additional classpaths.
	 *
	 * @param additionalClassPaths java.lang.String[]
	 */
	public void setAdditionalClassPaths(String[] additionalClassPaths) {
		// Null becomes an empty array, so createLauncher can always read its length.
		if (additionalClassPaths == null) {
			additionalClassPaths = new String[0];
		}
		this.additionalClassPaths = additionalClassPaths;
	}
	/**
	 * Set the name of the launcher that will be installed.
	 *
	 * @param newFileName java.lang.String
	 */
	public void setInstalledFileName(String newFileName) {
		installedFileName = newFileName;
	}
	/**
	 * Set the Java-specific arguments to be passed to the JVM when
	 * running the uninstaller.
	 *
	 * @param newJavaArgs java.lang.String
	 */
	public void setJavaArguments(String newJavaArgs) {
		javaArgs = newJavaArgs;
	}
	/**
	 * Set the system properties to be used while running the uninstaller.
	 *
	 * @param newSystemProperties String[]
	 */
	public void setSystemProperties(String[] newSystemProperties) {
		systemProperties = newSystemProperties;
	}
	/**
	 * Set the arguments to the Wizard class.
	 *
	 * @param newWizardArgs java.lang.String
	 */
	public void setWizardArguments(String newWizardArgs) {
		wizardArgs = newWizardArgs;
	}
	/**
	 * Returns a string that describes this Product Action.
	 *
	 * @return java.lang.String
	 */
	public String toString() {
		return "Product Uninstaller Launcher";
	}
	/**
	 * This method is responsible for removing all effects of an <CODE>install()</CODE>.
	 *
	 * @param support com.installshield.product.ProductActionSupport
	 */
	public void uninstall(ProductActionSupport support) {
		try {
			// A null or blank name means nothing was installed. Deletion is only scheduled for JVM
			// exit, not done now, and a service failure is logged rather than failing the
			// uninstall.
			if (installedFileName != null && installedFileName.trim().length() > 0) {
				((SystemUtilService)getService("systemUtilService")).deleteFileOnExit(installedFileName);
			}
		} catch (ServiceException se) {
			support.logEvent(this,"err", se);
		}
	}
	/**
	 * Check to see if the installed uninstaller launcher file exists.
	 */
	public boolean uninstallerLauncherExists() {
		// Null means install() never resolved a file name, and is reported as not existing.
		if (installedFileName != null) {
			return (new File(installedFileName)).exists();
		}
		else {
			return false;
		}
	}
}
