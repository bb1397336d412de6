package com.installshield.archive.index;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Opens archive indexes.
 */
public class ArchiveIndex {
	/**
	 * Reads the whole index at the URL; the stream is closed before this returns.
	 */
	public static ArchiveIndexReader getReader(URL url) throws IOException {
		InputStream in = url.openStream();
		try {
			return new ArchiveIndexReader(in);
		} finally {
			in.close();
		}
	}
}
