/*
 * Swing form for the monitor server's name, port and error-log path. initialize builds three input
 * lines, indexed by the *_IND constants, from the panel's current values and wraps them in a
 * scrolling SwingMultiInputPanel. entering attaches a focus listener once, and that listener
 * rewrites the error-log field whenever the server-name field loses focus. exiting copies the
 * three field values to the panel, and propertyChanged copies a panel value into the field whose
 * label matches the source. All four methods share _inputLine, so initialize must run first.
 */
package com.sybase.ismp.ase.wizardbean;

import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.swing.DefaultSwingWizardPanelImpl;
import com.sybase.ismp.ase.lang.ASEResourceGetter;
import com.sybase.ismp.ase.wizardbean.ui.SwingFileInputLine;
import com.sybase.ismp.ase.wizardbean.ui.SwingGenericInputLine;
import com.sybase.ismp.ase.wizardbean.ui.SwingIntegerInputLine;
import com.sybase.ismp.ase.wizardbean.ui.SwingMultiInputPanel;
import com.sybase.ismp.ase.wizardbean.ui.SwingTextInputLine;
import com.sybase.ismp.ase.wizardbean.ui.UIConstants;

import java.awt.GridLayout;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.io.File;

import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JViewport;

public class ConfigMonitorPanelSwingImpl extends DefaultSwingWizardPanelImpl {
    /**
     * @see com.installshield.wizard.WizardBeanListener#initialize(com.installshield.wizard.WizardBeanEvent)
     */
    public void initialize(WizardBeanEvent event) {
        super.initialize(event);
                
        // Must run before the SwingMultiInputPanel is built, since it fills the _inputLine array
        // that panel receives.
        initInputLines();
               
        SwingMultiInputPanel multiInput = new SwingMultiInputPanel(_inputLine);
        JScrollPane scrollPane = new JScrollPane(multiInput);
        scrollPane.setOpaque(false);
        scrollPane.setBackground(UIConstants.SYB_BACKGROUND_COLOR);
        scrollPane.getViewport().setScrollMode(JViewport.BLIT_SCROLL_MODE);
        getContentPane().setLayout(new GridLayout(1, 1));
        getContentPane().add(scrollPane);
    }

    /**
     * @see com.installshield.wizard.WizardBeanListener#entering(com.installshield.wizard.WizardBeanEvent)
     */
    public void entering(WizardBeanEvent event) {
        super.entering(event);
        // The listener is added on the first entry only and stays for the later ones.
        if (listening)
            return;
        // Set before attaching the listener, so later entries return early and never stack a
        // second listener on the field.
        listening = true;
        ((JTextField)_inputLine[SERVER_NAME_IND].getInputComponent()).addFocusListener(
            new FocusListener() {
                public void focusGained(FocusEvent e) {
                }
                
                // Every time the name field loses focus, the log field is overwritten, discarding
                // any path the user typed there. The path uses the same rule as the console
                // version.
                public void focusLost(FocusEvent e) {
                    ConfigMonitorPanel panel = getConfigMonitorPanel();
                    String serverName = _inputLine[SERVER_NAME_IND].getValue();
                    
                    String path = panel.getServices().resolveString("$P(installLocation)");
                    // For example, install location L, ASE name A and typed name M give
                    // L/A/install/M.log on a system whose separator is "/".
                    String errorlog = path + File.separator + panel.getSybaseAse() + File.separator + "install" + File.separator + serverName + ".log"; 
                    _inputLine[ERROR_LOG_IND].setValue(errorlog);
                }
            }
        );
    }

    /**
     * @see com.installshield.wizard.WizardBeanListener#exiting(com.installshield.wizard.WizardBeanEvent)
     */
    public void exiting(WizardBeanEvent event) {
        ConfigMonitorPanel panel = getConfigMonitorPanel();
        
        // The three setters run with property notification off, and it is switched back on after
        // the last one.
        panel.setPropertyNotification(false);
        panel.setServerName(_inputLine[SERVER_NAME_IND].getValue());
        // The port is stored as the field's raw text, not as a parsed number.
        panel.setPortNumber(_inputLine[PORT_NUMBER_IND].getValue());
        panel.setErrorLog(_inputLine[ERROR_LOG_IND].getValue());
        panel.setPropertyNotification(true);
    }

    /**
     * @see com.installshield.wizard.WizardListener#propertyChanged(String)
     */
    public void propertyChanged(String source) {
        super.propertyChanged(source);
        
        ConfigMonitorPanel panel = getConfigMonitorPanel();
        
        int i=0;
        while(i < _inputLine.length) {
            // A field is updated only when its label text equals source. The first match wins, the
            // loop stops there, and an unmatched source changes nothing.
            if(_inputLine[i].getLabelText().equals(source)) {
                if(i == SERVER_NAME_IND) {
                    _inputLine[SERVER_NAME_IND].setValue(panel.getServerName());
                }
                else if(i == PORT_NUMBER_IND) {
                    _inputLine[PORT_NUMBER_IND].setValue(panel.getPortNumber());                    
                }
                else if(i == ERROR_LOG_IND) {
                    _inputLine[ERROR_LOG_IND].setValue(panel.getErrorLog());
                }
                
                break;
            }
            
            i++;
        }
    }

    /**
     * Gets the underlying component
     * 
     * @return panel
     */
    private ConfigMonitorPanel getConfigMonitorPanel() {
        return ((ConfigMonitorPanel)getPanel());
    }
    
    private void initInputLines() {

        ConfigMonitorPanel panel = getConfigMonitorPanel();
        
        // Three slots, addressed only through SERVER_NAME_IND, PORT_NUMBER_IND and ERROR_LOG_IND
        // (0, 1 and 2).
        _inputLine = new SwingGenericInputLine[3];

        // Each line starts from the panel's current value. Its shortcut character is the first
        // character of the "_short" string, so an empty string would throw
        // StringIndexOutOfBoundsException.
        _inputLine[SERVER_NAME_IND] = new SwingTextInputLine(
                ASEResourceGetter.getString("ms_server_name"),  
                panel.getServerName(), 
                ASEResourceGetter.getString("ms_server_name_short").charAt(0),
                ASEResourceGetter.getString("ms_server_name_tt"), 
                15);
        
        _inputLine[PORT_NUMBER_IND] = new SwingIntegerInputLine(
                ASEResourceGetter.getString("port_number"), 
                panel.getPortNumber(), 
                ASEResourceGetter.getString("port_number_short").charAt(0),
                ASEResourceGetter.getString("port_number_tt"), 
                5, 
                1025, 
                Integer.MAX_VALUE);

        _inputLine[ERROR_LOG_IND] = new SwingFileInputLine(
                ASEResourceGetter.getString("error_log"), 
                panel.getErrorLog(), 
                ASEResourceGetter.getString("error_log_short").charAt(0),
                ASEResourceGetter.getString("error_log_tt"), 
                25, 
                false);

    }

    /**
     * Filled by initInputLines and then read by the focus listener, exiting and propertyChanged.
     */
    protected SwingGenericInputLine _inputLine[] = null;
    protected final int SERVER_NAME_IND = 0;
    protected final int PORT_NUMBER_IND = 1;
    protected final int ERROR_LOG_IND = 2;
    /**
     * Guards entering so the focus listener is added only once for the life of this object.
     */
    private boolean listening = false;
}
