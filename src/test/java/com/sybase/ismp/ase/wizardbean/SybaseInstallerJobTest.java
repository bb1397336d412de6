/*
 * Builds examples/sybase once into the setup jar and runs it in separate JVMs through
 * InstallerTestSupport's jvm and exec. Each test then checks the exit code, the printed output
 * (output), the files in the install folder and the product registry. run gives every process a
 * SYBASE variable naming "proposed" under the temporary root, and the destination panel offers
 * that as its default. install() is the plain silent run into "loc" with the third-party licence
 * waived, and extra arguments are added after it. The tests cover the console destination checks,
 * setup types, silent failures, patches, the -v flag and the uninstaller.
 */
package com.sybase.ismp.ase.wizardbean;

import static org.junit.Assert.*;

import com.installshield.product.SoftwareObject;
import com.installshield.product.service.product.InstallerTestSupport;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * examples/sybase, built, run as a user runs it: each run in a JVM of its own with the user's home
 * in a temp folder, SYBASE naming a folder there.
 */
public class SybaseInstallerJobTest extends InstallerTestSupport {
	@BeforeClass
	public static void build() throws Exception {
		// Built once for the class; every test reuses the jar held in setup.
		setup = build("examples/sybase", built.getRoot());
	}

	private File file(String name) {
		// All test paths lie under the temporary root that the support class provides.
		return new File(tmp.getRoot(), name);
	}

	/**
	 * Runs the jar's run with the arguments and input; the exit code, with what it printed (both
	 * streams) in output.
	 */
	private int run(File jar, String input, String... args) throws Exception {
		// The jar is put on the class path and run is the class started, followed by the
		// installer's own arguments.
		List cmd = new ArrayList(Arrays.asList(new String[] { "-cp", jar.getPath(), "run" }));
		cmd.addAll(Arrays.asList(args));
		ProcessBuilder pb = jvm((String[])cmd.toArray(new String[0]));
		// The destination panel offers this folder, as the "Destination folder [...]" assertions
		// show.
		pb.environment().put("SYBASE", file("proposed").getPath());
		// exec feeds input to standard input and returns the exit code, leaving both output
		// streams in output.
		return exec(input, pb);
	}

	private int install(String... args) throws Exception {
		// Extra arguments follow these, and a later -P installLocation, as used for "guided",
		// takes effect in place of loc.
		List all = new ArrayList(Arrays.asList(new String[] { "-silent", "-P", "installLocation=" + file("loc"), "-W", "thirdParty.doNotInstallThirdPartySource=true" }));
		all.addAll(Arrays.asList(args));
		return run(setup, "", (String[])all.toArray(new String[0]));
	}

	@Test
	public void consoleDestinationChecksTheFolderAndTheTypicalSetupAsksForTheLicence() throws Exception {
		// The unset variable leaves the location empty, and the blank answer does too. The panel
		// asks for a folder and the run exits with 1.
		assertEquals(output, 1, run(setup, "  \n\n", "-console", "-P", "installLocation=$E(NO_SUCH_VARIABLE)"));
		assertTrue(output, output.indexOf("[1] \n\n   Enter the folder to install into.\n") >= 0);
		file("full").mkdir();
		file("full/data.txt").createNewFile();
		// the setup type is cleared once, and the panel asks again
		String input = file("a b") + "\n\n" + file("full") + "\n\n\n" + file("loc") + "\n\n1\n" + "1\n\n\n" + "\n\n" + "2\n\n" + "\n";
		// The answers, in order: a folder with a space in it, which is refused; full, which draws
		// the not-empty question; loc, which draws the create question; then the setup type and
		// licence answers.
		assertEquals(output, 0, run(setup, input, "-console"));
		assertTrue(output, output.indexOf("Choose one of the setup types.") >= 0);
		assertTrue(output, output.indexOf("Destination folder [" + file("proposed") + "]") >= 0);
		assertTrue(output, output.indexOf("The folder " + file("a b") + " has a space in its path.") >= 0);
		assertTrue(output, output.indexOf("The folder is not empty; files in it may be replaced. Install into it anyway?") >= 0);
		assertTrue(output, output.indexOf("The folder does not exist. Create it?") >= 0);
		assertTrue(output, output.indexOf("These products of other vendors are not chosen") >= 0);
		// The summary lists the properties the panels set, including the licence waiver chosen on
		// the console.
		assertTrue(output, output.indexOf("Example Server:\n  destination.release = " + file("loc") + "\n  setupType.selectedSetupTypeId = typical\n"
			+ "  thirdParty.doNotInstallThirdPartySource = true\n") >= 0);
		// The typical setup installs neither the guide nor server.cfg.
		assertFalse(output, output.indexOf("The guide is in") >= 0);
		assertTrue(file("loc/README.txt").exists());
		assertFalse(file("loc/guide.txt").exists());
		assertFalse(file("loc/server.cfg").exists());
		assertEquals(file("loc").getPath(), ((SoftwareObject)registry(file("loc"))[0].getRoot()).getInstallLocation());
		// The registry file goes into the install folder (see the uninstaller test), not into the
		// home at the temporary root.
		assertFalse(file("vpd.properties").exists());
	}

	@Test
	public void theFullSetupShowsItsStepsCopiesTheConfigurationAndSkipsTheLicence() throws Exception {
		// The answer 2 picks the full setup, which has no licence panel, so fewer answers follow.
		String input = file("loc") + "\n\n1\n" + "2\n\n\n" + "\n" + "\n" + "\n";
		assertEquals(output, 0, run(setup, input, "-console"));
		assertTrue(output, output.indexOf("The full setup also writes server.cfg from the sample.") >= 0);
		assertFalse(output, output.indexOf("These products of other vendors") >= 0);
		assertTrue(output, output.indexOf("The guide is in " + file("loc/guide.txt") + ".") >= 0);
		// server.cfg is written from the sample's content.
		assertEquals("# copy to server.cfg and edit\nport=4100\n", new String(java.nio.file.Files.readAllBytes(file("loc/server.cfg").toPath())));
		assertTrue(file("loc/sources/NOTICE.txt").exists());
	}

	@Test
	public void silentRunsStopOnABadLocationAndOnTheLicenceUnlessItIsWaived() throws Exception {
		file("afile").createNewFile();
		// afile is a plain file, so afile/sub cannot be made. The run exits with 255 and
		// SetupLogWizardAction logs the panel's ServiceException.
		assertEquals(255, run(setup, "", "-silent", "-P", "installLocation=" + file("afile/sub")));
		assertTrue(output, output.indexOf("The folder " + file("afile/sub") + " cannot be written to.") >= 0);
		assertTrue(output, output.indexOf("err: " + SetupLogWizardAction.class.getName() + ": " + SybaseDestinationPanel.class.getName()
			+ ": com.installshield.wizard.service.ServiceException: ") >= 0);
		// No log4j warnings may leak into the output.
		assertFalse(output, output.indexOf("log4j:") >= 0);
		assertEquals(255, run(setup, "", "-silent", "-P", "installLocation=$E(NO_SUCH_VARIABLE)"));
		assertTrue(output, output.indexOf("Enter the folder to install into.") >= 0);

		// Without the waiver the silent run exits with 1 and creates nothing at loc.
		assertEquals(1, run(setup, "", "-silent", "-P", "installLocation=" + file("loc")));
		assertTrue(output, output.indexOf("To install without them, give -W thirdParty.doNotInstallThirdPartySource=true.") >= 0);
		assertFalse(file("loc").exists());
		assertEquals(output, 0, install());
		assertTrue(file("loc/README.txt").exists());
	}

	@Test
	public void aPatchGoesOnOnlyOverAHighEnoughRegisteredVersionAndTakesWhatIsRegistered() throws Exception {
		assertEquals(output, 0, install());
		// Reinstalling over the registered version only touches Server, with no Guide or
		// third-party step.
		assertEquals(output, 0, install("-W", "patch.active=true", "-W", "setupType.active=false"));
		assertTrue(output, output.indexOf("Reinstalling Server\n") >= 0 && output.indexOf("Guide") < 0 && output.indexOf("Third-party") < 0);
		// The message names 16.0.1, where the default check names 15.0.1, so the installed version
		// is not high enough.
		assertEquals(255, install("-W", "patch.active=true", "-W", "restrict.majorVersion=16"));
		assertTrue(output, output.indexOf("Example Server 16.0.1 or a later version must be installed in " + file("loc") + " for this update.") >= 0);
		// The first folder has no registered product and is refused; the run goes back and takes
		// loc.
		assertEquals(output, 0, run(setup, file("other") + "\n\n1\n" + file("loc") + "\n\n1\n" + "\n\n2\n\n\n", "-console", "-W", "patch.active=true"));
		// Only the output after that refusal is checked, so the assertions prove what happened
		// after going back.
		String back = output.substring(output.indexOf("Example Server 15.0.1 or a later version must be installed in " + file("other")));
		assertTrue(output, back.indexOf("Destination folder [" + file("other") + "]") >= 0);
		// the folder chosen after going back is the one checked
		assertTrue(output, back.indexOf("Reinstalling Server\n") >= 0);
		// back from the licence panel to a folder with fewer components: the first folder's guide is not taken along
		assertEquals(output, 0, install("-P", "installLocation=" + file("guided"), "-W", "setupType.active=false", "-P", "sources.active=false"));
		// The answers pick guided, move ahead to the licence panel, go back, and then pick loc.
		assertEquals(output, 0, run(setup, file("guided") + "\n\n1\n2\n2\n" + file("loc") + "\n\n1\n2\n1\n\n\n\n", "-console", "-W", "patch.active=true", "-W", "setupType.active=false"));
		assertFalse(output, file("loc/guide.txt").exists());
	}

	@Test
	public void minusVPrintsTheVersion() throws Exception {
		// -v needs no window
		assertEquals(output, 0, exec("", jvm("-Djava.awt.headless=true", "-cp", setup.getPath(), "run", "-v")));
		// The exact version banner, with nothing else printed.
		assertEquals("\nExample Server Installer 15.0.2\n\n", output);
	}

	@Test
	public void theUninstallerListsTheFilesLeftAndDeletesThemWhenAsked() throws Exception {
		// The full setup is used so that server.cfg exists next to a user file added afterwards.
		assertEquals(output, 0, install("-W", "setupType.selectedSetupTypeId=full"));
		file("loc/data").mkdir();
		FileWriter w = new FileWriter(file("loc/data/user.db"));
		w.write("rows");
		w.close();
		// The uninstaller jar lives in loc/_uninst, and the answer 2 asks for the leftover files
		// to be deleted.
		assertEquals(output, 0, run(file("loc/_uninst/uninstall.jar"), "2\n\n", "-console"));
		// Both server.cfg, written from the sample, and the added user.db are listed as left
		// behind.
		assertTrue(output, output.endsWith("These files were left in the install folder of Example Server.\n\n" + file("loc/server.cfg") + "\n"
			+ file("loc/data/user.db") + "\n\nDelete them?\n1. No, keep the files\n2. Yes, delete the files\nEnter the number of your choice [1] \n"
			+ "1 Next, 2 Cancel, 3 Redisplay [1] \n"));
		String[] left = file("loc").list();
		Arrays.sort(left);
		// After deleting, only the emptied data folder and the registry file remain.
		assertEquals(Arrays.asList(new String[] { "data", "vpd.properties" }), Arrays.asList(left));
		assertEquals(0, registry(file("loc")).length);
	}
}
