/*
 * Drives SwingWizardUI from the test thread. The hello installer walks on its own thread, and
 * single panels are shown through Show. Every click and check runs on the event thread through
 * WindowTestSupport. Each test waits for a panel before it clicks.
 */
package com.installshield.wizard;

import static org.junit.Assert.*;

import com.installshield.wizardx.panels.RebootPanel;

import javax.swing.AbstractButton;
import javax.swing.JFrame;

import org.junit.Test;

/**
 * Needs a display (CI runs the build under xvfb-run); skipped without one.
 */
public class SwingWizardTest extends WindowTestSupport {
	@Test
	public void helloInstallerRunsInTheWindow() throws Exception {
		// The wizard goes into the inherited field, so waitUntilShown compares its current bean.
		wizard = load("examples/hello");
		start();
		WizardBean logout = wizard.getWizardTree().findWizardBean("logout");
		RebootPanel reboot = (RebootPanel)wizard.getWizardTree().findWizardBean("reboot");

		waitUntilShown(logout);
		// Next and Back are fetched once and clicked again on later panels, so the controller must
		// keep the same buttons across panels.
		AbstractButton next = (AbstractButton)ui.getNavigationController().next();
		AbstractButton back = (AbstractButton)ui.getNavigationController().back();
		JFrame frame = (JFrame)frame();
		assertEquals("Hello Installer", frame.getTitle());
		assertNotNull(find(frame, "Hello goes to /opt/hello. Log out and back in"));
		click(next);
		waitUntilShown(reboot);
		click((AbstractButton)find(frame, "No, I will restart"));
		assertFalse(reboot.getRebootSelected());
		click(back);
		waitUntilShown(logout);
		click(next);
		waitUntilShown(reboot);
		finish();
		assertFalse(reboot.getRebootSelected());
	}

	@Test
	public void nextDoesNothingWhenThePanelDoesNotOfferIt() throws Exception {
		WizardPanel panel = new WizardPanel();
		// With only PREVIOUS and CANCEL offered, clicking Next must not end showPanel; the Back
		// click then ends it with PREVIOUS.
		panel.setNavigationOptions(WizardPanel.PREVIOUS | WizardPanel.CANCEL);
		Show show = new Show(panel);
		click((AbstractButton)ui.getNavigationController().next());
		click((AbstractButton)ui.getNavigationController().back());
		show.join(10000);
		assertEquals(WizardPanel.PREVIOUS, show.result);
	}

	@Test
	public void nextStaysOnThePanelWhileQueryExitRefuses() throws Exception {
		// The count of queryExit calls: the first call refuses and the second allows the exit.
		final int[] asked = { 0 };
		WizardPanel panel = new WizardPanel() {
			public boolean queryExit(WizardBeanEvent event) {
				return ++asked[0] > 1;
			}
		};
		Show show = new Show(panel);
		AbstractButton next = (AbstractButton)ui.getNavigationController().next();
		click(next);
		// Polls for up to 200 × 50 ms until the first refusal has happened and Next is on again.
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
		/**
		 * A fresh Wizard with no tree is used, only to build the event.
		 */
		private Wizard wizard = new Wizard();
		/**
		 * result is written on this thread and read by the test thread after join.
		 */
		volatile int result = -1;

		Show(WizardPanel panel) throws Exception {
			this.panel = panel;
			ui.initialize(wizard);
			start();
			// waitUntilShown uses the outer wizard field, which is null in these tests, so any
			// panel with Back on counts as shown.
			waitUntilShown((WizardBean)null);
		}

		public void run() {
			result = ui.showPanel(panel, new WizardBeanEvent(wizard));
		}
	}
}
