package com.installshield.util;

/**
 * A question put to the user through the wizard UI: a title, a message, a message type, the
 * choices and the default choice. The UI stores the answer with setResponse.
 */
public class UserInputRequest {
	private String title;
	private String message;
	private int messageType;
	private Object[] choices;
	private Object defaultChoice;
	private Object response;

	public UserInputRequest(String title, String message, int messageType, Object[] choices, Object defaultChoice) {
		this.title = title;
		this.message = message;
		this.messageType = messageType;
		this.choices = choices;
		this.defaultChoice = defaultChoice;
		this.response = defaultChoice;
	}

	public String getTitle() {
		return title;
	}

	public String getMessage() {
		return message;
	}

	public int getMessageType() {
		return messageType;
	}

	public Object[] getChoices() {
		return choices;
	}

	public Object getDefaultChoice() {
		return defaultChoice;
	}

	public Object getResponse() {
		return response;
	}

	public void setResponse(Object response) {
		this.response = response;
	}
}
