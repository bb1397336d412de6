package com.installshield.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Runs a command to its end and keeps its output in memory.
 */
public class CommandUtils {
	/**
	 * Runs the command with the arguments, each passed as it is (no shell), and waits for it.
	 */
	public static CommandResult executeCommand(String command, String[] args) throws ProcessExecException {
		final ByteArrayOutputStream out = new ByteArrayOutputStream();
		final ByteArrayOutputStream err = new ByteArrayOutputStream();
		ProcessExec exec = new ProcessExec(command, args);
		exec.setProcessExecDelay(0);
		exec.setProcessOutputHandler(new ProcessOutputHandler() {
			public void processOutputData(InputStream in) {
				read(in, out);
			}

			public void processErrorData(InputStream in) {
				read(in, err);
			}
		});
		exec.executeProcess();
		return new CommandResult(exec.getExitCode(), out.toString(), err.toString());
	}

	private static void read(InputStream in, ByteArrayOutputStream to) {
		try {
			FileUtils.copy(in, to);
		}
		catch (IOException e) {
			// the child closed its end early; what was read is kept
		}
	}
}
