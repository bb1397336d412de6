package com.installshield.wizard;

import static org.junit.Assert.*;

import com.installshield.wizard.swing.SwingWizardUI;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.After;
import org.junit.Assume;
import org.junit.Before;

/**
 * What the tests of the window share: they need a display (CI runs the build under xvfb-run) and
 * are skipped without one; the wizard walks on a thread of its own; they wait on the event thread
 * for what the window shows, find it by its text and click it. load is for every test of an
 * example installer.
 */
public abstract class WindowTestSupport {
	SwingWizardUI ui = new SwingWizardUI();
	Wizard wizard;
	int[] code = { -1 };
	Thread walk;

	@Before
	public void needsDisplay() {
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
	}

	@After
	public void close() {
		ui.shutdown();
	}

	/**
	 * The installer of the folder or jar.
	 */
	static Wizard load(String installer) throws Exception {
		ClassLoader loader = new URLClassLoader(new URL[] { new File(installer).toURI().toURL() }, null);
		return WizardLoader.loadWizard(loader, new WizardInf(loader.getResourceAsStream("wizard.inf")));
	}

	/**
	 * Starts wizard in the window on walk; its exit code goes into code.
	 */
	void start() {
		wizard.setUI(ui);
		walk = walk(wizard, code);
	}

	static Thread walk(final Wizard wizard, final int[] code) {
		Thread walk = new Thread() {
			public void run() {
				code[0] = wizard.start();
			}
		};
		walk.setDaemon(true);
		walk.start();
		return walk;
	}

	/**
	 * Next on the last panel; the wizard ends with 0.
	 */
	void finish() throws Exception {
		click(next());
		walk.join(10000);
		assertEquals(0, code[0]);
	}

	AbstractButton next() {
		return (AbstractButton)ui.getNavigationController().next();
	}

	Container frame() {
		return SwingUtilities.getWindowAncestor(next());
	}

	void waitUntilShown(String id) throws Exception {
		waitUntilShown(id, null);
	}

	/**
	 * Waits until the bean is the one shown and the window holds the text (with none, until Next is
	 * on).
	 */
	void waitUntilShown(final String id, final String text) throws Exception {
		assertTrue("panel not shown: " + id, eventually(new Check() {
			public boolean holds() {
				return wizard.getCurrentBean() == wizard.getWizardTree().findWizardBean(id) && (text == null ? next().isEnabled() : find(frame(), text) != null);
			}
		}));
	}

	/**
	 * Waits until the bean is the one shown (with no wizard, any panel) and Back is on.
	 */
	void waitUntilShown(final WizardBean bean) throws Exception {
		assertTrue("panel not shown: " + bean, eventually(new Check() {
			public boolean holds() {
				Component back = ui.getNavigationController().back();
				return (wizard == null || wizard.getCurrentBean() == bean) && back != null && back.isEnabled();
			}
		}));
	}

	interface Check {
		boolean holds();
	}

	/**
	 * Looks on the event thread, so a panel is seen only once the window shows it whole, until the
	 * check holds (for 10 seconds at most); whether it did.
	 */
	static boolean eventually(final Check check) throws Exception {
		final boolean[] holds = { false };
		for (int i = 0; i < 200 && !holds[0]; i++) {
			Thread.sleep(50);
			EventQueue.invokeAndWait(new Runnable() {
				public void run() {
					holds[0] = check.holds();
				}
			});
		}
		return holds[0];
	}

	static void click(final AbstractButton button) throws Exception {
		EventQueue.invokeAndWait(new Runnable() {
			public void run() {
				button.doClick();
			}
		});
	}

	/**
	 * Waits for the message dialog, closes it and returns its text.
	 */
	static String closeMessage() throws Exception {
		for (int i = 0; i < 200; i++) {
			Window[] windows = Window.getWindows();
			for (int w = 0; w < windows.length; w++) {
				if (windows[w] instanceof JDialog && windows[w].isShowing()) {
					final JDialog dialog = (JDialog)windows[w];
					String message = String.valueOf(((JOptionPane)dialog.getContentPane().getComponent(0)).getMessage());
					EventQueue.invokeAndWait(new Runnable() {
						public void run() {
							dialog.setVisible(false);
						}
					});
					return message;
				}
			}
			Thread.sleep(50);
		}
		fail("no message");
		return null;
	}

	/**
	 * The first button, label or text component whose text starts with the given text.
	 */
	static Component find(Container c, String text) {
		Component[] children = c.getComponents();
		for (int i = 0; i < children.length; i++) {
			String t = children[i] instanceof AbstractButton ? ((AbstractButton)children[i]).getText()
				: children[i] instanceof JLabel ? ((JLabel)children[i]).getText()
				: children[i] instanceof JTextComponent ? ((JTextComponent)children[i]).getText() : null;
			if (t != null && t.startsWith(text))
				return children[i];
			Component found = children[i] instanceof Container ? find((Container)children[i], text) : null;
			if (found != null)
				return found;
		}
		return null;
	}

	public static Component find(Container c, Class type) {
		Component[] children = c.getComponents();
		for (int i = 0; i < children.length; i++) {
			Component found = type.isInstance(children[i]) ? children[i] : children[i] instanceof Container ? find((Container)children[i], type) : null;
			if (found != null)
				return found;
		}
		return null;
	}
}
