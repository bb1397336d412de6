/*
 * Loads the suite example, whose product panel refers to the tool and server example installers,
 * and checks what the choice sets in them. The console test writes the options template, walks the
 * console with fixed answers, then reads the server's setup type and the products' active flags.
 * The silent test gives only serverRef.active and expects the tool to stay active and the setup
 * type to stay typical.
 */
package com.installshield.wizard;

import static org.junit.Assert.*;

import com.installshield.product.service.product.ProductService;
import com.installshield.product.wizardbeans.SetupTypePanel;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * examples/suite: the ProductPanel over the product references to examples/tool and
 * examples/sybase.
 */
public class ProductPanelTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Setup type chosen on the setupType bean of the server installer, reached as an external
	 * wizard.
	 */
	static String setupType(Wizard wizard) throws Exception {
		return ((SetupTypePanel)wizard.getExternalWizard("examples/sybase").getWizardTree().findWizardBean("setupType")).getSelectedSetupTypeId();
	}

	/**
	 * Reads the active property of a bean in the installer's product.xml through that installer's
	 * ProductService; beanId may be null, as the tool checks pass it.
	 */
	static Object active(Wizard wizard, String installer, String beanId) throws Exception {
		return ((ProductService)wizard.getServices().getWizardServices(installer).getService(ProductService.NAME)).getProductBeanProperty("/product.xml", beanId, "active");
	}

	/**
	 * The console reads scripted answers; the 60 s limit ends the test if it waits for input that
	 * never comes.
	 */
	@Test(timeout = 60000)
	public void theConsoleListsTheProductsWithTheirSetupTypesAndTheChoiceIsStored() throws Exception {
		Wizard wizard = WindowTestSupport.load("examples/suite");
		File template = tmp.newFile("template.txt");
		wizard.writeOptionsFile(template.getPath(), 1);
		String lines = ConfigConsoleTest.read(template);
		// Empty -P values in the template show that both references take an active flag.
		assertTrue(lines, lines.indexOf("\n-P toolRef.active=\n") >= 0 && lines.indexOf("\n-P serverRef.active=\n") >= 0);

		// the tool off, the server on with its full setup
		String out = ConfigConsoleTest.runConsole(wizard, "1\n2\n0\n2\n1\n1\n2\n1\n1\n");
		// Before the answers change anything, the tool is listed as selected and the server is
		// not.
		assertTrue(out, out.indexOf("[X] 1 - Tool\n[ ] 2 - Example Server\n") >= 0);
		assertTrue(out, out.indexOf("Setup type of Example Server:\n[X] 1 - Typical: the server\n[ ] 2 - Full") >= 0);
		assertTrue(out, out.indexOf("Tool: false. Server: true.") >= 0);
		// the server's full setup step follows the selection; Back from the last panel returns to it
		String note = "The full setup also writes server.cfg from the sample.";
		int done = out.indexOf("Tool: false. Server: true.");
		// Checked by position: the note must appear once before the result text and once after it.
		assertTrue(out, out.indexOf(note) >= 0 && out.indexOf(note) < done && out.indexOf(note, done) > done);
		assertEquals("full", setupType(wizard));
		assertEquals(Boolean.TRUE, active(wizard, "examples/sybase", "docs"));
		assertEquals(Boolean.FALSE, active(wizard, "examples/tool", null));
		WizardTree tree = wizard.getWizardTree();
		WizardBeanReference ref = (WizardBeanReference)tree.findWizardBean("__ref_to_server_fullSteps");
		assertEquals("examples/sybase", ref.getWizardReference());
		// The reference's parent sits right after setupSteps in the tree, so the full steps come
		// straight after the setup type in the walk.
		assertEquals(tree.getChildIndex(tree.findWizardBean("setupSteps")) + 1, tree.getChildIndex(tree.getParent(ref)));
	}

	@Test(timeout = 60000)
	public void aSilentRunTakesTheActiveFlagsAndKeepsTheSetupType() throws Exception {
		Wizard wizard = WindowTestSupport.load("examples/suite");
		// Only the server's flag is given; the tool's flag and the setup type are left as they
		// are.
		wizard.setCommandLineArgs(new String[] { "-P", "serverRef.active=true" });
		assertEquals(0, wizard.start());
		assertEquals("typical", setupType(wizard));
		assertEquals(Boolean.FALSE, active(wizard, "examples/sybase", "docs"));
		assertEquals(Boolean.TRUE, active(wizard, "examples/tool", null));
	}
}
