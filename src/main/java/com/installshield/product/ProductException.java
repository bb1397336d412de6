package com.installshield.product;

import com.installshield.wizard.service.ServiceException;

/**
 * A product operation that failed, with an error code; a kind of service failure, so a caller
 * that catches those catches it too.
 */
public class ProductException extends ServiceException {
	public ProductException(Exception cause) {
		super(cause);
	}

	public ProductException(int errorCode, String message) {
		super(errorCode, message);
	}

	/**
	 * As a ServiceException is made; the data is not kept.
	 */
	public ProductException(int errorCode, String message, Object data) {
		this(errorCode, message);
	}
}
