/*
 * Shows the same custom-configuration choice as a Swing checkbox list. Each time the panel is
 * entered, refreshContentPane builds a new MultiCheckboxInput from the servers the input panel
 * marks for configuration, using their current custom flags and localized descriptions. It then
 * swaps the new list in place of the previous scroll pane. exiting copies every checkbox state
 * back to the panel, and propertyChanged pushes a changed panel flag into the matching checkbox.
 * Both depend on cbInput, which only refreshContentPane sets, so the panel must have been entered
 * before either runs.
 */
package com.sybase.ismp.ase.wizardbean;

import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.swing.DefaultSwingWizardPanelImpl;
import com.sybase.ismp.ase.lang.ASEResourceGetter;
import com.sybase.ismp.ase.wizardbean.ui.MultiCheckboxInput;
import com.sybase.ismp.ase.wizardbean.ui.UIConstants;

import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JScrollPane;
import javax.swing.JViewport;

/**
 * Swing input panel implementation for custom configure servers input panel.
 * 
 */
public class ConfigCustomServerInputPanelSwingImpl extends DefaultSwingWizardPanelImpl {
    
    /**
     * @see com.installshield.wizard.WizardBeanListener#initialize(com.installshield.wizard.WizardBeanEvent)
     */
    public void initialize(WizardBeanEvent event) {

        // Only delegates. The checkbox content is built on entering, not here, because the set of
        // offered servers can change between visits.
        super.initialize(event);
    }

    /**
     * @see com.installshield.wizard.WizardBeanListener#entering(com.installshield.wizard.WizardBeanEvent)
     */
    public void entering(WizardBeanEvent event) {
        super.entering(event);
        
        // Rebuilding on every entry picks up servers added or removed on the earlier input panel
        // since the last visit.
        refreshContentPane();
    }

    /**
     * Refreshes the content pane.
     */
    protected void refreshContentPane() {
        
        // Null on the first entry. On later entries the old pane is removed first, so the content
        // pane never holds two scroll panes.
        if (scrollPane != null) {
            super.getContentPane().remove(scrollPane);
        }
        
        // The four lists grow in step, one entry per offered server, so index i refers to the same
        // server in each.
        List items = new ArrayList();
        List statuses = new ArrayList();
        List short_desc = new ArrayList();
        List long_desc = new ArrayList();
        
        ConfigCustomServerInputPanel panel = getConfigCustomServerInputPanel();
        // Same servers, order and conditions as the console version, so both interfaces list the
        // same rows.
        if (panel._inputPanel.getConfigureAse()) { 
            items.add(ConfigCustomServerInputPanel.ASE_ITEM);
            statuses.add(new Boolean(panel.getCustomConfigureAse()));
            // Each server contributes its label, its current flag, a short string and a long
            // description, all looked up from the resource bundle.
            short_desc.add(ASEResourceGetter.getString("configure_new_ase_short"));
            long_desc.add(ASEResourceGetter.getString("configure_new_ase_tt"));
        }
        if (panel._inputPanel.getConfigureBackup()) { 
            items.add(ConfigCustomServerInputPanel.BSRV_ITEM);
            statuses.add(new Boolean(panel.getCustomConfigureBackup()));
            short_desc.add(ASEResourceGetter.getString("configure_new_bsrv_short"));
            long_desc.add(ASEResourceGetter.getString("configure_new_bsrv_tt"));
        }
        if (panel._inputPanel.getConfigureMonitor()) { 
            items.add(ConfigCustomServerInputPanel.MSRV_ITEM);
            statuses.add(new Boolean(panel.getCustomConfigureMonitor()));
            short_desc.add(ASEResourceGetter.getString("configure_new_msrv_short"));
            long_desc.add(ASEResourceGetter.getString("configure_new_msrv_tt"));
        }
        if (panel._inputPanel.getConfigureXp()) { 
            items.add(ConfigCustomServerInputPanel.XP_ITEM);
            statuses.add(new Boolean(panel.getCustomConfigureXp()));
            short_desc.add(ASEResourceGetter.getString("configure_new_xp_short"));
            long_desc.add(ASEResourceGetter.getString("configure_new_xp_tt"));
        }
        if (panel._inputPanel.getConfigureJobScheduler()) { 
            items.add(ConfigCustomServerInputPanel.JS_ITEM);
            statuses.add(new Boolean(panel.getCustomConfigureJobScheduler()));
            short_desc.add(ASEResourceGetter.getString("configure_new_js_short"));
            long_desc.add(ASEResourceGetter.getString("configure_new_js_tt"));
        }
        if (panel._inputPanel.getConfigureWebServices()) { 
            items.add(ConfigCustomServerInputPanel.WS_ITEM);
            statuses.add(new Boolean(panel.getCustomConfigureWebServices()));
            short_desc.add(ASEResourceGetter.getString("configure_new_ws_short"));
            long_desc.add(ASEResourceGetter.getString("configure_new_ws_tt"));
        }
        if (panel._inputPanel.getConfigureTextServer()) { 
            items.add(ConfigCustomServerInputPanel.TXT_ITEM);
            statuses.add(new Boolean(panel.getCustomConfigureTextServer()));
            short_desc.add(ASEResourceGetter.getString("configure_new_efts_short"));
            long_desc.add(ASEResourceGetter.getString("configure_new_efts_tt"));
        }
        
        // For example, with ASE and backup picked, size is 2 and each array holds two entries in
        // ASE, backup order.
        int size = items.size();
        String itemsArray[] = new String[size];
        boolean statusesArray[] = new boolean[size];
        char short_descArray[] = new char[size];
        String long_descArray[] = new String[size];
        for (int i=0; i<size; i++) {
            itemsArray[i] = new String(items.get(i).toString());
            statusesArray[i] = ((Boolean)statuses.get(i)).booleanValue();
            // Only the first character of the short string is passed on. An empty short string
            // would throw StringIndexOutOfBoundsException here.
            short_descArray[i] = short_desc.get(i).toString().charAt(0);
            long_descArray[i] = new String(long_desc.get(i).toString());
        }
        
        cbInput = new MultiCheckboxInput(ASEResourceGetter.getString("custom_configure_new_servers_question"),
                                         itemsArray, statusesArray, short_descArray, long_descArray);         
        
        // Indent every checkbox except the ASE one.
        cbInput.setIndent(ConfigCustomServerInputPanel.BSRV_ITEM, 1);
        cbInput.setIndent(ConfigCustomServerInputPanel.MSRV_ITEM, 1);
        cbInput.setIndent(ConfigCustomServerInputPanel.XP_ITEM, 1);
        cbInput.setIndent(ConfigCustomServerInputPanel.JS_ITEM, 1);
        cbInput.setIndent(ConfigCustomServerInputPanel.WS_ITEM, 1);
        cbInput.setIndent(ConfigCustomServerInputPanel.TXT_ITEM, 1);
        
        // Kept in a field so the next refreshContentPane can find this pane and remove it.
        scrollPane = new JScrollPane(cbInput);
        scrollPane.setOpaque(false);
        scrollPane.setBackground(UIConstants.SYB_BACKGROUND_COLOR);
        scrollPane.getViewport().setScrollMode(JViewport.BLIT_SCROLL_MODE);
        // A 1x1 GridLayout makes the scroll pane fill the whole content area.
        getContentPane().setLayout(new GridLayout(1, 1));
        getContentPane().add(scrollPane);
    }

    /**
     * @see com.installshield.wizard.WizardBeanListener#exiting(com.installshield.wizard.WizardBeanEvent)
     */
    public void exiting(WizardBeanEvent event) {
        ConfigCustomServerInputPanel panel = getConfigCustomServerInputPanel();
        // The seven setters run between switching property notification off and switching it back
        // on. All seven are written by label, including those for servers that were not shown.
        panel.setPropertyNotification(false);
        
        panel.setCustomConfigureAse(cbInput.isSelected(ConfigCustomServerInputPanel.ASE_ITEM));
        panel.setCustomConfigureBackup(cbInput.isSelected(ConfigCustomServerInputPanel.BSRV_ITEM));
        panel.setCustomConfigureMonitor(cbInput.isSelected(ConfigCustomServerInputPanel.MSRV_ITEM));
        panel.setCustomConfigureXp(cbInput.isSelected(ConfigCustomServerInputPanel.XP_ITEM));
        panel.setCustomConfigureJobScheduler(cbInput.isSelected(ConfigCustomServerInputPanel.JS_ITEM));
        panel.setCustomConfigureWebServices(cbInput.isSelected(ConfigCustomServerInputPanel.WS_ITEM));
        panel.setCustomConfigureTextServer(cbInput.isSelected(ConfigCustomServerInputPanel.TXT_ITEM));
        
        panel.setPropertyNotification(true);
    }

    /**
     * @see com.installshield.wizard.WizardListener#propertyChanged(String)
     */
    public void propertyChanged(String source) {
        // source is compared with equals on each item label, so it must not be null. A source
        // matching no label leaves every checkbox unchanged.
        super.propertyChanged(source);
        ConfigCustomServerInputPanel panel = getConfigCustomServerInputPanel();
        if (source.equals(ConfigCustomServerInputPanel.ASE_ITEM)) {
            // Uses cbInput, which is only assigned in refreshContentPane, so this relies on the
            // panel having been entered at least once.
            cbInput.setSelected(ConfigCustomServerInputPanel.ASE_ITEM, panel.getCustomConfigureAse());
        }
        else if (source.equals(ConfigCustomServerInputPanel.BSRV_ITEM)) {
            cbInput.setSelected(ConfigCustomServerInputPanel.BSRV_ITEM, panel.getCustomConfigureBackup());
        }
        else if (source.equals(ConfigCustomServerInputPanel.MSRV_ITEM)) {
            cbInput.setSelected(ConfigCustomServerInputPanel.MSRV_ITEM, panel.getCustomConfigureMonitor());
        }
        else if (source.equals(ConfigCustomServerInputPanel.XP_ITEM)) {
            cbInput.setSelected(ConfigCustomServerInputPanel.XP_ITEM, panel.getCustomConfigureXp());
        }
        else if (source.equals(ConfigCustomServerInputPanel.JS_ITEM)) {
            cbInput.setSelected(ConfigCustomServerInputPanel.JS_ITEM, panel.getCustomConfigureJobScheduler());
        }
        else if (source.equals(ConfigCustomServerInputPanel.WS_ITEM)) {
            cbInput.setSelected(ConfigCustomServerInputPanel.WS_ITEM, panel.getCustomConfigureWebServices());
        }
        else if (source.equals(ConfigCustomServerInputPanel.TXT_ITEM)) {
            cbInput.setSelected(ConfigCustomServerInputPanel.TXT_ITEM, panel.getCustomConfigureTextServer());
        }
    }

    /**
     * Current scroll pane holding cbInput, replaced on every refresh.
     */
    private JScrollPane scrollPane = null;
    /**
     * Checkbox list rebuilt on each entry. exiting and propertyChanged read and update it by item
     * label.
     */
    private MultiCheckboxInput cbInput = null;

    /**
     * Gets the underlying component.
     * 
     * @return ConfigCustomServerInputPanel
     */
    private ConfigCustomServerInputPanel getConfigCustomServerInputPanel() {
        // Assumes the attached panel is a ConfigCustomServerInputPanel, otherwise the cast throws
        // ClassCastException.
        return ((ConfigCustomServerInputPanel)getPanel());
    }
}
