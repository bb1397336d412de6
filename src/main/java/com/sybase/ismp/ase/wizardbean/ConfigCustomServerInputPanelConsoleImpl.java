/*
 * Lets a console user choose which of the servers already picked for configuration get custom
 * configuration. consoleInteraction reads the picked servers and their current custom flags from
 * the panel into two parallel arrays. It then repeatedly prints a numbered checkbox table and
 * reads a number that flips one flag, stopping when 0 is entered. Finally it writes each flag back
 * to the panel through the setter that matches its label. printTable reads the same two fields, so
 * it works only after consoleInteraction has filled them.
 */
package com.sybase.ismp.ase.wizardbean;

import com.installshield.util.TTYDisplay;
import com.installshield.util.TTYPrompt;
import com.installshield.wizard.console.DefaultConsoleWizardPanelImpl;
import com.sybase.ismp.ase.lang.ASEResourceGetter;

import java.util.ArrayList;
import java.util.List;

/**
 * Console input panel implementation for custom configure servers input panel.
 */
public class ConfigCustomServerInputPanelConsoleImpl extends DefaultConsoleWizardPanelImpl {

    /**
     * Labels of the offered servers in the fixed order ASE, backup, monitor, XP, job scheduler,
     * web services, text server, with unpicked ones left out. Rebuilt on every interaction.
     */
    private String items[] = null;
    /**
     * Checkbox state kept in step with items: selected[i] is the flag for items[i].
     */
    private boolean selected[] = null;

    /**
     * @see com.installshield.wizard.console.ConsoleWizardPanel#consoleInteraction()
     */
    protected void consoleInteraction(TTYDisplay display) {
        super.consoleInteraction(display);

        // Both lists grow together, so index i in items and index i in statuses always describe
        // the same server.
        List items = new ArrayList();
        List statuses = new ArrayList();
        ConfigCustomServerInputPanel panel = getConfigCustomServerInputPanel();
        // A server is offered only if the earlier input panel marks it for configuration, and its
        // box starts from the panel's current custom flag.
        if (panel._inputPanel.getConfigureAse()) { 
            items.add(ConfigCustomServerInputPanel.ASE_ITEM);
            statuses.add(new Boolean(panel.getCustomConfigureAse()));
        }
        if (panel._inputPanel.getConfigureBackup()) { 
            items.add(ConfigCustomServerInputPanel.BSRV_ITEM);
            statuses.add(new Boolean(panel.getCustomConfigureBackup()));
        }
        if (panel._inputPanel.getConfigureMonitor()) { 
            items.add(ConfigCustomServerInputPanel.MSRV_ITEM);
            statuses.add(new Boolean(panel.getCustomConfigureMonitor()));
        }
        if (panel._inputPanel.getConfigureXp()) { 
            items.add(ConfigCustomServerInputPanel.XP_ITEM);
            statuses.add(new Boolean(panel.getCustomConfigureXp()));
        }
        if (panel._inputPanel.getConfigureJobScheduler()) { 
            items.add(ConfigCustomServerInputPanel.JS_ITEM);
            statuses.add(new Boolean(panel.getCustomConfigureJobScheduler()));
        }
        if (panel._inputPanel.getConfigureWebServices()) { 
            items.add(ConfigCustomServerInputPanel.WS_ITEM);
            statuses.add(new Boolean(panel.getCustomConfigureWebServices()));
        }
        if (panel._inputPanel.getConfigureTextServer()) { 
            items.add(ConfigCustomServerInputPanel.TXT_ITEM);
            statuses.add(new Boolean(panel.getCustomConfigureTextServer()));
        }
        // For example, with only ASE and monitor picked, numOfItems is 2 and items becomes
        // {ASE_ITEM, MSRV_ITEM}, so the monitor is row 2 rather than row 3.
        int numOfItems = items.size();
        this.items = new String[numOfItems];
        selected = new boolean[numOfItems];
        for (int i=0; i<numOfItems; i++) {
            this.items[i] = items.get(i).toString();
            selected[i] = ((Boolean)statuses.get(i)).booleanValue();
        }
        
        display.printLine(ASEResourceGetter.getString("custom_configure_new_servers_question"));
        TTYPrompt selectPrompt = new TTYPrompt(resolveString("$L(com.installshield.wizardx.i18n.WizardXResources, ChoiceComponent.caption)"));
        // 0 is both the default and the value that ends the loop. The legal range 0..numOfItems
        // makes status-1 a valid array index for every non-zero answer.
        selectPrompt.setDefaultValue(0);
        selectPrompt.setMinLegalValue(0);
        selectPrompt.setMaxLegalValue(numOfItems);
        selectPrompt.setIndent(6);
        
        while (true) {
            printTable(display);
            int status = display.promptInt(selectPrompt);
            if (0 == status) {
                break;
            }
            
            // Entering 2 flips selected[1], the second printed row, and entering 2 again flips it
            // back.
            selected[status-1] = !selected[status-1];
        }
        
        // Write-back matches by label rather than position because positions shift when servers
        // are left out. Flags for servers that were not offered keep their old values.
        for (int i=0; i<numOfItems; i++) {
            if (this.items[i].equals(ConfigCustomServerInputPanel.ASE_ITEM)) {
                panel.setCustomConfigureAse(this.selected[i]);
            }
            else if (this.items[i].equals(ConfigCustomServerInputPanel.BSRV_ITEM)) {
                panel.setCustomConfigureBackup(this.selected[i]);
            }
            else if (this.items[i].equals(ConfigCustomServerInputPanel.MSRV_ITEM)) {
                panel.setCustomConfigureMonitor(this.selected[i]);
            }
            else if (this.items[i].equals(ConfigCustomServerInputPanel.XP_ITEM)) {
                panel.setCustomConfigureXp(this.selected[i]);
            }
            else if (this.items[i].equals(ConfigCustomServerInputPanel.JS_ITEM)) {
                panel.setCustomConfigureJobScheduler(this.selected[i]);
            }
            else if (this.items[i].equals(ConfigCustomServerInputPanel.WS_ITEM)) {
                panel.setCustomConfigureWebServices(this.selected[i]);
            }
            else if (this.items[i].equals(ConfigCustomServerInputPanel.TXT_ITEM)) {
                panel.setCustomConfigureTextServer(this.selected[i]);
            }
        }
    }
    
    /**
     * Prints one line per item as "[X]  n  -  label" or "[ ]  n  -  label", framed by blank lines.
     * n is 1-based, so it is the number the prompt expects for toggling that row.
     */
    private void printTable(TTYDisplay display) {
        StringBuffer buf = null;
        display.printLine("");
        for (int i=0; i<items.length; i++) {
            if (selected[i]) {
                buf = new StringBuffer().append("[X]  ").append(String.valueOf(i+1)).append("  -  ").append(items[i]);
            }
            else {
                buf = new StringBuffer().append("[ ]  ").append(String.valueOf(i+1)).append("  -  ").append(items[i]);
            }
            display.printIndentedLine(buf.toString());
        }
        display.printLine("");
    }

    /**
     * Gets the underlying component
     * 
     * @return ConfigCustomServerInputPanel
     */
    private ConfigCustomServerInputPanel getConfigCustomServerInputPanel() {
        // Assumes the panel this implementation is attached to is a ConfigCustomServerInputPanel,
        // otherwise the cast throws ClassCastException.
        return ((ConfigCustomServerInputPanel)getPanel());
    }

}
