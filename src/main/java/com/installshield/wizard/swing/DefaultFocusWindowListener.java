package com.installshield.wizard.swing;

import com.installshield.ui.controls.ISControl;
import com.installshield.ui.controls.swing.DefaultSwingControl;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/* package */class DefaultFocusWindowListener extends WindowAdapter {

    /**
     * Must be a DefaultSwingControl, because windowOpened casts it to ask for its first focusable
     * component; any other ISControl throws ClassCastException when the window opens.
     */
    private final ISControl defaultFocusableControl;

    // a reference to the creator wizardUI
    private final SwingWizardUI wizardUI;

    /* package */DefaultFocusWindowListener(SwingWizardUI wizardUI, ISControl defaultFocusableControl) {
        this.wizardUI = wizardUI;
        this.defaultFocusableControl = defaultFocusableControl;
    }


    // IMPLEMENT WINDOW LISTENER INTERFACE

    public void windowOpened(WindowEvent event) {
        // give the focus to the first focusable component of the default control
        ((DefaultSwingControl)defaultFocusableControl).getFirstFocusableComponent().requestFocus();
    }


}
