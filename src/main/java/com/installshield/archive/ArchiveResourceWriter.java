package com.installshield.archive;

import java.io.IOException;

/**
 * Writes one entry of an archive stream. The entry is put on the first write, or on close if
 * nothing was written, so writers can be made before the previous one is closed.
 */
public class ArchiveResourceWriter extends ResourceWriter {
	private ArchiveWriterOutputStream out;

	private ArchiveWriterEntry entry;

	private boolean opened = false;

	private boolean closed = false;

	public ArchiveResourceWriter(ArchiveWriterOutputStream out, ArchiveWriterEntry entry) {
		this.out = out;
		this.entry = entry;
	}

	private void open() throws IOException {
		if (closed) {
			throw new IOException("Resource writer is closed: " + entry.getId());
		}
		if (!opened) {
			out.putNextEntry(entry);
			opened = true;
		}
	}

	public void write(int b) throws IOException {
		write(new byte[] { (byte)b }, 0, 1);
	}

	public void write(byte[] b, int off, int len) throws IOException {
		open();
		out.write(b, off, len);
	}

	public void close() throws IOException {
		if (!closed) {
			open();
			closed = true;
			out.closeEntry();
		}
	}
}
