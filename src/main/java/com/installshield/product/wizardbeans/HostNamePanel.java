/*
 * Wizard panel that asks for a server host name, prefilled from an earlier install's values, and
 * checks the entry before the wizard may move on. initialize builds the label and text field, and
 * createUI must then run to create their UI parts. queryExit reads the field, resolves the name
 * with InetAddress and stores the text in serverHostName. That property is exposed through its
 * getter and setter, and validateHost compares new entries against it.
 */
package com.installshield.product.wizardbeans;

import com.installshield.product.service.product.ProductService;
import com.installshield.util.LocalizedStringResolver;
import com.installshield.util.Log;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.WizardUI;
import com.installshield.wizard.awt.ColumnConstraints;
import com.installshield.wizard.awt.ColumnLayout;
import com.installshield.wizard.awt.Spacing;
import com.installshield.wizardx.panels.ExtendedWizardPanel;
import com.installshield.wizardx.ui.TextDisplayComponent;
import com.installshield.wizardx.ui.TextInputComponent;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Panel;
import java.net.InetAddress;
import java.net.UnknownHostException;

public class HostNamePanel extends ExtendedWizardPanel
{
    private String productURL = "/product.xml";
    /**
     * Created in initialize. queryExit checks it for null and then allows exit without validating.
     */
    private TextInputComponent hostNameField = null;
    private TextDisplayComponent hostNameLabel = null;
    private WizardUI ui = null;
    /**
     * Null until the first queryExit, which sets it to the text in the field whether or not that
     * text resolved.
     */
    private String serverHostName = null;
    
    public HostNamePanel()
    {
        // The description is a resource lookup expression that the wizard resolves to localized
        // text.
        setDescription(
                "$L(com.installshield.product.i18n.ProductResources, HostNamePanel.description, $P(displayName))");
    }
    
    public void execute( WizardBeanEvent  evt )
    {
    }
    
    protected void initialize()
    {
        super.initialize();
        logEvent(this, Log.DBG, "Entered HostNamePanel initialize");
        Container mainPanel = null;
        
        // Create the container, establish the layout, and set
        //   the outer layout and container
        mainPanel = new Panel( new ColumnLayout() );
        getContentPane().add( mainPanel, "Center" );
        
        // Add extra space
        mainPanel.add( Spacing.createVerticalSpacing( 10 ) );
        
        // Create the objects
        hostNameField = new TextInputComponent();
        hostNameLabel = new TextDisplayComponent(LocalizedStringResolver.resolve(
                "com.installshield.product.wizardbeans.TBSM_JCInst_Strings", "HOST_LABEL"), true);
        
        // Prefill happens only when the getInstInfo bean reports exactly "yes" for earlier values;
        // otherwise the field's text is not set here.
        boolean hadPrevValues = resolveString("$W(getInstInfo.hadPrevValues)").equals("yes");
        
        if (hadPrevValues)
        {
            hostNameField.setText(resolveString("$W(getInstInfo.prevServerName)"));
        }
        
        // Added after the spacing, so the column layout stacks the label and then the field under
        // the gap, each filling the width.
        mainPanel.add( hostNameLabel, ColumnConstraints.createHorizontalFill() );
        mainPanel.add( hostNameField, ColumnConstraints.createHorizontalFill() );
        
        logEvent(this, Log.DBG, "Leaving HostNamePanel initialize");
    } // end function initialize
    
    protected void createUI( WizardBeanEvent evt )
    {
        super.createUI( evt );
        logEvent(this, Log.DBG, "Entered HostNamePanel createUI");
        
        ui = evt.getUserInterface();
        
        // Create UI widgets
        hostNameLabel.createComponentUI();
        hostNameField.createComponentUI();
        
        logEvent(this, Log.DBG, "Leaving HostNamePanel createUI");
    } // end function createUI
    
    public boolean queryExit(WizardBeanEvent evt)
    {
        logEvent(this, Log.DBG, "Entered HostNamePanel queryExit");
        boolean canContinue = true;
        String hostName = null;
        
        if (hostNameField != null)
        {
            hostName = hostNameField.getText();
            logEvent(this, Log.DBG, "HostNamePanel queryExit hostname: " + hostName);
            // Returning false keeps the wizard on this panel after the warning shown by
            // validateHost.
            canContinue = validateHost(hostName);
            // Assigned after validateHost, which compares against the previous value; assigning
            // first would make every entry look unchanged and skip the lookup.
            serverHostName = hostName;
        }
        logEvent(this, Log.DBG, "HostNamePanel queryExit canContinue: " + canContinue);
        logEvent(this, Log.DBG, "Leaving HostNamePanel queryExit");
        return canContinue;
    } // end function queryExit
    
    /*
     Check if string identifies a valid host name
     If it does, return true,
     if it doesn't, return false
     */
    private boolean validateHost(String host)
    {
        logEvent(this, Log.DBG, "Entered HostNamePanel validateHost");
        boolean isValid = true;
        InetAddress addr = null;
        
        // If it hasn't been changed, it is valid
        if (!host.equals(serverHostName))
        {
            try
            {
                // Only whether resolution throws matters; the returned address is not used, and a
                // literal IP address string passes without a name lookup.
                addr = InetAddress.getByName(host);
            }
            catch (UnknownHostException e1)
            {
                // Shows a warning with a localized title and text from the TBSM_JCInst_Strings
                // bundle before the panel refuses to exit.
                getWizard().getUI().displayUserMessage(LocalizedStringResolver.resolve(
                        "com.installshield.product.wizardbeans.TBSM_JCInst_Strings",
                        "HOST_WARNING_MSG_TITLE"), LocalizedStringResolver.resolve(
                        "com.installshield.product.wizardbeans.TBSM_JCInst_Strings",
                        "HOST_NOT_FOUND"), 3);
                isValid = false;
                logEvent(this, Log.DBG, "HostNamePanel validateHost: host couldn't be found: " + host);
            }
            
        }
        
        logEvent(this, Log.DBG, "HostNamePanel validateHost isValid: " + isValid);
        logEvent(this, Log.DBG, "Leaving HostNamePanel validateHost");
        return (isValid);
    } // end function validateHost
    
    public String getServerHostName()
    {
        return serverHostName;
    }
    
    public void setServerHostName(String serverHostName)
    {
        this.serverHostName=serverHostName;
    }
    
    /**
     * Walks up the AWT parent chain, one level per call, until it reaches a Frame. It returns null
     * for a null component or when the chain ends without a Frame. For example, a field inside a
     * Panel inside a Frame returns that Frame on the second call.
     */
    public Frame getParentFrame( Component comp )
    {
        // No component to look for parent?
        if ( comp == null )
            return( null );
        
        // No Parent?
        Container parent = comp.getParent();
        if ( parent == null )
            return( null );
        
        // Is the parent a frame?
        if ( parent instanceof Frame )
            return( ( Frame ) parent );
        
        // Recursively look up tree until parent is found.
        return( getParentFrame( parent ) );
    } // end function getParentFrame
    
    public void build(WizardBuilderSupport support)
    {
        // Registers ProductService as a service the built wizard must include.
        support.putRequiredService(ProductService.NAME);
    }
    
} // end class HostNamePanel
