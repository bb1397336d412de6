/*
 * Reboot panel whose text names the services created for each server configured during
 * installation. isActive reads the askConfig bean's choices and asks configuredServer whether the
 * matching configuration bean returned 0. It then builds an HTML list, or tab-indented lines in
 * silent mode, formats that list into the reboot message and sets it as the panel text. execute
 * relies on that side effect: it calls isActive after the parent runs and prints the text just
 * set. build registers the reboot panel classes and a service with the builder.
 */
package com.sybase.ismp.ase;

import com.installshield.util.HtmlToTextConverter;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizardx.panels.RebootPanel;
import com.sybase.ismp.ase.lang.ASEResourceGetter;
import com.sybase.ismp.ase.wizardbean.ConfigPanel;
import com.sybase.ismp.ase.wizardbean.ConfigServerInputPanel;
import com.sybase.ismp.ase.wizardbean.ExecCommandWithProgress;

/**
 * This class extends {@link com.installshield.wizardx.panels.RebootPanel RebootPanel},
 *  which allows the wizard to reboot the system after the installation.
 * The displayed text lists the services of the newly configured servers.
 */
public class SybatchRebootPanel extends RebootPanel 
{
    /**
     * Runs the reboot panel and, when it is active, also writes its
     * text to stdout.
     */    
    public void execute(WizardBeanEvent ev) 
    {
        // The parent panel runs first, and the active check below then rebuilds and sets the text
        // before it is printed.
        super.execute(ev);
        if(this.isActive())
            System.out.println("\n" + getText());
    }
    
    /**
     * The panel is inactive inside the ISJE builder. Otherwise it is active
     * when services were created for configured servers, and its text
     * lists those services.
     */
    public boolean isActive()
    {
        // The parent's state is returned only when the class lookup fails and either no service is
        // listed or an exception occurs.
        boolean active = super.isActive();
        boolean silentMode = this.isInSilentMode();
        
        try
        {
            // Class.forName returns a class or throws, so whenever the ISJE class can be loaded
            // the panel is inactive and no text is set.
            Class isjeClass = Class.forName("com.installshield.isje.ISJE");
            if(isjeClass != null) 
            {
                return false;
            }
        }
        catch (ClassNotFoundException cnfe)
        {
            // list the services of every server that was configured
            // successfully.
            try
            {
                StringBuffer sb = new StringBuffer();
                Object servers[] = null;
                boolean configureAse;
                boolean configureBackup;
                boolean configureMonitor;
                String serverName;

                // A missing bean, or a bean of another type, throws; the catch below prints that
                // exception and the method falls back to the parent's state.
                ConfigServerInputPanel pan = (ConfigServerInputPanel) 
                    this.getWizardTree().findWizardBean("askConfig");
                configureAse = pan.getConfigureAse();
                if(configureAse)
                {
                    serverName = this.configuredServer("configASE", "configASEPanel");
                    if(serverName != null) {
                        // In silent mode each entry is a tab-indented line, and the first one is
                        // preceded by two newlines; otherwise each service is an HTML list item.
                        if(silentMode)
                            sb.append("\n\n\tSYBSQL_" + serverName + "\n");
                        else
                            sb.append("<li>SYBSQL_" + serverName + "</li>");
                    }
                }
                configureBackup = pan.getConfigureBackup();
                if(configureBackup)
                {
                    serverName = this.configuredServer("configBackup", "configBSPanel");
                    if(serverName != null) {
                        if(silentMode)
                            sb.append("\tSYBBCK_" + serverName + "\n");
                        else
                            sb.append("<li>SYBBCK_" + serverName + "</li>");
                    }
                }
                configureMonitor = pan.getConfigureMonitor();
                if(configureMonitor)
                {
                    serverName = this.configuredServer("configMonitor", "configMSPanel");
                    if(serverName != null) {
                        if(silentMode)
                            sb.append("\tSYBMON_" + serverName + "\n");
                        else
                            sb.append("<li>SYBMON_" + serverName + "</li>");
                    }
                }
                // The same ASE server also gets an extended procedure service, so a server named
                // PROD yields both SYBSQL_PROD and SYBXPS_PROD_XP.
                if(pan.getConfigureAse())
                {
                    serverName = this.configuredServer("configASE", "configASEPanel");
                    if(serverName != null) {
                        if(silentMode)
                            sb.append("\tSYBXPS_" + serverName + "_XP\n");
                        else
                            sb.append("<li>SYBXPS_" + serverName + "_XP</li>");
                    }
                }
                
                // When no configuration succeeded, the text is left as it was and the parent's
                // state decides.
                if (sb.length() > 0)
                {
                    Object args[] = { sb.toString() };
                    String rebootMsg = ASEResourceGetter.getAltFormatted(
                        "new_services_ask_reboot", args);
                    if(silentMode)
                    {
                        // Silent mode uses its own message key, and the console converts the HTML
                        // form to text; other interfaces keep the HTML.
                        rebootMsg = ASEResourceGetter.getAltFormatted( 
                            "new_services_ask_reboot_silent", args); 
                    }
                    else if(this.getWizard().getInterfaceName().equalsIgnoreCase("console"))
                    {
                        HtmlToTextConverter converter = new HtmlToTextConverter();
                        rebootMsg = converter.convertText(rebootMsg);
                    }
                    // The panel is active whenever at least one service was listed, whatever the
                    // parent's state.
                    this.setText(rebootMsg);
                    return true;
                }
            }
            catch(Exception e)
            {e.printStackTrace();}
        }

        return active;
    }
    
    /** 
     * This method tells the wizard builder what is to be built
     * @param support the WizardBuilderSupport instance
     */
    public void build(WizardBuilderSupport support) 
    {
        // The classes and service below are registered so that the packaged installer carries
        // them; any failure is logged rather than thrown.
        super.build(support);
        
        // rest is just for building ...        
        try 
        {
            // this is potential overkilled.
            support.putRequiredService("systemUtilService");
    
            // for the reboot panel stuff.
            support.putClass("com.installshield.wizardx.panels.RebootPanel");
            support.putClass("com.installshield.wizardx.panels.RebootPanelAWTImpl");
            support.putClass("com.installshield.wizardx.panels.RebootPanelConsoleImpl");
            support.putClass("com.installshield.wizardx.panels.RebootPanelSwingImpl");  
        }
        catch (Exception e) { 
            support.logEvent( this, "err", e );
        }
    } 

    /**
     * Returns the server name from the panel bean only when the configuration bean's return value
     * is 0; otherwise it returns null, which leaves that service out of the list.
     */
    private String configuredServer(String configBean, String configPanel)
    {
        String serverName = null;
        ExecCommandWithProgress exec;
        ConfigPanel config;
        
        exec = (ExecCommandWithProgress) 
            this.getWizardTree().findWizardBean(configBean);
        if(exec.getReturnValue() == 0)
        {
            config = (ConfigPanel) 
                this.getWizardTree().findWizardBean(configPanel);
            serverName = config.getServerName();
        }
        return serverName;
    }

    private boolean isInSilentMode()
    {
        // Only the exact name none counts as silent, whereas the console check in isActive ignores
        // case.
        if(this.getWizard().getInterfaceName().equals("none"))
            return true;
        return false;
    }    
}
