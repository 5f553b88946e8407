/*
 * Handles incoming push intents on the IntentService worker thread. It reads the message type and
 * logs send-error, deleted and normal messages. For a normal message it posts a notification
 * unless the mute flag written by BalanceActivity.SetSilenced is set. Each intent, including one
 * with no extras, ends with completeWakefulIntent, so the wake lock taken by GcmBroadcastReceiver
 * is released.
 */
package jp.tormevo.BalanceG;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;

public class GcmIntentService extends IntentService {

	private static final String TAG = "GcmIntentService";	

	public GcmIntentService() {
		super("GcmIntentService");	
	}
	
	/**
	 * A missing key or preferences object counts as silenced, so notifications stay off until
	 * SetSilenced(0) has run once.
	 */
	private boolean isSilenced() {
		boolean bSilenced = true;
		
		SharedPreferences pref = getSharedPreferences("GcmPreferences", MODE_PRIVATE);
		if (pref != null) 
			bSilenced = pref.getBoolean("gcm_silenced", true);

		return bSilenced;
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		Log.d("=== GcmIntentService ===", "onHandleIntent");
		
		Bundle extras = intent.getExtras();
		GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
	    // The getMessageType() intent parameter must be the intent you received
	    // in your BroadcastReceiver.
		String messageType = gcm.getMessageType(intent);

		// An intent with no extras skips all handling but still reaches the wake-lock release
		// below.
		if (!extras.isEmpty()) {
			if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR.equals(messageType)) {
				Log.d(TAG, "messageType: " + messageType + ",body:" + extras.toString());

			} else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED.equals(messageType)) { 
				Log.d(TAG, "messageType: " + messageType + ",body:" + extras.toString());
				
			} else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {
				Log.d(TAG, "messageType: " + messageType + ",body:" + extras.toString());
							
				if (!isSilenced()) {
					generateNotification(extras);
				}

		    }
		}
	    // Release the wake lock provided by the WakefulBroadcastReceiver.
	    GcmBroadcastReceiver.completeWakefulIntent(intent);	
	}

	/**
	 * Builds a notification whose tap reopens BalanceActivity, with its text taken from the
	 * "title" extra. The fixed id 1 means each new message replaces the previous notification.
	 */
	private void generateNotification(Bundle extras) {
		Intent notificationIntent = new Intent(this, BalanceActivity.class);
		PendingIntent pendingIntent =
				PendingIntent.getActivity(this, 0, notificationIntent, 0);
		
		NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
		builder.setTicker(getString(R.string.notify_ticker));
		builder.setContentTitle(getString(R.string.app_name));
		builder.setSmallIcon(R.drawable.app_icon);

		builder.setContentText(extras.getString("title"));
		
		// Only the value "default" adds the default sound; a missing, empty or any other value
		// gives lights only.
		String strRingtone = extras.getString("ringtone");
		if (strRingtone == null || strRingtone.isEmpty()) {
			builder.setDefaults(Notification.DEFAULT_LIGHTS);
		} else if (strRingtone.equals("default")) {
			builder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS);
		} else {
			builder.setDefaults(Notification.DEFAULT_LIGHTS);
		}
		builder.setWhen(System.currentTimeMillis());
		
		builder.setContentIntent(pendingIntent);
		
		Notification notification = builder.build();
		NotificationManager manager =
		(NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// Assigned after build, so it replaces any other flags; auto-cancel removes the
		// notification when it is tapped.
		notification.flags = Notification.FLAG_AUTO_CANCEL;
			  	
		manager.notify(1, notification);
	}
	
}
