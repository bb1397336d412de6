/*
 * Runs examples/config on the console with scripted input or silently with no UI, checking prompts
 * and their defaults, validation messages, the summary and the .rs files written into
 * installLocation. The static helpers host, firstFree, load, read and runConsole are
 * package-visible and build the expected names, find free ports, load the example and collect
 * console output. Other tests run examples/exec to reach the reboot panel, or start a child JVM to
 * write the options template.
 */
package com.installshield.wizard;

import static org.junit.Assert.*;

import com.installshield.util.TTYDisplay;
import com.installshield.wizard.console.ConsoleWizardUI;
import com.installshield.wizardx.panels.RebootPanel;
import com.sybase.ismp.ase.SybatchRebootPanel;
import com.sybase.ismp.ase.wizardbean.ConfigASEPanel;
import com.sybase.ismp.ase.wizardbean.ConfigBackupPanel;
import com.sybase.ismp.ase.wizardbean.ConfigMonitorPanel;
import com.sybase.ismp.ase.wizardbean.ConfigMonitorPanelConsoleImpl;
import com.sybase.ismp.ase.wizardbean.ConfigServerInputPanel;
import com.sybase.ismp.ase.wizardbean.ExecCommandWithProgress;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * examples/config on the console and silent: the server choice, the custom choice, the backup
 * panel, the summary and the resource files.
 */
public class ConfigConsoleTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * The letters and digits of the host name before its first dot, upper-cased.
	 */
	static String host() throws Exception {
		String name = InetAddress.getLocalHost().getHostName();
		// For example, "ci-box.local" becomes "ci-box" and then "CIBOX".
		return (name.indexOf('.') >= 0 ? name.substring(0, name.indexOf('.')) : name).replaceAll("[^A-Za-z0-9]", "").toUpperCase();
	}

	static int firstFree(int port) throws Exception {
		// Tries ports upward from the one given, binding each on localhost and closing it at once;
		// an IOException means the port is taken. There is no upper bound, and the port is only
		// known free at the moment of the check.
		for (;; port++) {
			try {
				new ServerSocket(port, 1, InetAddress.getByName("localhost")).close();
				return port;
			}
			catch (IOException e) {
			}
		}
	}

	static Wizard load(String[] args) throws Exception {
		Wizard wizard = WindowTestSupport.load("examples/config");
		wizard.setCommandLineArgs(args);
		return wizard;
	}

	static String read(File file) throws Exception {
		return new String(Files.readAllBytes(file.toPath()));
	}

	static String runConsole(Wizard wizard, String input) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		wizard.setUI(new ConsoleWizardUI(new TTYDisplay(new ByteArrayInputStream(input.getBytes()), new PrintStream(out, true))));
		assertEquals(0, wizard.start());
		return out.toString();
	}

	@Test(timeout = 60000)
	public void backupPanelShowsDefaultsRefusesBadValuesAndTheAcceptedOnesAreSummedUpAndWritten() throws Exception {
		File dir = tmp.getRoot();
		// Port 0 lets the system pick a free port, and the socket stays open so that the panel
		// sees that port as in use.
		ServerSocket busy = new ServerSocket(0, 1, InetAddress.getByName("localhost"));
		int free = firstFree(5001);
		String name = host() + "_BS";
		// text.active=false hides the Text server choice, and the -W option gives a certificate
		// password for the summary to mask and for ws.rs to hold.
		Wizard wizard = load(new String[] { "-P", "installLocation=" + dir, "-P", "text.active=false", "-W", "wsPanel.certificatePassword=secret" });
		// The backup answers come in rounds: 9BS is refused as a name, then BK1 with the held port
		// is refused because the port is in use, and then the free port is taken.
		String text = runConsole(wizard, "\n\n" + "2\n\n\n" + "9BS\n\n\n\n" + "BK1\n" + busy.getLocalPort() + "\n\n\n" + "\n" + free + "\n\n\n" + "\n");
		// The held port is released only after the run.
		busy.close();

		assertTrue(text, text.indexOf("[X]  5  -  Job scheduler") >= 0);
		assertTrue(text, text.indexOf("Text server") < 0);
		assertTrue(text, text.indexOf("Backup server name [" + name + "]") >= 0);
		assertTrue(text, text.indexOf("Port number [" + free + "]") >= 0);
		// The default error log path is built from the install folder and the name typed, 9BS.
		assertTrue(text, text.indexOf("Error log [" + new File(dir, "ASE-12_5/install/9BS.log") + "]") >= 0);
		assertTrue(text, text.indexOf("Backup server name: \"9BS\" is not a valid name.") >= 0);
		assertTrue(text, text.indexOf("Port " + busy.getLocalPort() + " is already in use.") >= 0);
		// The monitor server was not chosen, so its panel is never shown.
		assertTrue(text, text.indexOf("Settings of the new monitor server.") < 0);

		ConfigBackupPanel backup = (ConfigBackupPanel)wizard.getWizardTree().findWizardBean("backup");
		assertEquals("BK1", backup.getServerName());
		assertEquals(String.valueOf(free), backup.getPortNumber());
		String summary = text.substring(text.indexOf("The new servers are configured with these settings."));
		// The six-letter password is shown as six asterisks, and its text must not appear anywhere
		// in the summary.
		assertTrue(summary, summary.matches("(?s).*Backup server name +BK1\n.*Certificate password +\\*{6}\n.*"));
		assertTrue(summary, summary.indexOf("secret") < 0);

		// bsrv.rs begins with the release directory, the server name and the port, in that order.
		assertTrue(read(new File(dir, "bsrv.rs")).startsWith("release_directory: " + dir + "\nserver_name: BK1\nport: " + free + "\n"));
		assertTrue(read(new File(dir, "ws.rs")).indexOf("certificate_password: secret\n") >= 0);
		assertTrue(read(new File(dir, "ase.rs")).indexOf("server_name: " + host() + "\n") >= 0);
		// With the text server inactive, no file is written for it.
		assertFalse(new File(dir, "txtsvr.rs").exists());
	}

	@Test(timeout = 60000)
	public void aServerListedInTheInterfacesFileHoldsItsNameAndPort() throws Exception {
		File dir = tmp.getRoot();
		int listed = firstFree(5001);
		String name = host() + "_BS";
		FileWriter interfaces = new FileWriter(new File(dir, "interfaces"));
		// The interfaces file in the install folder lists the default backup name with the port
		// listed, so both count as taken.
		interfaces.write("# servers\n" + name + "\n\tquery tcp ether localhost " + listed + "\n");
		interfaces.close();
		Wizard wizard = load(new String[] { "-P", "installLocation=" + dir });
		int next = firstFree(listed + 1);
		String text = runConsole(wizard, "\n\n" + "2\n\n\n" + name + "\n\n\n\n" + "BK2\n" + listed + "\n\n\n" + "\n" + next + "\n\n\n" + "\n");
		// Because the default name is already listed, the offered name gets "1" appended.
		assertTrue(text, text.indexOf("Backup server name [" + name + "1]") >= 0);
		assertTrue(text, text.indexOf("Port number [" + next + "]") >= 0);
		assertTrue(text, text.indexOf("Backup server name: a server named \"" + name + "\" already exists.") >= 0);
		assertTrue(text, text.indexOf("Port " + listed + " is already in use.") >= 0);
		assertEquals("BK2", ((ConfigBackupPanel)wizard.getWizardTree().findWizardBean("backup")).getServerName());
	}

	@Test(timeout = 60000)
	public void jobSchedulerOffersTheLeastSizeForASizeThatIsNotANumber() throws Exception {
		// 60MB is not a number and the database size is empty; both prompts are expected to offer
		// the least size, 50.
		Wizard wizard = load(new String[] { "-P", "installLocation=" + tmp.getRoot(), "-W", "jsPanel.managementDeviceSize=60MB", "-W", "jsPanel.managementDatabaseSize=" });
		String text = runConsole(wizard, "\n\n" + "5\n0\n\n" + "\n\n\n\n\n\n" + "\n");
		assertTrue(text, text.indexOf("Management device size (MB) [50]    Management database size (MB) [50]") >= 0);
	}

	/**
	 * A monitor panel that holds no port number offers its default port on the console.
	 */
	@Test(timeout = 60000)
	public void monitorConsoleOffersTheDefaultPortWhenThePanelHoldsNone() throws Exception {
		Wizard wizard = load(new String[0]);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		wizard.setUI(new ConsoleWizardUI(new TTYDisplay(new ByteArrayInputStream("\n\n\n".getBytes()), new PrintStream(out, true))));
		ConfigMonitorPanel monitor = (ConfigMonitorPanel)wizard.getWizardTree().findWizardBean("monitor");
		// Clearing the port makes the console view fall back to its default.
		monitor.setPortNumber("");
		ConfigMonitorPanelConsoleImpl view = new ConfigMonitorPanelConsoleImpl();
		view.setPanel(monitor);
		// The view is driven directly with a null event, without wizard.start.
		view.consoleInteraction((WizardBeanEvent)null);
		assertTrue(out.toString(), out.toString().indexOf("Port number [5002]") >= 0);
		assertEquals("5002", monitor.getPortNumber());
	}

	/**
	 * Silent, the summary sets the defaults when it is entered and again when it runs: each server
	 * keeps the port it was given first.
	 */
	@Test(timeout = 60000)
	public void silentRunKeepsEachServersFirstPort() throws Exception {
		File dir = tmp.getRoot();
		// No UI is set, so the run is silent and the -W options choose the servers.
		Wizard wizard = load(new String[] { "-P", "installLocation=" + dir, "-W", "servers.configureAse=true", "-W", "servers.configureBackup=true" });
		assertEquals(0, wizard.start());
		// The expected ports are worked out again after the run: the database server gets the
		// first free port from 5000 and the backup server the first from 5001.
		assertTrue(read(new File(dir, "ase.rs")).indexOf("\nport: " + firstFree(5000) + "\n") >= 0);
		assertTrue(read(new File(dir, "bsrv.rs")).indexOf("\nport: " + firstFree(5001) + "\n") >= 0);
		assertFalse(new File(dir, "msrv.rs").exists());
	}

	@Test(timeout = 60000)
	public void aPortTakenFromTheNextServersDefaultIsNotProposedToItAgain() throws Exception {
		File dir = tmp.getRoot();
		FileWriter interfaces = new FileWriter(new File(dir, "interfaces"));
		// OTHER takes 5001 in the interfaces file, so the backup server's default moves to another
		// port, which must not then be given to the monitor server as well.
		interfaces.write("OTHER\n\tquery tcp ether localhost 5001\n");
		interfaces.close();
		Wizard wizard = load(new String[] { "-P", "installLocation=" + dir, "-W", "servers.configureAse=true", "-W", "servers.configureBackup=true", "-W", "servers.configureMonitor=true" });
		assertEquals(0, wizard.start());
		// Line index 2 is the port line, since the file starts with release_directory and
		// server_name.
		String backup = read(new File(dir, "bsrv.rs")).split("\n")[2];
		assertFalse(backup, read(new File(dir, "msrv.rs")).split("\n")[2].equals(backup));
	}

	/**
	 * examples/exec's command stands for the database server's configuration; the reboot panel
	 * after it names the new server's services only when the command returned 0.
	 */
	@Test(timeout = 60000)
	public void rebootPanelListsTheNewServicesOnlyWhenTheCommandSucceeded() throws Exception {
		// With exit code 0 the text lists services named after the server PROD, ending in _PROD
		// and _PROD_XP.
		String text = rebootText("0");
		assertTrue(text, text.startsWith("These services were created for the new servers:\n\n\t") && text.indexOf("_PROD\n\t") > 0 && text.indexOf("_PROD_XP\n") > 0);
		// With exit code 3 the text starts with $W(configASE.returnValue) left unresolved.
		assertTrue(rebootText("3").startsWith("The configuration command returned $W(configASE.returnValue)."));
	}

	private String rebootText(String exitCode) throws Exception {
		Wizard wizard = WindowTestSupport.load("examples/exec");
		WizardTree tree = wizard.getWizardTree();
		((ExecCommandWithProgress)tree.findWizardBean("configASE")).setArguments(new String[] { "examples/exec/configure.sh", exitCode });
		ConfigServerInputPanel ask = new ConfigServerInputPanel();
		ask.setBeanId("askConfig");
		ask.setConfigureAse(true);
		ConfigASEPanel ase = new ConfigASEPanel();
		ase.setBeanId("configASEPanel");
		ase.setServerName("PROD");
		SybatchRebootPanel reboot = new SybatchRebootPanel();
		reboot.setText(((RebootPanel)tree.findWizardBean("reboot")).getText());
		WizardBean[] added = { ask, ase, reboot };
		// Only the added reboot panel is active; ask and ase hold the settings it reads but are
		// not shown.
		for (int i = 0; i < added.length; i++) {
			added[i].setActive(added[i] == reboot);
			tree.add((WizardSequence)tree.getRoot(), added[i]);
		}
		// The example's own reboot panel is turned off, so that only the copy runs.
		tree.findWizardBean("reboot").setActive(false);
		assertEquals(0, wizard.start());
		// The text is read after the run.
		return reboot.getText();
	}

	@Test
	public void optionsTemplateHasEachPanelsLines() throws Exception {
		File template = new File(tmp.getRoot(), "options.txt");
		String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
		// The test's own class path is passed on, so the child JVM sees the same classes.
		Process p = new ProcessBuilder(java, "-cp", "examples/config" + File.pathSeparator + System.getProperty("java.class.path"), "run", "-options-template", template.getPath()).start();
		assertEquals(0, p.waitFor());
		String text = read(template);
		// Lines starting with "###" are options written commented out, and the others are written
		// active.
		String[] lines = { "-W servers.configureAse=true", "### -W servers.configureBackup=true", "### -W servers.configureTextServer=true",
			"-W custom.customConfigureAse=false", "### -W custom.customConfigureJobScheduler=false",
			"-W backup.serverName=", "### -W backup.portNumber=5000", "-W monitor.serverName=", "### -W monitor.errorLog=",
			"-W jsPanel.agentName=", "### -W jsPanel.managementDatabaseSize=50", "### -W textPanel.textMaximumSession=100",
			"-W asePanel.serverName=", "### -W asePanel.systemDatabaseSize=10", "-W xpPanel.serverName=", "### -W xpPanel.errorLog=",
			"-W wsPanel.producerHttpPortNumber=8181", "### -W wsPanel.consumerLogFile=" };
		// Prefixing "\n" checks that each line starts at the beginning of a line and is not just
		// part of another one.
		for (int i = 0; i < lines.length; i++)
			assertTrue(lines[i] + " in\n" + text, text.indexOf("\n" + lines[i]) >= 0);
	}
}
