/*
 * Swing form of the text display panel: one SwingText filling a border layout, holding the panel's
 * text. The text is reloaded on every entry, and on a "text" property change only when the text
 * source is 1; the accessible name comes from the description at setup and again after entry.
 */
package com.installshield.wizardx.panels;

import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.swing.DefaultSwingWizardPanelImpl;
import com.installshield.wizard.swing.SwingText;

import java.awt.BorderLayout;

public class TextDisplayPanelSwingImpl extends DefaultSwingWizardPanelImpl {
	private SwingText text = null;

	public void entered( WizardBeanEvent evt ) {
		text.getAccessibleContext().setAccessibleName(resolveString(getTDP().getDescription()));
	}

	public void entering( WizardBeanEvent evt ) {
		text.setText( getTDP().getTextImpl() );
	}

	private TextDisplayPanel getTDP() {
		return( (TextDisplayPanel) getPanel() );
	}

	/**
	 * Initializes this panel.
	 * @param evt com.installshield.wizard.WizardBeanEvent
	 */
	public void initialize( WizardBeanEvent evt ) {
		super.initialize( evt );

		int scrollable;
		// Content type 2 gives scroll mode 1 and every other type gives 2.
		if( getTDP().getContentType() == 2 ) {
			scrollable = 1;
		}
		else {
			scrollable = 2;
		}

		text = new SwingText( getTDP().getTextImpl(),
				scrollable, getTDP().isShowBorder() );
		text.getAccessibleContext().setAccessibleName(resolveString(getTDP().getDescription()));

		getContentPane().setLayout( new BorderLayout() );
		getContentPane().add( text, BorderLayout.CENTER );
	}

	/**
	 * Called when an observed property has changed.
	 * @param prop java.lang.String
	 */
	public void propertyChanged( String prop ) {
		super.propertyChanged( prop );
		if( prop.equals( "text" ) ) {
			if( getTDP().getTextSource() == 1 ) {
				text.setText( getTDP().getTextImpl() );
			}
		}
	}
}
