package com.installshield.wizard;

import static org.junit.Assert.*;

import com.installshield.wizard.swing.SwingWizardUI;
import com.sybase.ismp.ase.wizardbean.ThirdPartyLicensePanel;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.GraphicsEnvironment;
import java.io.File;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Assume;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * examples/sybase in the window, without its install, and examples/suite, which refers to it.
 * Needs a display; skipped without one.
 */
public class SybaseWindowTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private SwingWizardUI ui = new SwingWizardUI();
	private String home = System.getProperty("user.home");
	private Wizard wizard;
	private int code = -1;

	@Before
	public void needsDisplay() {
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
	}

	@After
	public void close() {
		ui.shutdown();
		System.setProperty("user.home", home);
	}

	@Test
	public void nextStaysOffOnTheLicencePanelUntilContinueIsChosen() throws Exception {
		wizard = SybaseBeansTest.load("examples/sybase");
		wizard.setCommandLineArgs(new String[] { "-P", "installLocation=" + tmp.getRoot(), "-W", "install.active=false" });
		wizard.setUI(ui);
		Thread walk = new Thread() {
			public void run() {
				code = wizard.start();
			}
		};
		walk.setDaemon(true);
		walk.start();

		waitFor("destination", "Destination folder");
		assertEquals(tmp.getRoot().getPath(), ((JTextField)((JLabel)find("Destination folder")).getLabelFor()).getText());
		ConfigWindowTest.click(next());
		waitFor("setupType", "Typical: the server");
		ConfigWindowTest.click(next());
		waitFor("thirdParty", "Yes, continue without them");
		assertFalse(next().isEnabled());
		ConfigWindowTest.click((AbstractButton)find("Yes, continue"));
		assertTrue(next().isEnabled());
		ConfigWindowTest.click((AbstractButton)find("No, go back"));
		assertFalse(next().isEnabled());
		ConfigWindowTest.click((AbstractButton)find("Yes, continue"));
		ConfigWindowTest.click(next());
		waitFor("done", null);
		ConfigWindowTest.click(next());
		walk.join(10000);
		assertEquals(0, code);
		assertTrue(((ThirdPartyLicensePanel)wizard.getWizardTree().findWizardBean("thirdParty")).getDoNotInstallThirdPartySource());
	}

	@Test
	public void theProductPanelRefusesNoProductAndStoresTheProductsAndTheSetupTypeChosen() throws Exception {
		wizard = SybaseBeansTest.load("examples/suite");
		wizard.setUI(ui);
		Thread walk = new Thread() {
			public void run() {
				code = wizard.start();
			}
		};
		walk.setDaemon(true);
		walk.start();

		waitFor("products", "Example Server");
		ConfigWindowTest.click((AbstractButton)find("Tool"));
		ConfigWindowTest.click(next());
		assertEquals("Select the products to install:", ConfigWindowTest.closeMessage());
		ConfigWindowTest.click((AbstractButton)find("Example Server"));
		EventQueue.invokeAndWait(new Runnable() {
			public void run() {
				combo(SwingUtilities.getWindowAncestor(next())).setSelectedIndex(1);
			}
		});
		ConfigWindowTest.click(next());
		waitFor("done", null);
		ConfigWindowTest.click(next());
		walk.join(10000);
		assertEquals(0, code);
		assertEquals("full", ProductPanelTest.setupType(wizard));
		assertEquals(Boolean.FALSE, ProductPanelTest.active(wizard, "examples/tool", null));
		assertEquals(Boolean.TRUE, ProductPanelTest.active(wizard, "examples/sybase", null));
	}

	private static JComboBox combo(Container c) {
		for (int i = 0; i < c.getComponentCount(); i++) {
			Component found = c.getComponent(i) instanceof JComboBox ? c.getComponent(i) : c.getComponent(i) instanceof Container ? combo((Container)c.getComponent(i)) : null;
			if (found != null)
				return (JComboBox)found;
		}
		return null;
	}

	private AbstractButton next() {
		return (AbstractButton)ui.getNavigationController().next();
	}

	private Component find(String text) {
		return ConfigWindowTest.find(SwingUtilities.getWindowAncestor(next()), text);
	}

	/**
	 * Waits until the bean is the one shown and the window holds the text (with none, until Next is
	 * on).
	 */
	private void waitFor(final String id, final String text) throws Exception {
		final boolean[] shown = { false };
		for (int i = 0; i < 200 && !shown[0]; i++) {
			Thread.sleep(50);
			EventQueue.invokeAndWait(new Runnable() {
				public void run() {
					shown[0] = wizard.getCurrentBean() == wizard.getWizardTree().findWizardBean(id) && (text == null ? next().isEnabled() : find(text) != null);
				}
			});
		}
		assertTrue("not shown: " + id, shown[0]);
	}
}
