/*
 * Starts the TBSMConsole program found in the product bean's install location, with that directory
 * as its working directory, and does not wait for it. The location lookup and the launch are
 * separate try blocks, so a failed lookup is logged and the launch is still tried.
 */
package com.installshield.product.wizardbeans;

import com.installshield.product.service.product.ProductService;
import com.installshield.util.Log;
import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBeanEvent;

import java.io.File;

public class LaunchTbsmConsoleWin extends WizardAction 
{
  
  private String productURL = "/product.xml";

  public LaunchTbsmConsoleWin() { }

  /**
  *  Starts the console from the install location without waiting for it.
  **/
  public void execute(WizardBeanEvent evt) 
  {
    logEvent(this, Log.DBG, "Entered LaunchTbsmConsoleWin");
    // Starts as an empty string, which is what the launch step uses if the lookup below throws.
    String installLocation = new String();
    String serverHostName = new String();
    try 
    {
      
      ProductService productService = (ProductService)getService(ProductService.NAME);
      installLocation = (String)  productService.getProductBeanProperty(productURL,"bean13", "installLocation");
        
      logEvent(this, Log.DBG, "LaunchTbsmConsoleWin installLocation: " + installLocation);
 
    }
    catch (Exception e) 
    {
      logEvent(this, Log.ERROR, "LaunchTbsmConsoleWin: Couldn't get the install location or serverHostName");
    }
	
    try 
    {
      // Using the install location as the working directory makes the console resolve relative
      // paths from there.
      File workDir = new File(installLocation);
      // The process is not waited on, so the wizard goes on while the console runs.
      Runtime.getRuntime().exec(new String[] {installLocation + "/TBSMConsole"} , null, workDir); 
    }
    catch (Exception e) 
    {
      logEvent(this, Log.ERROR, "LaunchTbsmConsoleWin: error trying to launch the Example Service Monitor console.");
      logEvent(this, Log.ERROR, "LaunchTbsmConsoleWin Exception: " + e);
    }
    logEvent(this, Log.DBG, "Leaving LaunchTbsmConsoleWin");
  }

  
}
