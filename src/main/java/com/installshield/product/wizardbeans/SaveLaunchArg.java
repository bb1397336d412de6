package com.installshield.product.wizardbeans;

import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBeanEvent;

/**
 * SaveLaunchArg - saves information (the server host name) to be used as a launch 
 * argument for the GUI application based on if this is an upgrade from a previous version
 */
public class SaveLaunchArg extends WizardAction {

  private static final String COPYRIGHT =
    "\n" +
    "\nLicensed Materials - Property of Example Corp" +
    "\n5724-C51" +
    "\n(C) Copyright by Example Corp. 2001, 2003.  All rights reserved." + 
    "\n" +
    "\nUS Government Users Restricted Rights - Use, duplication, or" +
    "\ndisclosure restricted by GSA ADP Schedule Contract with Example Corp." +
    "\n" + 
    "\n";

  private String launchArg = null; // two choices -host machineName or "" 
  /**
   * This stays null after a silent install, because only the notSilent branch assigns it, unless
   * the setter was used.
   */
  private String serverHostName = null;
  
  // Implements the execute method.
  public void execute( WizardBeanEvent evt ) {
    logEvent( this, "dbg", "Entered SaveLaunchArg" );
     
     
    // Initialize the serverHostName for this run
    if ( resolveString("$W(setTbsmVersion.tbsmInstallType)").equals("notSilent") ) {     
      // An upgrade reuses an earlier host name, and a fresh install takes it from this run's
      // panel.
      if ( resolveString("$W(getInstInfo.hadPrevValues)").equals("yes") ) {
        // Upgrades from any release other than 1.5 reuse the server name saved in
        // install.properties. Upgrades from 1.5 take it from the migration panel instead.
        if ( !resolveString("$W(getInstInfo.prevVersion)").equals("1.5") ) {
          serverHostName = resolveString("$W(getInstInfo.prevServerName)");
          logEvent( this, "dbg", "SaveLaunchArg1 upgrade from: " + resolveString("$W(getInstInfo.prevVersion)") + " with: " + serverHostName );
        } else {
          if ( resolveString("$W(getInstInfo.prevVersion)").equals("1.5") ) {
           serverHostName = resolveString("$W(hostNamePanelMigrate.serverHostName)");
            logEvent( this, "dbg", "SaveLaunchArg2 upgrade from: " + resolveString("$W(getInstInfo.prevVersion)") + " with: " + serverHostName );
          }      
        }
      } else {
        // For a new install the host name comes from bean3.
        serverHostName = resolveString("$W(bean3.serverHostName)");
        logEvent( this, "dbg", "SaveLaunchArg3 new install with: " + serverHostName );
      }
    }
    
    // A non-empty name yields a host argument; for example, "srv1" gives "-host srv1". A null or
    // empty name yields an empty argument, so launchArg is never null after execute.
    if (serverHostName != null && serverHostName != "" && serverHostName.length() > 0) {
      launchArg = "-host " + serverHostName;
      logEvent(this, "dbg", "SaveLaunchArg launchArg was set to: " + launchArg + ".");      
    } else {
      launchArg = "";
      logEvent(this, "dbg", "SaveLaunchArg serverHostName was not set");
    }
    
    logEvent( this, "dbg", "Leaving SaveLaunchArg" );
  }
  
  /**
   * Gets the value of launchArg.
   * @return String launchArg - the launch argument to the application(s) 
   * started in the last panel of the GUI install wizard.
   */
  public String getLaunchArg() {
    // This is null until execute runs or the setter is called.
    return launchArg;
  }

 /**
  * Sets the value of launchArg.
  * @param launchArg the launch argument to the application(s) started in 
  * the last panel of the GUI install wizard.
  */
  public void setLaunchArg(String launchArg) {
    this.launchArg = launchArg;
  }
  
  /**
   * Gets the value of serverHostName.
   * @return String serverHostName - the name of the host machine to connect to.
   */
  public String getServerHostName() {
    return serverHostName;
  }
  
 /**
  * Sets the value of serverHostName.
  * @param serverHostName the name of the host machine to connect to.
  */
  public void setServerHostName( String serverHostName ) {
    this.serverHostName = serverHostName;
  }
  

}
