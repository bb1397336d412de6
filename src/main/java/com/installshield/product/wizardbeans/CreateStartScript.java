/*
 * Writes a one-line shell script, TBSMConsole.sh, into the install location that runs the
 * TBSMConsole program there, and then marks the script executable. It adds a -host option when a
 * server host name was saved by the saveLaunchArg bean. Any failure along the way is logged and
 * swallowed, so the wizard continues without the script.
 */
package com.installshield.product.wizardbeans;

import com.installshield.product.service.product.ProductService;
import com.installshield.util.Log;
import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.service.file.FileService;

public class CreateStartScript extends WizardAction   
{
    private static final String productURL = "/product.xml";
    
    
    public CreateStartScript() 
    {
    }
    
    public void execute(WizardBeanEvent event) 
    {
        logEvent(this, Log.DBG, "Entered CreateStartScript");
        String installLocation = new String();
        String serverHostName = new String(); 
        try
        {
            ProductService productService = (ProductService)getService(ProductService.NAME);
            // The install location comes from property installLocation of bean13 in /product.xml.
            // A lookup failure jumps to the catch before anything is written.
            installLocation = (String)  productService.getProductBeanProperty(productURL,"bean13", "installLocation");
            logEvent(this, Log.DBG, "installLocation: " + installLocation);
            serverHostName = resolveString("$W(saveLaunchArg.serverHostName)");            
            
            String theLine = new String();
            String hostOpt;
            // The host option is added only when a non-empty host name was saved. For example,
            // host "srv1" gives "\"<installLocation>/TBSMConsole\" -host srv1".
            if (serverHostName != null && serverHostName.length() > 0)
            {
                hostOpt = "-host " + serverHostName;
                theLine = "\"" + installLocation + "/TBSMConsole\" " + hostOpt ;
            }
            else
            {
                // The path is quoted so an install location containing spaces stays one word for
                // the shell, for example "\"/opt/x/TBSMConsole\"".
                theLine = "\"" + installLocation + "/TBSMConsole\"" ;
            }
            String newLines[]= { theLine };
            logEvent(this, Log.DBG, "newLines[0]: " + newLines[0]);
            String fileName = installLocation + "/TBSMConsole.sh";
            FileService fileService = (FileService) getService(FileService.NAME);
            // The script must exist before the next step can mark it executable; if this call
            // throws, that step is skipped.
            fileService.createAsciiFile(fileName , newLines);              
            logEvent(this, Log.DBG, "Ascii file : " + fileName + " created");
            fileService.setFileExecutable(fileName);
            logEvent(this, Log.DBG, "Ascii file : " + fileName + " set executable");        
        }
        catch (Exception e1)
        {
            logEvent(this, Log.ERROR, "Couldn't create TBSMConsole.sh file");
            logEvent(this, Log.ERROR, "Exception: " + e1);
        }
        logEvent(this, Log.DBG, "Leaving CreateStartScript");
    }
    
    
}
