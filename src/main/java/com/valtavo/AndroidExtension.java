/*
 * Serves as the AIR native extension entry point: createContext builds one shared context on first
 * use and keeps it statically, so RequestEvent can send status events to ActionScript once it
 * exists.
 */
package com.valtavo;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;

public class AndroidExtension implements FREExtension {

	public static FREContext context = null;

	public AndroidExtension()
	{

	}

	public void initialize()
	{
	}

	public FREContext createContext(String extId)
	{
		if (context == null) {
			context = new AndroidExtensionContext();
		}
		return context;
	}

    public static void RequestEvent(String message, String messageCode)
	{
		if (context != null) {
			context.dispatchStatusEventAsync(message, messageCode);
		}
	}

	public void dispose()
	{

	}
}
