/*
 * Extends the Files product action so that on a Windows target each file it writes is registered
 * as a self-registering DLL through the system utility service, and each file about to be
 * overwritten or deleted is unregistered first. The superclass drives the file work, and the
 * overridden hooks route each file name to registerFile or unregisterFile. Two fields carry state
 * across one pass: runtimeErrors gathers every registration failure so that install, replace or
 * uninstall logs a single summary warning, and deferRegistration, once a file move is deferred,
 * makes every later registration call deferred as well. On a non-Windows target the three entry
 * points return at once and do nothing.
 */
package com.installshield.wizard.platform.win32;

import com.installshield.archive.index.ArchiveIndexAccessor;
import com.installshield.product.ProductAction;
import com.installshield.product.ProductActionSupport;
import com.installshield.product.ProductBuilderSupport;
import com.installshield.product.ProductException;
import com.installshield.product.actions.Files;
import com.installshield.util.LocalizedStringResolver;
import com.installshield.wizard.service.MutableOperationState;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.file.FileService;
import com.installshield.wizard.service.system.SystemUtilService;

import java.io.File;
import java.io.IOException;
import java.util.Dictionary;

public class Win32SelfRegisteringFiles2 extends Files {
    /**
     * Set only by moveFileWithFileService and never cleared here, so once true it holds for the
     * rest of this instance's life and is passed to every register and unregister call.
     */
    private boolean deferRegistration = false;
    /**
     * Reset at the start of install, replace and uninstall, and set by any failed register or
     * unregister, so it covers exactly one pass.
     */
    private boolean runtimeErrors = false;
    
    /**
     * Packs the Files class and Win32Platform and declares systemUtilService as required, since
     * registration looks that service up on the target. If either putClass throws, super.build is
     * skipped and the IOException is only logged.
     */
    public void build(ProductBuilderSupport support) {
        try {
            support.putClass("com.installshield.product.actions.Files");

			support.putClass(Win32Platform.class.getName());
			support.putRequiredService("systemUtilService");

			super.build(support);
        }
        catch(IOException e) {
            logEvent(this,"err",e);
        }

    }
    
    /**
     * Adds a "win32ppk" key with an empty value to the categories the superclass builds.
     */
    public Dictionary buildCategories() {
		Dictionary dictionary = super.buildCategories();
		dictionary.put("win32ppk","");
		return dictionary;
	}

    /**
     * The file is unregistered while it still exists, before the uninstall removes it.
     */
    protected void deletingFileDuringUninstall(String fileName) { unregisterFile(fileName); }

    public void install(ProductActionSupport support) throws ProductException {
		if (!Win32Platform.targetIsWindowsMachine()) return;

        // Cleared before super.install so that errors from an earlier pass are not reported again.
        runtimeErrors = false;
        super.install(support);
        if (runtimeErrors) {
        	support.logEvent(this,"wrn",LocalizedStringResolver.resolve("com.installshield.wizard.platform.win32.i18n.Win32Resources", "Win32SelfRegisteringFiles.installError",new String[] { getBeanId() }));
		}
    }
	
	/**
	 * Replaces the superclass move with a single FileService.moveFile call into the archive index
	 * file's absolute path. failureState, accessor, fileIndex and support are not used here, and
	 * any result other than 1 leaves deferRegistration unchanged.
	 */
	protected void moveFileWithFileService(String fileName,
										   File archiveIndexFile,
										   MutableOperationState failureState,
										   FileService service,
										   ArchiveIndexAccessor accessor,
										   int fileIndex,
										   ProductActionSupport support) throws IOException, ServiceException {
		int result = service.moveFile(fileName, archiveIndexFile.getAbsolutePath(), true);
		
		// a result of 1 means the move was deferred, so registration must be deferred too
		if (result == 1) {
			deferRegistration = true;
		}
	}

    /**
     * The old copy is unregistered before the new one overwrites it.
     */
    protected void overwritingFileDuringInstall(String fileName,int index,ArchiveIndexAccessor accessor,int i,ProductActionSupport support) {
        unregisterFile(fileName);
    }    

    protected void overwritingFileDuringReplace(String fileName,int index,ArchiveIndexAccessor accessor,int i,ProductActionSupport support) {
        unregisterFile(fileName);
    }
    
    /**
     * Looks up systemUtilService on every call. A non-zero result from Win32Utils.registerDLL sets
     * runtimeErrors and logs a warning with the file name and the code. Any exception, including a
     * failed cast, is logged as a warning and never rethrown, so one bad file does not stop the
     * rest of the action.
     */
    private void registerFile(String fileName) {
        try {
            SystemUtilService sus = (SystemUtilService)getService("systemUtilService");
            int result = Win32Utils.registerDLL(sus, fileName, deferRegistration);
            if (result != 0) {
            	runtimeErrors = true;
            	logEvent(
            		this, 
            		"wrn", 
            		LocalizedStringResolver.resolve(
            			"com.installshield.wizard.platform.win32.i18n.Win32Resources", 
            			"Win32SelfRegisteringFiles.errorRegistering", 
            				new String[] { 
            					fileName, 
            					new Integer(result).toString() }));
            } 
		}
        catch(Exception e){
        	logEvent(this, "wrn", e);
        	runtimeErrors = true;
        }
    }
    
    /**
     * Follows the same pattern as install: a pass on Windows only, a reset flag, and a summary
     * warning under the installError key.
     */
    public void replace(ProductAction replacedAction, ProductActionSupport support) throws ProductException {
		if (!Win32Platform.targetIsWindowsMachine()) return;
        
        runtimeErrors = false;
        super.replace(replacedAction,support);
        if (runtimeErrors) {
            support.logEvent(this,"wrn",LocalizedStringResolver.resolve("com.installshield.wizard.platform.win32.i18n.Win32Resources", "Win32SelfRegisteringFiles.installError",new String[] { getBeanId() }));
        }
    }
    
    /**
     * Same as install, but the summary warning uses the uninstallError key.
     */
    public void uninstall(ProductActionSupport support) throws ProductException {
		if (!Win32Platform.targetIsWindowsMachine()) return;
        
        runtimeErrors = false;
        super.uninstall(support);
        if (runtimeErrors) {
            support.logEvent(this,"wrn",LocalizedStringResolver.resolve("com.installshield.wizard.platform.win32.i18n.Win32Resources", "Win32SelfRegisteringFiles.uninstallError",new String[] { getBeanId() }));
        }
    }    
    
    /**
     * Mirror of registerFile that calls Win32Utils.unregisterDLL and logs under
     * errorUnregistering; it also never throws.
     */
    private void unregisterFile(String fileName) {
        try {
            SystemUtilService sus = (SystemUtilService)getService("systemUtilService");
            int result = Win32Utils.unregisterDLL(sus, fileName, deferRegistration);
            if (result != 0) {
            	runtimeErrors = true;
            	logEvent(
            		this, 
            		"wrn", 
            		LocalizedStringResolver.resolve(
            			"com.installshield.wizard.platform.win32.i18n.Win32Resources", 
            			"Win32SelfRegisteringFiles.errorUnregistering", 
            				new String[] { 
            					fileName, 
            					new Integer(result).toString() }));
            } 
		}
        catch(Exception e){
        	logEvent(this, "wrn", e);
        	runtimeErrors = true;
        }
    }    
    
    /**
     * Registration happens only after the file has been fully written.
     */
    protected void wroteFileDuringInstall(String fileName, boolean forceThreads) { registerFile(fileName); }

    protected void wroteFileDuringReplace(String fileName, boolean forceThreads) { registerFile(fileName); }    
    
}
