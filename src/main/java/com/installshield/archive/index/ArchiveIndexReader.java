package com.installshield.archive.index;

import com.installshield.util.FileAttributes;
import com.installshield.util.MD5;

import java.io.IOException;
import java.io.InputStream;

/**
 * An instance of <code>ArchiveIndexReader</code> is used to access
 * files contained in an archive. Each file in the archive is considered 
 * a resource.
 * @see ArchiveIndexAccessor
 */

public class ArchiveIndexReader implements ArchiveIndexAccessor {

	ArchiveIndexEntryReader index;
	
	// cached entry
	ArchiveIndexEntry entry = null;
	
	/**
	 * -1 means nothing is cached, since entry numbers start at 0.
	 */
	int curEntry = -1;

	/**
	 * Creates an ArchiveIndexReader for the specified InputStream.
	 * @param in index InputStream
	 */
	
	public ArchiveIndexReader(InputStream in) throws IOException {
		index = new ArchiveIndexEntryReader(in);
	}

	/**
	 * Returns the <code>FileAttributes</code> for the file 
	 * associated with the specified entryIndex
	 * @param entryIndex int associated with the specified file
	 */
	
	public FileAttributes getAttributes(int entryIndex) throws IOException {
		// Caches one entry, so calling several getters for the same index does only one lookup.
		// ArchiveIndexEntryReader also keeps the current packet decoded, so reading in order
		// inflates each packet once.
		if (entryIndex != curEntry) {
			entry = index.getEntry(entryIndex);
			curEntry = entryIndex;
		}
		// Null when the entry was written without attributes.
		return entry.attributes;
	}

	/**
	 * Returns the MD5 digest associated with specified entryIndex
	 * @param entryIndex int associated with the specified file
	 */
	
	public byte[] getDigest(int entryIndex) throws IOException {
		if (entryIndex != curEntry) {
			entry = index.getEntry(entryIndex);
			curEntry = entryIndex;
		}
		// Returns the stored array itself, so changing it changes the cached entry.
		return entry.digest;
	}

	/**
	 * Returns the media number of end for the file 
	 * associated with the specified entryIndex.
	 * @param entryIndex int associated with the specified file
	 */
	
	public int getEndMediaNumber(int entryIndex) throws IOException {
		if (entryIndex != curEntry) {
			entry = index.getEntry(entryIndex);
			curEntry = entryIndex;
		}
		return entry.endMediaNumber;
	}

	/**
	 * Returns the extra field for the file
	 * associated with the specified entryIndex.
	 * @param entryIndex int associated with the specified file
	 */
	
	public byte[] getExtra(int entryIndex) throws IOException {
		if (entryIndex != curEntry) {
			entry = index.getEntry(entryIndex);
			curEntry = entryIndex;
		}
		return entry.extra;
	}

	/**
	 * Returns the filename for the file 
	 * associated with the specified entryIndex.
	 * @param entryIndex int associated with the specified file
	 */
	
	public String getFileName(int entryIndex) throws IOException {
		if (entryIndex != curEntry) {
			entry = index.getEntry(entryIndex);
			curEntry = entryIndex;
		}
		return entry.fileName;
	}

	/**
	 * Returns last modified long for the file 
	 * associated with the specified entryIndex.
	 * @param entryIndex int associated with the specified file
	 */
	
	public long getLastModified(int entryIndex) throws IOException {
		if (entryIndex != curEntry) {
			entry = index.getEntry(entryIndex);
			curEntry = entryIndex;
		}
		return entry.lastModified;
	}

	/**
	 * Returns MD5 name as String for the file 
	 * associated with the specified entryIndex.
	 * @param entryIndex int associated with the specified file
	 */
	
	public String getMD5Name(int entryIndex) throws IOException {
		// Hex form of the 16-byte digest; it goes through the same cache as getDigest.
		return MD5.toHex(getDigest(entryIndex));
	}

	/**
	 * Returns resourceType for the file 
	 * associated with the specified entryIndex.
	 * @param entryIndex int associated with the specified file
	 */
	
	public int getResourceType(int entryIndex) throws IOException {
		if (entryIndex != curEntry) {
			entry = index.getEntry(entryIndex);
			curEntry = entryIndex;
		}
		// The byte is widened to int; the defined values are NORMAL_RESOURCE, MD5_RESOURCE and
		// EXTERNAL_RESOURCE.
		return entry.resourceType;
	}

	/**
	 * Returns size for the file 
	 * associated with the specified entryIndex.
	 * @param entryIndex int associated with the specified file
	 */
	
	public long getSize(int entryIndex) throws IOException {
		if (entryIndex != curEntry) {
			entry = index.getEntry(entryIndex);
			curEntry = entryIndex;
		}
		return entry.size;
	}

	/**
	 * Returns source for the file 
	 * associated with the specified entryIndex.
	 * @param entryIndex int associated with the specified file
	 */
	
	public String getSource(int entryIndex) throws IOException {
		if (entryIndex != curEntry) {
			entry = index.getEntry(entryIndex);
			curEntry = entryIndex;
		}
		return entry.source;
	}

	/**
	 * Returns media number of start for the file 
	 * associated with the specified entryIndex.
	 * @param entryIndex int associated with the specified file
	 */
	
	public int getStartMediaNumber(int entryIndex) throws IOException {
		if (entryIndex != curEntry) {
			entry = index.getEntry(entryIndex);
			curEntry = entryIndex;
		}
		return entry.startMediaNumber;
	}

	/**
	 * Returns the integer constant representing
	 * the file type associated with the specified entryIndex.
	 * @param entryIndex int associated with the specified file
	 */
	
	public int getType(int entryIndex) throws IOException {
		if (entryIndex != curEntry) {
			entry = index.getEntry(entryIndex);
			curEntry = entryIndex;
		}
		// One of ASCII_LF_DELIMITER, ASCII_CRLF_DELIMITER or BINARY, as stored by the writer.
		return entry.type;
	}

}
