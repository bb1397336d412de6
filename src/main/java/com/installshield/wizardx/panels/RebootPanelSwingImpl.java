/*
 * Swing form of the reboot panel: the panel's text fills the centre and, unless the wizard
 * restarts itself, a pair of grouped radio buttons for restarting now or later sits below it.
 * Selection is kept in step both ways: a click stores the choice on the panel through
 * itemStateChanged, and a "rebootSelected" property change moves the selection through
 * refreshRebootOption. Both buttons stay null when the restart-wizard case skips them, which
 * refreshRebootOption checks.
 */
package com.installshield.wizardx.panels;

import com.installshield.util.LocalizedStringResolver;
import com.installshield.util.MnemonicString;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.awt.ColumnConstraints;
import com.installshield.wizard.awt.ColumnLayout;
import com.installshield.wizard.swing.DefaultSwingWizardPanelImpl;
import com.installshield.wizard.swing.SwingText;

import java.awt.BorderLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class RebootPanelSwingImpl
	extends DefaultSwingWizardPanelImpl
	implements ItemListener
{
	private SwingText msg = null;
	private JRadioButton restartNow = null;
	private JRadioButton restartLater = null;

	protected RebootPanel getRP() {
		return (RebootPanel)getPanel();
	}

	public void initialize(WizardBeanEvent evt) {
		super.initialize( evt );

		getContentPane().setLayout( new BorderLayout() );

		// add the text message
		String text = resolveString( ((RebootPanel)getPanel()).getText() );
		msg = new SwingText( text, 1, true );
		getContentPane().add( msg, BorderLayout.CENTER );

		// panel that is only displayed if we need to reboot
		if ( !getRP().getRestartWizard() ) {
			JPanel panel = new JPanel();
			// Empty border of 7 pixels above, 15 on each side and none below.
			panel.setBorder( BorderFactory.createEmptyBorder( 7, 15, 0, 15 ) );
			getContentPane().add( panel, BorderLayout.SOUTH );
			panel.setLayout( new ColumnLayout() );

			// add choices to the panel
			ButtonGroup grp = new ButtonGroup();
			MnemonicString ms = new MnemonicString(LocalizedStringResolver.resolve("com.installshield.wizardx.i18n.WizardXResources","RebootPanel.restartNow"));
			restartNow = new JRadioButton(ms.toString(), false );
			panel.add( restartNow, ColumnConstraints.createLeftAlign() );
			grp.add( restartNow );
			restartNow.addItemListener( this );
			restartNow.getAccessibleContext().setAccessibleParent(panel);
			if (ms.isMnemonicSpecified()) {
				restartNow.setMnemonic(ms.getMnemonicChar());
			}
			ms = new MnemonicString(LocalizedStringResolver.resolve("com.installshield.wizardx.i18n.WizardXResources","RebootPanel.restartLater"));
			restartLater = new JRadioButton(ms.toString(), false );
			panel.add( restartLater, ColumnConstraints.createLeftAlign() );
			grp.add( restartLater );
			restartLater.addItemListener( this );
			restartLater.getAccessibleContext().setAccessibleParent(panel);
			if (ms.isMnemonicSpecified()) {
				restartLater.setMnemonic(ms.getMnemonicChar());
			}
			
			refreshRebootOption();
		}
	}

	/**
	 * A switch fires this for both the deselected and the selected button, and each call stores
	 * whether restartNow is selected. Property notification is turned off just for the store and
	 * turned back on right after it.
	 */
	public void itemStateChanged( ItemEvent evt ) {
		getRP().setPropertyNotification( false );
		getRP().setRebootSelected( restartNow.isSelected() );
		getRP().setPropertyNotification( true );
	}

	public void propertyChanged(String propName) {
		super.propertyChanged( propName );
		if( propName.equals( "rebootSelected" ) )
			refreshRebootOption();
	}

	private void refreshRebootOption() {
		// Does nothing when the buttons were never built; otherwise the group makes selecting one
		// deselect the other.
		if ( restartNow != null && restartLater != null ) {
			if ( getRP().getRebootSelected() )
				restartNow.setSelected( true );
			else
				restartLater.setSelected( true );
		}
	}
}
