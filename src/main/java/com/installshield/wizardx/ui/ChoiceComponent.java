/*
 * The selected array, one flag per option, is the single record of the selection. showSelection
 * copies it into whichever Swing controls createComponentUI built, and itemStateChanged copies the
 * user's changes back and tells the listeners. The showing flag marks programmatic updates, so the
 * item events they raise are ignored. setOptions must come before any selection, since it sizes
 * the array to the options.
 */
package com.installshield.wizardx.ui;

import com.installshield.wizard.awt.ColumnConstraints;
import com.installshield.wizard.awt.ColumnLayout;
import com.installshield.wizard.console.ConsoleChoice;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Vector;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JPanel;

/**
 * A choice among options. Component type 1 (the default) is a drop-down list, type 2 a check box
 * per option; with single selection, checking a box clears the others. Each change the user makes
 * is told to the listeners. On the console the options are listed by number; a box is checked or
 * cleared by entering its number (0 ends).
 */
public class ChoiceComponent extends AbstractUIComponent implements ConsoleUIComponent, ItemListener {
	private int componentType = 1;
	private boolean multipleSelection = false;
	private String[] options = new String[0];
	private boolean[] selected = new boolean[0];
	private String consoleCaption = null;
	private Vector listeners = new Vector();
	private JComboBox combo = null;
	private JCheckBox[] boxes = new JCheckBox[0];
	/**
	 * True only while showSelection writes into the controls, so those writes neither change the
	 * array nor reach listeners.
	 */
	private boolean showing = false;

	public void setComponentType(int type) {
		componentType = type;
	}

	public void setMultipleSelection(boolean multiple) {
		multipleSelection = multiple;
	}

	public void setConsoleCaption(String caption) {
		consoleCaption = caption;
	}

	public String[] getOptions() {
		return options;
	}

	/**
	 * Clears the selection.
	 */
	public void setOptions(String[] options) {
		this.options = options;
		selected = new boolean[options.length];
	}

	/**
	 * Selects this option only; -1 clears the selection.
	 */
	public void setSelectedIndex(int index) {
		setSelectedIndexes(index < 0 ? new int[0] : new int[] { index });
	}

	public void setSelectedIndexes(int[] indexes) {
		// Starting from a fresh array clears every index not listed. For example, 3 options and
		// {2,0} give {true,false,true}. An index outside the options throws
		// ArrayIndexOutOfBoundsException.
		selected = new boolean[options.length];
		for (int i = 0; i < indexes.length; i++)
			selected[indexes[i]] = true;
		showSelection();
	}

	/**
	 * The first selected option, or -1.
	 */
	public int getSelectedIndex() {
		for (int i = 0; i < selected.length; i++)
			if (selected[i])
				return i;
		return -1;
	}

	public int[] getSelectedIndexes() {
		// The first pass counts the set flags to size the result, and the second fills it in
		// ascending order: {true,false,true} gives {0,2}.
		int count = 0;
		for (int i = 0; i < selected.length; i++)
			if (selected[i])
				count++;
		int[] indexes = new int[count];
		for (int i = 0, n = 0; i < selected.length; i++)
			if (selected[i])
				indexes[n++] = i;
		return indexes;
	}

	public boolean isSelectedIndex(int index) {
		return selected[index];
	}

	public Object getSelectedItem() {
		int index = getSelectedIndex();
		return index < 0 ? null : options[index];
	}

	public void addChoiceComponentListener(ChoiceComponentListener listener) {
		listeners.addElement(listener);
	}

	public int getCheckboxComponentCount() {
		return boxes.length;
	}

	public Component getCheckboxComponentAt(int index) {
		return boxes[index];
	}

	public void createComponentUI() {
		// Rebuilds from scratch, so it can run again after the options or type change.
		removeAll();
		combo = null;
		boxes = new JCheckBox[0];
		// Any type other than 2 gets the drop-down.
		if (componentType == 2) {
			JPanel panel = new JPanel(new ColumnLayout());
			panel.setOpaque(false);
			boxes = new JCheckBox[options.length];
			for (int i = 0; i < options.length; i++) {
				boxes[i] = new JCheckBox(options[i]);
				boxes[i].setOpaque(false);
				boxes[i].addItemListener(this);
				panel.add(boxes[i], ColumnConstraints.createLeftAlign());
			}
			add(panel, BorderLayout.CENTER);
		}
		else {
			combo = new JComboBox(options);
			combo.addItemListener(this);
			add(combo, BorderLayout.CENTER);
		}
		showSelection();
	}

	private void showSelection() {
		showing = true;
		if (combo != null)
			combo.setSelectedIndex(getSelectedIndex());
		for (int i = 0; i < boxes.length; i++)
			boxes[i].setSelected(selected[i]);
		showing = false;
	}

	public void itemStateChanged(ItemEvent e) {
		if (showing)
			return;
		int index = -1;
		boolean on = e.getStateChange() == ItemEvent.SELECTED;
		if (e.getSource() == combo) {
			// A combo change raises DESELECTED for the old item and then SELECTED for the new one,
			// and only the second is handled, so listeners hear once.
			if (!on)
				return;
			index = combo.getSelectedIndex();
			setSelectedIndex(index);
		}
		for (int i = 0; i < boxes.length; i++) {
			if (e.getSource() == boxes[i]) {
				index = i;
				// With single selection, checking a box clears the others through showSelection.
				// Unchecking only clears its own flag, so the selection can end up empty.
				if (on && !multipleSelection)
					setSelectedIndex(i);
				else
					selected[i] = on;
			}
		}
		// -1 when the event came from none of the current controls.
		if (index < 0)
			return;
		ChoiceComponentEvent event = new ChoiceComponentEvent(this, options[index], index, on);
		for (int i = 0; i < listeners.size(); i++)
			((ChoiceComponentListener)listeners.elementAt(i)).choiceComponentStateChanged(event);
	}

	public void consoleInteraction() {
		// Check boxes are multi-select on the console even with single selection; the loop below
		// brings that back to one.
		ConsoleChoice choice = new ConsoleChoice(options, multipleSelection || componentType == 2);
		if (consoleCaption != null)
			choice.setCaption(consoleCaption);
		for (int i = 0; i < options.length; i++)
			if (selected[i])
				choice.setSelected(i);
		choice.consoleInteraction(getTTYDisplay());
		// Records the option that was newly checked (now selected, not before); if several were,
		// the highest index wins. For example, {true,false,false} with option 2 checked leaves
		// only option 2 selected.
		int checked = -1;
		for (int i = 0; i < options.length; i++) {
			if (choice.isSelected(i) && !selected[i])
				checked = i;
			selected[i] = choice.isSelected(i);
		}
		if (!multipleSelection && checked >= 0)
			setSelectedIndex(checked);
	}
}
