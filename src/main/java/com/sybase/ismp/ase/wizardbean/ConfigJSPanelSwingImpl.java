/*
 * Builds the Swing form for the JS agent settings: five input lines, filled from the ConfigJSPanel
 * bean's current values and shown in order inside a scrolling multi-input panel. Values go back to
 * the bean only in exiting, all five together. In the other direction, propertyChanged refreshes
 * one line from the bean when the changed name equals that line's label text. The index constants
 * tie each bean property to its slot in _inputLine, so initInputLines, exiting and propertyChanged
 * must all use the same constants.
 */
package com.sybase.ismp.ase.wizardbean;

import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.swing.DefaultSwingWizardPanelImpl;
import com.sybase.ismp.ase.lang.ASEResourceGetter;
import com.sybase.ismp.ase.wizardbean.ui.SwingFileInputLine;
import com.sybase.ismp.ase.wizardbean.ui.SwingGenericInputLine;
import com.sybase.ismp.ase.wizardbean.ui.SwingIntegerInputLine;
import com.sybase.ismp.ase.wizardbean.ui.SwingMultiInputPanel;
import com.sybase.ismp.ase.wizardbean.ui.SwingTextInputLine;
import com.sybase.ismp.ase.wizardbean.ui.UIConstants;

import java.awt.GridLayout;

import javax.swing.JScrollPane;
import javax.swing.JViewport;

/**
 * Swing counterpart for <code>ConfigJSPanel</code>.
 *
 * This class creates and manages graphical input lines. It also handles
 * loading the graphical entries from properties of the ConfigJSPanel
 * bean, and storing them from the graphical entries back into the bean.
 *
 */
public class ConfigJSPanelSwingImpl
    extends DefaultSwingWizardPanelImpl {

  public void initialize(WizardBeanEvent evt) {
    super.initialize( evt );

    // The lines must exist before the multi-input panel is built from the array.
    initInputLines();
    SwingMultiInputPanel multiInputPanel = new SwingMultiInputPanel( _inputLine );

    JScrollPane scrollPane=new JScrollPane(multiInputPanel);
    scrollPane.setOpaque(false);
    scrollPane.setBackground(UIConstants.SYB_BACKGROUND_COLOR);
    scrollPane.getViewport().setScrollMode(JViewport.BLIT_SCROLL_MODE);
    // The 1x1 grid makes the scroll pane fill the whole content pane.
    getContentPane().setLayout( new GridLayout( 1, 1 ) );
    getContentPane().add( scrollPane );
  }

  public void entering( WizardBeanEvent evt ) {
    super.entering( evt );
  }

  /**
   * Stores the values of the input lines into the bean.
   */
  public void exiting( WizardBeanEvent evt ) {
    ConfigJSPanel bean = getConfigJSPanel();

    // Property notification stays off while the five values below are stored and is switched back
    // on after the last one.
    bean.setPropertyNotification( false );

    bean.setAgentName( _inputLine[AGENT_NAME_IND].getValue() );
    bean.setPortNumber( _inputLine[PORT_NUMBER_IND].getValue() );

    bean.setManagementDevice( _inputLine[SYBMGMTDB_DEV_IND].getValue() );
    bean.setManagementDeviceSize( _inputLine[SYBMGMTDB_DEV_SIZE_IND].getValue() );

    bean.setManagementDatabaseSize( ( _inputLine[SYBMGMTDB_DB_SIZE_IND].getValue() ) );

    bean.setPropertyNotification( true );
  }

  /**
   * Refreshes the input line whose label matches the changed property.
   */
  public void propertyChanged( String name ) {
    super.propertyChanged( name );

    ConfigJSPanel bean = getConfigJSPanel();

    for ( int i = 0; i < _inputLine.length; i++ ) {
      // A change is matched by comparing its name with each line's label text, not with a bean
      // property name, and lines whose label differs are skipped.
      if ( !_inputLine[i].getLabelText().equals( name ) )
        continue;
      if ( i == AGENT_NAME_IND )
        _inputLine[AGENT_NAME_IND].setValue( bean.getAgentName() );
      else if ( i == PORT_NUMBER_IND )
        _inputLine[PORT_NUMBER_IND].setValue( bean.getPortNumber() );
      else if ( i == SYBMGMTDB_DEV_IND )
        _inputLine[SYBMGMTDB_DEV_IND].setValue( bean.getManagementDevice() );
      else if ( i == SYBMGMTDB_DEV_SIZE_IND )
        _inputLine[SYBMGMTDB_DEV_SIZE_IND].setValue( bean.getManagementDeviceSize() );
      else if ( i == SYBMGMTDB_DB_SIZE_IND )
        _inputLine[SYBMGMTDB_DB_SIZE_IND].setValue( bean.getManagementDatabaseSize() );
      // The loop stops at the first line whose label matches, whether or not one of the index
      // branches refreshed it.
      break;
    }
  }

  /**
   * Get the panel.
   */
  private ConfigJSPanel getConfigJSPanel() {
    return (ConfigJSPanel) getPanel();
  }

  /**
   * Creates the input lines from the bean's current values and
   * stores them in an array.
   */
  private void initInputLines() {
    SwingGenericInputLine[] inputLine =
        new SwingGenericInputLine[5];

    // 0
    inputLine[ AGENT_NAME_IND ] = new SwingTextInputLine( ASEResourceGetter.getString( "js_agent_name" ),
        getConfigJSPanel().getAgentName(),
        ASEResourceGetter.getString( "js_agent_name_short" ).charAt( 0 ),
        ASEResourceGetter.getString( "js_agent_name_tt" ),
        15 );

    // 1
    inputLine[ PORT_NUMBER_IND ] = new SwingIntegerInputLine( ASEResourceGetter.getString( "port_number" ),
        getConfigJSPanel().getPortNumber(),
        ASEResourceGetter.getString( "port_number_short" ).charAt( 0 ),
        ASEResourceGetter.getString( "port_number_tt" ), 5, 1025, Integer.MAX_VALUE );

    // 2
    inputLine[ SYBMGMTDB_DEV_IND ] = new SwingFileInputLine( ASEResourceGetter.getString( "js_sybmgmtdb_dev" ),
        getConfigJSPanel().getManagementDevice(),
        ASEResourceGetter.getString( "js_sybmgmtdb_dev_short" ).charAt( 0 ),
        ASEResourceGetter.getString( "js_sybmgmtdb_dev_tt" ),
        25,
        false );

    // 3
    inputLine[ SYBMGMTDB_DEV_SIZE_IND ] = new SwingIntegerInputLine( ASEResourceGetter.getString( "js_sybmgmtdb_dev_size" ),
        getConfigJSPanel().getManagementDeviceSize(),
        ASEResourceGetter.getString( "js_sybmgmtdb_dev_size_short" ).charAt( 0 ),
        ASEResourceGetter.getString( "js_sybmgmtdb_dev_size_tt" ), 5,
        Integer.parseInt( "50" ), Integer.MAX_VALUE );

    // 4
    inputLine[ SYBMGMTDB_DB_SIZE_IND ] = new SwingIntegerInputLine( ASEResourceGetter.getString( "js_sybmgmtdb_db_size" ),
        getConfigJSPanel().getManagementDatabaseSize(),
        ASEResourceGetter.getString( "js_sybmgmtdb_db_size_short" ).charAt( 0 ),
        ASEResourceGetter.getString( "js_sybmgmtdb_db_size_tt" ), 5,
        Integer.parseInt( "50" ), Integer.MAX_VALUE );

    // The field is assigned only after all five lines are built, so it never holds a partly filled
    // array.
    _inputLine = inputLine;
  }

  /**
   * Null until initialize runs; exiting and propertyChanged index into it, so initialize must come
   * first.
   */
  protected SwingGenericInputLine _inputLine[] = null;

  // indices of input lines (will be drawn in this order)

  protected final int AGENT_NAME_IND           = 0;
  protected final int PORT_NUMBER_IND          = 1;
  protected final int SYBMGMTDB_DEV_IND        = 2;
  protected final int SYBMGMTDB_DEV_SIZE_IND   = 3;
  protected final int SYBMGMTDB_DB_SIZE_IND    = 4;
}
