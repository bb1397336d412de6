/*
 * Lets resource writers add index entries and write one archive entry at a time, while listeners
 * are told when the application archive starts and finishes.
 */
package com.installshield.archive;

import com.installshield.archive.index.ArchiveIndexEntry;
import com.installshield.util.FileAttributes;

import java.io.IOException;
import java.net.URL;

/**
 * What the resource writers need from an archive stream: index entries, and writing one entry at
 * a time through putNextEntry, write and closeEntry.
 */
public interface ArchiveWriterOutputStream {
	void addApplicationArchiveListener(ApplicationArchiveListener aaListener);

	ArchiveIndexEntry addExternalFileToArchiveIndex(URL url, int moduleIndex,
			String resourceName, FileAttributes entryFileAttributes,
			long lastModified, String mediaSubFolder, byte[] privateData,
			int mediaNumber) throws IOException;

	ArchiveIndexEntry addIndexedFileToArchiveIndex(URL url, int moduleIndex,
			String resourceName, FileAttributes entryFileAttributes,
			long lastModified, byte[] privateData) throws IOException;

	ArchiveIndexEntry addNormalFileToArchiveIndex(String filePath) throws IOException;

	/**
	 * ArchiveResourceWriter calls this once, on close, to end the entry it opened.
	 */
	void closeEntry() throws IOException;

	void finishFixedResources() throws IOException;

	int getCurrentArchiveIndexOffset() throws IOException;

	/**
	 * ArchiveResourceWriter calls this on its first write, or on close if nothing was written,
	 * then passes its bytes through write.
	 */
	void putNextEntry(ArchiveWriterEntry theEntry) throws IOException;

	void removeApplicationArchiveListener(ApplicationArchiveListener aaListener);

	void write(byte[] input, int off, int len) throws IOException;
}
