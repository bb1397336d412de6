package com.installshield.archive;

import com.installshield.archive.index.ArchiveIndexEntry;
import com.installshield.util.FileAttributes;
import com.installshield.util.FileUtils;
import com.installshield.util.MD5;

import java.io.File;
import java.io.IOException;
import java.net.URL;

/**
 * This class acts as a factory for writing resources to an archive.
 */
public class ArchiveResourceWriterFactory extends DefaultResourceWriterFactory {
	/** the writer */
	private ArchiveWriterOutputStream out;

	/**
	 * Creates a new resource writer factory.
	 * @param out for writing new entries to the archive
	 * @param resourceRoot root directory for all archive resources
	 */
	public ArchiveResourceWriterFactory(ArchiveWriterOutputStream out, String resourceRoot) throws IOException {
		super(resourceRoot);
		this.out = out;
	}

	/**
	 * Adds an ApplicationArchive listener.
	 * @param l the listener
	 */
	public void addApplicationArchiveListener(ApplicationArchiveListener l) {
		out.addApplicationArchiveListener(l);
	}

	/**
	 * Creates a resource that writes to an application resource.
	 * @param id id of the resource (relative name)
	 * @return a ResourceWriter
	 */
	public ResourceWriter createApplicationResourceWriter(String id) {
		ArchiveWriterEntry entry = new ArchiveWriterEntry(ArchiveWriterEntry.APPLICATION_ENTRY, id);
		return new ArchiveResourceWriter(out, entry);
	}

	/**
	 * Creates a resource whose data resides out of archive.
	 * @param url a url for reading data; if this url is a local directory, the entry id gets a trailing separator
	 * @param mediaDir target directory for this resource
	 * @param mediaNumber media number shared by the index and the resource
	 * @return a resource writer
	 */
	public IndexedResourceWriter createExternalResourceWriter(URL url, int moduleIndex, String id, FileAttributes attrs, long lastModified, String mediaDir, byte[] privateData, int mediaNumber) throws IOException {
		// The index entry is created first, because its entryNumber links the writer entry to the
		// index.
		ArchiveIndexEntry entry = out.addExternalFileToArchiveIndex(url, moduleIndex, id, attrs, lastModified, mediaDir, privateData, mediaNumber);
		String entryId = id;
		// A local directory URL gets a trailing separator, which makes the external stream create
		// a folder instead of a file. Only "file" URLs are checked.
		if (url.getProtocol().equalsIgnoreCase("file") && new File(url.getFile()).isDirectory()) {
			entryId = FileUtils.appendSeparator(entryId);
		}
		// A non-empty mediaDir becomes a folder prefix of the entry id.
		if (mediaDir != null && mediaDir.length() > 0) {
			entryId = FileUtils.createFileName(mediaDir, entryId);
		}

		ArchiveWriterEntry ae = new ArchiveWriterEntry(ArchiveWriterEntry.EXTERNAL_ENTRY, entryId);
		ae.setArchiveIndex(entry.entryNumber);
		// The media number selects the media folder the external file is written under.
		ae.setMediaNumber(mediaNumber);
		return new IndexedResourceWriter(new ArchiveResourceWriter(out, ae), entry);
	}

	/**
	 * Creates a resource whose data resides in archive but is accessed via md5 id.
	 * @param url a url for reading data
	 * @param privateData data kept with the index entry
	 */
	public IndexedResourceWriter createIndexedResourceWriter(URL url, int moduleIndex, String id, FileAttributes attrs, long lastModified, byte[] privateData) throws IOException {
		ArchiveIndexEntry entry = out.addIndexedFileToArchiveIndex(url, moduleIndex, id, attrs, lastModified, privateData);
		// The name is the hex form of the index entry's digest, stored under resourceRoot/md5.
		// Entries with the same digest therefore map to the same name.
		String entryId = MD5.toHex(entry.digest);
		entryId = createFileName(getResourceRoot() + File.separatorChar + "md5", entryId);

		ArchiveWriterEntry ae = new ArchiveWriterEntry(ArchiveWriterEntry.INDEXED_ENTRY, entryId);

		ae.setArchiveIndex(entry.entryNumber);
		return new IndexedResourceWriter(new ArchiveResourceWriter(out, ae), entry);
	}

	/**
	 * Creates a resource whose data resides in archive.
	 * @param id resource id
	 * @return a resource writer
	 */
	public IndexedResourceWriter createNormalResourceWriter(String id) throws IOException {
		ArchiveIndexEntry entry = out.addNormalFileToArchiveIndex(id);
		// The index is given the id relative to the resource root. Only the writer entry uses the
		// path joined with the root.
		id = createFileName(getResourceRoot(), id);
		ArchiveWriterEntry ae = new ArchiveWriterEntry(ArchiveWriterEntry.NORMAL_ENTRY, id); 
		ae.setArchiveIndex(entry.entryNumber);
		return new IndexedResourceWriter(new ArchiveResourceWriter(out, ae), entry);
	}

	/**
	 * Finishes all fixed resources.
	 */
	public void finishFixedResources() throws IOException {
		out.finishFixedResources();
	}

	/**
	 * Returns the archive build information.
	 */
	public ArchiveBuildInfo getArchiveBuildInfo() {
		// Throws ClassCastException unless the stream also implements ArchiveBuildInfo.
		return (ArchiveBuildInfo) out;
	}

	/**
	 * Gets the current offset of the archive index.
	 */
	public int getCurrentArchiveIndexOffset() throws IOException {
		return out.getCurrentArchiveIndexOffset();
	}

	/**
	 * Removes an ApplicationArchiveListener.
	 * @param l the listener
	 */
	public void removeApplicationArchiveListener(ApplicationArchiveListener l) {
		out.removeApplicationArchiveListener(l);
	}
}
