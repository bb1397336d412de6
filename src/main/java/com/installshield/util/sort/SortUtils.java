package com.installshield.util.sort;

import java.util.Arrays;
import java.util.Comparator;

/**
 * Sorts arrays in place by an ObjectCompare. The sort is stable: equal objects keep their order.
 */
public class SortUtils {
	public static void qsort(Object[] objects, final ObjectCompare compare) {
		Arrays.sort(objects, new Comparator() {
			public int compare(Object o1, Object o2) {
				return compare.compareTo(o1, o2);
			}
		});
	}
}
