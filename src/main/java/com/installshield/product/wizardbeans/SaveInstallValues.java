package com.installshield.product.wizardbeans;

import com.installshield.product.service.product.ProductService;
import com.installshield.wizard.WizardAction;
import com.installshield.wizard.service.file.FileService;

/**
 * SaveInstallValues - saves the installation directory, server name, and start console panel 
 * values from the installation
 */
public class SaveInstallValues extends WizardAction {

  private static final String productURL = "/product.xml";
  
  /**
   * Implement the execute method.
   * @param evt WizardBeanEvent
   */  
  public void execute(com.installshield.wizard.WizardBeanEvent evt) {
     
    logEvent(this, "dbg", "Entered SaveInstallValues");
    
    String installLocation = new String();
    try {
      // Get the value from the Product object 
      installLocation = (String) ((ProductService) getService("productService")).getProductBeanProperty(productURL, "bean13", "installLocation");
    } catch (Exception e) {
       logEvent(this, "dbg", "Couldn't get product information");
       logEvent(this, "dbg", "e: " + e);
    } 
    // If the product lookup threw, installLocation is empty and the file is written to
    // /install.properties at the filesystem root.
    String installFile = installLocation + "/install.properties";

    try {
      FileService fs = (FileService) getService("fileService");
      
      String konaVersion  = "";
      String konaBuildLevel  = "";
      String serverName = resolveString("$W(saveLaunchArg.serverHostName)");
      // If this was an upgrade, use the start console value from before 
      String startConsole;
      // On an upgrade, the earlier start-console choice takes precedence over this run's checkbox.
      if ( resolveString("$W(getInstInfo.hadPrevValues)").equals("yes") ) {
        startConsole = resolveString("$W(getInstInfo.prevStartConsole)");
      } else {
        startConsole = resolveString("$W(setupComplete.startTbsmConsole)");
      }
      konaVersion = resolveString("$W(setTbsmVersion.tbsmJcVersion)");
      konaBuildLevel = resolveString("$W(setTbsmVersion.tbsmJcBuildId)");
      
      // This line order is the 5-line layout PullInstallValues parses: version, build level,
      // location, server name, start console. Reordering it breaks reading on the next upgrade.
      String[] vals = new String[] {konaVersion, konaBuildLevel, installLocation, serverName, startConsole};
      
      // Place the install.properties file in the install directory for potential future upgrades
      fs.updateAsciiFile(installFile, vals, 0);
    } catch (Exception e) {
      logEvent(this, "err", "Couldn't save install properties file");
      logEvent(this, "err", "e:" + e);
    } 
    logEvent(this, "dbg", "Leaving SaveInstallValues");
  }

}
