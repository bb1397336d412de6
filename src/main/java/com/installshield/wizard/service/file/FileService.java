package com.installshield.wizard.service.file;

import com.installshield.util.FileAttributes;
import com.installshield.wizard.service.Service;
import com.installshield.wizard.service.ServiceException;

/**
 * The files and folders of the system the installer runs on. A failure is a ServiceException.
 */
public interface FileService extends Service {
	public static final String NAME = "fileService";

	public boolean fileExists(String name) throws ServiceException;

	public boolean isFile(String name) throws ServiceException;

	public boolean isDirectory(String name) throws ServiceException;

	public boolean canRead(String name) throws ServiceException;

	public boolean isDirectoryWritable(String dir) throws ServiceException;

	/**
	 * Makes the folder and any missing parents.
	 */
	public void createDirectory(String dir) throws ServiceException;

	/**
	 * Removes an empty folder.
	 */
	public void deleteDirectory(String dir) throws ServiceException;

	/**
	 * 0 when the file is gone afterwards (or was not there), 1 when it could not be removed, e.g.
	 * while it is in use.
	 */
	public int deleteFile(String name) throws ServiceException;

	/**
	 * 0 when copied, 1 when the target exists and overwrite is false (nothing done).
	 */
	public int copyFile(String source, String target, boolean overwrite) throws ServiceException;

	/**
	 * 0 when moved, 1 when the target exists and overwrite is false (nothing done).
	 */
	public int moveFile(String source, String target, boolean overwrite) throws ServiceException;

	/**
	 * The folder above, or null for a root or a bare name.
	 */
	public String getParent(String name) throws ServiceException;

	public String getSeparator() throws ServiceException;

	public String normalizeFileName(String name) throws ServiceException;

	public String normalizeFileName(String name, char separator) throws ServiceException;

	/**
	 * A folder known by name: "home" (the user's) and "install" (where products go by default).
	 */
	public String getNamedDirectory(String name) throws ServiceException;

	/**
	 * The names (not paths) in the folder, of the given type: 0 files, 1 folders, 2 both.
	 */
	public String[] getDirectoryList(String dir, int type) throws ServiceException;

	/**
	 * Refuses a name this system cannot use as a path.
	 */
	public void validateFileName(String name) throws ServiceException;

	public String[] getPartitionNames() throws ServiceException;

	/**
	 * The partition, of those given, that holds the path.
	 */
	public String getPartitionName(String path, String[] partitions) throws ServiceException;

	/**
	 * Bytes free for this user on the partition.
	 */
	public long getPartitionFreeSpace(String partition) throws ServiceException;

	public void setFileExecutable(String name) throws ServiceException;

	/**
	 * The file gets the permissions of the attribute bits, and only those (see FileAttributes).
	 */
	public void setFileAttributes(String name, FileAttributes attributes) throws ServiceException;

	/**
	 * Writes the lines as a new file, replacing one that is there.
	 */
	public void createAsciiFile(String name, String[] lines) throws ServiceException;

	public String[] readAsciiFile(String name) throws ServiceException;

	public int getAsciiFileLineCount(String name) throws ServiceException;

	/**
	 * The lines replace the file's lines from line index start on; lines after them are kept.
	 * A missing file is made.
	 */
	public void updateAsciiFile(String name, String[] lines, int start) throws ServiceException;
}
