package com.installshield.wizard;

import static org.junit.Assert.*;

import com.installshield.product.wizardbeans.FeaturePanel;
import com.installshield.wizard.swing.SwingWizardUI;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.GraphicsEnvironment;
import java.awt.event.KeyEvent;
import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;

import javax.accessibility.AccessibleContext;
import javax.swing.AbstractButton;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Assume;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The built examples/tbsm in the window. Needs a display (CI runs the build under xvfb-run);
 * skipped without one.
 */
public class ConsoleInstallerWindowTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private SwingWizardUI ui = new SwingWizardUI();
	private Wizard wizard;
	private int code = -1;

	@Before
	public void needsDisplay() {
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
	}

	@After
	public void close() {
		ui.shutdown();
	}

	@Test
	public void theHostIsCheckedTheFeatureTreeChoosesAndTheBoxDecidesTheConsoleStart() throws Exception {
		File out = tmp.newFolder();
		assertEquals(0, new WizardBuilder().build(new File("examples/tbsm"), out));
		File location = new File(tmp.getRoot(), "console");
		System.setProperty("user.home", tmp.getRoot().getPath());
		ClassLoader loader = new URLClassLoader(new URL[] { new File(out, "disk1/" + WizardBuilder.ARCHIVE).toURI().toURL() }, null);
		wizard = WizardLoader.loadWizard(loader, new WizardInf(loader.getResourceAsStream("wizard.inf")));
		wizard.setCommandLineArgs(new String[] { "-P", "bean13.installLocation=" + location });
		wizard.setUI(ui);
		Thread walk = new Thread() {
			public void run() {
				code = wizard.start();
			}
		};
		walk.setDaemon(true);
		walk.start();

		waitUntilShown("bean3");
		JTextField host = (JTextField)first(frame(), JTextField.class);
		host.setText("no-such-host.invalid");
		SwingWizardTest.click(next());
		assertTrue(ConfigWindowTest.closeMessage().startsWith("The host name cannot be found."));
		waitUntilShown("bean3");
		host.setText("localhost");
		SwingWizardTest.click(next());

		waitUntilShown("features");
		final JTree tree = (JTree)first(frame(), JTree.class);
		// the hidden feature before Documentation is left out, also from the index a screen reader tells
		assertEquals("Console, Console program (required), Documentation, Sample views", rows(tree));
		AccessibleContext root = tree.getAccessibleContext().getAccessibleChild(0).getAccessibleContext();
		assertEquals(1, root.getAccessibleChild(1).getAccessibleContext().getAccessibleIndexInParent());
		EventQueue.invokeAndWait(new Runnable() {
			public void run() {
				tree.setSelectionRow(3);
				tree.dispatchEvent(new KeyEvent(tree, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_SPACE, ' '));
			}
		});
		assertFalse(((FeaturePanel)wizard.getWizardTree().findWizardBean("features")).isBeanActive("samples"));
		SwingWizardTest.click(next());

		waitUntilShown("setupComplete");
		SwingWizardTest.click((AbstractButton)ConfigWindowTest.find(frame(), "Start the console now"));
		SwingWizardTest.click(next());
		walk.join(20000);
		assertEquals(0, code);
		assertTrue(new File(location, "docs/guide.txt").exists());
		assertFalse(new File(location, "samples").exists());
		assertEquals(location + "/TBSMConsole -host localhost\n", new String(Files.readAllBytes(new File(location, "TBSMConsole.sh").toPath())));
		assertTrue(new String(Files.readAllBytes(new File(location, "install.properties").toPath())).endsWith("\nlocalhost\nno\n"));
		assertFalse(new File(location, "console.log").exists());
	}

	private AbstractButton next() {
		return (AbstractButton)ui.getNavigationController().next();
	}

	private Container frame() {
		return SwingUtilities.getWindowAncestor(next());
	}

	private void waitUntilShown(final String id) throws Exception {
		final boolean[] shown = { false };
		for (int i = 0; i < 200 && !shown[0]; i++) {
			Thread.sleep(50);
			EventQueue.invokeAndWait(new Runnable() {
				public void run() {
					shown[0] = wizard.getCurrentBean() == wizard.getWizardTree().findWizardBean(id) && next().isEnabled();
				}
			});
		}
		assertTrue("panel not shown: " + id, shown[0]);
	}

	private static String rows(JTree tree) {
		StringBuffer rows = new StringBuffer();
		for (int i = 0; i < tree.getRowCount(); i++)
			rows.append(i > 0 ? ", " : "").append(tree.getPathForRow(i).getLastPathComponent());
		return rows.toString();
	}

	private static Component first(Container c, Class type) {
		Component[] children = c.getComponents();
		for (int i = 0; i < children.length; i++) {
			Component found = type.isInstance(children[i]) ? children[i] : children[i] instanceof Container ? first((Container)children[i], type) : null;
			if (found != null)
				return found;
		}
		return null;
	}
}
