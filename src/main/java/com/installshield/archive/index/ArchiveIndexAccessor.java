/*
 * Reads back, by entry number, what the archive index records for each entry, such as file name,
 * size, attributes, digest and media numbers; every getter can throw IOException.
 */
package com.installshield.archive.index;

import com.installshield.util.FileAttributes;

import java.io.IOException;

/**
 * Read access to the entries of an archive index, by entry number.
 */
public interface ArchiveIndexAccessor {
	/**
	 * entryIndex is an index entry's number, the value an IndexedResourceWriter's index entry uses
	 * to find its resource at run time.
	 */
	FileAttributes getAttributes(int entryIndex) throws IOException;

	byte[] getDigest(int entryIndex) throws IOException;

	int getEndMediaNumber(int entryIndex) throws IOException;

	byte[] getExtra(int entryIndex) throws IOException;

	String getFileName(int entryIndex) throws IOException;

	long getLastModified(int entryIndex) throws IOException;

	String getMD5Name(int entryIndex) throws IOException;

	int getResourceType(int entryIndex) throws IOException;

	long getSize(int entryIndex) throws IOException;

	String getSource(int entryIndex) throws IOException;

	int getStartMediaNumber(int entryIndex) throws IOException;

	int getType(int entryIndex) throws IOException;
}
