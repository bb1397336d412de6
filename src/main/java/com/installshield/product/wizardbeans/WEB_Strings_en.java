/*
 * English-locale variant of the installer text bundle. ResourceBundle.getBundle chooses it for
 * locales whose language is "en". It has the suffix-free WEB_Strings as its parent, so a key
 * missing here would resolve there. Its keys and texts match that base bundle, so English and
 * fallback lookups return the same wording.
 */
package com.installshield.product.wizardbeans;

import java.util.ListResourceBundle;

public class WEB_Strings_en extends ListResourceBundle
{

	/**
	 * Gives ListResourceBundle the static table below, without copying. Each row pairs a String
	 * key with its displayed text.
	 */
	public Object[][] getContents()
	{
		return contents;
	}

	/**
	 * Keys must stay spelled exactly as in the base bundle for the override to apply. Otherwise
	 * the parent's text would show for that key instead.
	 */
	static final Object[][] contents =
	{
		{ "PRODUCT_NAME", "NetView Web Application" },
		{ "TITLE", "Installation of " + "NetView Web Application" },
		{ "UNINSTALL_TITLE", "Uninstall of " + "NetView Web Application" },
		{ "WEBSPHERE_EAR", "WebSphere Enterprise Archive (EAR)"},
		{ "WEB_EAS", "embedded version of IBM WebSphere Application Server - Express"},
		{ "SNMP_SERVER", "SNMP Server" },
		{ "WEB_XML_EDITOR", "Web XML Editor Utility" },
		{ "SELECT_INSTALLATION", "Select either Full or Custom installation for NetView Web Application features." },
		// Installation Strings
		{ "FULL_INSTALLATION", "Full Installation" },
		{ "FULL_DESCRIPTION", "Choose this option to install all of the NetView Web Application features on your Web Application Server.  This includes the WebSphere Enterprise Archive (EAR) file, embedded version of IBM WebSphere Application Server - Express, SNMP Server, and Web XML Editor Utility.  We recommend this option if you want to install all features on one server machine." },
		{ "CUSTOM_INSTALLATION", "Custom Installation" },
		{ "CUSTOM_DESCRIPTION", "NetView Web Application will be installed with the features you choose." },
	};
}
