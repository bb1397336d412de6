package com.installshield.archive;

import com.installshield.archive.index.ArchiveIndexEntry;
import com.installshield.archive.index.ArchiveIndexWriter;
import com.installshield.util.FileAttributes;
import com.installshield.util.FileUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URL;
import java.util.Date;
import java.util.Vector;

/**
 * Writes a sequence of entries and routes each one by its type. External entries go to their own
 * file, held in this class. All other entry types go to the subclass's internal archive. Only one
 * entry may be open at a time.
 */
public abstract class AbstractArchiveWriterOutputStream extends OutputStream
		implements ArchiveWriterOutputStream, ArchiveBuildInfo {
	/**
	 * May be null, in which case finish() writes no index entry.
	 */
	private ArchiveIndexWriter indexWriter = null;

	private String archiveRootFolder = null;

	private String archiveMediaRootName = null;

	private String archiveName = null;

	private int currentMediaNumber;

	private ArchiveWriterEntry currentEntry = null;

	private boolean finalized;

	private boolean fixedResourcesFinalized;

	private String externalResourceLocation = "";

	private String currentExternalName = "";

	/**
	 * The stream for the open external entry. It is null whenever no external entry is open, and
	 * initExternalStream relies on that to detect an entry left open.
	 */
	private OutputStream out = null;

	private Vector applicationArchiveListeners = new Vector();

	protected AbstractArchiveWriterOutputStream(String archiveRootFolder,
			String archiveName, String externalResourceLocation,
			ArchiveIndexWriter indexWriter) {
		super();

		this.indexWriter = indexWriter;

		this.archiveRootFolder = archiveRootFolder;
		// With the default root name, media folders are named "disk" plus the media number, e.g.
		// "disk1", "disk2".
		archiveMediaRootName = "disk";

		this.archiveName = archiveName;

		this.externalResourceLocation = externalResourceLocation;

		initialize();
	}

	protected AbstractArchiveWriterOutputStream(String archiveRootFolder,
			String archiveMediaRootName, String archiveName,
			String externalResourceLocation, ArchiveIndexWriter indexWriter) {
		super();

		this.indexWriter = indexWriter;

		this.archiveRootFolder = archiveRootFolder;
		this.archiveMediaRootName = archiveMediaRootName;

		this.archiveName = archiveName;

		this.externalResourceLocation = externalResourceLocation;

		initialize();
	}

	public void addApplicationArchiveListener(ApplicationArchiveListener aaListener) {
		applicationArchiveListeners.addElement(aaListener);
	}

	public ArchiveIndexEntry addExternalFileToArchiveIndex(URL url, int moduleIndex,
			String resourceName, FileAttributes entryFileAttributes,
			long lastModified, String mediaSubFolder, byte[] privateData,
			int mediaNumber) throws IOException {
		return getArchiveIndexWriter().createExternalIndexEntry(url, moduleIndex,
				resourceName, entryFileAttributes, lastModified,
				mediaSubFolder, privateData, mediaNumber);
	}

	public ArchiveIndexEntry addIndexedFileToArchiveIndex(URL url,
			int moduleIndex, String resourceName, FileAttributes entryFileAttributes,
			long lastModified, byte[] privateData) throws IOException {
		return getArchiveIndexWriter().createMD5IndexEntry(url, moduleIndex,
				resourceName, entryFileAttributes, lastModified,
				privateData);
	}

	public ArchiveIndexEntry addNormalFileToArchiveIndex(String filePath) throws IOException {
		return getArchiveIndexWriter().createIndexEntry(filePath);
	}

	/**
	 * Both finishFixedResources() and finish() must have run first. The external and internal
	 * archives are both closed even if the first close fails, and every failure is reported in one
	 * IOException.
	 */
	public void close() throws IOException {
		//
		// Fixed resources and the stream must be finalized before the archive is closed
		//
		if (!isFixedFinalized()) {
			throw new IOException("Fixed resources have not been finalized.");
		}
		if (!isFinalized()) {
			throw new IOException("OutputStream has not been finalized.");
		}

		boolean successful = true;

		StringBuffer errorMessage = new StringBuffer("Exceptions thrown:\n");

		//
		// Close the external archive
		//
		try {
			closeExternalArchive();
		} catch (IOException ioe) {
			successful = false;
			errorMessage
					.append((new StringBuffer("Could not close OutputStream: "))
							.append(currentExternalName).append("\n")
							.toString());
		}

		//
		// Close the application archive
		//
		try {
			closeInternalArchive();
		} catch (IOException ioe) {
			successful = false;
			errorMessage.append((new StringBuffer()).append(ioe.getMessage())
					.append("\n").toString());
		}

		if (!successful) {
			//
			// Throw an IOException.  Exception message is errorMessage.
			//
			throw new IOException(errorMessage.toString());
		}
	}

	/**
	 * Clears the current entry in finally, even if closing throws, so that a later putNextEntry is
	 * not rejected as overlapping.
	 */
	public void closeEntry() throws IOException {
		/*
		 * First check if we need to close down an archive entry
		 */
		try {
			ArchiveWriterEntry currentEntry = getCurrentEntry();
			if (currentEntry != null) {
				if (currentEntry.getEntryType() == ArchiveWriterEntry.EXTERNAL_ENTRY) {
					closeExternalEntry(currentEntry);
				} else {
					closeInternalEntry(currentEntry);
				}
			}
		} finally {
			/*
			 * Clear the current entry information
			 */
			setCurrentEntry(null);
		}
	}

	private void closeExternalArchive() throws IOException {
		/*
		 * Close the external stream
		 */
		if (out != null) {
			out.close();
			out = null;
		}
	}

	protected void closeExternalEntry(ArchiveWriterEntry theEntry)
			throws IOException {
		/*
		 * Close the external stream
		 */
		try {
			if (out != null) {
				out.close();
			}
		} finally {
			// Null is what allows the next external entry to open a stream, even when closing failed.
			out = null;
		}

		/*
		 * Add the timestamp to the entry
		 */
		Date entryDate = null;
		// The date stays null unless the entry id names an existing regular file.
		File entryFile = new File(theEntry.getId());
		if (entryFile.isFile()) {
			entryDate = new Date(entryFile.lastModified());
		}
		theEntry.setDate (entryDate);
	}

	abstract void closeInternalArchive() throws IOException;

	abstract void closeInternalEntry(ArchiveWriterEntry theEntry)
			throws IOException;

	/**
	 * Builds root folder / media root name + mediaNumber / fileName. For example, root "out",
	 * "disk" and 2 with "a.jar" gives out, disk2, a.jar. A null media root name becomes the text
	 * "null".
	 */
	protected String createArchiveFileName(String fileName, int mediaNumber) {
		String newFileName = FileUtils.createFileName(archiveRootFolder,
				(new StringBuffer(String.valueOf(getArchiveMediaRootName()))).append(
						mediaNumber).toString());
		return FileUtils.createFileName(newFileName, fileName);
	}

	protected void createDirs(String fullPath) throws IOException {
		File theDir = new File(fullPath);
		FileUtils.createDirs(theDir);
	}

	protected void createDirsForArchive(String archiveFileName)
			throws IOException {
		File archiveFile = new File(archiveFileName);

		if (archiveFile.getParent() != null) {
			createDirs(archiveFile.getParent());
		}
	}

	/**
	 * Writes at most one media.inf per media folder. An empty file name yields the media folder
	 * itself. An existing file is left untouched, so later entries on the same media do not
	 * rewrite it.
	 */
	protected void createMediaInf(int mediaNumber) throws IOException {
		if (requireMediaInfs()) {
			/*
			 * Form the proposed file name of media.inf
			 */
			String mediaInfName = FileUtils.createFileName(
					createArchiveFileName("", mediaNumber), "media.inf");

			/*
			 * If the media.inf doesn't exist in this directory, create it
			 */
			File mediaInfFile = new File(mediaInfName);
			if (!mediaInfFile.exists()) {
				/*
				 * Save the media information by creating a MediaInf
				 * object with the media number
				 */
				if (mediaInfFile.getParent() != null) {
					createDirs(mediaInfFile.getParent());
				}

				MediaInf theMediaInf = new MediaInf(mediaNumber);
				FileOutputStream fos = new FileOutputStream(mediaInfFile);
				try {
					theMediaInf.write(fos);
				} catch (IOException e) {
					// a partial media.inf would be kept by later calls, so it goes
					fos.close();
					mediaInfFile.delete();
					throw e;
				}
				fos.close();
			}
		}
	}

	protected void finalizeFixedResources() throws IOException {}

	/**
	 * The order matters. Fixed resources are finalized first, so spannable entries are accepted.
	 * The index writer is closed before its temp file is copied, so the data is complete. The
	 * index is then stored as an application entry of this stream. No entry may be open on entry,
	 * or putNextEntry throws. Once finalized, this does nothing.
	 */
	public void finish() throws IOException {
		if (!isFinalized()) {
			/*
			 * Finalize all fixed resources such as external files
			 */
			finishFixedResources();
			prepareForArchiveIndex();

			/*
			 * Next check if an ArchiveIndexWriter is available.
			 */
			ArchiveIndexWriter aiWriter = getArchiveIndexWriter();
			if (aiWriter != null) {
				/*
				 * Close the index writer to let it finish the data file
				 */
				aiWriter.close();

				/*
				 * Add the index file
				 */
				putNextEntry(new ArchiveWriterEntry(
						ArchiveWriterEntry.APPLICATION_ENTRY, aiWriter
								.getIndexName()));

				/*
				 * Get the temp index file name
				 */
				String indexTempFile = aiWriter.getTempIndexName();
				
				/*
				 * Get an input stream for the temp index file
				 */
				FileInputStream fis = new FileInputStream(indexTempFile);

				try {
					/*
					 * Write the temp index file to the application archive
					 */
					FileUtils.copy(fis, this);

					/*
					 * All done, so close the current entry
					 */
					closeEntry();
				} finally {
					/*
					 * Close everything, even when the copy or the entry failed
					 */
					fis.close();

					/*
					 * Remove the temp file
					 */
					try {
						File tempFile = new File (indexTempFile);
						tempFile.delete();
						// Temp-file cleanup is best effort, and any failure here is ignored.
						FileUtils.clearTempFile(indexTempFile);
					}
					catch (Exception e) { }
				}

			}

			// Set only after the index has been written. If an earlier step throws, finish() can
			// run again, but fixed resources stay finalized.
			setFinalized(true);
		}
	}

	/**
	 * The flag is set in finally, so finalizeFixedResources() runs at most once, even if it
	 * throws.
	 */
	public void finishFixedResources() throws IOException {
		if (!isFixedFinalized()) {
			try {
				finalizeFixedResources();
			} finally {
				setFixedFinalized(true);
			}
		}
	}

	public void fireApplicationArchiveFinished() {
		for (int x = 0; x < applicationArchiveListeners.size(); x++) {
			((ApplicationArchiveListener) applicationArchiveListeners
					.elementAt(x)).applicationArchiveFinished(this);
		}
	}

	public void fireApplicationArchiveStarted() {
		for (int x = 0; x < applicationArchiveListeners.size(); x++) {
			((ApplicationArchiveListener) applicationArchiveListeners
					.elementAt(x)).applicationArchiveStarted(this);
		}
	}

	public void flush() throws IOException {
		boolean successful = true;

		StringBuffer errorMessage = new StringBuffer("Exceptions thrown:\n");

		//
		// Flush the external archive
		//
		try {
			flushExternalArchive();
		} catch (IOException ioe) {
			successful = false;
			errorMessage
					.append((new StringBuffer("Could not flush OutputStream: "))
							.append(currentExternalName).append("\n")
							.toString());
		}

		//
		// Flush the application archive OutputStream
		//
		try {
			flushInternalArchive();
		} catch (IOException ioe) {
			successful = false;
			errorMessage.append((new StringBuffer()).append(ioe.getMessage())
					.append("\n").toString());
		}

		if (!successful) {
			//
			// Throw an IOException.  Exception message is errorMessage.
			//
			throw new IOException(errorMessage.toString());
		}
	}

	private void flushExternalArchive() throws IOException {
		/*
		 * Flush the external stream
		 */
		if (out != null) {
			out.flush();
		}
	}

	abstract void flushInternalArchive() throws IOException;

	public String getApplicationArchiveHome() {
		return getApplicationArchiveName();
	}

	public abstract String getApplicationArchiveName();

	/**
	 * Subclasses that can report a size override this.
	 */
	public long getApplicationArchiveSize() throws IOException {
		throw new IOException("Application archive size is unavailable");
	}

	protected ArchiveIndexWriter getArchiveIndexWriter() throws IOException {
		return indexWriter;
	}

	public String getArchiveMediaRootName() {
		return archiveMediaRootName;
	}

	public String getArchiveName() {
		return archiveName;
	}

	public String getArchiveRootFolder() {
		return archiveRootFolder;
	}

	public int getCurrentArchiveIndexOffset() throws IOException {
		return getArchiveIndexWriter().getCurrentOffset();
	}

	public ArchiveWriterEntry getCurrentEntry() {
		return currentEntry;
	}

	public int getCurrentMediaNumber() {
		return currentMediaNumber;
	}

	public String getExternalResourceLocation() {
		return externalResourceLocation;
	}

	public String getMediaArchiveName() {
		return null;
	}

	protected void incrementCurrentMediaNumber() {
		currentMediaNumber++;
	}

	/**
	 * The target path is root / media folder / external resource location / entryId. An id ending
	 * in a separator is a directory. The directory is created and its bytes go to an in-memory
	 * buffer that is never saved to disk.
	 */
	private void initExternalStream(String entryId, int mediaNumber)
			throws IOException {
		//
		// Test if the out is null
		//
		if (out != null) {
			throw new IOException(
					"Could not start new external stream:  Previous stream was not closed.");
		}

		//
		// Create the name of the external entry output location
		//
		currentExternalName = createArchiveFileName(externalResourceLocation,
				mediaNumber);
		currentExternalName = FileUtils.createFileName(currentExternalName,
				entryId);

		//
		// Set the entry output stream
		//
		if (entryId.endsWith(File.separator) || entryId.endsWith("/")) {
			//
			// Create directories
			//
			createDirs(currentExternalName);
			out = new ByteArrayOutputStream();
		} else {
			//
			// Create directories for the archive
			//
			createDirsForArchive(currentExternalName);

			out = new FileOutputStream(currentExternalName);
		}

		//
		// Create the media.inf for the archive if necessary
		//
		createMediaInf(mediaNumber);
	}

	private void initialize() {
		setFinalized(false);
		setFixedFinalized(false);

		// Media numbering starts at 1.
		currentMediaNumber = 1;
	}

	public boolean isFinalized() {
		return finalized;
	}

	protected boolean isFixedFinalized() {
		return fixedResourcesFinalized;
	}

	/**
	 * Notifies listeners that the application archive has started, and returns this stream for
	 * writing.
	 */
	public OutputStream open() {
		fireApplicationArchiveStarted();
		return this;
	}

	protected void prepareForArchiveIndex() throws IOException {}

	/**
	 * The entry becomes current only after its stream opens, so a failed open leaves no entry
	 * current.
	 */
	public void putNextEntry(ArchiveWriterEntry theEntry) throws IOException {
		/*
		 * Test if the current entry is not closed
		 */
		if (getCurrentEntry() != null) {
			throw new IOException(
					"New entry added before old entry was closed.");
		}

		/*
		 * Make sure fixed resource finalization has been executed in order to
		 * establish media numbers
		 */
		if (theEntry.isSpannable() && !isFixedFinalized()) {
			throw new IOException(
					"Spannable entry added before fixed resources are finalized");
		}

		/*
		 * Add the entry to the output stream
		 */
		if (theEntry.getEntryType() == ArchiveWriterEntry.EXTERNAL_ENTRY) {
			putNextExternalEntry(theEntry);
		} else {
			putNextInternalEntry(theEntry);
		}

		/*
		 * Save the current entry
		 */
		setCurrentEntry(theEntry);
	}

	protected void putNextExternalEntry(ArchiveWriterEntry theEntry)
			throws IOException {
		try {
			initExternalStream(theEntry.getId(), theEntry.getMediaNumber());
		} catch (IOException ioe) {
			throw new IOException(
					"Could not start new external entry:  Previous entry was not closed.");
		}
	}

	abstract void putNextInternalEntry(ArchiveWriterEntry theEntry)
			throws IOException;

	public void removeApplicationArchiveListener(
			ApplicationArchiveListener aaListener) {
		applicationArchiveListeners.removeElement(aaListener);
	}

	protected boolean requireMediaInfs() {
		return true;
	}

	public void reserveMediaDiskSize(int mediaNumber, long size) {}

	/**
	 * With no media number given, the reservation applies to media 1.
	 */
	public void reserveMediaDiskSize(long diskSpace) {
		reserveMediaDiskSize(1, diskSpace);
	}

	protected void setCurrentEntry(
			ArchiveWriterEntry currentArchiveWriterEntry) {
		currentEntry = currentArchiveWriterEntry;
	}

	private void setFinalized(boolean newFinalized) {
		finalized = newFinalized;
	}

	private void setFixedFinalized(boolean newFixedResourcesFinalized) {
		fixedResourcesFinalized = newFixedResourcesFinalized;
	}

	/**
	 * Every single-byte write goes through the array form, so all output takes one path.
	 */
	public void write(byte filler) throws IOException {
		byte[] fillerArray = { filler };
		write(fillerArray, 0, 1);
	}

	public void write(int b) throws IOException {
		// Keeps the low 8 bits, e.g. 0x1FF is written as 0xFF. The byte argument selects
		// write(byte), not this method, so there is no recursion.
		write((byte) b);
	}

	public void write(byte[] input) throws IOException {
		write(input, 0, input.length);
	}

	/**
	 * Dispatches on the current entry's type. Writing with no entry open throws.
	 */
	public void write(byte[] input, int off, int len) throws IOException {
		//
		// First test if an entry is still open
		//
		ArchiveWriterEntry currentEntry = getCurrentEntry();
		if (currentEntry == null) {
			throw new IOException(
					"Write error: No entry has been put to OutputStream.");
		} else {
			if (currentEntry.getEntryType() == ArchiveWriterEntry.EXTERNAL_ENTRY) {
				//
				// Now write to the appropiate file
				//
				writeToExternalArchive(input, off, len);
			} else {
				writeToInternalArchive(currentEntry, input, off, len);
			}
		}
	}

	protected void writeToExternalArchive(byte[] input, int off, int len)
			throws IOException {
		if (out == null) {
			throw new IOException(
					"Could not write to external entry:  External entry is not initialized.");
		} else {
			/*
			 * Now write to the external output stream
			 */
			out.write(input, off, len);
		}
	}

	abstract void writeToInternalArchive(ArchiveWriterEntry entry,
			byte[] input, int off, int len) throws IOException;
}
