package com.installshield.product.wizardbeans;

import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBeanEvent;

import java.io.File;

/**
 *  LaunchUninstOldSolSparc - runs the uninstaller of the previous version silently.
 */
public class LaunchUninstOldSolSparc extends WizardAction {

  private String productURL = "/product.xml";
  
  /**
    * Implement the execute method.
    * @param evt WizardBeanEvent
    */
  public void execute(WizardBeanEvent evt) {
    logEvent(this, "dbg", "Entered LaunchUninstOldSolSparc");   
    try {
      String installDirectory = resolveString("$W(findTBSM.tbsmInstallLocation)");
      logEvent(this, "dbg", "TBSM Install Location: " + installDirectory);
      // If the previous version is 1.5 then use the 1.5 uninstaller in the _uninst folder,
      // otherwise use the uninstaller in the _itbsmUninst folder
      String cmd = null;
      String uninstDir = null;
      File uninstDirectory = null;
      
      // Only the exact text "1.5" selects the older _uninst layout. Any other value, including an
      // unset one, runs the uninstaller under _itbsmUninst.
      if  ( resolveString("$W(getInstInfo.prevVersion)").equals("1.5") ) {
        uninstDir = installDirectory + "/_uninst";
        cmd = uninstDir + "/uninstallSolSparc";
      } else {
        uninstDir = installDirectory + "/_itbsmUninst"; 
        cmd = uninstDir + "/uninstall"; 
      }
      uninstDirectory = new File(uninstDir);
      logEvent(this, "dbg", "uninstDir is: " + uninstDir);
      logEvent(this, "dbg", "cmd is: " + cmd);
      // Runs with the uninstaller folder as the working directory.
      Process p = Runtime.getRuntime().exec(new String[] {cmd, "-silent"},null,uninstDirectory);
      // Waits for the uninstaller to exit. Its exit status is not inspected, and exceptions are
      // logged and swallowed.
      p.waitFor();
    } catch (Exception e) {
      logEvent(this, "dbg", "Couldn't finish uninstall of 15");
      logEvent(this, "dbg", "e: " + e);
    }
    logEvent(this, "dbg", "Leaving LaunchUninstOldSolSparc");  
  }

}
