/*
 * Checks that the multi-line string UI, read from a plain PropertyEditorSupport, shows the value
 * in an inline text field, writes a changed field back on focus loss, and passes a value holding a
 * newline through a read and a write unchanged.
 */
package com.installshield.beans.editors;

import static org.junit.Assert.*;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.beans.PropertyEditorSupport;

import javax.swing.JTextField;

import org.junit.Test;

public class StringMultiLineEditorUITest {

	static { System.setProperty("java.awt.headless", "true"); }

	@Test
	public void inlineEditIsWrittenWhenTheFieldLosesFocus() {
		final PropertyEditorSupport pe = new PropertyEditorSupport();
		pe.setValue("old");
		final StringMultiLineEditorUI ui = new StringMultiLineEditorUI();
		ui.readFromEditor(pe);
		ui.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) { ui.writeToEditor(pe); }
		});
		// The first text field found depth-first inside the UI.
		JTextField field = (JTextField)StringArrayEditorTest.find(ui, JTextField.class);
		assertEquals("old", field.getText());

		field.setText("new");
		ui.focusLost(new FocusEvent(field, FocusEvent.FOCUS_LOST));
		assertEquals("new", pe.getValue());

		pe.setValue("line one\nline two");
		ui.readFromEditor(pe);
		ui.writeToEditor(pe);
		assertEquals("line one\nline two", pe.getValue());
	}
}
