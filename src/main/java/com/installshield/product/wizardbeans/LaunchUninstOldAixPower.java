/*
 * Runs the uninstaller of the earlier installation found by the findTBSM bean, choosing its folder
 * and program by the previous version, and waits until it ends. Failures are logged at debug level
 * only and do not stop the wizard.
 */
package com.installshield.product.wizardbeans;

import com.installshield.util.Log;
import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBeanEvent;

import java.io.File;

public class LaunchUninstOldAixPower extends WizardAction 
{
  private String productURL = "/product.xml";
  
  public LaunchUninstOldAixPower() { }

  /**
   *  Runs the uninstaller of the previous installation silently and waits for it.
   **/
  public void execute(WizardBeanEvent evt) 
  {
    logEvent(this, Log.DBG, "Entered LaunchUninstOldAixPower");
    
    try 
    {
        // locate and run the uninstall
        
        String installLocation = resolveString("$W(findTBSM.tbsmInstallLocation)");
        logEvent(this, Log.DBG, "TBSM Install Location: " +  installLocation);        
        
        String uninstDir = null;
        String cmd = null;
        
        // Only version "1.5" uses the _uninst folder and uninstallAIXPower; every other value uses
        // _itbsmUninst/uninstall. For example, location /opt/t with version 2.1 gives
        // /opt/t/_itbsmUninst/uninstall.
        if (resolveString("$W(getInstInfo.prevVersion)").equals("1.5"))
        {
            // call the old uninstaller - applies for 1.5
            uninstDir = installLocation +  "/_uninst";
            cmd = uninstDir +  "/uninstallAIXPower";
        }
        else
        {
            // call the new (self defined) uninstaller
            uninstDir = installLocation +  "/_itbsmUninst";
            cmd = uninstDir +  "/uninstall";
        }
        File dir = new File(uninstDir);
        logEvent(this, Log.DBG, "uninstDir is: " + uninstDir);       
        logEvent(this, Log.DBG, "cmd is: " + cmd);
        
        // The uninstaller runs from its own folder with -silent, and waitFor blocks the wizard
        // until it exits. Its exit code is not looked at.
        Runtime.getRuntime().exec(new String[] {cmd, "-silent"} , null, dir).waitFor();                
    }
    catch (Exception e) 
    {
        logEvent(this, Log.DBG, "Couldn't finish uninstall of 15");
        logEvent(this, Log.DBG, "e: " + e );
    }
    logEvent(this, Log.DBG, "Leaving LaunchUninstOldAixPower");
  }

  
}
