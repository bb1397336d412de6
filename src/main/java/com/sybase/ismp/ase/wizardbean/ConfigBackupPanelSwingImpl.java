/*
 * Swing view for a ConfigBackupPanel wizard bean, showing its server name, port number and error
 * log as three input lines inside a scroll pane. initialize builds the lines from the panel's
 * current values and must run first, because every other method indexes into the lines it creates.
 * When the server name field loses focus, the panel is updated and the error log path is rebuilt
 * from the new name. exiting copies all three values back to the panel, and propertyChanged copies
 * a single panel value into the line whose label matches the property name.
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
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.io.File;

import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JViewport;

public class ConfigBackupPanelSwingImpl extends DefaultSwingWizardPanelImpl
{
	/**
	 * Null until initInputLines runs during initialize; exiting and propertyChanged index it
	 * directly, so they depend on initialize having run.
	 */
	protected SwingGenericInputLine _inputLine[] = null;

	/**
	 * Positions in _inputLine; these must match the order in which initInputLines builds the
	 * lines.
	 */
	protected final int SERVER_NAME_IND = 0;
	protected final int PORT_NUMBER_IND = 1;
	protected final int ERROR_LOG_IND = 2;

	public ConfigBackupPanelSwingImpl ()
	{
		super();
	}

	public void initialize (WizardBeanEvent evt)
	{
		super.initialize(evt);
		// The lines must exist before SwingMultiInputPanel is given the array.
		initInputLines();
		SwingMultiInputPanel panel = new SwingMultiInputPanel(_inputLine);
		JScrollPane scrollPane = new JScrollPane(panel);
		scrollPane.setOpaque(false);
		scrollPane.setBackground(UIConstants.SYB_BACKGROUND_COLOR);
		scrollPane.getViewport().setScrollMode(JViewport.BLIT_SCROLL_MODE);
		// A one-by-one grid makes the scroll pane fill the whole content pane.
		getContentPane().setLayout(new GridLayout(1, 1));
		getContentPane().add(scrollPane);

		((JTextField)_inputLine[SERVER_NAME_IND].
		 getInputComponent()).addFocusListener(new FocusAdapter()
		 {
			 // Keeps the panel's server name in step with the field, and rebuilds the error log
			 // line from it, replacing anything typed there.
			 public void focusLost (FocusEvent e)
			 {
				 getConfigBackupPanel().setServerName(((JTextField)e.getSource()).getText());
				 String sybInstallLocation = getConfigBackupPanel().getServices().resolveString("$P(installLocation)");
				 // Example: install location /opt/s, sybaseAse value ase and server name BK gives
				 // /opt/s/ase/install/BK.log on a system whose separator is '/'.
				 _inputLine[ERROR_LOG_IND].setValue(new StringBuffer().append(sybInstallLocation).append(File.separator).append(getConfigBackupPanel().getSybaseAse()).append(File.separator).append("install").append(File.separator).append(_inputLine[SERVER_NAME_IND].getValue()).append(".log").toString());
			 }
		 });
	}

	public void entering (WizardBeanEvent evt)
	{
		super.entering(evt);
	}

	public void exiting (WizardBeanEvent evt)
	{
		ConfigBackupPanel panel = getConfigBackupPanel();

		// Notification is off while all three setters run and is turned back on only after the
		// last one.
		panel.setPropertyNotification(false);
		panel.setServerName(_inputLine[SERVER_NAME_IND].getValue());
		panel.setPortNumber(_inputLine[PORT_NUMBER_IND].getValue());
		panel.setErrorLog(_inputLine[ERROR_LOG_IND].getValue());
		panel.setPropertyNotification(true);
	}

	public void propertyChanged (String name)
	{
		super.propertyChanged(name);

		ConfigBackupPanel panel = getConfigBackupPanel();

		// The name is compared with each line's label text, which is the localized resource
		// string; the first match is updated, and a name that matches no label changes nothing.
		for (int i = 0; i < _inputLine.length; i++)
		{
			if (_inputLine[i].getLabelText().equals(name))
			{
				if (i == SERVER_NAME_IND)
					_inputLine[SERVER_NAME_IND].
					setValue(panel.getServerName());
				else
					if (i == PORT_NUMBER_IND)
						_inputLine[PORT_NUMBER_IND].
						setValue(panel.getPortNumber());
					else
						if (i == ERROR_LOG_IND)
							_inputLine[ERROR_LOG_IND].
							setValue(panel.getErrorLog());
				break;
			}
		}
	}

	private ConfigBackupPanel getConfigBackupPanel ()
	{
		return (ConfigBackupPanel)getPanel();
	}

	/**
	 * The order of the array fixes the index constants; the port line accepts only 1025 up to
	 * Integer.MAX_VALUE, and charAt(0) takes the first character of each *_short resource, so an
	 * empty resource string would throw.
	 */
	private void initInputLines ()
	{
		_inputLine = new SwingGenericInputLine[]
			{
				new SwingTextInputLine(
					ASEResourceGetter.getString("bs_server_name"),
					getConfigBackupPanel().getServerName(),
					ASEResourceGetter.getString("bs_server_name_short").
					charAt(0),
					ASEResourceGetter.getString("bs_server_name_tt"),15),

				new SwingIntegerInputLine(
					ASEResourceGetter.getString("port_number"),
					getConfigBackupPanel().getPortNumber(),
					ASEResourceGetter.getString("port_number_short").
					charAt(0),
					ASEResourceGetter.getString("port_number_tt"),
					5,
					1025,
					Integer.MAX_VALUE),

				new SwingFileInputLine(
					ASEResourceGetter.getString("error_log"),
					getConfigBackupPanel().getErrorLog(),
					ASEResourceGetter.getString("error_log_short").
					charAt(0),
					ASEResourceGetter.getString("error_log_tt"),
					25, false)
			};
	}
}
