/*
 * A checked exception built from either a message or a wrapped cause.
 */
package com.installshield.wizard;

public class WizardException extends Exception {
	public WizardException(String message) {
		super(message);
	}

	public WizardException(Throwable cause) {
		super(cause.toString(), cause);
	}
}
