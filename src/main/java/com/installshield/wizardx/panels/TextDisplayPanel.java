package com.installshield.wizardx.panels;

import com.installshield.wizard.WizardPanel;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Shows a text. Text source 1 (the default) shows the text property, resolved; text source 2
 * shows the contents of the file the text property names. Content type 1 (the default) is plain
 * text, 2 is HTML (starting with "<html>"), which the console turns into plain text.
 */
public class TextDisplayPanel extends WizardPanel {
	private String text = "";
	private int textSource = 1;
	private int contentType = 1;
	private boolean showBorder = true;

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
		propertyChanged("text");
	}

	public int getTextSource() {
		return textSource;
	}

	public void setTextSource(int textSource) {
		this.textSource = textSource;
	}

	public int getContentType() {
		return contentType;
	}

	public void setContentType(int contentType) {
		this.contentType = contentType;
	}

	public boolean isShowBorder() {
		return showBorder;
	}

	public void setShowBorder(boolean showBorder) {
		this.showBorder = showBorder;
	}

	/**
	 * The text to show now. A file that cannot be read is logged and shows as empty.
	 */
	public String getTextImpl() {
		if (textSource != 2)
			return resolveString(text);
		String file = resolveString(text);
		try {
			InputStream in = new FileInputStream(file);
			try {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buf = new byte[8192];
				for (int n = in.read(buf); n > 0; n = in.read(buf))
					out.write(buf, 0, n);
				return new String(out.toByteArray(), "UTF-8");
			}
			finally {
				in.close();
			}
		}
		catch (IOException e) {
			logEvent(this, "err", "cannot read " + file + ": " + e.getMessage());
			return "";
		}
	}
}
