package com.installshield.util;

/**
 * Marks the platform service that deals with files in use; it registers itself through
 * FileUtils.setLockedFilesHandler.
 */
public interface LockedFilesHandler {
}
