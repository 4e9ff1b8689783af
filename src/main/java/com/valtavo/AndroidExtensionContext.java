/*
 * Provides the context object given to the AIR runtime; getFunctions builds a new map on each call
 * that exposes one native function under the name "AndroidExtensionAPI".
 */
package com.valtavo;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.valtavo.functions.AndroidExtensionFunction;

import java.util.HashMap;
import java.util.Map;

public class AndroidExtensionContext extends FREContext {

	public AndroidExtensionContext()
	{

	}

	@Override
	public Map<String, FREFunction> getFunctions()
	{
		Map<String, FREFunction> functions = new HashMap<String, FREFunction>();

		functions.put("AndroidExtensionAPI", new AndroidExtensionFunction());
		return functions;
	}

	public void dispose()
	{
	}
}
