package com.installshield.util;

/**
 * Turns a bit of HTML into plain text for a terminal: line breaks, paragraphs and list items
 * start new lines (items marked "- "), other tags are dropped and the common entities
 * decoded.
 */
public class HtmlToTextConverter {
	public String convertText(String html) {
		String text = html.replaceAll("[\r\n]+", " ");
		text = text.replaceAll("(?i)<li[^>]*>", "\n- ");
		text = text.replaceAll("(?i)</?(br|p|ul|ol|div|h[1-6])(\\s[^>]*)?/?>", "\n");
		text = text.replaceAll("<[^>]*>", "");
		text = text.replaceAll("&lt;", "<").replaceAll("&gt;", ">").replaceAll("&quot;", "\"").replaceAll("&nbsp;", " ").replaceAll("&amp;", "&");
		return text.replaceAll("[ \t]*\n[ \t]*", "\n").replaceAll("\n{3,}", "\n\n").trim();
	}
}
