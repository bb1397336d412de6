/*
 * Reads the index that ArchiveIndexEntryWriter.write produces: a packet size, a packet count, then
 * each packet as a length-prefixed block of deflated bytes, all kept compressed in memory.
 * getEntry finds the packet that holds an entry number and inflates only that one into
 * currentEntries, replacing the packet decoded before it. Lookups that stay within one packet
 * therefore decode it once.
 */
package com.installshield.archive.index;

import com.installshield.util.FileAttributes;

import java.io.ByteArrayInputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;
import java.util.zip.InflaterInputStream;

class ArchiveIndexEntryReader {

	private int currentPacket = -1;
	
	private int packetSize;
	
	private Vector compressed;
	
	private Vector currentEntries;
	
	ArchiveIndexEntryReader(InputStream in) throws IOException {
		DataInput dataIn = new DataInputStream(in);
		packetSize = dataIn.readInt();
		currentEntries = new Vector(packetSize);
		int totalPackets = dataIn.readInt();
		compressed = new Vector(totalPackets);
		for (int i = 0; i < totalPackets; i++) {
			byte[] buf = new byte[dataIn.readInt()];
			dataIn.readFully(buf);
			compressed.addElement(buf);
		}
	}
	
	ArchiveIndexEntry getEntry(int entryNumber) throws IOException {
		// Entries sit at position number modulo packetSize within packet number divided by
		// packetSize; with packetSize 1000, entry 2345 is slot 345 of packet 2.
		int packet = entryNumber / packetSize;
		if (packet != currentPacket)
			setCurrentPacket(packet);
		int index = entryNumber % packetSize;
		return (ArchiveIndexEntry)currentEntries.elementAt(index);
	}
	
	private void setCurrentPacket(int packetNumber) throws IOException {
		currentEntries.removeAllElements();
		// No packet is decoded until this one is, so a failed decode leaves none to be read.
		currentPacket = -1;
		System.gc();
		// A packet number past the stored count makes elementAt throw.
		byte[] data = (byte[])compressed.elementAt(packetNumber);
		InflaterInputStream iiStream = new InflaterInputStream(new ByteArrayInputStream(data));
		DataInputStream dataIn = new DataInputStream(iiStream);
		try {
			// Fields are read in exactly the order compressCurrent writes them, so any change must
			// be made on both sides.
			int numEntries = dataIn.readInt();
			for (int i = 0; i < numEntries; i++) {
				int entryNumber = dataIn.readInt();
				// The digest has no length prefix, so it is taken as 16 bytes.
				byte[] digest = new byte[16];
				dataIn.readFully(digest);
				String fileName = dataIn.readUTF();
				int type = dataIn.readInt();
				long size = dataIn.readLong();
				int startMediaNumber = dataIn.readInt();
				int endMediaNumber = dataIn.readInt();
				FileAttributes attributes = null;
				boolean hasAttrs = dataIn.readBoolean();
				if (hasAttrs) {
					attributes = new FileAttributes();
					attributes.read(dataIn);
				}
				long lastModified = dataIn.readLong();
				byte resourceType = dataIn.readByte();
				String source = dataIn.readUTF();
				int extraLen = dataIn.readInt();
				byte[] extra = new byte[extraLen];
				dataIn.readFully(extra);
				ArchiveIndexEntry ie = new ArchiveIndexEntry(entryNumber, digest,
															 fileName, type,
															 size, startMediaNumber, endMediaNumber,
															 attributes, lastModified,
															 resourceType, source, extra);
			
				currentEntries.addElement(ie);
			}
		} finally {
			// ends the inflater, whether the packet decoded or not
			dataIn.close();
		}
		currentPacket = packetNumber;
	}
}
