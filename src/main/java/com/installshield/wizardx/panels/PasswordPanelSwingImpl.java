/*
 * Swing form of the password panel: a caption label above a 25-column masked field in a column
 * layout. The class listens to the field's document, so every insert, remove or attribute change
 * copies the whole current password to the panel with setTypedPassword, keeping it in step
 * keystroke by keystroke. Property changes on the panel flow the other way: a new caption relabels
 * the label, and "passwordReset" clears and focuses the field.
 */
package com.installshield.wizardx.panels;

import com.installshield.util.MnemonicString;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.awt.ColumnConstraints;
import com.installshield.wizard.awt.ColumnLayout;
import com.installshield.wizard.awt.Spacing;
import com.installshield.wizard.swing.DefaultSwingWizardPanelImpl;

import javax.swing.JLabel;
import javax.swing.JPasswordField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class PasswordPanelSwingImpl
	extends DefaultSwingWizardPanelImpl
	implements DocumentListener
{
	private JLabel caption = null;
	private JPasswordField password = null;

	/**
	 * Copies the typed password to the panel.
	 * @param evt javax.swing.event.DocumentEvent
	 */
	public void changedUpdate(DocumentEvent evt) {
		getPP().setTypedPassword(new String(password.getPassword()));
	}

	/**
	 * Puts focus in the field each time the panel is entered; initialize must have run first,
	 * since password is null before then.
	 */
	public void entering(WizardBeanEvent evt) {
		password.requestFocus();
	}
	private PasswordPanel getPP() {
		return (PasswordPanel) getPanel();
	}
	/**
	 * Initializes this panel.
	 * @param evt com.installshield.wizard.WizardBeanEvent
	 */
	public void initialize( WizardBeanEvent evt ) {

		super.initialize( evt );

		getContentPane().setLayout( new ColumnLayout());

		MnemonicString ms = new MnemonicString(resolveString(getPP().getCaption()));
		caption = new JLabel(ms.toString());
		getContentPane().add( caption, ColumnConstraints.createLeftAlign());

		getContentPane().add( Spacing.createVerticalSpacing( 4 ));

		password = new JPasswordField( 25 );
		getContentPane().add( password, ColumnConstraints.createLeftAlign());

		// The mnemonic is bound to the field, so pressing it moves focus to the password.
		if (ms.isMnemonicSpecified()) {
			caption.setDisplayedMnemonic(ms.getMnemonicChar());
			caption.setLabelFor(password);
		}

		password.setEchoChar( '*' );
		password.getDocument().addDocumentListener( this );
	
		// Screen readers get the panel's description as the field's name.
		password.getAccessibleContext().setAccessibleName(
			resolveString(getPP().getDescription()));
	}
	/**
	 * Copies the typed password to the panel.
	 * @param evt javax.swing.event.DocumentEvent
	 */
	public void insertUpdate(DocumentEvent evt) {
		getPP().setTypedPassword(new String(password.getPassword()));
	}
	/**
	 * Called when an observed property has changed.
	 * @param prop java.lang.String
	 */
	public void propertyChanged(String prop) {
		super.propertyChanged(prop);
		if (prop.equals("caption")) {
			MnemonicString ms = new MnemonicString(resolveString(getPP().getCaption()));
			caption.setText(ms.toString());
			if (ms.isMnemonicSpecified()) {
				caption.setDisplayedMnemonic(ms.getMnemonicChar());
				caption.setLabelFor(password);
			}
			// Re-lays out the parent so a caption of a different length fits.
			caption.getParent().doLayout();
			caption.invalidate();
		}
		else if (prop.equals("passwordReset")) {
			// When the field held text, clearing it fires removeUpdate, which stores an empty
			// password on the panel.
			password.setText("");
			password.requestFocus();
		}
	}
	/**
	 * Copies the typed password to the panel.
	 * @param evt javax.swing.event.DocumentEvent
	 */
	public void removeUpdate(DocumentEvent evt) {
		getPP().setTypedPassword(new String(password.getPassword()));
	}
}
