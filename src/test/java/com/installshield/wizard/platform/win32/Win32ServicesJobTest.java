package com.installshield.wizard.platform.win32;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.installshield.archive.ArchiveURLStreamHandler;
import com.installshield.qjml.QJML;
import com.installshield.wizard.WizardBuilder;
import com.installshield.wizard.service.DefaultWizardServices;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.ServicesDefinition;
import com.installshield.wizard.service.WizardServices;
import com.installshield.wizard.service.system.PureJavaSystemUtilServiceImpl;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The Windows registry and system util services on the stand-in (win32.stub.dir set to a temp
 * folder). The system util service does its work as the installer exits, so those jobs run an
 * installer (src/test/resources/win32, or examples/winenv built) in a JVM of their own.
 */
public class Win32ServicesJobTest {
	private static final String ENV = "SYSTEM\\CurrentControlSet\\Control\\Session Manager\\Environment";

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@After
	public void standInOff() {
		System.clearProperty("win32.stub.dir");
	}

	private File installer() throws Exception {
		return new File(getClass().getResource("/win32/wizard.inf").toURI()).getParentFile();
	}

	/**
	 * The test installer's services, joined as WizardLoader joins them.
	 */
	private WizardServices services(boolean standIn) throws Exception {
		if (standIn)
			System.setProperty("win32.stub.dir", tmp.getRoot().getPath());
		ArchiveURLStreamHandler.registerHandlers();
		String home = installer().getPath();
		ServicesDefinition def = (ServicesDefinition)QJML.read(new File(home, "services.xml").toURI().toURL(), ServicesDefinition.class);
		return new DefaultWizardServices("resources", home, home, new File(home).getParent(), "", def);
	}

	private Win32RegistryService registry() throws Exception {
		return (Win32RegistryService)services(true).getService("win32RegistryService");
	}

	/**
	 * Runs the test installer silently on the stand-in with the -W assignments given.
	 */
	private void runInstaller(String[] assignments) throws Exception {
		run(new String[] { "-Djava.library.path=" + System.getProperty("java.library.path"), "-cp",
				installer() + File.pathSeparator + System.getProperty("java.class.path") }, assignments);
	}

	/**
	 * Runs an installer silently on the stand-in (the user's home and temp folder in tmp, and
	 * SERVER_OLD set in its environment) with the JVM options (and class path) and -W assignments
	 * given.
	 */
	private void run(String[] options, String[] assignments) throws Exception {
		List cmd = new ArrayList(Arrays.asList(new String[] { new File(System.getProperty("java.home"), "bin/java").getPath(),
				"-Dwin32.stub.dir=" + tmp.getRoot(), "-Duser.home=" + tmp.getRoot(), "-Djava.io.tmpdir=" + tmp.getRoot() }));
		cmd.addAll(Arrays.asList(options));
		cmd.add("run");
		cmd.add("-silent");
		for (int i = 0; i < assignments.length; i++) {
			cmd.add("-W");
			cmd.add(assignments[i]);
		}
		ProcessBuilder builder = new ProcessBuilder(cmd).inheritIO();
		builder.environment().put("SERVER_OLD", "/opt/oldserver/bin:/usr/bin");
		assertEquals(0, builder.start().waitFor());
	}

	private List lines(String name) throws Exception {
		return Files.readAllLines(new File(tmp.getRoot(), name).toPath());
	}

	@Test
	public void registryKeysAndValuesOfEachTypeRoundTripThenGo() throws Exception {
		Win32RegistryService reg = registry();
		assertEquals(Win32RegistryServiceImpl.class, reg.getClass());
		String key = "SOFTWARE\\Acme\\App";
		reg.createKey(4, "SOFTWARE\\Acme", "App");
		reg.setStringValue(4, key, "Path", true, "%PATH%;C:\\app");
		reg.setStringValue(4, key, "Plain", false, "%PATH%");
		reg.set32BitValue(4, key, "Count", -7);
		reg.setMultiStringValue(4, key, "List", new String[] { "a", "b c" });
		reg.setBinaryValue(4, key, "Blob", new byte[] { 0, 1, (byte)0xff });
		reg.createKey(4, key, "Sub");
		assertEquals("%PATH%;C:\\app", reg.getStringValue(4, key, "Path", false));
		assertEquals(System.getenv("PATH") + ";C:\\app", reg.getStringValue(4, key, "Path", true));
		assertEquals("%PATH%", reg.getStringValue(4, key, "Plain", true));
		assertEquals(-7, reg.get32BitValue(4, key, "Count"));
		assertArrayEquals(new String[] { "a", "b c" }, reg.getMultiStringValue(4, key, "List"));
		assertArrayEquals(new byte[] { 0, 1, (byte)0xff }, reg.getBinaryValue(4, key, "Blob"));
		assertArrayEquals(new String[] { "Sub" }, reg.getSubkeyNames(4, key));
		assertArrayEquals(new String[] { "Blob", "Count", "List", "Path", "Plain" }, reg.getKeyValueNames(4, key));

		reg.deleteValue(4, key, "Count", true);
		assertFalse(reg.valueExists(4, key, "Count"));
		try {
			reg.get32BitValue(4, key, "Count");
			fail("a deleted value was read");
		}
		catch (ServiceException e) {
		}
		try {
			reg.deleteKey(4, "SOFTWARE\\Acme", "App", false);
			fail("a key with a subkey was deleted without recursion");
		}
		catch (ServiceException e) {
			assertTrue(reg.keyExists(4, key));
		}
		reg.deleteKey(4, key, "Sub", false);
		reg.deleteKey(4, "SOFTWARE\\Acme", "App", true);
		assertFalse(reg.keyExists(4, key));
	}

	@Test
	public void withoutTheStandInThePureJavaServicesServe() throws Exception {
		WizardServices services = services(false);
		assertEquals(PureJavaSystemUtilServiceImpl.class, services.getService("systemUtilService").getClass());
		try {
			services.getService("win32RegistryService");
			fail("the Windows registry served on a machine that is not Windows");
		}
		catch (ServiceException e) {
			assertEquals(302, e.getErrorCode());
		}
	}

	@Test
	public void onNTTheSystemEnvironmentIsTheMachinesRegistryKey() throws Exception {
		Win32RegistryService reg = registry();
		reg.setStringValue(4, ENV, "SYB_PATH", false, "C:\\old");
		reg.setStringValue(4, ENV, "SYB_GONE", false, "1");
		runInstaller(new String[] { "env.name=SYB_PATH", "env.value=%SYBASE%\\bin", "env.delete=SYB_GONE" });
		assertEquals("%SYBASE%\\bin;C:\\old", reg.getStringValue(4, ENV, "SYB_PATH", false));
		assertEquals(2, reg.getValueType(4, ENV, "SYB_PATH"));
		assertFalse(reg.valueExists(4, ENV, "SYB_GONE"));
	}

	/**
	 * examples/winenv built, with nothing but the stand-in setting: an EnvironmentVariableUpdate
	 * replaces SERVER_HOME at system level, a SybaseEnvironmentVariableUpdate prepends to
	 * SERVER_PATH and a WindowUnsetEnvironmentVariable takes its value out of SERVER_OLD, whose
	 * uninstall does nothing.
	 */
	@Test
	public void aBuiltInstallerChangesTheSystemVariablesAndItsUninstallPutsThemBack() throws Exception {
		Win32RegistryService reg = registry();
		reg.setStringValue(4, ENV, "SERVER_HOME", false, "/old/server");
		reg.setStringValue(4, ENV, "SERVER_PATH", false, "/usr/local/bin");
		File out = tmp.newFolder("out");
		assertEquals(0, new WizardBuilder().build(new File("examples/winenv"), out));
		String[] setup = { "-cp", new File(out, "disk1/" + WizardBuilder.ARCHIVE).getPath() };
		String location = new File(tmp.getRoot(), "server").getPath();
		run(setup, new String[0]);
		assertEquals(location, reg.getStringValue(4, ENV, "SERVER_HOME", false));
		assertEquals(location + "/bin:/usr/local/bin", reg.getStringValue(4, ENV, "SERVER_PATH", false));
		assertEquals("/usr/bin", reg.getStringValue(4, ENV, "SERVER_OLD", false));
		run(setup, new String[] { "install.uninstall=true" });
		assertEquals("/old/server", reg.getStringValue(4, ENV, "SERVER_HOME", false));
		assertEquals("/usr/local/bin", reg.getStringValue(4, ENV, "SERVER_PATH", false));
		assertEquals("/usr/bin", reg.getStringValue(4, ENV, "SERVER_OLD", false));
	}

	@Test
	public void on9xAutoexecGetsTheSetLinesAndARebootIsRequired() throws Exception {
		FileWriter out = new FileWriter(tmp.newFile("os"));
		out.write("9x\n");
		out.close();
		out = new FileWriter(new File(tmp.newFolder("boot"), "autoexec.bat"));
		out.write("@ECHO OFF\r\nSET SYB_PATH=C:\\old\r\nset SYB_GONE=1\r\nSET KEEP=1\r\n");
		out.close();
		runInstaller(new String[] { "env.name=SYB_PATH", "env.value=C:\\new", "env.delete=SYB_GONE" });
		assertEquals(Arrays.asList(new String[] { "@ECHO OFF", "SET KEEP=1", "SET SYB_PATH=C:\\new;C:\\old" }), lines("boot/autoexec.bat"));
		assertTrue(lines("cleanup.log").get(0).toString().startsWith("reboot=true "));
	}

	@Test
	public void filesGivenForDeletionAfterExitAreHandedToTheNativeCleanup() throws Exception {
		File file = tmp.newFile("setup.log");
		File dir = tmp.newFolder("app", "lib");
		new File(dir, "a.jar").createNewFile();
		runInstaller(new String[] { "del.file=" + file, "del.dir=" + dir.getParentFile() });
		assertFalse(file.exists());
		assertFalse(dir.getParentFile().exists());
		List log = lines("cleanup.log");
		assertTrue(log.get(0).toString().startsWith("reboot=false util=" + tmp.getRoot() + "/"));
		assertTrue(log.get(1).toString().startsWith("file " + file + " "));
		assertTrue(log.get(2).toString().startsWith("dir " + dir.getParentFile() + " "));
	}
}
