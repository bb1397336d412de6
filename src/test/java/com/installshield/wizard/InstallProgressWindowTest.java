/*
 * Builds the tool example with WizardBuilder and loads it from the built archive. It runs the
 * wizard in a window on its own thread, while the test clicks Next once it is enabled. After the
 * wizard returns 0, the text of the text components left in the window must hold one Installing
 * line per product action, consecutive and in order.
 */
package com.installshield.wizard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.installshield.wizard.swing.SwingWizardUI;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.GraphicsEnvironment;
import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.Assume;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The built examples/tool installed in the window shows there a line per product action. Needs a
 * display; skipped without one.
 */
public class InstallProgressWindowTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void theWindowShowsALinePerProductAction() throws Exception {
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
		assertEquals(0, new WizardBuilder().build(new File("examples/tool"), tmp.newFolder("built")));
		// With a null parent, wizard.inf and the wizard classes come from the built archive rather
		// than the test classpath.
		ClassLoader loader = new URLClassLoader(new URL[] { new File(tmp.getRoot(), "built/disk1/" + WizardBuilder.ARCHIVE).toURI().toURL() }, null);
		final Wizard wizard = WizardLoader.loadWizard(loader, new WizardInf(loader.getResourceAsStream("wizard.inf")));
		wizard.setCommandLineArgs(new String[] { "-P", "tool.installLocation=" + new File(tmp.getRoot(), "tool") });
		final SwingWizardUI ui = new SwingWizardUI();
		wizard.setUI(ui);
		final int[] code = { -1 };
		// start blocks until the wizard ends, so it runs off the test thread while the loop below
		// drives the window.
		Thread walk = new Thread() {
			public void run() {
				code[0] = wizard.start();
			}
		};
		// Saves user.home, then points it at the temporary root for the run; finally restores it.
		String home = System.getProperty("user.home");
		System.setProperty("user.home", tmp.getRoot().getPath());
		try {
			walk.start();
			final boolean[] shown = { false };
			// Up to 200 polls 50 ms apart, about 10 s. Each poll reads Next on the event thread,
			// and the loop stops as soon as Next is enabled and has been clicked.
			for (int i = 0; i < 200 && !shown[0]; i++) {
				Thread.sleep(50);
				EventQueue.invokeAndWait(new Runnable() {
					public void run() {
						AbstractButton next = (AbstractButton)ui.getNavigationController().next();
						shown[0] = next != null && next.isEnabled();
						if (shown[0])
							next.doClick();
					}
				});
			}
			// Waits up to 20 s for the wizard to return.
			walk.join(20000);
			assertEquals(0, code[0]);
			// the window is closed, not emptied: the view the install left in it still holds the lines
			final String[] text = { null };
			EventQueue.invokeAndWait(new Runnable() {
				public void run() {
					text[0] = text(SwingUtilities.getWindowAncestor(ui.getNavigationController().next()));
				}
			});
			assertTrue(text[0], text[0].indexOf("Installing Program files\nInstalling Install stamp\nInstalling Search path\n") >= 0);
		}
		finally {
			System.setProperty("user.home", home);
			ui.shutdown();
		}
	}

	/**
	 * Joins, depth first and with no separator, the text of each text component. The children of
	 * text components are not searched.
	 */
	private static String text(Container c) {
		String text = "";
		Component[] children = c.getComponents();
		for (int i = 0; i < children.length; i++) {
			if (children[i] instanceof JTextComponent)
				text += ((JTextComponent)children[i]).getText();
			else if (children[i] instanceof Container)
				text += text((Container)children[i]);
		}
		return text;
	}
}
