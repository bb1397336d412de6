package com.sybase.ismp.ase.wizardbean;

import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.swing.DefaultSwingWizardPanelImpl;
import com.sybase.ismp.ase.lang.ASEResourceGetter;
import com.sybase.ismp.ase.wizardbean.ui.SwingFileInputLine;
import com.sybase.ismp.ase.wizardbean.ui.SwingGenericInputLine;
import com.sybase.ismp.ase.wizardbean.ui.SwingMultiInputPanel;

/**
 * Swing implementation class for the SybaseDestinationPanel.
 */
public class SybaseDestinationPanelSwingImpl extends DefaultSwingWizardPanelImpl {

    //    Input line for the destination directory.
    protected SwingGenericInputLine line = null;

    public SybaseDestinationPanelSwingImpl() {
    }

    /** Called at least once, before the panel is first entered */
    public void initialize(com.installshield.wizard.WizardBeanEvent event) {

        super.initialize(event);

        // Get the initial destination directory
        String release = getSybaseDestinationPanel().getRelease();

        // The mnemonic is the first character of destination_dir_short, so that resource must not
        // be empty.
        line = new SwingFileInputLine(  ASEResourceGetter.getString("destination_dir"),release,
                  ASEResourceGetter.getString("destination_dir_short").charAt(0), ASEResourceGetter.getString("destination_dir_tt"), 
                        25, true);
                 
        // The single input line is wrapped in a multi-input panel before it is added to the
        // content pane.
        SwingMultiInputPanel panel = new SwingMultiInputPanel(line);
        getContentPane().add(panel);
    }

    public void entering(WizardBeanEvent event) {
        super.entering(event);
        SybaseDestinationPanel panel = getSybaseDestinationPanel();
        // The field is reloaded from the panel on every entry, so changes made while the panel was
        // not shown are picked up.
        line.setValue(panel.getRelease());
    }

    public void exiting(WizardBeanEvent event) {
        SybaseDestinationPanel panel = getSybaseDestinationPanel();
        // The edited directory is written back to the panel's release property on leaving.
        panel.setRelease(line.getValue());
    }
    

    /**
     * event handler to update panel to changes of its properties.
     * @param propertyName     name of changed property
     */
    public void propertyChanged(String propertyName){
        super.propertyChanged (propertyName);        
        SybaseDestinationPanel panel = getSybaseDestinationPanel();
        // Keeps the field in step with release changes made from outside. This relies on
        // initialize having already created line.
        line.setValue(panel.getRelease());
    }      

    /**
     * @return Sybase Destination Panel
     */
    private SybaseDestinationPanel getSybaseDestinationPanel () {
        return (SybaseDestinationPanel) getPanel();
    }
}
