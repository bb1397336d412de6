/*
 * Swing form of the third-party license panel. It shows the bean's unselected products in a list,
 * then a question and a yes/no radio pair with "no" selected at start. On each entry the list is
 * refreshed and the Next button is enabled from the bean's doNotInstallThirdPartySource flag. A
 * listener added on first entry copies the yes button's state into that flag and re-evaluates
 * Next, and exiting writes the same state once more with property notification switched off.
 */
package com.sybase.ismp.ase.wizardbean;

import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardUI;
import com.installshield.wizard.awt.AWTWizardUI;
import com.installshield.wizard.awt.ColumnConstraints;
import com.installshield.wizard.awt.ColumnLayout;
import com.installshield.wizard.swing.DefaultSwingWizardPanelImpl;
import com.sybase.ismp.ase.lang.ASEResourceGetter;
import com.sybase.ismp.ase.wizardbean.ui.UIConstants;

import java.awt.Component;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;

/**
 * Swing implementation.
 */
public class ThirdPartyLicensePanelSwingImpl extends DefaultSwingWizardPanelImpl {

	/**
	 * Builds the components once. The list data loaded here is replaced again on every entering
	 * call.
	 */
	public void initialize( WizardBeanEvent evt ) {
		super.initialize( evt );
		
		list = new JList();
		list.setBackground(UIConstants.SYB_BACKGROUND_COLOR);
		String[] prods = getProductList();

		list.setListData( prods );
		scrollPane = new JScrollPane( list );
		scrollPane.setOpaque( false ); // to see through....
		JPanel mainPanel = new JPanel();
		mainPanel.setLayout( new ColumnLayout( 10 ) );
		mainPanel.setBackground(UIConstants.SYB_BACKGROUND_COLOR);		
		mainPanel.add( scrollPane, ColumnConstraints.createHorizontalFill() );
		JLabel label = new JLabel( ASEResourceGetter.getString( "third_party_cont" ) );
		label.setHorizontalAlignment( SwingConstants.LEADING );
		mainPanel.add( label, ColumnConstraints.createHorizontalFill() );
        
        noButton = new JRadioButton( ASEResourceGetter.getString( "dont_cont_third_party_product" ) );
        // The mnemonic is the first character of a separate short resource string, so that string
        // must not be empty.
        noButton.setMnemonic( ASEResourceGetter.getString( "dont_cont_third_party_product_short" ).charAt( 0 ) );
        noButton.setVerticalAlignment( SwingConstants.CENTER );
        noButton.setHorizontalAlignment( SwingConstants.LEFT );
        noButton.setVerticalTextPosition( SwingConstants.CENTER );
        noButton.setHorizontalTextPosition( SwingConstants.TRAILING );
        noButton.setBorderPainted( false );
        noButton.setMargin( new Insets( 2, 2, 2, 2 ) );
        noButton.setOpaque( true );
        // Because "no" starts selected, yesButton.isSelected() is false until the user picks yes.
        // The ButtonGroup keeps at most one of the two selected.
        noButton.setSelected( true );
        		
        yesButton = new JRadioButton( ASEResourceGetter.getString( "cont_third_party_product" ) );
        yesButton.setMnemonic( ASEResourceGetter.getString( "cont_third_party_product_short" ).charAt( 0 ) );
        yesButton.setVerticalAlignment( SwingConstants.CENTER );
        yesButton.setHorizontalAlignment( SwingConstants.LEFT );        
        yesButton.setVerticalTextPosition( SwingConstants.CENTER );
        yesButton.setHorizontalTextPosition( SwingConstants.TRAILING );
        yesButton.setBorderPainted( false );
        yesButton.setMargin( new Insets( 2, 2, 2, 2 ) );
        yesButton.setOpaque( true );
        yesButton.setSelected( false );
        
        buttonGroup = new ButtonGroup();
        buttonGroup.add( noButton );
        buttonGroup.add( yesButton );
        
        mainPanel.add( noButton, ColumnConstraints.createHorizontalFill() );
        mainPanel.add( yesButton, ColumnConstraints.createHorizontalFill() );
		ColumnConstraints mainCC = new ColumnConstraints( 1, 4 );
		getContentPane().setLayout( new ColumnLayout( UIConstants.SYB_COLUMN_LAYOUT_SPACING ) );
		getContentPane().add( mainPanel, mainCC );
	    
	}
	
	
	
	
	/**
	 * Reloads the list on every entry so it shows the bean's current unselected products. It then
	 * sets Next from the flag before the listener exists.
	 */
	public void entering( WizardBeanEvent evt ) {
	    super.entering( evt );
	    list.setListData( getProductList() );
        setNavigation();
        // The listener is added on the first entry only and stays for the later ones.
        if( listening )
            return;
        listening = true;
        yesButton.addItemListener( new ItemListener() {
            public void itemStateChanged( ItemEvent ev ){
            	 // itemStateChanged fires on both selection and deselection, so the flag follows
            	 // the yes button both ways. Next is re-evaluated right after.
            	 getThirdPartyLicensePanel().setDoNotInstallThirdPartySource(yesButton.isSelected());
            	 setNavigation();
            }
        });
	    
	}
	
	/**
	 * Stores the final yes state even if the listener already did. Notification is turned back on
	 * after the single set so later changes are reported again.
	 */
	public void exiting( WizardBeanEvent evt ) {
		ThirdPartyLicensePanel bean = getThirdPartyLicensePanel();
        // so we dont get notified of changing property values
        bean.setPropertyNotification(false);
        bean.setDoNotInstallThirdPartySource(yesButton.isSelected());
        bean.setPropertyNotification(true);
	}	
	
    private String[] getProductList() {
        ThirdPartyLicensePanel panel = getThirdPartyLicensePanel();
        String[] beanId = panel.getUnselectedProductBeanId();
        return panel.getProductDisplayName(beanId);
	}
    	
    private ThirdPartyLicensePanel getThirdPartyLicensePanel(){
        return (ThirdPartyLicensePanel)getPanel();
    }
	
	
    /**
     * Next is enabled exactly when the bean's flag is true. With a non-AWT UI, findNextButton
     * returns null and setEnabled throws NullPointerException.
     */
    public void setNavigation(){
        Component c = findNextButton();
        c.setEnabled(getThirdPartyLicensePanel().getDoNotInstallThirdPartySource());
    }

     /**
      * Reaches the Next button through the AWTWizardUI navigation controller and returns null for
      * any other UI type.
      */
     protected Component findNextButton() {
        WizardUI ui = getWizard().getUI();
        if( ui instanceof AWTWizardUI ) 
            return ( ( AWTWizardUI ) ui ).getNavigationController().next();
        else
            return null;
    }

	
	private JList list = null;
	private JScrollPane scrollPane = null;

    private JRadioButton yesButton = null;
    private JRadioButton noButton = null;
    
	private ButtonGroup buttonGroup = null;
	/**
	 * Set true on the first entering call, so later entries skip adding the listener.
	 */
	private boolean listening = false;
}
