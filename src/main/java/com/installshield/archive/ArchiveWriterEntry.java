/*
 * Mutable record describing one entry handed to the archive writer. The type selects external,
 * application, normal or indexed handling, and the id serves as the entry's path. The archive
 * index and media number stay at -1 until set, and the writer fills in the date when the entry
 * closes.
 */
package com.installshield.archive;

import java.util.Date;

/**
 * Holds information about an archive entry.
 */

public class ArchiveWriterEntry {
	public static final int EXTERNAL_ENTRY = 0;

	public static final int APPLICATION_ENTRY = 1;

	public static final int NORMAL_ENTRY = 2;

	public static final int INDEXED_ENTRY = 3;

	private static final int DEFAULT_MEDIA = -1;

	private static final int DEFAULT_INDEX = -1;

	private int entryType;

	private String id;

	private Date date;

	private int mediaNumber;

	private int archiveIndex;

	public ArchiveWriterEntry(int entryType, String entryId) {
		super();
		this.entryType = entryType;
		id = entryId;
		archiveIndex = DEFAULT_INDEX;
		// A value of -1 means no index slot or media number has been assigned yet.
		mediaNumber = DEFAULT_MEDIA;
	}

	public ArchiveWriterEntry(String entryId) {
		this(APPLICATION_ENTRY, entryId);
	}

	public int getArchiveIndex() {
		return archiveIndex;
	}

	public Date getDate() {
		return date;
	}

	public int getEntryType() {
		return entryType;
	}

	public String getId() {
		return id;
	}

	public int getMediaNumber() {
		return mediaNumber;
	}

	/**
	 * Indexed and normal entries are spannable.
	 */
	public boolean isSpannable() {
		// The writer rejects these entries until fixed resources are finalized.
		return entryType == INDEXED_ENTRY || entryType == NORMAL_ENTRY;
	}

	public void setArchiveIndex(int archiveIndex) {
		this.archiveIndex = archiveIndex;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	public void setEntryType(int entryType) {
		this.entryType = entryType;
	}

	public void setId(String entryId) {
		id = entryId;
	}

	public void setMediaNumber(int mediaNumber) {
		this.mediaNumber = mediaNumber;
	}

}
