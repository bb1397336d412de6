/*
 * Checks that ComboBoxComponent's default index picks the shown text, and that an empty answer on
 * the console keeps that default choice.
 */
package com.sybase.ismp.ase.wizardbean.ui;

import static org.junit.Assert.assertEquals;

import com.installshield.util.TTYDisplay;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class ComboBoxComponentTest {
	@Test
	public void theDefaultIndexIsTheChoiceInTheWindowAndTheDefaultOnTheConsole() {
		ComboBoxComponent box = new ComboBoxComponent(new String[] { "2k", "4k", "8k" }, 1);
		assertEquals("4k", box.getText());
		// The single empty line accepts the offered default, and the output is thrown away.
		box.setTTYDisplay(new TTYDisplay(new ByteArrayInputStream("\n".getBytes()), new PrintStream(new ByteArrayOutputStream())));
		box.consoleInteraction();
		assertEquals("4k", box.getText());
	}
}
