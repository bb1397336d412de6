/*
 * Unit checks for wizardx helpers: HtmlToTextConverter turning tags and entities into lines,
 * UserInputPanelLayout placing components by their UserInputPanelConstraints, ChoiceComponent
 * keeping single or multiple selection and telling its listener, and TextDisplayPanel reading a
 * named file.
 */
package com.installshield.wizardx.panels;

import static org.junit.Assert.*;

import com.installshield.util.HtmlToTextConverter;
import com.installshield.wizardx.ui.ChoiceComponent;
import com.installshield.wizardx.ui.ChoiceComponentEvent;
import com.installshield.wizardx.ui.ChoiceComponentListener;

import java.awt.Insets;
import java.io.File;
import java.io.FileWriter;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class WizardxRulesTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void htmlBecomesLinesOfText() {
		// Traced: br gives a newline and the indent after it is dropped, b is removed, entities
		// decode, p gives a blank line, runs of spaces and newlines in text become one space, and
		// each li becomes a line starting "- ".
		assertEquals("Restart for:\nsvc1\nsvc2 <x>\n\nThen go on.\n- one\n- two & three",
			new HtmlToTextConverter().convertText("Restart for:<br>\n  <b>svc1</b><br>svc2 &lt;x&gt;<p>Then   go\n on.</p><ul><li>one<li>two &amp; three</ul>"));
	}

	@Test
	public void leftCaptionsShareARowAndTheWidestSetsTheColumn() {
		JPanel form = new JPanel(new UserInputPanelLayout());
		JLabel shortCaption = new JLabel("a:");
		JLabel longCaption = new JLabel("a much longer caption:");
		JTextField first = new JTextField(5);
		JTextField second = new JTextField(5);
		JPanel wide = new JPanel();
		// As the assertions show, kind 4 goes in the caption column, 3 beside it, and 2 across the
		// full width, with its top inset of 5 as the gap above.
		form.add(shortCaption, new UserInputPanelConstraints(new Insets(0, 0, 0, 0), 4));
		form.add(first, new UserInputPanelConstraints(new Insets(0, 0, 0, 0), 3));
		form.add(longCaption, new UserInputPanelConstraints(new Insets(0, 0, 0, 0), 4));
		form.add(second, new UserInputPanelConstraints(new Insets(0, 0, 0, 0), 3));
		form.add(wide, new UserInputPanelConstraints(new Insets(5, 0, 0, 0), 2));
		form.setSize(400, 300);
		form.doLayout();
		// The wider caption's preferred width sets the column, so both fields start there and fill
		// the remaining 400 - column.
		int column = longCaption.getPreferredSize().width;
		assertEquals(column, first.getX());
		assertEquals(column, second.getX());
		assertEquals(400 - column, first.getWidth());
		assertEquals(first.getY(), shortCaption.getY());
		assertEquals(first.getY() + first.getHeight(), second.getY());
		assertEquals(second.getY() + second.getHeight() + 5, wide.getY());
		assertEquals(400, wide.getWidth());
	}

	@Test
	public void singleSelectionCheckBoxesClearTheOthers() {
		ChoiceComponent choice = new ChoiceComponent();
		choice.setComponentType(2);
		choice.setOptions(new String[] { "one", "two", "three" });
		choice.setSelectedIndex(0);
		final StringBuffer heard = new StringBuffer();
		choice.addChoiceComponentListener(new ChoiceComponentListener() {
			public void choiceComponentStateChanged(ChoiceComponentEvent e) {
				heard.append(e.getText()).append(e.isSelected() ? "+ " : "- ");
			}
		});
		// Selection 0 was set before the UI existed; checking box 2 then clears box 0, and the
		// listener hears only "three+ ", not the clearing.
		choice.createComponentUI();
		((JCheckBox)choice.getCheckboxComponentAt(2)).setSelected(true);
		assertEquals(2, choice.getSelectedIndexes()[0]);
		assertEquals(1, choice.getSelectedIndexes().length);
		assertFalse(((JCheckBox)choice.getCheckboxComponentAt(0)).isSelected());
		assertEquals("three+ ", heard.toString());
		// With multiple selection on, checking box 0 adds to box 2 instead of replacing it.
		choice.setMultipleSelection(true);
		((JCheckBox)choice.getCheckboxComponentAt(0)).setSelected(true);
		assertEquals(2, choice.getSelectedIndexes().length);
	}

	@Test
	public void textSourceTwoShowsTheNamedFile() throws Exception {
		File file = tmp.newFile("notes.txt");
		FileWriter w = new FileWriter(file);
		w.write("from a file");
		w.close();
		TextDisplayPanel panel = new TextDisplayPanel();
		panel.setTextSource(2);
		panel.setText(file.getPath());
		assertEquals("from a file", panel.getTextImpl());
		// A missing file gives an empty string, not an exception.
		panel.setText(file.getPath() + ".missing");
		assertEquals("", panel.getTextImpl());
	}
}
