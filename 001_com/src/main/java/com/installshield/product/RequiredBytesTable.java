package com.installshield.product;

import java.util.Hashtable;

/**
 * The bytes a bean needs, added up per install location.
 */
public class RequiredBytesTable {
	private Hashtable bytes = new Hashtable();

	public void addBytes(String location, long count) {
		Long before = (Long)bytes.get(location);
		bytes.put(location, new Long((before != null ? before.longValue() : 0) + count));
	}
}
