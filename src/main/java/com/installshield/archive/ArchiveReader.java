/*
 * Lists an archive's files as ArchiveEntry objects, reading either a zip or jar file or a folder
 * tree, chosen once in the constructor by whether the path is a folder. Each entry carries a
 * ResourceReader that opens its bytes only when asked. entries first gathers every file, then
 * keeps those under the given folder that the filter accepts; close releases the zip.
 */
package com.installshield.archive;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Lists the files of an archive: a zip or jar file, or a folder (as a folder installer is). Folder
 * entries themselves are not listed.
 */
public class ArchiveReader {
	/**
	 * Exactly one of dir and zip is set, and that choice tells entries and close which mode to
	 * use.
	 */
	private File dir = null;

	private ZipFile zip = null;

	public ArchiveReader(String path) throws IOException {
		File f = new File(path);
		if (f.isDirectory()) {
			dir = f;
		} else {
			zip = new ZipFile(f);
		}
	}

	/**
	 * A folder holds nothing open, so close does nothing there. Zip entry readers need the zip
	 * still open, so close only after reading.
	 */
	public void close() throws IOException {
		if (zip != null) {
			zip.close();
		}
	}

	/**
	 * The entries that the filter accepts (all if it is null), and only those below folder unless
	 * folder is null.
	 */
	public Enumeration entries(ArchiveFilter filter, String folder) throws IOException {
		Vector all = new Vector();
		if (dir != null) {
			addFiles(all, dir, "");
		} else {
			for (Enumeration e = zip.entries(); e.hasMoreElements(); ) {
				final ZipEntry ze = (ZipEntry)e.nextElement();
				// Folder entries are skipped, so every entry is a file.
				if (!ze.isDirectory()) {
					all.addElement(new ArchiveEntry(ze.getName(), new ResourceReader() {
						public long getSize() {
							return ze.getSize();
						}

						public InputStream getInputStream() throws IOException {
							return zip.getInputStream(ze);
						}
					}));
				}
			}
		}

		// The folder gets a trailing "/", so "lib" matches "lib/a.jar" but not "libx/a.jar".
		String prefix = folder == null ? null : folder.endsWith("/") ? folder : folder + "/";
		Vector result = new Vector();
		for (int i = 0; i < all.size(); i++) {
			ArchiveEntry entry = (ArchiveEntry)all.elementAt(i);
			if ((prefix == null || entry.getName().startsWith(prefix))
					&& (filter == null || filter.accept(entry))) {
				result.addElement(entry);
			}
		}
		return result.elements();
	}

	private static void addFiles(Vector all, File folder, String prefix) {
		String[] names = folder.list();
		// list returns null for a folder that cannot be read; it then adds no entries.
		if (names == null) {
			return;
		}
		// Sorting makes folder entries come out in the same order on every run.
		Arrays.sort(names);
		for (int i = 0; i < names.length; i++) {
			final File f = new File(folder, names[i]);
			if (f.isDirectory()) {
				// A subfolder's entries are named "sub/file", with '/' separators as in a zip.
				addFiles(all, f, prefix + names[i] + "/");
			} else {
				all.addElement(new ArchiveEntry(prefix + names[i], new ResourceReader() {
					public long getSize() {
						return f.length();
					}

					public InputStream getInputStream() throws IOException {
						return new FileInputStream(f);
					}
				}));
			}
		}
	}
}
