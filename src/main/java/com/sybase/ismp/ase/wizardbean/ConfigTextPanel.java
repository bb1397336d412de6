package com.sybase.ismp.ase.wizardbean;

import com.installshield.wizard.OptionsTemplateEntry;
import com.installshield.wizard.WizardBean;
import com.installshield.wizard.WizardBeanEvent;
import com.sybase.ismp.ase.lang.ASEResourceGetter;

import java.io.File;

/* Configuration panel for a new text server.
 */
public class ConfigTextPanel extends ConfigPanel {

    public ConfigTextPanel() {
        super();

        setDescription("$L(com.sybase.ismp.ase.lang.ASEResourceBundle, configure_new_text_description)");

    }

    /**
     * Calls the super routine, then overrides the instance
     * variables for the text server.
     */
    protected void initProperties() {

        // The text server's default port is set before the superclass runs. The log and collection
        // paths below are rebuilt afterwards from the _releaseDir and _serverName values in force
        // at that point.
        _portNumber = "5004";
        super.initProperties();

        // Example with release dir /opt/sybase and server TS1 on Unix:
        // /opt/sybase/EFTS-12_5/install/TS1.log.
        _errorLog = _releaseDir + File.separator + _ftsDir + File.separator + "install" + File.separator + _serverName + ".log";
        _textCollectionDir = _releaseDir + File.separator + _ftsDir + File.separator + "collections";
    }

    /**
     * Queries whether user can navigate to this panel.
     * @param event the wizard bean event
     */
    public boolean queryEnter(WizardBeanEvent event) {

        boolean queryEnter = true;

        queryEnter = super.queryEnter(event);

        // Both paths are rebuilt on every entry query, so changes to the server name or release
        // directory are picked up. This also replaces any value the user typed earlier.
        setErrorLog(_releaseDir + File.separator + _ftsDir + File.separator + "install" + File.separator + _serverName + ".log");
        setTextCollectionDirectory(_releaseDir + File.separator + _ftsDir + File.separator + "collections");

        return queryEnter;
    }

    /**
     * Called when this panel is entered.
     * @param event the wizard bean event
     */
    public boolean entered(WizardBeanEvent event) {
       boolean entered = true;
        
       entered = super.entered(event);

       return entered;
    }

    /**
     * The execute method is fired when user presses the 'Next' button and before
     * the panel is exited.
     * @param event the wizard bean event
     */
    public void execute(WizardBeanEvent event) {
        super.execute(event);
    }

    /**
     * Queries whether user can leave this panel.
     * @param event the wizard bean event
     */
    public boolean queryExit(WizardBeanEvent event) {
        boolean queryExit = true;

        // The base check uses the "text_server_name" key and the "txt" type.
        queryExit = super.queryExit(event, "text_server_name", "txt");

        String[] lErrorSelections  = { 
            resolveString("$L(com.installshield.wizard.i18n.WizardResources, ok)") 
        };

        // Check for maximum session less than minimum session

        try {
            if (Integer.parseInt(getTextMinimumSession()) > Integer.parseInt(getTextMaximumSession())) {
                // 4 is the error message type
                getWizard().getUI().displayUserMessage(
                        ASEResourceGetter.getString("txt"), 
                        ASEResourceGetter.getString("max_more_min_session"),  
                        4);
                // A minimum above the maximum (e.g. 20 and 10) keeps the user on the panel even if the
                // base checks passed.
                queryExit = false;
            }
        } catch (NumberFormatException e) {
            // A value that is not a whole number is refused with the parse error, as a port is.
            getWizard().getUI().displayUserMessage(ASEResourceGetter.getString("txt"), e.getMessage(), 4);
            queryExit = false;
        }

        return queryExit;
    }

    public OptionsTemplateEntry[] getOptionsTemplateEntries(int optionsTemplateType) {

        //
        // For type 2, skip this entry when the custom server input panel
        // does not configure the text server.
        //

        WizardBean configCustomServerInputPanel = getConfigCustomServerInputPanel(getWizardTree().getRoot());
        // If no custom server input panel is found, the bean ID stays empty and text server
        // configuration counts as off.
        String customServerInputPanelBeanId = "";
        boolean customServerInputPanelConfigureTextServer = false;

        if (configCustomServerInputPanel != null) {
            customServerInputPanelBeanId = configCustomServerInputPanel.getBeanId();
            customServerInputPanelConfigureTextServer = ((ConfigCustomServerInputPanel)configCustomServerInputPanel).getCustomConfigureTextServer();
        }

        if (optionsTemplateType == 2) {
            if (!customServerInputPanelConfigureTextServer) {
                // Returning null writes no section for this panel in a type 2 template.
                return null;
            }   
        }

        resolveString("$P(displayName)");

        String title = ASEResourceGetter.getString("configure_new_text_title");

        StringBuffer choices = new StringBuffer(ASEResourceGetter.getString("server_options"));
        choices.append("<enum>");

        {
            Object[] errorParams = { ASEResourceGetter.getString("custom_configure_new_servers_title"), customServerInputPanelBeanId };
            // The single allowed value tells the user that the custom server panel, named by its
            // title and bean ID, must be set to configure the text server.
            choices.append("<value>"+ASEResourceGetter.getAltFormatted("new_server_response_must_true", errorParams)+"</value>");
        }

        choices.append("</enum>");
        String documentation = choices.toString();

        /* Builds the "-W <beanId>.<property>=<value>" lines; type 1 comments out
         * all but the server name.
         */
        String beanId = getBeanId();

        StringBuffer script = new StringBuffer();
        // The server name line is never commented out, even in a type 1 template.
        script.append("-W "+beanId+".serverName="+getServerName());
        script.append(System.getProperty("line.separator"));
        if (optionsTemplateType == 1)
            script.append("### -W "+beanId+".portNumber="+getPortNumber());
        else
            script.append("-W "+beanId+".portNumber="+getPortNumber());
        script.append(System.getProperty("line.separator"));
        if (optionsTemplateType == 1)
            script.append("### -W "+beanId+".errorLog="+getErrorLog());
        else
            script.append("-W "+beanId+".errorLog="+getErrorLog());
        script.append(System.getProperty("line.separator"));
        if (optionsTemplateType == 1)
            script.append("### -W "+beanId+".textCollectionDirectory="+getTextCollectionDirectory());
        else
            script.append("-W "+beanId+".textCollectionDirectory="+getTextCollectionDirectory());
        script.append(System.getProperty("line.separator"));
        if (optionsTemplateType == 1)
            script.append("### -W "+beanId+".textDefaultDatabase="+getTextDefaultDatabase());
        else
            script.append("-W "+beanId+".textDefaultDatabase="+getTextDefaultDatabase());
        script.append(System.getProperty("line.separator"));
        if (optionsTemplateType == 1)
            script.append("### -W "+beanId+".textMinimumSession="+getTextMinimumSession());
        else
            script.append("-W "+beanId+".textMinimumSession="+getTextMinimumSession());
        script.append(System.getProperty("line.separator"));
        if (optionsTemplateType == 1)
            script.append("### -W "+beanId+".textMaximumSession="+getTextMaximumSession());
        else
            script.append("-W "+beanId+".textMaximumSession="+getTextMaximumSession());

        return new OptionsTemplateEntry[] {
                new OptionsTemplateEntry(title, documentation, script.toString())
        };
    }

    public void setSybaseFts(String ftsDir) {
        _ftsDir = ftsDir;
    }

    public String getSybaseFts() {
        return _ftsDir;
    }
 
    public void setTextCollectionDirectory(String textCollectionDir) {
        _textCollectionDir = textCollectionDir;
        propertyChanged(ASEResourceGetter.getString("text_collection_dir"));
    }

    public String getTextCollectionDirectory() {
        return _textCollectionDir;
    }

    public void setTextDefaultDatabase(String textDefaultDb) {
        _textDefaultDb = textDefaultDb;
        propertyChanged(ASEResourceGetter.getString("text_default_db"));
    }

    public String getTextDefaultDatabase() {
        return _textDefaultDb;
    }

    public void setTextMinimumSession(String textMinSession) {
        _textMinSession = textMinSession;
        propertyChanged(ASEResourceGetter.getString("text_min_session"));
    }

    public String getTextMinimumSession() {
        return _textMinSession;
    }

    public void setTextMaximumSession(String textMaxSession) {
        _textMaxSession = textMaxSession;
        propertyChanged(ASEResourceGetter.getString("text_max_session"));
    }

    public String getTextMaximumSession() {
        return _textMaxSession;
    }

    private String _ftsDir = "EFTS-12_5";
    /**
     * Field initializers run in textual order, so _ftsDir must be declared above this line to be
     * set when the path is built.
     */
    protected String _textCollectionDir = _releaseDir + File.separator + _ftsDir + File.separator + "collections";
    protected String _textDefaultDb = "text_db";
    /**
     * The default minimum of 10 and maximum of 100 satisfy the min ≤ max check in queryExit.
     */
    protected String _textMinSession = "10";
    protected String _textMaxSession = "100";
}
