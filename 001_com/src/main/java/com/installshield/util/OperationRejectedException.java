package com.installshield.util;

/**
 * An operation refused because it would break a rule of the object asked, e.g. a tree change
 * that is not allowed.
 */
public class OperationRejectedException extends Exception {
	public OperationRejectedException(String message) {
		super(message);
	}
}
