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

	public String getMajor() {
		return major;
	}

	public void setMajor(String major) {
		this.major = major != null ? major : "";
	}

	public String getMinor() {
		return minor;
	}

	public void setMinor(String minor) {
		this.minor = minor != null ? minor : "";
	}

	public String getMaintenance() {
		return maintenance;
	}

	public void setMaintenance(String maintenance) {
		this.maintenance = maintenance != null ? maintenance : "";
	}

	public String getUpdate() {
		return update;
	}

	public void setUpdate(String update) {
		this.update = update != null ? update : "";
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
			int diff = number(mine[i]) - number(theirs[i]);
			if (diff != 0)
				return diff;
		}
		return 0;
	}

	private static int number(String part) throws OperationRejectedException {
		try {
			return part.trim().length() == 0 ? 0 : Integer.parseInt(part.trim());
		}
		catch (NumberFormatException e) {
			throw new OperationRejectedException("not a version number: " + part);
		}
	}

	public boolean equals(Object o) {
		return o instanceof SoftwareVersion && toString().equals(o.toString());
	}

	public int hashCode() {
		return toString().hashCode();
	}

	public String toString() {
		return major + "." + minor + "." + maintenance + "." + update;
	}
}
