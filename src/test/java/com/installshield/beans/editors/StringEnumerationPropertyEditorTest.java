/*
 * Checks that the tag editor's combo box starts on the current value, passes a new choice to the
 * editor only when focus is lost, and keeps its selection when the editor's value matches no tag.
 * The listener writes the UI into the editor on each action event the UI fires.
 */
package com.installshield.beans.editors;

import static org.junit.Assert.*;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;

import org.junit.Test;

public class StringEnumerationPropertyEditorTest {

	static { System.setProperty("java.awt.headless", "true"); }

	@Test
	public void chosenTagIsWrittenOnFocusLossOnly() {
		final StringEnumerationPropertyEditor pe = new StringEnumerationPropertyEditor();
		pe.setEnumerationValues(new Object[] { "ASE", "ASE", "", "Backup", "Backup", "", "Monitor", "Monitor", "" });
		pe.setValue("Backup");
		final TagSelectionUI ui = (TagSelectionUI)pe.getCustomEditor();
		ui.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) { ui.writeToEditor(pe); }
		});
		assertEquals("Backup", ui.getSelectedItem());

		ui.setSelectedItem("Monitor");
		assertEquals("Backup", pe.getValue());     // the combo's own action event is suppressed
		ui.focusLost(new FocusEvent(ui, FocusEvent.FOCUS_LOST));
		assertEquals("Monitor", pe.getValue());

		pe.setValue("Other");                       // not a tag: the selection is left as it was
		ui.readFromEditor(pe);
		assertEquals("Monitor", ui.getSelectedItem());
	}
}
