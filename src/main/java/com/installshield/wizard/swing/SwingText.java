package com.installshield.wizard.swing;

import java.awt.Insets;

import javax.swing.JEditorPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.UIManager;
import javax.swing.text.JTextComponent;

/**
 * Read-only text wrapped at word boundaries to the width it is given. Mode 1 shows the text
 * without scroll bars; mode 2 adds a vertical scroll bar when the text is longer than the room.
 * The border flag draws the scroll pane's border around the text. Text that starts with "<html>"
 * is shown as HTML, in the same modes.
 */
public class SwingText extends JScrollPane {
	private JTextArea area = new JTextArea();
	private JEditorPane html = null;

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
		JTextComponent shown = area;
		if (text != null && text.trim().regionMatches(true, 0, "<html>", 0, 6)) {
			if (html == null) {
				html = new JEditorPane("text/html", "");
				html.setEditable(false);
				html.setOpaque(false);
				html.putClientProperty(JEditorPane.HONOR_DISPLAY_PROPERTIES, Boolean.TRUE);
				html.setFont(area.getFont());
				html.setMargin(area.getMargin());
			}
			shown = html;
		}
		shown.setText(text);
		shown.setCaretPosition(0);
		if (getViewport().getView() != shown)
			setViewportView(shown);
	}
}
