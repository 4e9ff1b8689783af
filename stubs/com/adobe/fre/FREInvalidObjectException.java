package com.adobe.fre;

/** Stand-in for the AIR runtime's extension API. */
public class FREInvalidObjectException extends Exception {
	public FREInvalidObjectException(String message) {
		super(message);
	}
}
