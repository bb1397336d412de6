/*
 * Holds a version as four text parts that the setters keep non-null, and compares versions part by
 * part as integers. The checked setters run number() on a part before storing it, so a refused
 * part leaves the old value in place. toString, equals and hashCode use only the four plain parts
 * and ignore formatted.
 */
package com.installshield.product;

import com.installshield.util.OperationRejectedException;

/**
 * A version as major.minor.maintenance.update; empty parts count as 0.
 */
public class SoftwareVersion {
	private String major = "";
	private String minor = "";
	private String maintenance = "";
	private String update = "";
	private String formatted = "";

	public String getMajor() {
		return major;
	}

	public void setMajor(String major) {
		// Null is stored as "", which number() reads as 0.
		this.major = major != null ? major : "";
	}

	/**
	 * With check, a part that is not a number is refused.
	 */
	public void setMajor(String major, boolean check) throws OperationRejectedException {
		// Null is checked as "", so it always passes; "x" is refused and nothing is stored.
		if (check)
			number(major != null ? major : "");
		setMajor(major);
	}

	public String getMinor() {
		return minor;
	}

	public void setMinor(String minor) {
		this.minor = minor != null ? minor : "";
	}

	public void setMinor(String minor, boolean check) throws OperationRejectedException {
		if (check)
			number(minor != null ? minor : "");
		setMinor(minor);
	}

	public String getMaintenance() {
		return maintenance;
	}

	public void setMaintenance(String maintenance) {
		this.maintenance = maintenance != null ? maintenance : "";
	}

	public void setMaintenance(String maintenance, boolean check) throws OperationRejectedException {
		if (check)
			number(maintenance != null ? maintenance : "");
		setMaintenance(maintenance);
	}

	public String getUpdate() {
		return update;
	}

	public void setUpdate(String update) {
		this.update = update != null ? update : "";
	}

	public void setUpdate(String update, boolean check) throws OperationRejectedException {
		if (check)
			number(update != null ? update : "");
		setUpdate(update);
	}

	/**
	 * The version as it is shown to users, when it is not the plain parts.
	 */
	public String getFormatted() {
		return formatted;
	}

	public void setFormatted(String formatted) {
		this.formatted = formatted != null ? formatted : "";
	}

	private String[] parts() {
		return new String[] { major, minor, maintenance, update };
	}

	/**
	 * Part by part, as numbers; a part that is not a number is rejected.
	 */
	public int compareTo(SoftwareVersion other) throws OperationRejectedException {
		String[] mine = parts();
		String[] theirs = other.parts();
		for (int i = 0; i < mine.length; i++) {
			// The first part that differs decides, and the raw difference is returned: 1.2 against
			// 1.10 gives 2 - 10 = -8 at the minor part.
			int diff = number(mine[i]) - number(theirs[i]);
			if (diff != 0)
				return diff;
		}
		return 0;
	}

	private static int number(String part) throws OperationRejectedException {
		try {
			// Both the empty test and the parse use the trimmed text, so " 7 " gives 7 and "   "
			// gives 0.
			return part.trim().length() == 0 ? 0 : Integer.parseInt(part.trim());
		}
		catch (NumberFormatException e) {
			// The message shows the part untrimmed, as it was given.
			throw new OperationRejectedException("not a version number: " + part);
		}
	}

	public boolean equals(Object o) {
		// Compares text and not numbers, so "1" and "01" are unequal even though compareTo gives 0
		// for them.
		return o instanceof SoftwareVersion && toString().equals(o.toString());
	}

	public int hashCode() {
		return toString().hashCode();
	}

	public String toString() {
		// Empty parts stay empty, so a version with only major "5" prints as "5...".
		return major + "." + minor + "." + maintenance + "." + update;
	}
}
