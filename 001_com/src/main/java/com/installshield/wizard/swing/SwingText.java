package com.installshield.wizard.swing;

import java.awt.Insets;

import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.UIManager;

/**
 * Read-only text wrapped at word boundaries to the width it is given. Mode 1 shows the text
 * without scroll bars; mode 2 adds a vertical scroll bar when the text is longer than the room.
 * The border flag draws the scroll pane's border around the text.
 */
public class SwingText extends JScrollPane {
	private JTextArea area = new JTextArea();

	public SwingText(String text) {
		this(text, 1, false);
	}

	public SwingText(String text, int mode, boolean border) {
		area.setEditable(false);
		area.setLineWrap(true);
		area.setWrapStyleWord(true);
		area.setOpaque(false);
		area.setFont(UIManager.getFont("Label.font"));
		setViewportView(area);
		setOpaque(false);
		getViewport().setOpaque(false);
		setHorizontalScrollBarPolicy(HORIZONTAL_SCROLLBAR_NEVER);
		setVerticalScrollBarPolicy(mode == 2 ? VERTICAL_SCROLLBAR_AS_NEEDED : VERTICAL_SCROLLBAR_NEVER);
		if (border)
			area.setMargin(new Insets(2, 4, 2, 4));
		else
			setBorder(null);
		setText(text);
	}

	public void setText(String text) {
		area.setText(text);
		area.setCaretPosition(0);
	}
}
