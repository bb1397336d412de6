/*
 * Wizard panel that shows one choice option, whose label comes from a resource bundle, and records
 * on exit whether that option is selected. initialize builds the AWT layout and the choice
 * component. createUI must run after it, because it builds the component's UI on that same object.
 * queryExit stores "yes" or "no" in startTbsmConsole, which other beans read through
 * getStartTbsmConsole.
 */
package com.installshield.product.wizardbeans;

import com.installshield.util.LocalizedStringResolver;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.WizardUI;
import com.installshield.wizard.awt.ColumnConstraints;
import com.installshield.wizard.awt.ColumnLayout;
import com.installshield.wizard.awt.Spacing;
import com.installshield.wizardx.panels.ExtendedWizardPanel;
import com.installshield.wizardx.ui.ChoiceComponent;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Panel;

public class SetupCompletePanel extends ExtendedWizardPanel
{
	// properties
    private String productURL = "/product.xml";

	// other instance variables
	private ChoiceComponent startConsole = null;
	private WizardUI ui = null;
	/**
	 * Stays "no" until queryExit runs; after that it holds "yes" or "no" depending on the
	 * selection.
	 */
	private String startTbsmConsole = "no";


    /**
     * Perform initialization.
     */
    protected void initialize() 
    {
		super.initialize();

		logEvent(this, "dbg", "Entered SetupCompletePanel initialize");

		// set this wizard panel's layout
		ColumnLayout layout = new ColumnLayout();
		// The column panel fills the centre of the content pane, so every component added below
		// stacks vertically in it.
		Panel panel = new Panel( layout );
		getContentPane().add( panel, BorderLayout.CENTER );
		panel.add( Spacing.createVerticalSpacing( 10 ) );

		startConsole = new ChoiceComponent();
		startConsole.setComponentType( 2 );
		String options[] = { LocalizedStringResolver.resolve( "com.installshield.product.wizardbeans.TBSM_JCInst_Strings", "START_TBSM" ) };
		startConsole.setOptions( options );
		// Preselects the only option, so a user who leaves it alone makes queryExit record "yes".
		startConsole.setSelectedIndex( 0 );
		startConsole.setMultipleSelection( false );
		panel.add( startConsole, ColumnConstraints.createHorizontalFill() );

		logEvent(this, "dbg", "Leaving SetupCompletePanel initialize");
    }

    protected void createUI(WizardBeanEvent event) 
    {
		logEvent(this, "dbg", "Entered SetupCompletePanel createUI");
		
        super.createUI( event );
		ui = event.getUserInterface();

		// Relies on initialize having created startConsole; if createUI ran first, this call would
		// throw a NullPointerException.
		startConsole.createComponentUI();

		logEvent(this, "dbg", "Leaving SetupCompletePanel createUI");
    }

    public boolean queryExit(WizardBeanEvent event) 
    {
		logEvent(this, "dbg", "Entered SetupCompletePanel queryExit");

		// Never changes, so this panel never blocks the user from leaving; it only captures the
		// choice.
		boolean result = true;

		// Index 0 is the single option; any other index reported by the component maps to "no".
		if ( startConsole.getSelectedIndex() == 0 )
		{
			setStartTbsmConsole( "yes" );
			logEvent(this, "dbg", "SetupCompletePanel queryExit setStartTbsmConsole: yes");
		}
		else
		{
			setStartTbsmConsole( "no" );
			logEvent(this, "dbg", "SetupCompletePanel queryExit setStartTbsmConsole: no");
		}

		logEvent(this, "dbg", "Leaving SetupCompletePanel queryExit");

		return result;
    }


    /**
     * Utility method for retrieving the top-level frame that this panel is in.
     * Heads up the chain of parent containers until a Frame is found.
     */
    public Frame getParentFrame( Component c )
    {
        // Walks up the parents recursively and returns the first Frame found, or null when the
        // chain ends without one; c itself is never returned, even if it is a Frame.
        if ( c == null )
            return null;

        Container host = c.getParent();
        if ( host == null )
            return null;
        else if ( host instanceof Frame )
            return (Frame)host;
        else
            return getParentFrame( host );
    }



	public void execute( WizardBeanEvent event )
	{
	}


    /**
     * Specifies the services required by this wizard bean.
     */
    public void build(WizardBuilderSupport support) 
    {
        // Declares productService as a build-time requirement, so the wizard bundles that service
        // with this panel.
        support.putRequiredService( "productService" );
    }


	public String getStartTbsmConsole()
	{
		return startTbsmConsole;
	}

	public void setStartTbsmConsole( String start )
	{
		startTbsmConsole = start;
	}


} // end class definition
