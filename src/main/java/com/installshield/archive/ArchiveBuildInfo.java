package com.installshield.archive;

/**
 * Marks the archive stream being built; it is what ApplicationArchiveListeners are given.
 */
public interface ArchiveBuildInfo {
}
