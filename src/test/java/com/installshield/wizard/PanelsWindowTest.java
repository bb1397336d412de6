package com.installshield.wizard;

import static org.junit.Assert.*;

import com.installshield.wizard.swing.SwingWizardUI;
import com.installshield.wizardx.panels.ApprovalPanel;
import com.installshield.wizardx.panels.PasswordPanel;
import com.installshield.wizardx.panels.UserInputField;
import com.installshield.wizardx.panels.UserInputPanel;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Enumeration;

import javax.swing.AbstractButton;
import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JPasswordField;
import javax.swing.text.JTextComponent;

import org.junit.After;
import org.junit.Assume;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The panels of examples/panels in the window, each shown on its own. Needs a display (CI runs
 * the build under xvfb-run); skipped without one.
 */
public class PanelsWindowTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private SwingWizardUI ui = new SwingWizardUI();
	private Wizard wizard;
	private int code = -1;
	private Thread walk;

	@Before
	public void needsDisplay() {
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
	}

	@After
	public void close() {
		ui.shutdown();
	}

	/**
	 * Starts the example with only these panels active.
	 */
	private void start(String[] ids) throws Exception {
		ClassLoader loader = new URLClassLoader(new URL[] { new File("examples/panels").toURI().toURL() }, null);
		wizard = WizardLoader.loadWizard(loader, new WizardInf(loader.getResourceAsStream("wizard.inf")));
		WizardTree tree = wizard.getWizardTree();
		for (Enumeration e = tree.children(tree.getRoot()); e.hasMoreElements();) {
			WizardBean bean = (WizardBean)e.nextElement();
			bean.setActive(java.util.Arrays.asList(ids).contains(bean.getBeanId()));
		}
		wizard.setUI(ui);
		walk = new Thread() {
			public void run() {
				code = wizard.start();
			}
		};
		walk.setDaemon(true);
		walk.start();
	}

	private WizardBean bean(String id) {
		return wizard.getWizardTree().findWizardBean(id);
	}

	private AbstractButton next() {
		return (AbstractButton)ui.getNavigationController().next();
	}

	private void finish() throws Exception {
		click(next());
		walk.join(10000);
		assertEquals(0, code);
	}

	@Test
	public void textPanelsShowPlainTextAndHtml() throws Exception {
		start(new String[] { "readme", "news" });
		waitUntilShown(bean("readme"));
		assertNotNull(find(frame(), "This example shows the wizardx panels.\nIt runs as user"));
		click(next());
		waitUntilShown(bean("news"));
		JEditorPane html = (JEditorPane)find(frame(), "<html>");
		assertEquals("text/html", html.getContentType());
		assertTrue(html.getDocument().getText(0, html.getDocument().getLength()).indexOf("What is new") >= 0);
		finish();
	}

	@Test
	public void approvalKeepsNextOffUntilApproved() throws Exception {
		start(new String[] { "license" });
		ApprovalPanel license = (ApprovalPanel)bean("license");
		waitUntilShown(license);
		assertFalse(settled().next().isEnabled());
		click((AbstractButton)find(frame(), "I do not accept"));
		assertFalse(settled().next().isEnabled());
		assertEquals(2, license.getSelection());
		click((AbstractButton)find(frame(), "I accept"));
		assertTrue(settled().next().isEnabled());
		finish();
		assertEquals(1, license.getSelection());
	}

	@Test
	public void typedPasswordReachesThePanel() throws Exception {
		start(new String[] { "readme", "password" });
		waitUntilShown(bean("readme"));
		click(next());
		waitUntilShown(bean("password"));
		final JPasswordField field = (JPasswordField)find(frame(), JPasswordField.class);
		for (int i = 0; i < 100 && !field.isFocusOwner(); i++)
			Thread.sleep(20);
		assertTrue("the field takes the typing", field.isFocusOwner());
		EventQueue.invokeAndWait(new Runnable() {
			public void run() {
				field.replaceSelection("s3cret");
			}
		});
		finish();
		assertEquals("s3cret", ((PasswordPanel)bean("password")).getTypedPassword());
	}

	@Test
	public void extendedPanelShowsItsCaption() throws Exception {
		start(new String[] { "extended" });
		waitUntilShown(bean("extended"));
		assertNotNull(find(frame(), "This caption comes from the panel's description."));
		finish();
	}

	@Test
	public void userInputPanelStoresEachValueInItsField() throws Exception {
		start(new String[] { "form" });
		UserInputPanel form = (UserInputPanel)bean("form");
		waitUntilShown(form);
		final JTextComponent user = (JTextComponent)find(frame(), System.getProperty("user.name"));
		final JPasswordField secret = (JPasswordField)find(frame(), JPasswordField.class);
		EventQueue.invokeAndWait(new Runnable() {
			public void run() {
				user.setText("alice");
				secret.setText("pw2");
			}
		});
		final AbstractButton browse = (AbstractButton)find(frame(), "  Browse");
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				browse.doClick();
			}
		});
		final JFileChooser chooser = waitForChooser();
		assertEquals("Select a Directory", chooser.getDialogTitle());
		final File dir = tmp.newFolder("data");
		EventQueue.invokeAndWait(new Runnable() {
			public void run() {
				chooser.setSelectedFile(dir);
				chooser.approveSelection();
			}
		});
		click((AbstractButton)find(frame(), "Manual"));
		click((AbstractButton)find(frame(), "Samples"));
		finish();
		UserInputField[] fields = form.getFields();
		assertEquals("alice", fields[0].getValue());
		assertEquals("pw2", fields[1].getValue());
		assertEquals(dir.getPath(), fields[2].getValue());
		assertFalse(fields[3].isChoiceSelected(0));
		assertTrue(fields[3].isChoiceSelected(1));
		assertTrue(fields[4].isChoiceSelected(0));
		assertTrue(fields[4].isChoiceSelected(1));
	}

	private JFileChooser waitForChooser() throws Exception {
		for (int i = 0; i < 200; i++) {
			Window[] windows = Window.getWindows();
			for (int w = 0; w < windows.length; w++) {
				Component c = windows[w].isShowing() ? find(windows[w], JFileChooser.class) : null;
				if (c != null)
					return (JFileChooser)c;
			}
			Thread.sleep(50);
		}
		fail("no file chooser");
		return null;
	}

	private Container frame() {
		return javax.swing.SwingUtilities.getWindowAncestor(next());
	}

	/**
	 * Lets the event thread run what the panel queued (ApprovalPanel sets Next there).
	 */
	private PanelsWindowTest settled() throws Exception {
		EventQueue.invokeAndWait(new Runnable() {
			public void run() {
			}
		});
		return this;
	}

	private void waitUntilShown(final WizardBean bean) throws Exception {
		final boolean[] shown = { false };
		for (int i = 0; i < 200 && !shown[0]; i++) {
			Thread.sleep(50);
			EventQueue.invokeAndWait(new Runnable() {
				public void run() {
					Component back = ui.getNavigationController().back();
					shown[0] = wizard.getCurrentBean() == bean && back != null && back.isEnabled();
				}
			});
		}
		assertTrue("panel not shown: " + bean, shown[0]);
		settled();
	}

	private static void click(final AbstractButton button) throws Exception {
		EventQueue.invokeAndWait(new Runnable() {
			public void run() {
				button.doClick();
			}
		});
	}

	/**
	 * The first button or text component whose text starts with the given text.
	 */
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

	private static Component find(Container c, Class type) {
		Component[] children = c.getComponents();
		for (int i = 0; i < children.length; i++) {
			Component found = type.isInstance(children[i]) ? children[i] : children[i] instanceof Container ? find((Container)children[i], type) : null;
			if (found != null)
				return found;
		}
		return null;
	}
}
