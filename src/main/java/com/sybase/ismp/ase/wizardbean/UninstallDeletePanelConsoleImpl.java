/*
 * Console step for uninstall: prints each file that filesInSybase reports, then asks by option
 * index whether to delete them. The answer goes back to the UninstallDeletePanel bean through
 * setDeleteUserFiles. The same panel cast serves both the read and the write.
 */
package com.sybase.ismp.ase.wizardbean;

import com.installshield.util.TTYDisplay;
import com.installshield.util.TTYPrompt;
import com.installshield.wizard.console.DefaultConsoleWizardPanelImpl;
import com.sybase.ismp.ase.lang.ASEResourceGetter;

public class UninstallDeletePanelConsoleImpl extends
		DefaultConsoleWizardPanelImpl {
	
	protected void consoleInteraction( TTYDisplay display ) {
	    // Called first so the inherited interaction runs before the file list is printed.
	    super.consoleInteraction( display );
    	
        // The file array is used with no null check. A null result throws NullPointerException
        // here.
        String[] files = getUninstallDeletePanel().filesInSybase();
    	for ( int i = 0; i < files.length; i++ )
    			display.printLine( files[ i ] );
		display.printLine("");

		
        TTYPrompt prompt = new TTYPrompt();
        prompt.setDescription( ASEResourceGetter.getString( "delete_user_files" ) );
        prompt.setOptions( new String[] {
        		ASEResourceGetter.getString( "no_delete_user_files" ),
        		ASEResourceGetter.getString( "yes_delete_user_files" )
        } );
        // The default 1 is the first option, "no_delete_user_files", so accepting it keeps the
        // files.
        prompt.setDefaultValue( 1 );
        prompt.setPromptForOptionIndex( true );
        prompt.setText( ASEResourceGetter.getString( "choose_selection" ) );

        int choice = display.promptInt( prompt );
        
        // 2 is the second option, "yes_delete_user_files". Any other answer, including the default
        // 1, keeps the user files.
        if( choice == 2 ){
            getUninstallDeletePanel().setDeleteUserFiles(true);
        } else {
			getUninstallDeletePanel().setDeleteUserFiles(false);
        }
    }

    private UninstallDeletePanel getUninstallDeletePanel(){
        // A panel of another type fails here with ClassCastException.
        return (UninstallDeletePanel)getPanel();
    }

}
