package com.installshield.wizard;

import static org.junit.Assert.*;

import com.installshield.wizard.swing.SwingWizardUI;
import com.installshield.wizardx.panels.RebootPanel;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.GraphicsEnvironment;
import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.After;
import org.junit.Assume;
import org.junit.Before;
import org.junit.Test;

/**
 * Needs a display (CI runs the build under xvfb-run); skipped without one.
 */
public class SwingWizardTest {
	private SwingWizardUI ui = new SwingWizardUI();

	@Before
	public void needsDisplay() {
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
	}

	@After
	public void close() {
		ui.shutdown();
	}

	@Test
	public void helloInstallerRunsInTheWindow() throws Exception {
		ClassLoader loader = new URLClassLoader(new URL[] { new File("examples/hello").toURI().toURL() }, null);
		final Wizard wizard = WizardLoader.loadWizard(loader, new WizardInf(loader.getResourceAsStream("wizard.inf")));
		wizard.setUI(ui);
		final int[] code = { -1 };
		Thread walk = new Thread() {
			public void run() {
				code[0] = wizard.start();
			}
		};
		walk.start();
		WizardBean logout = wizard.getWizardTree().findWizardBean("logout");
		RebootPanel reboot = (RebootPanel)wizard.getWizardTree().findWizardBean("reboot");

		waitUntilShown(wizard, logout);
		AbstractButton next = (AbstractButton)ui.getNavigationController().next();
		AbstractButton back = (AbstractButton)ui.getNavigationController().back();
		JFrame frame = (JFrame)SwingUtilities.getWindowAncestor(next);
		assertEquals("Hello Installer", frame.getTitle());
		assertNotNull(find(frame, "Hello goes to /opt/hello. Log out and back in"));
		click(next);
		waitUntilShown(wizard, reboot);
		click((AbstractButton)find(frame, "No, I will restart"));
		assertFalse(reboot.getRebootSelected());
		click(back);
		waitUntilShown(wizard, logout);
		click(next);
		waitUntilShown(wizard, reboot);
		click(next);
		walk.join(10000);
		assertEquals(0, code[0]);
		assertFalse(reboot.getRebootSelected());
	}

	@Test
	public void nextDoesNothingWhenThePanelDoesNotOfferIt() throws Exception {
		WizardPanel panel = new WizardPanel();
		panel.setNavigationOptions(WizardPanel.PREVIOUS | WizardPanel.CANCEL);
		Show show = new Show(panel);
		click((AbstractButton)ui.getNavigationController().next());
		click((AbstractButton)ui.getNavigationController().back());
		show.join(10000);
		assertEquals(WizardPanel.PREVIOUS, show.result);
	}

	@Test
	public void nextStaysOnThePanelWhileQueryExitRefuses() throws Exception {
		final int[] asked = { 0 };
		WizardPanel panel = new WizardPanel() {
			public boolean queryExit(WizardBeanEvent event) {
				return ++asked[0] > 1;
			}
		};
		Show show = new Show(panel);
		AbstractButton next = (AbstractButton)ui.getNavigationController().next();
		click(next);
		for (int i = 0; i < 200 && !(asked[0] == 1 && next.isEnabled()); i++)
			Thread.sleep(50);
		assertTrue(show.isAlive());
		click(next);
		show.join(10000);
		assertEquals(WizardPanel.NEXT, show.result);
		assertEquals(2, asked[0]);
	}

	/**
	 * Shows one panel on its own thread, as the wizard's walk does, and waits until it is offered.
	 */
	private class Show extends Thread {
		private WizardPanel panel;
		private Wizard wizard = new Wizard();
		volatile int result = -1;

		Show(WizardPanel panel) throws Exception {
			this.panel = panel;
			ui.initialize(wizard);
			start();
			waitUntilShown(null, null);
		}

		public void run() {
			result = ui.showPanel(panel, new WizardBeanEvent(wizard));
		}
	}

	/**
	 * Looks on the event thread, so a panel is seen only once the window shows it whole.
	 */
	private void waitUntilShown(final Wizard wizard, final WizardBean bean) throws Exception {
		final boolean[] shown = { false };
		for (int i = 0; i < 200 && !shown[0]; i++) {
			Thread.sleep(50);
			EventQueue.invokeAndWait(new Runnable() {
				public void run() {
					Component back = ui.getNavigationController().back();
					shown[0] = (wizard == null || wizard.getCurrentBean() == bean) && back != null && back.isEnabled();
				}
			});
		}
		assertTrue("panel not shown: " + bean, shown[0]);
	}

	static void click(final AbstractButton button) throws Exception {
		EventQueue.invokeAndWait(new Runnable() {
			public void run() {
				button.doClick();
			}
		});
	}

	private static Component find(Container c, String text) {
		Component[] children = c.getComponents();
		for (int i = 0; i < children.length; i++) {
			String t = children[i] instanceof AbstractButton ? ((AbstractButton)children[i]).getText()
				: children[i] instanceof JTextComponent ? ((JTextComponent)children[i]).getText() : null;
			if (t != null && t.startsWith(text))
				return children[i];
			Component found = children[i] instanceof Container ? find((Container)children[i], text) : null;
			if (found != null)
				return found;
		}
		return null;
	}
}
