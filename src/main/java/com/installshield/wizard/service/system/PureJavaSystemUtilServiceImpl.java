package com.installshield.wizard.service.system;

import com.installshield.wizard.platform.common.environment.EnvironmentVariableManager;
import com.installshield.wizard.service.AbstractServiceImplementor;
import com.installshield.wizard.service.ServiceBuilderSupport;
import com.installshield.wizard.service.ServiceException;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The system util service for any system. Java cannot change a lasting environment, so the
 * variables are those of the installer process, at every level: read from it, changed here for
 * the rest of the run. The files and folders to delete on exit go when the Java VM ends.
 */
public class PureJavaSystemUtilServiceImpl extends AbstractServiceImplementor implements SystemUtilServiceImplementor {
	public static final String PLATFORM_ID = "pureJava";

	private Vector filesToDelete = new Vector();
	private Vector directoriesToDelete = new Vector();
	private boolean rebootRequired = false;
	private EnvironmentVariableManager environment = new EnvironmentVariableManager() {
		private Hashtable variables = new Hashtable(System.getenv());

		public String getVariable(String name) {
			return (String)variables.get(name);
		}

		public void setVariable(String name, String value) {
			variables.put(name, value);
		}

		public void deleteVariable(String name) {
			variables.remove(name);
		}
	};

	public PureJavaSystemUtilServiceImpl() {
	}

	/**
	 * Puts the package of the environment variable stores.
	 */
	public void build(ServiceBuilderSupport support) {
		try {
			support.putPackage("com.installshield.wizard.platform.common.environment");
		}
		catch (IOException e) {
			support.logEvent(this, "err", e);
		}
	}

	protected void initialized() {
		Runtime.getRuntime().addShutdownHook(new Thread() {
			public void run() {
				deleteFilesAfterExit();
			}
		});
	}

	public String getPlatformId() {
		return getPlatformIdImpl();
	}

	protected String getPlatformIdImpl() {
		return PLATFORM_ID;
	}

	public String getEnvironmentVariable(String name) throws ServiceException {
		return getRawEnvironmentVariable(name, 2);
	}

	public String getRawEnvironmentVariable(String name, int level) throws ServiceException {
		verifyVariableName(name);
		return environment.getVariable(name);
	}

	public void setEnvironmentVariable(String name, String value, int level) throws ServiceException {
		verifyVariableName(name);
		environment.setVariable(name, value);
	}

	public void deleteEnvironmentVariable(String name, int level) throws ServiceException {
		verifyVariableName(name);
		environment.deleteVariable(name);
	}

	public void prependEnvironmentVariable(String name, String value, String separator, int level) throws ServiceException {
		verifyVariableName(name);
		environment.prependVariable(name, value, separator);
	}

	public void appendEnvironmentVariable(String name, String value, String separator, int level) throws ServiceException {
		verifyVariableName(name);
		environment.appendVariable(name, value, separator);
	}

	public void unPrependEnvironmentVariable(String name, String value, String separator, int level) throws ServiceException {
		verifyVariableName(name);
		environment.unPrependVariable(name, value, separator);
	}

	public void unAppendEnvironmentVariable(String name, String value, String separator, int level) throws ServiceException {
		verifyVariableName(name);
		environment.unAppendVariable(name, value, separator);
	}

	private void verifyVariableName(String name) throws ServiceException {
		if (name == null || name.length() == 0)
			throw new ServiceException(399, "An environment variable name is required.");
	}

	/**
	 * An empty folder goes like a file, in turn with them.
	 */
	public void deleteFileOnExit(String name) throws ServiceException {
		filesToDelete.addElement(name);
	}

	public void deleteDirectoryOnExit(String dir, boolean recursive) throws ServiceException {
		if (recursive)
			directoriesToDelete.addElement(dir);
		else
			filesToDelete.addElement(dir);
	}

	/**
	 * A copy: the caller may remove entries while it walks them.
	 */
	protected Enumeration filesToDeleteOnExit() {
		return ((Vector)filesToDelete.clone()).elements();
	}

	protected Enumeration directoriesToRecursivelyDeleteOnExit() {
		return ((Vector)directoriesToDelete.clone()).elements();
	}

	protected void removeFileToDeleteOnExit(String name) {
		filesToDelete.removeElement(name);
	}

	protected void removeDirectoryToRecursivelyDeleteOnExit(String dir) {
		directoriesToDelete.removeElement(dir);
	}

	/**
	 * Runs as the VM ends: the files in the order given, then the folders with all they hold.
	 */
	protected void deleteFilesAfterExit() {
		for (Enumeration e = filesToDeleteOnExit(); e.hasMoreElements();)
			new File((String)e.nextElement()).delete();
		for (Enumeration e = directoriesToRecursivelyDeleteOnExit(); e.hasMoreElements();)
			deleteTree(new File((String)e.nextElement()));
	}

	private static void deleteTree(File f) {
		File[] children = Files.isSymbolicLink(f.toPath()) ? null : f.listFiles();
		for (int i = 0; children != null && i < children.length; i++)
			deleteTree(children[i]);
		f.delete();
	}

	/**
	 * A change was made that takes effect only after the system restarts.
	 */
	protected void setRebootRequired(boolean rebootRequired) {
		this.rebootRequired = rebootRequired;
	}

	public boolean getRebootOnExit() {
		return rebootRequired;
	}
}
