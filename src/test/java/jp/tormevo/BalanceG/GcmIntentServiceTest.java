/*
 * Tests the push path end to end: a broadcast shaped like the push service's reaches
 * GcmBroadcastReceiver, which starts GcmIntentService, which then posts notification 1 or skips
 * it. Whether it posts depends on the silenced setting changed through the activity's SetSilenced
 * and on the message type. ScriptsExample also uses deliver.
 */
package jp.tormevo.BalanceG;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPowerManager;

@RunWith(RobolectricTestRunner.class)
public class GcmIntentServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager manager =
            (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    /** Broadcasts a message as the push service does and runs the service that the receiver starts. */
    public static void deliver(Application app, String messageType, String title, String ringtone) {
        // The GCM receive action, with the app's package as category, is what a receiver must be
        // registered for to get the message.
        Intent message = new Intent("com.google.android.c2dm.intent.RECEIVE")
                .addCategory("jp.tormevo.BalanceG")
                .putExtra("title", title)
                .putExtra("ringtone", ringtone);
        // Leaving the extra out makes getMessageType report a plain message.
        if (messageType != null)
            message.putExtra("message_type", messageType);
        app.sendBroadcast(message);
        // Broadcasts reach receivers only when the main looper runs. Robolectric records the
        // service the receiver starts instead of running it, so the helper builds the service from
        // that same intent and runs handleIntent synchronously.
        shadowOf(Looper.getMainLooper()).idle();

        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(GcmIntentService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildIntentService(GcmIntentService.class, started).create().handleIntent();
        // The wake lock that startWakefulService took must be released once handling ends, or this
        // assertion fails.
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
    }

    @Test
    public void enabledMessagePostsNotificationThatOpensGame() {
        Robolectric.setupActivity(BalanceActivity.class).SetSilenced(0);
        deliver(app, null, "Hello", "default");

        // Every delivery uses notification id 1, so the second delivery below replaces this
        // notification.
        Notification notification = shadowOf(manager).getNotification(1);
        assertEquals(app.getString(R.string.notify_ticker), notification.tickerText.toString());
        assertEquals(app.getString(R.string.app_name), shadowOf(notification).getContentTitle().toString());
        assertEquals("Hello", shadowOf(notification).getContentText().toString());
        // Ringtone "default" adds the sound flag; the "chime" delivery below keeps only lights.
        assertEquals(Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS, notification.defaults);
        assertEquals(Notification.FLAG_AUTO_CANCEL, notification.flags);
        assertEquals(BalanceActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());

        deliver(app, null, "Quiet", "chime");
        notification = shadowOf(manager).getNotification(1);
        assertEquals("Quiet", shadowOf(notification).getContentText().toString());
        assertEquals(Notification.DEFAULT_LIGHTS, notification.defaults);
    }

    @Test
    public void silencedOrDeletedMessagePostsNothing() {
        // This test has not called SetSilenced yet, and with the setting unset nothing is posted.
        deliver(app, null, "Unset", "default");
        assertNull(shadowOf(manager).getNotification(1));

        BalanceActivity activity = Robolectric.setupActivity(BalanceActivity.class);
        activity.SetSilenced(1);
        deliver(app, null, "Silenced", "default");
        assertNull(shadowOf(manager).getNotification(1));

        activity.SetSilenced(0);
        // A deleted_messages type posts nothing even with notifications enabled.
        deliver(app, "deleted_messages", "Deleted", "default");
        assertNull(shadowOf(manager).getNotification(1));
    }
}
