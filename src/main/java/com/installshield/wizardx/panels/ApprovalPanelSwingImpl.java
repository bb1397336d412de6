/*
 * Shows the approval choice of an ApprovalPanel below the inherited text display as a combo box, a
 * check box or a pair of radio buttons, chosen by the panel's UI type and aligned by its UI
 * alignment. initialize builds the controls and adds them under "South"; every property change
 * discards them and builds them again from the panel's current values. The controls start from the
 * panel's selection, and itemStateChanged writes the user's choice back as 1 for approve or 2 for
 * disapprove, with the panel's property notification switched off during the write.
 */
package com.installshield.wizardx.panels;

import com.installshield.util.LocalizedStringResolver;
import com.installshield.util.MnemonicString;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.awt.ColumnConstraints;
import com.installshield.wizard.awt.ColumnLayout;

import java.awt.FlowLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class ApprovalPanelSwingImpl extends TextDisplayPanelSwingImpl implements ItemListener {

	/**
	 * Set only for UI types 1 to 3; it starts at -1, and while it is -1 setSelection does nothing
	 * and the choice panel stays empty.
	 */
	private int choiceType = -1;
	private JComponent choiceUI = null;
        JComboBox choice = null;
        JCheckBox check = null;
        JRadioButton approve = null;
        JRadioButton disapprove = null;
        /**
         * Keeps the two radio buttons mutually exclusive.
         */
        ButtonGroup group = new ButtonGroup();

    private JComponent createChoiceUI() {

	MnemonicString approveStringMnemonic = new MnemonicString( resolveString(
	    getAP().getApproveCaption()) );

        String approveString = approveStringMnemonic.toString();

	MnemonicString disapproveStringMnemonic = new MnemonicString( resolveString(
	    getAP().getDisapproveCaption()) );

        String disapproveString = disapproveStringMnemonic.toString();

        JPanel panel = new JPanel();
        panel.setBorder(BorderFactory.createEmptyBorder(6, 0, 0, 0));

	panel.setLayout(createFlowLayout());

        // create the choices: 1 = combo box, 2 = check box, 3 = radio buttons
        if (getAP().getUiType() == 1) {
            choiceType = 1;
            choice = new JComboBox();
	    choice.getAccessibleContext().setAccessibleName(LocalizedStringResolver.resolve("com.installshield.wizardx.i18n.WizardXResources",
		"ApprovalPanelSwingImpl.choice"));

            panel.add(choice);

            // Item order fixes the index mapping used in itemStateChanged: 0 is approve, 1 is
            // disapprove. The listener is attached only after the items, so the automatic
            // selection of the first item fires no callback.
            choice.addItem(approveString);
            choice.addItem(disapproveString);

            choice.addItemListener(this);
	}

	else if (getAP().getUiType() == 2) {
            choiceType = 2;
            check = new JCheckBox(approveString);

            panel.add(check);

            check.addItemListener(this);
	    check.getAccessibleContext().setAccessibleName(LocalizedStringResolver.resolve("com.installshield.wizardx.i18n.WizardXResources",
		"ApprovalPanelSwingImpl.choice"));
	    if(approveStringMnemonic.isMnemonicSpecified())
		check.setMnemonic(approveStringMnemonic.getMnemonicChar());
        }

	else if (getAP().getUiType() == 3) {
            choiceType = 3;
            JPanel radioPanel = new JPanel(new ColumnLayout());
            panel.add(radioPanel);
	    
            approve = new JRadioButton(approveString, false);
            radioPanel.add(approve, ColumnConstraints.createLeftAlign());
            approve.addItemListener(this);
	    approve.getAccessibleContext().setAccessibleDescription(approveStringMnemonic.toString());
	    if(approveStringMnemonic.isMnemonicSpecified())
		approve.setMnemonic(approveStringMnemonic.getMnemonicChar());
            approve.getAccessibleContext().setAccessibleParent(radioPanel);
            group.add(approve);

            disapprove = new JRadioButton(disapproveString, false);
            group.add(disapprove);
            radioPanel.add(disapprove, ColumnConstraints.createLeftAlign());
            disapprove.addItemListener(this);
	    disapprove.getAccessibleContext().setAccessibleDescription(disapproveStringMnemonic.toString());
            disapprove.getAccessibleContext().setAccessibleParent(radioPanel);
	    if(disapproveStringMnemonic.isMnemonicSpecified())
		disapprove.setMnemonic(disapproveStringMnemonic.getMnemonicChar());	
           
        }

        // Shows the panel's current selection; the listeners are already attached, so any change
        // made here is written back through itemStateChanged.
        setSelection(getAP().getSelection());
        return(panel);
    }

    private FlowLayout createFlowLayout() {
	// UI alignment 3 centers, 2 aligns right and any other value aligns left, all with zero gaps.
	if (getAP().getUiAlignment() == 3) { // center
	    return(new FlowLayout(FlowLayout.CENTER, 0, 0));
	}

	else if (getAP().getUiAlignment() == 2) { // right
	    return(new FlowLayout(FlowLayout.RIGHT, 0, 0));
	}
	return(new FlowLayout(FlowLayout.LEFT, 0, 0));
    }

    protected ApprovalPanel getAP() {
        return (ApprovalPanel)getPanel();
    }

    public void initialize(WizardBeanEvent e) {
        super.initialize(e);
        choiceUI = createChoiceUI();
        getContentPane().add(choiceUI, "South");
    }

    public void itemStateChanged(ItemEvent e) {
        getAP().setPropertyNotification(false);
        // selection 1 = approve, 2 = disapprove
        if (e.getSource() == choice) {
            if (choice.getSelectedIndex() == 0) {
                getAP().setSelection(1);
            } else {
                getAP().setSelection(2);
            }
        } else if (e.getSource() == check) {
            if (check.isSelected()) {
                getAP().setSelection(1);
            } else {
                getAP().setSelection(2);
            }
        } else if (e.getSource() == approve) {
            if (approve.isSelected()) {
                getAP().setSelection(1);
            }
        } else if (e.getSource() == disapprove) {
            if (disapprove.isSelected()) {
                getAP().setSelection(2);
            }
        }
        getAP().setPropertyNotification(true);
    }

    public void propertyChanged(String propertyName) {
        super.propertyChanged(propertyName);
        // Relies on initialize having created choiceUI; validate lays out the new controls.
        getContentPane().remove(choiceUI);
        choiceUI = createChoiceUI();
        getContentPane().add(choiceUI, "South");
        validate();
        repaint();
    }

    private void setSelection(int type) {
        // Any selection other than 1 shows the disapprove item in the combo box.
        if (choiceType == 1) {
            if (type == 1) {
                choice.setSelectedIndex(0);
            } else {
                choice.setSelectedIndex(1);
            }
        } else if (choiceType == 2) {
            check.setSelected(type == 1);
        } else if (choiceType == 3) {
            // A radio button inside a ButtonGroup cannot be deselected directly, so both leave the
            // group while being cleared and rejoin it afterwards.
            if (type == 0) { // neither chosen: need to avoid selection
                group.remove(approve);
                group.remove(disapprove);
            }

            approve.setSelected(type == 1);
            disapprove.setSelected(type == 2);

            if (type == 0) { // neither chosen: need to avoid selection
                group.add(approve);
                group.add(disapprove);
            }
        }
    }
}
