/*
 * Gives the tests one path from the host's side into the extension and back. loadExtension builds
 * a context bound to a resumed activity, call invokes its AndroidExtensionAPI function, and
 * deliver broadcasts a GCM intent to the app and then calls runGcm. runGcm idles the main looper
 * so pending broadcasts reach the app's receiver. It then drains every service start the receiver
 * recorded and handles each one in GCMIntentService on the calling thread, so every callback has
 * run by the time it returns. All helpers share Robolectric's single application, whose
 * notification manager and vibrator the tests read afterwards.
 */
package com.valtavo;

import static org.robolectric.Shadows.shadowOf;

import air.jp.boi.cryptract.GCMIntentService;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.os.Vibrator;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The host's part, which AIR and the device play in an app: loads the extension, calls
 * AndroidExtensionAPI with -Dsender (and -Dfunction), runs what GCM's stand-in sends back, and
 * delivers -Dmessage as a push or -Derror as a GCM error, printing what comes back.
 */
@RunWith(RobolectricTestRunner.class)
public class HostExample {

	@Test
	public void run() throws Exception {
		FREContext context = loadExtension();
		installGcmService();
		// Without the property the sender is the empty string, and without -Dfunction the code is
		// 0.
		String sender = System.getProperty("sender", "");
		FREObject function = FREObject.newObject(Integer.getInteger("function", 0));
		System.out.println("AndroidExtensionAPI returned: " + call(context, function, FREObject.newObject(sender)));
		runGcm();
		// After runGcm has delivered the registration result, this code 0 call returns the issued
		// id rather than registering again.
		System.out.println("AndroidExtensionAPI returned: " + call(context, FREObject.newObject(0), FREObject.newObject(sender)));
		for (String[] event : context.statusEvents) {
			System.out.println("status event: code=" + event[0] + " level=" + event[1]);
		}
		if (System.getProperty("message") != null) {
			pushMessage(System.getProperty("message"));
		}
		if (System.getProperty("error") != null) {
			gcmError(System.getProperty("error"));
		}
		// Push and error notices are both posted under id 1; this is null when neither was posted.
		Notification notification = shadowOf(systemService(NotificationManager.class)).getNotification(1);
		if (notification != null) {
			System.out.println("notification: ticker=" + notification.tickerText + " title=" + contentText(notification, "title")
					+ " body=" + contentText(notification, "text") + " time=" + contentText(notification, "time")
					+ " tap=" + shadowOf(notification.contentIntent).getSavedIntent().getAction());
		}
		System.out.println("vibrated ms: " + shadowOf(systemService(Vibrator.class)).getMilliseconds());
	}

	/** As AIR: creates the extension's context and hands it a running activity. */
	static FREContext loadExtension() {
		AndroidExtension extension = new AndroidExtension();
		extension.initialize();
		FREContext context = extension.createContext("com.valtavo.AndroidExtension");
		// setup drives the activity through create, start and resume, so the extension is handed
		// an activity that is running.
		context.setActivity(Robolectric.buildActivity(Activity.class).setup().get());
		return context;
	}

	static String call(FREContext context, FREObject... args) throws Exception {
		FREObject result = context.getFunctions().get("AndroidExtensionAPI").call(context, args);
		// A null result prints as null, and a non-string result throws the stub's type mismatch
		// exception.
		return result == null ? null : result.getAsString();
	}

	/** As the device: installs GCM's service package. */
	static void installGcmService() {
		// The device check looks up this package by name; until it is installed, the API returns
		// the "Exception=Device does not have" text.
		PackageInfo gsf = new PackageInfo();
		gsf.packageName = "com.google.android.gsf";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(gsf);
	}

	/** As GCM's stand-in: sends an intent to the app the way GCM does, then runs what it started. */
	static void deliver(Intent intent) {
		Application app = RuntimeEnvironment.getApplication();
		// Setting the package limits the broadcast to the app's own receivers, which is also how
		// register addresses its result.
		app.sendBroadcast(intent.setPackage(app.getPackageName()));
		// Without this step the broadcast would stay queued on the main looper and no callback
		// would run.
		runGcm();
	}

	static void pushMessage(String message) {
		deliver(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("message", message));
	}

	static void gcmError(String errorId) {
		deliver(new Intent("com.google.android.c2dm.intent.REGISTRATION").putExtra("error", errorId));
	}

	/** Delivers pending broadcasts and runs each service intent the app was sent. */
	static void runGcm() {
		// Idling runs the queued broadcasts. The receiver's startService is only recorded, which
		// is why the loop below runs each recorded intent itself.
		shadowOf(Looper.getMainLooper()).idle();
		Intent intent;
		while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
			// handleIntent calls onHandleIntent directly; any service started meanwhile is picked
			// up by the next loop turn.
			Robolectric.buildIntentService(GCMIntentService.class, intent).create().handleIntent();
		}
	}

	static <T> T systemService(Class<T> type) {
		return RuntimeEnvironment.getApplication().getSystemService(type);
	}

	/** The text of a view in the notification's custom content view. */
	static String contentText(Notification notification, String id) {
		Context app = RuntimeEnvironment.getApplication();
		// The RemoteViews are inflated into a real view so their text can be read. A name with no
		// matching id resolves to 0, findViewById then returns null, and getText throws.
		View view = notification.contentView.apply(app, new FrameLayout(app));
		TextView text = view.findViewById(app.getResources().getIdentifier(id, "id", app.getPackageName()));
		return text.getText().toString();
	}
}
