package com.installshield.util;

/**
 * A process that could not be run or waited for.
 */
public class ProcessExecException extends Exception {
	public ProcessExecException(String message) {
		super(message);
	}
}
