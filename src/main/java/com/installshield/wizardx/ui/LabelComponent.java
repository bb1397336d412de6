/*
 * Shows its text on one unwrapped line: a JLabel in Swing, and printed lines on the console.
 */
package com.installshield.wizardx.ui;

/**
 * A one-line label.
 */
public class LabelComponent extends TextDisplayComponent {
	public LabelComponent(String text) {
		super(text, false);
	}
}
