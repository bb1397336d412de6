/*
 * Decides whether the console executable in the previous install location can be replaced. It
 * copies the executable aside and then tries to delete the original, which the code expects to
 * fail while the console runs. The outcome is kept in readyToInstall as "yes" or "no". execute
 * sets that field, and other wizard beans read or change it through the getter and setter. On
 * success the copy is moved back to the original name; when the delete returns nonzero, the copy
 * is removed instead.
 */
package com.installshield.product.wizardbeans;

import com.installshield.util.Log;
import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.service.file.FileService;

public class CheckIfConsoleRunning extends WizardAction 
{
    private static final String productURL = "/product.xml";
    /**
     * Starts as "yes". execute sets it to "no" when the delete or the copy fails, and only the
     * exact string "no" triggers the final error log.
     */
    private String readyToInstall = "yes";
    
    public CheckIfConsoleRunning() 
    {
    }
    
    public void execute(WizardBeanEvent event) 
    {
        logEvent(this, Log.DBG, "Entered CheckIfConsoleRunning");

        // The previous install directory comes from another wizard bean's property, so that bean
        // must have run first. Both paths are built by plain concatenation with "/".
        String prevLocn = resolveString("$W(getInstInfo.prevInstallLocn)");
        String exePathSrc = prevLocn + "/TBSMConsole.exe"; 
        String exePathTarget = prevLocn + "/TBSMConsoleCopy.exe";
        
        try
        {
            FileService fileService = (FileService) getService(FileService.NAME);
            logEvent(this, Log.DBG, "About to copy exe: " +  exePathSrc + " to: " + exePathTarget);

            // Only a 0 result from the copy leads on to the delete test. Any other result skips it
            // and leaves readyToInstall as it was.
            if ( fileService.copyFile(exePathSrc, exePathTarget, true) == 0 )
            {
                //	now try to delete exePathSrc, if the console is running, this will fail
                logEvent(this, Log.DBG, "About to delete exe: " +  exePathSrc);
                try
                {
                    int deleteResult = fileService.deleteFile(exePathSrc);
                    if (deleteResult == 0)
                    {
                        // Moving the copy back restores the file under its original name, so a
                        // successful check leaves the directory as it was.
                        readyToInstall = "yes";
                        //	we succeeded so move exePathTarget -> exePathSrc (rename)
                        fileService.moveFile(exePathTarget, exePathSrc, true);
                    }
                    else
                    {
                        // A nonzero delete result means the original is still in place, so the
                        // spare copy is removed rather than left behind.
                        readyToInstall = "no";
                        logEvent(this, Log.DBG, "Delete failed");
                        logEvent(this, Log.DBG, "About to delete copy of exe: " + exePathTarget);

                        fileService.deleteFile(exePathTarget);
                    }
                }
                catch (Exception e1)
                {
                    // An exception from the delete, the move or the cleanup delete is treated the
                    // same as a failed delete.
                    readyToInstall = "no";
                    logEvent(this, Log.ERROR, "Couldn't delete console file");
                    logEvent(this, Log.ERROR, "Exception: " + e1);
                    logEvent(this, Log.ERROR, "***** CONSOLE IS ALREADY RUNNING AND CANNOT BE UPDATED *****");
                }
            }
        }
        catch (Exception e)
        {
            // Reached only when getting the service or copying throws, because the inner catch
            // takes every exception from the steps after the copy.
            readyToInstall = "no";
            logEvent(this, Log.ERROR, "Couldn't copy console file");
            logEvent(this, Log.ERROR, "Exception: " + e);
        }
        
        if (readyToInstall.equals("no") )
            logEvent(this, Log.ERROR, "** INSTALLATION FAILED DUE TO RUNNING CONSOLE OR PREVIOUS ERROR **");
        logEvent(this, Log.DBG, "Leaving CheckIfConsoleRunning");
    }
    /**
     * Returns "yes" or "no" as left by the last execute, or whatever a caller set.
     */
    public String getReadyToInstall()
    {
        return readyToInstall;
    }
    
    public void setReadyToInstall(String readyToInstall)
    {
        this.readyToInstall=readyToInstall;
    }
    
}
