package com.installshield.archive;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.util.zip.InflaterInputStream;

/**
 * Serves "compressed:<url>": the bytes of the inner URL, inflated. The archive writers store
 * indexed entries deflated. Registered by ArchiveURLStreamHandler.registerHandlers.
 */
public class CompressedURLStreamHandler extends URLStreamHandler {
	protected URLConnection openConnection(URL u) throws IOException {
		return new URLConnection(u) {
			public void connect() {
				connected = true;
			}

			public InputStream getInputStream() throws IOException {
				connect();
				return new InflaterInputStream(new URL(ArchiveURLStreamHandler.getFileAndRef(url)).openStream());
			}
		};
	}
}
