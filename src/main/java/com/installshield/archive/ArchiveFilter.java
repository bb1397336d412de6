package com.installshield.archive;

/**
 * Chooses the entries an ArchiveReader enumerates.
 */
public interface ArchiveFilter {
	boolean accept(ArchiveEntry entry);
}
