/*
 * An ArchiveFilter whose accept returns true for every entry, so nothing is filtered out.
 */
package com.installshield.archive;

/**
 * Accepts every entry.
 */
public class AllArchiveFilter implements ArchiveFilter {
	public boolean accept(ArchiveEntry entry) {
		return true;
	}
}
