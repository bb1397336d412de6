/*
 * Feeds TTYDisplay.promptInt canned input lines and collects what it prints in out, checking
 * values outside the legal range, the default taken once the input runs out, and option numbering.
 */
package com.installshield.util;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class TTYDisplayTest {
	private ByteArrayOutputStream out = new ByteArrayOutputStream();

	private TTYDisplay tty(String input) {
		return new TTYDisplay(new ByteArrayInputStream(input.getBytes()), new PrintStream(out, true));
	}

	@Test
	public void promptIntRejectsValuesOutsideTheRangeAndTakesTheDefaultAtTheEnd() {
		TTYPrompt p = new TTYPrompt();
		p.setText("Port");
		p.setDefaultValue(5000);
		p.setMinLegalValue(1025);
		// For the first call, 80 is below 1025 and is refused, abc is not a number, and 2000 is
		// taken; the second call finds no input left and returns the default 5000.
		TTYDisplay tty = tty("80\nabc\n2000\n");
		assertEquals(2000, tty.promptInt(p));
		assertEquals(5000, tty.promptInt(p));
	}

	@Test
	public void optionPromptsAreNumberedFromOne() {
		TTYPrompt p = new TTYPrompt();
		p.setOptions(new String[] { "stop", "go" });
		p.setPromptForOptionIndex(true);
		p.setDefaultValue(1);
		// 3 is past the two options and is refused; 2 is taken and returned as the 1-based number
		// of "go".
		assertEquals(2, tty("3\n2\n").promptInt(p));
		assertEquals(true, out.toString().indexOf("2. go") >= 0);
	}
}
