/*
 * Lets the user pick which referenced products to install and, for each product, a setup type,
 * then wires the chosen products' setup-type sequences into this wizard's tree. queryEnter loads
 * the product references from this wizard's product service and finds the first SetupTypePanel in
 * each referenced installer's wizard. initialize and createUI build the panel: a multi-select
 * checkbox choice for the products, with a setup-type choice beside each one. queryExit writes the
 * active flags back, records each selected setup type and rebuilds a sequence of references after
 * the selection reference. The Vectors productRefs, setupTypePanels, choices and
 * productRefTypeUIComponents are parallel lists indexed by product position, and the later steps
 * read what queryEnter loaded.
 */
package com.installshield.product.wizardbeans;

import com.installshield.product.service.product.ProductService;
import com.installshield.util.LocalizedStringResolver;
import com.installshield.wizard.OptionsTemplateEntry;
import com.installshield.wizard.Wizard;
import com.installshield.wizard.WizardBean;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBeanReference;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.WizardException;
import com.installshield.wizard.WizardSequence;
import com.installshield.wizard.WizardTreeIterator;
import com.installshield.wizard.WizardTreeIteratorFactory;
import com.installshield.wizard.awt.InsetsPanel;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.WizardServices;
import com.installshield.wizardx.panels.ExtendedWizardPanel;
import com.installshield.wizardx.ui.ChoiceComponent;
import com.installshield.wizardx.ui.ChoiceComponentListener;
import com.installshield.wizardx.ui.ConsoleUIComponent;
import com.installshield.wizardx.ui.LabelComponent;

import java.util.Properties;
import java.util.Vector;

public class ProductPanel extends ExtendedWizardPanel implements ChoiceComponentListener {
    /**
     * Resource path passed to every product-service call, both in this wizard and in each
     * referenced installer's wizard.
     */
    private final static String productSource = "/product.xml";

    /**
     * Set on the first queryEnter so the references are loaded only once; later entries reuse the
     * loaded list, even after a failed load.
     */
    private boolean productDataRead = false;
    /**
     * One Properties per referenced product with beanId, installer, active and displayName; its
     * index matches the other per-product Vectors.
     */
    private java.util.Vector productRefs = new java.util.Vector();
    /**
     * Setup-type ChoiceComponent per product index, or null when that product has no setup types
     * to offer.
     */
    private java.util.Vector choices = new java.util.Vector();
    /**
     * First SetupTypePanel found in each referenced installer's wizard tree, or null when none was
     * found or the wizard could not be opened.
     */
    private java.util.Vector setupTypePanels = new java.util.Vector();
    private LabelComponent productReferenceLabel = null;
    private LabelComponent setupTypeLabel = null;
    /**
     * Sequence inserted into the tree by the last queryExit; it is removed and rebuilt on each
     * exit so repeated exits don't stack duplicate references.
     */
    private WizardSequence setupTypeRefSequence = null;
    /**
     * Multi-select product choice whose option i is product i in productRefs.
     */
    private ChoiceComponent productChoice;
    /**
     * Per product, the right-hand component: its setup-type choice, or an empty Panel that keeps
     * the grid row filled.
     */
    private java.util.Vector productRefTypeUIComponents = new java.util.Vector();
    private java.awt.Container overallContainer = null;
    private java.awt.Container layoutContainer = null;
    private java.awt.ScrollPane scrollPane = null;

public ProductPanel() {
    setDescription("$L(com.installshield.product.i18n.ProductResources, ProductPanel.selectProduct)");
}


/**
 * Main Wizard build method.
 *
 * @param support WizardBuilderSupport instance.
 */
public void build(WizardBuilderSupport support) {
    // Registers the setup-type classes with the builder, loading each class only once into its
    // static cache field; an IOException is logged and the remaining registrations are skipped.
    try {
        support.putClass((setupTypeSequenceClass != null ? setupTypeSequenceClass : (setupTypeSequenceClass = loadClass("com.installshield.product.wizardbeans.SetupTypeSequence"))).getName());
        support.putClass((setupTypeSequenceBeanInfoClass != null ? setupTypeSequenceBeanInfoClass : (setupTypeSequenceBeanInfoClass = loadClass("com.installshield.product.wizardbeans.SetupTypeSequenceBeanInfo"))).getName());
        support.putClass((setupTypePanelClass != null ? setupTypePanelClass : (setupTypePanelClass = loadClass("com.installshield.product.wizardbeans.SetupTypePanel"))).getName());
        support.putClass((setupTypeClass != null ? setupTypeClass : (setupTypeClass = loadClass("com.installshield.product.wizardbeans.SetupType"))).getName());
    } catch (java.io.IOException e) {
        support.logEvent(this, "err", e);
    }
}


/**
 * Used by the Console UI. We disallow interaction with certain
 * components.
 *
 * @param c
 *            com.installshield.wizardx.ui.ConsoleUIComponent
 */
public boolean canInteract(ConsoleUIComponent c) {
    // The loop stops at the first match that denies interaction; for example, if product 1 is
    // unchecked, its setup-type choice is skipped in the console.
    boolean result = true;

    // if c happens to be either of this panel's labels, then
    // disallow interaction
    if (c == productReferenceLabel || c == setupTypeLabel) {
	result = false;
    } else {
	
	// if c happens to be any one of the setup-type choices,
	// then disallow interaction if its product reference is
	// not checked, or the choice is missing or has no options.
	for (int i = 0; i < choices.size() && result; i++) {
	    if (c == choices.elementAt(i)) {
		// A null entry only matches when c itself is null, and is refused rather than cast.
		if (!productChoice.isSelectedIndex(i) || choices.elementAt(i) == null) {
		    result = false;
		} else {
		    ChoiceComponent choice =
			(ChoiceComponent)choices.elementAt(i);

		    // A choice with no options offers nothing to pick, so it is skipped too.
		    if (choice.getOptions().length == 0) {
			result = false;
		    }
		}
	    }
	}
    }
	
    return result;
}


/**
 * Setup-type selections are read in queryExit rather than on each change, so no work is done here.
 */
public void choiceComponentStateChanged(com.installshield.wizardx.ui.ChoiceComponentEvent event) {
}


/**
 * Turns the checked ClassNotFoundException into an unchecked error so the lazy class-cache
 * expressions can be used inline without try blocks.
 */
static Class loadClass(String name) {
    try {
	return Class.forName(name);
    } catch (ClassNotFoundException e) {
	throw new NoClassDefFoundError(e.getMessage());
    }
}


/**
 * Builds one checkbox per product, preselecting those whose active flag is true; for references A
 * (active), B (inactive) and C (active), the options are [A, B, C] and the selected indexes are
 * [0, 2].
 */
private ChoiceComponent createProductChoice() {
    ChoiceComponent choice = null;
    String[] options = null;
    int[] selectedIndexes = null;

    choice = new ChoiceComponent();
    choice.setComponentType(2);
    choice.setMultipleSelection(true);

    // set allowed options
    options = new String[productRefs.size()];

    java.util.Vector activeIndexes = new java.util.Vector();

    for (int i = 0; i < productRefs.size(); i++) {
	options[i] = resolveString((String)((Properties)productRefs.elementAt(i)).get("displayName"));

	// The active entry must hold a Boolean, or this cast fails; queryExit stores Boolean values
	// here.
	if (((Boolean)((Properties)productRefs.elementAt(i)).get("active")).booleanValue()) {
	    activeIndexes.addElement(new Integer(i));
	}
    }

    // set default selection based on active property for product ref
    selectedIndexes = new int[activeIndexes.size()];

    for (int i = 0; i < activeIndexes.size(); i++) {
	selectedIndexes[i] =
	    ((Integer)activeIndexes.elementAt(i)).intValue();
    }

    choice.setOptions(options);
    choice.setSelectedIndexes(selectedIndexes);
	
    return choice;
}


/**
 * Builds the setup-type cell for product index, inserting its choice (or null) into choices at
 * that same index, so calls must run in index order to keep choices aligned with setupTypePanels.
 */
private java.awt.Component createProductRefTypeUI(int index) {
    int selectedIndex;
    SetupType[] setupTypes = null;
    SetupTypePanel refTypePanel = null;

    refTypePanel = (SetupTypePanel)setupTypePanels.elementAt(index);
    
    if (refTypePanel != null) {
	setupTypes = refTypePanel.getSetupTypes();
    }

    // With no panel or no setup types, a null choice keeps the index alignment and an empty Panel
    // still fills the grid cell.
    if (refTypePanel == null || setupTypes == null || setupTypes.length <= 0) {
	choices.insertElementAt(null, index);
	return new java.awt.Panel();
    }

    java.util.Vector setupTypeUIstr = null;
    setupTypeUIstr = new java.util.Vector();
    selectedIndex = 0;

    for (int i = 0; i < setupTypes.length; i++) {
	setupTypeUIstr.addElement(resolveString(setupTypes[i].getDisplayName()));

	String stID = setupTypes[i].getId();

	// Preselects the setup type whose id matches the panel's current selection; if the third type
	// matches, selectedIndex becomes 2, and with no match the first type stays selected.
	if (stID != null && stID.equals(refTypePanel.getSelectedSetupTypeId()))
	    selectedIndex = i;
    }

    String[] uiString = new String[setupTypeUIstr.size()];
    setupTypeUIstr.copyInto(uiString);

    ChoiceComponent choice = null;

    choice = new ChoiceComponent();
    // The console caption names the product this setup-type choice belongs to.
    choice.setConsoleCaption(LocalizedStringResolver.resolve("com.installshield.product.i18n.ProductResources","ProductPanel.chooseSetupType",new String[] { resolveString((String)((Properties)productRefs.elementAt(index)).get("displayName")) }));
    choices.insertElementAt(choice, index);
    choice.setOptions(uiString);
    choice.setMultipleSelection(false);
    choice.setSelectedIndex(selectedIndex);
    choice.addChoiceComponentListener(this);
    
    return choice;
}


/**
 * This method takes care of creating the actual UI that appears onscreen. The
 * ConsoleUIComponents created for this panel when initialize() was called get
 * their actual dialog components, and the product rows are laid out inside a
 * scroll pane.
 */
protected void createUI(WizardBeanEvent event) {
    super.createUI(event);

    scrollPane = new java.awt.ScrollPane(java.awt.ScrollPane.SCROLLBARS_AS_NEEDED);

    // Unit increments below 5 pixels are raised to 15 so each scroll step moves a visible
    // distance; larger increments are left as they are.
    if (scrollPane.getVAdjustable().getUnitIncrement() < 5) {
	scrollPane.getVAdjustable().setUnitIncrement(15);
    }

    if (scrollPane.getHAdjustable().getUnitIncrement() < 5) {
	scrollPane.getHAdjustable().setUnitIncrement(15);
    }

    // Realizes the components created in initialize before their checkboxes are taken out and laid
    // out below.
    productChoice.createComponentUI();
    productReferenceLabel.createComponentUI();
    setupTypeLabel.createComponentUI();

    // initialize placed the whole productChoice as one cell spanning all rows; here it and the
    // per-product cells are removed and re-added so that each checkbox shares a grid row with its
    // own setup-type component.
    for (int i = 0; i < productRefTypeUIComponents.size(); i++) {
	layoutContainer.remove((java.awt.Component)productRefTypeUIComponents.elementAt(i));
    }

    layoutContainer.remove(productChoice);

    java.awt.GridBagConstraints constraints = null;

    // Lay out each product checkbox next to its setup-type component.
    constraints = new java.awt.GridBagConstraints();
    // Row 0 holds the two header labels, so product rows start at row 1.
    constraints.gridy = 1;
    constraints.insets.top = 5;
    constraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
    constraints.insets.right = 15;

    for (int i = 0; i < productChoice.getCheckboxComponentCount(); i++) {
	layoutContainer.add(productChoice.getCheckboxComponentAt(i),
	    constraints);
	layoutContainer.add((java.awt.Component)productRefTypeUIComponents.elementAt(i), constraints);
	constraints.gridy++;
    }

    // Moves the whole layout into the scroll pane, so a long product list scrolls instead of being
    // cut off.
    getContentPane().remove(overallContainer);
    scrollPane.add(overallContainer);
    getContentPane().add(scrollPane, java.awt.BorderLayout.CENTER);

    // Initialize all choice components
    for (int i = 0; i < choices.size(); i++) {
	ChoiceComponent choice = (ChoiceComponent)choices.elementAt(i);

	if (choice != null) {
	    choice.createComponentUI();
	}
    }
}


/**
 * Causes the scroll pane to appear scrolled to the upper-left corner.
 */
public boolean entered(WizardBeanEvent evt) {
    super.entered(evt);
    // scrollPane exists only after createUI; each time the panel is entered, the view returns to
    // the top-left corner.
    if (scrollPane != null) {
      scrollPane.getHAdjustable().setValue(0);
      scrollPane.getVAdjustable().setValue(0);
    }
    return true;
}


/**
 * Class objects loaded lazily through loadClass and cached for reuse.
 */
static Class setupTypePanelClass;
static Class setupTypeSequenceClass;
static Class setupTypeSequenceBeanInfoClass;
static Class setupTypeClass;
static Class productPanelSelectionReferenceClass;

/**
 * Scans the wizard tree for ProductPanelSelectionReference beans and returns the first whose
 * productPanel is blank or equals this panel's bean id; with no match, this panel itself is
 * returned as the insertion anchor.
 */
private WizardBean findProductPanelSelectionReference() {
    WizardTreeIterator iterator = WizardTreeIteratorFactory.createClassTypeIterator(getWizardTree(), productPanelSelectionReferenceClass != null ? productPanelSelectionReferenceClass : (productPanelSelectionReferenceClass = loadClass("com.installshield.product.wizardbeans.ProductPanelSelectionReference")));
    WizardBean bean = iterator.begin();
    bean = iterator.getNext(bean);
    while (bean != iterator.end()) {
	ProductPanelSelectionReference ref = (ProductPanelSelectionReference)bean;
	// A blank productPanel value matches any product panel.
	if (ref.getProductPanel().trim().length() == 0 || ref.getProductPanel().equals(getBeanId()))
	    break;
	bean = iterator.getNext(bean);
    }
    if (bean == iterator.end())
	return this;
    else
	return bean;
}


/**
 * Builds one options-file entry per product with the option "-P <beanId>.active="; for type 1 the
 * value comes from getOptionsFileTemplateValueStr, otherwise from the current flag, so beanId p1
 * with active true gives "-P p1.active=true".
 */
public com.installshield.wizard.OptionsTemplateEntry[] getOptionsTemplateEntries(int type) {
    Vector refs = new Vector();
    
    try {
	// Loads into a local list, leaving productRefs untouched; if the service fails before any
	// entry is added, the list stays empty and no entries are returned.
	loadProductRefs(refs);
    } catch (com.installshield.wizard.service.ServiceException e) {
	e.printStackTrace();
    }

    OptionsTemplateEntry[] optionEntries = new OptionsTemplateEntry[refs.size()];

    for (int i = 0; i < optionEntries.length; i++) {
	Properties ref = (Properties)refs.elementAt(i);

	String displayName = resolveString((String)ref.get("displayName"));
	String refName = (String)ref.get("beanId");

	String title = LocalizedStringResolver.resolve("com.installshield.product.i18n.ProductResources", "ProductPanel.oteTitle", new String[] { displayName });
	String doc = LocalizedStringResolver.resolve("com.installshield.product.i18n.ProductResources", "ProductPanel.oteDoc", new String[] { displayName, refName });
	String optionStr = "-P " + refName + ".active=";
	
	if (type == 1) {
	    optionStr += getOptionsFileTemplateValueStr();
	} else {
	    optionStr += ((Boolean)ref.get("active")).booleanValue();
	}

	optionEntries[i] = new OptionsTemplateEntry(title, doc, optionStr);
    }

    return optionEntries;
}


protected void initialize() {
    super.initialize();

    java.awt.GridBagConstraints constraints = null;

    layoutContainer = getPane();

    overallContainer = getPane();
    overallContainer.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));
    java.awt.Insets insets = overallContainer.getInsets();
    // The 10-pixel margins are applied only when the pane is an InsetsPanel.
    if (overallContainer instanceof InsetsPanel) {
	insets.top = 10;
	insets.bottom = 10;
	insets.left = 10;
	insets.right = 10;
	((InsetsPanel)overallContainer).setInsets(insets);
    }
    
    overallContainer.add(layoutContainer);

    getContentPane().add(overallContainer, java.awt.BorderLayout.CENTER);
    
    // wrapped product label
    layoutContainer.setLayout(new java.awt.GridBagLayout());

    // Add the("pretty") wrapped product label to this layoout container.
    constraints = new java.awt.GridBagConstraints();
    constraints.gridy = 0;
    constraints.insets.top = 5;
    constraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
    constraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
    constraints.insets.right = 15;
    
    productReferenceLabel = new LabelComponent(LocalizedStringResolver.resolve("com.installshield.product.i18n.ProductResources","ProductPanel.product"));
    layoutContainer.add(productReferenceLabel,constraints);

    constraints.fill = java.awt.GridBagConstraints.NONE;
    constraints.insets.right = 0;
    setupTypeLabel = new LabelComponent(LocalizedStringResolver.resolve("com.installshield.product.i18n.ProductResources", "ProductPanel.setupType"));

    boolean oneSetupTypePanelDefined = false;

    // The setup-type header is hidden when no product has a setup-type panel, since the whole
    // column would be empty.
    for (int i = 0; i < setupTypePanels.size(); i++) {
	if (setupTypePanels.elementAt(i) != null) {
	    oneSetupTypePanelDefined = true;
	}
    }

    if (!oneSetupTypePanelDefined) {
	setupTypeLabel.setVisible(false);
    }

    constraints.insets.bottom = 5;
    layoutContainer.add(setupTypeLabel,constraints);
    constraints.insets.bottom = 0;

    constraints.gridy++;
    constraints.insets.top = 5;

    productChoice = createProductChoice();
    // The single product choice spans as many rows as there are products, so each setup-type cell
    // added below lines up beside it.
    constraints.gridheight = productRefs.size();
    constraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
    constraints.insets.right = 15;
    layoutContainer.add(productChoice, constraints);

    constraints.gridheight = 1;
    constraints.fill = java.awt.GridBagConstraints.NONE;
    constraints.insets.right = 0;

    for (int i = 0; i < productRefs.size(); i++) {
	// createProductRefTypeUI also fills choices at index i, so this loop keeps the Vectors
	// aligned.
	productRefTypeUIComponents.addElement(createProductRefTypeUI(i));
	layoutContainer.add((java.awt.Component)productRefTypeUIComponents.lastElement(), constraints);
 	constraints.gridy++;
    }

    constraints.insets.top = 0;
}


/**
 * Clears refs, lists the product children of product.xml with the projected properties, then for
 * each child with an installer opens that installer's wizard services and copies its product
 * displayName into the entry; for example, with three children, one of which has no installer,
 * refs ends with two entries.
 */
private void loadProductRefs(Vector refs) throws ServiceException {

    String[] projection = { "beanId", "installer", "active" };
    Properties[] productRefProps;
    int i = 0;

    refs.removeAllElements();

    productRefProps =
	((ProductService)getService("productService")).getProductBeanChildren(productSource, null, projection, null);

    for (i = 0; i < productRefProps.length; i++) {
	String wizName;

	if ((wizName = (String)productRefProps[i].get("installer")) != null) {
	    try {
		WizardServices wizServices;
		ProductService productService;
		String displayName;

		wizServices = getServices().getWizardServices(wizName);
		productService = (ProductService)wizServices.getService("productService");

		// A null bean id reads the property from the referenced installer's own product.xml root.
		displayName = (String)productService.getProductBeanProperty(productSource, null, "displayName");

		productRefProps[i].put("displayName", displayName);

		refs.addElement(productRefProps[i]);
	    } catch (ServiceException e) {
		// A product whose services fail is logged and left out of refs rather than aborting the
		// whole load.
		logEvent(this, "err", e);
	    }
	} else {
	    logEvent(this, "wrn", "Could not find property \"installer\" in bean " + productRefProps[i].get("beanId") + " -- unable to display product reference");
	}
    }

}


/**
 * For each reference, opens its installer's wizard and records the first SetupTypePanel in its
 * tree; a null is still added when none is found or the wizard fails, keeping indexes aligned with
 * refs.
 */
private void loadSetupTypes(Vector refs, Vector setupTypePanels) {
    setupTypePanels.removeAllElements();

    for (int i = 0; i < refs.size(); i++) {
	SetupTypePanel setupTypePanel = null;
	String installer = ((Properties)refs.elementAt(i)).getProperty("installer");

	try {
	    Wizard extWiz = getWizard().getExternalWizard(installer);
	    WizardTreeIterator iterator = WizardTreeIteratorFactory.createClassTypeIterator(extWiz.getWizardTree(), setupTypePanelClass != null ? setupTypePanelClass : (setupTypePanelClass = loadClass("com.installshield.product.wizardbeans.SetupTypePanel")));
	    WizardBean bean = iterator.begin();
	    bean = iterator.getNext(bean);

	    // The null check stops the scan after the first panel is taken.
	    while (setupTypePanel == null && bean != iterator.end()) {
		setupTypePanel = (SetupTypePanel)bean;
		bean = iterator.getNext(bean);
	    }
	} catch (WizardException e) {
	    logEvent(this, "wrn", "cannot open " + installer);
	    logEvent(this, "wrn", e);
	}
	
	setupTypePanels.addElement(setupTypePanel);
    }
}


/**
 * The panel is shown only when at least one product reference was loaded; a load failure is logged
 * and skips the panel.
 */
public boolean queryEnter(WizardBeanEvent evt) {
    if (productDataRead) {
	return productRefs.size() > 0;
    }

    productDataRead = true;

    try {
	loadProductRefs(productRefs);
	loadSetupTypes(productRefs, setupTypePanels);
	return productRefs.size() > 0;
    } catch (java.lang.Exception e) {
	logEvent(this, "err", e);
	return false;
    }
}


public boolean queryExit(WizardBeanEvent evt) {
    // A silent run shows no view: the choices follow the references' active flags and the setup
    // types already selected.
    if (productChoice == null) {
	productChoice = createProductChoice();
	// Fills choices for each product so the setup-type loop below can read them; the returned UI
	// components are not needed here.
	for (int i = 0; i < productRefs.size(); i++)
	    createProductRefTypeUI(i);
    }

    // At least one product must be checked; otherwise a message is shown and the wizard stays on
    // this panel.
    if (productChoice.getSelectedIndexes().length <= 0) {
	try {
	    getWizard().getServices().displayUserMessage(resolveString(getWizard().getTitle()),
		LocalizedStringResolver.resolve("com.installshield.product.i18n.ProductResources", "ProductPanel.selectProduct"),
		3);
	} catch (ServiceException e) {
	    logEvent(this, "err", e);
	}
	return false;
    }

    try {
	ProductService productService = (ProductService)getService("productService");

	// Each product's flag is written to three places: the in-memory entry, its bean in this
	// product.xml, and the referenced installer's own product.xml; a failure for one product is
	// logged and the loop goes on.
	for (int i = 0; i < productRefs.size(); i++) {
	    Properties bean = (Properties)productRefs.elementAt(i);
	    boolean active = productChoice.isSelectedIndex(i);

	    // update properties object
	    bean.put("active", new Boolean(active));

	    // set active property of the product ref bean
	    try {
		productService.setProductBeanProperty(productSource,
		    bean.getProperty("beanId"), "active", new Boolean(active));
	    } catch (ServiceException e) {
		logEvent(this, "err", e);
		logEvent(this, "err", "cannot update active state for product reference " + bean.get("beanId"));
	    }

	    // set same active property in the product ref's own product.xml
	    try {
		WizardServices wizServices = null;

		wizServices = getServices().getWizardServices(bean.getProperty("installer"));

		ProductService extProductService = (ProductService)wizServices.getService("productService");

		extProductService.setProductBeanProperty(productSource, null, "active", new Boolean(active));
	    } catch (ServiceException e) {
		logEvent(this, "err", e);
		logEvent(this, "err", "cannot update active state for product reference " + bean.get("beanId"));
	    }
	}
    } catch (ServiceException e) {
	logEvent(this, "err", e);
	logEvent(this, "err", "cannot update product reference states");
    }
    
    for (int i = 0; i < setupTypePanels.size(); i++) {
	int index;

	SetupTypePanel stPan = (SetupTypePanel)setupTypePanels.elementAt(i);

	if (stPan == null) {
	    continue;
	}

	// Choice option i was built from getSetupTypes()[i], so the selected index maps directly onto
	// the setup-type array.
	ChoiceComponent choice = (ChoiceComponent)choices.elementAt(i);

	if (choice == null) {
	    continue;
	}
	
	// An index of -1 means nothing is selected, which clears the panel's selected setup type.
	if ((index = choice.getSelectedIndex()) != -1) {
	    stPan.setSelectedSetupTypeId(stPan.getSetupTypes()[index].getId());
	} else {
	    stPan.setSelectedSetupTypeId(null);
	}

	stPan.updateProductTree();
	stPan.setActive(false);
    }

    try {
	// Drops the references built by a previous exit before building new ones.
	if (setupTypeRefSequence != null) {
	    getWizardTree().remove(setupTypeRefSequence);
	}

	// rebuild the references to the active setup type sequences right after the selection reference
	setupTypeRefSequence = new WizardSequence();
	
	WizardBean panelSel = findProductPanelSelectionReference();
	WizardSequence seq = getWizardTree().getParent(panelSel);
	int pos = getWizardTree().getChildIndex(panelSel);

	// The new sequence goes right after the selection reference, or after this panel when there is
	// none.
	getWizardTree().insert(seq, pos + 1, setupTypeRefSequence);

	for (int i = 0; i < productRefs.size(); i++) {
	    Properties bean = (Properties)productRefs.elementAt(i);
	    boolean active = ((Boolean)bean.get("active")).booleanValue();

	    // Inactive products and products without a setup-type panel get no references.
	    if (!active || setupTypePanels.elementAt(i) == null) {
		continue;
	    }
		
	    WizardBean setupTypePanel = (SetupTypePanel)setupTypePanels.elementAt(i);

	    try {
		String wizName = bean.getProperty("installer");
		Wizard extWiz = getWizard().getExternalWizard(wizName);
		WizardTreeIterator iterator = WizardTreeIteratorFactory.createClassTypeIterator(extWiz.getWizardTree(), setupTypeSequenceClass != null ? setupTypeSequenceClass : (setupTypeSequenceClass = loadClass("com.installshield.product.wizardbeans.SetupTypeSequence")));
		WizardBean sequenceBean = iterator.begin();
		sequenceBean = iterator.getNext(sequenceBean);

		while (sequenceBean != iterator.end()) {
		    SetupTypeSequence typeSequence = (SetupTypeSequence)sequenceBean;
		
		    // Adds a reference for each active SetupTypeSequence in the external wizard that names
		    // this product's setup-type panel; for wizard id w and sequence s, the bean id is
		    // "__ref_to_w_s".
		    if (typeSequence.getSetupTypePanel().equals(setupTypePanel.getBeanId()) && typeSequence.isActive()) {
			WizardBeanReference ref = new WizardBeanReference();
			getWizardTree().add(setupTypeRefSequence, ref);
			ref.setBeanId("__ref_to_" + extWiz.getId() + "_" + typeSequence.getBeanId());
			ref.setWizardReference(bean.getProperty("installer"));
			ref.setBeanIdReference(typeSequence.getBeanId());
		    }
		    
		    sequenceBean = iterator.getNext(sequenceBean);
		}
	    } catch (WizardException e) {
		logEvent(this, "err", e);
	    }
	}
    } catch (com.installshield.util.OperationRejectedException e) {
	logEvent(this, "err", e);
    }
	
    // Once a product is selected, the panel always lets the wizard move on; update failures are
    // only logged.
    return true;
}
}
