package com.installshield.product.wizardbeans;

import com.installshield.product.service.product.ProductService;
import com.installshield.util.LocalizedStringResolver;
import com.installshield.wizard.OptionsTemplateEntry;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizardx.panels.ExtendedWizardPanel;
import com.installshield.wizardx.ui.ChoiceComponent;

import java.awt.BorderLayout;
import java.util.Arrays;
import java.util.List;

/**
 * Offers the setup types; the one chosen is selectedSetupTypeId. On leaving (and in a silent run)
 * updateProductTree makes each product bean that a setup type names active exactly when the
 * selected type names it. SetupTypeSequences follow the selection.
 */
public class SetupTypePanel extends ExtendedWizardPanel {
	private static final String BUNDLE = "com.installshield.product.i18n.ProductResources";

	private SetupType[] setupTypes = new SetupType[0];
	private String selectedSetupTypeId = "";
	private ChoiceComponent choice = null;

	public SetupTypePanel() {
		setDescription("$L(com.installshield.product.i18n.ProductResources, SetupTypePanel.description)");
	}

	public SetupType[] getSetupTypes() {
		return setupTypes;
	}

	public void setSetupTypes(SetupType[] setupTypes) {
		this.setupTypes = setupTypes;
	}

	public String getSelectedSetupTypeId() {
		return selectedSetupTypeId;
	}

	public void setSelectedSetupTypeId(String selectedSetupTypeId) {
		this.selectedSetupTypeId = selectedSetupTypeId;
	}

	/**
	 * The setup type whose id is selectedSetupTypeId; null when none is.
	 */
	public SetupType getSelectedSetupType() {
		for (int i = 0; i < setupTypes.length; i++) {
			if (setupTypes[i].getId().equals(selectedSetupTypeId))
				return setupTypes[i];
		}
		return null;
	}

	protected void initialize() {
		super.initialize();
		String[] names = new String[setupTypes.length];
		for (int i = 0; i < names.length; i++)
			names[i] = resolveString(setupTypes[i].getDisplayName());
		choice = new ChoiceComponent();
		choice.setComponentType(2);
		choice.setOptions(names);
		getContentPane().add(choice, BorderLayout.CENTER);
	}

	protected void createUI(WizardBeanEvent event) {
		super.createUI(event);
		choice.createComponentUI();
	}

	public boolean entered(WizardBeanEvent event) {
		if (choice != null)
			choice.setSelectedIndex(Arrays.asList(setupTypes).indexOf(getSelectedSetupType()));
		return super.entered(event);
	}

	/**
	 * Refuses to leave while no setup type is chosen on the panel.
	 */
	public boolean queryExit(WizardBeanEvent event) {
		if (choice != null && choice.getSelectedIndex() < 0) {
			getWizard().getUI().displayUserMessage(resolveString(getWizard().getTitle()), LocalizedStringResolver.resolve(BUNDLE, "SetupTypePanel.selectOne"), 3);
			return false;
		}
		if (choice != null)
			setSelectedSetupTypeId(setupTypes[choice.getSelectedIndex()].getId());
		updateProductTree();
		return true;
	}

	/**
	 * Sets the active flag of the product beans the setup types name; with no type selected the
	 * product tree is left as it is.
	 */
	public void updateProductTree() {
		SetupType selected = getSelectedSetupType();
		if (selected == null)
			return;
		List chosen = Arrays.asList(selected.getFeatures());
		try {
			ProductService service = (ProductService)getService(ProductService.NAME);
			for (int i = 0; i < setupTypes.length; i++) {
				String[] features = setupTypes[i].getFeatures();
				for (int f = 0; f < features.length; f++)
					service.setProductBeanProperty("/product.xml", features[f], "active", Boolean.valueOf(chosen.contains(features[f])));
			}
		}
		catch (ServiceException e) {
			logEvent(this, "err", e);
		}
	}

	public OptionsTemplateEntry[] getOptionsTemplateEntries(int mode) {
		StringBuffer ids = new StringBuffer();
		for (int i = 0; i < setupTypes.length; i++)
			ids.append(i > 0 ? ", " : "").append(setupTypes[i].getId());
		String title = LocalizedStringResolver.resolve(BUNDLE, "SetupTypePanel.oteTitle");
		String doc = LocalizedStringResolver.resolve(BUNDLE, "SetupTypePanel.oteDoc", new String[] { ids.toString() });
		String value = mode == 1 ? getOptionsFileTemplateValueStr() : "\"" + selectedSetupTypeId + "\"";
		return new OptionsTemplateEntry[] { new OptionsTemplateEntry(title, doc, "-W " + getBeanId() + ".selectedSetupTypeId=" + value) };
	}
}
