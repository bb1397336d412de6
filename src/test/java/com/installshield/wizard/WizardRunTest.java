/*
 * Runs examples/hello either in a new JVM through the main class run, or in this JVM through load.
 * load can give the wizard a ConsoleWizardUI that reads canned input and writes to out, then sets
 * the arguments. The tests check the console text, exit codes, the stored restart choice, silent
 * runs, how options are handled and how inactive beans are skipped.
 */
package com.installshield.wizard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.installshield.util.TTYDisplay;
import com.installshield.wizard.console.ConsoleWizardUI;
import com.installshield.wizardx.panels.LogoutPanel;
import com.installshield.wizardx.panels.RebootPanel;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The example installer (examples/hello: a LogoutPanel then a RebootPanel) run as the start
 * command runs it.
 */
public class WizardRunTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Collects the console output of in-JVM runs; each test gets a new one.
	 */
	private ByteArrayOutputStream out = new ByteArrayOutputStream();

	private Wizard load(String[] args, String input) throws Exception {
		ClassLoader loader = new URLClassLoader(new URL[] { new File("examples/hello").toURI().toURL() }, null);
		InputStream in = loader.getResource("wizard.inf").openStream();
		Wizard wizard = WizardLoader.loadWizard(loader, new WizardInf(in));
		in.close();
		// With null input no UI is set; the silent test relies on this and expects out to stay
		// empty.
		if (input != null)
			wizard.setUI(new ConsoleWizardUI(new TTYDisplay(new ByteArrayInputStream(input.getBytes()), new PrintStream(out, true))));
		wizard.setCommandLineArgs(args);
		return wizard;
	}

	private RebootPanel reboot(Wizard wizard) {
		return (RebootPanel)wizard.getWizardTree().findWizardBean("reboot");
	}

	@Test
	public void consoleRunThroughTheStartCommand() throws Exception {
		String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
		Process p = new ProcessBuilder(java, "-cp", "examples/hello" + File.pathSeparator + "target/classes", "run", "-console").start();
		p.getOutputStream().write("\n2\n\n".getBytes());
		p.getOutputStream().close();
		ByteArrayOutputStream shown = new ByteArrayOutputStream();
		InputStream in = p.getInputStream();
		// Output is read to its end before waitFor, so the child never blocks on a full pipe.
		for (int c = in.read(); c >= 0; c = in.read())
			shown.write(c);
		assertEquals(0, p.waitFor());
		String text = shown.toString();
		assertTrue(text, text.indexOf("Log out and back in when the install is done.") >= 0);
		assertTrue(text, text.indexOf("2 - No, I will restart my computer at a later time") >= 0);
	}

	@Test
	public void noDisplayEndsWithTheMessageAndCodeOne() throws Exception {
		String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
		ProcessBuilder pb = new ProcessBuilder(java, "-cp", "examples/hello" + File.pathSeparator + "target/classes", "run");
		// With no DISPLAY in the child's environment the window cannot open, and the run must end
		// with code 1.
		pb.environment().remove("DISPLAY");
		Process p = pb.redirectErrorStream(true).start();
		ByteArrayOutputStream shown = new ByteArrayOutputStream();
		InputStream in = p.getInputStream();
		for (int c = in.read(); c >= 0; c = in.read())
			shown.write(c);
		assertEquals(1, p.waitFor());
		String text = shown.toString();
		// The output must begin with the message and carry no stack trace line, which would start
		// with a tab and "at ".
		assertTrue(text, text.startsWith("cannot open the wizard window: ") && text.indexOf("\tat ") < 0);
	}

	@Test
	public void consoleStoresTheRestartChoice() throws Exception {
		// The same input as the run through the start command, now in this JVM, stores false as
		// the restart choice.
		Wizard wizard = load(new String[0], "\n2\n\n");
		assertEquals(0, wizard.start());
		assertFalse(reboot(wizard).getRebootSelected());
	}

	@Test
	public void backReturnsToThePreviousPanel() throws Exception {
		// This adds a "1" to the input of the run above.
		Wizard wizard = load(new String[0], "\n1\n2\n\n");
		wizard.start();
		String text = out.toString();
		int first = text.indexOf("Hello goes to ");
		// The second search starts at "must restart", so it finds the logout text shown again
		// after the reboot panel.
		assertTrue(text, first >= 0 && text.indexOf("Hello goes to ", text.indexOf("must restart")) > first);
	}

	@Test
	public void silentRunShowsNothingAndKeepsDefaults() throws Exception {
		Wizard wizard = load(new String[] { "-silent" }, null);
		assertEquals(0, wizard.start());
		// A silent run shows no panel, so the default rebootSelected of true stays.
		assertTrue(reboot(wizard).getRebootSelected());
		assertEquals("", out.toString());
	}

	@Test
	public void optionsChangeBeansAndBadLinesAreReported() throws Exception {
		File options = tmp.newFile("options.txt");
		FileWriter w = new FileWriter(options);
		// A comment line, a quoted -W value, an unknown property and a line that is not an option.
		w.write("# comment\n-W logout.text=\"From the options file\"\n-W reboot.nosuch=1\nnot an option\n");
		w.close();
		PrintStream err = System.err;
		ByteArrayOutputStream errors = new ByteArrayOutputStream();
		// Errors are captured only around load, so the bad lines are reported when the arguments
		// are set, before any start.
		System.setErr(new PrintStream(errors, true));
		Wizard wizard;
		try {
			// The -W on the command line sets rebootSelected to false, and "-W logout" has no
			// property, so it is reported as "-W logout:".
			wizard = load(new String[] { "-options", options.getPath(), "-W", "reboot.rebootSelected=false", "-W", "logout" }, "");
		}
		finally {
			// Restored in finally, even when load throws.
			System.setErr(err);
		}
		assertEquals("From the options file", ((LogoutPanel)wizard.getWizardTree().findWizardBean("logout")).getText());
		assertFalse(reboot(wizard).getRebootSelected());
		String reported = errors.toString();
		assertTrue(reported, reported.indexOf("reboot.nosuch=1") >= 0);
		assertTrue(reported, reported.indexOf("not an option") >= 0);
		assertTrue(reported, reported.indexOf("-W logout:") >= 0);
	}

	@Test
	public void inactiveBeansAreSkipped() throws Exception {
		// The single input line only answers the reboot panel.
		Wizard wizard = load(new String[] { "-W", "logout.active=false" }, "\n");
		wizard.start();
		String text = out.toString();
		// The logout panel's text never appears, while the reboot panel is still shown.
		assertFalse(text, text.indexOf("Log out") >= 0);
		assertTrue(text, text.indexOf("must restart") >= 0);
	}
}
