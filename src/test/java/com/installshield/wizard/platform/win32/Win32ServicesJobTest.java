package com.installshield.wizard.platform.win32;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.installshield.archive.ArchiveURLStreamHandler;
import com.installshield.qjml.QJML;
import com.installshield.wizard.WizardBuilder;
import com.installshield.wizard.platform.win32.win32service.WindowsServiceCreateAction;
import com.installshield.wizard.platform.win32.win32service.WindowsServiceDeleteAction;
import com.installshield.wizard.service.DefaultWizardServices;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.ServicesDefinition;
import com.installshield.wizard.service.WizardServices;
import com.installshield.wizard.service.system.PureJavaSystemUtilServiceImpl;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.jar.JarFile;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The Windows registry, system util and win32 services on the stand-in (win32.stub.dir set to a
 * temp folder). The system util service does its work as the installer exits, so those jobs run an
 * installer (src/test/resources/win32, or examples/winenv built) in a JVM of their own; so do the
 * Windows service and self-registering beans and the uninstaller launcher (examples/winsvc built).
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
	 * The -cp option of the installer folder built into tmp.
	 */
	private String[] built(File folder) throws Exception {
		File out = tmp.newFolder();
		assertEquals(0, new WizardBuilder().build(folder, out));
		return new String[] { "-cp", new File(out, "disk1/" + WizardBuilder.ARCHIVE).getPath() };
	}

	/**
	 * Runs an installer silently on the stand-in (the user's home and temp folder in tmp, and
	 * SERVER_OLD set in its environment) with the JVM options (and class path) and -W assignments
	 * given; its standard error is added to err.log in tmp.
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
		ProcessBuilder builder = new ProcessBuilder(cmd).inheritIO().redirectError(ProcessBuilder.Redirect.appendTo(new File(tmp.getRoot(), "err.log")));
		builder.environment().put("SERVER_OLD", "/opt/oldserver/bin:/usr/bin");
		assertEquals(0, builder.start().waitFor());
	}

	private List lines(String name) throws Exception {
		return Files.readAllLines(new File(tmp.getRoot(), name).toPath());
	}

	private String err() throws Exception {
		return lines("err.log").toString();
	}

	/**
	 * The stand-in's file of the Windows service, or null when the service is not installed.
	 */
	private Properties service(String name) throws Exception {
		File file = new File(tmp.getRoot(), "services/" + name + ".properties");
		if (!file.exists())
			return null;
		Properties p = new Properties();
		p.load(new FileInputStream(file));
		return p;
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
		String[] setup = built(new File("examples/winenv"));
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

	/**
	 * examples/winsvc built: a WindowsService bean makes the service and starts it; as it is
	 * removed on uninstall, the uninstall deletes it.
	 */
	@Test
	public void aBuiltInstallerMakesAndStartsItsServiceAndItsUninstallDeletesIt() throws Exception {
		String[] setup = built(new File("examples/winsvc"));
		run(setup, new String[0]);
		Properties p = service("ExampleServer");
		String location = new File(tmp.getRoot(), "server").getPath();
		assertEquals(location + "/bin/server.exe", p.getProperty("binaryPathName"));
		assertEquals("Server (example)", p.getProperty("displayName"));
		assertEquals("Serves the example from " + location + ".", p.getProperty("description"));
		assertEquals("1,1,0", p.getProperty("failureActions"));
		assertEquals("4100", p.getProperty("startArgument.1"));
		assertEquals("true", p.getProperty("running"));
		run(setup, new String[] { "install.uninstall=true" });
		assertEquals(null, service("ExampleServer"));
	}

	/**
	 * examples/winsvc built: its Win32SelfRegisteringFiles2 copies and registers its libraries;
	 * the uninstall unregisters them while they are there (a missing one would be warned about).
	 */
	@Test
	public void aBuiltInstallerRegistersItsLibrariesAndItsUninstallUnregistersThemBeforeDeleting() throws Exception {
		String[] setup = built(new File("examples/winsvc"));
		run(setup, new String[0]);
		File bin = new File(tmp.getRoot(), "server/bin");
		assertEquals(Arrays.asList(new String[] { bin + "/client.dll", bin + "/server.dll" }), lines("dlls"));
		assertArrayEquals(Files.readAllBytes(new File("examples/winsvc/files/bin/server.dll").toPath()), Files.readAllBytes(new File(bin, "server.dll").toPath()));
		run(setup, new String[] { "install.uninstall=true" });
		assertEquals(0, lines("dlls").size());
		assertFalse(bin.exists());
		assertFalse(err(), err().indexOf("wrn") >= 0);
	}

	/**
	 * examples/winsvc built: where a library is there already with a version resource (the
	 * example's have none), its WindowsFilesExtra tells the installed one is the newer, which is
	 * kept (and not registered again).
	 */
	@Test
	public void aBuiltInstallerKeepsALibraryThatIsThereAlreadyInANewerVersion() throws Exception {
		String[] setup = built(new File("examples/winsvc"));
		File bin = new File(tmp.getRoot(), "server/bin");
		bin.mkdirs();
		byte[] newer = Files.readAllBytes(new File(pe("client.dll", 0x20003, 0)).toPath());
		Files.write(new File(bin, "client.dll").toPath(), newer);
		run(setup, new String[0]);
		assertArrayEquals(newer, Files.readAllBytes(new File(bin, "client.dll").toPath()));
		assertEquals(Arrays.asList(new String[] { bin + "/server.dll" }), lines("dlls"));
	}

	/**
	 * examples/winsvc built: its Win32LauncherExtra (console) puts both launcher programs, and the
	 * install makes the uninstaller launcher from the console one. Started from the console (the
	 * stand-in setting passed on in JAVA_TOOL_OPTIONS), it runs the uninstaller, which removes the
	 * product.
	 */
	@Test
	public void theUninstallerLauncherMadeFromTheConsoleLauncherStartsTheUninstaller() throws Exception {
		String[] setup = built(new File("examples/winsvc"));
		JarFile jar = new JarFile(setup[1]);
		assertNotNull(jar.getEntry("resources/" + Win32Utils.getWin32LauncherResource()));
		assertNotNull(jar.getEntry("resources/" + Win32Utils.getWin32ConsoleLauncherResource()));
		jar.close();
		run(setup, new String[0]);
		assertTrue(lines("server/_uninst/uninstall.exe").get(1).toString().startsWith("# Stand-in for the Windows console launcher"));
		Files.write(tmp.newFile("in").toPath(), "1\n1\n".getBytes());
		ProcessBuilder builder = new ProcessBuilder(new File(tmp.getRoot(), "server/_uninst/uninstall.exe").getPath(), "-console")
				.redirectInput(new File(tmp.getRoot(), "in")).redirectErrorStream(true).redirectOutput(tmp.newFile("out"));
		builder.environment().put("JAVA_TOOL_OPTIONS", "-Dwin32.stub.dir=" + tmp.getRoot() + " -Duser.home=" + tmp.getRoot() + " -Djava.io.tmpdir=" + tmp.getRoot());
		assertEquals(0, builder.start().waitFor());
		String out = lines("out").toString();
		assertTrue(out, out.indexOf("Server in " + new File(tmp.getRoot(), "server") + " is to be removed.") >= 0);
		assertTrue(out, out.indexOf("Server has been removed.") >= 0);
		assertEquals(null, service("ExampleServer"));
	}

	/**
	 * The test installer's create action (svc) and delete action (unsvc), each on its own; one
	 * that cannot do its work logs it and the installer goes on.
	 */
	@Test
	public void theWizardActionsCreateAndDeleteTheServiceAndOnlyLogWhatTheyCannotDo() throws Exception {
		String[] setup = built(installer());
		run(setup, new String[] { "svc.active=true" });
		assertEquals(new File(tmp.getRoot(), "agent.exe").getPath(), service("Agent").getProperty("binaryPathName"));
		assertEquals("true", service("Agent").getProperty("running"));
		run(setup, new String[] { "svc.active=true" });
		assertTrue(err(), err().indexOf("err: " + WindowsServiceCreateAction.class.getName() + ": " + ServiceException.class.getName() + ": the Windows service Agent exists already") >= 0);
		run(setup, new String[] { "unsvc.active=true" });
		assertEquals(null, service("Agent"));
		run(setup, new String[] { "unsvc.active=true" });
		assertTrue(err(), err().indexOf("wrn: " + WindowsServiceDeleteAction.class.getName() + ": " + ServiceException.class.getName() + ": no Windows service Agent is installed") >= 0);
	}

	@Test
	public void aServiceWithoutAProgramCancelsTheBuild() throws Exception {
		File dir = tmp.newFolder("noprogram");
		String[] names = { "wizard.inf", "wizard.xml", "services.xml", "wizardTree.xml" };
		for (int i = 0; i < names.length; i++) {
			String s = new String(Files.readAllBytes(new File(installer(), names[i]).toPath()));
			Files.write(new File(dir, names[i]).toPath(), s.replace("$J(user.home)/agent.exe", " ").getBytes());
		}
		assertEquals(1, new WizardBuilder().build(dir, tmp.newFolder("out")));
	}

	/**
	 * A small PE file whose one resource is a version resource with that file version.
	 */
	private String pe(String name, int ms, int ls) throws Exception {
		ByteBuffer b = ByteBuffer.allocate(0x300).order(ByteOrder.LITTLE_ENDIAN);
		b.putShort(0, (short)0x5a4d).putInt(0x3c, 0x40).putInt(0x40, 0x4550);
		// one section, a PE32 optional header of 0xe0 bytes with 16 directories, resources at 0x1000
		b.putShort(0x46, (short)1).putShort(0x54, (short)0xe0).putShort(0x58, (short)0x10b).putInt(0x58 + 92, 16).putInt(0x58 + 112, 0x1000);
		// the section: size, address, raw size, raw offset
		b.putInt(0x138 + 8, 0x100).putInt(0x138 + 12, 0x1000).putInt(0x138 + 16, 0x100).putInt(0x138 + 20, 0x200);
		// type 16 -> name 1 -> language 0x409 -> the data at 0x1058
		b.putShort(0x200 + 14, (short)1).putInt(0x200 + 16, 16).putInt(0x200 + 20, 0x80000018);
		b.putShort(0x218 + 14, (short)1).putInt(0x218 + 16, 1).putInt(0x218 + 20, 0x80000030);
		b.putShort(0x230 + 14, (short)1).putInt(0x230 + 16, 0x409).putInt(0x230 + 20, 0x48);
		b.putInt(0x248, 0x1058).putInt(0x24c, 92);
		b.putShort(0x258, (short)92).putShort(0x25a, (short)52);
		for (int i = 0; i < 15; i++)
			b.putChar(0x25e + 2 * i, "VS_VERSION_INFO".charAt(i));
		b.putInt(0x258 + 40, 0xfeef04bd).putInt(0x258 + 48, ms).putInt(0x258 + 52, ls);
		File file = new File(tmp.getRoot(), name);
		Files.write(file.toPath(), b.array());
		return file.getPath();
	}

	/**
	 * Versions 1.10.0.0, 1.2.3.10 and 1.2.3.9 (each part a number, the major ones first), and a
	 * file without a version resource.
	 */
	@Test
	public void theFilesExtraTellsTheNewerOfTwoFilesByTheirVersionResourcesAndRefusesWithoutAny() throws Exception {
		WizardServices services = services(true);
		WindowsFilesExtra extra = new WindowsFilesExtra();
		String a = pe("a.dll", 0x1000a, 0), b = pe("b.dll", 0x10002, 0x3000a), c = pe("c.dll", 0x10002, 0x30009);
		assertEquals(-1, extra.compareFileVersions(b, a, services));
		assertEquals(1, extra.compareFileVersions(b, c, services));
		assertEquals(0, extra.compareFileVersions(c, c, services));
		String plain = tmp.newFile("plain.dll").getPath();
		assertEquals(-1, extra.compareFileVersions(plain, c, services));
		try {
			extra.compareFileVersions(plain, plain, services);
			fail("two files without version information were compared");
		}
		catch (ServiceException e) {
			assertEquals(314, e.getErrorCode());
		}
	}
}
