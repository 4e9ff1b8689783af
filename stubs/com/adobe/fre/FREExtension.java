package com.adobe.fre;

/** Stand-in for the AIR runtime's extension API: the entry point AIR loads. */
public interface FREExtension {
	void initialize();

	FREContext createContext(String extId);

	void dispose();
}
