/*
 * Console version of the third-party license panel. It prints the display names of the products
 * the ThirdPartyLicensePanel bean reports as unselected, then asks a two-option question by option
 * index. The answer is written back to the same bean as the doNotInstallThirdPartySource flag and
 * a navigation-options value.
 */
package com.sybase.ismp.ase.wizardbean;

import com.installshield.util.TTYDisplay;
import com.installshield.util.TTYPrompt;
import com.installshield.wizard.WizardUI;
import com.installshield.wizard.console.ConsoleWizardUI;
import com.installshield.wizard.console.DefaultConsoleWizardPanelImpl;
import com.sybase.ismp.ase.lang.ASEResourceGetter;

public class ThirdPartyLicensePanelConsoleImpl extends
		DefaultConsoleWizardPanelImpl {

	protected void consoleInteraction( TTYDisplay display ) {
	    super.consoleInteraction( display );
    	
        // Prints one product name per line, then a blank line to separate the list from the
        // prompt.
        String[] prods = getProductList();
    	for ( int i = 0; i < prods.length; i++ )
    			display.printLine( prods[ i ] );
		display.printLine("");
        
        TTYPrompt prompt = new TTYPrompt();
        prompt.setDescription( ASEResourceGetter.getString( "third_party_cont" ) );
        prompt.setOptions( new String[] {
        		ASEResourceGetter.getString( "dont_cont_third_party_product" ),
        		ASEResourceGetter.getString( "cont_third_party_product" )
        } );
        prompt.setDefaultValue( 1 );
        prompt.setPromptForOptionIndex( true );
        prompt.setText( ASEResourceGetter.getString( "choose_selection" ) );

        // The option-index prompt returns a position in the options array. The default is 1, the
        // first option, and 2 is the second option.
        int choice = display.promptInt( prompt );
        
        // Only choice 2 sets the flag to true and the navigation options to 7. Any other value
        // clears the flag and sets the options to 5 only when the UI is a ConsoleWizardUI, so
        // other UIs keep their current options.
        if( choice == 2 ){
            getThirdPartyLicensePanel().setDoNotInstallThirdPartySource(true);
            getThirdPartyLicensePanel().setNavigationOptions(7);
        } else {
			getThirdPartyLicensePanel().setDoNotInstallThirdPartySource(false);
            WizardUI ui = getWizard().getUI();
            if(ui instanceof ConsoleWizardUI)
            	getThirdPartyLicensePanel().setNavigationOptions(5);
        }
    }
	
    /**
     * Turns the bean's unselected product bean ids into display names through the same bean.
     */
    private String[] getProductList() {
        ThirdPartyLicensePanel panel = getThirdPartyLicensePanel();
        String[] beanId = panel.getUnselectedProductBeanId();
        return panel.getProductDisplayName(beanId);
	}
    	
    private ThirdPartyLicensePanel getThirdPartyLicensePanel(){
        // A panel of another type fails here with ClassCastException.
        return (ThirdPartyLicensePanel)getPanel();
    }

}
