/*
 * Runs the built console installer in child JVMs and checks what it prints and leaves under
 * location(). The tests cover host name checking, the start script and its removal by the
 * uninstaller, a second install reading the first from the registry, removal of an older release,
 * a stop while a console process is listed, and English during the product actions. Each test
 * answers the console panels with the lines it feeds to standard input. location() lies in the
 * per-test temporary folder, which is also the child's home.
 */
package com.installshield.product.service.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.installshield.product.Product;
import com.installshield.product.ProductTree;
import com.installshield.product.SoftwareObject;
import com.installshield.product.SoftwareObjectKey;
import com.installshield.product.SoftwareVersion;
import com.installshield.qjml.QJML;
import com.tivoli.tbsm.common.TMBuildID;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The example installer examples/tbsm (the console's wizard beans), built, run on the console as a
 * user runs it: in a JVM of its own, with the user's home (where the registry file goes) in a temp
 * folder. Its console program is the example's script, which runs a second here.
 */
public class ConsoleInstallerJobTest extends InstallerTestSupport {
	private static final String WEB = "com.installshield.product.wizardbeans.WEB_Strings";
	private static final String STOPPED = "The install stops: the console is running";

	/**
	 * Extra JVM options that java() puts ahead of the classpath. Only the locale test sets them,
	 * and JUnit 4 makes a new instance for each test, so the value does not carry over to other
	 * tests.
	 */
	private String[] vm = new String[0];

	@BeforeClass
	public static void build() throws Exception {
		// Built once for the class. Each test gets a fresh tmp, so its location and registry start
		// empty.
		setup = build("examples/tbsm", built.getRoot());
	}

	private File location() {
		return new File(tmp.getRoot(), "console");
	}

	private int run(String input, String... args) throws Exception {
		return java(input, setup, args);
	}

	/**
	 * Starts run from the jar on the console with the input; the exit code, with what it printed
	 * in output.
	 */
	private int java(String input, File jar, String... args) throws Exception {
		// JVM options must precede -cp and the main class run. jvm() adds java and the user.home
		// option ahead of all of them.
		List cmd = new ArrayList(Arrays.asList(vm));
		cmd.addAll(Arrays.asList(new String[] { "-cp", jar.getPath(), "run", "-console" }));
		cmd.addAll(Arrays.asList(args));
		ProcessBuilder pb = jvm((String[])cmd.toArray(new String[0]));
		pb.environment().put("CONSOLE_SECONDS", "1");
		return exec(input, pb);
	}

	private String read(String name) throws Exception {
		// Decoded in the default charset. The read throws when the file is absent, so asserting
		// its content also asserts that it exists.
		return new String(Files.readAllBytes(new File(location(), name).toPath()));
	}

	/**
	 * A script at the location that notes its path and arguments in uninstallers.log.
	 */
	private void script(String name, String body) throws Exception {
		File file = new File(location(), name);
		file.getParentFile().mkdirs();
		FileWriter w = new FileWriter(file);
		w.write("#!/bin/sh\n" + body + "\n");
		w.close();
		file.setExecutable(true);
	}

	private void notes(String name) throws Exception {
		// $0 is the script's own path and $* its arguments, so each call appends a line such as
		// <location>/_uninst/uninstallLinux -silent, the form the tests compare against.
		script(name, "echo \"$0 $*\" >> " + new File(location(), "uninstallers.log"));
	}

	private boolean consoleListed() throws Exception {
		// Reads all of ps's output and looks for the console script's name in it.
		Process ps = new ProcessBuilder("ps", "-a").start();
		return readUntil(ps.getInputStream(), null).indexOf("TBSMCons") >= 0;
	}

	@Test
	public void theHostNameIsCheckedAndGoesIntoTheStartScriptWhichTheUninstallRemoves() throws Exception {
		// The first host answer ends in the reserved .invalid domain and cannot resolve, so the
		// installer reports it and takes localhost on the second try.
		assertEquals(output, 0, run("no-such-host.invalid\n1\nlocalhost\n1\n1\n1\n0\n1\n", "-P", "bean13.installLocation=" + location()));
		assertTrue(output, output.indexOf("The host name cannot be found.") >= 0);
		assertTrue(output, output.indexOf(ResourceBundle.getBundle(WEB, Locale.ENGLISH).getString("TITLE")) >= 0);
		Matcher needs = Pattern.compile("Console needs about (\\d+) bytes").matcher(output);
		assertTrue(output, needs.find() && Long.parseLong(needs.group(1)) > 30000000L);
		assertEquals("\"" + location() + "/TBSMConsole\" -host localhost\n", read("TBSMConsole.sh"));
		assertTrue(new File(location(), "TBSMConsole.sh").canExecute());
		// Lines in order: the version 2.1.1, the build id, the location, the host and no. The next
		// test expects yes on the fifth line (index 4) after an upgrade.
		assertEquals("2.1.1\n" + new TMBuildID().getBuildID() + "\n" + location() + "\nlocalhost\nno\n", read("install.properties"));
		assertFalse(new File(location(), "console.log").exists());
		assertEquals(output, 0, java("1\n", new File(location(), "_uninst/uninstall.jar")));
		assertFalse(new File(location(), "TBSMConsole.sh").exists());
	}

	@Test
	public void aSecondInstallFindsTheFirstInTheRegistryAndReadsBackItsValues() throws Exception {
		assertEquals(output, 0, run("localhost\n1\n1\n0\n1\n", "-P", "bean13.installLocation=" + location()));
		notes("_itbsmUninst/uninstall");
		// an upgrade from 2.1.1 keeps the host it saved and asks for none
		assertEquals(output, 0, run("1\n1\n0\n1\n"));
		assertTrue(output, output.indexOf(" [localhost] ") < 0);
		assertEquals("yes", read("install.properties").split("\n")[4]);
		String run = location() + "/_itbsmUninst/uninstall -silent\n";
		assertEquals(run + run, read("uninstallers.log"));
		// The console is read after a half-second wait, since its log line may come after the
		// installer has exited.
		Thread.sleep(500);
		assertEquals("started \n", read("console.log"));
	}

	@Test
	public void anOldReleaseInTheRegistryIsUninstalledAndTakenOut() throws Exception {
		// Registers a version 1.5 product at location() with status installed, writing
		// vpd.properties under the temp home, the file that registry() reads back.
		Product old = new Product();
		SoftwareObjectKey key = new SoftwareObjectKey();
		key.setUID("e4b34904b4672bcfc7f9fb779d8dcbce");
		SoftwareVersion version = new SoftwareVersion();
		version.setMajor("1");
		version.setMinor("5");
		key.setVersion(version);
		old.setKey(key);
		old.setInstallLocation(location().getPath());
		old.setInstallStatus(SoftwareObject.STATUS_INSTALLED);
		QJML.write(new ProductTree[] { new ProductTree(old) }, ProductTree[].class, new File(tmp.getRoot(), "vpd.properties").getPath());
		String[] uninstallers = { "uninstallLinux", "uninstallSolX86", "uninstallAIXPower", "uninstallSolSparc" };
		for (int i = 0; i < uninstallers.length; i++)
			notes("_uninst/" + uninstallers[i]);
		Files.write(new File(location(), "install.properties").toPath(), ("1.5\n" + location() + "\nold-host\nno\n").getBytes());

		// No location is passed here; the start script still lands at location(), which the run
		// takes from the earlier release.
		assertEquals(output, 0, run("localhost\n1\n1\n0\n1\n"));
		assertTrue(output, output.indexOf(" [old-host] ") >= 0);
		assertEquals("\"" + location() + "/TBSMConsole\" -host localhost\n", read("TBSMConsole.sh"));
		String[] ran = read("uninstallers.log").split("\n");
		for (int i = 0; i < uninstallers.length; i++)
			assertEquals(location() + "/_uninst/" + uninstallers[i] + " -silent", ran[i]);
		assertTrue(read("install.properties").startsWith("2.1.1\n"));
		ProductTree[] registry = registry(tmp.getRoot());
		assertEquals(1, registry.length);
		assertEquals("ITBSMConsoleProduct", ((SoftwareObject)registry[0].getRoot()).getKey().getUID());
	}

	@Test
	public void theInstallStopsWhenAskedToBeSilentOrWhileAConsoleRunsAndGoesOnOnceItEnds() throws Exception {
		assertEquals(output, 0, run("", "-P", "bean13.installLocation=" + location(), "-W", "setTbsmVersion.tbsmInstallType=silent"));
		assertTrue(output, output.indexOf(STOPPED) >= 0);
		// The console script writes its process id to console.pid and sleeps in a loop until it is
		// killed.
		script("TBSMConsole", "echo $$ > " + new File(location(), "console.pid") + "\nwhile :; do sleep 1; done");
		// ps -a lists processes on a terminal: the console runs on one of script's
		Assume.assumeTrue(new File("/usr/bin/script").canExecute());
		Process terminal = new ProcessBuilder("script", "-qfec", location() + "/TBSMConsole; :", "/dev/null").start();
		try {
			// Polls at most 100 times at 100 ms, about ten seconds, for the console to appear in
			// ps. If it never does, the next line skips the test instead of failing it.
			for (int i = 0; i < 100 && !consoleListed(); i++)
				Thread.sleep(100);
			Assume.assumeTrue(consoleListed());
			assertEquals(output, 0, run("", "-P", "bean13.installLocation=" + location()));
			assertTrue(output, output.indexOf(STOPPED) >= 0);
			assertFalse(new File(location(), "install.properties").exists());
		}
		finally {
			// Runs even when an assert fails, so neither the looping script nor the terminal
			// process outlives the test.
			new ProcessBuilder("kill", read("console.pid").trim()).start().waitFor();
			terminal.destroy();
		}
		for (int i = 0; i < 100 && consoleListed(); i++)
			Thread.sleep(100);
		assertEquals(output, 0, run("localhost\n1\n1\n1\n0\n1\n", "-P", "bean13.installLocation=" + location()));
		assertFalse(output, output.indexOf(STOPPED) >= 0);
		assertTrue(new File(location(), "install.properties").exists());
	}

	/**
	 * Under a Japanese locale the product actions run in English between ProductSetLocaleEnglish
	 * and ProductResetLocale (the install log gets the English title); the last panel shows the
	 * Japanese one. The output is compared as it is read back, in the default charset.
	 */
	@Test
	public void theInstallRunsInEnglishAndTheLocaleComesBackAfterIt() throws Exception {
		vm = new String[] { "-Duser.language=ja", "-Duser.country=JP", "-Dfile.encoding=UTF-8", "-Dsun.stdout.encoding=UTF-8", "-Dstdout.encoding=UTF-8" };
		assertEquals(output, 0, run("localhost\n1\n1\n1\n0\n1\n", "-P", "bean13.installLocation=" + location()));
		assertEquals(ResourceBundle.getBundle(WEB, Locale.ENGLISH).getString("TITLE") + "\n", read("log/install.log"));
		String japanese = ResourceBundle.getBundle(WEB, Locale.JAPANESE).getString("TITLE");
		// Encoded as UTF-8 bytes and then decoded with this JVM's default charset, the same way
		// exec decoded the child's output.
		assertTrue(output, output.indexOf(new String(japanese.getBytes("UTF-8"))) >= 0);
	}
}
