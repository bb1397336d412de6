package com.installshield.archive;

import com.installshield.archive.index.ArchiveIndexWriter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Date;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipOutputStream;

/**
 * A <code>ArchiveWriterZipOutputStream</code> object is an 
 * <code>OutputStream</code> used to write to a
 * "zip file" stream.
 * @see AbstractArchiveWriterOutputStream
 */

public class ArchiveWriterZipOutputStream extends AbstractArchiveWriterOutputStream { 

	private String currentArchiveName = "";

	private FileOutputStream zipFileOut = null;

	private ZipOutputStream zipOut = null;
	
	private DeflaterOutputStream defOut = null;

	private Deflater deflater = null;

	private ZipEntry currentZipEntry = null;

	private boolean compressed = false;

	/**
	 * Creates an ArchiveWriterZipOutputStream.
	 */
	
	public ArchiveWriterZipOutputStream(String archiveRootFolder, String archiveMediaRootName, String archiveName, String externalResourceLocation, ArchiveIndexWriter indexWriter) {
		super(archiveRootFolder, archiveMediaRootName, archiveName, externalResourceLocation, indexWriter);
	}

	/**
	 * Closes currently open ArchiveWriterZipOutputStreamEntry
	 * @param entry an <code>ArchiveWriterEntry</code> that has been closed
	 */
	
	protected void closeArchiveEntry(ArchiveWriterEntry entry) throws IOException {
		
		// The deflater must push its remaining compressed bytes into the zip entry before the
		// entry is closed. Otherwise the tail of a compressed entry would be lost or written
		// outside it.
		finishWriteOutputStream();

		// Directory entries never get a ZipEntry, so for them there is nothing to close.
		if (getCurrentZipEntry() != null)
			getArchiveStream().closeEntry();
		
		Date entryDate = null;

		ZipEntry e = getCurrentZipEntry();
		
		if (e != null) {
			
			long dateMS = e.getTime();
			
			// ZipEntry.getTime returns -1 when no time is set; the entry date then stays null.
			if (dateMS >= 0)
				entryDate = new Date(dateMS);
		}

		entry.setDate(entryDate);

		// Clearing the current entry lets putNextArchiveEntry accept the next one, since it throws
		// while an entry is still set.
		setCurrentZipEntry(null);

	}

	void closeInternalArchive() throws IOException {

		// close the last appropriate object
		
		try {

			if (zipOut != null) {

				closeZipStream(zipOut);
				
				zipOut = null; // set to null so that next ArchiveWriterEntry will initialize new
							   // zip stream
			}

			fireApplicationArchiveFinished();
			
		}
		catch (IOException e) {
			throw new IOException("Could not close ZipOutputStream: " + currentArchiveName);
		}

	}

	/**
	 * Closes currently open ArchiveWriterEntry
	 * @param entry an <code>ArchiveWriterEntry</code> that has been closed
	 */
	
	protected void closeInternalEntry(ArchiveWriterEntry entry) throws IOException {

		switch (entry.getEntryType()) {

		// All three types close the same way; they differ only in compression when the entry is
		// put.
		case ArchiveWriterEntry.APPLICATION_ENTRY :
		case ArchiveWriterEntry.NORMAL_ENTRY :
		case ArchiveWriterEntry.INDEXED_ENTRY :

			// close current ArchiveWriterZipOutputStream entry
			
			closeArchiveEntry(entry);
			
			break;

		default : throw new IOException("Unknown archive entry type: " + entry.getId());

		}



	}

	private void closeZipStream(ZipOutputStream zipOut) throws IOException {

		try {
			
			// finish writes the zip central directory, which close alone would also do; the
			// ZipException handling below covers an archive that got no entries.
			zipOut.finish();
			zipOut.close();
		}
		catch (ZipException e) {

			// thrown if no entries were written to the archive
			
			if (!e.getMessage().startsWith("ZIP file must have at least one entry"))
				throw e;

		}
		finally {

			// the file stream is closed even when finish failed and close was skipped
			zipFileOut.close();
		}
	}

	private void finishWriteOutputStream() throws IOException {

		if (compressed && (defOut != null))
			defOut.finish();

		// Dropped even when not compressed, so the next compressed entry starts a fresh deflater.
		// finish does not close zipOut underneath; the deflater's native memory is ended here.
		if (defOut != null)
			deflater.end();
		defOut = null;
	}

	void flushInternalArchive() throws IOException {

		if (zipOut != null)
			zipOut.flush();

	}

	public String getApplicationArchiveName() {
		return createArchiveFileName(getArchiveName(), 1);
	}

	public long getApplicationArchiveSize() throws IOException {
		return new File(getApplicationArchiveName()).length();
	}

	/**
	 * Returns the current zip stream to be written to.  It will check if one exists.  If not, a new one
	 * is created.
	 */
	
	private ZipOutputStream getArchiveStream() throws IOException {

		if (zipOut == null) {

			// Kept so the close error message can name the archive that was open.
			currentArchiveName = getApplicationArchiveName();

			createDirsForArchive(currentArchiveName);

			createMediaInf(1);

			zipFileOut = new FileOutputStream(currentArchiveName);
			
			zipOut = new ZipOutputStream(zipFileOut);
		}

		return zipOut;
	}

	private ZipEntry getCurrentZipEntry() {
		return currentZipEntry;
	}

	private DeflaterOutputStream getDeflaterOutputStream() throws IOException {
		
		if (zipOut == null)
			throw new IOException("ZipOutputStream has not been properly initialized");

		// This deflater writes into a ZipEntry that uses the stream's default DEFLATED method, so
		// compressed data ends up deflated twice.
		if (defOut == null)
			defOut = new DeflaterOutputStream(zipOut, deflater = new Deflater());

		return defOut;
	}

	private OutputStream getWriteOutputStream() throws IOException {

		OutputStream out = null;

		if (isCompressed())
			out = getDeflaterOutputStream();
		else
			out = getArchiveStream();

		return out;

	}

	private boolean isCompressed() {
		return compressed;
	}

	/**
	 * Example: "//dir//sub/file" becomes "dir/sub/file". A trailing slash is kept ("dir/" stays
	 * "dir/"), and that is what marks a directory. An all-slash name becomes "".
	 */
	private String normalizeEntryName(String name) {

		String origName = name;

		// replace separator chars in name.  zip specification
		// uses only forward slash.

		name = name.replace(File.separatorChar, '/');
		
		// remove any leading slashes, and remove duplicate slashes

		char[] chars = new char[name.length()];
		
		boolean first = false;
		
		int strIndex = 0;

		for (int i=0; i<chars.length; i++) {
			
			char n = name.charAt(i);

			// Once the first non-slash character is seen this stays true, so only leading slashes
			// are dropped.
			first |= (n != '/');

			if (first) {
				chars[strIndex++] = n;

				// Skips the rest of a slash run, so only one slash is copied.
				while (i < (chars.length - 1) && (n == '/') && (name.charAt(i + 1) == '/'))
					i++;
			}
			
		}
		
		return new String(chars, 0, strIndex);
		
	}

	/**
	 * Puts the next internal entry to be written
	 * @param entry an <code>ArchiveWriterEntry</code> for the next internal entry to write
	 */
	
	protected void putNextArchiveEntry(ArchiveWriterEntry entry) throws IOException {
		putNextArchiveEntry(entry, false);
	}

	protected void putNextArchiveEntry(ArchiveWriterEntry entry, boolean isCompressed) throws IOException {
		
		ZipEntry newZipEntry = getCurrentZipEntry();

		// Only one entry may be open at a time.
		if (newZipEntry != null)
			throw new IOException("Entry Error:  Previous archive entry has not been closed.");

		String entryName = normalizeEntryName(entry.getId());

		ZipOutputStream zOut = getArchiveStream();

		// put entry only if it is not a directory

		if (!entryName.endsWith("/")) {

			newZipEntry = new ZipEntry(entryName);

			zOut.putNextEntry(newZipEntry);

		}

		setCurrentZipEntry(newZipEntry);

		// Set after the entry is put; writeToInternalArchive uses it to choose the deflater or the
		// plain zip stream.
		setCompressed(isCompressed);
		
	}

	protected void putNextInternalEntry(ArchiveWriterEntry entry) throws IOException {

		int type = entry.getEntryType();
		
		switch (type) {

		case ArchiveWriterEntry.APPLICATION_ENTRY :
		case ArchiveWriterEntry.NORMAL_ENTRY :
			putNextArchiveEntry(entry, false);
			break;

		case ArchiveWriterEntry.INDEXED_ENTRY :
			putNextArchiveEntry(entry, true);
			break;

		default : throw new IOException("Unknown archive entry type: " + entry.getId());

		}

	}

	private void setCompressed(boolean isCompressed) {
		compressed = isCompressed;
	}

	private void setCurrentZipEntry(ZipEntry zipEntry) {
		currentZipEntry = zipEntry;
	}

	/**
	 * Writes to current open ArchiveWriterEntry
	 * @param entry an <code>ArchiveWriterEntry</code> used to write an entry
	 * @param buffer array of <code>byte</code> to be written
	 * @param offset integer index in buffer to write bytes from
	 * @param length the number of bytes to be written
	 */
	
	void writeToInternalArchive(ArchiveWriterEntry entry, byte[] buffer, int offset, int length) throws IOException {

		OutputStream out = getWriteOutputStream();

		out.write(buffer, offset, length);
		
	}


}
