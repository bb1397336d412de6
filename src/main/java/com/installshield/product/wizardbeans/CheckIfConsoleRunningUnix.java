/*
 * Decides on Unix-like systems whether installation may go ahead, leaving "yes" or "no" in
 * readyToInstall for other beans to read. It runs three checks in order, each only while the
 * result is still "yes". The first reads the install location from the product bean. The second
 * refuses some silent in-place upgrades on AIX and Solaris. The third scans the output of ps -a
 * for a line containing TBSMCons. An exception in the first or third check also sets "no".
 */
package com.installshield.product.wizardbeans;

import com.installshield.product.service.product.ProductService;
import com.installshield.util.Log;
import com.installshield.util.Platform;
import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.service.file.FileService;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.Vector;

public class CheckIfConsoleRunningUnix extends WizardAction 
{
    
    private static final String productURL = "/product.xml";
    /**
     * Holds "yes" or "no". It is reset to "yes" at the start of each execute, so an earlier result
     * does not carry over.
     */
    private String readyToInstall = "yes";
    
    public CheckIfConsoleRunningUnix() 
    {
    }
    
    public void execute(WizardBeanEvent event) 
    {
        logEvent(this, Log.DBG, "Entered CheckIfConsoleRunningUnix");   
        
        readyToInstall = "yes";
        // This value is replaced by the product bean's installLocation when that lookup works. If
        // the lookup throws, readyToInstall is already "no", so the later checks that would use it
        // are skipped.
        String installLocation = resolveString("$W(getInstInfo.prevInstallLocn)");
        
        try
        {
            ProductService productService = (ProductService)getService(ProductService.NAME);
            installLocation = (String)  productService.getProductBeanProperty(productURL,"bean13", "installLocation");
            logEvent(this, Log.DBG, "installLocation: " + installLocation);
        }
        catch (Exception e1)
        {
            readyToInstall = "no";
            logEvent(this, Log.ERROR, "Couldn't get installation location");
            logEvent(this, Log.ERROR, "Exception: " + e1);
        }
        
        // Do checks for silent install 
        if (readyToInstall.equals("yes") )
        {
            String installType = resolveString("$W(setTbsmVersion.tbsmInstallType)");
            // Only the exact value "silent" enables the platform checks. Other install types go
            // straight to the process scan.
            if (installType.equals("silent"))
            {          
                // Platform names are matched by prefix, so any name beginning with AIX counts.
                if (Platform.currentPlatform.getName().startsWith("AIX"))
                {
                    logEvent(this, Log.DBG, "Silent installation onto platform: AIX");
                    // On AIX a silent upgrade is refused when a previous install exists at the
                    // same location and its version is anything other than "1.5". For example,
                    // prevVersion "2.1" at the same path gives "no", while "1.5" passes.
                    if (resolveString("$W(findTBSM.hadPrevInstall)").equals("yes") && 
                       (resolveString("$W(getInstInfo.prevInstallLocn)").equals(installLocation))  && 
                       (!resolveString("$W(getInstInfo.prevVersion)").equals("1.5")))                        
                    {                       
                        readyToInstall = "no";
                        logEvent(this, Log.ERROR, "***** Silent upgrade onto AIX from " +
                                        resolveString("$W(getInstInfo.prevVersion)") +" is not supported *****");

                    }
 
                } 
                else if ( (Platform.currentPlatform.getName().startsWith("Sol")) ||
                          (Platform.currentPlatform.getName().startsWith("Sun")) )
                {
                    logEvent(this, Log.DBG, "Silent installation onto platform: Solaris");
                    // On Solaris only a previous version of exactly "2.1" at the same location is
                    // refused; any other version passes.
                    if (resolveString("$W(findTBSM.hadPrevInstall)").equals("yes") && 
                       (resolveString("$W(getInstInfo.prevInstallLocn)").equals(installLocation))  && 
                       (resolveString("$W(getInstInfo.prevVersion)").equals("2.1")) )                       
                    {                       
                        readyToInstall = "no";
                        logEvent(this, Log.ERROR, "***** Silent upgrade onto Solaris from " +
                                        resolveString("$W(getInstInfo.prevVersion)") +" is not supported *****");
                    }
                    
                }
                
            }
        }
        
        String dirPath = "/tmp/";
        // ps -a is given as an argument array, so no shell is involved in running it, and /tmp is
        // only its working directory.
        String cmd[] = {"ps", "-a"};
        
        if (readyToInstall.equals("yes") )
        {
            try
            {
                logEvent(this, Log.DBG, "ready to Install is yes");
                
                File dir = new File(dirPath);
                logEvent(this, Log.DBG, "About to execute: ps -a");
                Process proc = Runtime.getRuntime().exec(cmd, null, dir);
                Vector lines = new Vector();
                BufferedReader reader = new BufferedReader(new InputStreamReader(proc.getInputStream()));
                try
                {
                    String line;
                    // All output lines are read before waitFor, so the child cannot stall on a
                    // full output pipe while this thread waits for it.
                    while ((line = reader.readLine()) != null)
                    {
                        lines.addElement(line);
                    }
                }
                finally
                {
                    // Closing in finally releases the stream even when a read throws; that
                    // exception still reaches the outer catch.
                    reader.close();
                }
                proc.waitFor();
                logEvent(this, Log.DBG, "Finished with execute: ps -a");
                
                // read the process list to check for a running console
                String contents[] = new String[lines.size()];
                lines.copyInto(contents);
                boolean foundIt = false;
                for (int i=0; i<contents.length; i++)
                {
                    logEvent(this, Log.DBG, "Checking line: " + i 
                                          + " " + contents[i] );
                    // A plain substring match, so any process line containing TBSMCons anywhere
                    // counts as a running console.
                    if ( contents[i].indexOf("TBSMCons") >= 0)
                    {
                        logEvent(this, Log.DBG, "Found it on line: " + i);
                        // Setting i to the array length ends the loop after the first match.
                        i = contents.length;
                        foundIt = true;
                    }
                }
                if (foundIt)
                {
                    logEvent(this, Log.ERROR, "***** CONSOLE IS ALREADY RUNNING AND CANNOT BE UPDATED *****");
                    readyToInstall = "no";
                } 
            }
            catch (Exception e1)
            {
                // Covers failures to start ps, read its output or wait for it; any of these blocks
                // installation.
                readyToInstall = "no";
                logEvent(this, Log.ERROR, "Couldn't create bat file");
                logEvent(this, Log.ERROR, "Exception: " + e1);
            }  
        }
        else
        {
            logEvent(this, Log.DBG, "readyToInstall is: " + readyToInstall);
        }
        
        if (readyToInstall.equals("no"))
            logEvent(this, Log.ERROR, "** INSTALLATION FAILED DUE TO PREVIOUS ERROR **");
        logEvent(this, Log.DBG, "Leaving CheckIfConsoleRunningUnix");
    }
    
    public String getReadyToInstall()
    {
        return readyToInstall;
    }
    
    public void setReadyToInstall(String readyToInstall)
    {
        this.readyToInstall=readyToInstall;
    }
    
}
