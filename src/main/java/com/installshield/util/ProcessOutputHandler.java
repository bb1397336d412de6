package com.installshield.util;

import java.io.InputStream;

/**
 * Takes what a child process writes: each method reads its stream to the end.
 */
public interface ProcessOutputHandler {
	public void processOutputData(InputStream in);

	public void processErrorData(InputStream in);
}
