/*
 * The restart screen is built once, in initialize, and its two choices then stay in step with the
 * panel's rebootSelected in both directions. A click writes the property, with notification turned
 * off around the write. A rebootSelected change from elsewhere re-checks the boxes. With
 * restartWizard set, only the message is shown, and the choice fields stay null.
 */
package com.installshield.wizardx.panels;

import com.installshield.util.LocalizedStringResolver;
import com.installshield.util.MnemonicString;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.awt.AWTWizardPanelImpl;

import java.awt.BorderLayout;
import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.GridLayout;
import java.awt.Panel;
import java.awt.TextArea;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * AWT view of a RebootPanel: the message and, unless the wizard itself restarts, restart-now and
 * restart-later choices that mirror the panel's rebootSelected property.
 */
public class RebootPanelAWTImpl extends AWTWizardPanelImpl implements ItemListener {
	private static final String RESOURCES = "com.installshield.wizardx.i18n.WizardXResources";

	/**
	 * Both stay null unless initialize built the restart choices, so any code that touches them
	 * must check for null first.
	 */
	private Checkbox restartNow;
	private Checkbox restartLater;

	private RebootPanel getRP() {
		return (RebootPanel)getPanel();
	}

	public void initialize(WizardBeanEvent event) {
		setLayout(new BorderLayout());
		TextArea msg = new TextArea(getRP().resolveString(getRP().getText()), 5, 40, TextArea.SCROLLBARS_VERTICAL_ONLY);
		msg.setEditable(false);
		add(msg, BorderLayout.CENTER);
		if (!getRP().getRestartWizard()) {
			Panel choices = new Panel(new GridLayout(2, 1));
			CheckboxGroup group = new CheckboxGroup();
			// Both start unchecked in one CheckboxGroup, so they act as radio buttons;
			// refreshRebootOption then checks the one that matches rebootSelected.
			restartNow = new Checkbox(MnemonicString.stripMn(LocalizedStringResolver.resolve(RESOURCES, "RebootPanel.restartNow")), group, false);
			restartLater = new Checkbox(MnemonicString.stripMn(LocalizedStringResolver.resolve(RESOURCES, "RebootPanel.restartLater")), group, false);
			restartNow.addItemListener(this);
			restartLater.addItemListener(this);
			choices.add(restartNow);
			choices.add(restartLater);
			add(choices, BorderLayout.SOUTH);
			refreshRebootOption();
		}
	}

	public void itemStateChanged(ItemEvent evt) {
		getRP().setPropertyNotification(false);
		// Only restartNow's state decides the value, so a click on either box stores true for
		// restart now or false for later.
		getRP().setRebootSelected(restartNow.getState());
		getRP().setPropertyNotification(true);
	}

	public void propertyChanged(String propName) {
		// Only rebootSelected is mirrored; the text and restartWizard are read once, in
		// initialize.
		if (propName.equals("rebootSelected"))
			refreshRebootOption();
	}

	private void refreshRebootOption() {
		// Null when initialize has not run yet or built no choices, and then there is nothing to
		// update.
		if (restartNow != null) {
			restartNow.setState(getRP().getRebootSelected());
			restartLater.setState(!getRP().getRebootSelected());
		}
	}
}
