package com.installshield.wizard.swing;

import java.awt.ComponentOrientation;
import java.util.Locale;

import javax.swing.JOptionPane;
import javax.swing.plaf.OptionPaneUI;

class BidiOptionPane extends JOptionPane {

    /**
     * The serial version UID.
     */
    private static final long serialVersionUID = 4667896692326774539L;


    private final SwingWizardUI wizardUI;

    /**
     * The JOptionPane constructor calls updateUI, so setUI runs before wizardUI is assigned and
     * must not read that field.
     */
    BidiOptionPane(SwingWizardUI wizardUI) {
        this.wizardUI = wizardUI;
    }


    // OVERRIDE JOPTIONPANE METHODS

    public void setUI(OptionPaneUI ui) {
        // here is where we create the appropriate UI, depending
        // on the component orientation and the look and feel
        if (!ComponentOrientation.getOrientation(Locale.getDefault()).isLeftToRight()
            && "com.sun.java.swing.plaf.motif.MotifOptionPaneUI".equals(ui.getClass().getName()))
        {
            // Only a right-to-left default locale with the Motif option pane UI gets the bidi
            // variant; other UIs pass through unchanged.
            super.setUI(MotifOptionPaneUIBidi.createUI(this));

        } else {
            super.setUI(ui);    
        }
        

    }

}
