/*
 * Runs the extension under Robolectric through HostExample's static helpers, which act as AIR and
 * the device. Each test loads a context and then calls AndroidExtensionAPI or delivers a GCM
 * intent. It then checks the returned text, the status events recorded on the context, the posted
 * notification or the push settings. The extension keeps its context and data manager in static
 * state, so resetProcessState must run before every test or results would leak between tests. Push
 * notices and error notices are both read back under notification id 1.
 */
package com.valtavo;

import static com.valtavo.HostExample.call;
import static com.valtavo.HostExample.contentText;
import static com.valtavo.HostExample.deliver;
import static com.valtavo.HostExample.gcmError;
import static com.valtavo.HostExample.pushMessage;
import static com.valtavo.HostExample.systemService;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Vibrator;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREObject;
import com.google.android.gcm.GCMRegistrar;
import com.valtavo.functions.AndroidExtensionFunction;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ExtensionTest {

	/** The extension's context and the data manager are per process: each test starts without them. */
	@Before
	public void resetProcessState() {
		// createContext hands back this same static context, so without clearing it a test would
		// get an earlier test's context, with that test's activity and status events.
		AndroidExtension.context = null;
		// A fresh instance is needed because Initialize loads the settings only once, and the kept
		// sender id would otherwise carry over from the previous test.
		ReflectionHelpers.setStaticField(ExtensionDataManager.class, "instance",
				ReflectionHelpers.callConstructor(ExtensionDataManager.class));
	}

	@Test
	public void createContextGivesOneContextOfferingTheApi() {
		AndroidExtension extension = new AndroidExtension();
		FREContext context = extension.createContext("a");
		// The id argument is ignored: a second call with "b" returns the context made for "a".
		assertSame(context, extension.createContext("b"));
		assertTrue(context.getFunctions().get("AndroidExtensionAPI") instanceof AndroidExtensionFunction);
	}

	@Test
	public void registerKeepsSenderAndLaterCallReturnsIssuedId() throws Exception {
		FREContext context = HostExample.loadExtension();
		HostExample.installGcmService();
		// Code 0 registers with the sender in the second argument and also stores that sender in
		// the data manager.
		call(context, FREObject.newObject(0), FREObject.newObject("1234"));
		assertEquals("1234", ExtensionDataManager.GetInstance().GetSenderId());

		// This delivers the registration broadcast that register sent, so GCMIntentService stores
		// the issued id before the next call.
		HostExample.runGcm();
		String regId = GCMRegistrar.getRegistrationId(context.getActivity());
		assertFalse(regId.isEmpty());
		// Once an id is stored, the same code 0 call returns it.
		assertEquals(regId, call(context, FREObject.newObject(0), FREObject.newObject("1234")));
	}

	@Test
	public void apiReturnsErrorText() throws Exception {
		FREContext context = HostExample.loadExtension();
		FREObject sender = FREObject.newObject("1234");
		// The device check fails while the GCM service package is missing, and the API returns the
		// exception's message behind "Exception=".
		assertTrue(call(context, FREObject.newObject(0), sender).startsWith("Exception=Device does not have"));

		HostExample.installGcmService();
		// With the package installed, an unknown code such as 1 gives this fixed text, misspelling
		// included.
		assertEquals("function undefind.", call(context, FREObject.newObject(1), sender));
		// A string where the code's int is expected returns the FREObject mismatch message bare,
		// without the "Exception=" prefix.
		assertEquals("FREObject is not an int: 0", call(context, FREObject.newObject("0"), sender));
	}

	@Test
	public void registrationResultReachesContextAsStatusEvent() {
		FREContext context = HostExample.loadExtension();
		// A result with registration_id and no error reaches onRegistered, which sends the id as
		// the event code with "RECIEVE_REGISTRATION_ID" as the level.
		deliver(new Intent("com.google.android.c2dm.intent.REGISTRATION").putExtra("registration_id", "id-1"));
		assertArrayEquals(new String[] {"id-1", "RECIEVE_REGISTRATION_ID"}, context.statusEvents.get(0));
	}

	@Test
	public void messageOfThreePartsBecomesNotification() {
		NotificationManager manager = systemService(NotificationManager.class);
		// Two parts split on ";" are too few, so nothing is posted.
		pushMessage("ticker;title");
		assertTrue(shadowOf(manager).getAllNotifications().isEmpty());

		// Both messages go out under id 1, so the second replaces the first and only one
		// notification remains.
		pushMessage("old;old;old");
		pushMessage("ticker;title;body");
		assertEquals(1, shadowOf(manager).size());
		Notification notification = shadowOf(manager).getNotification(1);
		assertEquals("ticker", notification.tickerText);
		assertEquals("title", contentText(notification, "title"));
		assertEquals("body", contentText(notification, "text"));
		// The time view shows the notification's when, formatted as HH:mm in the default time
		// zone.
		assertEquals(new SimpleDateFormat("HH:mm").format(new Date(notification.when)), contentText(notification, "time"));
		assertTrue((notification.flags & Notification.FLAG_AUTO_CANCEL) != 0);
		Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(Intent.ACTION_VIEW, tap.getAction());
		assertEquals(Uri.parse("cryptract"), tap.getData());
		assertEquals(1000, shadowOf(systemService(Vibrator.class)).getMilliseconds());
	}

	@Test
	public void gcmErrorsPostNoticeOrAreOnlyLogged() {
		NotificationManager manager = systemService(NotificationManager.class);
		// These two errors are only logged and post nothing.
		gcmError("SERVICE_NOT_AVAILABLE");
		gcmError("UNKNOWN_ERROR");
		assertTrue(shadowOf(manager).getAllNotifications().isEmpty());

		gcmError("AUTHENTICATION_FAILED");
		Notification notification = shadowOf(manager).getNotification(1);
		assertEquals("ERROR", notification.tickerText);
		assertEquals("ERROR", contentText(notification, "title"));
		assertEquals("Please login with your Google account.", contentText(notification, "text"));
		// Unlike a push notice, whose tap intent is ACTION_VIEW, tapping an error notice fires an
		// intent with no action.
		assertNull(shadowOf(notification.contentIntent).getSavedIntent().getAction());

		// This also uses id 1, so it replaces the authentication notice rather than adding a
		// second one.
		gcmError("INVALID_PARAMETERS");
		assertEquals("This device push notification service is not supported.",
				contentText(shadowOf(manager).getNotification(1), "text"));
	}

	@Test
	public void pushSettingsLoadOnceAndWriteThrough() {
		Activity activity = HostExample.loadExtension().getActivity();
		SharedPreferences sp = activity.getSharedPreferences("pushsetting", Context.MODE_PRIVATE);
		// The value is stored before Initialize, so the first load picks it up.
		sp.edit().putBoolean("venus", true).commit();
		ExtensionDataManager manager = ExtensionDataManager.GetInstance();
		manager.Initialize(activity);
		assertTrue(manager.GetUsePushVenus());
		// A key that was never written reads as false.
		assertFalse(manager.GetUsePushLeague());

		sp.edit().putBoolean("league", true).commit();
		// Initialize has already run, so it does not reread the preferences, and the league value
		// written since stays unseen.
		manager.Initialize(activity);
		assertFalse(manager.GetUsePushLeague());

		manager.SetUsePushFlag(true, false, true);
		// The default here is true, so reading false proves the setter wrote the venus flag. The
		// second argument is venus and the third is mission.
		assertFalse(sp.getBoolean("venus", true));
		assertTrue(sp.getBoolean("mission", false));
		// The single setter writes through to the preferences and also updates the in-memory
		// value.
		manager.SetUsePushMission(false);
		assertFalse(sp.getBoolean("mission", true));
		assertFalse(manager.GetUsePushMission());
	}
}
