package com.installshield.wizardx.panels;

import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.awt.AWTWizardUI;

import java.awt.Component;
import java.awt.EventQueue;

/**
 * A text (a licence, say) the user approves or not. Selection is 0 until the user answers, 1 when
 * approved and 2 when not. The wizard goes on only when approved: the window keeps Next off until
 * then, the console stops the wizard, and queryExit refuses in every mode. uiType picks the
 * control in the window: 1 a drop-down list, 2 a check box, 3 (the default) two radio buttons;
 * uiAlignment 2 puts it on the right, 3 in the centre, anything else on the left.
 */
public class ApprovalPanel extends TextDisplayPanel {
	private static final String RESOURCES = "com.installshield.wizardx.i18n.WizardXResources";

	private String approveCaption = "$L(" + RESOURCES + ",ApprovalPanel.approve)";
	private String disapproveCaption = "$L(" + RESOURCES + ",ApprovalPanel.disapprove)";
	private String consoleChoiceCaption = "";
	private String warningMessage = "$L(" + RESOURCES + ",ApprovalPanel.warning)";
	private int uiType = 3;
	private int uiAlignment = 1;
	private int selection = 0;

	public String getApproveCaption() {
		return approveCaption;
	}

	public void setApproveCaption(String approveCaption) {
		this.approveCaption = approveCaption;
		propertyChanged("approveCaption");
	}

	public String getDisapproveCaption() {
		return disapproveCaption;
	}

	public void setDisapproveCaption(String disapproveCaption) {
		this.disapproveCaption = disapproveCaption;
		propertyChanged("disapproveCaption");
	}

	public String getConsoleChoiceCaption() {
		return consoleChoiceCaption;
	}

	public void setConsoleChoiceCaption(String consoleChoiceCaption) {
		this.consoleChoiceCaption = consoleChoiceCaption;
	}

	public String getWarningMessage() {
		return warningMessage;
	}

	public void setWarningMessage(String warningMessage) {
		this.warningMessage = warningMessage;
	}

	public int getUiType() {
		return uiType;
	}

	public void setUiType(int uiType) {
		this.uiType = uiType;
	}

	public int getUiAlignment() {
		return uiAlignment;
	}

	public void setUiAlignment(int uiAlignment) {
		this.uiAlignment = uiAlignment;
	}

	public int getSelection() {
		return selection;
	}

	public void setSelection(int selection) {
		this.selection = selection;
		propertyChanged("selection");
		updateNext();
	}

	public boolean entered(WizardBeanEvent event) {
		updateNext();
		return super.entered(event);
	}

	public boolean queryExit(WizardBeanEvent event) {
		return selection == 1;
	}

	/**
	 * While this panel is shown in the window, Next is on only if the panel offers it and the user
	 * approved.
	 */
	private void updateNext() {
		if (getWizard() == null || getWizard().getCurrentBean() != this || !(getWizard().getUI() instanceof AWTWizardUI))
			return;
		final Component next = ((AWTWizardUI)getWizard().getUI()).getNavigationController().next();
		final boolean on = selection == 1 && (getNavigationOptions() & NEXT) != 0;
		if (next != null) {
			EventQueue.invokeLater(new Runnable() {
				public void run() {
					next.setEnabled(on);
				}
			});
		}
	}
}
