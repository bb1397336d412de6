package com.installshield.archive;

/**
 * Told when an archive stream opens its application archive and when it closes it.
 */
public interface ApplicationArchiveListener {
	void applicationArchiveStarted(ArchiveBuildInfo info);

	void applicationArchiveFinished(ArchiveBuildInfo info);
}
