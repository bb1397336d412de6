package com.installshield.archive;

import com.installshield.archive.index.ArchiveIndexEntry;

import java.io.IOException;

/**
 * A resource writer whose resource has an entry in the archive index.
 */
public class IndexedResourceWriter extends ResourceWriter {
	private ResourceWriter writer;

	private ArchiveIndexEntry indexEntry;

	public IndexedResourceWriter(ResourceWriter writer, ArchiveIndexEntry indexEntry) {
		this.writer = writer;
		this.indexEntry = indexEntry;
	}

	/**
	 * The index entry; its entryNumber is what finds the resource again at run time.
	 */
	public ArchiveIndexEntry getIndexEntry() {
		return indexEntry;
	}

	public void write(int b) throws IOException {
		writer.write(b);
	}

	public void write(byte[] b, int off, int len) throws IOException {
		writer.write(b, off, len);
	}

	public void close() throws IOException {
		writer.close();
	}
}
