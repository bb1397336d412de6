/*
 * Wizard panel that holds the Job Scheduler settings: agent name, port, management device path,
 * device size and database size. The agent name is derived from the ASE panel's server name, once
 * in initProperties and again in execute. queryExit validates the agent name, asks before
 * overwriting an existing device file, and checks that the sizes are numeric, meet their minimums,
 * fit in the space reported for the device and keep the database no larger than the device.
 * getOptionsTemplateEntries writes the same settings as "-W bean.property=value" lines, and each
 * setter reports its change through propertyChanged under the field's localized label text.
 */
package com.sybase.ismp.ase.wizardbean;

import com.installshield.util.UserInputRequest;
import com.installshield.wizard.OptionsTemplateEntry;
import com.installshield.wizard.WizardBean;
import com.installshield.wizard.WizardBeanEvent;
import com.sybase.ismp.ase.lang.ASEResourceGetter;

import java.io.File;

public class ConfigJSPanel extends ConfigPanel
{

	public ConfigJSPanel ()
	{
		setDescription("$L(com.sybase.ismp.ase.lang.ASEResourceBundle, configure_new_js_description)");
	}

	protected void initProperties ()
	{
		// Set before super.initProperties runs, so the 4900 default is already in place during
		// that call.
		_portNumber = "4900";
		super.initProperties();
		// Recomputed after super.initProperties so the path uses _releaseDir as it stands after
		// that call, not the value it had when the field initializer ran.
		sybmgmtdbDev = _releaseDir + File.separator + "data" + File.separator + "sybmgmtdb.dat";
		ConfigASEPanel config = (ConfigASEPanel) getConfigASEPanel(getWizardTree().getRoot());
		// Example: an ASE server name of "myase" gives the agent name "MYASE_JSAGENT".
		setAgentName(config.getServerName().toUpperCase() + "_JSAGENT");
	}

	public boolean queryEnter (WizardBeanEvent evt)
	{
		return super.queryEnter(evt);
	}

	public void execute (WizardBeanEvent evt)
	{
		super.execute(evt);

		ConfigASEPanel config = (ConfigASEPanel) getConfigASEPanel(getWizardTree().getRoot());
		// Derived again so the agent name follows the ASE server name as it stands at execution
		// time.
		setAgentName(config.getServerName().toUpperCase() + "_JSAGENT");
	}

	public boolean queryExit (WizardBeanEvent evt)
	{
		// Every check runs even after an earlier one fails, so each problem gets its own message,
		// except that a size that is not a number skips the size checks. valid only ever changes to
		// false.
		boolean valid = super.queryExit(evt, "js_agent_name", "js");
		String[] options = {
			resolveString("$L(com.installshield.wizard.i18n.WizardResources, ok)")
		};
		// Yes/no choices for the overwrite prompt; "no" is the default answer.
		String[] promptOptions = {
			resolveString("$L(com.installshield.wizard.i18n.WizardResources, yes)"),
			resolveString("$L(com.installshield.wizard.i18n.WizardResources, no)")
		};
		Object[] args = new Object[2];

		args[0] = ASEResourceGetter.getString("js_agent_name");
		args[1] = getAgentName();
		if (!isValidServerName(getAgentName()))
		{
			getWizard().getUI().displayUserMessage((String)args[0],
												   ASEResourceGetter.getAltFormatted("invalid_server_name", args),
												   4);
			valid = false;
		}

		String sybmgmtdbDev = getManagementDevice();
		args[0] = ASEResourceGetter.getString("js_sybmgmtdb_dev");
		args[1] = sybmgmtdbDev;
		File file = new File(sybmgmtdbDev);
		// Only an existing regular file triggers the prompt: answering yes tries to delete it,
		// while answering no keeps the panel from being left.
		if (file.isFile() && file.exists())
		{
			UserInputRequest input = new UserInputRequest(
				ASEResourceGetter.getString("js_sybmgmtdb_dev"),
				ASEResourceGetter.getAltFormatted("file_already_exist", args),
				2, promptOptions, promptOptions[1]);

			// The response is compared with the localized "yes" text.
			if (getWizard().getUI().userInputRequested(input).getResponse().toString().equals(promptOptions[0]))
			{
				if (file.delete() == false)
				{
					// args[0] is reused to hold the file path for the cannot-delete message.
					args[0] = sybmgmtdbDev;

					getWizard().getUI().displayUserMessage(
						ASEResourceGetter.getString("js_sybmgmtdb_dev"),
						ASEResourceGetter.getAltFormatted("cannot_delete_file", args),
						4);
					valid = false;
				}
			}
			else
			{
				valid = false;
			}
		}

		// Sizes are held as strings. One that is not a decimal integer is reported, and the size
		// checks below are skipped.
		try
		{
			Integer.parseInt(sybmgmtdbDevSize);
			Integer.parseInt(sybmgmtdbDbSize);
		}
		catch (NumberFormatException e)
		{
			getWizard().getUI().displayUserMessage(ASEResourceGetter.getString("js_sybmgmtdb_dev"), e.getMessage(), 4);
			return false;
		}

		// Example: a device size of "40" against the minimum "50" reports that the device is too
		// small.
		args[0] = minSybmgmtdbDevSize;
		if (Integer.parseInt(sybmgmtdbDevSize) < Integer.parseInt(minSybmgmtdbDevSize))
		{
			getWizard().getUI().displayUserMessage(ASEResourceGetter.getString("js_sybmgmtdb_dev_size"), ASEResourceGetter.getAltFormatted("sybmgmtdb_dev_size_too_small", args), 4);
			valid = false;
		}

		// The long returned by reserveSpace for this path and requested size is compared with the
		// device size and also shown in the message.
		long space = reserveSpace(getManagementDevice(), Integer.parseInt(sybmgmtdbDevSize));

		args[0] = getManagementDevice();
		args[1] = String.valueOf(space);
		// Example: a device size of 100 with space 80 fails.
		if (Integer.parseInt(sybmgmtdbDevSize) > space)
		{
			getWizard().getUI().displayUserMessage(ASEResourceGetter.getString("js_sybmgmtdb_dev_size"), ASEResourceGetter.getAltFormatted("sybmgmtdb_dev_size_too_big", args), 4);
			valid = false;
		}

		args[0] = minSybmgmtdbDbSize;
		if (Integer.parseInt(sybmgmtdbDbSize) < Integer.parseInt(minSybmgmtdbDbSize))
		{
			getWizard().getUI().displayUserMessage(ASEResourceGetter.getString("js_sybmgmtdb_db_size"), ASEResourceGetter.getAltFormatted("sybmgmtdb_db_size_too_small", args), 4);
			valid = false;
		}

		// The database has to fit on the device; for example, device 50 with database 60 fails.
		if (Integer.parseInt(sybmgmtdbDevSize) < Integer.parseInt(sybmgmtdbDbSize))
		{
			getWizard().getUI().displayUserMessage(ASEResourceGetter.getString("js_sybmgmtdb_dev"), ASEResourceGetter.getString("sybmgmtdb_db_size_greater_than_dev_size"), 4);
			valid = false;
		}

		return valid;
	}

	public OptionsTemplateEntry[] getOptionsTemplateEntries (int templateType)
	{
		// If no ConfigCustomServerInputPanel is found, the bean id stays empty and the flag stays
		// false, so type 2 returns null.
		WizardBean bean = getConfigCustomServerInputPanel(getWizardTree().getRoot());
		String prevBeanId = "";
		boolean isCustomConfigureJobScheduler = false;

		if (bean != null)
		{
			prevBeanId = bean.getBeanId();
			isCustomConfigureJobScheduler = ((ConfigCustomServerInputPanel)bean).getCustomConfigureJobScheduler();
		}

		// Type 2 produces an entry only when the custom server panel chose to configure the Job
		// Scheduler.
		if ((templateType == 2) && !isCustomConfigureJobScheduler)
			return null;

		resolveString("$P(displayName)");
		String shortDesc = ASEResourceGetter.getString("configure_new_js_title");
		StringBuffer longDesc = new StringBuffer();
		String instruction = ASEResourceGetter.getString("server_options");

		longDesc.append(instruction + "<enum>");

		String prevTitle = ASEResourceGetter.getString("custom_configure_new_servers_title");
		String prevBeanName = prevBeanId;
		Object newArgs[] = null;

		newArgs = new Object[2];
		newArgs[0] = prevTitle;
		newArgs[1] = prevBeanName;
		// The long description names the earlier custom-configuration panel by its title and bean
		// id.
		String altMsg = ASEResourceGetter.getAltFormatted("new_server_response_must_true", newArgs);

		longDesc.append("<value>" + altMsg + "</value>");
		longDesc.append("</enum>");

		String beanId = getBeanId();
		StringBuffer templateDataBuf;
		final String lineSeparator = System.getProperty("line.separator");

		templateDataBuf = new StringBuffer();
		// The agentName line is always active; for type 1 every other line is prefixed with "###".
		templateDataBuf.append("-W " + beanId + ".agentName=" + getAgentName());
		templateDataBuf.append(lineSeparator);
		if (templateType == 1)
			templateDataBuf.append("### -W " + beanId +".portNumber=" + getPortNumber());
		else
			templateDataBuf.append("-W " + beanId +".portNumber=" + getPortNumber());
		templateDataBuf.append(lineSeparator);

		if (templateType == 1)
			templateDataBuf.append("### -W " + beanId + ".managementDevice=" + getManagementDevice());
		else
			templateDataBuf.append("-W " + beanId + ".managementDevice=" + getManagementDevice());
		templateDataBuf.append(lineSeparator);

		if (templateType == 1)
			templateDataBuf.append("### -W " + beanId + ".managementDeviceSize=" + getManagementDeviceSize());
		else
			templateDataBuf.append("-W " + beanId + ".managementDeviceSize=" + getManagementDeviceSize());
		templateDataBuf.append(lineSeparator);

		if (templateType == 1)
			templateDataBuf.append("### -W " + beanId + ".managementDatabaseSize=" + getManagementDatabaseSize());
		else
			templateDataBuf.append("-W " + beanId + ".managementDatabaseSize=" + getManagementDatabaseSize());

		OptionsTemplateEntry[] templateEntries ={new OptionsTemplateEntry(shortDesc, longDesc.toString(), templateDataBuf.toString())};

		return templateEntries;
	}

	/**
	 * Each setter stores the value and then calls propertyChanged with the localized label of that
	 * field.
	 */
	public void setAgentName (String agentName)
	{
		this.agent = agentName;
		propertyChanged(ASEResourceGetter.getString("js_agent_name"));
	}

	public String getAgentName ()
	{
		return agent;
	}

	public void setManagementDevice (String managementDevice)
	{
		this.sybmgmtdbDev = managementDevice;
		propertyChanged(ASEResourceGetter.getString("js_sybmgmtdb_dev"));
	}

	public String getManagementDevice ()
	{
		return sybmgmtdbDev;
	}

	public void setManagementDeviceSize (String managementDeviceSize)
	{		
		this.sybmgmtdbDevSize = managementDeviceSize;
		propertyChanged(ASEResourceGetter.getString("js_sybmgmtdb_dev_size"));
	}

	public String getManagementDeviceSize ()
	{
		return sybmgmtdbDevSize;
	}

	public void setManagementDatabaseSize (String managementDatabaseSize)
	{
		this.sybmgmtdbDbSize = managementDatabaseSize;
		propertyChanged(ASEResourceGetter.getString("js_sybmgmtdb_db_size"));
	}

	public String getManagementDatabaseSize ()
	{
		return sybmgmtdbDbSize;
	}

	/**
	 * Minimums are kept as strings in the same form as the sizes and are parsed in queryExit.
	 */
	public final String minSybmgmtdbDevSize = "50";
	public final String minSybmgmtdbDbSize = "50";

	/**
	 * Built from _serverName when the field initializers run; initProperties and execute replace
	 * it with the ASE-derived name.
	 */
	protected String agent = _serverName + "_JSAGENT";
	protected String sybmgmtdbDev = _releaseDir + File.separator + "data" + File.separator + "sybmgmtdb.dat";
	/**
	 * The defaults equal the minimums, so unchanged defaults pass the minimum-size checks.
	 */
	protected String sybmgmtdbDevSize = "50";
	protected String sybmgmtdbDbSize = "50";
}
