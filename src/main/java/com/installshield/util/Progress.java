package com.installshield.util;

/**
 * How far a long task has come, as a progress renderer shows it.
 */
public class Progress {
	private String statusDetail = "";
	private String lastMessage = "";
	private int percentComplete = 0;

	public String getStatusDetail() {
		return statusDetail;
	}

	public void setStatusDetail(String statusDetail) {
		this.statusDetail = statusDetail;
	}

	public String getLastMessage() {
		return lastMessage;
	}

	public void setLastMessage(String lastMessage) {
		this.lastMessage = lastMessage;
	}

	public int getPercentComplete() {
		return percentComplete;
	}

	public void setPercentComplete(int percentComplete) {
		this.percentComplete = percentComplete;
	}
}
