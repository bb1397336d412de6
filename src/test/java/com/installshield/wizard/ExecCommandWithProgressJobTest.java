/*
 * Runs the exec example, whose configASE bean runs a command with the arguments each test sets
 * before start. The tests check the command's output and return value on the console, the case of
 * a command that cannot start, and the output shown live in a window. In the window test the shell
 * command waits on a gate file, so the output can be seen while the command still runs; creating
 * the file then lets it exit with 2.
 */
package com.installshield.wizard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.installshield.util.TTYDisplay;
import com.installshield.wizard.console.ConsoleWizardUI;
import com.installshield.wizard.swing.SwingWizardUI;
import com.sybase.ismp.ase.wizardbean.ExecCommandWithProgress;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.Assume;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The example installer examples/exec: a command run with its output shown, then a panel that
 * reads the command's return value.
 */
public class ExecCommandWithProgressJobTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private Wizard wizard;
	private ExecCommandWithProgress exec;

	/**
	 * Replaces both fields with a newly loaded wizard and its configASE bean, so it must come
	 * before every start.
	 */
	private void load(String[] arguments) throws Exception {
		wizard = WindowTestSupport.load("examples/exec");
		exec = (ExecCommandWithProgress)wizard.getWizardTree().findWizardBean("configASE");
		exec.setArguments(arguments);
	}

	@Test
	public void consoleShowsTheCommandOutputAndThePanelAfterItsReturnValue() throws Exception {
		// configure.sh is given 3, which the command ends with and which the panel after it
		// reports.
		load(new String[] { "examples/exec/configure.sh", "3" });
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Two Enter presses are the only input the console gets, and all output goes to the
		// buffer.
		wizard.setUI(new ConsoleWizardUI(new TTYDisplay(new ByteArrayInputStream("\n\n".getBytes()), new PrintStream(out, true))));
		assertEquals(0, wizard.start());
		String text = out.toString();
		// The first line shown is the full command as run through /bin/sh, with its argument.
		assertTrue(text, text.indexOf("/bin/sh examples/exec/configure.sh 3\nChecking the server name...\n") >= 0);
		assertTrue(text, text.indexOf("Configuration ends with code 3\n100% complete\nThe configuration command returned 3.") >= 0);
		assertEquals(3, exec.getReturnValue());
	}

	@Test
	public void aCommandThatCannotStartReturnsMinusOne() throws Exception {
		load(new String[0]);
		// No such file exists under the fresh temporary root, so the command cannot start. The
		// wizard still returns 0, and the bean records -1.
		exec.setCommand(tmp.getRoot() + "/missing.sh");
		assertEquals(0, wizard.start());
		assertEquals(-1, exec.getReturnValue());
	}

	@Test
	public void windowShowsTheOutputWhileTheCommandRuns() throws Exception {
		// Skipped, not failed, when there is no display.
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
		File gate = new File(tmp.getRoot(), "gate");
		// Shell arguments: print one line, poll every 0.1 s until the gate file exists, then exit
		// with 2.
		load(new String[] { "-c", "echo Creating the master device; while [ ! -e " + gate + " ]; do sleep 0.1; done; exit 2" });
		final SwingWizardUI ui = new SwingWizardUI();
		wizard.setUI(ui);
		// One-element array handed to the walk thread for the wizard's exit value; it stays -1
		// until the wizard returns.
		final int[] code = { -1 };
		Thread walk = WindowTestSupport.walk(wizard, code);
		try {
			assertTrue(waitForText(ui, "Creating the master device\n"));
			// The command is released only after its first line has been seen, which proves the
			// output appeared while it was still running.
			gate.createNewFile();
			assertTrue(waitForText(ui, "The configuration command returned 2."));
			WindowTestSupport.click((AbstractButton)ui.getNavigationController().next());
			walk.join(10000);
			assertEquals(0, code[0]);
			assertEquals(2, exec.getReturnValue());
		}
		finally {
			// Creating the gate again in finally lets the shell loop end even if an assertion
			// failed; createNewFile returns false when the file already exists.
			gate.createNewFile();
			ui.shutdown();
		}
	}

	/**
	 * Looks on the event thread for a text component of the window holding the text.
	 */
	private static boolean waitForText(final SwingWizardUI ui, final String text) throws Exception {
		// The Next button is only a way to reach the wizard window. While it is null the check is
		// false, and eventually tries again.
		return WindowTestSupport.eventually(new WindowTestSupport.Check() {
			public boolean holds() {
				Component next = ui.getNavigationController().next();
				return next != null && find(SwingUtilities.getWindowAncestor(next), text);
			}
		});
	}

	/**
	 * Searches depth first for any text component whose text contains the string.
	 */
	private static boolean find(Container c, String text) {
		Component[] children = c.getComponents();
		for (int i = 0; i < children.length; i++) {
			if (children[i] instanceof JTextComponent && ((JTextComponent)children[i]).getText().indexOf(text) >= 0)
				return true;
			if (children[i] instanceof Container && find((Container)children[i], text))
				return true;
		}
		return false;
	}
}
