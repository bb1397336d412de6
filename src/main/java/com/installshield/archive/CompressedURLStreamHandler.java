package com.installshield.archive;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.zip.InflaterInputStream;

/**
 * Serves "compressed:<url>": the bytes of the inner URL, inflated. The archive writers store
 * indexed entries deflated. Registered by ArchiveURLStreamHandler.registerHandlers.
 */
public class CompressedURLStreamHandler extends ArchiveURLStreamHandler {
	InputStream openStream(URL u) throws IOException {
		return new InflaterInputStream(new URL(getFileAndRef(u)).openStream());
	}
}
