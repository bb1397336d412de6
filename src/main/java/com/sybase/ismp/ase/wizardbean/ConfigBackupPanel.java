/*
 * Collects the Backup server settings on its wizard page and relies on the shared ConfigPanel base
 * for entry, execution and exit checks. It also describes those settings as -W options for an
 * options file.
 */
package com.sybase.ismp.ase.wizardbean;

import com.installshield.wizard.OptionsTemplateEntry;
import com.installshield.wizard.WizardBean;
import com.installshield.wizard.WizardBeanEvent;
import com.sybase.ismp.ase.lang.ASEResourceGetter;

public class ConfigBackupPanel extends ConfigPanel {
    public ConfigBackupPanel() {
        setDescription("$L(com.sybase.ismp.ase.lang.ASEResourceBundle, configure_new_backup_description)");
    }

    /**
     * Sets the default Backup port of 5001 before the base initialization runs;
     * ConfigASESummaryPanel triggers this for a selected Backup server that is not
     * custom-configured.
     */
    protected void initProperties() {
        _portNumber = "5001";

        super.initProperties();
    }

    public boolean queryEnter(WizardBeanEvent wbe) {
        return super.queryEnter(wbe);
    }

    public boolean entered(WizardBeanEvent wbe) {
        return super.entered(wbe);
    }

    public void execute(WizardBeanEvent wbe) {
        super.execute(wbe);
    }

    /**
     * Delegates validation to the base, passing the resource key used for the server name label
     * and the component tag bs.
     */
    public boolean queryExit(WizardBeanEvent wbe) {
        return super.queryExit(wbe, "bs_server_name", "bs");
    }

    /**
     * Mode 2 yields no entry unless the custom-configuration panel chose Backup; with no such
     * panel the name is empty and the choice is false. In mode 1 only serverName stays active, and
     * the port and error log lines are prefixed with ###, as in -W id.serverName=X followed by ###
     * -W id.portNumber=5001. The lines are joined by the platform line separator.
     */
    public OptionsTemplateEntry[] getOptionsTemplateEntries(int mode) {
        WizardBean customPanelBean = getConfigCustomServerInputPanel(getWizardTree().getRoot());
        String customPanelName = "";
        boolean likeToConfigBackup = false;
        if (customPanelBean != null) {
            customPanelName = customPanelBean.getBeanId();
            likeToConfigBackup = ((ConfigCustomServerInputPanel) customPanelBean).getCustomConfigureBackup();
        }
        if (mode == 2 && !likeToConfigBackup) {
            return null;
        }
        resolveString("$P(displayName)");
        String optionNameDescription = ASEResourceGetter.getString("configure_new_backup_title");
        // The allowed value is a single enum entry, formatted from the custom panel's title and
        // its bean id.
        StringBuffer possibleValues = new StringBuffer(ASEResourceGetter.getString("server_options"));
        possibleValues.append("<enum>");
        String enumCheckedDescription = ASEResourceGetter.getString("custom_configure_new_servers_title");
        Object[] args = {enumCheckedDescription, customPanelName};
        possibleValues.append("<value>" + ASEResourceGetter.getAltFormatted("new_server_response_must_true", args) + "</value>");
        possibleValues.append("</enum>");

        String beanId = this.getBeanId();
        StringBuffer template = new StringBuffer();
        template.append("-W " + beanId + "." + "serverName=" + this.getServerName());
        template.append(System.getProperty("line.separator"));
        if (mode == 1) {
            template.append("### -W " + beanId + "." + "portNumber=" + this.getPortNumber());
        } else {
            template.append("-W " + beanId + "." + "portNumber=" + this.getPortNumber());
        }
        template.append(System.getProperty("line.separator"));
        if (mode == 1) {
            template.append("### -W " + beanId + "." + "errorLog=" + this.getErrorLog());
        } else {
            template.append("-W " + beanId + "." + "errorLog=" + this.getErrorLog());
        }
        OptionsTemplateEntry entries[] =
                {new OptionsTemplateEntry(optionNameDescription, possibleValues.toString(), template.toString())};
        return entries;
    }
}
