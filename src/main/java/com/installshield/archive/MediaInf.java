package com.installshield.archive;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.Properties;

/**
 * The media.inf file at the top of each media folder. It holds one line, "mediaId=<n>".
 */
public class MediaInf {
	private static final String MEDIA_ID = "mediaId";

	private int mediaId;

	public MediaInf(int mediaId) {
		this.mediaId = mediaId;
	}

	/**
	 * Reads a media.inf; a file without a valid media id fails.
	 */
	public MediaInf(URL url) throws IOException {
		Properties p = new Properties();
		InputStream in = url.openStream();
		try {
			p.load(in);
		} finally {
			in.close();
		}
		try {
			mediaId = Integer.parseInt(p.getProperty(MEDIA_ID, "").trim());
		} catch (NumberFormatException e) {
			throw new IOException("No media id in " + url);
		}
	}

	public int getMediaId() {
		return mediaId;
	}

	/**
	 * Writes the file; the stream is left open.
	 */
	public void write(OutputStream out) throws IOException {
		out.write((MEDIA_ID + "=" + mediaId + "\n").getBytes("ISO-8859-1"));
		out.flush();
	}
}
