/*
 * A wizard panel that can run either as an AWT panel or on a text console, keeping one content
 * container per mode and a caption built from the resolved description. The console path runs
 * consoleInitialize, which sets the console flag before initialize so getContentPane returns the
 * console container, then consoleInteraction walks that container's component tree and lets each
 * console component talk to the user. The AWT path needs setAWTImpl to have been called before
 * initializeComponent or getComponent, and createUI moves the caption to the north edge. build
 * registers the classes, resource bundles and packages the panel needs.
 */
package com.installshield.wizardx.panels;

import com.installshield.util.TTYDisplay;
import com.installshield.wizard.Wizard;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.WizardPanel;
import com.installshield.wizard.WizardTreeIterator;
import com.installshield.wizard.awt.AWTWizardUI;
import com.installshield.wizard.awt.InsetsPanel;
import com.installshield.wizard.console.ConsoleWizardBean;
import com.installshield.wizard.console.ConsoleWizardPanelImpl;
import com.installshield.wizardx.ui.AbstractUIComponent;
import com.installshield.wizardx.ui.ConsoleContainer;
import com.installshield.wizardx.ui.ConsoleUIComponent;
import com.installshield.wizardx.ui.TextDisplayComponent;

import java.awt.Component;
import java.awt.Container;
import java.io.IOException;

public class ExtendedWizardPanel extends WizardPanel implements ConsoleWizardBean {

	/**
	 * Caption made from the resolved description; stays null when no non-empty description has
	 * been seen, and every use checks for that.
	 */
	private TextDisplayComponent caption = null;
	private Wizard wizard = null;

	// TTY console properties
	private boolean consoleInteraction = false;
	/**
	 * Content pane while consoleInteraction is true; replaced by a new container on every
	 * initialize call.
	 */
	private ConsoleContainer consoleContainer = null;
	/**
	 * Set only after consoleInitialize has finished, and reported by isInitializedForConsole.
	 */
	private boolean initialized = false;

	// internal attributes
	private ExtendedWizardPanelAWTImpl awtImpl = null;
	private ExtendedWizardPanelConsoleImpl consoleImpl = null;
	
	// lazily loaded class references
	static Class awtImplClass;
	static Class consoleImplClass;
	static Class panelClass;

    public void build(WizardBuilderSupport support) {
		// Only IOException from the support calls is caught and logged; a class that cannot be
		// found escapes as NoClassDefFoundError from classForName.
		try {
			// classes
			support.putClass((panelClass != null ? panelClass : (panelClass = classForName("com.installshield.wizardx.panels.ExtendedWizardPanel"))).getName());
			support.putClass((awtImplClass != null ? awtImplClass : (awtImplClass = classForName("com.installshield.wizardx.panels.ExtendedWizardPanelAWTImpl"))).getName());
			support.putClass((consoleImplClass != null ? consoleImplClass : (consoleImplClass = classForName("com.installshield.wizardx.panels.ExtendedWizardPanelConsoleImpl"))).getName());

			// resources
			support.putResourceBundles("com.installshield.wizardx.i18n.WizardXResources", 
				support.getSelectedLocales() );
						
			support.putPackage( "com.installshield.wizardx.ui" );
			support.putPackage( "com.installshield.wizard.awt" );

			support.putClass( "com.installshield.wizard.console.ConsoleWizardBean" );

			support.putPackage( "ice.htmlbrowser", true );
		}
		catch( IOException e ) {
			support.logEvent( this, "err", e );
		}
   }

    
	/**
	 * Hook for subclasses to skip a console component during the walk; this version lets every
	 * component interact.
	 */
	protected boolean canInteract( com.installshield.wizardx.ui.ConsoleUIComponent comp ) {
		return true;
	}


	/**
	 * Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError with the
	 * same message, so callers need no try block.
	 */
	static Class classForName( String className ) {
		try {
			return Class.forName( className );
		}
		catch( ClassNotFoundException e ) {
			throw new NoClassDefFoundError( e.getMessage() );
		}
	}


	private void componentConsoleInteraction( Container pane ) {
		/*
		 * Iterate through the components on this panel and call the
		 * ConsoleInteraction object's consoleInteraction() method.
		 *
		 * Note that containers that are not ConsoleInteraction objects
		 * are traversed - otherwise, nested containers will not get
		 * visited.
		 */
		if( pane != null ) {
			Component[] components = pane.getComponents();
			// The walk stops early once the wizard reports it has finished, so later components
			// are not prompted.
			for( int i = 0; i < components.length && !getWizard().isFinished(); i++ ) {
				Component c = components[ i ];
				// A container that is itself a console component is treated as a single component
				// and its children are not visited.
				if( c instanceof Container && !(c instanceof ConsoleUIComponent) ) {
					componentConsoleInteraction( (Container) c );
				}
				else if ( c instanceof ConsoleUIComponent ) {
					if( canInteract( (ConsoleUIComponent) c ) ) {
						// Hands the console implementation's TTY to the component before it
						// interacts; skipped while no console implementation has been set.
						if( consoleImpl != null && c instanceof AbstractUIComponent ) {
							((AbstractUIComponent) c).setTTYDisplay( ((ConsoleWizardPanelImpl) consoleImpl).getTTY() );
						}
						((ConsoleUIComponent) c).consoleInteraction();
					}
				}
				else {
					logEvent( this, "wrn", "Component is not of type " +
						"ConsoleInteraction " + c);
				}
			}
		}
	}


	/**
	 * Must run before consoleInteraction: the flag is set before initialize so the caption lands
	 * in the console container rather than the AWT one. The wizard is kept from the first event
	 * only.
	 */
	public void consoleInitialize( WizardBeanEvent evt ) {
		if( wizard == null ) {
			wizard = evt.getWizard();
		}
		consoleInteraction = true;
		initialize();
		initialized = true;
	}


	/**
	 * Drives the console session by walking the console container built during consoleInitialize.
	 */
	public void consoleInteraction( WizardBeanEvent evt ) {
		componentConsoleInteraction( getContentPane() );
	}


	/**
	 * Runs initialize again, which adds the caption to the AWT pane; the caption is then built,
	 * removed and added back under the "North" constraint so it ends up at the top of the layout.
	 */
	protected void createUI( WizardBeanEvent evt ) {
		initialize();

		// do complete caption display creation
		if( caption != null ) {
			caption.createComponentUI();
			Container pane = getContentPane();
			pane.remove( caption );
			pane.add( caption, "North" );
		}
	}


	/**
	 * Throws IllegalStateException until the AWT implementation exists and reports itself
	 * initialized.
	 */
	public final Component getComponent() {
		if( !isComponentInitialized() ) {
			throw new IllegalStateException( "AWT interface not initialized" );
		}

		return awtImpl;
	}


	/**
	 * Chooses by mode: the console container once consoleInitialize has run, otherwise the AWT
	 * implementation, which is null until setAWTImpl is called.
	 */
	public Container getContentPane() {
		if( isConsoleInteraction() ) {
			return consoleContainer;
		}

		return awtImpl;
	}


	/**
	 * Unlike getContentPane, returns a fresh empty container on each call, of the kind matching
	 * the current mode.
	 */
	public Container getPane() {
		if( isConsoleInteraction() ) {
			return new ConsoleContainer();
		}

		return new InsetsPanel();
	}


	/**
	 * Null until setConsoleImpl has been called.
	 */
	public TTYDisplay getTTYDisplay() {
		return consoleImpl != null ? ((ConsoleWizardPanelImpl) consoleImpl).getTTY() : null;
	}


	/**
	 * Maps "awt" or "console" to its implementation class; any other type gives null, and a null
	 * uiType throws NullPointerException.
	 */
	public Class getWizardPanelImpl( String uiType ) {
		if (uiType.equals("awt")) {
			return awtImplClass != null ? awtImplClass : (awtImplClass = classForName("com.installshield.wizardx.panels.ExtendedWizardPanelAWTImpl") );
		}

		if (uiType.equals("console")) {
			return consoleImplClass != null ? consoleImplClass : (consoleImplClass = classForName("com.installshield.wizardx.panels.ExtendedWizardPanelConsoleImpl") );
		}

		return null;
	}


	/**
	 * A description that resolves to null or an empty string adds nothing and leaves caption as it
	 * was from any earlier call.
	 */
	protected void initialize() {
		consoleContainer = new ConsoleContainer();
		
		String text = resolveString( getDescription() );

		if( text != null && text.length() > 0 ) {
			caption = new TextDisplayComponent( text, true );
			getContentPane().add( caption );
		}
	}


	/**
	 * Delegates to the AWT implementation, which must have been attached through setAWTImpl first.
	 */
	public final void initializeComponent( WizardBeanEvent evt ) {
		if( awtImpl == null ) {
			throw new IllegalStateException( "AWT interface not instantiated" );
		}
		awtImpl.initialize( evt );
	}


	public boolean isComponentInitialized() {
		return (awtImpl != null && awtImpl.isInitialized());
	}


	public boolean isConsoleInteraction()  {
		return consoleInteraction;
	}


	public boolean isInitializedForConsole() {
		return initialized;
	}
 

	/**
	 * True when the tree iterator has no bean after the current one; it reads the wizard field,
	 * which only consoleInitialize sets.
	 */
	private boolean isLastIterativeBean() {
		WizardTreeIterator iterator = wizard.getIterator();
		return(iterator.getNext( wizard.getCurrentBean() ) == iterator.end() );
	}


	/**
	 * Under the AWT interface the caption text is re-read from the description on every entry, so
	 * a changed description shows; entry is never refused.
	 */
	public boolean queryEnter( WizardBeanEvent evt ) {
		
		if ( evt.getUserInterface() instanceof AWTWizardUI ) {
			if ( caption != null ) {
				caption.setText( resolveString( getDescription() ) );
			}
		}

		return true;
	}


	/**
	 * Clears the AWT implementation's initialized flag, after which getComponent throws until it
	 * is initialized again; throws an Error if it was not initialized.
	 */
	public void resetComponentInitialized() {
		if( !isComponentInitialized() ) {
			throw new Error( "could not reset component -- AWT interface not initialized");
			
		}
		awtImpl.setInitialized( false);
	}


	/**
	 * Package-private setters through which the implementation objects are attached to this panel.
	 */
	void setAWTImpl( ExtendedWizardPanelAWTImpl impl ) {
		awtImpl = impl;
	}


	void setConsoleImpl( ExtendedWizardPanelConsoleImpl impl ) {
		consoleImpl = impl;
	}
}
