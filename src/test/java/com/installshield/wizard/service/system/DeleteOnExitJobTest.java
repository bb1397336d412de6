/*
 * Runs the exitdelete test installer silently in a JVM of its own, handing it a file and a folder
 * through -W assignments. It then checks that both are gone after the process exits with status 0,
 * since the deletion is done only once the wizard has exited.
 */
package com.installshield.wizard.service.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DeleteOnExitJobTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void filesGivenDuringARunAreGoneOnceTheWizardHasExited() throws Exception {
		File file = tmp.newFile("leftover.log");
		File dir = tmp.newFolder("product", "lib");
		new File(dir, "a.jar").createNewFile();
		File installer = new File(getClass().getResource("/exitdelete/wizard.inf").toURI()).getParentFile();
		// The installer's folder is joined to the test's class path for the child JVM.
		Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp",
				installer + File.pathSeparator + System.getProperty("java.class.path"), "run", "-silent",
				"-W", "del.file=" + file, "-W", "del.dir=" + dir.getParentFile()).inheritIO().start();
		assertEquals(0, p.waitFor());
		assertFalse(file.exists());
		// The parent folder holds lib and a.jar, so its absence shows the folder went with its
		// contents.
		assertFalse(dir.getParentFile().exists());
	}
}
