package com.installshield.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Random;
import java.util.Vector;

/**
 * Static helpers for file names and temporary files. Names accept both '/' and '\' as
 * separators; a name made here uses File.separator.
 */
public class FileUtils {
	public static final String systemLF = System.getProperty("line.separator");

	/**
	 * Temporary files and folders made here that still exist; they are removed when the VM exits.
	 * clearTempFile forgets a name without touching the file.
	 */
	private static Vector tempFiles = new Vector();

	private static LockedFilesHandler lockedFilesHandler = null;

	private static Random random = new Random();

	static {
		Runtime.getRuntime().addShutdownHook(new Thread() {
			public void run() {
				// newest first, so a temp file goes before the temp folder that holds it
				for (int i = tempFiles.size() - 1; i >= 0; i--) {
					new File((String)tempFiles.elementAt(i)).delete();
				}
			}
		});
	}

	/**
	 * Adds a separator unless the name already ends with one ('/' or '\').
	 */
	public static String appendSeparator(String name) {
		if (name.endsWith("/") || name.endsWith("\\")) {
			return name;
		}
		return name + File.separator;
	}

	public static String appendSeparator(String name, String separator) {
		if (name.endsWith(separator)) {
			return name;
		}
		return name + separator;
	}

	/**
	 * The absolute form of the path with "." and ".." resolved on the text only, or null if the
	 * path cannot be read as one.
	 */
	public static String canonizePath(String path) {
		try {
			return new File(path).getAbsoluteFile().toPath().normalize().toString();
		} catch (RuntimeException e) {
			return null;
		}
	}

	public static void clearTempFile(String fileName) {
		tempFiles.removeElement(fileName);
	}

	/**
	 * True when both name the same path; case is ignored where file names ignore it.
	 */
	public static boolean comparePaths(String path1, String path2) {
		if (path1 == null || path2 == null) {
			return false;
		}
		String p1 = canonizePath(path1);
		String p2 = canonizePath(path2);
		if (p1 == null || p2 == null) {
			return false;
		}
		return File.separatorChar == '\\' ? p1.equalsIgnoreCase(p2) : p1.equals(p2);
	}

	public static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) != -1) {
			out.write(buf, 0, n);
		}
	}

	public static void createDirs(File dir) throws IOException {
		if (!dir.isDirectory() && !dir.mkdirs() && !dir.isDirectory()) {
			throw new IOException("Could not create directory: " + dir);
		}
	}

	/**
	 * Joins a folder and a name with one separator. An absolute name is returned as it is, an
	 * empty name gives the folder, and a null or empty folder gives the name.
	 */
	public static String createFileName(String dir, String name) {
		if (name == null || name.length() == 0) {
			return dir;
		}
		if (dir == null || dir.length() == 0 || isAbsolute(name)) {
			return name;
		}
		return appendSeparator(dir) + name;
	}

	/**
	 * Creates a new empty folder in the temp folder and returns its path.
	 */
	public static String createTempDir() throws IOException {
		String dir = Files.createTempDirectory("ism").toFile().getAbsolutePath();
		tempFiles.addElement(dir);
		return dir;
	}

	/**
	 * Creates a new empty file in the temp folder and returns its path.
	 */
	public static String createTempFile() throws IOException {
		String name = File.createTempFile("ism", null).getAbsolutePath();
		tempFiles.addElement(name);
		return name;
	}

	/**
	 * Copies the URL's bytes to a file called fileName in a new temp folder, so the file keeps its
	 * name, and returns the file's path.
	 */
	public static String createTempFile(URL url, String fileName) throws IOException {
		String name = createFileName(createTempDir(), fileName);
		InputStream in = url.openStream();
		try {
			FileOutputStream out = new FileOutputStream(name);
			tempFiles.addElement(name);
			try {
				copy(in, out);
			} finally {
				out.close();
			}
		} finally {
			in.close();
		}
		return name;
	}

	/**
	 * A random file name, without folder; the caller checks that it is free.
	 */
	public static String createTempFileName() {
		return "ism" + Long.toString(System.currentTimeMillis(), 36) + Integer.toString(random.nextInt(Integer.MAX_VALUE), 36);
	}

	public static void deleteTempFile(String fileName) {
		new File(fileName).delete();
		clearTempFile(fileName);
	}

	/**
	 * The text after the last separator, ignoring a separator at the end.
	 */
	public static String getName(String path) {
		path = removeTerminalSeparator(path);
		return path.substring(lastSeparator(path) + 1);
	}

	/**
	 * The text before the last separator, ignoring a separator at the end; "/a" gives "/", a name
	 * with no separator gives null.
	 */
	public static String getParent(String path) {
		path = removeTerminalSeparator(path);
		int i = lastSeparator(path);
		if (i < 0) {
			return null;
		}
		return path.substring(0, i == 0 ? 1 : i);
	}

	/**
	 * The longest of the partitions (mount points or drives) that holds the path, or null.
	 */
	public static String getPartitionName(String path, String[] partitions) {
		String result = null;
		String p = canonizePath(path);
		for (int i = 0; p != null && i < partitions.length; i++) {
			String part = partitions[i];
			if ((p.equals(removeTerminalSeparator(part)) || p.startsWith(appendSeparator(part)))
					&& (result == null || part.length() > result.length())) {
				result = part;
			}
		}
		return result;
	}

	public static String getTempDir() {
		return System.getProperty("java.io.tmpdir");
	}

	public static boolean isAbsolute(String name) {
		return name.startsWith("/") || name.startsWith("\\") || new File(name).isAbsolute();
	}

	private static int lastSeparator(String path) {
		return Math.max(path.lastIndexOf('/'), path.lastIndexOf('\\'));
	}

	public static String normalizeFileName(String name) {
		return normalizeFileName(name, File.separatorChar);
	}

	/**
	 * Turns every '/' and '\' into the given separator.
	 */
	public static String normalizeFileName(String name, char separator) {
		return name.replace('/', separator).replace('\\', separator);
	}

	/**
	 * Drops separators at the end, but keeps a lone root separator.
	 */
	public static String removeTerminalSeparator(String path) {
		while (path.length() > 1 && (path.endsWith("/") || path.endsWith("\\"))) {
			path = path.substring(0, path.length() - 1);
		}
		return path;
	}

	/**
	 * Registers the platform's handler for files that are in use.
	 */
	public static void setLockedFilesHandler(LockedFilesHandler handler) {
		lockedFilesHandler = handler;
	}
}
