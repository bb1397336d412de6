/*
 * Builds a Swing form from the panel's input fields each time the panel is entered, and writes
 * every user edit back into the matching field object. initialize creates the scrolling container
 * once and probes for a remote install mode, so it must run before entering, which uses scroll and
 * view. entering clears the view, creates one widget per field through createFieldUI, lays
 * captions out with parsed insets and records field/widget links in two hashtables. The listener
 * callbacks find the field through those tables or a document property and update its value or
 * choice flags, and browse buttons open a remote or local chooser and push the chosen path back.
 */
package com.installshield.wizardx.panels;

import com.installshield.util.LocalizedStringResolver;
import com.installshield.util.MnemonicString;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.awt.ColumnConstraints;
import com.installshield.wizard.awt.ColumnLayout;
import com.installshield.wizard.service.ServiceFactory;
import com.installshield.wizard.service.file.FileService;
import com.installshield.wizard.swing.DefaultSwingWizardPanelImpl;
import com.installshield.wizard.swing.SwingText;
import com.installshield.wizard.swing.SwingWizardPanelImpl;
import com.installshield.wizard.swing.SwingWizardUI;
import com.installshield.wizardx.ui.DirectoryBrowser;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Hashtable;
import java.util.StringTokenizer;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.JTextComponent;

/**
 * This object is the listener for every widget it creates, so each callback must tell its sources
 * apart by type, by table lookup or by the document's "field" property.
 */
public class UserInputPanelSwingImpl extends DefaultSwingWizardPanelImpl implements ActionListener, ItemListener, ListSelectionListener,
  DocumentListener {
	
	/**
	 * Pixel gaps handed out by the overridable getters below: caption to field, text box to browse
	 * button, and between check or radio items.
	 */
	public static final int DEFAULT_CAPTION_SPACING = 0;
	public static final int DEFAULT_BROWSE_BUTTON_SPACING = 6;
	public static final int DEFAULT_LIST_ITEM_SPACING = 0;
	
	private JScrollPane scroll = null;
	private JPanel view = null;
	/**
	 * Maps widget to field; several widgets may share a field, as the text box and browse button
	 * of a file or directory field both do.
	 */
	private Hashtable fieldsPerComponent = new Hashtable();
	/**
	 * Maps field to the one widget to focus or update; a later put for the same field replaces the
	 * earlier one.
	 */
	private Hashtable componentsPerField = new Hashtable();
	/**
	 * Set once in initialize and read by actionPerformed to pick the remote browser or the local
	 * JFileChooser.
	 */
	private boolean isRemote = false;


/**
 * Only browse buttons add this as an ActionListener, so the source always maps to a file or
 * directory field; the button's action command ("file" or "directory") selects the chooser mode.
 */
public void actionPerformed(ActionEvent evt) {
	/* handle the browse action of the file and directory text boxes */
	
	UserInputField field = getFieldForComponent((JComponent)evt.getSource());
	
	if (field != null) {
		// Default colors are restored before the dialog opens and the wizard colors are reapplied
		// at the end, whichever branch runs.
		SwingWizardUI manager = (SwingWizardUI)getPanel().getWizard().getUI();
		if (manager != null) {
			manager.restoreDefaultColors();		
		}
		
		/* perform the "browse" operation for the selected field */
		String dialogTitle = LocalizedStringResolver.resolve("com.installshield.wizardx.i18n.WizardXResources", "DirectoryInputComponent.selectDirectory");		
			
		if (isRemote)
		{
			// 
			// IBM iSeries
			//
			
			// find parent frame
			Component parent = this.getParent();
			// Walks up the container chain to the first Frame; if there is none, parent ends as
			// null and that null is passed to the browser.
			while ((parent != null) && !(parent instanceof Frame)) {
				parent = parent.getParent();
			}
			
			try
			{
				DirectoryBrowser chooser = new DirectoryBrowser((Frame) parent,
					dialogTitle, 
					null, 
					(FileService)getPanel().getServices().getService("fileService"),
					LocalizedStringResolver.resolve("com.installshield.wizardx.i18n.WizardXResources", "DirectoryBrowser.Folder"));
		
				//
				// selection type: 2 for the file action, 1 otherwise
				//
				int filter = 1;
				// "file" is the command set in createFile; createDirectory sets "directory", which
				// keeps filter at 1.
				if (evt.getActionCommand().equals("file"))
					filter = 2;
				
				chooser.setSelectionType(filter);
				// The field value is resolved with resolveString first, as for the local chooser
				// below.
				chooser.setInitialDirectory(resolveString(field.getValue()));
				chooser.run();
				// Only a non-null result is written back; otherwise the field keeps its value.
				if (chooser.dirName() != null) {
					field.setValue(chooser.dirName());
					
					// show the new value in the text component
					if (getComponentForField(field) instanceof JTextComponent) 
					{
						// setText fires the document listener, which writes the same text into the
						// field again, so field and box stay equal.
						JTextComponent component = (JTextComponent)getComponentForField(field);
						component.setText(field.getValue());
						component.selectAll();
						component.requestFocus();
					}			
				}
			}
			catch (Exception e)
			{
				// something went wrong!
				getPanel().logEvent(this, "err", e);
			}
		}
		else
		{	
			// 
			// vanilla java
			//
			
			JFileChooser chooser = new JFileChooser();
			chooser.setDialogTitle(dialogTitle);
			// File fields accept files or directories; directory fields accept directories only.
			chooser.setFileSelectionMode((evt.getActionCommand().equals("file") ? JFileChooser.FILES_AND_DIRECTORIES : JFileChooser.DIRECTORIES_ONLY));
			
			// The preferred size is read before setSelectedFile and set back afterwards, so the
			// chooser keeps the size it had before a file was selected.
			Dimension pref = chooser.getPreferredSize();	
			chooser.setSelectedFile(new File(resolveString(field.getValue())));
			chooser.setPreferredSize(pref);
			// Only APPROVE_OPTION changes the field; cancelling or closing leaves it as it was.
			if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
				field.setValue(chooser.getSelectedFile().getPath());
				
				if (getComponentForField(field) instanceof JTextComponent) {
					JTextComponent component = (JTextComponent)getComponentForField(field);
					component.setText(field.getValue());
					component.selectAll();
					component.requestFocus();
				}			
			}
		}

		if (manager != null) {
			manager.setWizardColors();
		}			
	}
}


/**
 * Registers the helper classes and the file service this panel needs at run time; each Class is
 * looked up once and cached in the static fields at the end of the class.
 */
public void build(WizardBuilderSupport support) {
    super.build(support);

	// append all private "classes" being used by this file browser
	try {
		support.putClass((userInputPanelLayoutClass != null ? userInputPanelLayoutClass : (userInputPanelLayoutClass = classForName("com.installshield.wizardx.panels.UserInputPanelLayout"))).getName());
		support.putClass((userInputPanelConstraintsClass != null ? userInputPanelConstraintsClass : (userInputPanelConstraintsClass = classForName("com.installshield.wizardx.panels.UserInputPanelConstraints"))).getName());
		support.putRequiredService("fileService");
		support.putClass((directoryBrowserClass != null ? directoryBrowserClass : (directoryBrowserClass = classForName("com.installshield.wizardx.ui.DirectoryBrowser"))).getName());
		// This nested class has no cached field, so it is named by string only.
		support.putClass("com.installshield.wizardx.ui.DirectoryBrowser$1");
		support.putClass((iconBase11Class != null ? iconBase11Class : (iconBase11Class = classForName("com.installshield.wizardx.ui.DirectoryBrowser$IconBase11"))).getName());
		support.putClass((iconListBox11Class != null ? iconListBox11Class : (iconListBox11Class = classForName("com.installshield.wizardx.ui.DirectoryBrowser$IconListBox11"))).getName());
		support.putClass((dirTextDisplayClass != null ? dirTextDisplayClass : (dirTextDisplayClass = classForName("com.installshield.wizardx.ui.DirectoryBrowser$DirTextDisplay"))).getName());
		support.putClass((fileStructureClass != null ? fileStructureClass : (fileStructureClass = classForName("com.installshield.wizardx.ui.DirectoryBrowser$FileStructure"))).getName());
		support.putClass((comparatorClass != null ? comparatorClass : (comparatorClass = classForName("com.installshield.wizardx.ui.DirectoryBrowser$Comparator"))).getName());
	} catch (java.io.IOException e) {
		// Only IOException is caught here; a missing class surfaces from classForName as
		// NoClassDefFoundError and propagates.
		support.logEvent(this, "err", e);
	}
}


/**
 * Copies the whole document text into the field stored under the "field" property; createText,
 * createPassword, createFile and createDirectory set that property, and insertUpdate and
 * removeUpdate do the same copy.
 */
public void changedUpdate(javax.swing.event.DocumentEvent event) {
	Document d = event.getDocument();
	
	UserInputField field = (UserInputField)d.getProperty("field");
	
	try {
		// On BadLocationException the field keeps its previous value.
		field.setValue(d.getText(0, d.getLength()));
	} catch (BadLocationException e) {
	}
}


/**
 * Loads a class by name (inner classes use '$'), turning a missing class
 * into a NoClassDefFoundError.
 */
static java.lang.Class classForName(String className) {
	try {
		// The one-argument forName uses the class loader of this class.
		return java.lang.Class.forName(className);
	} catch (java.lang.ClassNotFoundException e) {
		throw new java.lang.NoClassDefFoundError(e.getMessage());
	}
}


/**
 * The caption text has its mnemonic marker removed by MnemonicString; the mnemonic is attached
 * only when the target, or a component reached by descending, is a text, list, combo, check or
 * radio component.
 */
protected JLabel createCaption(String text, JComponent component) {
	MnemonicString s = new MnemonicString(text);
	JLabel label = new JLabel(s.toString());
	
	if (s.isMnemonicSpecified()) {
		JComponent reset = null;
		
		/* attempt to attach the mnemonic to the appropriate component */
		if ((component instanceof JTextComponent) || (component instanceof JList) || (component instanceof JComboBox) || (component instanceof JCheckBox) || (component instanceof JRadioButton)) {
			reset = component;
		} else {
			/* is it a scroll pane? */
			if (component instanceof JScrollPane) {
				// Descends into the scroll pane's view and builds a new label there, discarding
				// this one; for a scrollable check list the path is scroll pane, container panel,
				// check panel, then the first check box.
				return createCaption(text, (JComponent)(((JScrollPane)component).getViewport().getView()));
			}
			
			/* is it a panel? */
			if (component instanceof JPanel) {
				if (component.getComponentCount() > 0) {
					// Uses the first child, which for file and directory panels is the text box,
					// because it is added before the browse button.
					return createCaption(text, (JComponent)component.getComponent(0));
				}
			} 
		}

		/* set the mnemonic and the label target for the given component */
		if (reset != null) {
			label.setDisplayedMnemonic(s.getMnemonicChar());
			label.setLabelFor(reset);
		}
	}
	
	return label;
}


/**
 * Plain check list with the default background.
 */
protected JComponent createCheckList(UserInputField field) {
	return createCheckList(field, null);
}


/**
 * Adds one check box per choice in getChoices order; itemStateChanged relies on child index i
 * matching choice i.
 */
private JComponent createCheckList(UserInputField field, Color bg) {
	JPanel panel = new JPanel(new ColumnLayout(getListItemSpacing()));
	UserInputFieldChoice choices[] = field.getChoices();
	
	for (int i=0; i<choices.length; i++) {
		MnemonicString s = new MnemonicString(resolveString(choices[i].getDisplayName()));		
		JCheckBox check = new JCheckBox(s.toString());
		panel.add(check, ColumnConstraints.createLeftAlign());

		if (s.isMnemonicSpecified()) {
			check.setMnemonic(s.getMnemonicChar());
		}

		check.setSelected(field.isChoiceSelected(i));
		// Check boxes themselves are not in the tables; itemStateChanged finds the field through
		// the parent panel registered below.
		check.addItemListener(this);
		check.addFocusListener(this);
		
		// if we received a color to make the check list match the scroll pane, set it
		if (bg != null)
		{
			check.setBackground(bg);
		}
		
		// accessible name: caption followed by the choice
		check.getAccessibleContext().setAccessibleName(field.getCaption()+". "+resolveString(choices[i].getDisplayName()));
	}
	
	// Both maps point at the panel, not at the individual boxes.
	setFieldPerComponent(field, panel);
	setComponentPerField(panel, field);

	return panel;
}


/**
 * A text box and a browse button share one field; the button maps to the field so actionPerformed
 * can find it, while the field maps back to the text box so the chooser and selectField act on the
 * text.
 */
protected JComponent createDirectory(UserInputField field) {
	JPanel panel = new JPanel(new ColumnLayout(getBrowseButtonSpacing()));
	JTextField textBox = new JTextField(resolveString(field.getValue()));
	panel.add(textBox, ColumnConstraints.createHorizontalFill());
	// The initial text is set in the constructor before the listener is attached, so building the
	// box does not write back to the field.
	textBox.getDocument().addDocumentListener(this);
	textBox.getAccessibleContext().setAccessibleName(resolveString(field.getCaption()));

	/* attach this UserInputField to the text box itself to track it as files are
		selected and typed into the text field */
	textBox.getDocument().putProperty("field", field);
	
	// The localized "browse" label is padded with two spaces on each side.
	JButton button = new JButton("  " + LocalizedStringResolver.resolve("com.installshield.wizard.i18n.WizardResources", "browse") + "  ");
	panel.add(button, ColumnConstraints.createRightAlign());
	button.addActionListener(this);
	button.getAccessibleContext().setAccessibleName(LocalizedStringResolver.resolve("com.installshield.wizardx.i18n.WizardXResources", "UserInputPanelSwingImpl.directoryBrowseName"));
	button.setActionCommand("directory");
	setFieldPerComponent(field, button);
	setFieldPerComponent(field, textBox);
	setComponentPerField(textBox, field);

 	return panel;
}


/**
 * The listener is attached before items are added, but the combo is mapped to its field only at
 * the end, so selection events fired while filling find no field and are ignored.
 */
protected JComponent createDropDown(UserInputField field) {
	JComboBox combo = new JComboBox();
	combo.addItemListener(this);
	UserInputFieldChoice choices[] = field.getChoices();
	
	for (int i=0; i<choices.length; i++) {
		combo.addItem(new MnemonicString(resolveString(choices[i].getDisplayName())).toString());
		if (field.isChoiceSelected(i)) {
			// If several choices are flagged, the last flagged one ends up selected.
			combo.setSelectedIndex(i);
		}
	}
	
	combo.getAccessibleContext().setAccessibleName(resolveString(field.getCaption()));
	setFieldPerComponent(field, combo);
	setComponentPerField(combo, field);
	return combo;
}


/**
 * Types without a case, such as 0, leave ui null; entering then adds nothing for that field.
 */
protected JComponent createFieldUI(UserInputField field) {
	JComponent ui = null;
	
	switch (field.getType()) {
		case 7: // checked list
			ui = createCheckList(field);
			break;
		case 5: // directory
			ui = createDirectory(field);
			break;
		case 10: // drop down
			ui = createDropDown(field);
			break;
		case 4: // file
			ui = createFile(field);
			break;
		case 1: // label
			ui = createLabel(field);
			break;
		case 9: // list
			ui = createList(field);
			break;
		case 3: // password
			ui = createPassword(field);
			break;
		case 8: // scrollable check list
			ui = createScrollableCheckList(field);
			break;
		case 2: // text
			ui = createText(field);
			break;
		case 6: // radio list
			ui = createRadioList(field);
			break;
	}
	
	return ui;
}


/**
 * Same structure as createDirectory, with a different accessible name and the "file" action
 * command.
 */
protected JComponent createFile(UserInputField field) {
	JPanel panel = new JPanel(new ColumnLayout(getBrowseButtonSpacing()));
	JTextField textBox = new JTextField(resolveString(field.getValue()));
	panel.add(textBox, ColumnConstraints.createHorizontalFill());
	textBox.getDocument().addDocumentListener(this);
	textBox.getAccessibleContext().setAccessibleName(resolveString(field.getCaption()));
	
	/* attach this UserInputField to the text box itself to track it as files are
		selected and typed into the text field */
	textBox.getDocument().putProperty("field", field);
	
	JButton button = new JButton("  " + LocalizedStringResolver.resolve("com.installshield.wizard.i18n.WizardResources", "browse") + "  ");
	panel.add(button, ColumnConstraints.createRightAlign());
	button.addActionListener(this);
	button.getAccessibleContext().setAccessibleName(LocalizedStringResolver.resolve("com.installshield.wizardx.i18n.WizardXResources", "UserInputPanelSwingImpl.fileBrowseName"));
	button.setActionCommand("file");
	
	setFieldPerComponent(field, button);
	setFieldPerComponent(field, textBox);
	setComponentPerField(textBox, field);

	return panel;
}


/**
 * The label is put in neither table, so it gets no listener, and selectField cannot locate it.
 */
protected JComponent createLabel(UserInputField field) {
	return new SwingText(resolveString(field.getValue()));
}


/**
 * Display strings have their mnemonic markers removed; list item i matches choice i, which
 * valueChanged relies on.
 */
protected JComponent createList(UserInputField field) {
	UserInputFieldChoice choices[] = field.getChoices();
	String listData[] = new String[choices.length];
	
	for (int i=0; i<listData.length; i++) {
		listData[i] = new MnemonicString(resolveString(choices[i].getDisplayName())).toString();
	}
	
	JList jlist = new JList(listData);
 	jlist.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
 	jlist.setVisibleRowCount(4);
 	jlist.addListSelectionListener(this);

	// Selection changes here fire valueChanged before the list is registered, so they do not
	// rewrite the field; with single selection the last flagged choice wins.
	for(int i=0; i<choices.length; i++){
		if (field.isChoiceSelected(i)) {
			jlist.setSelectedIndex(i);
		} 
	}
	
	jlist.getAccessibleContext().setAccessibleName(resolveString(field.getCaption()));
	setFieldPerComponent(field, jlist);
	setComponentPerField(jlist, field);
	// The tables hold the JList, while the wrapping scroll pane is what gets laid out.
	return new JScrollPane(jlist);
}


/**
 * Behaves like createText, using a masked field; the document listener still copies the typed text
 * into the field.
 */
protected JComponent createPassword(UserInputField field) {
	JPasswordField password = new JPasswordField(resolveString(field.getValue()));
	password.getDocument().addDocumentListener(this);
	password.getAccessibleContext().setAccessibleName(resolveString(field.getCaption()));	
	password.getDocument().putProperty("field", field);
	setFieldPerComponent(field, password);
	setComponentPerField(password, field);
	return password;
}


/**
 * The ButtonGroup makes the choices mutually exclusive; if several are flagged, each
 * setSelected(true) clears the previous one and the last stays selected.
 */
protected JComponent createRadioList(UserInputField field)  {
	JPanel panel = new JPanel(new ColumnLayout(getListItemSpacing()));
	UserInputFieldChoice choices[] = field.getChoices();
	ButtonGroup bgroup = new ButtonGroup();
	
	for (int i=0; i<choices.length; i++) {
		MnemonicString s = new MnemonicString(resolveString(choices[i].getDisplayName()));		
		JRadioButton button = new JRadioButton(s.toString());
		panel.add(button, ColumnConstraints.createLeftAlign());
		bgroup.add(button);

		if (s.isMnemonicSpecified()) {
			button.setMnemonic(s.getMnemonicChar());
		}
		
		button.setSelected(field.isChoiceSelected(i));
		// The listener is attached after setSelected, and the panel is registered only after the
		// loop, so deselections caused by later buttons during setup find no field.
		button.addItemListener(this);
		
		// set the accessible parent explicitly for the nested buttons
		button.getAccessibleContext().setAccessibleParent(panel);		
		// The accessible name becomes the caption, a period, then the button's own accessible
		// name.
		button.getAccessibleContext().setAccessibleName(field.getCaption()+". "+button.getAccessibleContext().getAccessibleName());
	}
	
	setFieldPerComponent(field, panel);
	setComponentPerField(panel, field);
	
	return panel;
}


/**
 * Wraps a check list in a scroll pane 110 pixels high with a 20-pixel scroll step, so long lists
 * scroll instead of growing the form.
 */
protected JComponent createScrollableCheckList(UserInputField field) {
	JScrollPane scrollPane = new JScrollPane();
	scrollPane.setPreferredSize(new Dimension(0, 110));
	scrollPane.getVerticalScrollBar().setUnitIncrement(20);
	JPanel panelContainer = new JPanel();
	panelContainer.setBorder(BorderFactory.createEmptyBorder(2,6,2,6));
	scrollPane.add(panelContainer);
	scrollPane.setViewportView(panelContainer);
	panelContainer.setLayout(new BorderLayout());	
	
	// match the panel container to the color of the list
	JList temp = new JList();
	panelContainer.setBackground(temp.getBackground());
	
	JComponent component = createCheckList(field, panelContainer.getBackground());
	panelContainer.add(component, BorderLayout.CENTER);
	
	// force the component to be the right color
	component.setBackground(panelContainer.getBackground());
				
	// createCheckList has already registered this panel; repeating the puts stores the same pairs
	// again.
	setFieldPerComponent(field, component);
	setComponentPerField(component, field);

	return scrollPane;
}


/**
 * A single-line text box whose every edit is copied into the field through the document listener.
 */
protected JComponent createText(UserInputField field) {
	JTextField component = new JTextField(resolveString(field.getValue()));
	component.getDocument().addDocumentListener(this);
	component.getAccessibleContext().setAccessibleName(resolveString(field.getCaption()));	
	component.getDocument().putProperty("field", field);
	setFieldPerComponent(field, component);
	setComponentPerField(component, field);
	return component;
}


/**
 * Runs on every entry to the panel and rebuilds the whole form, so widgets never outlive one
 * visit.
 */
public void entering(WizardBeanEvent event) {
	super.entering(event);
	
	/* clean up old info */
	view.removeAll();
	unregisterFocusListener(this, view);
	view.setLayout(new UserInputPanelLayout());
	// Clearing both tables keeps events from the discarded widgets from reaching fields.
	fieldsPerComponent.clear();
	componentsPerField.clear();
	scroll.getVerticalScrollBar().setValue(0);
	scroll.getHorizontalScrollBar().setValue(0);

	/* add the new components to the panel */
	UserInputField fields[] = getUIP().getFields();
	// 0 for the first placed field and the panel's field spacing for every later one; it advances
	// only when a widget was created. Example: spacing 8 and insets "5,0,0,0" give top 5 for the
	// first field and 13 for the second.
	int topInset = 0;
	
	for (int i=0; i<fields.length; i++) {
		JComponent component = createFieldUI(fields[i]);

		if (component != null) {
			// getInsets must not return null, because the StringTokenizer in parseInsets throws on
			// null.
			Insets insets = parseInsets(fields[i].getInsets());
			String resolvedCaption = resolveString(fields[i].getCaption());
			
			// An empty resolved caption places the widget alone with constraint 2.
			if (resolvedCaption.length() > 0) {
				JComponent caption = createCaption(resolvedCaption, component);
				// Location 1 puts the caption in its own row; the widget below gets only the
				// caption spacing on top, while the extra topInset goes to the caption.
				if (fields[i].getCaptionLocation() == 1) { // caption above the field
					caption.setBorder(BorderFactory.createEmptyBorder(2,2,2,2));
					view.add(caption, new UserInputPanelConstraints(new Insets(insets.top+topInset, insets.left, 0, insets.right), 1));
					view.add(component, new UserInputPanelConstraints(new Insets(getCaptionSpacing(), insets.left, insets.bottom, insets.right), 2));
				} else {
					// Otherwise the caption sits beside the widget, with a 10-pixel right border,
					// and both rows share the same top inset.
					caption.setBorder(BorderFactory.createEmptyBorder(2,2,2,10));
					view.add(caption, new UserInputPanelConstraints(new Insets(insets.top+topInset, insets.left, 0, getCaptionSpacing()), 4));
					view.add(component, new UserInputPanelConstraints(new Insets(insets.top+topInset, 0, insets.bottom, insets.right), 3));
				}
			} else {
				view.add(component, new UserInputPanelConstraints(new Insets(insets.top+topInset, insets.left, insets.bottom, insets.right), 2));
			}
			
			topInset = getUIP().getFieldSpacing();
		}
	}
	
	/* add focus listeners */
	registerFocusListener(this, view);
	
	/* revalidate the panel */
	validate();
}


/**
 * These getters return the class constants; subclasses can override them to change the spacing.
 */
protected int getBrowseButtonSpacing() {
	return DEFAULT_BROWSE_BUTTON_SPACING;
}


protected int getCaptionSpacing() {
	return DEFAULT_CAPTION_SPACING;
}


/**
 * Returns null for a field without a registered widget, such as a label or an unknown type.
 */
protected JComponent getComponentForField(UserInputField field) {
	return (JComponent)componentsPerField.get(field);
}


/**
 * Returns null for widgets not registered in this visit, which every listener treats as "ignore".
 */
protected UserInputField getFieldForComponent(JComponent component) {
	return (UserInputField)fieldsPerComponent.get(component);
}


protected int getListItemSpacing() {
	return DEFAULT_LIST_ITEM_SPACING;
}


/**
 * Walks up to the nearest JFrame ancestor, returning null when there is none.
 */
protected JFrame getParentFrame(){
	// find parent frame
	Component parent = this.getParent();
	while ((parent != null) && !(parent instanceof JFrame)) {
		parent = parent.getParent();
	}
	return (JFrame)parent;
}


/**
 * Casts the panel, so it must be a UserInputPanel.
 */
private UserInputPanel getUIP() {
	return (UserInputPanel)getPanel();
}


/**
 * Sets isRemote by reflection so that no compile-time dependency on the platform utility class
 * exists.
 */
public void initialize(WizardBeanEvent event) {
	super.initialize(event);

	/* determine whether we're running in a remote system environment or not */
	try {
		// Any failure in the probe, such as the class, method or field being absent or the service
		// lookup failing, lands in the catch and leaves isRemote false.
		Class c = Class.forName("com.ibm.wizard.platform.as400.IBMAS400PpkUtils");		
		Method m = c.getMethod("getSystemCompatibility");
		// Both the field and the method are static, so the argument to getInt and the receiver of
		// invoke are ignored.
		int remoteCode = c.getDeclaredField("REMOTEINSTALL").getInt(c);
		int compatCode = ((Integer)m.invoke(null)).intValue();
		
		boolean compatibleWithRemote = compatCode == remoteCode;
		boolean remoteFileService = ServiceFactory.getCurrentImplementorType((FileService)
			getPanel().getServices().getService("fileService")).endsWith("IBMAS400FileServiceImpl");

		// Remote mode needs both the reported compatibility code to equal REMOTEINSTALL and the
		// file service implementor name to end with the given suffix.
		isRemote = compatibleWithRemote && remoteFileService;
	}
	catch (Exception e)
	{
		/* not a remote install */
		isRemote = false;
	}
	
	// Builds the fixed frame once: a scroll pane whose view is a padded panel holding view, which
	// entering refills.
	getContentPane().setLayout(new BorderLayout());
	getContentPane().add(scroll = new JScrollPane(), BorderLayout.CENTER);
	JPanel panelContainer = new JPanel(new BorderLayout());
	panelContainer.setBorder(BorderFactory.createEmptyBorder(6,6,6,6));		
	scroll.add(panelContainer);
	scroll.setViewportView(panelContainer);
	scroll.getVerticalScrollBar().setUnitIncrement(15);
	// In BorderLayout.NORTH the form keeps its preferred height and stays at the top instead of
	// stretching.
	panelContainer.add(view = new JPanel(), BorderLayout.NORTH);
	enableEvents(AWTEvent.FOCUS_EVENT_MASK);
}


public void insertUpdate(javax.swing.event.DocumentEvent event) {
	Document d = event.getDocument();
	
	UserInputField field = (UserInputField)d.getProperty("field");
	
	try {
		field.setValue(d.getText(0, d.getLength()));
	} catch (BadLocationException e) {
	}
}


/**
 * Handles combo boxes and the check boxes and radio buttons inside registered panels by rewriting
 * every choice flag.
 */
public void itemStateChanged(java.awt.event.ItemEvent e) {
	/* check to see what the selected item is, and change the appropriate data
		in the UserInputField */

	if (e.getSource() instanceof JComboBox) {
		
		JComboBox choices = (JComboBox)e.getSource();
		UserInputField field = getFieldForComponent(choices);
		
		if (field != null) {
			UserInputFieldChoice choiceOptions[] = field.getChoices();
			
			// Indexes past the number of choices are skipped; example: 3 choices with index 1
			// selected sets the flags to false, true, false.
			for (int i=0; i<choices.getItemCount(); i++) {
				if (i < choiceOptions.length) {
					field.setChoiceSelected(i, choices.getSelectedIndex() == i);
				}
			}
		}
	}
	/* we are a JRadioButton or JCheckBox inside a JPanel */
	else if (e.getSource() instanceof JComponent) {
		// Check boxes and radio buttons are not registered themselves, so the field is found
		// through the panel that contains them.
		Container parent = ((JComponent)e.getSource()).getParent();
		UserInputField field = getFieldForComponent((JComponent)parent);
		
		if (field != null) {
			UserInputFieldChoice choiceOptions[] = field.getChoices();

			// Every sibling is rescanned, so the deselect and select events a radio change fires
			// both leave the flags matching the buttons.
			for (int i=0; i<parent.getComponentCount(); i++) {
				/* NOTE: the assumption here is that the order of the button array is identical
					to the order of the UserInputFieldChoice[], and getComponent() is supposed to
					return components in the order that they were added. */
				
				if ((parent.getComponent(i) instanceof JCheckBox) && (i < choiceOptions.length)) {
					field.setChoiceSelected(i, ((JCheckBox)parent.getComponent(i)).isSelected());
				} else if ((parent.getComponent(i) instanceof JRadioButton) && (i < choiceOptions.length)) {
					field.setChoiceSelected(i, ((JRadioButton)parent.getComponent(i)).isSelected());
				}
			}
		}
	}
}


/**
 * Parses "top,left,bottom,right"; missing or invalid parts stay 0.
 */
private Insets parseInsets(String insets) {
	// Example: "5, 10" gives top 5 and left 10; "x,3" gives top 0 and left 3, because a bad token
	// still uses up its position; an empty string leaves all four at 0.
	StringTokenizer tokens = new StringTokenizer(insets, ",");
	Insets parsed = new Insets(0, 0, 0, 0);
	
	if (tokens.hasMoreTokens()) {
		try {
			parsed.top = Integer.parseInt(tokens.nextToken().trim());
		} catch (NumberFormatException e) {
		}
	}
	
	if (tokens.hasMoreTokens()) {
		try {
			parsed.left = Integer.parseInt(tokens.nextToken().trim());
		} catch (NumberFormatException e) {
		}
	}
	
	if (tokens.hasMoreTokens()) {
		try {
			parsed.bottom = Integer.parseInt(tokens.nextToken().trim());
		} catch (NumberFormatException e) {
		}
	}
	
	if (tokens.hasMoreTokens()) {
		try {
			parsed.right = Integer.parseInt(tokens.nextToken().trim());
		} catch (NumberFormatException e) {
		}
	}
	
	return parsed;
}


/**
 * Same copy as insertUpdate, run after text is deleted, so clearing the box stores an empty value.
 */
public void removeUpdate(javax.swing.event.DocumentEvent event) {
	Document d = event.getDocument();
	
	UserInputField field = (UserInputField)d.getProperty("field");
	
	try {
		field.setValue(d.getText(0, d.getLength()));
	} catch (BadLocationException e) {
	}
}


/**
 * Focuses the field's widget and scrolls so that its top-level row in view is visible; the field
 * must have a registered widget.
 */
public void selectField(UserInputField field) {
	Component c = getComponentForField(field);
	c.requestFocus();
	// JPasswordField is a JTextField, so password text is selected too.
	if (c instanceof JTextField) {	
		((JTextField)c).selectAll();
	}	

	/* get the top level component in the UIP */
	while ((c != null) && (c.getParent() != view)) {
		// Climbs to the direct child of view, such as the file panel around a text box or the
		// scroll pane around a JList.
		c = c.getParent();
	}

	if (c != null) {
		float total = view.getSize().height;
		float scrollAmount = c.getLocation().y;
		JScrollBar bar = scroll.getVerticalScrollBar();
		// Scrolls in proportion to the row's position: y 200 in a view 800 high, with a bar from 0
		// to 1000, sets the value to 250.
		bar.setValue(bar.getMinimum() + (int)((scrollAmount/total)*(bar.getMaximum() - bar.getMinimum())));
	}		

}


/**
 * Note the argument order: component first here, field first in setFieldPerComponent.
 */
protected void setComponentPerField(JComponent component, UserInputField field) {
	componentsPerField.put(field, component);
}


protected void setFieldPerComponent(UserInputField field, JComponent component) {
	fieldsPerComponent.put(component, field);
}


/**
 * Uses the first non-blank character of the button text as its mnemonic; a blank label gets none.
 */
protected void setMnemonicForButton(javax.swing.JButton button) {
	/* get the text, and if available, set the first character as the mnemonic */
	String text = button.getText().trim();
	
	if (text.length() > 0) {
		button.setMnemonic(text.charAt(0));
	}
}


/**
 * Writes every list index's selection state into the field, so the list size is taken to match the
 * number of choices.
 */
public void valueChanged(ListSelectionEvent e) {
	/* check to see what our selected item is, and change the field accordingly */
	JList choices = (JList)e.getSource();
	UserInputField field = getFieldForComponent(choices);
	
	if (field != null) {
		for(int i=0; i<choices.getModel().getSize(); i++){
			field.setChoiceSelected(i,choices.isSelectedIndex(i));
		}
	}
}


	// cached class objects used by build()
	static java.lang.Class userInputPanelLayoutClass;
	static java.lang.Class userInputPanelConstraintsClass;
	static java.lang.Class directoryBrowserClass;
	static java.lang.Class iconBase11Class;
	static java.lang.Class iconListBox11Class;
	static java.lang.Class dirTextDisplayClass;
	static java.lang.Class fileStructureClass;
	static java.lang.Class comparatorClass;
}
