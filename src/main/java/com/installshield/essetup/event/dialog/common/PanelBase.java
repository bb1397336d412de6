package com.installshield.essetup.event.dialog.common;

import com.ibm.es.install.EsConstants;
import com.installshield.event.ISOptionsContext;
import com.installshield.event.ui.ISDialogContext;
import com.installshield.event.ui.ISDialogQueryContext;
import com.installshield.util.LocalizedStringResolver;
import com.installshield.wizard.OptionsTemplateEntry;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardPanelImpl;
import com.installshield.wizard.awt.AWTWizardUI;
import com.installshield.wizard.console.ConsoleWizardBean;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizardx.panels.UserInputField;
import com.installshield.wizardx.panels.UserInputPanel;

import java.util.Vector;

/**
 * A setup dialog. Its controls are the panel's fields, known by name; a subclass handles its
 * events: init when the dialog is shown (in a window before the controls are made; on the
 * console it is the whole interaction, since the fields are not shown there), queryExit when the
 * user presses Next, and generateOptions for an options file. The values a dialog keeps go to
 * variables (getISDatabase, read as $V(name)). In silent mode no dialog
 * is checked, since no user entered anything.
 */
public abstract class PanelBase extends UserInputPanel implements ConsoleWizardBean {
	private Vector hidden = new Vector();
	private WizardPanelImpl view;
	private String refusal;
	private String focus;

	protected void init(ISDialogContext context) {
	}

	/**
	 * The dialog is left only while the query's return value stays true; by default validate
	 * decides.
	 */
	protected void queryExit(ISDialogQueryContext query) {
		validate(query);
	}

	/**
	 * "ok", or the key in EsConstants.MSG_BUNDLE of the message telling what is wrong.
	 */
	protected String validateInput(ISDialogQueryContext query) throws ServiceException {
		return "ok";
	}

	/**
	 * Sets the query's return value from validateInput. When the dialog stays, the message of the
	 * last refusal is shown.
	 */
	protected void validate(ISDialogQueryContext query) {
		String ret;
		try {
			ret = validateInput(query);
		}
		catch (ServiceException e) {
			query.logEvent(this, "err", e);
			ret = e.toString();
		}
		boolean ok = "ok".equalsIgnoreCase(ret);
		refusal = ok ? null : LocalizedStringResolver.resolve(EsConstants.MSG_BUNDLE, ret);
		query.setReturnValue(ok);
	}

	public boolean queryExit(WizardBeanEvent event) {
		if (event.getUserInterface() == null)
			return true;
		ISDialogQueryContext query = new ISDialogQueryContext(this, event);
		refusal = null;
		focus = null;
		queryExit(query);
		if (!query.getReturnValue()) {
			if (refusal != null)
				event.getUserInterface().displayUserMessage(resolveString(getWizard().getTitle()), refusal, 4);
			if (view instanceof PanelBaseSwingImpl && focus != null && getField(focus) != null)
				((PanelBaseSwingImpl)view).focus(getField(focus));
		}
		return query.getReturnValue();
	}

	/**
	 * True when the dialog is shown in a window.
	 */
	protected boolean isGUI(ISDialogContext context) {
		return context.getWizardUI() instanceof AWTWizardUI;
	}

	/**
	 * The path in the named control, kept in the variable too; on the console, where the controls
	 * are not shown, the variable's value.
	 */
	protected String getControlFile(ISDialogQueryContext query, String control, String variable) {
		UserInputField field = isGUI(query) ? getField(control) : null;
		if (field == null)
			return query.getServices().getISDatabase().getVariableValue(variable);
		String path = resolveString(field.getValue()).trim();
		query.getServices().getISDatabase().setVariableValue(variable, path);
		return path;
	}

	/**
	 * Shows or hides the named control; it takes effect when the controls are made, so init is
	 * the place to call it.
	 */
	protected void setVisibility(ISDialogContext context, String control, boolean visible) {
		hidden.removeElement(control);
		if (!visible)
			hidden.addElement(control);
	}

	boolean isVisible(String control) {
		return !hidden.contains(control);
	}

	/**
	 * In a window, the named control gets the focus when the dialog stays.
	 */
	protected void setFocus(ISDialogQueryContext query, String control) {
		focus = control;
	}

	private UserInputField getField(String name) {
		UserInputField[] fields = getFields();
		for (int i = 0; i < fields.length; i++)
			if (fields[i].getName().equals(name))
				return fields[i];
		return null;
	}

	public void setPanelImpl(WizardPanelImpl impl) {
		super.setPanelImpl(impl);
		view = impl;
	}

	public void consoleInitialize(WizardBeanEvent event) {
	}

	public void consoleInteraction(WizardBeanEvent event) {
		init(new ISDialogContext(this, event));
	}

	protected void generateOptions(ISOptionsContext context) {
	}

	public OptionsTemplateEntry[] getOptionsTemplateEntries(int type) {
		ISOptionsContext context = new ISOptionsContext(type);
		generateOptions(context);
		return context.getEntries();
	}

	/**
	 * One "-V name=value" entry per variable, titled with the resolved description: the given
	 * value in a template, the variable's value in a record.
	 */
	protected void generateOptionsRaw(ISOptionsContext context, String[] variables, String description, String value) {
		for (int i = 0; i < variables.length; i++) {
			String v = context.getType() == 1 ? value : getServices().getISDatabase().getVariableValue(variables[i]);
			context.addEntry(new OptionsTemplateEntry(resolveString(description), "", "-V " + variables[i] + "=\"" + v + "\""));
		}
	}
}
