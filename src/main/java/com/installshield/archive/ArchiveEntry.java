package com.installshield.archive;

/**
 * One file of an archive read by ArchiveReader.
 */
public class ArchiveEntry {
	private String name;

	private ResourceReader reader;

	public ArchiveEntry(String name, ResourceReader reader) {
		this.name = name;
		this.reader = reader;
	}

	/**
	 * The entry's path in the archive, '/'-separated, with no leading '/'.
	 */
	public String getName() {
		return name;
	}

	public ResourceReader getReader() {
		return reader;
	}
}
