/*
 * Wizard panel holding one custom-configuration flag for each of seven server kinds: ASE, backup,
 * monitor, XP, job scheduler, web services and text server. Before entry, queryEnter finds the
 * ConfigServerInputPanel in the wizard tree and clears every flag whose server that panel is not
 * configuring; it only clears flags and never sets them. entered and exited add a suffix to the
 * wizard title and then restore it. getOptionsTemplateEntries turns the flags into -W option lines
 * for a response file, and each setter signals a property change keyed by a localized item string.
 */
package com.sybase.ismp.ase.wizardbean;

import com.installshield.wizard.OptionsTemplateEntry;
import com.installshield.wizard.WizardBean;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.WizardPanel;
import com.installshield.wizard.WizardTree;
import com.sybase.ismp.ase.lang.ASEResourceGetter;

import java.util.Enumeration;

public class ConfigCustomServerInputPanel extends WizardPanel
{

	/*	
	***************************************************************************************
	* 
	* Member Data and value
	*
	*/
	// local variables for wizard state
	boolean				isCustomConfigASE			= false;
	boolean				isCustomConfigBackup			= false;
	boolean				isCustomConfigMonitor        		= false;
	boolean				isCustomConfigXP			= false;
	boolean				isCustomConfigJS			= false;
	boolean				isCustomConfigWS        	 	= false;
	boolean				isCustomConfigText        	 	= false;
	/**
	 * Evaluated once for each instance, at construction; when true, getCustomConfigureTextServer
	 * reports false whatever isCustomConfigText holds.
	 */
	private boolean		_isWindows			= System.getProperty("os.name").toLowerCase().startsWith("win");
	/**
	 * Title captured on the first successful entry; an empty string means it has not been captured
	 * yet.
	 */
	private String origTitle = "";
	/**
	 * Set by queryEnter and null until then, in which case getOptionsTemplateEntries treats every
	 * server as not configured and uses an empty bean id.
	 */
	public ConfigServerInputPanel _inputPanel               = null;

	public static final int ASE = 0;
	public static final int BS = 1;
	public static final int MS = 2;
	public static final int XP = 3;
	public static final int JS = 4;
	public static final int WS = 5;
	public static final int TXT = 6;
	/**
	 * Localized labels, read once when the class loads; each setter passes its label to
	 * propertyChanged as the property name.
	 */
	public static final String ASE_ITEM = ASEResourceGetter.getString("custom_configure_new_ase");
	public static final String BSRV_ITEM = ASEResourceGetter.getString("custom_configure_new_bsrv");
	public static final String MSRV_ITEM = ASEResourceGetter.getString("custom_configure_new_msrv");
	public static final String XP_ITEM = ASEResourceGetter.getString("custom_configure_new_xp");
	public static final String JS_ITEM = ASEResourceGetter.getString("custom_configure_new_js");
	public static final String WS_ITEM = ASEResourceGetter.getString("custom_configure_new_ws");
	public static final String TXT_ITEM = ASEResourceGetter.getString("custom_configure_new_efts");

	
	
	public ConfigCustomServerInputPanel()
	{
		super();
		setDescription("$L(com.sybase.ismp.ase.lang.ASEResourceBundle, custom_configure_new_servers_description)");
	}

    /**
     * Finds the ConfigServerInputPanel in the wizard tree and turns off custom configuration
     * of every server that it does not configure.
     */
    public boolean queryEnter(WizardBeanEvent event)
    {
		boolean result = super.queryEnter(event);
		// Searches from the tree root each time, so the flags cleared below follow the input
		// panel's current choices; the result is cast and dereferenced straight away.
		_inputPanel = (ConfigServerInputPanel)getConfigServerInputPanel(getWizardTree().getRoot());

		// If the ConfigServerInput panel is not configuring ASE, then
		// we should not be asking for it either.  The same goes for all
		// the other servers.
		if (! _inputPanel.getConfigureAse())
			setCustomConfigureAse(false);

		if (! _inputPanel.getConfigureBackup())
			setCustomConfigureBackup(false);

		if (! _inputPanel.getConfigureMonitor())
			setCustomConfigureMonitor(false);

		if (! _inputPanel.getConfigureXp())
			setCustomConfigureXp(false);

		if (! _inputPanel.getConfigureJobScheduler())
			setCustomConfigureJobScheduler(false);

		if (! _inputPanel.getConfigureWebServices())
			setCustomConfigureWebServices(false);

		if (! _inputPanel.getConfigureTextServer())
			setCustomConfigureTextServer(false);

        // The flags are cleared whatever the superclass returned; only the returned value comes
        // from it.
        return result;
    }

	public boolean entered(WizardBeanEvent event) 
	{
		if (super.entered(event))
		{
			// Capturing the title only once keeps the suffix from piling up: 'Setup' becomes
			// 'Setup - <title>' on every entry instead of growing with each visit.
			if (origTitle.length() == 0)
				origTitle = getWizard().getTitle();
			getWizard().setTitle(origTitle + " - " + ASEResourceGetter.getString("custom_configure_new_servers_title"));
			return true;
		}
		return false;
	}

	public void exited(WizardBeanEvent event)
	{
		super.exited(event);
		// Restores the title saved on first entry, whether or not entered succeeded this time.
		getWizard().setTitle(origTitle);
	}

	/*
	 * build this panel
	 */
	public void build( WizardBuilderSupport support )
	{
		// Registers packages and classes with the builder support; any exception is printed and
		// logged as an error event instead of being thrown.
		try
		{
            // gui
            support.putPackage("com.sybase.ismp.ase.wizardbean.ui");
            support.putClass("com.sybase.ismp.ase.wizardbean.PropertyInspector");

            // gui data
            support.putPackage("com.sybase.ismp.ase.lang");
            support.putClass("com.sybase.ismp.ase.TypedKeyInfo");

            support.putPackage("com.sybase.ismp.ase.wizardbean");
            // I18N
            support.putPackage("com.installshield.wizard.i18n");

            support.putPackage("com.installshield.wizardx.ui");
            support.putPackage("com.installshield.beans.editors");
        }
        catch (Exception e)
        {
            e.printStackTrace();
            support.logEvent( this, "err", e.getMessage() );
        }
	}

	/**
	 * Depth-first search under bean for the first ConfigServerInputPanel. A child that has
	 * children is replaced by the result of searching its subtree, so a node that has children is
	 * never matched itself. A null result fails instanceof, and the loop then moves on to the next
	 * sibling. Returns null when nothing matches.
	 */
	private WizardBean getConfigServerInputPanel(WizardBean bean)
	{
		WizardTree tree = getWizardTree();
		for (Enumeration e = tree.children( bean ); e.hasMoreElements();)
		{
			WizardBean wb = (WizardBean)e.nextElement();
			if (tree.getChildCount(wb) > 0)
				wb = getConfigServerInputPanel(wb);
			if (wb instanceof ConfigServerInputPanel)
			{
				logEvent(this, "dbg", "Found ConfigServerInputPanel");
				return wb;
			}
		}
		return null;
	}

	/**
	 * Builds a single options-template entry. Type 1 writes every flag as false, with the first
	 * line live and the rest prefixed by ###. Any other type writes one live line for each server
	 * the input panel configures, holding the current flag value.
	 */
	public OptionsTemplateEntry[] getOptionsTemplateEntries(int type)
	{
		String inputPanelId = "";
		boolean ase = false;
		boolean backup = false;
		boolean monitor = false;
		boolean xp = false;
		boolean jobScheduler = false;
		boolean webServices = false;
		boolean textServer = false;
		// Without _inputPanel every server counts as unconfigured, so for types other than 1 the
		// value string stays empty.
		if (_inputPanel != null)
		{
			inputPanelId = _inputPanel.getBeanId();
			ase = _inputPanel.getConfigureAse();
			backup = _inputPanel.getConfigureBackup();
			monitor = _inputPanel.getConfigureMonitor();
			xp = _inputPanel.getConfigureXp();
			jobScheduler = _inputPanel.getConfigureJobScheduler();
			webServices = _inputPanel.getConfigureWebServices();
			textServer = _inputPanel.getConfigureTextServer();
		}
		// For type 2, an entry is written only if at least one flag is set; on Windows the text
		// server flag always reads false here.
		if (type == 2 &&
			!getCustomConfigureAse() &&
			!getCustomConfigureBackup() &&
			!getCustomConfigureMonitor() &&
			!getCustomConfigureXp() &&
			!	getCustomConfigureJobScheduler() &&
			!	getCustomConfigureTextServer() &&
			!	getCustomConfigureWebServices())
			return null;
		String propName = resolveString("$P(displayName)");
		String description = ASEResourceGetter.getString("custom_configure_new_servers_title");
		// displayName is the question followed by an <enum> of three allowed answers: true, false,
		// and a formatted message built from the new-servers title and the input panel's bean id.
		StringBuffer displayName = new StringBuffer(ASEResourceGetter.getString("custom_configure_new_servers_question") );

		displayName.append("<enum>");
		displayName.append("<value>"+ASEResourceGetter.getString("custom_configure_new_server_response_true")+"</value>");
		displayName.append("<value>"+ASEResourceGetter.getString("custom_configure_new_server_response_false")+"</value>");
		Object args[] = {ASEResourceGetter.getString("configure_new_servers_title"), inputPanelId};
		displayName.append("<value>"+ASEResourceGetter.getAltFormatted("new_server_response_must_true", args)+"</value>");
		displayName.append("</enum>");

		String key = getBeanId();
		StringBuffer value = new StringBuffer();
		// Every appended line starts with this separator except the type 1 ASE line, so for other
		// types the value begins with a line break.
		String crlf = System.getProperty("line.separator");

		// Worked example: type 1 with bean id cfg yields '-W cfg.customConfigureAse=false', then
		// '### -W cfg.customConfigureBackup=false' and likewise for the other five flags.
		if (type == 1)
			value.append("-W " + key + ".customConfigureAse=false");
		else if (ase)
			value.append(crlf + "-W " + key + ".customConfigureAse=" + String.valueOf(getCustomConfigureAse()).toLowerCase());

		if (type == 1)
			value.append(crlf + "### -W " + key + ".customConfigureBackup=false");
		else if (backup)
			value.append(crlf + "-W " + key + ".customConfigureBackup=" + String.valueOf(getCustomConfigureBackup()).toLowerCase());

		if (type == 1)
			value.append(crlf + "### -W " + key + ".customConfigureMonitor=false");
		else if (monitor)
			value.append(crlf + "-W " + key + ".customConfigureMonitor=" + String.valueOf(getCustomConfigureMonitor()).toLowerCase());

		if (type == 1)
			value.append(crlf + "### -W " + key + ".customConfigureXp=false");
		else if (xp)
			value.append(crlf + "-W " + key + ".customConfigureXp=" + String.valueOf(getCustomConfigureXp()).toLowerCase());

		if (type == 1)
			value.append(crlf + "### -W " + key + ".customConfigureJobScheduler=false");
		else if (jobScheduler)
			value.append(crlf + "-W " + key + ".customConfigureJobScheduler=" + String.valueOf(getCustomConfigureJobScheduler()).toLowerCase());

		if (type == 1)
			value.append(crlf + "### -W " + key + ".customConfigureWebServices=false");
		else if (webServices)
			value.append(crlf + "-W " + key + ".customConfigureWebServices=" + String.valueOf(getCustomConfigureWebServices()).toLowerCase());

		if (type == 1)
			value.append(crlf + "### -W " + key + ".customConfigureTextServer=false");
		else if (textServer)
			value.append(crlf + "-W " + key + ".customConfigureTextServer=" + String.valueOf(getCustomConfigureTextServer()).toLowerCase());


		return new OptionsTemplateEntry[] {
			new OptionsTemplateEntry(description, displayName.toString(), value.toString())
		};
	}
	
//getters/setters
	public boolean getCustomConfigureAse() { return isCustomConfigASE; }
	public void setCustomConfigureAse(boolean b)
	{
		isCustomConfigASE = b;
		// The change is named by the localized ASE_ITEM label, not by the bean property name
		// customConfigureAse; the other setters follow the same pattern.
		propertyChanged( ASE_ITEM );
    }

	public boolean getCustomConfigureBackup() { return isCustomConfigBackup; }
	public void setCustomConfigureBackup(boolean b)
	{
		isCustomConfigBackup = b;
		propertyChanged( BSRV_ITEM );
    }

	public boolean getCustomConfigureMonitor() { return isCustomConfigMonitor; }
	public void setCustomConfigureMonitor(boolean b)
	{
		isCustomConfigMonitor = b;
		propertyChanged( MSRV_ITEM );
    }

	public boolean getCustomConfigureXp() { return isCustomConfigXP; }
	public void setCustomConfigureXp(boolean b)
	{
		isCustomConfigXP = b;
		propertyChanged( XP_ITEM );
    }

	public boolean getCustomConfigureJobScheduler() { return isCustomConfigJS; }
	public void setCustomConfigureJobScheduler(boolean b)
	{
		isCustomConfigJS = b;
		propertyChanged( JS_ITEM );
    }

	// There is no Text Server on Windows.  Windows will always return false.
	public boolean getCustomConfigureTextServer()
	{
		if (_isWindows)
			return false;
		return isCustomConfigText;
	}
	public void setCustomConfigureTextServer(boolean b)
	{
		// The value is stored even on Windows; only the getter masks it there.
		isCustomConfigText = b;
		propertyChanged( TXT_ITEM );
    }

	public boolean getCustomConfigureWebServices() { return isCustomConfigWS; }
	public void setCustomConfigureWebServices(boolean b)
	{
		isCustomConfigWS = b;
		propertyChanged( WS_ITEM );
    }
}
