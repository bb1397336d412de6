/*
 * Wizard action that finds an installed console in the registry and collects facts about the
 * previous install. It tries versions 2.1.1, 2.1 and 1.5, newest first, and keeps the first
 * install location returned. If a location is found and the install type is "notSilent", that
 * location is written into a product bean property. Next it parses install.properties in that
 * directory to fill the previous server name and start-console setting and to set hadPrevInstall.
 * Later beans read all these results through the getters.
 */
package com.installshield.product.wizardbeans;

import com.installshield.product.SoftwareObject;
import com.installshield.product.SoftwareObjectKey;
import com.installshield.product.SoftwareVersion;
import com.installshield.product.service.product.ProductService;
import com.installshield.product.service.registry.RegistryService;
import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.file.FileService;

public class TBSMLookAroundBean extends WizardAction 
{
	// Copyright statement to be included in the source object of the bean.
	private static final String COPYRIGHT = "\n\nLicensed Materials - Property of Examplesoft\n5724-C51\n(C) Copyright by Examplesoft Corp. 2001, 2003.  All rights reserved.\n\nUS Government Users Restricted Rights - Use, duplication, or\ndisclosure restricted by GSA ADP Schedule Contract with Examplesoft Corp.\n\n";

    // start/end properties
    private String productURL = "/product.xml";

    // instance properties
    private String tbsmInstallLocation = null;
	private String prevServerName = null;
	private String prevStartConsole = null;
	/**
	 * Becomes "yes" as soon as install.properties exists, even if parsing it later fails.
	 * prevServerName and prevStartConsole stay null unless the file has exactly 4 or 5 lines.
	 */
	private String hadPrevInstall = "no";

	public void execute( WizardBeanEvent event )
    {
		// try the known console versions, newest first
		tbsmInstallLocation = findTBSMConsole("2", "1", "1");
		// A later version is tried only when every earlier lookup returned null. For example, with
		// 2.1.1 absent and 2.1 present, the 1.5 lookup never runs.
		if ( tbsmInstallLocation == null )
		{
			tbsmInstallLocation = findTBSMConsole("2", "1");
		}
		if ( tbsmInstallLocation == null )
		{
			tbsmInstallLocation = findTBSMConsole("1", "5");
		}

		if ( tbsmInstallLocation != null )
		{
			// Not silent, stash the info in the product tree
			String instType = resolveString( "$W(setTbsmVersion.tbsmInstallType)" );
			// Only the exact value "notSilent" updates the product tree; "silent" or any other
			// value leaves it unchanged but still reads install.properties.
			if ( instType.equals( "notSilent" ) )
			{
				updateProductTree(tbsmInstallLocation);
				logEvent(this, "dbg", "TBSM console Installation is not silent");
			}
			else
			{
				logEvent(this, "dbg", "TBSM console Installation is silent");
			}

			logEvent(this, "dbg", "TBSM Install Location: " + tbsmInstallLocation);

			// look to see if they have a previous TBSM install and get 
			// some info if they do
			try
			{
				// The path is joined with a forward slash onto the registry's install location.
				String instProps = tbsmInstallLocation + "/install.properties";
				FileService fileService = (FileService)getService( "fileService" );
		
				if ( fileService.fileExists( instProps ) )
				{
					hadPrevInstall = "yes";

					int numLines =  fileService.getAsciiFileLineCount( instProps );
					String[] props = fileService.readAsciiFile( instProps );

					// The first line is read for logging in every case; if the read returns no
					// lines, this indexing throws and the catch below handles it.
					String prevVersion = props[0];
					String prevInstallLocn = null;

					// the layout of install.properties depends on
					// whether it has 4 or 5 lines
					if ( numLines == 4 )
					{
						prevInstallLocn = props[1];
						prevServerName = props[2];
						prevStartConsole = props[3];
					}
					else if ( numLines == 5 )
					{
						prevInstallLocn = props[2];
						prevServerName = props[3];
						prevStartConsole = props[4];
					}

					logEvent( this, "dbg", "prevVersion: " + prevVersion);
					logEvent( this, "dbg", "prevInstallLocn: " + prevInstallLocn);
					logEvent( this, "dbg", "prevServerName: " + prevServerName);
					logEvent( this, "dbg", "prevStartConsole: " + prevStartConsole);
				}
			}
			catch( Exception e )
			{
				// Any failure from the file service or the array indexing ends parsing here.
				// Fields assigned before the failure keep their values.
				logEvent( this, "dbg", "Couldn't find install.properties file");
				logEvent(this, "dbg", "e: " + e);
			}

		}
		else
		{
			logEvent(this, "dbg", "TBSM console was not found");
		}

		logEvent( this, "dbg", "Leaving TBSMLookAroundBean");
	}

	// getters/setters
	public String getTbsmInstallLocation()
	{
		return tbsmInstallLocation;
	}
	public void setTbsmInstallLocation( String tbsmInstallLocn )
	{
		tbsmInstallLocation = tbsmInstallLocn;
	}

	public String getPrevServerName()
	{
		return prevServerName;
	}
	public void setPrevServerName( String serverName )
	{
		prevServerName = serverName;
	}

	public String getPrevStartConsole()
	{
		return prevStartConsole;
	}
	public void setPrevStartConsole( String startConsole )
	{
		prevStartConsole = startConsole;
	}

	public String getHadPrevInstall()
	{
		return hadPrevInstall;
	}
	public void setHadPrevInstall( String hadPrevTbsmInstall )
	{
		hadPrevInstall = hadPrevTbsmInstall;
	}

	/**
	 * Writes the location, after expanding it with resolveString, into the installLocation
	 * property of bean "bean13" in the product tree at productURL. A service failure is logged as
	 * an error and not rethrown.
	 */
	private void updateProductTree( String tbsmInstallLocation )
	{
		try
		{
			ProductService service = (ProductService)getService( "productService" );
			service.setProductBeanProperty( productURL, 
			    "bean13", 
				"installLocation", 
				resolveString( tbsmInstallLocation ) );
		}
		catch( ServiceException se )
		{
			logEvent( this, "err", se );
		}
	}

	private String findTBSMConsole ( String major, String minor )
	{
		// Passing null leaves the maintenance level unset on the version key, so only major and
		// minor are matched.
		return findTBSMConsole( major, minor, null);
	}


	/**
	 * Looks up the TBSM console of the given version in the registry.
	 * @return the install location of the console, or null if not found.
	 */
	private String findTBSMConsole( String major, String minor, String maintenance )
	{
		SoftwareObject item = null;
		String installLocation = null;

		if (maintenance == null)
		{
			logEvent( this, "dbg", "TBSMLookAroundBean.findTBSMConsole - looking for Major: " + major + " and minor: " + minor);
		}
		else
		{
			logEvent( this, "dbg", "TBSMLookAroundBean.findTBSMConsole - looking for Major: " + major + " and minor: " + minor + " and maintenance: " + maintenance);
		}

		try
		{
			RegistryService regService = (RegistryService)getService("registryService");

			logEvent(this, "dbg", "TBSMLookAroundBean.findTBSMConsole - registry service gotten");

			// Major version 1 is looked up under a different fixed UID than the later versions.
			SoftwareObjectKey itemKey = new SoftwareObjectKey();

			// major version 1 was registered under a different UID
			if ( major.equals( "1" ))
				itemKey.setUID("e4b34904b4672bcfc7f9fb779d8dcbce");
			else
				itemKey.setUID("ITBSMConsoleProduct");

			SoftwareVersion keyVersion = new SoftwareVersion();
			keyVersion.setMajor( major );
			keyVersion.setMinor( minor );
			if (maintenance != null)
			{
				keyVersion.setMaintenance( maintenance );
			}

			itemKey.setVersion( keyVersion );
			logEvent(this, "dbg", "TBSMLookAroundBean.findTBSMConsole - set UID");

			// When no instance above zero is reported, the key keeps no instance and the object
			// lookup is still attempted.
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
				// Only the install location is returned to execute; the uninstaller path is read
				// just for logging.
				installLocation = item.getInstallLocation();
				logEvent( this, "dbg", "TBSM Install Location: " + installLocation );

				String uninstaller = item.getUninstaller();
				logEvent( this, "dbg", "Uninstaller Location: " + uninstaller );
			}
			else
			{
				logEvent( this, "dbg", "TBSM object was null" );
			}
		}
		catch( Exception e )
		{
			// Any exception results in null, which makes execute fall through to the next older
			// version.
			if (maintenance == null)
			{
				logEvent( this, "dbg", "Couldn't find TBSM console version: " + major + "." + minor);
			}
			else
			{
				logEvent( this, "dbg", "Couldn't find TBSM console version: " + major + "." + minor + "." + maintenance);
			}
			logEvent(this, "dbg", "e: " + e);
		}

		return installLocation;
	}
}
