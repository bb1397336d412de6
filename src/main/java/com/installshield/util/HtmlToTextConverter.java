package com.installshield.util;

import java.io.IOException;
import java.io.StringReader;

import javax.swing.text.MutableAttributeSet;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.parser.ParserDelegator;

/**
 * Turns HTML into text for the console: tags are dropped, entities decoded, runs of white space
 * become one space, a line break or a block (paragraph, heading, list item, table row) starts a
 * new line, a paragraph leaves an empty line before it, and a list item starts with "- ".
 */
public class HtmlToTextConverter {

	public String convertText(String html) {
		final StringBuffer text = new StringBuffer();
		HTMLEditorKit.ParserCallback callback = new HTMLEditorKit.ParserCallback() {
			public void handleText(char[] data, int pos) {
				String s = new String(data).replaceAll("\\s+", " ");
				if (endsLine(text))
					s = s.replaceAll("^ ", "");
				text.append(s);
			}

			public void handleStartTag(HTML.Tag t, MutableAttributeSet a, int pos) {
				if (t == HTML.Tag.P)
					newLine(text, true);
				else if (t == HTML.Tag.LI) {
					newLine(text, false);
					text.append("- ");
				}
				else if (t.breaksFlow() && t != HTML.Tag.HTML && t != HTML.Tag.BODY)
					newLine(text, false);
			}

			public void handleEndTag(HTML.Tag t, int pos) {
				if (t.breaksFlow() && t != HTML.Tag.HTML && t != HTML.Tag.BODY)
					newLine(text, false);
			}

			public void handleSimpleTag(HTML.Tag t, MutableAttributeSet a, int pos) {
				if (t == HTML.Tag.BR)
					text.append('\n');
			}
		};
		try {
			new ParserDelegator().parse(new StringReader(html), callback, true);
		}
		catch (IOException e) {
			return html;
		}
		int end = text.length();
		while (end > 0 && Character.isWhitespace(text.charAt(end - 1)))
			end--;
		return text.substring(0, end);
	}

	private static boolean endsLine(StringBuffer text) {
		return text.length() == 0 || text.charAt(text.length() - 1) == '\n';
	}

	/**
	 * Ends the current line unless it is empty; with blank, also leaves an empty line, except at
	 * the start.
	 */
	private static void newLine(StringBuffer text, boolean blank) {
		if (!endsLine(text))
			text.append('\n');
		if (blank && text.length() > 0 && !text.toString().endsWith("\n\n"))
			text.append('\n');
	}
}
