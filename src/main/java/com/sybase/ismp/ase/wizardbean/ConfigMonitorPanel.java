/*
 * Wizard bean for configuring a new monitor server, built on ConfigPanel. It sets its own default
 * port and passes monitor-specific keys to the exit check. It also produces options-template
 * output: it reads the custom-configure flag from the ConfigCustomServerInputPanel in the wizard
 * tree, then writes the server name, port and error log as -W lines keyed by this bean's id. The
 * remaining lifecycle methods only delegate to the superclass.
 */
package com.sybase.ismp.ase.wizardbean;

import com.installshield.wizard.OptionsTemplateEntry;
import com.installshield.wizard.WizardBean;
import com.installshield.wizard.WizardBeanEvent;
import com.sybase.ismp.ase.lang.ASEResourceGetter;

public class ConfigMonitorPanel
    extends ConfigPanel {

    public ConfigMonitorPanel() {
      setDescription( "$L(com.sybase.ismp.ase.lang.ASEResourceBundle, configure_new_monitor_description)" );
    }

  /**
   *  Initialize attributes.
   */
  protected void initProperties() {
      // The monitor's default port is set before the superclass initialisation runs.
      _portNumber = "5002";
      super.initProperties();
  }

  public boolean queryEnter( WizardBeanEvent evt ) {
    return super.queryEnter( evt );
  }

  public boolean entered( WizardBeanEvent evt ) {
      return super.entered( evt );
  }

  public void execute( WizardBeanEvent evt ) {
      super.execute( evt );
  }

  public boolean queryExit( WizardBeanEvent evt ) {
    // Delegates to the three-argument superclass check, passing the monitor's server-name resource
    // key and the "ms" code.
    return super.queryExit( evt, "ms_server_name", "ms" );
  }

  /**
   * Builds the options template entries for this panel.
   */
  public OptionsTemplateEntry[] getOptionsTemplateEntries( int templateType ) {
      WizardBean customServerInput = getConfigCustomServerInputPanel( getWizardTree().getRoot() );
      String beanId = "";
      boolean customConfigureMonitor = false;
      // Without that panel in the tree, beanId stays empty and customConfigureMonitor stays false,
      // so template type 2 then yields null.
      if ( customServerInput != null ) {
          beanId = customServerInput.getBeanId();
          customConfigureMonitor = ((ConfigCustomServerInputPanel)customServerInput).getCustomConfigureMonitor();
      }

      // For template type 2 with custom configure unchecked, no entries are produced.
      if ( ( templateType == 2 ) &&
           ( !customConfigureMonitor ) ) {
          return null;
      }

      String nameString = resolveString( "$P(displayName)" );

      // Get the resources
      String title = ASEResourceGetter.getString( "configure_new_monitor_title" );

      StringBuffer options = new StringBuffer( ASEResourceGetter.getString( "server_options" ) );

      options.append( "<enum>" );
      String argName = ASEResourceGetter.getString( "custom_configure_new_servers_title" );
      Object[] args = {argName, beanId };
      // The enum's single value is the new_server_response_must_true message, formatted with the
      // custom-configure title and that panel's bean id.
      options.append( "<value>" + ASEResourceGetter.getAltFormatted( "new_server_response_must_true", args ) + "</value>" );
      options.append( "</enum>" );

      String propType = "";

      String customConfigureID = getBeanId();

      StringBuffer template = new StringBuffer();

      // Example: with bean id cm and type 1, the template reads -W cm.serverName=..., then ### -W
      // cm.portNumber=5002 and ### -W cm.errorLog=..., separated by the platform line separator.
      // Other types leave out the ### prefix.
      propType = "-W ";

      if ( true ) {
          // Miscellaneous options
          template.append( propType + customConfigureID + ".serverName=" + getServerName() );
          template.append( System.getProperty( "line.separator" ) );
          if ( templateType == 1 ) {
              template.append( "### " + propType + customConfigureID + ".portNumber=" + getPortNumber() );
          } else {
              template.append( propType + customConfigureID + ".portNumber=" + getPortNumber() );
          }
          template.append( System.getProperty( "line.separator" ) );
          if ( templateType == 1 ) {
              template.append( "### " + propType + customConfigureID + ".errorLog=" + getErrorLog() );
          } else {
              template.append( propType + customConfigureID + ".errorLog=" + getErrorLog() );
          }
      }

    OptionsTemplateEntry oEntry = new OptionsTemplateEntry( title, options.toString(), template.toString() );

    // Exactly one entry is returned.
    OptionsTemplateEntry[] entries = new OptionsTemplateEntry[1];
    entries[0] = oEntry;

    return entries;
  }
}
