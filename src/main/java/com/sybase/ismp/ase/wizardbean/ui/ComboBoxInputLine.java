package com.sybase.ismp.ase.wizardbean.ui;

import com.installshield.wizard.awt.AWTWizardPanelImpl;

import org.apache.log4j.Category;

/**
 * This component display a combo box with a label.
 * ComboBoxInputLine supports radio group.
 */
public class ComboBoxInputLine extends GenericInputLine
{
    private static final Category LOG = Category.getInstance(IntegerInputLine.class.
        getName());


    /**
     *
     * @param message String
     * @param options String[]
     * @param numRows int
     */
    public ComboBoxInputLine(String message, String[] options, int numRows)
    {
        super(message, options, numRows);
        // The type flag is set after the super constructor and before the UI is created, so it is
        // in place during creation.
        _isCombo = true;

        super.createComponentUI();
    }

    /**
     * alternate constructor for radio button type text fields
     * @param message String
     * @param options String[]
     * @param numRows int
     * @param mnemonic char
     * @param containerPanel AWTWizardPanelImpl
     */
    public ComboBoxInputLine(String message, String[] options, int numRows,
                           char mnemonic, AWTWizardPanelImpl containerPanel)
    {
        super(message, options, numRows);
        // Mnemonic and container panel are set before createComponentUI so the radio-group variant
        // has them when the UI is built.
        _mnemonic = mnemonic;
        _containerPanel = containerPanel;
        _isCombo = true;

        super.createComponentUI();
    }

}
