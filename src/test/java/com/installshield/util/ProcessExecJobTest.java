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

	private static String read(String file) throws Exception {
		return new String(java.nio.file.Files.readAllBytes(new File(file).toPath()), "UTF-8");
	}

	@Test
	public void commandOutputGoesToTheDestinationFilesAndItsFoldersAreRecorded() throws Exception {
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
		assertEquals(new HashSet(Arrays.asList(new String[] { logs, logs + File.separator + "out", out, err })),
				new HashSet(Arrays.asList(exec.getCreatedDirectories())));
	}

	@Test
	public void aCommandThatDoesNotExistFails() {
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
