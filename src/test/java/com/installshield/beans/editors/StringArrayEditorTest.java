/*
 * Checks that the string array editor's custom UI edits its rows through the toolbar and writes
 * the edited array back to the editor, including a cell edit still open in the table. The find
 * helper is shared with the multi-line editor test.
 */
package com.installshield.beans.editors;

import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Container;

import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JToolBar;

import org.junit.Test;

public class StringArrayEditorTest {

	static { System.setProperty("java.awt.headless", "true"); }

	/**
	 * Searches depth-first in child order and returns the first match, or null when nothing in the
	 * tree matches.
	 */
	static Component find(Container c, Class type) {
		for (int i = 0; i < c.getComponentCount(); i++) {
			Component child = c.getComponent(i);
			Component found = type.isInstance(child) ? child
				: child instanceof Container ? find((Container)child, type) : null;
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	@Test
	public void toolbarEditsRowsAndWritesTheArrayBack() {
		StringArrayEditor pe = new StringArrayEditor();
		pe.setValue(new String[] { "a", "b", "c" });
		StringArrayEditorUI ui = (StringArrayEditorUI)pe.getCustomEditor();
		JTable table = (JTable)find(ui, JTable.class);
		JToolBar bar = (JToolBar)find(ui, JToolBar.class);
		JButton add = (JButton)bar.getComponent(0), delete = (JButton)bar.getComponent(1);
		JButton up = (JButton)bar.getComponent(2), down = (JButton)bar.getComponent(3);

		table.setRowSelectionInterval(2, 2);
		assertFalse(down.isEnabled());
		up.doClick();                  // a c b, "c" stays selected
		delete.doClick();              // a b
		table.setRowSelectionInterval(0, 0);
		down.doClick();                // b a
		table.clearSelection();
		add.doClick();                 // b a "", opened for editing
		((JTextField)table.getEditorComponent()).setText("d");
		ui.writeToEditor(pe);          // the edit in progress is kept
		assertArrayEquals(new String[] { "b", "a", "d" }, (String[])pe.getValue());
	}
}
