package com.installshield.util;

import java.io.InputStream;

/**
 * Hands one stream of a ProcessExec's child to the exec's output handler: type 0 (CAPTURE_OUTPUT)
 * is standard output, 1 (CAPTURE_ERROR) standard error.
 */
class ProcessOutputThread extends Thread {
	private ProcessExec exec;
	private InputStream in;
	private int type;

	ProcessOutputThread(ProcessExec exec, InputStream in, int type) {
		this.exec = exec;
		this.in = in;
		this.type = type;
	}

	public void run() {
		if (type == 0)
			exec.outputHandler.processOutputData(in);
		else
			exec.outputHandler.processErrorData(in);
	}
}
