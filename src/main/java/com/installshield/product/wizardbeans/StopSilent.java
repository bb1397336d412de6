/*
 * Wizard action that clears a go/no-go flag for the install when the install type resolved from
 * setTbsmVersion.tbsmInstallType is "silent". On every run it first resets the flag to "yes", so a
 * result from an earlier run never carries over. Later steps read the flag through
 * getReadyToInstall.
 */
package com.installshield.product.wizardbeans;

import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBeanEvent;

public class StopSilent extends WizardAction {

    // instance properties
    private String readyToInstall = "yes";


    public void execute( WizardBeanEvent event ) 
    {
	    logEvent( this, "dbg", "Entered StopSilent" );

		// We are set to go
		readyToInstall = "yes";

		// check if installation is silent: $W(setTbsmVersion.tbsmInstallType)
		String installType = resolveString( "$W(setTbsmVersion.tbsmInstallType)" );

	    // Only the exact string "silent" blocks; any other resolved value leaves readyToInstall as
	    // "yes".
	    if ( installType.equals( "silent" ) )
		{
			String currentPlatform = "Linux";
			logEvent(this, "dbg", "Silent installation onto platform: " + currentPlatform);

			// Only this flag and an error log entry record the refusal; execute itself returns
			// normally.
			readyToInstall = "no";

			// log an error
			logEvent(this, "err", "***** Silent installation on Linux is not supported *****");
		}

	    logEvent( this, "dbg", "Leaving StopSilent" );
	}

    public String getReadyToInstall()
    {
	    return readyToInstall;
	}

    public void setReadyToInstall(String inString)
    {
	    readyToInstall = inString;
	}
}
