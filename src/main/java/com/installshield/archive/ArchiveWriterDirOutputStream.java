/*
 * Writes the application archive as a plain directory tree inside media folder 1 instead of a
 * single archive file. Each application, normal or indexed entry becomes its own file below the
 * archive name, and indexed entries are deflate-compressed. putNextInternalEntry opens that file's
 * stream, writeToInternalArchive writes bytes to it, and closeInternalEntry closes it and stamps
 * the entry with the file's modification time. The private out field is separate from the
 * superclass's external-entry stream, and initArchiveStream refuses to open a second internal file
 * while one is still open.
 */
package com.installshield.archive;

import com.installshield.archive.index.ArchiveIndexWriter;
import com.installshield.archive.index.DeflaterOutputStreamWrapper;
import com.installshield.util.FileUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Date;
import java.util.zip.DeflaterOutputStream;

public class ArchiveWriterDirOutputStream extends AbstractArchiveWriterOutputStream {
	private String currentArchiveName = "";

	private OutputStream out = null;

	public ArchiveWriterDirOutputStream(String archiveRootFolder,
			String archiveMediaRootName, String archiveName,
			String externalSystemName, ArchiveIndexWriter indexWriter) {
		super(archiveRootFolder, archiveMediaRootName, archiveName,
				externalSystemName, indexWriter);
	}

	private void closeArchiveEntry(ArchiveWriterEntry theEntry)
			throws IOException {
		closeArchiveStream();

		Date entryDate = null;
		// The name is still the path of the file just closed, because only closeInternalArchive
		// clears it; a directory entry fails isFile and gets a null date.
		File entryFile = new File(getCurrentArchiveName());
		if (entryFile.isFile()) {
			entryDate = new Date(entryFile.lastModified());
		}
		theEntry.setDate (entryDate);
	}

	private void closeArchiveStream() throws IOException {
		/*
		 * Close the application archive stream
		 */
		if (out != null) {
			out.close();
			out = null;
		}
	}

	void closeInternalArchive() throws IOException {
		try {
			// The name is cleared only after the stream closes, so if closing fails the message
			// below still names the file.
			closeArchiveStream();
			setCurrentArchiveName("");
			fireApplicationArchiveFinished();
		} catch (IOException ioe) {
			throw new IOException((new StringBuffer(
					"Could not close OutputStream: ")).append(
					getCurrentArchiveName()).toString());
		}
	}

	void closeInternalEntry(ArchiveWriterEntry theEntry) throws IOException {
		int entryType = theEntry.getEntryType();
		if (entryType == ArchiveWriterEntry.APPLICATION_ENTRY
				|| entryType == ArchiveWriterEntry.NORMAL_ENTRY
				|| entryType == ArchiveWriterEntry.INDEXED_ENTRY) {
			closeArchiveEntry(theEntry);
		} else {
			throw new IOException((new StringBuffer(
					"Unknown archive entry type: ")).append(theEntry.getId())
					.toString());
		}
	}

	/**
	 * Drops one leading separator from the id so it joins under the folder instead of replacing
	 * it, e.g. folder app and id /lib/a.jar give app/lib/a.jar.
	 */
	private String createEntryName(String entryFolder, String entryId) {
		//
		// First normalize the file names
		//
		entryFolder = FileUtils.normalizeFileName(entryFolder,
				File.separatorChar);
		entryFolder = FileUtils.appendSeparator(entryFolder, File.separator);

		//
		// Create the entry name
		//
		entryId = FileUtils.normalizeFileName(entryId, File.separatorChar);
		String entryName = null;

		if (entryId.startsWith(File.separator)) {
			entryName = (new StringBuffer(entryFolder)).append(
					entryId.substring(1)).toString();
		} else {
			entryName = (new StringBuffer(entryFolder)).append(entryId)
					.toString();
		}

		return entryName;
	}

	void flushInternalArchive() throws IOException {
		/*
		 * Flush the application archive stream
		 */
		if (out != null) {
			out.flush();
		}
	}

	/**
	 * The archive folder inside media 1, the only media number this writer uses.
	 */
	public String getApplicationArchiveName() {
		return createArchiveFileName(getArchiveName(), 1);
	}

	/**
	 * Reports zero rather than throwing like the superclass, since no single archive file exists
	 * to measure.
	 */
	public long getApplicationArchiveSize() throws IOException {
		return 0;
	}

	private OutputStream getArchiveStream() {
		return out;
	}

	private String getCurrentArchiveName() {
		return currentArchiveName;
	}

	private void initArchiveStream(String entryId, boolean filterOutputStream)
			throws IOException {
		//
		// Test if the out is null
		//
		if (out != null) {
			throw new IOException(
					"Initialization Error:  Previous archive has not been closed.");
		}

		String subArchivePath = createEntryName(getArchiveName(), entryId);

		//
		// Create the name of the archive output location
		//
		String fullArchivePath = createArchiveFileName(subArchivePath, 1);

		//
		// Set the entry output stream
		//
		if (subArchivePath.endsWith(File.separator)) {
			//
			// Create directories
			//
			createDirs(fullArchivePath);
			// A trailing separator marks a directory entry: the folder is made on disk, and any
			// bytes written go to a memory buffer that is dropped when the entry closes.
			out = new ByteArrayOutputStream();
		} else {
			//
			// Create directories for the archive
			//
			createDirsForArchive(fullArchivePath);

			OutputStream os = new FileOutputStream(fullArchivePath);
			if (filterOutputStream) {
				// Only indexed entries reach here with compression on; see putNextInternalEntry.
				os = new DeflaterOutputStreamWrapper(new DeflaterOutputStream(
						os));
			}
			out = os;
		}

		//
		// Create the media.inf for the archive if necessary
		//
		createMediaInf(1);

		//
		// Set the current archive name
		//
		setCurrentArchiveName(fullArchivePath);
	}

	protected void putNextArchiveEntry(ArchiveWriterEntry theEntry)
			throws IOException {
		putNextArchiveEntry(theEntry, false);
	}

	void putNextArchiveEntry(ArchiveWriterEntry theEntry, boolean compress)
			throws IOException {
		//
		// Start an archive stream
		//
		initArchiveStream(theEntry.getId(), compress);
	}

	/**
	 * Application and normal entries are stored as-is and indexed entries compressed; external
	 * entries never get here because the superclass handles them itself.
	 */
	void putNextInternalEntry(ArchiveWriterEntry theEntry) throws IOException {
		int entryType = theEntry.getEntryType();
		if (entryType == ArchiveWriterEntry.APPLICATION_ENTRY
				|| entryType == ArchiveWriterEntry.NORMAL_ENTRY) {
			putNextArchiveEntry(theEntry, false);
		} else if (entryType == ArchiveWriterEntry.INDEXED_ENTRY) {
			putNextArchiveEntry(theEntry, true);
		} else {
			throw new IOException((new StringBuffer(
					"Unknown archive entry type: ")).append(theEntry.getId())
					.toString());
		}
	}

	private void setCurrentArchiveName(String newCurrentArchiveName) {
		currentArchiveName = newCurrentArchiveName;
	}

	void writeToInternalArchive(ArchiveWriterEntry theEntry, byte[] input,
			int off, int len) throws IOException {
		//
		// First get the application archive stream
		//
		OutputStream archiveStream = getArchiveStream();

		// out is set only between putNextInternalEntry and closeInternalEntry, and the superclass
		// write refuses calls when no entry is open.
		archiveStream.write(input, off, len);
	}
}
