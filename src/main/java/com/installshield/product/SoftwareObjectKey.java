/*
 * Identifies a software object by UID, version and instance number. Equality and hashing use all
 * three fields, but ordering is only defined between keys of the same UID.
 */
package com.installshield.product;

import com.installshield.util.OperationRejectedException;

/**
 * Names a software object: its UID, version and instance.
 */
public class SoftwareObjectKey {
	private String uid;
	private SoftwareVersion version = new SoftwareVersion();
	/**
	 * The default instance is zero, and toString leaves it out.
	 */
	private int instance = 0;

	public String getUID() {
		return uid;
	}

	public void setUID(String uid) {
		this.uid = uid;
	}

	public SoftwareVersion getVersion() {
		return version;
	}

	public void setVersion(SoftwareVersion version) {
		this.version = version;
	}

	public int getInstance() {
		return instance;
	}

	public void setInstance(int instance) {
		this.instance = instance;
	}

	/**
	 * Orders keys of the same UID by version, then instance; keys of different UIDs are rejected.
	 */
	public int compareTo(SoftwareObjectKey other) throws OperationRejectedException {
		if (uid == null || !uid.equals(other.uid))
			throw new OperationRejectedException("keys of different software objects: " + uid + ", " + other.uid);
		int diff = version.compareTo(other.version);
		// The version decides first; when versions are equal the instance difference decides, so
		// instance 2 against instance 5 gives -3.
		return diff != 0 ? diff : instance - other.instance;
	}

	public boolean equals(Object o) {
		if (!(o instanceof SoftwareObjectKey))
			return false;
		SoftwareObjectKey other = (SoftwareObjectKey)o;
		return (uid == null ? other.uid == null : uid.equals(other.uid)) && version.equals(other.version) && instance == other.instance;
	}

	public int hashCode() {
		// Equal keys have equal UIDs, versions and instances, so their sums agree.
		return (uid != null ? uid.hashCode() : 0) + version.hashCode() + instance;
	}

	public String toString() {
		// A key with instance 2 prints its UID, its version and then " #2".
		return uid + " " + version + (instance != 0 ? " #" + instance : "");
	}
}
