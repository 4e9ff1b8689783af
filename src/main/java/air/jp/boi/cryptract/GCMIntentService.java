/*
 * Receives push messages through the GCM client library, turns them into device notifications, and
 * passes the registration ID back to the AIR side as a status event. A text message is split into
 * ticker, title and body, the shared settings singleton is loaded, then a custom-layout
 * notification is posted and the device vibrates. Registration errors about the account or device
 * support raise an error notification that opens nothing when tapped. Every notification shares
 * one ID, so a new one replaces the one shown.
 */
package air.jp.boi.cryptract;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Vibrator;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.RemoteViews;

import com.valtavo.AndroidExtension;
import com.valtavo.ExtensionDataManager;
import com.google.android.gcm.GCMBaseIntentService;

import java.sql.Date;
import java.text.SimpleDateFormat;

public class GCMIntentService extends GCMBaseIntentService {

	/**
	 * The sender ID is read from the settings singleton when the service is built. It is whatever
	 * SetSenderId last stored in this process, otherwise the field's initial value;
	 * AndroidExtensionFunction stores it before calling register.
	 */
	public GCMIntentService() {
		super(ExtensionDataManager.GetInstance()
				.GetSenderId());
		Log.v("GCMIntentService() SENDER_ID:", ExtensionDataManager
				.GetInstance().GetSenderId());
	}

	@Override
	protected void onError(Context context, String errorId) {
		Log.e("GCMIntentService onError", errorId);

		// Only the account, authentication, phone-registration and invalid-parameter codes reach
		// the user; SERVICE_NOT_AVAILABLE, INVALID_SENDER and any other code produce just the log
		// line above.
		if ("SERVICE_NOT_AVAILABLE".equals(errorId)) {
		} else if ("ACCOUNT_MISSING".equals(errorId)) {
			showNotification("ERROR", "ERROR",
					"Please login with your Google account.", false);
		} else if ("AUTHENTICATION_FAILED".equals(errorId)) {
			showNotification("ERROR", "ERROR",
					"Please login with your Google account.", false);
		} else if ("INVALID_SENDER".equals(errorId)) {
		} else if ("PHONE_REGISTRATION_ERROR".equals(errorId)) {
			showNotification("ERROR", "ERROR",
					"This device push notification service is not supported.",
					false);
		} else if ("INVALID_PARAMETERS".equals(errorId)) {
			showNotification("ERROR", "ERROR",
					"This device push notification service is not supported.",
					false);
		}
	}

	@Override
	protected void onMessage(Context context, Intent intent) {

		// The payload must carry a "message" extra in the ticker;title;body form that
		// setNotification expects.
		String message = intent.getStringExtra("message");
		Log.v("GCMIntentService onMessage", message);
		sendMessage(message);
	}

	@Override
	protected void onRegistered(Context context, String regId) {

		// Forwarded with the event code "RECIEVE_REGISTRATION_ID"; if no extension context exists
		// yet, RequestEvent drops it.
		AndroidExtension.RequestEvent(regId, "RECIEVE_REGISTRATION_ID");
	}

	@Override
	protected void onUnregistered(Context context, String regId) {
	}


	private void sendMessage(String message) {
		setNotification(message);
	}

	private void setNotification(String msg) {
		// メッセージは「ティッカー;タイトル;本文」の3要素を";"で区切った形式

		String strAry[] = msg.split(";");
		Log.v("strAry.length", "strAry.length = " + String.valueOf(strAry.length));
		// String.split drops trailing empty parts. So "a;b;c" gives three parts and is shown,
		// while "a;b;" gives two and, like "a;b;c;d", is only logged and dropped.
		if (strAry.length != 3) {
			Log.v("GCMIntentService", "str count=" + String.valueOf(strAry.length));
			Log.v("GCMIntentService", "receive message format err:" + msg);
			return;
		} else {
			ExtensionDataManager pref = ExtensionDataManager.GetInstance();
			if (pref == null) {
				Log.e("GCMIntentService", "ExtensionDataManager instance is null");
				return;
			}

			// Loads the push flags on the first call only; the singleton's first-run flag makes
			// later calls do nothing.
			pref.Initialize(this);

			showNotification(strAry[0], strAry[1], strAry[2], true);
			// バイブレーション
			Vibrator vib = (Vibrator) this.getSystemService(Context.VIBRATOR_SERVICE);
			// Vibrates for 1000 ms on top of the default vibration the notification itself
			// requests.
			vib.vibrate(1000);
		}
	}

	/**
	 * openOnTap true makes a tap open the "cryptract" view intent; false, used for error notices,
	 * gives an empty intent. Every notification uses ID 1, so each one replaces the previous one.
	 */
	private void showNotification(String ticker, String title, String content,boolean openOnTap) {
	    final int NOTIFICATION_ID = 1;
	    // タップの処理
	    Intent intent;
	    NotificationManager notificationMng = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
	    if (openOnTap){
	    	intent = new Intent(Intent.ACTION_VIEW);
		    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		    intent.setData(Uri.parse("cryptract"));
	    }
	    else {
	    	intent = new Intent();
	    }

	    // With request code 0 and FLAG_UPDATE_CURRENT, a repeat call with an equal intent reuses
	    // the existing PendingIntent and updates it instead of creating a second one.
	    final PendingIntent contentIntent = PendingIntent.getActivity(this.getApplicationContext(), 0, intent,
	                                                                  PendingIntent.FLAG_UPDATE_CURRENT);



	        final NotificationCompat.Builder builder = new NotificationCompat.Builder(this.getApplicationContext());
	        RemoteViews contentView;
	        int resId;

	        // カスタムビューの取得
	        Log.v("getPackageName()", "getPackageName()=" + this.getPackageName());
	        // Layout and view IDs are looked up by name at run time. The package must contain a
	        // "row" layout with "icon", "title", "text" and "time" views, plus an "icon" drawable;
	        // getIdentifier returns 0 for a missing name.
	        resId = this.getResources().getIdentifier("row", "layout", this.getPackageName());

	        contentView = new RemoteViews(this.getPackageName(), resId);

	        // アイコン部分の処理
	        resId = this.getResources().getIdentifier("icon", "drawable", this.getPackageName());
	        int iconViewId = this.getResources().getIdentifier("icon", "id", this.getPackageName());
	        contentView.setImageViewResource(iconViewId, resId);

	        // テキストの処理
	        resId = this.getResources().getIdentifier("title", "id", this.getPackageName());
	        contentView.setTextViewText(resId, title);

	        // テキストの処理
	        resId = this.getResources().getIdentifier("text", "id", this.getPackageName());
	        contentView.setTextViewText(resId, content);
	        // テキストの処理
	        Date date1 = new Date(System.currentTimeMillis());
	        // Formats the current local time as hours and minutes, e.g. 14:05.
	        SimpleDateFormat sdf1 = new SimpleDateFormat("HH:mm");
	        resId = this.getResources().getIdentifier("time", "id", this.getPackageName());
	        contentView.setTextViewText(resId, sdf1.format(date1));

	        resId = this.getResources().getIdentifier("icon", "drawable", this.getPackageName());
	        builder
	            .setTicker(ticker)
	            .setContentIntent(contentIntent)   // タップのイベント(必須)
	            .setSmallIcon(resId)     // アイコン(必須)
	            .setWhen(System.currentTimeMillis())// イベント発生時刻
	            .setAutoCancel(true)          // タップ後に通知を破棄
	            .setDefaults(Notification.DEFAULT_SOUND
	                         | Notification.DEFAULT_LIGHTS
	                         | Notification.DEFAULT_VIBRATE);

	        Notification notification = null;

	        // Before Honeycomb the custom view is attached to the built Notification directly;
	        // from Honeycomb on it goes through the builder.
	        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
	            notification = builder.build();
	            notification.contentView = contentView;

	        } else {
	            builder.setContent(contentView);    // カスタムビューをセット

	            notification = builder.build();
	        }

	        if (notification != null) {
	            notificationMng.notify(NOTIFICATION_ID, notification);
	    }



	}

}
