/*
 * Builds a scrollable checkbox list that lets the user choose which servers to configure, and
 * keeps it in step with the ConfigServerInputPanel bean behind it. initialize adds one pre-checked
 * box for each option the bean enables. entering attaches listeners, once only, that tie the other
 * boxes to the ASE box. exiting copies every box back into the bean, and propertyChanged pushes
 * later bean changes into single boxes. initialize must run before entering, exiting or
 * propertyChanged, because cbInput is created there.
 */
package com.sybase.ismp.ase.wizardbean;

import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.swing.DefaultSwingWizardPanelImpl;
import com.sybase.ismp.ase.lang.ASEResourceGetter;
import com.sybase.ismp.ase.wizardbean.ui.MultiCheckboxInput;
import com.sybase.ismp.ase.wizardbean.ui.UIConstants;

import java.awt.GridLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;

import javax.swing.JCheckBox;
import javax.swing.JScrollPane;
import javax.swing.JViewport;

public class ConfigServerInputPanelSwingImpl extends DefaultSwingWizardPanelImpl
{
    public ConfigServerInputPanelSwingImpl()
    {
    }

    /**
     * @param evt com.installshield.wizard.WizardBeanEvent
     */
    public void initialize(WizardBeanEvent evt) 
    {
        super.initialize( evt );
		
		// Three parallel lists kept in the same order, so index i in each describes the same
		// checkbox.
		ArrayList optionListArray = new ArrayList();
		ArrayList tipListArray = new ArrayList();
		ArrayList tooltipListArray = new ArrayList();
		
		ConfigServerInputPanel opsPanel = getConfigServerInputPanel();
		// Options are tested in a fixed order (ASE, backup, monitor, XP, JS, WS, TXT), and only
		// those the bean enables are added; with only ASE and BS enabled, itemCount becomes 2.
		if (opsPanel.getConfigOption(ConfigServerInputPanel.ASE))
		{
			optionListArray.add( ConfigServerInputPanel.ASE_ITEM );
			tipListArray.add( ASEResourceGetter.getString( "configure_new_ase_short" ) );
			tooltipListArray.add( ASEResourceGetter.getString( "configure_new_ase_tt" ) );
		}
		if (opsPanel.getConfigOption(ConfigServerInputPanel.BS))
		{
			optionListArray.add( ConfigServerInputPanel.BSRV_ITEM );
			tipListArray.add( ASEResourceGetter.getString( "configure_new_bsrv_short" ) );
			tooltipListArray.add( ASEResourceGetter.getString( "configure_new_bsrv_tt" ) );
		}
		if (opsPanel.getConfigOption(ConfigServerInputPanel.MS))
		{
			optionListArray.add( ConfigServerInputPanel.MSRV_ITEM );
			tipListArray.add( ASEResourceGetter.getString( "configure_new_msrv_short" ) );
			tooltipListArray.add( ASEResourceGetter.getString( "configure_new_msrv_tt" ) );
		}
		if (opsPanel.getConfigOption(ConfigServerInputPanel.XP))
		{
			optionListArray.add( ConfigServerInputPanel.XP_ITEM );
			tipListArray.add( ASEResourceGetter.getString( "configure_new_xp_short" ) );
			tooltipListArray.add( ASEResourceGetter.getString( "configure_new_xp_tt" ) );
		}
		if (opsPanel.getConfigOption(ConfigServerInputPanel.JS))
		{
			optionListArray.add( ConfigServerInputPanel.JS_ITEM );
			tipListArray.add( ASEResourceGetter.getString( "configure_new_js_short" ) );
			tooltipListArray.add( ASEResourceGetter.getString( "configure_new_js_tt" ) );
		}
		if (opsPanel.getConfigOption(ConfigServerInputPanel.WS))
		{
			optionListArray.add( ConfigServerInputPanel.WS_ITEM );
			tipListArray.add( ASEResourceGetter.getString( "configure_new_ws_short" ) );
			tooltipListArray.add( ASEResourceGetter.getString( "configure_new_ws_tt" ) );
		}
		if (opsPanel.getConfigOption(ConfigServerInputPanel.TXT))
		{
			optionListArray.add( ConfigServerInputPanel.TXT_ITEM );
			tipListArray.add( ASEResourceGetter.getString( "configure_new_efts_short" ) );
			tooltipListArray.add( ASEResourceGetter.getString( "configure_new_efts_tt" ) );
		}

		// itemCount is zero when the bean enables no option, and all four arrays are then empty.
		int itemCount = optionListArray.size();
		String[] choices = new String[itemCount];
		boolean[] selections = new boolean[itemCount];
		char[] tipShortcuts = new char[itemCount];
		String[] tooltips = new String[itemCount];
		
		for (int ii = 0; ii < itemCount; ii++)
		{
			choices[ii] = new String( optionListArray.get(ii).toString() );
			// Every box starts checked, whatever the bean's current configure flags are.
			selections[ii] = true;
			// The shortcut is the first character of the short resource label, so each short label
			// must have at least one character.
			tipShortcuts[ii] = tipListArray.get(ii).toString().charAt(0);
			tooltips[ii] = new String( tooltipListArray.get(ii).toString() );
		}
		
		cbInput = new MultiCheckboxInput( 
										  ASEResourceGetter.getString( "configure_new_servers_question" ), 
										  choices, selections, tipShortcuts, tooltips );
			
        // The six dependent options are indented one level under ASE; these calls are made whether
        // or not each option was added above.
        cbInput.setIndent(ConfigServerInputPanel.BSRV_ITEM,1);
        cbInput.setIndent(ConfigServerInputPanel.MSRV_ITEM,1);
        cbInput.setIndent(ConfigServerInputPanel.XP_ITEM,1);
        cbInput.setIndent(ConfigServerInputPanel.JS_ITEM,1);
        cbInput.setIndent(ConfigServerInputPanel.WS_ITEM,1);
        cbInput.setIndent(ConfigServerInputPanel.TXT_ITEM,1);
		
		// The scroll pane lets a list taller than the panel scroll; it is non-opaque but is still
		// given the shared background colour.
		JScrollPane cbScrollPane = new JScrollPane( cbInput );
		cbScrollPane.setOpaque( false );
		cbScrollPane.setBackground( UIConstants.SYB_BACKGROUND_COLOR );
		// BLIT_SCROLL_MODE copies already painted pixels when scrolling instead of repainting the
		// whole view.
		cbScrollPane.getViewport().setScrollMode( JViewport.BLIT_SCROLL_MODE );

      	// A 1x1 GridLayout makes the single scroll pane fill the whole content pane.
      	getContentPane().setLayout( new GridLayout( 1, 1 ) );
		getContentPane().add( cbScrollPane );

        if(_isWindows)
        {
          // The XP server option cannot be changed on Windows
          cbInput.setEnabled(ConfigServerInputPanel.XP_ITEM,false);  
        }
		
    }
    /**
     * Uses cbInput, so it depends on initialize having run first.
     */
    public void entering(WizardBeanEvent evt)
    {
        super.entering( evt );
		// The listeners are added on the first entry only and stay for the later ones.
		if ( listening )
			return;
		// The flag is set before any listener is added, so a later entry returns early and no
		// second set of listeners is attached.
		listening = true;

		// Create a listener on the ASE configure button so we can disable/enable the other buttons.
		JCheckBox aseCheckBox = cbInput.getCheckBoxComponent( ConfigServerInputPanel.ASE_ITEM );
		// The ASE listener is attached only when the lookup returns a box.
		if ( aseCheckBox != null )
		{
			aseCheckBox.addItemListener(
										new ItemListener()
										{
											public void itemStateChanged( ItemEvent ev )
											{
												JCheckBox source = (JCheckBox)ev.getSource();
												
												// Checking ASE re-enables the dependent boxes; on
												// Windows the XP box is checked instead of enabled,
												// because it stays disabled there.
												if ( source.isSelected() )
												{
													cbInput.setEnabled( ConfigServerInputPanel.BSRV_ITEM, true );
													cbInput.setEnabled( ConfigServerInputPanel.MSRV_ITEM, true );
                                                    if(_isWindows)
                                                        cbInput.setSelected(ConfigServerInputPanel.XP_ITEM, true );
                                                    else
                                                        cbInput.setEnabled( ConfigServerInputPanel.XP_ITEM, true );
													cbInput.setEnabled( ConfigServerInputPanel.JS_ITEM, true );
													cbInput.setEnabled( ConfigServerInputPanel.WS_ITEM, true );
													cbInput.setEnabled( ConfigServerInputPanel.TXT_ITEM, true );
												}
												else
												{
													// Unchecking ASE first clears every dependent box
													// and then disables it, so no hidden choice survives
													// under a greyed-out box.
													cbInput.setSelected( ConfigServerInputPanel.BSRV_ITEM, false );
													cbInput.setSelected( ConfigServerInputPanel.MSRV_ITEM, false );
													cbInput.setSelected( ConfigServerInputPanel.XP_ITEM, false );
													cbInput.setSelected( ConfigServerInputPanel.JS_ITEM, false );
													cbInput.setSelected( ConfigServerInputPanel.WS_ITEM, false );
													cbInput.setSelected( ConfigServerInputPanel.TXT_ITEM, false );
													cbInput.setEnabled( ConfigServerInputPanel.BSRV_ITEM, false );
													cbInput.setEnabled( ConfigServerInputPanel.MSRV_ITEM, false );
													cbInput.setEnabled( ConfigServerInputPanel.XP_ITEM, false );
													cbInput.setEnabled( ConfigServerInputPanel.JS_ITEM, false );
													cbInput.setEnabled( ConfigServerInputPanel.WS_ITEM, false );
													cbInput.setEnabled( ConfigServerInputPanel.TXT_ITEM, false );
												}
											}
										} );
		}

		// Create listeners on the other buttons so that if one is selected we force the ASE button to be checked.
		JCheckBox[] boxs = new JCheckBox[6];
		// These are the six options the ASE listener controls; a null lookup is skipped in the
		// loop below.
		boxs[0] = cbInput.getCheckBoxComponent( ConfigServerInputPanel.BSRV_ITEM );
		boxs[1] = cbInput.getCheckBoxComponent( ConfigServerInputPanel.MSRV_ITEM );
		boxs[2] = cbInput.getCheckBoxComponent( ConfigServerInputPanel.XP_ITEM );
		boxs[3] = cbInput.getCheckBoxComponent( ConfigServerInputPanel.JS_ITEM );
		boxs[4] = cbInput.getCheckBoxComponent( ConfigServerInputPanel.WS_ITEM );
		boxs[5] = cbInput.getCheckBoxComponent( ConfigServerInputPanel.TXT_ITEM );
		for ( int ii = 0; ii < boxs.length; ii++ )
		{
			if ( boxs[ii] != null )
			{
				boxs[ii].addItemListener(
											new ItemListener()
											{
												public void itemStateChanged( ItemEvent ev )
												{
													JCheckBox source = (JCheckBox)ev.getSource();
														
														// Checking any dependent box forces ASE on;
														// unchecking one changes nothing else.
														if ( source.isSelected() )
														{
															cbInput.setSelected( ConfigServerInputPanel.ASE_ITEM, true );
                                                            // On Windows, checking any dependent box also checks
                                                            // the XP box.
                                                            if(_isWindows)
                                                                cbInput.setSelected(ConfigServerInputPanel.XP_ITEM, true );
														}
												}
										     } );
			}
		}
    }
    /**
     * Adds nothing to the base behaviour.
     */
    public void entered(WizardBeanEvent evt)
    {
        super.entered( evt );
    }

    /**
     * Writes the state of each of the seven boxes into the matching bean setter.
     */
    public void exiting(WizardBeanEvent evt)
    {
		ConfigServerInputPanel opsPanel = getConfigServerInputPanel();
		
		// Property notification is held off across all seven writes and is switched back on only
		// after the last one.
		opsPanel.setPropertyNotification( false );
		
		opsPanel.setConfigureAse( cbInput.isSelected( ConfigServerInputPanel.ASE_ITEM ) );
		opsPanel.setConfigureBackup( cbInput.isSelected( ConfigServerInputPanel.BSRV_ITEM ) );
		opsPanel.setConfigureMonitor( cbInput.isSelected( ConfigServerInputPanel.MSRV_ITEM ) );
		opsPanel.setConfigureXp( cbInput.isSelected( ConfigServerInputPanel.XP_ITEM ) );
		opsPanel.setConfigureJobScheduler( cbInput.isSelected( ConfigServerInputPanel.JS_ITEM ) );
		opsPanel.setConfigureWebServices( cbInput.isSelected( ConfigServerInputPanel.WS_ITEM ) );
		opsPanel.setConfigureTextServer( cbInput.isSelected( ConfigServerInputPanel.TXT_ITEM ) );
		
		opsPanel.setPropertyNotification( true );
    }
	
	/**
	 * Copies a single bean value into its checkbox by matching the property name to an item key;
	 * any other name is ignored after the base call.
	 */
	public void propertyChanged( String propName )
	{
		super.propertyChanged( propName );

		ConfigServerInputPanel opsPanel = getConfigServerInputPanel();
		
		if ( propName.equals( ConfigServerInputPanel.ASE_ITEM ) )
		{
			cbInput.setSelected( ConfigServerInputPanel.ASE_ITEM, opsPanel.getConfigureAse() );
		}
		else if ( propName.equals( ConfigServerInputPanel.BSRV_ITEM ) )
		{
			cbInput.setSelected( ConfigServerInputPanel.BSRV_ITEM, opsPanel.getConfigureBackup() );
		}
		else if ( propName.equals( ConfigServerInputPanel.MSRV_ITEM ) )
		{
			cbInput.setSelected( ConfigServerInputPanel.MSRV_ITEM, opsPanel.getConfigureMonitor() );
		}
		else if ( propName.equals( ConfigServerInputPanel.XP_ITEM ) )
		{
			cbInput.setSelected( ConfigServerInputPanel.XP_ITEM, opsPanel.getConfigureXp() );
		}
		else if ( propName.equals( ConfigServerInputPanel.JS_ITEM ) )
		{
			cbInput.setSelected( ConfigServerInputPanel.JS_ITEM, opsPanel.getConfigureJobScheduler() );
		}
		else if ( propName.equals( ConfigServerInputPanel.WS_ITEM ) )
		{
			cbInput.setSelected( ConfigServerInputPanel.WS_ITEM, opsPanel.getConfigureWebServices() );
		}
		else if ( propName.equals( ConfigServerInputPanel.TXT_ITEM ) )
		{
			cbInput.setSelected( ConfigServerInputPanel.TXT_ITEM, opsPanel.getConfigureTextServer() );
		}
	}
	
    /**
     * Returns the configurable bean associated with this impl.
     *
     * @return the configurable bean instance.
     */
    private ConfigServerInputPanel getConfigServerInputPanel()
    {
        // getPanel must return a ConfigServerInputPanel, or this cast throws ClassCastException.
        return (ConfigServerInputPanel)getPanel();
    }
    
    
    /**
     * Computed once per instance: the lower-cased os.name must start with "win".
     */
    private boolean _isWindows = System.getProperty("os.name").toLowerCase().startsWith("win");
	/**
	 * Null until initialize runs; the anonymous listeners in entering also use it.
	 */
	MultiCheckboxInput cbInput = null;
	/**
	 * Guards entering so its listeners are registered only once per instance.
	 */
	private boolean listening = false;

   
}
