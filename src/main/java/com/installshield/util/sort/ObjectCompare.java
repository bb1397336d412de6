package com.installshield.util.sort;

/**
 * Orders two objects: negative when the first comes first, 0 when equal, positive otherwise.
 */
public interface ObjectCompare {
	int compareTo(Object o1, Object o2);
}
