/*
 * Runs a DirectoryBrowser in a real window on its own daemon thread, waits until it shows, then
 * reads its IconListBox11 rows and drives the list and OK button on the event thread with
 * invokeAndWait.
 */
package com.installshield.wizardx.ui;

import static com.installshield.wizard.WindowTestSupport.find;
import static org.junit.Assert.*;

import com.installshield.wizard.service.file.PureJavaFileServiceImpl;

import java.awt.Button;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.event.ActionEvent;
import java.io.File;

import org.junit.Assume;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Needs a display (CI runs the build under xvfb-run); skipped without one.
 */
public class DirectoryBrowserTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void listsFoldersFirstAndOkReturnsTheFolderEntered() throws Exception {
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
		File root = tmp.getRoot();
		new File(root, "beta").mkdir();
		new File(root, "Alpha/inner").mkdirs();
		new File(root, "Zeta.txt").createNewFile();
		new File(root, "a.txt").createNewFile();
		Frame parent = new Frame();
		final DirectoryBrowser browser = new DirectoryBrowser(parent, "Pick", null, new PureJavaFileServiceImpl(), "Folder:");
		browser.setSelectionType(2);
		browser.setInitialDirectory(root.getPath());
		// The daemon thread leaves the test thread free to drive the window, and a window left
		// open cannot keep the JVM running.
		Thread shown = new Thread() {
			public void run() {
				browser.run();
			}
		};
		shown.setDaemon(true);
		shown.start();
		// Waits at most 100 × 50 ms = 5 s.
		for (int i = 0; i < 100 && !browser.isShowing(); i++)
			Thread.sleep(50);
		final DirectoryBrowser.IconListBox11 list = (DirectoryBrowser.IconListBox11)find(browser, DirectoryBrowser.IconListBox11.class);
		// ".." comes first, then folders, then files, each group ordered without regard to case:
		// Alpha before beta, a.txt before Zeta.txt.
		assertEquals("..|d Alpha|d beta|d a.txt|f Zeta.txt|f ", rows(list));
		EventQueue.invokeAndWait(new Runnable() {
			public void run() {
				// Row 1 is Alpha; update then lists its contents.
				list.select(1);
				browser.update(null, list);
			}
		});
		assertEquals("..|d inner|d ", rows(list));
		final Button ok = (Button)find(browser, Button.class);
		EventQueue.invokeAndWait(new Runnable() {
			public void run() {
				ok.dispatchEvent(new ActionEvent(ok, ActionEvent.ACTION_PERFORMED, ok.getLabel()));
			}
		});
		assertEquals(new File(root, "Alpha").getPath(), browser.dirName());
		parent.dispose();
	}

	/**
	 * Reads rows until getItem throws ArrayIndexOutOfBoundsException past the last one.
	 */
	private static String rows(DirectoryBrowser.IconListBox11 list) {
		StringBuffer s = new StringBuffer();
		try {
			for (int i = 0; ; i++)
				s.append(list.getItem(i)).append(list.isDirectory(i) ? "|d " : "|f ");
		}
		catch (ArrayIndexOutOfBoundsException end) {
		}
		return s.toString();
	}
}
