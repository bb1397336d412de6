package com.installshield.archive;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads the bytes of one resource.
 */
public interface ResourceReader {
	long getSize();

	InputStream getInputStream() throws IOException;
}
