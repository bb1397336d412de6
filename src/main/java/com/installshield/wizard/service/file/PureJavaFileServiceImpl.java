/*
 * Implements the file service over java.io.File and java.nio.file.Files, with no fields, so each
 * call works only on the paths it is given. I/O failures become a ServiceException that wraps the
 * cause, and other refusals carry code 399 with a message. The text-file methods build on one
 * another: getAsciiFileLineCount reads the whole file through readAsciiFile, and updateAsciiFile
 * reads through readAsciiFile, merges the lines and rewrites the file through createAsciiFile.
 */
package com.installshield.wizard.service.file;

import com.installshield.util.FileAttributes;
import com.installshield.util.FileUtils;
import com.installshield.wizard.service.AbstractServiceImplementor;
import com.installshield.wizard.service.ServiceException;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.file.FileAlreadyExistsException;
import java.nio.file.Files;
import java.nio.file.InvalidPathException;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.nio.file.attribute.PosixFilePermission;
import java.util.EnumSet;
import java.util.Set;
import java.util.Vector;

/**
 * The file service over java.io and java.nio, for any system.
 */
public class PureJavaFileServiceImpl extends AbstractServiceImplementor implements FileService {
	public PureJavaFileServiceImpl() {
	}

	public boolean fileExists(String name) throws ServiceException {
		return new File(name).exists();
	}

	public boolean isFile(String name) throws ServiceException {
		return new File(name).isFile();
	}

	public boolean isDirectory(String name) throws ServiceException {
		return new File(name).isDirectory();
	}

	public boolean canRead(String name) throws ServiceException {
		return new File(name).canRead();
	}

	public boolean isDirectoryWritable(String dir) throws ServiceException {
		// The isDirectory test comes first, so a writable plain file gives false.
		return new File(dir).isDirectory() && Files.isWritable(Paths.get(dir));
	}

	public void createDirectory(String dir) throws ServiceException {
		try {
			FileUtils.createDirs(new File(dir));
		}
		catch (IOException e) {
			throw new ServiceException(e);
		}
	}

	public void deleteDirectory(String dir) throws ServiceException {
		// File.delete would also remove a plain file, so the isDirectory test makes a file an
		// error here; a folder that still holds entries fails to delete and is reported too.
		if (!new File(dir).isDirectory() || !new File(dir).delete())
			throw new ServiceException(399, "cannot delete folder " + dir);
	}

	public int deleteFile(String name) throws ServiceException {
		File f = new File(name);
		// The exists check runs only when delete returned false, so a name that was never there
		// still counts as removed (0).
		return f.delete() || !f.exists() ? 0 : 1;
	}

	public int copyFile(String source, String target, boolean overwrite) throws ServiceException {
		try {
			// Without REPLACE_EXISTING, Files.copy throws FileAlreadyExistsException when the
			// target exists, which becomes result 1 below.
			if (overwrite)
				Files.copy(Paths.get(source), Paths.get(target), StandardCopyOption.REPLACE_EXISTING);
			else
				Files.copy(Paths.get(source), Paths.get(target));
			return 0;
		}
		catch (FileAlreadyExistsException e) {
			return 1;
		}
		catch (IOException e) {
			throw new ServiceException(e);
		}
	}

	public int moveFile(String source, String target, boolean overwrite) throws ServiceException {
		try {
			// Files.move also throws FileAlreadyExistsException for an existing target when
			// overwrite is false.
			if (overwrite)
				Files.move(Paths.get(source), Paths.get(target), StandardCopyOption.REPLACE_EXISTING);
			else
				Files.move(Paths.get(source), Paths.get(target));
			return 0;
		}
		catch (FileAlreadyExistsException e) {
			return 1;
		}
		catch (IOException e) {
			throw new ServiceException(e);
		}
	}

	public String getParent(String name) throws ServiceException {
		return new File(name).getParent();
	}

	public String getSeparator() throws ServiceException {
		return File.separator;
	}

	public String normalizeFileName(String name) throws ServiceException {
		return FileUtils.normalizeFileName(name);
	}

	public String normalizeFileName(String name, char separator) throws ServiceException {
		return FileUtils.normalizeFileName(name, separator);
	}

	/**
	 * "install" is the programs folder on Windows and /opt elsewhere.
	 */
	public String getNamedDirectory(String name) throws ServiceException {
		if (name.equals("home"))
			return System.getProperty("user.home");
		if (name.equals("install")) {
			// A backslash separator is taken to mean Windows; ProgramFiles is used when the
			// environment has it.
			if (File.separatorChar == '\\')
				return System.getenv("ProgramFiles") != null ? System.getenv("ProgramFiles") : "C:\\Program Files";
			return "/opt";
		}
		throw new ServiceException(399, "no named directory " + name);
	}

	public String[] getDirectoryList(String dir, int type) throws ServiceException {
		// listFiles returns null when the path is not a folder or cannot be read.
		File[] entries = new File(dir).listFiles();
		if (entries == null)
			throw new ServiceException(399, "cannot list folder " + dir);
		Vector names = new Vector();
		for (int i = 0; i < entries.length; i++) {
			// Type 2 keeps everything and type 1 keeps folders; any other type keeps non-folders,
			// because (type == 1) is false and must equal isDirectory().
			if (type == 2 || (type == 1) == entries[i].isDirectory())
				names.addElement(entries[i].getName());
		}
		String[] result = new String[names.size()];
		names.copyInto(result);
		return result;
	}

	public void validateFileName(String name) throws ServiceException {
		try {
			// Paths.get accepts an empty string, so an empty name is refused here.
			if (name.length() == 0)
				throw new InvalidPathException(name, "empty name");
			Paths.get(name);
		}
		catch (InvalidPathException e) {
			throw new ServiceException(399, "not a valid file name: " + e.getMessage());
		}
	}

	public String[] getPartitionNames() throws ServiceException {
		File[] roots = File.listRoots();
		String[] names = new String[roots.length];
		for (int i = 0; i < roots.length; i++)
			names[i] = roots[i].getPath();
		return names;
	}

	public String getPartitionName(String path, String[] partitions) throws ServiceException {
		return FileUtils.getPartitionName(path, partitions);
	}

	public long getPartitionFreeSpace(String partition) throws ServiceException {
		// getUsableSpace gives 0 for a path that does not exist, so that case is turned into an
		// error instead of a free size of 0.
		if (partition == null || !new File(partition).exists())
			throw new ServiceException(399, "no partition " + partition);
		return new File(partition).getUsableSpace();
	}

	public void setFileExecutable(String name) throws ServiceException {
		// The false argument makes the file executable for all users, not just the owner.
		if (!new File(name).setExecutable(true, false))
			throw new ServiceException(399, "cannot make " + name + " executable");
	}

	public void setFileAttributes(String name, FileAttributes attributes) throws ServiceException {
		Set permissions = EnumSet.noneOf(PosixFilePermission.class);
		PosixFilePermission[] all = PosixFilePermission.values();
		for (int i = 0; i < all.length; i++) {
			// Bit i selects the i-th PosixFilePermission in declaration order: attribute value 7
			// sets bits 0 to 2, giving OWNER_READ, OWNER_WRITE and OWNER_EXECUTE only.
			if ((attributes.getAttributes() & 1 << i) != 0)
				permissions.add(all[i]);
		}
		try {
			Files.setPosixFilePermissions(Paths.get(name), permissions);
		}
		catch (Exception e) {
			throw new ServiceException(399, "cannot set the attributes of " + name);
		}
	}

	public void createAsciiFile(String name, String[] lines) throws ServiceException {
		try {
			PrintWriter out = new PrintWriter(new FileWriter(name));
			for (int i = 0; i < lines.length; i++)
				out.print(lines[i] + FileUtils.systemLF);
			out.close();
			// PrintWriter does not throw on write failures; checkError after close is the only way
			// they surface.
			if (out.checkError())
				throw new IOException("cannot write " + name);
		}
		catch (IOException e) {
			throw new ServiceException(e);
		}
	}

	public String[] readAsciiFile(String name) throws ServiceException {
		try {
			BufferedReader in = new BufferedReader(new FileReader(name));
			Vector lines = new Vector();
			try {
				for (String line = in.readLine(); line != null; line = in.readLine())
					lines.addElement(line);
			}
			finally {
				// The finally block closes the reader even when readLine throws.
				in.close();
			}
			String[] result = new String[lines.size()];
			lines.copyInto(result);
			return result;
		}
		catch (IOException e) {
			throw new ServiceException(e);
		}
	}

	public int getAsciiFileLineCount(String name) throws ServiceException {
		return readAsciiFile(name).length;
	}

	public void updateAsciiFile(String name, String[] lines, int start) throws ServiceException {
		// A missing file counts as having no lines, so the file gets made.
		String[] old = new File(name).exists() ? readAsciiFile(name) : new String[0];
		// With 5 old lines, start 3 and 4 new lines, the length is 7: indexes 0 to 2 are old and 3
		// to 6 are new. With 2 old lines, start 4 and 1 new line, indexes 2 and 3 become empty
		// lines.
		String[] result = new String[Math.max(old.length, start + lines.length)];
		for (int i = 0; i < result.length; i++)
			result[i] = i >= start && i < start + lines.length ? lines[i - start] : i < old.length ? old[i] : "";
		createAsciiFile(name, result);
	}
}
