package com.adobe.fre;

/** Stand-in for the AIR runtime's wrapper of an ActionScript value: an int or a string here. */
public class FREObject {
	private final Object value;

	private FREObject(Object value) {
		this.value = value;
	}

	/**
	 * Never throws here, unlike AIR, which throws off the extension's calling thread.
	 */
	public static FREObject newObject(int value) throws FREWrongThreadException {
		return new FREObject(value);
	}

	public static FREObject newObject(String value) throws FREWrongThreadException {
		return new FREObject(value);
	}

	public int getAsInt() throws FRETypeMismatchException, FREInvalidObjectException, FREWrongThreadException {
		if (!(value instanceof Integer)) {
			throw new FRETypeMismatchException("FREObject is not an int: " + value);
		}
		return (Integer) value;
	}

	public String getAsString() throws FRETypeMismatchException, FREInvalidObjectException, FREWrongThreadException {
		if (!(value instanceof String)) {
			throw new FRETypeMismatchException("FREObject is not a String: " + value);
		}
		return (String) value;
	}
}
