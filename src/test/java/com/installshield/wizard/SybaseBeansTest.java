/*
 * Runs beans of com.sybase.ismp.ase.wizardbean in this JVM and checks the options record of
 * examples/sybase. The first test puts a built tree into the hello wizard, starts it with an
 * options file and reads back the input fields. The second test writes the record twice to the
 * same file, first with no arguments and then with a -W that chooses the setup type.
 */
package com.installshield.wizard;

import static org.junit.Assert.*;

import com.installshield.wizardx.panels.ChoiceInputField;
import com.installshield.wizardx.panels.ChoiceItem;
import com.installshield.wizardx.panels.GenericInputField;
import com.installshield.wizardx.panels.GenericUserInputPanel;
import com.installshield.wizardx.panels.TextInputField;
import com.sybase.ismp.ase.wizardbean.CopyFileWizardAction;
import com.sybase.ismp.ase.wizardbean.ExclusiveWizardSequence;
import com.sybase.ismp.ase.wizardbean.SetDefaultValuesWizardAction;

import java.io.File;
import java.io.FileWriter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Beans of com.sybase.ismp.ase.wizardbean run by a wizard in this JVM.
 */
public class SybaseBeansTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * A silent run of an exclusive sequence that takes the defaults action and the input panel, so
	 * the copy put into it never runs.
	 */
	@Test
	public void theDefaultsOfTheOptionsFileFillTheInputFieldsOfAnExclusiveSequence() throws Exception {
		// The file holds two -W lines for fields of the "ports" bean, one -P line, and a third
		// line with leading blanks and a quoted value. Both values reach the fields, so the blanks
		// and quotes are accepted.
		File options = tmp.newFile("options.txt");
		FileWriter w = new FileWriter(options);
		w.write("-W ports.port=5000\n-P installLocation=/x\n  -W ports.mode=\"cluster\"\n");
		w.close();
		TextInputField port = new TextInputField();
		port.setName("port");
		ChoiceInputField mode = new ChoiceInputField();
		mode.setName("mode");
		// The first item starts selected, so ending with only "cluster" selected shows that the
		// default moved the selection.
		ChoiceItem[] items = { new ChoiceItem(), new ChoiceItem() };
		items[0].setValue("single");
		items[0].setSelected(true);
		items[1].setValue("cluster");
		mode.setChoices(items);
		GenericUserInputPanel panel = new GenericUserInputPanel();
		panel.setBeanId("ports");
		panel.setInputFields(new GenericInputField[] { port, mode });
		CopyFileWizardAction copy = new CopyFileWizardAction();
		copy.setSource(options.getPath());
		copy.setDestination(new File(tmp.getRoot(), "copy.txt").getPath());
		ExclusiveWizardSequence seq = new ExclusiveWizardSequence();
		seq.setBeans(new WizardBean[] { new SetDefaultValuesWizardAction(), copy, panel });
		// The copy action's class is not in the allowed list, so after start the sequence holds
		// two beans and copy.txt is never created.
		seq.setAllowedBeans(new String[] { SetDefaultValuesWizardAction.class.getName(), GenericUserInputPanel.class.getName() });
		WizardTree tree = new WizardTree();
		tree.setRoot(seq);
		tree.add(seq, copy);

		Wizard wizard = WindowTestSupport.load("examples/hello");
		wizard.setWizardTree(tree);
		wizard.setCommandLineArgs(new String[] { "-options", options.getPath() });
		// No UI is set on this wizard before start.
		assertEquals(0, wizard.start());
		assertEquals(2, seq.getBeans().length);
		assertFalse(new File(tmp.getRoot(), "copy.txt").exists());
		// The value 5000 is set both as the default and as the current value of the field.
		assertEquals("5000", port.getDefaultValue());
		assertEquals("5000", port.getValue()[0]);
		assertEquals("cluster", mode.getValue()[0]);
		assertFalse(items[0].isSelected());
		assertTrue(items[1].isSelected());
	}

	/**
	 * The record leaves the setup type out when the type chosen is the one its sequence shows.
	 */
	@Test
	public void theRecordedSetupTypeIsLeftBlankForTheTypeWithItsOwnSequence() throws Exception {
		Wizard wizard = WindowTestSupport.load("examples/sybase");
		File record = tmp.newFile("record.txt");
		wizard.writeOptionsFile(record.getPath(), 2);
		// ConfigConsoleTest.read gives the file's text, which is also used as the failure message.
		assertTrue(ConfigConsoleTest.read(record), ConfigConsoleTest.read(record).indexOf("\n-W setupType.selectedSetupTypeId=\"typical\"\n") >= 0);
		// The record also carries the help line that lists the setup type ids.
		assertTrue(ConfigConsoleTest.read(record).indexOf("The id of the setup type to install: one of typical, full.") >= 0);
		wizard.setCommandLineArgs(new String[] { "-W", "setupType.selectedSetupTypeId=full" });
		// The same file is written again, and the value after '=' is now empty.
		wizard.writeOptionsFile(record.getPath(), 2);
		assertTrue(ConfigConsoleTest.read(record), ConfigConsoleTest.read(record).indexOf("\n-W setupType.selectedSetupTypeId=\n") >= 0);
	}
}
