/*
 * Gathers index entries into packets of packetSize, deflating each packet into a byte array as
 * soon as it fills. write then flushes the last partial packet and emits the header and packets
 * that ArchiveIndexEntryReader parses.
 */
package com.installshield.archive.index;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Vector;
import java.util.zip.DeflaterOutputStream;

class ArchiveIndexEntryWriter {

	private Vector compressed;
	
	private Vector currentEntries;
	
	private int packetSize;
	
	private int nextToken;

	ArchiveIndexEntryWriter() {
		this(1000);
	}
	
	ArchiveIndexEntryWriter(int packetSize) {
		this.packetSize = packetSize;
		// Only an initial capacity hint for the packet list; with the default packet size of 1000
		// it is 20.
		compressed = new Vector(20000 / packetSize);
		currentEntries = new Vector(packetSize);
		nextToken = 1;
	}
	
	/**
	 * The <code>entry</code> must have a valid value for the entryNumber field.
	 */
	
	synchronized void addEntry(ArchiveIndexEntry entry) throws IOException {
		currentEntries.addElement(entry);
		// A packet is flushed the moment it fills, so the Vector never grows and its capacity
		// stays equal to packetSize.
		if (currentEntries.size() == currentEntries.capacity())
			compressCurrent();
	}
	
	private void compressCurrent() throws IOException {
		if (currentEntries.size() > 0) {
			ByteArrayOutputStream byteOut = new ByteArrayOutputStream(200 * currentEntries.size());
			DeflaterOutputStream dfStream = new DeflaterOutputStream(byteOut);
			DataOutputStream dataOut = new DataOutputStream(dfStream);
			int size = currentEntries.size();
			dataOut.writeInt(size);
			ArchiveIndexEntry e;
			for (int i = 0; i < size; i++) {
				e = (ArchiveIndexEntry)currentEntries.elementAt(i);
				dataOut.writeInt(e.entryNumber);
				dataOut.write(e.digest);
				dataOut.writeUTF(e.fileName);
				dataOut.writeInt(e.type);
				dataOut.writeLong(e.size);
				dataOut.writeInt(e.startMediaNumber);
				dataOut.writeInt(e.endMediaNumber);
				dataOut.writeBoolean(e.attributes != null);
				if (e.attributes != null)
					e.attributes.write(dataOut);
				dataOut.writeLong(e.lastModified);
				dataOut.writeByte(e.resourceType);
				dataOut.writeUTF(e.source);
				dataOut.writeInt(e.extra.length);
				dataOut.write(e.extra);
			}
			dataOut.flush();
			dfStream.finish();
			// close ends the deflater; closing byteOut does nothing to its bytes.
			dfStream.close();
			// Entries are cleared only after their packet is stored, so an exception during
			// encoding leaves them queued.
			compressed.addElement(byteOut.toByteArray());
			currentEntries.removeAllElements();
		}
	}
	
	void write(OutputStream out) throws IOException {
		compressCurrent();
		// Guards that capacity rule, on which the reader's modulo lookup depends.
		if (currentEntries.capacity() != packetSize)
			throw new Error();
		DataOutputStream dataOut = new DataOutputStream(out);
		dataOut.writeInt(packetSize);
		dataOut.writeInt(compressed.size());
		byte[] data;
		for (int i = 0; i < compressed.size(); i++) {
			data = (byte[])compressed.elementAt(i);
			dataOut.writeInt(data.length);
			dataOut.write(data);
		}
		dataOut.flush();
	}
}
