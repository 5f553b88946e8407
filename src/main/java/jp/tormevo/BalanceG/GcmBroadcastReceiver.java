package jp.tormevo.BalanceG;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

/**
 * Receives GCM messages and hands them, with a wake lock held, to GcmIntentService, which
 * releases the lock when it is done.
 */
public class GcmBroadcastReceiver extends WakefulBroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// Makes the intent explicit so startWakefulService starts GcmIntentService, which must
		// release the wake lock.
		intent.setComponent(new ComponentName(context, GcmIntentService.class));
		startWakefulService(context, intent);
	}
}
