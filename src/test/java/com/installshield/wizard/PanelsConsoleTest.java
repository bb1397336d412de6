/*
 * Runs the panels example on the console twice. The first run is a separate JVM in which declining
 * the terms ends the process with code 1. The second runs in process, where accepting lets the
 * walk finish, with the typed password and the extended panel's caption reaching the panels.
 */
package com.installshield.wizard;

import static org.junit.Assert.*;

import com.installshield.util.TTYDisplay;
import com.installshield.wizard.console.ConsoleWizardUI;
import com.installshield.wizardx.panels.ApprovalPanel;
import com.installshield.wizardx.panels.PasswordPanel;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.PrintStream;

import org.junit.Test;

/**
 * examples/panels on the console: plain and HTML text, the terms, a password and an extended
 * panel's caption.
 */
public class PanelsConsoleTest {

	@Test
	public void notAcceptingTheTermsStopsTheWizard() throws Exception {
		// The java launcher of the running JVM, so the child process uses the same runtime.
		String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
		// run is the main class, found on a classpath of the example folder and target/classes;
		// -console selects the text UI.
		Process p = new ProcessBuilder(java, "-cp", "examples/panels" + File.pathSeparator + "target/classes", "run", "-console").start();
		// Two Enter presses pass the two text panels, 2 declines the terms, and closing stdin ends
		// the input.
		p.getOutputStream().write("\n\n2\n".getBytes());
		p.getOutputStream().close();
		ByteArrayOutputStream shown = new ByteArrayOutputStream();
		InputStream in = p.getInputStream();
		// Reads stdout to its end before waitFor; stderr is not read.
		for (int c = in.read(); c >= 0; c = in.read())
			shown.write(c);
		assertEquals(1, p.waitFor());
		String text = shown.toString();
		assertTrue(text, text.indexOf("This example shows the wizardx panels.\nIt runs as user") >= 0);
		assertTrue(text, text.indexOf("What is new\n\nThis text is HTML:\n- the window renders it\n") >= 0);
		// No < anywhere in the output shows the HTML was shown as text, not printed raw.
		assertTrue(text, text.indexOf("<") < 0);
		assertTrue(text, text.indexOf("The terms were not accepted") >= 0);
		// The output ends with the terms panel's prompt, which offers no Next.
		assertTrue(text, text.endsWith("1 Previous, 2 Cancel, 3 Redisplay [1] \n"));
	}

	@Test
	public void acceptingGoesOnAndThePasswordAndCaptionReachThePanels() throws Exception {
		Wizard wizard = WindowTestSupport.load("examples/panels");
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Enter for each text panel, 1 to accept, Enter, s3cret as the password, then Enter for
		// every remaining prompt.
		wizard.setUI(new ConsoleWizardUI(new TTYDisplay(new ByteArrayInputStream("\n\n1\n\ns3cret\n\n\n\n".getBytes()), new PrintStream(out, true))));
		assertEquals(0, wizard.start());
		assertEquals(1, ((ApprovalPanel)wizard.getWizardTree().findWizardBean("license")).getSelection());
		assertEquals("s3cret", ((PasswordPanel)wizard.getWizardTree().findWizardBean("password")).getTypedPassword());
		assertTrue(out.toString(), out.toString().indexOf("Password: \n1 Next") >= 0);
		assertTrue(out.toString(), out.toString().indexOf("This caption comes from the panel's description.") >= 0);
	}
}
