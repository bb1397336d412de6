package com.installshield.product.wizardbeans;

import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBeanEvent;
import com.tivoli.tbsm.common.TMBuildID;

/**
 * SetVersion - sets the version properties
 */
public class SetVersion extends WizardAction {

  /**
   * These are null until execute runs or the setters are called.
   */
  private String tbsmJcVersion = null;
  private String tbsmJcBuildId = null;
  /**
   * This starts as "notSilent", and the setter can replace it before it is read. Only this exact
   * string counts as the non-silent case where it is compared.
   */
  private String tbsmInstallType = "notSilent";
  
  public void execute(WizardBeanEvent evt) {
    logEvent(this, "dbg", "Entered SetVersion");  
      
    TMBuildID buildID = new TMBuildID();
    // The build id is read at run time from TMBuildID, while the version below is fixed text that
    // must be edited for each release.
    tbsmJcBuildId = buildID.getBuildID();
    
    // This value is saved as the first line of install.properties and later compared as plain
    // text, so its exact format matters on upgrade.
    tbsmJcVersion = "2.1.1";

    logEvent(this, "dbg", "This installer installs TBSM Version: " + tbsmJcVersion + " build id: " + tbsmJcBuildId);
    
    logEvent(this, "dbg", "Leaving SetVersion");  
  }

  /**
    * Gets the value of tbsmJcVersion.
    * @return String tbsmJcVersion - the value of tbsmJcVersion.
    */    
  public String getTbsmJcVersion() {
    return tbsmJcVersion;
  }

  /**
    * Sets the value of setTbsmJcVersion.
    * @param tbsmJcVersion the value of tbsmJcVersion.
    */    
  public void setTbsmJcVersion(String tbsmJcVersion) {
    this.tbsmJcVersion = tbsmJcVersion;
  }
  /**
    * Gets the value of tbsmJcBuildId.
    * @return String tbsmJcBuildId - the value of tbsmJcBuildId.
    */    
  public String getTbsmJcBuildId() {
    return tbsmJcBuildId;
  }

  /**
    * Sets the value of setTbsmJcBuildId.
    * @param tbsmJcBuildId the value of tbsmJcBuildId.
    */    
   public void setTbsmJcBuildId(String tbsmJcBuildId) {
    this.tbsmJcBuildId = tbsmJcBuildId;
  }

   /**
   * Gets the value of tbsmInstallType.
   * @return String tbsmInstallType - the type of install - silent or not silent.
   */    
  public String getTbsmInstallType() {
    return tbsmInstallType;
  }

  /**
    * Sets the value of tbsmInstallType.
    * @param tbsmInstallType the type of install - silent or not silent.
    */    
   public void setTbsmInstallType(String tbsmInstallType) {
    this.tbsmInstallType = tbsmInstallType;
  }

}
