package com.installshield.product.wizardbeans;

import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBeanEvent;

import java.io.File;

/**
 *  LaunchUninstOldSolX86 - this class only needs to be invoked if the previous version
 *  was 1.5.
 */
public class LaunchUninstOldSolX86 extends WizardAction {

  private String productURL = "/product.xml";

  /**
    * Implement the execute method.
    * @param evt WizardBeanEvent
    */
  public void execute(WizardBeanEvent evt) {
    logEvent(this, "dbg", "Entered LaunchUninstOldSolX86");  
    try {
      String installDirectory = resolveString("$W(findTBSM.tbsmInstallLocation)");
      logEvent(this, "dbg", "TBSM Install Location: " + installDirectory);
      // Use the 1.5 uninstaller in the _uninst folder
      String uninstDir = installDirectory + "/_uninst";
      File uninstDirectory = new File(uninstDir);
      logEvent(this, "dbg", "uninstDir is: " + uninstDir);
      String cmd = uninstDir + "/uninstallSolX86";
      logEvent(this, "dbg", "cmd is: " + cmd);
      Process p = Runtime.getRuntime().exec(new String[] {cmd, "-silent"});
      // Blocks until the uninstaller exits. A nonzero exit status raises nothing; only a launch
      // failure or an interrupt reaches the catch, which logs it and lets the wizard continue.
      p.waitFor();
    } catch (Exception e) {
      logEvent(this, "dbg", "Couldn't finish uninstall of 15");
      logEvent(this, "dbg", "e: " + e);
    }
    logEvent(this, "dbg", "Leaving LaunchUninstOldSolX86");  
  }

}
