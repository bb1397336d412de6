/*
 * Asks for the approval choice in a text console after the inherited text display, then stores the
 * answer in the ApprovalPanel. A check-box UI type becomes a single multi-select option and any
 * other type two options, and the current selection (1 approve, 2 disapprove) picks the
 * preselected index. After the user answers, index 0 stores 1 and any other index stores 2, and
 * getUI().setStopped receives true unless the answer was approval.
 */
package com.installshield.wizardx.panels;

import com.installshield.util.LocalizedStringResolver;
import com.installshield.util.MnemonicString;
import com.installshield.util.TTYDisplay;
import com.installshield.wizard.console.ConsoleChoice;

public class ApprovalPanelConsoleImpl extends TextDisplayPanelConsoleImpl {
    
    protected void consoleInteraction(TTYDisplay display) {
        super.consoleInteraction(display);
        
        ApprovalPanel appPanel = (ApprovalPanel)getPanel();
        
        String caption = null;
        ConsoleChoice choice = new ConsoleChoice();
        
        // get disposition
        String approve = MnemonicString.stripMn(resolveString(appPanel.getApproveCaption()));
        String disapprove = MnemonicString.stripMn(resolveString(appPanel.getDisapproveCaption()));
        if ( appPanel.getUiType() == 2 ) { // check box
            choice.setOptions(new String[] { approve } );
            choice.setMultiSelect(true);
            choice.setCaption(LocalizedStringResolver.resolve("com.installshield.wizardx.i18n.WizardXResources",
    	        "ApprovalPanel.queryTextCheckbox", new String[] { "1" }));
        }
        else {
	        choice.setOptions(new String[] { approve, disapprove } );
	        choice.setMultiSelect(false);
        }
        
        
        // selection 1 = approve, 2 = disapprove
        if ( appPanel.getSelection() == 1 )
            choice.setSelected(0);
        else if ( appPanel.getSelection() == 2 && 
        	appPanel.getUiType() != 2 )
			choice.setSelected(1);
        
        caption = resolveString(appPanel.getConsoleChoiceCaption());
        // A caption made only of whitespace prints nothing.
        if ( caption.trim().length() > 0 ) {
            display.printLine();
            display.printLine(caption);
            display.printLine();
        }
         
        choice.consoleInteraction(display);
        
        // Any answer other than the first option counts as disapproval.
        if ( choice.getSelectedIndex() == 0 )
            appPanel.setSelection(1);
        else
            appPanel.setSelection(2);        
        
        getUI().setStopped((appPanel.getSelection() == 1) ? false : true); 

        // The warning prints only on disapproval and only when it is not empty.
        if ( appPanel.getSelection() == 2 ) {
            caption = resolveString(appPanel.getWarningMessage());
	        if ( caption.length() > 0 ) {
	            display.printLine();
	            display.printLine(caption);
	        }
        }
        
        display.printLine();
    }
}
