package com.installshield.wizard.swing;

import static org.junit.Assert.*;

import javax.swing.JPanel;

import org.junit.Test;

public class JFlowLabelTest {

	static { System.setProperty("java.awt.headless", "true"); }

	@Test
	public void wrapsToTheParentWidthAndBreaksAtNewlines() {
		JPanel parent = new JPanel();
		JFlowLabel label = new JFlowLabel("one two\nthree");
		parent.add(label);
		int line = label.getFontMetrics(label.getFont()).getHeight();

		parent.setSize(1000, 100);
		assertEquals(2 * line, label.getPreferredSize().height);
		parent.setSize(label.getFontMetrics(label.getFont()).stringWidth("one two") - 1, 100);
		assertEquals(3 * line, label.getPreferredSize().height);
		// a last word of one letter that does not fit goes on a line of its own, once
		label.setText("one two a");
		parent.setSize(label.getFontMetrics(label.getFont()).stringWidth("one two a") - 1, 100);
		assertEquals(2 * line, label.getPreferredSize().height);
	}
}
