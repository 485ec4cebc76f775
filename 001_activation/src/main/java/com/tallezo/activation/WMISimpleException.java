package com.tallezo.activation;

/**
 * An activation error: a message for the user and an error level (0 unless given).
 */
public class WMISimpleException extends Exception {
	private String errorMessage;
	private int errorLevel;

	public WMISimpleException(String errorMessage) {
		this(errorMessage, 0);
	}

	public WMISimpleException(String errorMessage, int errorLevel) {
		super(errorMessage);
		this.errorMessage = errorMessage;
		this.errorLevel = errorLevel;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public int getErrorLevel() {
		return errorLevel;
	}
}
