/*
 * Removes the TBSMConsole.sh script from the install location that bean13 reports, the same path
 * CreateStartScript writes. Errors from the lookup or the delete are logged and not rethrown.
 */
package com.installshield.product.wizardbeans;

import com.installshield.product.service.product.ProductService;
import com.installshield.util.Log;
import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.service.file.FileService;

public class DeleteStartScript extends WizardAction 
{
    private static final String productURL = "/product.xml";
    
    
    public DeleteStartScript() 
    {
    }
    
    public void execute(WizardBeanEvent event) 
    {
        logEvent(this, Log.DBG, "Entered DeleteStartScript");
        String installLocation = new String();
        String serverHostName = new String(); 
        
        try
        {
            ProductService productService = (ProductService)getService(ProductService.NAME);
            installLocation = (String)  productService.getProductBeanProperty(productURL,"bean13", "installLocation");
            logEvent(this, Log.DBG, "installLocation: " + installLocation);
            String fileName = installLocation + "/TBSMConsole.sh";
            
            FileService fileService = (FileService) getService(FileService.NAME);
            
            // Only an exception counts as failure here. The int result of deleteFile is not looked
            // at, so the debug line below is logged whenever no exception occurs.
            fileService.deleteFile(fileName);              
            logEvent(this, Log.DBG, "Ascii file : " + fileName + " deleted"); 
        }
        catch (Exception e1)
        {
            logEvent(this, Log.ERROR, "Couldn't delete TBSMConsole.sh file");
            logEvent(this, Log.ERROR, "Exception: " + e1);
        }
        logEvent(this, Log.DBG, "Leaving DeleteStartScript");
    }
    
    
}
