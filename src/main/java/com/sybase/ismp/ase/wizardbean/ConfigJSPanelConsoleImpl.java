/*
 * Runs the console version of the JS agent configuration panel. It asks in turn for the agent
 * name, port, management device path, device size and database size, and writes each answer into
 * the ConfigJSPanel bean as soon as it is accepted. The order matters. The device-size limit is
 * read from the space available on the device path just entered, and the database-size limit is
 * taken from the device size just chosen.
 */
package com.sybase.ismp.ase.wizardbean;

import com.installshield.util.TTYDisplay;
import com.installshield.util.TTYPrompt;
import com.installshield.wizard.console.DefaultConsoleWizardPanelImpl;
import com.sybase.ismp.ase.lang.ASEResourceGetter;

/**
 * Console counterpart for <code>ConfigJSPanel</code>.
 *
 */
public class ConfigJSPanelConsoleImpl
    extends DefaultConsoleWizardPanelImpl {

  /**
   * Each prompt offers a default taken from the bean's current value, so returning to the panel
   * shows the earlier answers.
   */
  protected void consoleInteraction(TTYDisplay ttyDisplay) {
    super.consoleInteraction(ttyDisplay);

    String      value = "";

    ConfigJSPanel bean = getConfigJSPanel();

    int defaultPortNumber = 4900;

    try {
      String portNum = bean.getPortNumber();
      defaultPortNumber = Integer.parseInt(portNum);
    } catch ( Exception e ) {
    }

    // indent 3 spaces
    ttyDisplay.setBaseIndent( 3 );

    // Acknowledgement label shown with error messages
    String okDelim = ( "["
                       + resolveString( "$L(com.installshield.wizard.i18n.WizardResources, ok)" )
                       + "]" );

    String prompt = ASEResourceGetter.getString( "js_agent_name" );

    value = ttyDisplay.prompt( prompt, bean.getAgentName() );

    // The name prompt repeats until isValidServerName accepts the answer. Each rejection prints a
    // blank line, then a message built from the prompt label and the rejected value, shown with
    // the OK label.
    while ( !bean.isValidServerName( value ) ) {
      Object args[] = { prompt, value };
      if ( true ) ttyDisplay.printLine();

      ttyDisplay.printMessage(
          ASEResourceGetter.getAltFormatted( "invalid_server_name", args ),
          okDelim );

      value = ttyDisplay.prompt( prompt, bean.getAgentName() );
    }
    bean.setAgentName( value );

    TTYPrompt ttyPrompt = new TTYPrompt();
    ttyPrompt.setText( ASEResourceGetter.getString( "port_number" ) );
    // A port that is not a number offers 4900, as parsed above. Ports below 1025 are rejected by
    // the prompt.
    ttyPrompt.setDefaultValue( defaultPortNumber );
    ttyPrompt.setMinLegalValue( 1025 );
    int iValue = ttyDisplay.promptInt( ttyPrompt );
    // The accepted integer is turned back into text because setPortNumber takes a string.
    value = String.valueOf(iValue);
    bean.setPortNumber( value );

    value = ttyDisplay.prompt( ASEResourceGetter.getString( "js_sybmgmtdb_dev" ), bean.getManagementDevice() );
    bean.setManagementDevice(value);

    // A size that is not a number offers the minimum, through the clamp below.
    int mdsCurr = 0;
    try {
      mdsCurr = Integer.parseInt( bean.getManagementDeviceSize() );
    } catch ( Exception e ) {
    }
    int mdsMin = Integer.parseInt( "50" );
    // The upper bound is the space reported for the device path stored just above, cast to int.
    int mdsMax = (int)bean.getAvailableSpace(bean.getManagementDevice());

    prompt = ASEResourceGetter.getString( "js_sybmgmtdb_dev_size" );
    TTYPrompt ttyAgentDevicePrompt = new TTYPrompt();
    ttyAgentDevicePrompt.setText( prompt );
    ttyAgentDevicePrompt.setMinLegalValue( mdsMin );
    ttyAgentDevicePrompt.setMaxLegalValue( mdsMax );

    // The default is the stored size clamped between min and max. For example, a stored 500 with
    // 300 available offers 300, and a stored 20 offers 50.
    if (  mdsMin >= mdsCurr ) {
        ttyAgentDevicePrompt.setDefaultValue( mdsMin );
    } else if (mdsCurr >= mdsMax) {
        ttyAgentDevicePrompt.setDefaultValue( mdsMax );
    } else {
        ttyAgentDevicePrompt.setDefaultValue( mdsCurr );
    }
    int deviceSizeNewVal = ttyDisplay.promptInt( ttyAgentDevicePrompt );
    bean.setManagementDeviceSize( String.valueOf( deviceSizeNewVal ) );

    int mdbsCurr = 0;
    try {
      mdbsCurr = Integer.parseInt( bean.getManagementDatabaseSize() );
    } catch ( Exception e ) {
    }
    int mdbsMin = Integer.parseInt( "50" );
    // Both figures are 50, so the subtraction is zero and the database size may be at most the
    // device size just entered. A 200 device therefore allows 50 to 200.
    int mdbsMax = deviceSizeNewVal - ( Integer.parseInt( "50" ) - mdsMin );

    prompt = ASEResourceGetter.getString( "js_sybmgmtdb_db_size" );
    TTYPrompt ttyAgentDbPrompt = new TTYPrompt();
    ttyAgentDbPrompt.setText( prompt );
    ttyAgentDbPrompt.setMinLegalValue( mdbsMin );
    ttyAgentDbPrompt.setMaxLegalValue( mdbsMax );

    if ( mdbsMin >= mdbsCurr ) {
        ttyAgentDbPrompt.setDefaultValue( mdbsMin );
    } else if (mdbsCurr >= mdbsMax) {
        ttyAgentDbPrompt.setDefaultValue( mdbsMax );
    } else {
        ttyAgentDbPrompt.setDefaultValue( mdbsCurr );
    }
    int dbSizeNewVal = ttyDisplay.promptInt( ttyAgentDbPrompt );
    bean.setManagementDatabaseSize( String.valueOf( dbSizeNewVal ) );

  }

  /**
   * Get the panel.
   */
  private ConfigJSPanel getConfigJSPanel() {
    return (ConfigJSPanel) getPanel();
  }

}
