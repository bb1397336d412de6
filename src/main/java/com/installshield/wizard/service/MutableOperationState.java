package com.installshield.wizard.service;

/**
 * The state of a running operation as a progress display shows it: a status line and how far
 * it has come, in percent.
 */
public class MutableOperationState {
	private String statusDescription = "";
	private int progressPercent = 0;

	public String getStatusDescription() {
		return statusDescription;
	}

	public void setStatusDescription(String statusDescription) {
		this.statusDescription = statusDescription;
	}

	public int getProgressPercent() {
		return progressPercent;
	}

	public void setProgressPercent(int progressPercent) {
		this.progressPercent = progressPercent;
	}
}
