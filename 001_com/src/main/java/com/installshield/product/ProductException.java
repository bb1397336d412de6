package com.installshield.product;

/**
 * A product operation that failed, with an error code.
 */
public class ProductException extends Exception {
	private int errorCode;

	public ProductException(Exception cause) {
		super(cause.getMessage() != null ? cause.getMessage() : cause.toString(), cause);
	}

	public ProductException(int errorCode, String message) {
		super(message);
		this.errorCode = errorCode;
	}

	/**
	 * As a ServiceException is made; the data is not kept.
	 */
	public ProductException(int errorCode, String message, Object data) {
		this(errorCode, message);
	}

	public int getErrorCode() {
		return errorCode;
	}
}
