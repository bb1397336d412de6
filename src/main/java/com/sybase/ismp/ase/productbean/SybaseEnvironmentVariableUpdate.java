package com.sybase.ismp.ase.productbean;

import com.installshield.product.GenericSoftwareObject;
import com.installshield.product.ProductActionSupport;
import com.installshield.product.ProductBuilderSupport;
import com.installshield.product.ProductException;
import com.installshield.product.actions.EnvironmentVariableUpdate;
import com.installshield.product.service.product.ProductService;
import com.installshield.wizard.platform.win32.Win32RegistryService;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.system.SystemUtilService;
import com.sybase.ismp.ase.OSUtil;

import java.util.StringTokenizer;

/**
 * Extends EnvironmentVariableUpdate so that, before an append or prepend
 * operation, any existing occurrence of the value is first removed from the
 * system environment variable. The previous value is saved and restored if
 * the update fails, and depending on the product install status also on
 * uninstall.
 */
public class SybaseEnvironmentVariableUpdate extends EnvironmentVariableUpdate
{
    /**
     * For operations 2 and 1, every entry equal to the resolved value is first removed from the
     * machine-wide variable, so the inherited update does not list it twice. If the inherited
     * update then fails and a prior value was saved, that value is written back. The exception is
     * rethrown in every case.
     */
    public void install(ProductActionSupport support) throws ProductException
    {
        // This is declared outside the try so the catch below can reuse it for the restore. It
        // stays null when the removal step did not run.
        SystemUtilService systemUtilService = null;
        // append or prepend operations
        if(getOperation() == APPEND || getOperation() == PREPEND)
        {
            try
            {
                resolveName = resolveString(this.getVariableName());
                resolveValue = resolveString(this.getVariableValue());

                logEvent(this, "dbg", "Attempt to remove : " + resolveName + "=" + resolveValue);

                systemUtilService = (SystemUtilService) getService("systemUtilService");
                Win32RegistryService registry = (Win32RegistryService)getService("win32RegistryService");

                // read the current system wide value from the registry
                String currentValue = null;
                // When the value is missing or blank, currentValue stays null or empty. saveEnv
                // then stays null, and neither the failure path nor uninstall will restore
                // anything.
                if(registry.valueExists(Win32RegistryService.HKEY_LOCAL_MACHINE, SESSION_MANAGER_PATH, resolveName))
                	currentValue = registry.getStringValue(Win32RegistryService.HKEY_LOCAL_MACHINE, SESSION_MANAGER_PATH, resolveName, true);
                
                if (currentValue != null && currentValue.trim().length() != 0)
                {
                    // saveEnv is the value before removal. Both the failure path below and
                    // uninstall write it back.
                    saveEnv = currentValue;
                    // Only whole entries are matched. Example: with ';' as separator, "a;b;a"
                    // minus "a" gives "b".
                    String newValue = removeToken(currentValue, resolveValue, path_separator);
                    systemUtilService.setEnvironmentVariable(resolveName, newValue, level);
                    logEvent(this, "dbg", "... reset environment variable : " + resolveName + "=" + newValue );
                }
                else
                {
                    logEvent(this, "dbg", "... environment variable '" + resolveName + "' does not exist." );
                }
            }
            catch (ServiceException e)
            {
                logEvent(this, "err", "Failed to remove "+ resolveName + "=" + resolveValue +
                                      " before prepend/append operation.");
                // A failure to read or rewrite the variable aborts the action before the inherited
                // update runs.
                throw( new ProductException(e));
            }
        }

        try
        {
            super.install(support);
        }
        catch (ProductException e)
        {
            // These are all set only when the removal step ran on a non-blank value. Otherwise
            // nothing is restored.
            if( (getOperation() == APPEND || getOperation() == PREPEND ) &&
                saveEnv != null && resolveName != null && systemUtilService != null )
            {
                // restore the saved value before failing
                try
                {
                    systemUtilService.setEnvironmentVariable(resolveName, saveEnv, level);
                }
                catch (ServiceException se)
                {
                    // A failed restore is only logged; the update's failure is still thrown.
                    logEvent( this, "err", se );
                }
            }
            throw(e);
        }
    }
    
    /**
     * When the install status is 2 and a value was saved during install, that value is written
     * back in place of the inherited uninstall. Service errors are logged and never thrown.
     */
    public void uninstall(ProductActionSupport support) throws ProductException
    {
    	try
    	{
			ProductService productService = (ProductService)getServices().getService("productService");
			GenericSoftwareObject software_obj = (GenericSoftwareObject)productService.getSoftwareObjectTree("/product.xml").getRoot();
			
			if( software_obj.getInstallStatus() == 2 &&
					( getOperation() == APPEND || getOperation() == PREPEND ) && 
					saveEnv != null && resolveName != null )
			{
				SystemUtilService systemUtilService = (SystemUtilService) getService("systemUtilService");
				systemUtilService.setEnvironmentVariable(resolveName, saveEnv, level);
			}
			else
				super.uninstall(support);
		}
    	catch (ServiceException se)
    	{
    		logEvent( this, "err", se );
    	}
    }
    
    public void build(ProductBuilderSupport support)
    {
        try
        {
            super.build(support);
	        // These names must match the getService lookups made in install and uninstall.
	        support.putRequiredService("systemUtilService");
	        support.putRequiredService("productService");
	        support.putRequiredService("win32RegistryService");
	
	        support.putClass("com.installshield.product.actions.EnvironmentVariableUpdate");
	        support.putClass("com.installshield.product.actions.EnvironmentVariableUpdateExtra");
	        support.putClass("com.sybase.ismp.ase.OSInfo");
	        support.putClass("com.sybase.ismp.ase.OSUtil");
        }
        catch (Exception e)
        {
        	// Errors here are logged without cancelling the build.
        	support.logEvent(this, "err", e);
        }
    }

    /**
     * When token does not occur anywhere in path, path is returned unchanged. Otherwise each
     * separator-delimited entry equal to token is dropped (ignoring case on Windows) and the rest
     * are rejoined. StringTokenizer skips empty entries, so "a;;b" comes back as "a;b".
     */
    private String removeToken ( String path, String token, String seperator)
    {
        // handle Case sensitive for Windows platform
        boolean isWindows = OSUtil.isOperatingSystemOk(OSUtil.WINDOWS);

        // short circuit, stop if the token in question does not appear
        // in the passed in path...
        if (isWindows)
        {
            if (path.toLowerCase().indexOf(token.toLowerCase()) == -1) return(path);
        }
        else
        {
            if (path.indexOf(token) == -1) return(path);
        }

        StringBuffer buffer = new StringBuffer("");
        StringTokenizer strTokens = new StringTokenizer(path, seperator);
        // iterate over the tokens in path...
        while (strTokens.hasMoreTokens())
        {
            // get the next token in path...
            String strToken = strTokens.nextToken();

            // match the token in path against the token to delete...
            // keep path token if they do not match...
            if (isWindows)
            {
                if (! strToken.toLowerCase().equals(token.toLowerCase()))
                buffer.append(strToken).append(seperator);
            }
            else
            {
                if ( ! strToken.equals(token) )
                buffer.append(strToken).append(seperator);
            }
        }

        // delete trailing sep... if it exists
        int total = buffer.length();
        // This removes the separator appended after the last kept entry. If every entry matched,
        // the result is the empty string.
        if (total > 0) buffer.deleteCharAt(total-1);

        return(buffer.toString());
    }
    
    static String path_separator = System.getProperty("path.separator");
    
    String saveEnv = null;
    String resolveName = null;
    String resolveValue = null;
    int level = 1;
    
    final private static String SESSION_MANAGER_PATH = "SYSTEM\\CurrentControlSet\\Control\\Session Manager\\Environment";
}
