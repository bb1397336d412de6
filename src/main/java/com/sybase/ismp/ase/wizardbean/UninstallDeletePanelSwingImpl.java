/*
 * Swing page for an uninstall step that asks whether to delete leftover user files. It lists the
 * files the UninstallDeletePanel bean returns from filesInSybase, followed by a question and a
 * yes/no radio pair with "no" preselected. No listener is attached, so the bean learns the choice
 * only in exiting, where the yes state becomes its deleteUserFiles property.
 */
package com.sybase.ismp.ase.wizardbean;

import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.awt.ColumnConstraints;
import com.installshield.wizard.awt.ColumnLayout;
import com.installshield.wizard.swing.DefaultSwingWizardPanelImpl;
import com.sybase.ismp.ase.lang.ASEResourceGetter;
import com.sybase.ismp.ase.wizardbean.ui.UIConstants;

import java.awt.Insets;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;

public class UninstallDeletePanelSwingImpl extends DefaultSwingWizardPanelImpl {
	
	public void initialize( WizardBeanEvent evt ) {
		super.initialize( evt );
	    // Must run first: scrollPane, which it creates, is added to mainPanel just below.
	    setupList();
	    JPanel mainPanel = new JPanel();
	    mainPanel.setLayout( new ColumnLayout( 10 ) );

	    mainPanel.setBackground(UIConstants.SYB_BACKGROUND_COLOR);		

		mainPanel.add( scrollPane, ColumnConstraints.createHorizontalFill() );

	    JLabel label =
	        new JLabel( ASEResourceGetter.getString( "delete_user_files" ) );
	    label.setBackground(UIConstants.SYB_BACKGROUND_COLOR);
	    label.setHorizontalAlignment( SwingConstants.LEADING );
	    mainPanel.add( label, ColumnConstraints.createHorizontalFill() );
	        
	    noButton =
	        new JRadioButton( ASEResourceGetter.getString( "no_delete_user_files" ) );
	    // The mnemonic is the first character of a separate short resource string.
	    noButton.setMnemonic(
	        ASEResourceGetter.getString( "no_delete_user_files_short" ).charAt( 0 ) );
	    noButton.setVerticalAlignment( SwingConstants.CENTER );
	    noButton.setHorizontalAlignment( SwingConstants.LEFT );
	    noButton.setVerticalTextPosition( SwingConstants.CENTER );
	    noButton.setHorizontalTextPosition( SwingConstants.TRAILING );
	    noButton.setBorderPainted( false );
	    noButton.setMargin( new Insets( 2, 2, 2, 2 ) );
	    noButton.setOpaque( true );
	    // yesButton is never selected explicitly and a new JRadioButton starts unselected. So
	    // deleteUserFiles stays false unless the user picks yes.
	    noButton.setSelected( true );
	        
		yesButton =
	        new JRadioButton( ASEResourceGetter.getString( "yes_delete_user_files" ) );
	    yesButton.setMnemonic(
	        ASEResourceGetter.getString( "yes_delete_user_files_short" ).charAt( 0 ) );
	    yesButton.setVerticalAlignment( SwingConstants.CENTER );
	    yesButton.setHorizontalAlignment( SwingConstants.LEFT );
	    yesButton.setVerticalTextPosition( SwingConstants.CENTER );
	    yesButton.setHorizontalTextPosition( SwingConstants.TRAILING );
	    yesButton.setBorderPainted( false );
	    yesButton.setMargin( new Insets( 2, 2, 2, 2 ) );
	    yesButton.setOpaque( true );
	        
	    // The group makes the two buttons mutually exclusive, so yesButton.isSelected() alone
	    // captures the answer.
	    buttonGroup = new ButtonGroup();
	    buttonGroup.add( noButton );
	    buttonGroup.add( yesButton );
	        
	    mainPanel.add( noButton, ColumnConstraints.createHorizontalFill() );
	    mainPanel.add( yesButton, ColumnConstraints.createHorizontalFill() );

	    ColumnConstraints mainCC =
	        new ColumnConstraints(
	            1,
	            4 );
	    getContentPane().setLayout(
	        new ColumnLayout( UIConstants.SYB_COLUMN_LAYOUT_SPACING ) );
	    getContentPane().add( mainPanel, mainCC );
	}
	
	
	
	/**
	 * Creates the list and its scroll pane. A null or empty file array leaves the list without
	 * data but still builds the scroll pane that initialize adds.
	 */
	private void setupList(){
		String[]files = getUninstallDeletePanel().filesInSybase();
		
		list = new JList();
		list.setBackground(UIConstants.SYB_BACKGROUND_COLOR);
		if( files != null && files.length > 0 ){
			list.setListData( files );
		}
		scrollPane = new JScrollPane( list );
		scrollPane.setBackground(UIConstants.SYB_BACKGROUND_COLOR);		
		scrollPane.setOpaque( false );
	}
	
	
	/**
	 * The only place the choice reaches the bean. Notification is restored right after the single
	 * set.
	 */
	public void exiting( WizardBeanEvent evt ) {
		UninstallDeletePanel bean = getUninstallDeletePanel();
        // so we dont get notified of changing property values
        bean.setPropertyNotification(false);
        bean.setDeleteUserFiles(yesButton.isSelected());
        bean.setPropertyNotification(true);
	}
	
    /**
     * Any panel that is not an UninstallDeletePanel fails here with ClassCastException.
     */
    private UninstallDeletePanel getUninstallDeletePanel(){
        return (UninstallDeletePanel)getPanel();
    }
	
	private JList list = null;
	private JScrollPane scrollPane = null;

    private JRadioButton yesButton = null;
    private JRadioButton noButton = null;
    
	private ButtonGroup buttonGroup = null;

}
