package com.adobe.fre;

/** Stand-in for the AIR runtime's extension API. */
public class FREWrongThreadException extends Exception {
	public FREWrongThreadException(String message) {
		super(message);
	}
}
