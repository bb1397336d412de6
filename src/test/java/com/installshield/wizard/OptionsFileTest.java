/*
 * Checks options files with a one-panel wizard: the template lists the panel's entry with its
 * description as comment lines, -options-record writes the value given with -W, and -options reads
 * it back into the panel.
 */
package com.installshield.wizard;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileInputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class OptionsFileTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Panel with one recorded value. Type 1 asks for a template placeholder; any other type asks
	 * for the current name in quotes.
	 */
	public static class NamePanel extends WizardPanel {
		private String name = "default";

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public OptionsTemplateEntry[] getOptionsTemplateEntries(int type) {
			return new OptionsTemplateEntry[] { new OptionsTemplateEntry("Name", "The name to use.\nAny text.",
				"-W " + getBeanId() + ".name=" + (type == 1 ? "<value>" : "\"" + name + "\"")) };
		}
	}

	/**
	 * Reads the file with one read call into a buffer of the file's length and decodes it with the
	 * platform charset.
	 */
	private static String read(File f) throws Exception {
		FileInputStream in = new FileInputStream(f);
		byte[] b = new byte[(int)f.length()];
		in.read(b);
		in.close();
		return new String(b);
	}

	@Test
	public void recordWritesValuesThatReadBackAsOptions() throws Exception {
		WizardSequence root = new WizardSequence();
		NamePanel panel = new NamePanel();
		panel.setBeanId("who");
		root.setBeans(new WizardBean[] { panel });
		WizardTree tree = new WizardTree();
		tree.setRoot(root);
		Wizard wizard = new Wizard();
		wizard.setWizardTree(tree);
		File template = tmp.newFile("template.txt");
		// Type 1 writes the template; each line of the entry's description becomes a # comment
		// line.
		wizard.writeOptionsFile(template.getPath(), 1);
		assertTrue(read(template), read(template).indexOf("# The name to use.\n# Any text.") >= 0);

		File record = tmp.newFile("record.txt");
		wizard.setCommandLineArgs(new String[] { "-W", "who.name=Ann Lee", "-options-record", record.getPath() });
		wizard.start();
		assertTrue(read(record), read(record).indexOf("-W who.name=\"Ann Lee\"") >= 0);

		// The name is changed first, so the assert shows that setCommandLineArgs with -options
		// applies the recorded value at once, without a start.
		panel.setName("x");
		wizard.setCommandLineArgs(new String[] { "-options", record.getPath() });
		assertTrue(panel.getName().equals("Ann Lee"));
	}
}
