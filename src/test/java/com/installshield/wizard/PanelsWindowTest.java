package com.installshield.wizard;

import static org.junit.Assert.*;

import com.installshield.wizardx.panels.ApprovalPanel;
import com.installshield.wizardx.panels.PasswordPanel;
import com.installshield.wizardx.panels.UserInputField;
import com.installshield.wizardx.panels.UserInputPanel;

import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Window;
import java.io.File;
import java.util.Enumeration;

import javax.swing.AbstractButton;
import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JPasswordField;
import javax.swing.text.JTextComponent;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The panels of examples/panels in the window, each shown on its own. Needs a display (CI runs
 * the build under xvfb-run); skipped without one.
 */
public class PanelsWindowTest extends WindowTestSupport {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Starts the example with only these panels active.
	 */
	private void start(String[] ids) throws Exception {
		wizard = load("examples/panels");
		WizardTree tree = wizard.getWizardTree();
		// Only the root's direct children are switched; beans nested deeper keep their own active
		// flag.
		for (Enumeration e = tree.children(tree.getRoot()); e.hasMoreElements();) {
			WizardBean bean = (WizardBean)e.nextElement();
			bean.setActive(java.util.Arrays.asList(ids).contains(bean.getBeanId()));
		}
		start();
	}

	private WizardBean bean(String id) {
		return wizard.getWizardTree().findWizardBean(id);
	}

	@Test
	public void textPanelsShowPlainTextAndHtml() throws Exception {
		start(new String[] { "readme", "news" });
		waitUntilShown(bean("readme"));
		assertNotNull(find(frame(), "This example shows the wizardx panels.\nIt runs as user"));
		click(next());
		waitUntilShown(bean("news"));
		// The pane is found by its HTML source, while its document text, without tags, must still
		// contain the heading.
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
		// settled() runs first, so the check sees Next after any update the panel queued.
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
		// Waits up to about 2 s for the field to take focus by itself; the replaceSelection below
		// then acts like typing.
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
		// The user field is found by its default text, the current user name.
		final JTextComponent user = (JTextComponent)find(frame(), System.getProperty("user.name"));
		final JPasswordField secret = (JPasswordField)find(frame(), JPasswordField.class);
		EventQueue.invokeAndWait(new Runnable() {
			public void run() {
				user.setText("alice");
				secret.setText("pw2");
			}
		});
		// The label is matched exactly, two leading spaces included.
		final AbstractButton browse = (AbstractButton)find(frame(), "  Browse");
		// invokeLater, not invokeAndWait: the chooser dialog is modal, so the click does not
		// return until the dialog closes.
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

	/**
	 * Polls every showing window for a file chooser, up to 200 times 50 ms apart, and fails the
	 * test if none appears within about 10 s.
	 */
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

	/**
	 * Lets the event thread run what the panel queued (ApprovalPanel sets Next there).
	 */
	private PanelsWindowTest settled() throws Exception {
		// An empty task: invokeAndWait returns only after every event queued before it has run.
		EventQueue.invokeAndWait(new Runnable() {
			public void run() {
			}
		});
		return this;
	}

	/**
	 * Every wait for a panel in this class also drains the event queue afterwards.
	 */
	void waitUntilShown(WizardBean bean) throws Exception {
		super.waitUntilShown(bean);
		settled();
	}
}
