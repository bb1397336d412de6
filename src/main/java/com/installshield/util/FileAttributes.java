package com.installshield.util;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * The attribute bits of a file, as kept in the archive index: its permissions, bit n for the n-th
 * PosixFilePermission (1, 2, 4 read, write, execute for the owner, 8, 16, 32 for the group and
 * 64, 128, 256 for others).
 */
public class FileAttributes {
	private int attributes = 0;

	public FileAttributes() {
	}

	public int getAttributes() {
		return attributes;
	}

	public void setAttributes(int attributes) {
		this.attributes = attributes;
	}

	/**
	 * Reads what write() wrote.
	 */
	public void read(DataInput in) throws IOException {
		attributes = in.readInt();
	}

	public void write(DataOutput out) throws IOException {
		out.writeInt(attributes);
	}
}
