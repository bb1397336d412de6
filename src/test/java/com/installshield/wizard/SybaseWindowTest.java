/*
 * Runs examples/sybase, and examples/suite which refers to it, in SwingWizardUI through
 * WindowTestSupport. Each test waits for panels by bean id and text, then clicks through them and
 * finishes with exit code 0. close shuts the UI and then sets user.home back to the value held in
 * home.
 */
package com.installshield.wizard;

import static org.junit.Assert.*;

import com.sybase.ismp.ase.wizardbean.ThirdPartyLicensePanel;

import java.awt.Component;
import java.awt.EventQueue;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * examples/sybase in the window, without its install, and examples/suite, which refers to it.
 * Needs a display; skipped without one.
 */
public class SybaseWindowTest extends WindowTestSupport {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Read when JUnit makes the test object, which it does anew for each test method.
	 */
	private String home = System.getProperty("user.home");

	@After
	public void close() {
		super.close();
		System.setProperty("user.home", home);
	}

	@Test
	public void nextStaysOffOnTheLicencePanelUntilContinueIsChosen() throws Exception {
		wizard = load("examples/sybase");
		// The destination field must show the temporary folder given here.
		wizard.setCommandLineArgs(new String[] { "-P", "installLocation=" + tmp.getRoot(), "-W", "install.active=false" });
		start();

		waitUntilShown("destination", "Destination folder");
		// The field is found through its label's labelFor.
		assertEquals(tmp.getRoot().getPath(), ((JTextField)((JLabel)find("Destination folder")).getLabelFor()).getText());
		click(next());
		waitUntilShown("setupType", "Typical: the server");
		click(next());
		waitUntilShown("thirdParty", "Yes, continue without them");
		// Next stays off until "Yes, continue" is chosen, and choosing "No, go back" turns it off
		// again.
		assertFalse(next().isEnabled());
		click((AbstractButton)find("Yes, continue"));
		assertTrue(next().isEnabled());
		click((AbstractButton)find("No, go back"));
		assertFalse(next().isEnabled());
		click((AbstractButton)find("Yes, continue"));
		click(next());
		waitUntilShown("done");
		finish();
		// "Yes, continue" was the last choice, so the panel's flag is true after finish.
		assertTrue(((ThirdPartyLicensePanel)wizard.getWizardTree().findWizardBean("thirdParty")).getDoNotInstallThirdPartySource());
	}

	@Test
	public void theProductPanelRefusesNoProductAndStoresTheProductsAndTheSetupTypeChosen() throws Exception {
		wizard = load("examples/suite");
		start();

		waitUntilShown("products", "Example Server");
		// After Tool is clicked, Next is refused with a message naming what to select.
		click((AbstractButton)find("Tool"));
		click(next());
		assertEquals("Select the products to install:", closeMessage());
		click((AbstractButton)find("Example Server"));
		// The combo box is changed on the event thread; index 1 gives the setup type "full"
		// checked after finish.
		EventQueue.invokeAndWait(new Runnable() {
			public void run() {
				((JComboBox)find(frame(), JComboBox.class)).setSelectedIndex(1);
			}
		});
		click(next());
		// The next panel comes from the external wizard examples/sybase, so the wait uses that
		// wizard's bean.
		waitUntilShown(wizard.getExternalWizard("examples/sybase").getWizardTree().findWizardBean("fullNote"));
		click(next());
		waitUntilShown("done");
		finish();
		assertEquals("full", ProductPanelTest.setupType(wizard));
		assertEquals(Boolean.FALSE, ProductPanelTest.active(wizard, "examples/tool", null));
		assertEquals(Boolean.TRUE, ProductPanelTest.active(wizard, "examples/sybase", null));
	}

	/**
	 * Searches only the window that holds Next.
	 */
	private Component find(String text) {
		return find(frame(), text);
	}
}
