package com.installshield.product.wizardbeans;

import com.installshield.product.service.product.ProductService;
import com.installshield.wizard.WizardAction;
import com.installshield.wizard.service.file.FileService;

/**
 * PullInstallValues - pulls the installation directory, server name, and start console panel 
 * values from previous installation
 */
public class PullInstallValues extends WizardAction {

  /**
   * Passed to ProductService to read the installLocation property of bean13.
   */
  private static final String productURL = "/product.xml";

  /**
   * These keep their defaults unless install.properties exists and has exactly 4 or 5 lines.
   */
  private String prevVersion = "";
  private String prevBuildLevel = "";
  private String prevInstallLocn = "";
  private String prevServerName = "";
  private String prevStartConsole = "";
  /**
   * Set to "yes" only after a 4- or 5-line file has been parsed; otherwise it stays "no".
   */
  private String hadPrevValues = "no";
  
  /**
   * Implement the execute method.
   * @param evt WizardBeanEvent
   */  
  public void execute(com.installshield.wizard.WizardBeanEvent evt){
    logEvent(this, "dbg", "Entered PullInstallValues");
    
    // If both lookups fail this stays empty, and the file path below becomes "/install.properties"
    // at the filesystem root.
    String installLocation = new String();
    // A previous install found by findTBSM takes precedence over the location held in this run's
    // product bean.
    if ( resolveString("$W(findTBSM.hadPrevInstall)").equals("yes") ) {
      installLocation = resolveString("$W(findTBSM.tbsmInstallLocation)");   
      logEvent(this, "dbg", "from findTBSM, installLocation: " + installLocation);        
    } else {
      try {
        // Get the value from the Product object 
        installLocation = (String) ((ProductService) getService("productService")).getProductBeanProperty(productURL, "bean13", "installLocation");
        logEvent(this, "dbg", "from product, installLocation: " + installLocation);
     } catch (Exception e) {
        logEvent(this, "dbg", "Couldn't get product information");
        logEvent(this, "dbg", "e: " + e);
      } 
    }
    // For example, /opt/app gives /opt/app/install.properties.
    String installFile = installLocation + "/install.properties";

    try {
      FileService fs = (FileService) getService("fileService");
      
      String serverName = resolveString("$W(saveLaunchArg.serverHostName)"); 
      String startConsole = resolveString("$W(setupComplete.startTbsmConsole)"); 
      String[] vals = new String[] {installLocation, serverName, startConsole};
  
      if (fs.fileExists(installFile)) {
        // The line count selects the layout. Four lines is version, location, server, start
        // console. Five lines adds a build level second, matching what SaveInstallValues writes.
        // Any other count leaves every field at its default.
        int lineCount = fs.getAsciiFileLineCount(installFile);
        if (lineCount == 4) {
          // Index order must match the writer's line order. A 4-line file has no build level, so
          // prevBuildLevel keeps its default.
          String[] lines = fs.readAsciiFile(installFile);
          prevVersion = lines[0];
          prevInstallLocn = lines[1];
          prevServerName = lines[2];
          prevStartConsole = lines[3];
          hadPrevValues = "yes";
          
          logEvent(this, "dbg", "Install File exists");
          logEvent(this, "dbg", "Previous version: " + prevVersion);
          logEvent(this, "dbg", "Previous installation directory: " + prevInstallLocn);
          logEvent(this, "dbg", "Previous server name: " + prevServerName);
          logEvent(this, "dbg", "Previous start console: " + prevStartConsole);          
        } else {
          if (lineCount == 5) {
            // The 5-line layout shifts location, server and start console down by one to make room
            // for the build level.
            String[] lines = fs.readAsciiFile(installFile);
            prevVersion = lines[0];
            prevBuildLevel = lines[1];
            prevInstallLocn = lines[2];
            prevServerName = lines[3];
            prevStartConsole = lines[4];
            hadPrevValues = "yes";
                
            logEvent(this, "dbg", "Install File exists");
            logEvent(this, "dbg", "Previous version: " + prevVersion);
            logEvent(this, "dbg", "Previous build level: " + prevBuildLevel);
            logEvent(this, "dbg", "Previous installation directory: " + prevInstallLocn);
            logEvent(this, "dbg", "Previous server name: " + prevServerName);
            logEvent(this, "dbg", "Previous start console: " + prevStartConsole);
          }
        }
      } else {
        logEvent(this, "dbg", "Install File: " + installFile + " does not exist");
      }    
    } catch (Exception e) {
      // The error is logged and swallowed. Fields keep their defaults or any values assigned
      // before the failure.
      logEvent(this, "err", "Couldn't pull install properties file, defaults used.");
    }    
    
    logEvent(this, "dbg", "Leaving PullInstallValues");
  }

  /**
   * Gets the value of prevVersion.
   * @return String prevVersion - the version of the previous installation.
   */
  public String getPrevVersion() {
    return prevVersion;
  }

 /**
  * Sets the value of prevVersion.
  * @param prevVersion the version of the previous installation.
  */
  public void setPrevVersion(String prevVersion) {
    this.prevVersion = prevVersion;
  }
  
  /**
   * Gets the value of prevBuildLevel.
   * @return String prevBuildLevel - the build level of the previous installation.
   */
  public String getPrevBuildLevel() {
    return prevBuildLevel;
  }

 /**
  * Sets the value of prevBuildLevel.
  * @param prevBuildLevel the build level of the previous installation.
  */
  public void setPrevBuildLevel(String prevBuildLevel) {
    this.prevBuildLevel = prevBuildLevel;
  }
  
  /**
   * Gets the value of prevInstallLocn.
   * @return String prevInstallLocn - the installation directory entered in a previous installation panel.
   */
  public String getPrevInstallLocn() {
    return prevInstallLocn;
  }

 /**
  * Sets the value of prevInstallLocn.
  * @param prevInstallLocn the installation directory entered in a previous installation panel.
  */
  public void setPrevInstallLocn(String prevInstallLocn) {
    this.prevInstallLocn = prevInstallLocn;
  }

  /**
   * Gets the value of prevServerName.
   * @return String prevServerName - the server name entered in a previous installation panel.
   */
  public String getPrevServerName() {
    return prevServerName;
  }
  
 /**
  * Sets the value of prevServerName.
  * @param prevServerName the server name entered in a previous installation panel.
  */
  public void setPrevServerName(String prevServerName) {
    this.prevServerName = prevServerName;
  }
  
  /**
   * Gets the value of prevStartConsole.
   * @return String prevStartConsole - the start console checkbox selected in a previous installation panel.
   */
  public String getPrevStartConsole() {
    return prevStartConsole;
  }
  
 /**
  * Sets the value of prevStartConsole.
  * @param prevStartConsole the start console checkbox selected in a previous installation panel.
  */
  public void setPrevStartConsole(String prevStartConsole) {
    this.prevStartConsole = prevStartConsole;
  }

  /**
   * Gets the value of hadPrevValues.
   * @return String hadPrevValues - whether or not values of a previous installation were found.
   */
  public String getHadPrevValues() {
    // execute only ever sets "yes"; otherwise the field keeps its initial "no" unless the setter
    // changes it.
    return hadPrevValues;
  }

 /**
  * Sets the value of hadPrevValues.
  * @param hadPrevValues - whether or not values of a previous installation were found.
  */
  public void setHadPrevValues(String hadPrevValues) {
    this.hadPrevValues = hadPrevValues;
  }

}
