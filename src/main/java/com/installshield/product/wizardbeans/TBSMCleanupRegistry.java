/*
 * Wizard action that deletes up to three product entries, each with a fixed UID and version 1.5,
 * from the registry service. execute runs the same lookup-then-remove step for each UID in turn.
 * fetchObject returns a usable key, or null when there is nothing to remove. removeFromRegistry
 * performs the delete. Both helpers catch and log their own exceptions, so a failure on one UID
 * never stops the others from being processed.
 */
package com.installshield.product.wizardbeans;

import com.installshield.product.SoftwareObject;
import com.installshield.product.SoftwareObjectKey;
import com.installshield.product.SoftwareVersion;
import com.installshield.product.service.registry.RegistryService;
import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBeanEvent;

/**
 * Removes the older products from the registry.
 */

public class TBSMCleanupRegistry extends WizardAction
{
	// Copyright statement to be included in the source object of the bean.
	private static final String COPYRIGHT = "\n\nLicensed Materials - Property of Examplesoft\n5724-C51\n(C) Copyright by Examplesoft Corp. 2001, 2003.  All rights reserved.\n\nUS Government Users Restricted Rights - Use, duplication, or\ndisclosure restricted by GSA ADP Schedule Contract with Examplesoft Corp.\n\n";

	// start/end properties
	private String productURL = "/product.xml";

	public void execute(WizardBeanEvent event)
	{
		logEvent(this, "dbg", "Entered TBSMCleanupRegistry");

		logEvent(this, "dbg", "TBSMCleanupRegistry - registry service gotten");

		//get SoftwareObjectKey instance for TBSM Product item
		String itemUID = "e4b34904b4672bcfc7f9fb779d8dcbce";
		// A null key means the lookup found nothing or failed, so removal is skipped and the
		// reason is logged.
		SoftwareObjectKey itemKey = fetchObject( itemUID );
		if ( itemKey != null )
		{
			removeFromRegistry( itemKey );
			logEvent(this, "dbg", "TBSMCleanupRegistry - removing product registry item");
		}
		else
		{
			logEvent(this, "dbg", "TBSMCleanupRegistry - product object was null...unable to remove");
		}

		// old uids for comp1 and comp2
		itemUID = "a1f467c32f98138a3aa857d616f0a5a5";
		itemKey = fetchObject( itemUID );
		if ( itemKey != null )
		{
			removeFromRegistry( itemKey );
			logEvent(this, "dbg", "TBSMCleanupRegistry - removing comp1 registry item");
		}
		else
		{
			logEvent(this, "dbg", "TBSMCleanupRegistry - comp1 object was null...unable to remove");
		}

		itemUID = "eb550d195181350c95aa8fa2853ba74e";
		itemKey = fetchObject( itemUID );
		if ( itemKey != null )
		{
			removeFromRegistry( itemKey );
			logEvent(this, "dbg", "TBSMCleanupRegistry - removing comp2 registry item");
		}
		else
		{
			logEvent(this, "dbg", "TBSMCleanupRegistry - comp2 object was null...unable to remove");
		}

		logEvent(this, "dbg", "Leaving TBSMCleanupRegistry");
	} // end execute()

	/**
	 * Builds a key from the given uid and version 1.5 and resolves it to the newest registered
	 * instance. The key is returned only if the registry then yields an object for it; otherwise
	 * null is returned.
	 */
	public SoftwareObjectKey fetchObject( String uid )
	{
		SoftwareObject item = null;
		SoftwareObjectKey itemKey = new SoftwareObjectKey();

		try
		{
			RegistryService regService = (RegistryService)getService("registryService");

			itemKey.setUID(uid);

			SoftwareVersion keyVersion = new SoftwareVersion();

			// look for version 1.5
			keyVersion.setMajor("1");	
			keyVersion.setMinor("5");
			itemKey.setVersion( keyVersion );
			logEvent(this, "dbg", "TBSMCleanupRegistry - set UID to: " + uid);

			// A result of zero or less leaves the key without an instance, and the lookup below is
			// still tried with the bare UID and version.
			int instance = regService.getNewestInstance( itemKey );
			if(instance > 0)
			{
				itemKey.setInstance( instance );
				logEvent( this, "dbg", "TBSM instance was set to" + instance );
			}
			else
			{
				logEvent( this, "dbg", "TBSM instance was not > 0   instance was: " + instance );
			}

			item = regService.getSoftwareObject( itemKey );
			
			logEvent(this, "dbg", "TBSMLookAroundBean.findTBSMConsole - got software object");

			if(item != null)
			{
				logEvent( this, "dbg", "TBSM object found: " + uid );
			}
			else
			{
				logEvent( this, "dbg", "TBSM object was null" );
				// Returning null, rather than a key that points at nothing, is what tells execute
				// to skip removal.
				itemKey = null;
			}
		}
		catch( Exception e )
		{
		   	logEvent( this, "dbg", "Couldn't find TBSM software object");
			logEvent(this, "dbg", "e: " + e);

			// Any failure, including the registry service being unavailable, is treated as "not
			// found".
			itemKey = null;
		}

		return itemKey;
	}

	public void removeFromRegistry( SoftwareObjectKey itemKey )
	{
		try
		{
			RegistryService regService = (RegistryService)getService("registryService");
			// Failures are only logged and not rethrown, so execute carries on with the next UID.
			regService.removeSoftwareObject( itemKey );
			logEvent( this, "dbg", "Removed software object");
		}
		catch( Exception e )
		{
		   	logEvent( this, "dbg", "Couldn't remove software object");
			logEvent(this, "dbg", "e: " + e);
		}
	}	
}
