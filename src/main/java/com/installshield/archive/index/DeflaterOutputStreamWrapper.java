package com.installshield.archive.index;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.util.zip.DeflaterOutputStream;

/**
 * Passes writes to a DeflaterOutputStream; close finishes the deflated data and closes the
 * stream under it.
 */
public class DeflaterOutputStreamWrapper extends FilterOutputStream {
	public DeflaterOutputStreamWrapper(DeflaterOutputStream out) {
		super(out);
	}

	public void write(byte[] b, int off, int len) throws IOException {
		out.write(b, off, len);
	}
}
