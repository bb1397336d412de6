package com.installshield.product.service.product;

/**
 * A product or assembly as its UID and install location; two keys with both equal are the same.
 */
public class ObjectFilterKey {
	private String uid;
	private String location;

	public ObjectFilterKey(String uid, String location) {
		this.uid = uid;
		this.location = location;
	}

	public boolean equals(Object o) {
		return o instanceof ObjectFilterKey && uid.equals(((ObjectFilterKey)o).uid) && location.equals(((ObjectFilterKey)o).location);
	}

	public int hashCode() {
		return uid.hashCode() ^ location.hashCode();
	}
}
