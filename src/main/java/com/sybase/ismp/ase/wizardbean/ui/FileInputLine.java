package com.sybase.ismp.ase.wizardbean.ui;

import com.installshield.wizard.awt.AWTWizardPanelImpl;

import org.apache.log4j.Category;

/**
 * This component display a file browser with a label.
 * FileInputLine supports radio group.
 */
public class FileInputLine extends GenericInputLine
{
    private static final Category LOG = Category.getInstance(FileInputLine.class.
        getName());

    /**
     *
     * @param message String
     * @param value String
     * @param numRows int
     */
    public FileInputLine(String message, String value, int numRows)
    {
        super(message, value, numRows);
        // Marks this line as a file browser before createComponentUI runs.
        _isFile = true;

        super.createComponentUI();
    }

    /**
     * alternate constructor for radio button type text fields
     * @param message String
     * @param value String
     * @param numRows int
     * @param mnemonic char
     * @param containerPanel AWTWizardPanelImpl
     */
    public FileInputLine(String message, String value, int numRows,
                           char mnemonic, AWTWizardPanelImpl containerPanel)
    {
        super(message, value, numRows);
        // Radio-group settings must be assigned before the UI is created below.
        _mnemonic = mnemonic;
        _containerPanel = containerPanel;
        _isFile = true;

        super.createComponentUI();
    }
    
    /**
     * alternate constructor for radio button type text fields
     * @param message String
     * @param value String
     * @param numRows int
     * @param mnemonic char
     * @param containerPanel AWTWizardPanelImpl
     * @param checkForWritePermission boolean
     */
    public FileInputLine(String message, String value, int numRows,
                           char mnemonic, AWTWizardPanelImpl containerPanel, boolean checkForWritePermission)
    {
        super(message, value, numRows);
        _mnemonic = mnemonic;
        _containerPanel = containerPanel;
        _isFile = true;
		// Write-permission checking is set together with the other flags, before UI creation.
		_checkForWritePermission = checkForWritePermission;

        super.createComponentUI();
    }
}
