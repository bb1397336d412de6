/*
 * Runs shell commands through ProcessExec with standard output and error sent to files under a
 * temporary folder, then checks the exit code, the status, the file contents and the folders the
 * run reports as created. The tests that start a real command set the delay to 0 before
 * executeProcess. The last test expects a command that does not exist to raise
 * ProcessExecException and to leave the status at ERROR.
 */
package com.installshield.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ProcessExecJobTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * The echo lines end in "\n", so the expected text includes the trailing newline.
	 */
	private static String read(String file) throws Exception {
		return new String(java.nio.file.Files.readAllBytes(new File(file).toPath()), "UTF-8");
	}

	@Test
	public void commandOutputGoesToTheDestinationFilesAndItsFoldersAreRecorded() throws Exception {
		// Neither logs nor logs/out exists yet, so the run has to create both before it can write
		// the two files.
		String logs = tmp.getRoot() + File.separator + "logs";
		String out = logs + File.separator + "out" + File.separator + "o.txt";
		String err = logs + File.separator + "e.txt";
		ProcessExec exec = new ProcessExec("sh", new String[] { "-c", "echo made; echo failed >&2; exit 3" }, out, err);
		exec.setProcessExecDelay(0);
		exec.executeProcess();
		assertEquals(3, exec.getExitCode());
		assertEquals(ProcessExec.FINISHED, exec.getStatus());
		assertEquals("made\n", read(out));
		assertEquals("failed\n", read(err));
		// The lists are compared as sets, so only the entries matter and not their order; the list
		// also holds the two file paths as well as the folders.
		assertEquals(new HashSet(Arrays.asList(new String[] { logs, logs + File.separator + "out", out, err })),
				new HashSet(Arrays.asList(exec.getCreatedDirectories())));
	}

	/**
	 * Output and error to two files in one new folder, 50 times over (the streams race): the
	 * folder is recorded first each time, so that a removal in reverse order empties it first.
	 */
	@Test
	public void theFolderTheTwoDestinationsShareIsRecordedBeforeThem() throws Exception {
		// Each round uses its own folder named by the round number, so every run has to create a
		// new folder.
		for (int i = 0; i < 50; i++) {
			String logs = tmp.getRoot() + File.separator + i;
			ProcessExec exec = new ProcessExec("sh", new String[] { "-c", "echo made; echo failed >&2" }, logs + File.separator + "o.txt", logs + File.separator + "e.txt");
			exec.setProcessExecDelay(0);
			exec.executeProcess();
			// Only the first entry is checked: whichever stream creates the folder, the folder has
			// to come before the file paths.
			assertEquals(logs, exec.getCreatedDirectories()[0]);
		}
	}

	@Test
	public void outputAndErrorToOneFileKeepTheLinesOfBoth() throws Exception {
		String logs = tmp.getRoot() + File.separator + "logs";
		String log = logs + File.separator + "all.txt";
		// The same path is given for output and error, so both streams write to one file.
		ProcessExec exec = new ProcessExec("sh", new String[] { "-c", "echo made; echo failed >&2" }, log, log);
		exec.setProcessExecDelay(0);
		exec.executeProcess();
		// The lines are compared as a set because the two streams may write in either order.
		assertEquals(new HashSet(Arrays.asList(new String[] { "made", "failed" })), new HashSet(Arrays.asList(read(log).split("\n"))));
		// The order is fixed here: the folder comes first, and the shared file is listed once even
		// though it is both destinations.
		assertEquals(Arrays.asList(new String[] { logs, log }), Arrays.asList(exec.getCreatedDirectories()));
	}

	@Test
	public void aCommandThatDoesNotExistFails() {
		// The delay is left unset; the failure is expected from executeProcess itself.
		ProcessExec exec = new ProcessExec(tmp.getRoot() + "/no-such-command");
		try {
			exec.executeProcess();
			fail("a missing command ran");
		}
		catch (ProcessExecException e) {
			assertEquals(ProcessExec.ERROR, exec.getStatus());
		}
	}
}
