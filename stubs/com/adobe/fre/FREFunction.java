package com.adobe.fre;

/** Stand-in for the AIR runtime's extension API: a function ActionScript calls. */
public interface FREFunction {
	FREObject call(FREContext context, FREObject[] args);
}
