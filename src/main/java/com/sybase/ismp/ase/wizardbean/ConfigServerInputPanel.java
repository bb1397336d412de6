/*
 * Lets the installer choose which new servers are configured automatically. It does this by
 * reading the "active" property of product beans, named by four configurable bean IDs, from the
 * product service. getConfigOption copies that product state into the configure flags. entered and
 * exited share origTitle to add a suffix to the wizard title and then remove it.
 * getOptionsTemplateEntries turns the flags into "-W beanId.property=value" lines for an options
 * file. Backup, Monitor and XP have no bean of their own and follow the ASE bean. Monitor is
 * dropped on Solaris x86 without amd64, and the text server is always off on Windows.
 */
package com.sybase.ismp.ase.wizardbean;

import com.installshield.product.service.product.ProductService;
import com.installshield.wizard.OptionsTemplateEntry;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.WizardPanel;
import com.installshield.wizard.service.ServiceException;
import com.sybase.ismp.ase.lang.ASEResourceGetter;

/** <p>
 * This panel is used to determine which, if any, new servers will be automatically
 * configured at the completion of the product installation process.
 */

public class ConfigServerInputPanel extends WizardPanel
{


    public ConfigServerInputPanel()
    {
    
        // The description is a localization reference that names a resource bundle and a key, not
        // literal display text.
        setDescription("$L(com.sybase.ismp.ase.lang.ASEResourceBundle, configure_new_servers_description)");

    }


    /** <p>
     * Queries whether user can navigate to this panel.
     *
     * @param event the wizard bean event
     */
    public boolean queryEnter(WizardBeanEvent event)
    {
        return super.queryEnter( event );
    }


    /**
     * Override the title of the wizard with a more descriptive title.
     */

    public boolean entered(WizardBeanEvent event)
    {
        if (super.entered(event)) {
            // The base title is captured only while origTitle is still empty, so a later entry
            // reuses the stored base title instead of one that already carries the suffix.
            if (origTitle.length() == 0) {
                origTitle = getWizard().getTitle();
            }
            getWizard().setTitle(origTitle + " - " + ASEResourceGetter.getString("configure_new_servers_title"));
            return true;
        }

        // When the superclass refuses entry, the title is left as it is.
        return false;
    }


    /**
     * When the user exits this panel, restore the wizard title to its original
     * content.
     */
    public void exited(WizardBeanEvent event) {
        super.exited(event);
        // Puts back the title saved by entered; if entered never stored one, origTitle is still
        // empty and the title becomes empty.
        getWizard().setTitle(origTitle);
    }

    /**
     * Returns the current setting for automatic configuration of the given server.
     * 
     * The active attribute of the corresponding ProductBean is queried and used
     * as the current value.
     *
     * @param option the configuration item
     */
    public boolean getConfigOption(int option) {

        try {
            // A failed service lookup goes to the outer catch, which logs it and returns false.
            ProductService prodServ = (ProductService)getServices().getService("productService");


            // ASE, BS, MS and XP all read the one ASE product bean, so a single query refreshes
            // all four flags at once.
            if ((option == ConfigServerInputPanel.ASE) ||
                    (option == ConfigServerInputPanel.BS) ||
                    (option == ConfigServerInputPanel.MS) ||
                    (option == ConfigServerInputPanel.XP)) {

                // An empty bean ID means no product bean is bound, so the code falls through,
                // clears the four flags and returns false.
                if (aseBeanID.length() != 0) {

		    Boolean isActive;
		   
		    try {
		    	// A failed property read counts as inactive rather than passing the error on.
		    	isActive = (Boolean)prodServ.getProductBeanProperty("/product.xml", aseBeanID, "active");
                    } catch (ServiceException e) {
                    	isActive = new Boolean(false);
                    }

                    // These assignments overwrite any values stored earlier through the setters
                    // with the product's current state.
                    isConfigASE = isActive;
                    isConfigBackup = isActive;
                    // The Monitor flag also needs the platform check, so on Solaris x86 without
                    // amd64 it stays false even when the ASE bean is active.
                    isConfigMonitor = isActive && !_isSunx86;
                    isConfigXP = isActive;

                    // For example, asking for MS on Solaris x86 with an active ASE bean returns
                    // false, while ASE and XP fall to the else branch and return true.
                    if (option == ConfigServerInputPanel.BS) {
                        return isConfigBackup;
                    } else if (option == ConfigServerInputPanel.MS) {
                        return isConfigMonitor;
                    } else {
                        return isActive;
                    }
                }

                // With no ASE bean ID, all four flags that depend on it are cleared.
                isConfigASE = false;
                isConfigBackup = false;
                isConfigMonitor = false;
                isConfigXP = false;

            } else if (option == ConfigServerInputPanel.JS) {

                if (jsBeanID.length() != 0) {

                    Boolean isActive;
		   
		    try {
		    	isActive = (Boolean)prodServ.getProductBeanProperty("/product.xml", jsBeanID, "active");
                    } catch (ServiceException e) {
                    	isActive = new Boolean(false);
                    }

                    isConfigJS = isActive;

                    return isActive;
                }

                isConfigJS = false;

            } else if (option == ConfigServerInputPanel.WS) {

                if (wsBeanID.length() != 0) {

                    Boolean isActive;
		   
		    try {
		    	isActive = (Boolean)prodServ.getProductBeanProperty("/product.xml", wsBeanID, "active");
                    } catch (ServiceException e) {
                    	isActive = new Boolean(false);
                    }

                    isConfigWS = isActive;

                    return isActive;
                }

                isConfigWS = false;

            } else if (option == ConfigServerInputPanel.TXT) {

                // The Windows check comes before the bean lookup, so the text server is reported
                // off there whatever the bean says.
                if (_isWindows) {
                    isConfigText = false;
                    return false;
                }

                if (txtBeanID.length() != 0) {

                    Boolean isActive;
		   
		    try {
		    	isActive = (Boolean)prodServ.getProductBeanProperty("/product.xml", txtBeanID, "active");
                    } catch (ServiceException e) {
                    	isActive = new Boolean(false);
                    }

                    isConfigText = isActive;

                    return isActive;
                }

                isConfigText = false;

            }

        } catch (ServiceException se) {
            logEvent(this, "err", se);
        }

        // Reached when a bean ID is empty, when the service lookup fails, or for an unrecognised
        // option such as 7; that last case changes no field.
        return false;
    }

    /**
     * Registers the packages and the PropertyInspector class this panel depends on with the
     * builder.
     */
    public void build(WizardBuilderSupport builder){
	try{
            builder.putPackage("com.sybase.ismp.ase.wizardbean.ui");
            builder.putClass("com.sybase.ismp.ase.wizardbean.PropertyInspector"); 
            builder.putPackage("com.sybase.ismp.ase.lang");
            builder.putPackage("com.sybase.ismp.ase.wizardbean");
	    builder.putPackage("com.installshield.wizard.i18n");
            builder.putPackage("com.installshield.wizardx.ui");
	    builder.putPackage("com.installshield.beans.editors");
	}
	catch(Exception e){
	    // Any exception is both printed and logged, and build returns normally.
	    e.printStackTrace();
	    builder.logEvent(this, "err", e.getMessage());
	}
    }


    public OptionsTemplateEntry[] getOptionsTemplateEntries(int optionsTemplateType) {

            resolveString("$P(displayName)");

            String title = ASEResourceGetter.getString("configure_new_servers_title");

            String documentation = null;

            // The documentation text is the question followed by an <enum> of three response
            // values.
            StringBuffer choices = new StringBuffer(ASEResourceGetter.getString("configure_new_servers_question"));

            choices.append("<enum>");
            choices.append("<value>"+ASEResourceGetter.getString("configure_new_server_response_true")+"</value>");
            choices.append("<value>"+ASEResourceGetter.getString("configure_new_server_response_false")+"</value>");
            choices.append("<value>"+ASEResourceGetter.getString("configure_new_server_response_comment")+"</value>");
            choices.append("</enum>");

            documentation = choices.toString();

            // These locals only decide which lines are written; unlike getConfigOption, this
            // method leaves the configure fields unchanged.
            boolean AseActive = false;
            boolean JsActive = false;
            boolean TxtActive = false;
            boolean WsActive = false;

            {
                try {
                    ProductService prodServ = (ProductService)getServices().getService("productService");

                       
                    // Each of the four beans is queried on its own, and an empty ID or a failed
                    // read leaves its flag false.
                    if (aseBeanID.length() != 0) {

		        Boolean isActive;
		   
		        try {
		    		isActive = (Boolean)prodServ.getProductBeanProperty("/product.xml", aseBeanID, "active");
                        } catch (ServiceException e) {
                    		isActive = new Boolean(false);
                        }

			AseActive = isActive;

	            }

                    if (jsBeanID.length() != 0) {
		    	Boolean isActive;
		   
		    	try {
		    		isActive = (Boolean)prodServ.getProductBeanProperty("/product.xml", jsBeanID, "active");
                    	} catch (ServiceException e) {
                    		isActive = new Boolean(false);
                    	}

			JsActive = isActive;
                    }

                    if (wsBeanID.length() != 0) {
		        Boolean isActive;
		   
		        try {
		    		isActive = (Boolean)prodServ.getProductBeanProperty("/product.xml", wsBeanID, "active");
                        } catch (ServiceException e) {
                    		isActive = new Boolean(false);
                        }

			WsActive = isActive;
                    }

                    if (txtBeanID.length() != 0) {
		        Boolean isActive;
		   
		        try {
		    		isActive = (Boolean)prodServ.getProductBeanProperty("/product.xml", txtBeanID, "active");
                        } catch (ServiceException e) {
                    		isActive = new Boolean(false);
                        }

			TxtActive = isActive;
                    }

                } catch (ServiceException se) {
                    // If the service lookup fails, all four locals stay false, so for any type
                    // other than 1 the script comes out empty.
                    logEvent(this, "err", se);
                }

            }



            String beanId = getBeanId();
            StringBuffer script = new StringBuffer();

	    // Type 1 writes the options template with default values.
	    String ConfigureAseString = (optionsTemplateType == 1) ? 
                "-W "+beanId+".configureAse=true" : 
                "-W "+beanId+".configureAse="+String.valueOf(getConfigureAse()).toLowerCase();

	    // For types other than 1, the value comes from the getter, so it reflects the current
	    // field; with the field false this line reads "-W <beanId>.configureBackup=false".
	    String ConfigureBackupString = (optionsTemplateType == 1) ?
                "-W "+beanId+".configureBackup=true" :
                "-W "+beanId+".configureBackup="+String.valueOf(getConfigureBackup()).toLowerCase();

	    String ConfigureMonitorString = (optionsTemplateType == 1) ? 
                "-W "+beanId+".configureMonitor=true" :
                "-W "+beanId+".configureMonitor="+String.valueOf(getConfigureMonitor()).toLowerCase();

	    String ConfigureXpString = (optionsTemplateType == 1) ?
                "-W "+beanId+".configureXp=true" :
                "-W "+beanId+".configureXp="+String.valueOf(getConfigureXp()).toLowerCase();

	    String ConfigureJobSchedulerString = (optionsTemplateType == 1) ?
                "-W "+beanId+".configureJobScheduler=true" :
                "-W "+beanId+".configureJobScheduler="+String.valueOf(getConfigureJobScheduler()).toLowerCase();

	    String ConfigureTextServerString = (optionsTemplateType == 1) ?
                "-W "+beanId+".configureTextServer=true" :
                "-W "+beanId+".configureTextServer="+String.valueOf(getConfigureTextServer()).toLowerCase();

	    String ConfigureWebServicesString = (optionsTemplateType == 1) ?
                "-W "+beanId+".configureWebServices=true" :
                "-W "+beanId+".configureWebServices="+String.valueOf(getConfigureWebServices()).toLowerCase();

	    // Lines are joined with the platform's own line separator.
	    String EOL = System.getProperty("line.separator");

	    // For type 1 the ASE line is written uncommented and every later line is prefixed "### ".
	    // For other types, a line appears only when its product bean is active.
	    if (optionsTemplateType == 1) {
	        script.append(ConfigureAseString);
	    } else if (AseActive) {
	        script.append(ConfigureAseString);
	    }

	    if (optionsTemplateType == 1) {
	        // A separator goes before every line after the ASE one, so with AseActive false and
	        // JsActive true the script is a separator followed by the Job Scheduler line.
	        script.append(EOL);
	        script.append("### ");
	        script.append(ConfigureBackupString);
	    } else if (AseActive) {
	        script.append(EOL);
	        script.append(ConfigureBackupString);
	    }

            // On Solaris x86 without amd64 the Monitor line is left out for both template types.
            if (!_isSunx86) {
                if (optionsTemplateType == 1) {
                    script.append(EOL);
                    script.append("### ");
                    script.append(ConfigureMonitorString);
                } else if (AseActive) {
                    script.append(EOL);
                    script.append(ConfigureMonitorString);
                }
            }

	    if (optionsTemplateType == 1) {
	        script.append(EOL);
	        script.append("### ");
	        script.append(ConfigureXpString);
	    } else if (AseActive) {
	        script.append(EOL);
	        script.append(ConfigureXpString);
	    }

	    if (optionsTemplateType == 1) {
	        script.append(EOL);
	        script.append("### ");
	        script.append(ConfigureJobSchedulerString);
	    } else if (JsActive) {
	        script.append(EOL);
	        script.append(ConfigureJobSchedulerString);
	    }

	    if (optionsTemplateType == 1) {
	        script.append(EOL);
	        script.append("### ");
	        script.append(ConfigureWebServicesString);
	    } else if (WsActive) {
	        script.append(EOL);
	        script.append(ConfigureWebServicesString);
	    }

	    if (optionsTemplateType == 1) {
	        script.append(EOL);
	        script.append("### ");
	        script.append(ConfigureTextServerString);
	    } else if (TxtActive) {
	        script.append(EOL);
	        script.append(ConfigureTextServerString);
	    }

            // The whole script is returned as one entry under the localized title.
            return new OptionsTemplateEntry[] {
                    new OptionsTemplateEntry(title, documentation, script.toString())
            };
    }


    /**
     * Getter for a persisted wizard property.
     */
    public String getAseProductBeanId() {
        return aseBeanID;
    }

    /**
     * Setter for a persisted wizard property.
     */
    public void setAseProductBeanId(String aseBeanID) {
        // Setting an empty ID makes getConfigOption and the options template treat ASE, Backup,
        // Monitor and XP as not configured.
        this.aseBeanID = aseBeanID;
    }

    /**
     * Getter for a persisted wizard property.
     */
    public String getJobSchedulerProductBeanId() {
        return jsBeanID;
    }

    /**
     * Setter for a persisted wizard property.
     */
    public void setJobSchedulerProductBeanId(String jsBeanID) {
        // An empty ID makes the Job Scheduler count as not configured.
        this.jsBeanID = jsBeanID;
    }

    /**
     * Getter for a persisted wizard property.
     */
    public String getTextServerProductBeanId() {
        return txtBeanID;
    }

    /**
     * Setter for a persisted wizard property.
     */
    public void setTextServerProductBeanId(String txtBeanID) {
        // An empty ID makes the text server count as not configured.
        this.txtBeanID = txtBeanID;
    }

    /**
     * Getter for a persisted wizard property.
     */
    public String getWebServicesProductBeanId() {
        return wsBeanID;
    }

    /**
     * Setter for a persisted wizard property.
     */
    public void setWebServicesProductBeanId(String wsBeanID) {
        // An empty ID makes Web Services count as not configured.
        this.wsBeanID = wsBeanID;
    }

    /**
     * Getter for a persisted wizard property.
     */
    public boolean getConfigureAse() {
        return isConfigASE;
    }

    /** <p>
     * Indicates whether the new ASE server should be automatically configured. 
     */
    public void setConfigureAse(boolean isConfigASE) {
        this.isConfigASE = isConfigASE;
        // Reports the change under the localized ASE item label.
        propertyChanged(ASE_ITEM);
    }

    /**
     * Getter for a persisted wizard property.
     */
    public boolean getConfigureBackup() {
        return isConfigBackup;
    }

    /** <p>
     * Indicates whether the new Backup Server should be automatically configured. 
     */
    public void setConfigureBackup(boolean isConfigBackup) {
        this.isConfigBackup = isConfigBackup;
        // Reports the change under the localized Backup Server item label.
        propertyChanged(BSRV_ITEM);
    }

    /**
     * Getter for a persisted wizard property.
     */
    public boolean getConfigureMonitor() {
        return isConfigMonitor;
    }

    /** <p>
     * Indicates whether the new Monitor Server should be automatically configured. 
     */
    public void setConfigureMonitor(boolean isConfigMonitor) {
        this.isConfigMonitor = isConfigMonitor;
        // Stores the value as given; unlike getConfigOption, this setter does not apply the
        // Solaris x86 check.
        propertyChanged(MSRV_ITEM);
    }

    /**
     * Getter for a persisted wizard property.
     */
    public boolean getConfigureXp() {
        return isConfigXP;
    }

    /** <p>
     * Indicates whether the new XP Server should be automatically configured. 
     */
    public void setConfigureXp(boolean isConfigXP) {
        this.isConfigXP = isConfigXP;
        // Reports the change under the localized XP item label.
        propertyChanged(XP_ITEM);
    }

    /**
     * Getter for a persisted wizard property.
     */
    public boolean getConfigureJobScheduler() {
        return isConfigJS;
    }

    /** <p>
     * Indicates whether the new Job Scheduler should be automatically configured. 
     */
    public void setConfigureJobScheduler(boolean isConfigJS) {
        this.isConfigJS = isConfigJS;
        // Reports the change under the localized Job Scheduler item label.
        propertyChanged(JS_ITEM);
    }

    /**
     * Getter for a persisted wizard property; always false on Windows.
     */
    public boolean getConfigureTextServer() {
        // On Windows this returns false even when setConfigureTextServer stored true, so the
        // options template also writes false there.
        if (_isWindows)
            return false;
        else
            return isConfigText;
    }

    /** <p>
     * Indicates whether the new EFTS should be automatically configured. 
     */
    public void setConfigureTextServer(boolean isConfigText) {
        this.isConfigText = isConfigText;
        // Reports the change under the localized text server item label.
        propertyChanged(TXT_ITEM);
    }

    /**
     * Getter for a persisted wizard property.
     */
    public boolean getConfigureWebServices() {
        return isConfigWS;
    }

    /** <p>
     * Indicates whether the new WebServices should be automatically configured. 
     */
    public void setConfigureWebServices(boolean isConfigWS) {
        this.isConfigWS = isConfigWS;
        // Reports the change under the localized Web Services item label.
        propertyChanged(WS_ITEM);
    }

    /**
     * Empty bean IDs mean no product bean is bound; getConfigOption and getOptionsTemplateEntries
     * check length before any lookup.
     */
    String aseBeanID = "";
    String jsBeanID = "";
    String txtBeanID = "";
    String wsBeanID = "";
    /**
     * All configure flags start false until a setter or getConfigOption sets them.
     */
    boolean isConfigASE = false;
    boolean isConfigBackup = false;
    boolean isConfigMonitor = false;
    boolean isConfigXP = false;
    boolean isConfigJS = false;
    boolean isConfigText = false;
    boolean isConfigWS = false;

    /**
     * Any os.name that begins with "win" in lower case counts as Windows.
     */
    private boolean _isWindows = (System.getProperty("os.name").toLowerCase().startsWith("win") ? true : false);

    //
    // Monitor Server is not configured on Solaris x86 without amd64 support.
    // 
    private boolean _isSunx86 = (((System.getProperty("os.name").toLowerCase().equals("solaris") || 
                                   System.getProperty("os.name").toLowerCase().equals("sunos")) &&
                                   System.getProperty("os.arch").toLowerCase().equals("x86") && 
                                   System.getProperty("sun.cpu.isalist").toLowerCase().indexOf("amd64") == -1) ? true : false);

    /**
     * The empty string marks that no base title has been captured yet.
     */
    private String origTitle = "";

    /**
     * Option codes accepted by getConfigOption; any other value returns false.
     */
    public static final int ASE = 0;
    public static final int BS = 1;
    public static final int MS = 2;
    public static final int XP = 3;
    public static final int JS = 4;
    public static final int WS = 5;
    public static final int TXT = 6;

    /**
     * Localized labels resolved once when the class loads and passed to propertyChanged by the
     * setters.
     */
    public static final String ASE_ITEM = ASEResourceGetter.getString("configure_new_ase");
    public static final String BSRV_ITEM = ASEResourceGetter.getString("configure_new_bsrv");
    public static final String MSRV_ITEM = ASEResourceGetter.getString("configure_new_msrv");
    public static final String XP_ITEM = ASEResourceGetter.getString("configure_new_xp");
    public static final String JS_ITEM = ASEResourceGetter.getString("configure_new_js");
    public static final String WS_ITEM = ASEResourceGetter.getString("configure_new_ws");
    public static final String TXT_ITEM = ASEResourceGetter.getString("configure_new_efts");

}
