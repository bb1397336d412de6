package com.sybase.ismp.ase.wizardbean.ui;

import com.installshield.wizard.awt.AWTWizardPanelImpl;

/**
 * This component display a directory browser with a label.
 * DirectoryInputLine supports radio group.
 */
public class DirectoryInputLine extends GenericInputLine
{

    /**
     *
     * @param message String
     * @param value String
     * @param numRows int
     */
    public DirectoryInputLine(String message, String value, int numRows)
    {
        super(message, value, numRows);
        // Marks this line as a directory browser before createComponentUI runs.
        _isDirectory = true;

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
    public DirectoryInputLine(String message, String value, int numRows,
                           char mnemonic, AWTWizardPanelImpl containerPanel)
    {
        super(message, value, numRows);
        // Radio-group settings must be assigned before the UI is created below.
        _mnemonic = mnemonic;
        _containerPanel = containerPanel;
        _isDirectory = true;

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
    public DirectoryInputLine(String message, String value, int numRows,
                           char mnemonic, AWTWizardPanelImpl containerPanel, boolean checkForWritePermission)
    {
        super(message, value, numRows);
        _mnemonic = mnemonic;
        _containerPanel = containerPanel;
        _isDirectory = true;
		// Write-permission checking is set together with the other flags, before UI creation.
		_checkForWritePermission = checkForWritePermission;

        super.createComponentUI();
    }
}
