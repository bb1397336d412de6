/*
 * Sums the bytes an install needs per location, keeping a running Long total for each location, so
 * repeated adds to one location accumulate and a merged table adds its totals location by
 * location.
 */
package com.installshield.product;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * The bytes an install needs, by the location they go to.
 */
public class RequiredBytesTable {
	private Hashtable bytes = new Hashtable();

	/**
	 * A null location counts as "".
	 */
	public void addBytes(String location, long n) {
		String key = location != null ? location : "";
		Long old = (Long)bytes.get(key);
		// Adding 100 and then 50 to one location leaves 150 there.
		bytes.put(key, new Long((old != null ? old.longValue() : 0) + n));
	}

	public long getTotalBytes() {
		long total = 0;
		for (Enumeration e = bytes.elements(); e.hasMoreElements();)
			total += ((Long)e.nextElement()).longValue();
		return total;
	}

	public void addBytes(RequiredBytesTable table) {
		for (Enumeration e = table.bytes.keys(); e.hasMoreElements();) {
			String location = (String)e.nextElement();
			addBytes(location, ((Long)table.bytes.get(location)).longValue());
		}
	}
}
