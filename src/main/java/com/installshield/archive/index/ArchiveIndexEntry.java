package com.installshield.archive.index;

import com.installshield.util.FileAttributes;

/**
 * An instance of <code>ArchiveIndexEntry</code> represents one entry
 * in an archive index.  Each instance of this class represents one
 * resource which is contained in the archive.
 */

public class ArchiveIndexEntry {
	
	/** 
	 * Line feed indicating the entry is ASCII text, with '\n' line delimiter.
	 */
	
	public static final int ASCII_LF_DELIMITER = 0;

	/** 
	 * Carriage return/line feed indicating the entry is ASCII text, 
	 * with '\r\n' line delimiter.
	 */
	
	public static final int ASCII_CRLF_DELIMITER = 1;

	/** Raw bits indicating that the entry is in binary format. */

	public static final int BINARY = 2;

	/** 
	 * Indicates that a resource contains its actual bytes.
	 */
	
	public static final byte NORMAL_RESOURCE = 0;
	
	/** 
	 * Indicates that a resource does not actually exist in the archive.
	 * Rather, the resource contains a MD5 key which can be used
	 * to locate the resource.
	 */
	
	public static final byte MD5_RESOURCE = 1;
	
	/** 
	 * Indicates that a resource used for an external program to interpret, 
	 * contained in the <code>source</code>.
	 */
	
	public static final byte EXTERNAL_RESOURCE = 2;
	
	/**
	 * The numeric entry number.
	 */
	
	public final int entryNumber;
	
	/**
	 * MD5 digest of the untransformed resource's bytes.
	 */
	
	public final byte[] digest;

	/**
	 * The name of the resource in the archive, using slashes
	 * to separate directory levels in the name.
	 */
	
	public final String fileName;

	/**
	 * Bitwise integer containing information about the format of the
	 * resouce.  Options are ASCII_LF_DELIMITER, ASCII_CRLF, or BINARY.
	 */
	
	public final int type;
	
	/**
	 * The actual size of the resource in bytes.
	 */
	
	public final long size;
	
	/**
	 * Starting media number.
	 */
	
	public int startMediaNumber;
	
	/**
	 * Ending media number.
	 */
	
	public int endMediaNumber;
	
	/**
	 * A <code>FileAttributes</code> object containing all of a
	 * resource's attributes.
	 */
	
	public final FileAttributes attributes;
	
	/**
	 * The time stamp of the resource at extraction time.  This is
	 * separate from the time stamp which is seen in the 
	 * attributes object.
	 */

	public final long lastModified;
	
	/**
	 * NORMAL_RESOURCE, MD5_RESOURCE, or EXTERNAL_RESOURCE
	 */
	
	public final byte resourceType;
	
	/**
	 * The source of a MD5_RESOURCE or EXTERNAL_RESOURCE.
	 */
	
	public final String source;
	
	/**
	 * Any extra information.
	 */
	
	public final byte[] extra;
	
	/**
	 * Constructor.
	 */
	
	public ArchiveIndexEntry(int entryNumber, byte[] digest, String fileName, int type,
	                         long size, int startMediaNumber, int endMediaNumber, FileAttributes attributes, 
	                         long lastModified, byte resourceType, String source, byte[] extra) {
		// The arrays are stored without copying, so later changes by the caller show through in
		// this entry.
		this.entryNumber = entryNumber;
		// Must be exactly 16 bytes. The writer writes the whole array but the reader reads back a
		// fixed 16, so any other length misaligns every following field.
		this.digest = digest;
		// fileName and source are written with writeUTF, so both must be non-null and at most
		// 65535 bytes once encoded.
		this.fileName = fileName;
		this.type = type;
		this.size = size;
		// The media numbers are the only non-final fields and may be changed after construction.
		this.startMediaNumber = startMediaNumber;
		this.endMediaNumber = endMediaNumber;
		// May be null; the index records a flag and leaves the attributes out in that case.
		this.attributes = attributes;
		this.lastModified = lastModified;
		this.resourceType = resourceType;
		this.source = source;
		// Must be non-null because its length is written; it may be empty.
		this.extra = extra;
	}
}
