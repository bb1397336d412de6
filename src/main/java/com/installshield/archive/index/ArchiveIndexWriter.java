package com.installshield.archive.index;

import com.installshield.util.FileAttributes;
import com.installshield.util.FileUtils;
import com.installshield.util.MD5;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.URL;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.InflaterInputStream;

/**
 * This class creates and writes an index file that describes the archive and
 * all its contained resources.
 *
 * Note that there are two pieces of information for each resource file that are
 * not written out until the last possible moment: the media numbers that the
 * file is contained on.  These values are stored in temp files until all
 * contained files and their lengths are known.  Using temp files avoids
 * storing this information in memory.  During the finalization stage (when the
 * writer is closed), all data is streamed into the final file, all temp
 * information is inserted in each entry, and the temp files are deleted.
 */
public class ArchiveIndexWriter
{
	/**
	 * An updateable record is two 4-byte ints, start and end media number, so record n begins at
	 * byte n*8; for example, entry 3 covers bytes 24 to 31.
	 */
	private static final int UPDATEABLE_RECORD_SIZE = 8;
	private static final int INDEX_OVERHEAD = 8;

	private FileOutputStream indexOut;
	private String tempIndexName;
	private String indexName;
	private String tempUpdateableName;
	private String tempNonUpdateableName;
	private RandomAccessFile raNonUpdateableFile;
	private RandomAccessFile raUpdateableFile;
	/**
	 * Last known temp file sizes, returned by getArchiveIndexSize when reading a file length
	 * fails.
	 */
	private long updateableFileSize = 0;
	private long nonUpdateableFileSize = 0;
	/**
	 * The next entry number, starting at zero. Entry n's compressed block is the n-th block in the
	 * non-updateable temp file, and its media record sits at byte n*8 of the updateable temp file,
	 * so entries must be stored one at a time in creation order.
	 */
	private int currentOffset = 0;
	/**
	 * Line delimiter of the resource being scanned: 0 for LF, 1 for CR LF, 2 for binary; each
	 * scan starts at -1 (none found yet), and a resource that ends so is recorded as 2.
	 */
	private int lineDelimiter = ArchiveIndexEntry.BINARY;
/**
 * Create a writer that writes the index to the given temporary location.
 */
public ArchiveIndexWriter(String tempLocation, String permanentLocation) throws IOException
{
	super();
	indexName = permanentLocation;
	
	tempIndexName = tempLocation;
	// The index is written only to the temporary location; the permanent name is just recorded.
	initIndexOutputStream(tempLocation);

	try
	{
		initTempStorage();
	}
	catch (IOException e)
	{
		indexOut.close();
		throw e;
	}
}
/**
 * Close this writer.
 */
public void close() throws IOException
{
	ArchiveIndexEntryWriter writer = new ArchiveIndexEntryWriter();
	
	try
	{
		// Every entry is read back and collected before anything is written to the index stream.
		finalizeEntries(writer);
		writer.write(getIndexOutputStream());
	}
	finally
	{
		// Runs even when finalization fails, so the streams are closed and the temp files removed
		// either way.
		closeIndexOutputStream();
		closeTempStorage();
	}
}
private void closeIndexOutputStream() throws IOException
{
	indexOut.close();
	indexOut = null;
}
/**
 * Close temp storage locations.
 */
private void closeTempStorage() throws IOException
{
	// Both files are closed before deletion, since an open file may not be deletable on every
	// platform.
	raUpdateableFile.close();
	raUpdateableFile = null;
	
	raNonUpdateableFile.close();
	raNonUpdateableFile = null;
	
	try
	{
		// Delete and clear the temporary files
		if ( new File (tempUpdateableName).delete() )
			FileUtils.clearTempFile( tempUpdateableName );
			
		if ( new File (tempNonUpdateableName).delete() )
			FileUtils.clearTempFile( tempNonUpdateableName );
	}
	catch (Exception e)
	{
		// failures while removing temp files are ignored
	}
}
/**
 * Utility method to create a new External Index Entry.  This method is used
 * to create ArchiveIndexEntry objects which describe files that are not
 * stored in the archive, and therefore are not checked against the archive's
 * resources.  These entries must have all their info already filled in,
 * because they are not updated during the building process.
 *
 * @return ArchiveIndexEntry The newly created index entry.
 * @param location The actual location of the external file.
 * @param moduleIndex The attribute indexer used to index file.
 * @param resourceName The set name of the file.
 * @param attributes The file's attributes captured at archive build-time.
 * @param lastModified The file's last modified time attribute.
 * @param moduleName The name of the module where the file is contained.
 * @param privateData Any private data the indexer wishes to store about the file.
 * @param mediaNumber  The media number the file is a part of.  It is used as
 * both the start and the end media number.
 */
public ArchiveIndexEntry createExternalIndexEntry(String location, int moduleIndex, String resourceName, FileAttributes attributes, long lastModified, String moduleName, byte[] privateData, int mediaNumber) throws IOException
{
		// Builds a file URL with an empty host and the default port, taking location as the path.
		return createExternalIndexEntry( new URL( "file", "", -1, location ), moduleIndex, resourceName, attributes, lastModified, moduleName, privateData, mediaNumber);
}
/**
 * Utility method to create a new External Index Entry.  This method is used
 * to create ArchiveIndexEntry objects which describe files that are not
 * stored in the archive, and therefore are not checked against the archive's
 * resources.  These entries must have all their info already filled in,
 * because they are not updated during the building process.
 *
 * @return ArchiveIndexEntry The newly created index entry.
 * @param indexURL The actual location of the external file.
 * @param moduleIndex The attribute indexer used to index file.
 * @param resourceName The set name of the file.
 * @param attributes The file's attributes captured at archive build-time.
 * @param lastModified The file's last modified time attribute.
 * @param moduleName The name of the module where the file is contained.
 * @param privateData Any private data the indexer wishes to store about the file.
 * @param mediaNumber  The media number the file is a part of.  It is used as
 * both the start and the end media number.
 */
public ArchiveIndexEntry createExternalIndexEntry(URL indexURL, int moduleIndex, String resourceName, FileAttributes attributes, long lastModified, String moduleName, byte[] privateData, int mediaNumber) throws IOException
{
	// The whole resource is read only to measure its length and delimiter type; external entries
	// keep an all-zero 16-byte digest.
	InputStream resIn = indexURL.openStream();
	byte[] buf = new byte[ 5120 ];
	long octetLen = 0;
	int actualLen;
	int resType = ArchiveIndexEntry.BINARY;
	lineDelimiter = -1;
	
	try
	{
		while ( (actualLen = resIn.read( buf )) != -1 )
		{
				octetLen += actualLen;
				// moduleIndex 2 marks the resource as binary (2) without scanning its bytes.
				if ( moduleIndex != 2 )
					examineBytesForLineDelimiter( buf, 0, actualLen );
				else
					lineDelimiter = ArchiveIndexEntry.BINARY;
		}
	}
	finally
	{
		resIn.close();
	}
	resType = lineDelimiter < 0 ? ArchiveIndexEntry.BINARY : lineDelimiter;
	
	// Resource type 2 marks an external entry; its start and end media numbers are both
	// mediaNumber.
	ArchiveIndexEntry entry = new ArchiveIndexEntry( currentOffset,
															new byte[16],
															resourceName,
															resType,
															octetLen,
															mediaNumber,
															mediaNumber,
															attributes,
															lastModified,
															ArchiveIndexEntry.EXTERNAL_RESOURCE,
															moduleName,
															privateData);
	storeEntry( entry );
	currentOffset++;
	
	return entry;
}
/**
 * Create an empty index entry in the archive's index.  This method is called
 * when a file is being placed in a module, but the file's actual information
 * will not be known (such as MD5 hash and location) until later.
 *
 * @return The new index entry.
 * @param resourceName The set name of the file.
 */
public ArchiveIndexEntry createIndexEntry(String resourceName) throws IOException
{
	// the MD5 hash is written out as zeros
	
	ArchiveIndexEntry entry = new ArchiveIndexEntry( currentOffset,
															new byte[16],
															resourceName,
															-1,
															-1L,
															1,
															1,
															new FileAttributes(),
															-1,
															ArchiveIndexEntry.NORMAL_RESOURCE,
															"",
															new byte[0]);

	storeEntry( entry );
	currentOffset++;
	
	return entry;
}
/**
 * Utility method to create a new index entry.  This method is used to create
 * ArchiveIndexEntry objects which are known to occur in the archive, and will
 * be checked when reading files from the archive.  The file contents are
 * streamed to compute the MD5 hash and are not cached.
 *
 * @return ArchiveIndexEntry The newly created index entry.
 * @param resourceFileLocation The actual location of the file.
 * @param moduleIndex The attribute indexer used to index file.
 * @param resourceName The set name of the file.
 * @param attributes The file's attributes captured at archive build-time.
 * @param lastModified The file's last modified time attribute.
 * @param privateData Any private data the indexer wishes to store about the file.
 */
public ArchiveIndexEntry createMD5IndexEntry(String resourceFileLocation, int moduleIndex, String resourceName, FileAttributes attributes, long lastModified, byte[] privateData) throws IOException
{
	// Builds a file URL with an empty host and the default port, taking resourceFileLocation as
	// the path.
	return createMD5IndexEntry( new URL( "file", "", -1, resourceFileLocation ), moduleIndex, resourceName, attributes, lastModified, privateData);
}
/**
 * Utility method to create a new index entry.  This method is used to create
 * ArchiveIndexEntry objects which are known to occur in the archive, and will
 * be checked when reading files from the archive.  The file contents are
 * streamed to compute the MD5 hash and are not cached.
 *
 * @return ArchiveIndexEntry The newly created index entry.
 * @param resourceFileLocation The actual location of the file.
 * @param moduleIndex The attribute indexer used to index file.
 * @param resourceName The set name of the file.
 * @param attributes The file's attributes captured at archive build-time.
 * @param lastModified The file's last modified time attribute.
 * @param privateData Any private data the indexer wishes to store about the file.
 */
public ArchiveIndexEntry createMD5IndexEntry(URL resourceFileLocation, int moduleIndex, String resourceName, FileAttributes attributes, long lastModified, byte[] privateData) throws IOException
{
	InputStream resIn = resourceFileLocation.openStream();
	MD5 hasher = new MD5();
	byte[] buf = new byte[ 5120 ];
	long octetLen = 0;
	int actualLen;
	int type = 1;
	lineDelimiter = -1;
	
	try
	{
		while ( (actualLen = resIn.read( buf )) != -1 )
		{
				hasher.write( buf, 0, actualLen );
				octetLen += actualLen;
				if ( moduleIndex != 2 )
					examineBytesForLineDelimiter( buf, 0, actualLen );
				else
					lineDelimiter = ArchiveIndexEntry.BINARY;

		}
	}
	finally
	{
		resIn.close();
	}
	type = lineDelimiter < 0 ? ArchiveIndexEntry.BINARY : lineDelimiter;
	
	byte[] hash = hasher.toHash();
	// Resource type 1 marks a local entry. Its media numbers are 1 until setPostBuildProperties
	// replaces them.
	ArchiveIndexEntry entry = new ArchiveIndexEntry( currentOffset,
															hash,
															resourceName,
															type,
															octetLen,
															1,
															1,
															attributes,
															lastModified,
															ArchiveIndexEntry.MD5_RESOURCE,
															"",
															privateData);
	storeEntry( entry );
	currentOffset++;
	
	return entry;
}
/**
 * Records the first line delimiter of the resource (1 for CR LF, 0 for LF),
 * unless its earlier bytes recorded one or binary; any non-ASCII byte marks
 * the data as binary (2).
 */
private void examineBytesForLineDelimiter(byte[] buf, int offset, int len)
{
	boolean typeTest = true;
	boolean delimiterFound = lineDelimiter >= 0;
	for ( int i = offset; typeTest && i < offset + len; i++ )
	{
		// Java bytes are signed, so every byte at or above 0x80 reads as negative; one such byte
		// marks the whole resource as binary (2).
		if ( buf[ i ] < 0 || buf[ i ] > 127 )
		{
			typeTest = false;
			lineDelimiter = ArchiveIndexEntry.BINARY;
			break;
		}
		// Once a delimiter is recorded, the scan goes on only to look for non-ASCII bytes.
		if ( delimiterFound )
		{
			continue;
		}
			
		if ( buf[ i ] == 0x0D )
		{
			// A CR at the last position in the range, or a CR not followed by LF, does not record
			// a delimiter.
			if ( i < (offset + len) - 1 && buf[ i + 1 ] == 0x0A )
			{
				delimiterFound = true;
				lineDelimiter = ArchiveIndexEntry.ASCII_CRLF_DELIMITER;
				// Steps past the LF of the CR LF pair just matched.
				i++;
			}
		}
		else if ( buf[ i ] == 0x0A )
		{
			delimiterFound = true;
			lineDelimiter = ArchiveIndexEntry.ASCII_LF_DELIMITER;
		}
	}
}
/**
 * Finalize the entries store during the building process.  This method will
 * read all index information (minus the updateable field information),
 * reconstruct & set the appropriate fields, and write the entry to the
 * archive.
 */
private void finalizeEntries( ArchiveIndexEntryWriter writer ) throws IOException
{
	RandomAccessFile raUpdateable = getUpdateableTempStorage();
	RandomAccessFile raNonUpdateable = getNonUpdateableTempStorage();
	int entryNumber = 0;
	
	raNonUpdateable.seek( 0 );
	raUpdateable.seek( 0 );

	// Each 8-byte updateable record is paired with the next length-prefixed block of the
	// non-updateable file, so the two files must hold the same number of entries in the same
	// order.
	while (raUpdateable.getFilePointer() < raUpdateable.length())
	{
			int length = raNonUpdateable.readInt();
			byte[] data = new byte[length];
			raNonUpdateable.read( data );
			ArchiveIndexEntry entry = loadEntry( data, entryNumber );
			// The media numbers from updateable storage replace the ones in the compressed block,
			// which still hold the values written when the entry was created.
			entry.startMediaNumber = raUpdateable.readInt();
			entry.endMediaNumber = raUpdateable.readInt();

			writer.addEntry( entry );
			entryNumber++;
	}
}
/**
 * Return the current size of the temporary index data.  The size of the
 * final index file on disk may differ.
 *
 * @return The current size of the index
 */
public long getArchiveIndexSize()
{
	try
	{
		// Compressed entry data plus 8 bytes per entry, not the size of the final index.
		return getUpdateableTempStorage().length() + getNonUpdateableTempStorage().length();
	}
	catch ( IOException ioe )
	{
		return updateableFileSize + nonUpdateableFileSize;
	}	
}
/**
 * Return the current index offset. This value is set to zero at
 * construction time.
 *
 * @return The current offset
 */
public int getCurrentOffset()
{
	return currentOffset;
}
/**
 * @return The permanent name of the index.
 */
public String getIndexName()
{
	return indexName;
}
private OutputStream getIndexOutputStream()
{
	return indexOut;
}
private RandomAccessFile getNonUpdateableTempStorage()
{
	return raNonUpdateableFile;
}
/**
 * Return the name of the temporary index file the index is written to.
 *
 * @return The name.
 */
public String getTempIndexName()
{
	return tempIndexName;
}
private RandomAccessFile getUpdateableTempStorage()
{
	return raUpdateableFile;
}
/**
 * Initialize the output stream that will be used to write the
 * completed index.
 *
 * @param outputName The relative or absolute path to the index file.
 */
private void initIndexOutputStream( String outputName ) throws IOException
{
	indexOut = new FileOutputStream( outputName );
}
/**
 * Initialize the files that will be used to store the index data
 * until it is finalized, keeping the data that may still be changed
 * apart from the rest.
 */
private void initTempStorage() throws IOException
{
	tempUpdateableName = FileUtils.createTempFile();
	tempNonUpdateableName = FileUtils.createTempFile();
	
	raUpdateableFile = new RandomAccessFile( tempUpdateableName, "rw" );
	raNonUpdateableFile = new RandomAccessFile( tempNonUpdateableName, "rw" );
}
/**
 * Load an index entry into memory from the given data stream.
 */
private ArchiveIndexEntry loadEntry( byte[] data, int expectedNumber ) throws IOException
{
		ByteArrayInputStream bais = new ByteArrayInputStream( data );
		InflaterInputStream iis = new InflaterInputStream( bais );
		DataInputStream dis = new DataInputStream( iis );
		
		// The fields are read in exactly the order storeEntry writes them, so any change to one
		// method must be made in the other.
		int entryNumber = dis.readInt();
		// A mismatch means the two temp files have fallen out of step, so finalization stops
		// rather than pairing media numbers with the wrong entry.
		if ( entryNumber != expectedNumber )
			throw new IOException("index number did not match entry number.");
		
		byte[] digest = new byte[16];
		dis.readFully( digest );
		
		String fileName = dis.readUTF();
		int type = dis.readInt();
		
		long size = dis.readLong();
		int startMediaNumber = dis.readInt();
		int endMediaNumber = dis.readInt();
		
		boolean hasAttributes = dis.readBoolean();
		FileAttributes attributes = null;
		
		if ( hasAttributes )
		{
			attributes = new FileAttributes();
			attributes.read( dis );
		}
		
		long lastModified = dis.readLong();
		
		byte resourceType = dis.readByte();
		
		String source = dis.readUTF();
		byte[] privateData = new byte[ dis.readInt() ];
		dis.readFully( privateData );
		
		dis.close();
		
		return new ArchiveIndexEntry( entryNumber,
														digest,
														fileName,
														type,
														size,
														startMediaNumber,
														endMediaNumber,
														attributes,
														lastModified,
														resourceType,
														source,
														privateData );
		

}
/**
 * index is the entry number returned at creation. The two numbers overwrite that entry's 8-byte
 * record in place, and the compressed block is left unchanged.
 */
public void setPostBuildProperties(int index, int startMediaNumber, int endMediaNumber) throws IOException
{
	writeUpdateableData( index, startMediaNumber, endMediaNumber );
}
/**
 * Store an entry in the index.
 */
private void storeEntry( ArchiveIndexEntry entry ) throws IOException
{	
	RandomAccessFile rafNonUpdateable = getNonUpdateableTempStorage();
	
	ByteArrayOutputStream baos = new ByteArrayOutputStream( 200 );
	DeflaterOutputStream dos = new DeflaterOutputStream( baos );
	DataOutputStream dataStream = new DataOutputStream( dos );

	dataStream.writeInt( entry.entryNumber );
	
	dataStream.write( entry.digest );
	dataStream.writeUTF( entry.fileName );
	dataStream.writeInt( entry.type );
	
	dataStream.writeLong( entry.size );
	dataStream.writeInt( entry.startMediaNumber );
	dataStream.writeInt( entry.endMediaNumber );
	
	dataStream.writeBoolean( entry.attributes != null );
	if ( entry.attributes != null )
		entry.attributes.write( dataStream );
	
	dataStream.writeLong( entry.lastModified );
	dataStream.writeByte( entry.resourceType );
	
	dataStream.writeUTF( entry.source );
	dataStream.writeInt( entry.extra.length );
	dataStream.write( entry.extra );
	
	dataStream.flush();
	// finish() flushes the remaining deflated data into baos before its size is taken as the block
	// length.
	dos.finish();
	dataStream.close();
	baos.flush();

	// The int length prefix lets finalizeEntries read each variable-length compressed block back.
	rafNonUpdateable.writeInt( baos.size() );
	
	rafNonUpdateable.write( baos.toByteArray() );
	baos.close();
	
	nonUpdateableFileSize = rafNonUpdateable.getFilePointer();

	// Appends the entry's initial media numbers as its updateable record, keeping record n beside
	// block n.
	writeUpdateableData( -1, entry.startMediaNumber, entry.endMediaNumber );
}
/**
 * Write data to the updateable data file.
 */
private void writeUpdateableData( int insertPosition, int startMediaNumber, int endMediaNumber ) throws IOException
{
	RandomAccessFile raFile = getUpdateableTempStorage();
	// A negative position appends at the end of the file, while a position of zero or more
	// overwrites that entry's record.
	if ( insertPosition >= 0 )
		raFile.seek( insertPosition * UPDATEABLE_RECORD_SIZE );
	else
		raFile.seek( raFile.length() );
	
	ByteArrayOutputStream baos = new ByteArrayOutputStream( UPDATEABLE_RECORD_SIZE );
	DataOutputStream dataStream = new DataOutputStream( baos );
	
	dataStream.writeInt( startMediaNumber );
	dataStream.writeInt( endMediaNumber );
	
	dataStream.flush();
	dataStream.close();
	
	raFile.write( baos.toByteArray() );
	baos.close();

	// Only appends change the recorded size, since an overwrite does not grow the file.
	if ( insertPosition < 0 )
		updateableFileSize = raFile.getFilePointer();
}
}
