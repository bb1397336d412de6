/*
 * Drives the config example's window from the servers panel through the custom and backup panels
 * to the summary, then finishes the run. It checks that the backup panel fills in defaults and
 * refuses a bad name, a busy port and a non-numeric port with a message. It then checks that the
 * accepted values reach the bean, the summary tables and the written response file. A second test
 * shows the text panel refusing a non-numeric session count. Each test loads the wizard into the
 * inherited field before start, and waits for a panel by its id before touching its fields.
 */
package com.installshield.wizard;

import static org.junit.Assert.*;

import com.sybase.ismp.ase.wizardbean.ConfigBackupPanel;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * examples/config in the window. Needs a display (CI runs the build under xvfb-run); skipped
 * without one.
 */
public class ConfigWindowTest extends WindowTestSupport {
	/**
	 * A fresh root for each test, so the installLocation, the derived log paths and the written
	 * bsrv.rs do not carry over between tests.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void backupPanelShowsDefaultsRefusesBadValuesAndTheSummaryShowsTheAcceptedOnes() throws Exception {
		File dir = tmp.getRoot();
		// Port 0 lets the system pick a port, and binding it on localhost keeps it taken for the
		// whole test, which gives the panel's busy-port check a port it must refuse.
		ServerSocket busy = new ServerSocket(0, 1, InetAddress.getByName("localhost"));
		// The expected default port, as computed by ConfigConsoleTest.firstFree starting from
		// 5001; the panel's default must agree with it.
		int free = ConfigConsoleTest.firstFree(5001);
		String name = ConfigConsoleTest.host() + "_BS";
		// -P puts installLocation under the temporary root and turns the text bean off, which is
		// why the servers panel below lists no Text server. -W gives the keystore password that
		// the summary must mask.
		wizard = ConfigConsoleTest.load(new String[] { "-P", "installLocation=" + dir, "-P", "text.active=false", "-W", "wsPanel.keystorePassword=secret" });
		start();

		waitUntilShown("servers");
		assertNotNull(find(frame(), "Job scheduler"));
		assertNull(find(frame(), "Text server"));
		click(next());
		waitUntilShown("custom");
		click((AbstractButton)find(frame(), "Backup server settings"));
		click(next());
		waitUntilShown("backup");
		final JTextField serverName = field("Backup server name");
		JTextField port = field("Port number");
		JTextField log = field("Error log");
		assertEquals(name, serverName.getText());
		assertEquals(String.valueOf(free), port.getText());
		// The default error log is the server name plus .log, in the install folder under
		// installLocation.
		assertEquals(new File(dir, "ASE-12_5/install/" + name + ".log").getPath(), log.getText());

		// A name that starts with a digit is refused, and after the message the backup panel must
		// still be showing.
		serverName.setText("9BS");
		assertTrue(nextRefusedWith().startsWith("Backup server name: \"9BS\" is not a valid name."));
		serverName.setText("BK1");
		// setText does not fire focus listeners, so focusLost is sent by hand on the event thread;
		// the panel then rebuilds the log path from the new name, as it would when the user leaves
		// the field.
		EventQueue.invokeAndWait(new Runnable() {
			public void run() {
				FocusListener[] listeners = serverName.getFocusListeners();
				for (int i = 0; i < listeners.length; i++)
					listeners[i].focusLost(new FocusEvent(serverName, FocusEvent.FOCUS_LOST));
			}
		});
		assertEquals(new File(dir, "ASE-12_5/install/BK1.log").getPath(), log.getText());
		// The port held by the socket opened above must be reported as in use.
		port.setText(String.valueOf(busy.getLocalPort()));
		assertEquals("Port " + busy.getLocalPort() + " is already in use.", nextRefusedWith());
		// A letter o in place of a zero; the message shown is the text of the failed integer
		// parse.
		port.setText("50o1");
		assertEquals("For input string: \"50o1\"", nextRefusedWith());
		port.setText(String.valueOf(free));
		click(next());
		waitUntilShown("summary");
		// After the refusals the bean holds only the last accepted values.
		ConfigBackupPanel backup = (ConfigBackupPanel)wizard.getWizardTree().findWizardBean("backup");
		assertEquals("BK1", backup.getServerName());
		assertEquals(String.valueOf(free), backup.getPortNumber());
		assertEquals(new File(dir, "ASE-12_5/install/BK1.log").getPath(), backup.getErrorLog());
		assertEquals("BK1", cell("Backup server name"));
		// The password given with -W appears masked in the summary.
		assertEquals("******", cell("Keystore password"));

		finish();
		// The response file written at finish holds the accepted name and port on consecutive
		// lines.
		assertTrue(ConfigConsoleTest.read(new File(dir, "bsrv.rs")).indexOf("server_name: BK1\nport: " + free + "\n") >= 0);
		busy.close();
	}

	@Test
	public void textPanelRefusesSessionsThatAreNotANumber() throws Exception {
		wizard = ConfigConsoleTest.load(new String[] { "-P", "installLocation=" + tmp.getRoot() });
		start();
		waitUntilShown("servers");
		click(next());
		waitUntilShown("custom");
		click((AbstractButton)find(frame(), "Text server settings"));
		click(next());
		waitUntilShown("textPanel");
		field("Minimum sessions").setText("ten");
		click(next());
		assertEquals("For input string: \"ten\"", closeMessage());
		waitUntilShown("textPanel");
	}

	/**
	 * Presses Next, closes the message the panel shows and returns its text once Next is back.
	 */
	private String nextRefusedWith() throws Exception {
		click(next());
		String message = closeMessage();
		waitUntilShown("backup");
		return message;
	}

	/**
	 * The field the label of that text is for.
	 */
	private JTextField field(String label) {
		return (JTextField)((JLabel)find(frame(), label)).getLabelFor();
	}

	/**
	 * The value beside the label in the summary's tables.
	 */
	private String cell(String label) {
		return cell(frame(), label);
	}

	/**
	 * Searches the component tree depth first for a JTable whose column 0 equals the label and
	 * returns column 1 of the first such row. It returns null if no table has the label.
	 */
	private static String cell(Container c, String label) {
		Component[] children = c.getComponents();
		for (int i = 0; i < children.length; i++) {
			if (children[i] instanceof JTable) {
				JTable t = (JTable)children[i];
				for (int row = 0; row < t.getRowCount(); row++)
					if (label.equals(t.getValueAt(row, 0)))
						return (String)t.getValueAt(row, 1);
			}
			// A JTable is itself a Container, so its children are searched too. The first non-null
			// result from any subtree wins.
			String found = children[i] instanceof Container ? cell((Container)children[i], label) : null;
			if (found != null)
				return found;
		}
		return null;
	}
}
