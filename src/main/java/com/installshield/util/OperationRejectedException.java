package com.installshield.util;

/**
 * An operation that the object asked refuses: adding a bean the tree cannot take, or comparing
 * keys of different software objects.
 */
public class OperationRejectedException extends Exception {
	public OperationRejectedException(String message) {
		super(message);
	}
}
