/*
 * Carries a numeric error code, optional data and a message out of a failed service call.
 */
package com.installshield.wizard.service;

/**
 * A failed service call, with an error code and, for some codes, data about the failure.
 */
public class ServiceException extends Exception {
	private int errorCode;
	private Object data;

	public ServiceException(int errorCode) {
		this(errorCode, "service error " + errorCode);
	}

	public ServiceException(int errorCode, String message) {
		this(errorCode, message, null);
	}

	public ServiceException(int errorCode, String message, Object data) {
		super(message);
		this.errorCode = errorCode;
		this.data = data;
	}

	public ServiceException(Throwable cause) {
		super(cause.getMessage() != null ? cause.getMessage() : cause.toString(), cause);
		// A wrapped ServiceException keeps its code and any other cause gets 399; the message
		// falls back to the cause's toString when it has none.
		errorCode = cause instanceof ServiceException ? ((ServiceException)cause).getErrorCode() : 399;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public Object getData() {
		return data;
	}
}
