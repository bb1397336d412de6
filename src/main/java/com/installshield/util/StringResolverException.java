/*
 * Raised for an unknown $NAME(...) method or a failed evaluation.
 */
package com.installshield.util;

public class StringResolverException extends Exception {
	public StringResolverException(String message) {
		super(message);
	}
}
