/*
 * Adds Windows behaviour on top of the pure-Java system utility service: native OS queries and
 * startup commands, native delete-after-exit, and environment variables that persist.
 * getEnvVarManager picks a manager by OS, creating it on first use and caching it: NT/2K system or
 * user scope, ME, or else the autoexec.bat file. Each write, delete, prepend or append goes first
 * to that manager and then to a process-level manager, and a write through the autoexec manager
 * marks a reboot as required. cleanup() makes the cached managers' changes persistent.
 * initialized() loads the JNI library and extracts a cleanup executable to a temp file, and
 * deleteFilesAfterExit later passes that file's path to native code.
 */
package com.installshield.wizard.platform.win32;

import com.installshield.util.FileUtils;
import com.installshield.util.LocalizedStringResolver;
import com.installshield.util.LockedFilesHandler;
import com.installshield.wizard.platform.common.environment.EnvironmentVariableManager;
import com.installshield.wizard.platform.win32.environment.AutoexecEnvironmentVariableManager;
import com.installshield.wizard.platform.win32.environment.ProcessEnvironmentVariableManager;
import com.installshield.wizard.platform.win32.environment.WinMEEnvironmentVariableManager;
import com.installshield.wizard.platform.win32.environment.WinNTEnvironmentVariableManager;
import com.installshield.wizard.platform.win32.environment.WindowsEnvironment;
import com.installshield.wizard.service.ServiceBuilderSupport;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.system.PureJavaSystemUtilServiceImpl;
import com.installshield.wizard.service.system.SystemUtilServiceImplementor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;

public class Win32SystemUtilServiceImpl extends PureJavaSystemUtilServiceImpl implements SystemUtilServiceImplementor, LockedFilesHandler {
    /**
     * One NT manager is cached for each scope, user here and system below, and each is created on
     * its first request.
     */
    private WinNTEnvironmentVariableManager ntUserEnvVarManager;
	private WinNTEnvironmentVariableManager ntSystemEnvVarManager;
    private WinMEEnvironmentVariableManager meEnvVarManager;
    /**
     * Static, so every instance in the JVM shares the one autoexec.bat manager.
     */
    private static AutoexecEnvironmentVariableManager autoexecEnvVarManager;
    /**
     * Static like the manager itself, so cleanup persists autoexec.bat at most once per JVM,
     * however many instances call it.
     */
    private static boolean autoexecCleanedUp = false;
    /**
     * Created at the start of getEnvVarManager, which every environment-changing method calls
     * before it touches this field, so the field is non-null by the time those methods reach it.
     */
    private ProcessEnvironmentVariableManager processEnvVarManager;
	
    /**
     * Empty until initialized() writes the cleanup executable; its path is then passed to the
     * native delete-after-exit call.
     */
    String cleanupEXE="";
	public static final String PLATFORM_ID="win32ppk";
    
	public native String getBootDirectory();
	public native String getOSServiceLevel() throws ServiceException;
	public native void addSystemStartupCommand(String command) throws ServiceException;
	public native void removeSystemStartupCommand(String command) throws ServiceException;
	public native Enumeration systemStartupCommands() throws ServiceException;
	public native boolean isWinNTor2K();
	public native boolean isWinME();

    /**
     * Joins the boot directory, with a separator ensured by FileUtils.appendSeparator, and
     * "autoexec.bat".
     */
    private String getAutoexec() {
        return new StringBuffer(String.valueOf(FileUtils.appendSeparator(getBootDirectory()))).append("autoexec.bat").toString();
    }
    
    /**
     * Returns a non-null manager or throws: every branch either reuses a cached manager or
     * creates, initializes and caches a new one. The native OS checks run again on every call, and
     * on ME and older systems the scope argument is ignored. An IOException from initialize() is
     * wrapped in a ServiceException.
     */
    private EnvironmentVariableManager getEnvVarManager(int scope) throws ServiceException {
        EnvironmentVariableManager themgr = null;
        
		// Created before any OS-specific initialize, so it exists even when that step throws.
		if (processEnvVarManager == null) processEnvVarManager = new ProcessEnvironmentVariableManager();

        try {
			if (isWinNTor2K()) {
				// scope 1 is the system-wide environment, anything else the user's
				if (scope == 1) {
					// The field is assigned only once initialize() has run, so a manager whose
					// initialize threw is made and initialized again on the next call.
					if (ntSystemEnvVarManager == null) {
						WinNTEnvironmentVariableManager mgr = new WinNTEnvironmentVariableManager(true);
						mgr.initialize();
						ntSystemEnvVarManager = mgr;
					}
					themgr = ntSystemEnvVarManager;					
				}
				else {
					if (ntUserEnvVarManager == null) {
						WinNTEnvironmentVariableManager mgr = new WinNTEnvironmentVariableManager(false);
						mgr.initialize();
						ntUserEnvVarManager = mgr;
					}
					themgr = ntUserEnvVarManager;
				}
			}
            else if (isWinME()) {
                if (meEnvVarManager == null) {
                    WinMEEnvironmentVariableManager mgr = new WinMEEnvironmentVariableManager(this,getBootDirectory());
                    mgr.initialize();
                    meEnvVarManager = mgr;
                }
                themgr = meEnvVarManager;
            }
            else {
                // The static field is tested, so only the first instance to need it creates and
                // initializes the autoexec manager.
                if (autoexecEnvVarManager == null) {
                    AutoexecEnvironmentVariableManager mgr = new AutoexecEnvironmentVariableManager(this,getAutoexec());
                    mgr.initialize();
                    autoexecEnvVarManager = mgr;
                }
                themgr = autoexecEnvVarManager;
            }
        }
        catch(IOException e) {
            throw new ServiceException(e);
        }
        
        return themgr;
    }
    
	/**
	 * Receives the files and directories queued for deletion, the reboot flag and the path of the
	 * extracted cleanup executable.
	 */
	private native void nativeDeleteFilesAfterExit(Enumeration filesToDelete, Enumeration recurseDirsToDelete, boolean reboot, String winCleanupUtil) throws ServiceException;

    /**
     * The superclass runs first, then the same queued entries go to native code, and afterwards
     * each entry is removed from the queues. If the native call throws, the exception is printed
     * and the entries stay queued.
     */
    protected void deleteFilesAfterExit() {
		super.deleteFilesAfterExit();
		try {		
	        nativeDeleteFilesAfterExit(filesToDeleteOnExit(), directoriesToRecursivelyDeleteOnExit(),
 	        getRebootOnExit(),cleanupEXE);
			// forget the entries that were handed to the native cleanup
			Enumeration elements=filesToDeleteOnExit();
			while(elements.hasMoreElements()){super.removeFileToDeleteOnExit((String)elements.nextElement());} 
			elements=directoriesToRecursivelyDeleteOnExit();		
			while(elements.hasMoreElements()){super.removeDirectoryToRecursivelyDeleteOnExit((String)elements.nextElement());} 
			
		} catch(Exception e) {e.printStackTrace();}
    }
    
    /**
     * Same rule as the registry service: 5 when compatible, 0 otherwise or when the check throws.
     */
    public int getSystemCompatibility() {
		int systemCompatibility = 0;
		try {
			if (Win32Platform.isCompatibleWith(1, 1)) {
				systemCompatibility = 5;
			}
        }
        catch(Exception e) {
        	e.printStackTrace();
        }
        return systemCompatibility;
    }
    
	/**
	 * Puts the environment managers, the native library and the cleanup program into the
	 * installer.
	 */
	public void build(ServiceBuilderSupport support) {
		// super.build runs first, then the environment manager package, the JNI library and the
		// cleanup executable resource are added; an IOException is only logged.
		super.build(support);
		try {
			support.putPackage("com.installshield.wizard.platform.win32.environment");
			Win32Utils.putResources(support, new String[] { Win32Utils.getJNIDLLResourceName(), Win32Utils.getPlatformCleanupResource() });
		}
		catch (IOException e) {
			support.logEvent(this, "err", e);
		}
	}

	/**
	 * The locked-files handler is registered before the DLL load, so it is in place even if
	 * loading fails. If loadDLL throws, writeNativeCleanupEXE never runs and cleanupEXE stays
	 * empty.
	 */
	protected void initialized() {
        super.initialized();
		/*
		 * we've been initialized.  Let's register ourselves with the FileUtils for later use.
		 */
		FileUtils.setLockedFilesHandler(this);
        /*
         * load the JNI dll
         */
        try {
            Win32Utils.loadDLL(getResource(Win32Utils.getJNIDLLResourceName()), Win32Utils.getJNIDLLName()); 
			cleanupEXE=writeNativeCleanupEXE();
			FileUtils.clearTempFile(cleanupEXE);
            }
        catch(Exception e) {
            System.out.println(LocalizedStringResolver.resolve("com.installshield.wizard.platform.win32.i18n.Win32Resources", "serviceCannotLoadJniDll", new String[] { "systemUtilService", Win32Utils.getJNIDLLName() }));
            e.printStackTrace();
        }
	}

    /**
     * Reads through the scope's manager rather than the process environment, so it reflects stored
     * values; getEnvironmentVariable below reads the process environment instead.
     */
    public String getRawEnvironmentVariable(String name,int scope) throws ServiceException {
        verifyVariableName(name);
        
        String val;
        
        EnvironmentVariableManager themgr = getEnvVarManager(scope);
        
        if (themgr != null) {
            val = themgr.getVariable(name);
        }
        else {
            val = null;
        }
        
        return val;
    }

    public String getEnvironmentVariable(String name) throws ServiceException {
		return WindowsEnvironment.getProcessEnvironmentVariable(name);
    }
    
    /**
     * The default scope is 2; on NT/2K any scope other than 1 selects the user manager, so this
     * writes the user environment there, while on other systems the scope has no effect.
     */
    public void setEnvironmentVariable(String name,String value) throws ServiceException { setEnvironmentVariable(name, value, 2); }

    /**
     * The order of steps is: the persistent manager, then the reboot check, then the same change
     * mirrored into the process-level manager.
     */
    public void setEnvironmentVariable(String name,String value,int scope) throws ServiceException {
        verifyVariableName(name);

        EnvironmentVariableManager themgr = getEnvVarManager(scope);
		
		themgr.setVariable(name, value);
        
        verifyRebootForEnvironment(themgr);
        
        processEnvVarManager.setVariable(name, value);
    }

    /**
     * Uses the same default scope 2 as setEnvironmentVariable, which is the user environment on
     * NT/2K.
     */
    public void deleteEnvironmentVariable(String name) throws ServiceException { deleteEnvironmentVariable(name, 2); }
    
    public void deleteEnvironmentVariable(String name, int scope) throws ServiceException {
        verifyVariableName(name);
        
        EnvironmentVariableManager themgr = getEnvVarManager(scope);

		if (themgr != null) {
			themgr.deleteVariable(name);
        }
        
        verifyRebootForEnvironment(themgr);
        
        processEnvVarManager.deleteVariable(name);
    }
    
    /**
     * Follows the same pattern as set; the separator is passed through to both managers.
     */
    public void prependEnvironmentVariable(String name,String valToPrepend,String separator,int scope) throws ServiceException {
        verifyVariableName(name);

        EnvironmentVariableManager themgr = getEnvVarManager(scope);
        
        if (themgr != null) {
            themgr.prependVariable(name, valToPrepend,separator);
        }
        
        verifyRebootForEnvironment(themgr);
        
        processEnvVarManager.prependVariable(name, valToPrepend,separator);
    }
    
    public void appendEnvironmentVariable(String name,String valToAppend,String separator,int scope) throws ServiceException {
        verifyVariableName(name);
        
        EnvironmentVariableManager themgr = getEnvVarManager(scope);
        
        if (themgr != null) {
            themgr.appendVariable(name, valToAppend,separator);
        }
        
        verifyRebootForEnvironment(themgr);
        
        processEnvVarManager.appendVariable(name, valToAppend,separator);
    }
    
    /**
     * Reverses a prepend in both managers, using the same separator rule as
     * prependEnvironmentVariable.
     */
    public void unPrependEnvironmentVariable(String name,String valToUnprepend,String separator,int scope) throws ServiceException {
        verifyVariableName(name);
        
        EnvironmentVariableManager themgr = getEnvVarManager(scope);
        
        if (themgr != null) {
            themgr.unPrependVariable(name, valToUnprepend,separator);
        }
        
        verifyRebootForEnvironment(themgr);
        
        processEnvVarManager.unPrependVariable(name, valToUnprepend,separator);
    }
    
    public void unAppendEnvironmentVariable(String name,String valToUnappend,String separator,int scope) throws ServiceException {
        verifyVariableName(name);
        
        EnvironmentVariableManager themgr = getEnvVarManager(scope);
        
        if (themgr != null) {
            themgr.unAppendVariable(name, valToUnappend,separator);
        }
        
        verifyRebootForEnvironment(themgr);
        
        processEnvVarManager.unAppendVariable(name, valToUnappend,separator);
    }
    
    /**
     * Persists every manager cached on this instance. The autoexec flag is set to true even when
     * no autoexec manager exists yet, so after the first cleanup in the JVM no later call persists
     * autoexec.bat. An IOException becomes a ServiceException.
     */
    public void cleanup() throws ServiceException {
        try {
            if (ntUserEnvVarManager != null)
                ntUserEnvVarManager.makeUpdatePersistent();
            
            if (ntSystemEnvVarManager != null)
                ntSystemEnvVarManager.makeUpdatePersistent();
            
            if (meEnvVarManager != null)
                meEnvVarManager.makeUpdatePersistent();
            
            
            if (autoexecCleanedUp == false) {
                if (autoexecEnvVarManager != null)
                    autoexecEnvVarManager.makeUpdatePersistent();
                
                autoexecCleanedUp = true;
            }
        }
        catch(IOException e) {
            throw new ServiceException(e);
        }
    }
        
    /**
     * Only the autoexec.bat manager causes a reboot to be flagged.
     */
    private void verifyRebootForEnvironment(EnvironmentVariableManager themgr) throws ServiceException {
        if (themgr != null && themgr instanceof AutoexecEnvironmentVariableManager) {
            setRebootRequired(true);
        }
    }
    
    /**
     * A null or empty name throws ServiceException code 399 with a localized message; a name of
     * only spaces passes the check.
     */
    private void verifyVariableName(String name) throws ServiceException {
        if (name == null || name.length() == 0) {
            throw new ServiceException(399,LocalizedStringResolver.resolve("com.installshield.wizard.platform.win32.i18n.Win32Resources", "systemUtil.variableNameRequired"));
        }
    }
	protected String getPlatformIdImpl() {
		return PLATFORM_ID;
	}
	/**
	 * Tries new temp-directory file names until it finds one that does not exist, then copies the
	 * cleanup resource into that file. The field is assigned inside the loop, so it holds the
	 * chosen path even if the copy then fails. The nested finally blocks close the output stream
	 * and then the input stream even when the copy throws.
	 */
	private String writeNativeCleanupEXE() throws IOException{
		do{
			cleanupEXE=FileUtils.createFileName(FileUtils.getTempDir(),FileUtils.createTempFileName());
		}while(new File(cleanupEXE).exists());

		InputStream fromResource=getResource(Win32Utils.getPlatformCleanupResource()).openStream();
		try{
			FileOutputStream out=new FileOutputStream(cleanupEXE);
			try{
				FileUtils.copy(fromResource,out);
			}finally{
				out.close();
			}
		}finally{
			fromResource.close();
		}
		return cleanupEXE;
	}
	
}
