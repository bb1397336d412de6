package com.sybase.ismp.ase.productbean;

import com.installshield.product.ProductAction;
import com.installshield.product.ProductActionSupport;
import com.installshield.product.ProductBuilderSupport;
import com.installshield.product.ProductException;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.system.SystemUtilService;
import com.sybase.ismp.ase.OSUtil;

import java.util.StringTokenizer;

/**
 * This class removes a value from an environment variable during install.
 * If the value is the only content of the variable, the variable is deleted;
 * otherwise the value is removed from the separator delimited list.
 * Uninstall does nothing.
 */
public class WindowUnsetEnvironmentVariable extends ProductAction
{
    /**
     * The raw fields are checked before resolveString, and an unset name or value makes this a
     * no-op. Service errors are logged rather than thrown, so the install carries on.
     */
    public void install(ProductActionSupport support) throws ProductException
    {
        if( name.length() == 0 || value.length() == 0 )
            return;

        try
        {
            String resolveName = resolveString(this.getVariableName());
            String resolveValue = resolveString(this.getVariableValue());

            logEvent(this, "dbg", "Attempt to unset : " + resolveName + "=" + resolveValue);

            SystemUtilService systemUtilService = (SystemUtilService) getService("systemUtilService");
            String environmentVariable = systemUtilService.getEnvironmentVariable(resolveName);

            // A null or blank result means there is nothing to remove.
            if (environmentVariable == null || environmentVariable.trim().length() == 0)
            {
                logEvent(this, "dbg", "... environment variable '" + resolveName + "' does not exist." );
            }
            else
            {
                // here, we reset the variable to be the complete value after
                // the token (resolve value) is removed from the variable.
                // however, if the token is the only value for the variable
                // (meaning after the remove the variable is blank/null)
                // we simply delete the variable (via deleteEnvironmentVariable)
                if( ( isWindows && environmentVariable.toLowerCase().equals(resolveValue.toLowerCase()) ) ||
		    	     	environmentVariable.equals(resolveValue) )
    	    	{
	    	    // When the whole value matches (ignoring case on Windows), the variable is deleted
	    	    // rather than left set to an empty string.
	    	    logEvent(this, "dbg", "... delete environment variable : " +
                             resolveName + "=" + resolveValue );
                    systemUtilService.deleteEnvironmentVariable(resolveName, 1);
    	    	}
                else
                {
                    // Only exact entries are dropped. Example: removing "bin" from "bin2;x" passes
                    // the substring test but keeps both entries, returning "bin2;x".
                    String newValue =
                    removeToken(environmentVariable, resolveValue, path_separator);
                    logEvent(this, "dbg", "... reset environment variable : " +
                            	          resolveName + "=" + newValue );
                    systemUtilService.setEnvironmentVariable(resolveName, newValue, 1);
                }
            }
        }
        catch (ServiceException e)
        {
            logEvent(this, "err", e);
        }
    }

    /**
     * This is empty, so a value removed at install is not put back.
     */
    public void uninstall(ProductActionSupport support) throws ProductException
    {

    }

    public void build(ProductBuilderSupport support)
    {
        try
        {
            super.build(support);
            support.putRequiredService("systemUtilService");
            support.putClass("com.sybase.ismp.ase.OSInfo");
            support.putClass("com.sybase.ismp.ase.OSUtil");

            //  Validate the presence of the Variable Name
            if(name.equals(""))
            {
                // Both checks always run, so each missing field gets its own log line. Either one
                // cancels the build.
                support.logEvent(this, "err", "Variable Name field can not be null");
                support.setBuildCanceled(true);
            }

            //  Validate the presence of the Variable Value
            if(value.equals(""))
            {
                support.logEvent(this, "err", "Variable Value can not be null");
                support.setBuildCanceled(true);
            }

        }
        catch (Exception e)
        {
        	support.logEvent(this, "err", e);
        }
    }

    /**
     * When token is absent the path is returned as is. Otherwise empty entries are dropped,
     * because StringTokenizer skips them.
     */
    private String removeToken ( String path, String token, String seperator)
    {
        // short circuit, stop if the token in question does not appear
        // in the passed in path...
        if( isWindows )
        {
            if (path.toLowerCase().indexOf(token.toLowerCase()) == -1 ) return(path);
        }
        else
        {
            if (path.indexOf(token) == -1        ) return(path);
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
            if( isWindows )
            {
            	if ( ! strToken.toLowerCase().equals(token.toLowerCase()) )
            		buffer.append(strToken).append(seperator);
            }
            else
            {
                if ( ! strToken.equals(token)                 )
                    buffer.append(strToken).append(seperator);
            }
        }

        // delete trailing sep... if it exists
        int total = buffer.length();
        if (total > 0) buffer.deleteCharAt(total-1);

        return(buffer.toString());
    }


    /**
     * Sets the name of the variable to unset.
     * @param name	name of the variable to unset.
     */
    public void setVariableName(String name)
    {
        this.name = name;
    }

    /**
     * Returns the name of the variable to unset.
     * @return 	The name of the variable to unset.
     */
    public String getVariableName()
    {
        return name;
    }


    /**
     *	Sets the value to remove from the variable.
     * @param value	The value to remove from the variable.
     */
    public void setVariableValue(String value)
    {
        this.value = value;
    }

    /**
     *	Returns the value to remove from the variable.
     * @return 	The value to remove from the variable.
     */
    public String getVariableValue()
    {
        return value;
    }

    String name = "";
    String value ="";
    /**
     * This is ';' on Windows and ':' elsewhere, matching how PATH-style lists are joined.
     */
    static String path_separator = System.getProperty("path.separator");

    /**
     * This is computed per instance at construction. Both the whole-value test and removeToken use
     * it for case-insensitive comparison.
     */
    private boolean isWindows = OSUtil.isOperatingSystemOk(OSUtil.WINDOWS);

}
