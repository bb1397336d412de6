package com.installshield.archive;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLStreamHandler;
import java.net.URLStreamHandlerFactory;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Serves "archive:" URLs. "archive:<container>+/<entry>" reads an entry of a zip or jar file, or
 * the file <entry> below a folder when the container is a folder; a path without "+/" is read as a
 * plain file. The path may be %-encoded or not; a "#" or "?" in it is kept either way. Opened zip
 * files stay open for later reads until closeArchive or closeAllArchives.
 */
public class ArchiveURLStreamHandler extends URLStreamHandler {
	/**
	 * Open zip files by their absolute path.
	 */
	private static Hashtable archives = new Hashtable();

	private static boolean registered = false;

	/**
	 * Makes "archive:" and "compressed:" URLs known to java.net.URL; later calls do nothing. It
	 * sets the VM's one URLStreamHandlerFactory, so it fails if another part has set one.
	 */
	public static synchronized void registerHandlers() {
		if (!registered) {
			URL.setURLStreamHandlerFactory(new URLStreamHandlerFactory() {
				public URLStreamHandler createURLStreamHandler(String protocol) {
					if ("archive".equals(protocol)) {
						return new ArchiveURLStreamHandler();
					}
					if ("compressed".equals(protocol)) {
						return new CompressedURLStreamHandler();
					}
					return null;
				}
			});
			registered = true;
		}
	}

	/**
	 * Closes the zip file at that path if it is open here, so it can be deleted or replaced.
	 */
	public static void closeArchive(String name) throws IOException {
		ZipFile zip = (ZipFile)archives.remove(new File(name).getAbsolutePath());
		if (zip != null) {
			zip.close();
		}
	}

	public static void closeAllArchives() {
		synchronized (archives) {
			for (Enumeration e = archives.elements(); e.hasMoreElements(); ) {
				try {
					((ZipFile)e.nextElement()).close();
				} catch (IOException ioe) {
					// the file is dropped from the cache either way
				}
			}
			archives.clear();
		}
	}

	private static ZipFile getArchive(String name) throws IOException {
		String key = new File(name).getAbsolutePath();
		synchronized (archives) {
			ZipFile zip = (ZipFile)archives.get(key);
			if (zip == null) {
				zip = new ZipFile(key);
				archives.put(key, zip);
			}
			return zip;
		}
	}

	/**
	 * The URL's file and ref joined again, since an unencoded path may hold a "#".
	 */
	static String getFileAndRef(URL u) {
		return u.getRef() == null ? u.getFile() : u.getFile() + "#" + u.getRef();
	}

	/**
	 * The URL's whole path, %-decoded ("+" stays "+"). A path that is not valid %-encoding is used
	 * as it is.
	 */
	static String getPath(URL u) {
		String path = getFileAndRef(u);
		if (path.indexOf('%') >= 0) {
			try {
				path = URLDecoder.decode(path.replace("+", "%2B"), "UTF-8");
			} catch (Exception e) {
				// not encoded
			}
		}
		return path;
	}

	private static InputStream openPath(String path) throws IOException {
		int i = path.lastIndexOf("+/");
		if (i < 0) {
			return new FileInputStream(path);
		}
		String container = path.substring(0, i);
		// zip entry names use "/" only, with no leading or doubled "/"
		String entry = path.substring(i + 1).replace('\\', '/').replaceAll("/+", "/");
		if (entry.startsWith("/")) {
			entry = entry.substring(1);
		}

		File dir = new File(container);
		if (dir.isDirectory()) {
			return new FileInputStream(new File(dir, entry.replace('/', File.separatorChar)));
		}

		ZipFile zip = getArchive(container);
		ZipEntry zipEntry = zip.getEntry(entry);
		if (zipEntry == null) {
			throw new FileNotFoundException(entry + " not found in " + container);
		}
		return zip.getInputStream(zipEntry);
	}

	protected URLConnection openConnection(URL u) throws IOException {
		return new URLConnection(u) {
			public void connect() {
				connected = true;
			}

			public InputStream getInputStream() throws IOException {
				connect();
				return openStream(url);
			}
		};
	}

	/**
	 * The bytes the URL names; the compressed: handler overrides this.
	 */
	InputStream openStream(URL u) throws IOException {
		return openPath(getPath(u));
	}
}
