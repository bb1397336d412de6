/*
 * Stops the install unless a required version of a product is already registered at the chosen
 * install location. The required UID and version parts are bean properties. execute builds a key
 * from them, asks the registry service for the object with that UID at that location, and compares
 * the two keys. A missing product, a lower installed key or any exception leads to promptMsgExit.
 * That method either shows a message and moves the wizard back before the destination panel, or
 * ends a silent run. A true INSTALL_ALL_PATCH environment variable skips the whole check.
 */
package com.sybase.ismp.ase.wizardbean;

import com.installshield.product.SoftwareObject;
import com.installshield.product.SoftwareObjectKey;
import com.installshield.product.SoftwareVersion;
import com.installshield.product.service.registry.RegistryService;
import com.installshield.wizard.Wizard;
import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBean;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.WizardTreeIterator;
import com.sybase.ismp.ase.lang.ASEResourceGetter;

public class RestrictUpgradeVersion extends WizardAction{

    public void execute( final WizardBeanEvent event )
    {
	try{
	    /**
	     * Setting the INSTALL_ALL_PATCH environment variable
	     * skips the version check.
	     */
            String install_all = resolveString( INSTALL_ALL_PATCH );
            // Only "1" or "true" in any case count after trimming. So " TRUE " skips the check,
            // while "yes" or an empty value does not.
            if (install_all != null &&
                    (install_all.trim().equals("1") || install_all.trim().equalsIgnoreCase("true"))){
                logEvent(this, "msg1", "Environment variable INSTALL_ALL_PATCH is set; skip version check.");
                return ;
            }

	    // Resolved on each run, so a folder chosen after going back is the one checked.
	    String sybase  = resolveString( this.sybase ); //$P(installLocation)

	    // The required key pairs the configured UID with a version built from the string
	    // properties.
	    SoftwareObjectKey  requiredKey  =  new SoftwareObjectKey();
	    requiredKey.setUID( uid );

	    SoftwareVersion    requiredVers = new SoftwareVersion();
	    requiredVers.setMajor(major,true);
	    requiredVers.setMinor(minor,true);
	    requiredVers.setMaintenance( maintenance, true);
	    requiredVers.setUpdate( update, true);
	    requiredVers.setFormatted( formatted );

	    requiredKey.setVersion( requiredVers );

	    logEvent(this, "dbg", "Required UID = " + requiredKey.getUID());
	    logEvent(this, "dbg", "Required Major = " + requiredVers.getMajor());
	    logEvent(this, "dbg", "Required Minor = " + requiredVers.getMinor());
	    logEvent(this, "dbg", "Required Maintenance = " + requiredVers.getMaintenance());
	    logEvent(this, "dbg", "Required Update = " + requiredVers.getUpdate());

	    RegistryService rs = (RegistryService)getService( "registryService" );
	    // A lookup by UID and exact location. The code treats null as the product not being
	    // installed there.
	    SoftwareObject installedSO = rs.getSoftwareObject( uid, sybase);

	    if( installedSO != null ){
		SoftwareObjectKey  installedKey  = installedSO.getKey();  //InstalledProductSO's Key
		SoftwareVersion    installedVers = installedKey.getVersion() ;  //InstalledProductSO's Ver. 

		logEvent(this, "dbg", "Installed UID = " + installedKey.getUID());
		logEvent(this, "dbg", "Installed Major = " + installedVers.getMajor());
		logEvent(this, "dbg", "Installed Minor = " + installedVers.getMinor());
		logEvent(this, "dbg", "Installed Maintenance = " + installedVers.getMaintenance());
		logEvent(this, "dbg", "Installed Update = " + installedVers.getUpdate());

		// A negative result means the installed key orders below the required one. An equal or
		// higher key passes, and the action returns without a message.
		if( installedKey.compareTo( requiredKey ) < 0)
		    promptMsgExit( event );
	    }
	    else{
		logEvent(this, "dbg", sybase + "does not have " + "product."); 
		promptMsgExit( event );
	    }
	}
	catch( Exception e ){
	    // Any exception, including one from the service lookup, is logged and handled as if the
	    // product were missing.
	    logEvent( this , "err" , e );
	    promptMsgExit( event );
	}
    }

    /**
     * Walks back from this action through the wizard tree to the nearest earlier
     * SybaseDestinationPanel, then makes the bean before that panel current.
     */
    private void gotoPreviousBean( WizardBeanEvent event )
    {
	Wizard wizard       = event.getWizard();
	wizard.getWizardTree();
	WizardTreeIterator  iterator  = event.getWizard().getIterator();
	WizardBean    bean  = this;

	do{
		bean = iterator.getPrevious( bean );
	}while (! (bean instanceof SybaseDestinationPanel));

	WizardBean prevBean = iterator.getPrevious(bean);

	wizard.setCurrentBean( prevBean );
    }

    /**
     * The interface name "none" marks a run without a UI. Any other name is treated as
     * interactive.
     */
    private boolean isInSilentMode(){
	Wizard wizard = getWizard();
	final String mode = wizard.getInterfaceName();
 
	if( mode.equals( "none" )){
	    //in silent mode
	    return true;
	}   

	// interactive mode: Swing or Text
	return false;
    }   

    private void promptMsgExit(WizardBeanEvent event){
	final Object [] messageArgs = new Object[2];

	// A nonempty formatted string replaces the dotted version. Otherwise each part is appended
	// only while all earlier ones are set. Name "P" with major 15, minor 0, empty maintenance and
	// update 2 gives "P 15.0".
	if( formatted.length() > 0)
	{
	    messageArgs[0] =  new String(displayName + " " + formatted );
	}
	else
	{
	    final StringBuffer allVersion = new StringBuffer(displayName);

	    if( major.length() > 0)
	    {
		allVersion.append(" " + major );
		if( minor.length() > 0)
		{
		    allVersion.append("."+ minor );
		    if( maintenance.length() > 0)
		    {
			allVersion.append("." + maintenance  );
			if( update.length() > 0)
			{
			    allVersion.append("." + update );
			}
		    }
		}

	    }

	    messageArgs[0] =  allVersion.toString();
	}
	// The second message argument is the install location, resolved again from the field.
	messageArgs[1] = resolveString( sybase );
	
	String msg  = ASEResourceGetter.getAltFormatted( "no_product_version_found", messageArgs );

	// An interactive run shows the message and steps the wizard back so another location can be
	// chosen. A silent run exits with status -1 and the message.
	if( !isInSilentMode() )
	{
	    // A failure to show the message is only logged, so the wizard still moves back.
	    try{
		getWizard().getUI().displayUserMessage(ASEResourceGetter.getString("destination_title"), msg, 4);
	    }
	    catch( Exception e ){
		logEvent( this , "err" , e );
	    }

	    gotoPreviousBean( event );
	}
	else // silent mode
	{
	    Wizard wizard = getWizard();
	    wizard.exit(-1, msg);
	}
    }    

    /**
     * These build-time checks only log an error for an empty name or UID and do not stop the
     * build. The registry service and this class are then registered with the build.
     */
    public void build( final WizardBuilderSupport support ){

	if( getProductDisplayName().length() == 0 ){
	    support.logEvent( this , "err" , "RestrictUpgradeVersion.productDisplayName has zero length" );
	}

	if( getProductUID().length() == 0 ){
	    support.logEvent( this , "err" , "RestrictUpgradeVersion.productUID has zero length" );
	}

 	try{
	    support.putRequiredService( "registryService" );
	    support.putClass( "com.sybase.ismp.ase.wizardbean.RestrictUpgradeVersion" );
	}
	catch( Exception e ){
	    e.printStackTrace();
            support.logEvent( this, "err", e.getMessage() ) ;
	}

    }
    public void setProductDisplayName( String in ){
	displayName = in;
    }
    public String getProductDisplayName(){
	return displayName;
    }
    public void setProductUID( String in ){
	uid = in;
    }
    public String getProductUID(){
	return uid;
    }
    public void setFormatted( String in ){
	formatted  = in;
    }
    public String getFormatted(  ){
	return formatted ;
    }
    public void setMajorVersion( String in ){
	major = in;
    }
    public String getMajorVersion(){
	return major;
    }
    public void setMinorVersion( String in ){
	minor = in;
    }
    public String getMinorVersion(){
	return minor;
    }
    public void setMaintenanceVersion( String in ){
	maintenance = in;
    }
    public String getMaintenanceVersion(){
	return maintenance;
    }
    public void setUpdateVersion( String in ){
	update = in;
    }
    public String getUpdateVersion(){
	return update;
    }
    /**
     * Version parts and identity, set through the bean properties above. They default to empty, so
     * the length checks only meet null if a setter passes it.
     */
    String displayName = "";
    String formatted = "";
    String uid = "";
    String major = "";
    String minor = "";
    String maintenance = "";
    String update = "";

    /**
     * Resolved at run time into the install location chosen in the wizard.
     */
    String sybase  = "$P(installLocation)";

    static final String INSTALL_ALL_PATCH = "$E(INSTALL_ALL_PATCH)";

}
