/*
 * Builds the tbsm example installer into a temporary folder and walks its window. An unknown host
 * is refused with a message. The feature tree leaves one feature out of both its rows and its
 * accessible indexes. A space key on the Sample views row turns that feature off. Clicking the
 * start box on the last panel decides whether the console is started, which the files written to
 * the install location then show.
 */
package com.installshield.wizard;

import static org.junit.Assert.*;

import com.installshield.product.service.product.InstallerTestSupport;
import com.installshield.product.wizardbeans.FeaturePanel;

import java.awt.EventQueue;
import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.file.Files;

import javax.accessibility.AccessibleContext;
import javax.swing.AbstractButton;
import javax.swing.JTextField;
import javax.swing.JTree;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The built examples/tbsm in the window. Needs a display (CI runs the build under xvfb-run);
 * skipped without one.
 */
public class ConsoleInstallerWindowTest extends WindowTestSupport {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void theHostIsCheckedTheFeatureTreeChoosesAndTheBoxDecidesTheConsoleStart() throws Exception {
		File setup = InstallerTestSupport.build("examples/tbsm", tmp.newFolder());
		File location = new File(tmp.getRoot(), "console");
		// Points user.home at the temporary root, so files the installer writes under the home
		// folder land there.
		System.setProperty("user.home", tmp.getRoot().getPath());
		wizard = load(setup.getPath());
		// Sets bean13's install location, so the files checked at the end are under the temporary
		// root.
		wizard.setCommandLineArgs(new String[] { "-P", "bean13.installLocation=" + location });
		start();

		waitUntilShown("bean3");
		JTextField host = (JTextField)find(frame(), JTextField.class);
		// The .invalid top-level name is reserved and never resolves, so the host check must fail.
		host.setText("no-such-host.invalid");
		click(next());
		assertTrue(closeMessage().startsWith("The host name cannot be found."));
		waitUntilShown("bean3");
		host.setText("localhost");
		click(next());

		waitUntilShown("features");
		final JTree tree = (JTree)find(frame(), JTree.class);
		// the hidden feature before Documentation is left out, also from the index a screen reader tells
		assertEquals("Console, Console program (required), Documentation, Sample views", rows(tree));
		// Accessible child 0 of the tree is the Console root. Its child 1 is Documentation, whose
		// index in its parent must be 1.
		AccessibleContext root = tree.getAccessibleContext().getAccessibleChild(0).getAccessibleContext();
		assertEquals(1, root.getAccessibleChild(1).getAccessibleContext().getAccessibleIndexInParent());
		EventQueue.invokeAndWait(new Runnable() {
			public void run() {
				// Row 3 is Sample views. The space key toggles its box, which must leave the
				// samples bean inactive.
				tree.setSelectionRow(3);
				tree.dispatchEvent(new KeyEvent(tree, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_SPACE, ' '));
			}
		});
		assertFalse(((FeaturePanel)wizard.getWizardTree().findWizardBean("features")).isBeanActive("samples"));
		click(next());

		waitUntilShown("setupComplete");
		// This click leaves the console unstarted: the checks below expect install.properties to
		// end with no and no console.log to be made.
		click((AbstractButton)find(frame(), "Start the console now"));
		click(next());
		// Waits up to 20 s for the thread running the wizard; code[0] then holds its exit value.
		walk.join(20000);
		assertEquals(0, code[0]);
		assertTrue(new File(location, "docs/guide.txt").exists());
		assertFalse(new File(location, "samples").exists());
		// The launcher script quotes the install path and passes the host that was accepted on the
		// first panel.
		assertEquals("\"" + location + "/TBSMConsole\" -host localhost\n", new String(Files.readAllBytes(new File(location, "TBSMConsole.sh").toPath())));
		assertTrue(new String(Files.readAllBytes(new File(location, "install.properties").toPath())).endsWith("\nlocalhost\nno\n"));
		assertFalse(new File(location, "console.log").exists());
	}

	/**
	 * Joins the last path component of each visible row with commas. Only rows currently shown
	 * count, so the result depends on which nodes are expanded.
	 */
	private static String rows(JTree tree) {
		StringBuffer rows = new StringBuffer();
		for (int i = 0; i < tree.getRowCount(); i++)
			rows.append(i > 0 ? ", " : "").append(tree.getPathForRow(i).getLastPathComponent());
		return rows.toString();
	}
}
