/*
 * Turns the wizard's Back button into a one-click install button while this text panel is shown in
 * the Swing UI. On entry it relabels Back with the resolved one-click text, tags it with the "OCI"
 * action command and listens to it. A click sets the oneClick flag and moves the wizard forward.
 * On exit the standard Back label comes back and the listener is removed. The flag is cleared on
 * every entry, and isOneClick exposes the user's choice.
 */
package com.adventnet.ismp.beans;

import com.installshield.util.MnemonicString;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardUI;
import com.installshield.wizard.swing.SwingWizardUI;
import com.installshield.wizardx.panels.TextDisplayPanel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;

public class OneClickWelcomePanel extends TextDisplayPanel implements ActionListener
{
	private boolean oneClick = false;
	private String oneClickInstallButtonText = "";
	private String oneClickNormalButtonText = "";
	private SwingWizardUI swingui = null;
	private WizardUI wui = null;

	public void setOneClick(boolean oneClick)
	{
		this.oneClick = oneClick;
	}
	public boolean isOneClick()
	{
		return oneClick;
	}
	public void setOneClickInstallButtonText(String oneClickInstallButtonText)
	{
		this.oneClickInstallButtonText = oneClickInstallButtonText;
	}
	public String getOneClickInstallButtonText()
	{
		return oneClickInstallButtonText;
	}
	protected String getResolvedOneClickInstallButtonText()
	{
		return resolveString(this.oneClickInstallButtonText);
	}
	public void setNormalInstallButtonText(String oneClickNormalButtonText)
	{
		this.oneClickNormalButtonText = oneClickNormalButtonText;
	}
	public String getNormalInstallButtonText()
	{
		return oneClickNormalButtonText;
	}
	protected String getResolvedNormalInstallButtonText()
	{
		return resolveString(this.oneClickNormalButtonText);
	}

	/**
	 * Resolves the text and parses any mnemonic marker, then pads the label with two spaces on
	 * each side. Without a marker the mnemonic is set to 0, so a key from the previous label does
	 * not remain.
	 */
	private void setButtonText(JButton button,String defaultString)
	{
		MnemonicString mnemonicString = new MnemonicString(resolveString(defaultString));
		button.setText("  "+mnemonicString.toString()+"  ");
		if(mnemonicString.isMnemonicSpecified())
		{
			button.setMnemonic(mnemonicString.getMnemonicChar());
		}
		else
		{
			button.setMnemonic(0);
		}
	}

	public boolean queryEnter(WizardBeanEvent event)
	{
		if(super.queryEnter(event))
		{
			wui = event.getUserInterface();
			if(wui instanceof SwingWizardUI)
			{
				// Clears any earlier choice, so returning to this panel does not keep a past
				// one-click selection.
				oneClick = false;
				swingui = (SwingWizardUI)wui;
				JButton button = (JButton) swingui.getNavigationController().back();
				setButtonText(button,getResolvedOneClickInstallButtonText());
				button.setActionCommand("OCI");
				button.addActionListener(this);
			}
			return true;
		}
		return false;
	}

	public void leavePanel()
	{
		// Uses the swingui cached in queryEnter, so this call depends on that Swing entry having
		// run first.
		JButton button = (JButton) swingui.getNavigationController().back();
		// Restores the wizard's standard Back label and mnemonic.
		setButtonText(button,"$L(com.installshield.wizard.i18n.WizardResources,backWithMn)");
		button.removeActionListener(this);
	}

	public boolean queryExit(WizardBeanEvent event) {
		if(super.queryExit(event))
		{
			if(wui instanceof SwingWizardUI)
			{
				leavePanel();
			}

			return true;
		}
		return false;
	}

	public void actionPerformed(ActionEvent event)
	{
		// The button carries "OCI" only while this panel is showing, because queryExit removes the
		// listener.
		if(event.getActionCommand().equals("OCI"))
		{
			// The flag is set before doNext so that the following wizard steps already see the
			// one-click choice.
			oneClick = true;
			swingui.doNext();
		}
	}
}
