/*
 * Implements the single native function called from ActionScript: args[0] picks an operation, and
 * selector 0 prepares GCM and returns the device's registration ID as a string. Any other selector
 * gets a fixed text reply. Exceptions are caught, logged and returned as their message text, or as
 * null when that text is empty.
 */
package com.valtavo.functions;

import android.app.Activity;
import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREInvalidObjectException;
import com.adobe.fre.FREObject;
import com.adobe.fre.FRETypeMismatchException;
import com.adobe.fre.FREWrongThreadException;
import com.valtavo.ExtensionDataManager;
import com.google.android.gcm.GCMRegistrar;

public class AndroidExtensionFunction implements FREFunction {

	public AndroidExtensionFunction()
	{
		super();
	}

	public FREObject call(FREContext context, FREObject[] args)
	{
		String msg = "";
		try {
			int functionType = args[0].getAsInt();

			switch(functionType)
			{
                case 0:
                    // GCMサービスの利用準備
                    {
                        Activity appContext = context.getActivity();
                        // checkDevice and checkManifest throw if the device or manifest cannot use
                        // GCM; those exceptions land in the catch blocks below, and their message
                        // is returned.
                        GCMRegistrar.checkDevice(appContext);
                        GCMRegistrar.checkManifest(appContext);
                        String regId = GCMRegistrar.getRegistrationId(appContext);

                        if (regId.equals("")) {
                            // Registers the application when no registration ID exists yet.
                             String sender = args[1].getAsString();
                            // Stored before register so that the GCMIntentService constructor,
                            // which reads it, passes the same sender to the library.
                            ExtensionDataManager.GetInstance().SetSenderId(sender);
                            GCMRegistrar.register(appContext, sender);
                            // Registration completes later in GCMIntentService.onRegistered, which
                            // sends the new ID as a status event, so this re-read may still return
                            // an empty string.
                            regId = GCMRegistrar.getRegistrationId(appContext);
                        }
                        return FREObject.newObject(regId);
                    }
				default:
					return FREObject.newObject(String.format("function undefind.", functionType));
			}
		}  catch (FREWrongThreadException e) {
			Log.v("ccc", "e is " + e);
			e.printStackTrace();
			msg = e.getMessage();
		}catch (IllegalStateException e) {
			Log.v("ddd", "e is " + e);
			e.printStackTrace();
			msg = e.getMessage();
		} catch (FRETypeMismatchException e) {
			Log.v("eee", "e is " + e);
			e.printStackTrace();
			msg = e.getMessage();
		} catch (FREInvalidObjectException e) {
			Log.v("fff", "e is " + e);
			e.printStackTrace();
			msg = e.getMessage();
		} catch (Exception e) {
			Log.v("ggg", "e is " + e);
			msg = "Exception=" + e.getMessage();
		}
		if (!msg.equals("")) {
			Log.e("AndroidExtensionFunction err", msg);
		}
		try {
			if (msg.equals("")) {
				return null;
			} else {
				return FREObject.newObject(msg);
			}
		} catch (Exception e) {

		}
		return null;
	}
}
