package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.UUID;

/**
 * Stand-in for the GCM client library's registrar. register also plays GCM's service: it issues a
 * registration id for the sender and app and sends it back as a registration result.
 */
public final class GCMRegistrar {
	static final String REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
	static final String RECEIVE = "com.google.android.c2dm.intent.RECEIVE";
	private static final String SEND_PERMISSION = "com.google.android.c2dm.permission.SEND";
	private static final String GSF_PACKAGE = "com.google.android.gsf";

	private GCMRegistrar() {
	}

	public static void checkDevice(Context context) {
		try {
			context.getPackageManager().getPackageInfo(GSF_PACKAGE, 0);
		} catch (PackageManager.NameNotFoundException e) {
			throw new UnsupportedOperationException("Device does not have package " + GSF_PACKAGE);
		}
	}

	public static void checkManifest(Context context) {
		PackageManager pm = context.getPackageManager();
		String permission = context.getPackageName() + ".permission.C2D_MESSAGE";
		try {
			pm.getPermissionInfo(permission, 0);
			PackageInfo info = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_RECEIVERS);
			for (ActivityInfo receiver : info.receivers == null ? new ActivityInfo[0] : info.receivers) {
				if (SEND_PERMISSION.equals(receiver.permission)) {
					return;
				}
			}
		} catch (PackageManager.NameNotFoundException e) {
			throw new IllegalStateException("Application does not define permission " + permission);
		}
		throw new IllegalStateException("No receiver allowed to receive " + SEND_PERMISSION);
	}

	public static String getRegistrationId(Context context) {
		// The app version is not checked here, whereas the library clears a stored id after the
		// app is updated.
		return preferences(context).getString("regId", "");
	}

	static void setRegistrationId(Context context, String registrationId) {
		preferences(context).edit().putString("regId", registrationId).commit();
	}

	public static void register(Context context, String senderId) {
		// Unlike the library, which asks GCM's service and waits for its reply, this derives the
		// id from package and sender, so the same pair always gets the same id.
		String registrationId = UUID.nameUUIDFromBytes((context.getPackageName() + ":" + senderId).getBytes()).toString();
		Intent result = new Intent(REGISTRATION).setPackage(context.getPackageName());
		context.sendBroadcast(result.putExtra("registration_id", registrationId));
	}

	private static SharedPreferences preferences(Context context) {
		return context.getSharedPreferences("com.google.android.gcm", Context.MODE_PRIVATE);
	}
}
