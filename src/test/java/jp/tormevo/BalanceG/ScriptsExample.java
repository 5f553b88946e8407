/*
 * Runs the app as a walkthrough rather than a test: it starts whatever activity the manifest marks
 * as launcher, calls the activity's and the banner bridge's methods by name and prints each
 * result. It also prints the face folder listing, the started mail intent, the banner's
 * visibility, the posted notification and the license dialog's title. It makes no assertions of
 * its own, but the helpers it reuses from the other test classes assert as they go, so a broken
 * step fails inside them.
 */
package jp.tormevo.BalanceG;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import jp.tormevo.ScriptBridge.MedibaAdBannerControllerTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.lang.reflect.Method;
import java.util.Arrays;

/**
 * Launches the app as Android launches it, then calls the activity and the
 * ScriptBridge by name as the game's scripts do, and delivers one push message.
 * Run it with: mvn test -Dtest=ScriptsExample
 */
@RunWith(RobolectricTestRunner.class)
public class ScriptsExample {

    /**
     * Picks the first public method, inherited ones included, whose name matches and ignores
     * parameter types, so with overloads the choice follows the order of getMethods, which is
     * unspecified. A void method prints null, invoke boxes and unboxes int arguments, and target
     * is null for static methods.
     */
    static void call(Class<?> type, Object target, String name, Object... args) throws Exception {
        for (Method method : type.getMethods()) {
            if (method.getName().equals(name)) {
                System.out.println(name + Arrays.toString(args) + " -> " + method.invoke(target, args));
                return;
            }
        }
        throw new NoSuchMethodException(name);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The launch intent comes from the manifest's launcher entry, and its component names the
        // activity class to load.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher =
                (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        // setup runs the full start lifecycle with that intent, as a launch from the home screen
        // would.
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        System.out.println("started " + launcher.getName() + ", content: "
                + ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0));

        Class<?> type = activity.getClass();
        // Waits for the registration started at launch so that GetGcmRegId reports its result.
        BalanceActivityTest.awaitAsyncTasks();
        call(type, activity, "GetGcmRegId");
        call(type, activity, "getVersionString");
        call(type, activity, "getModelString");
        call(type, activity, "getActivityName");
        call(type, activity, "HideADG");
        call(type, activity, "ShowADG");
        call(type, activity, "copyFaceTextures");
        System.out.println("  _Faces: " + Arrays.toString(
                new File(activity.getFilesDir(), "_Faces").list()));
        call(type, activity, "openSendMailUI");
        Intent mail = shadowOf(activity).getNextStartedActivity();
        System.out.println("  started " + mail + " subject=" + mail.getStringExtra(Intent.EXTRA_SUBJECT));

        Class<?> bridge = Class.forName("jp.tormevo.ScriptBridge.MedibaAdBannerController");
        call(bridge, null, "tryCreateBanner", activity, "sid", true);
        // The banner is added through the main looper, so it appears only after idle.
        shadowOf(Looper.getMainLooper()).idle();
        View banner = activity.findViewById(1713033990);
        System.out.println("  banner: " + banner + " visible=" + (banner.getVisibility() == View.VISIBLE));
        for (String name : new String[] {"trySuspendBanner", "tryResumeBanner"}) {
            call(bridge, null, name, activity);
            // Suspend and resume change visibility through work posted by a worker thread, which
            // runPosted waits for and runs.
            MedibaAdBannerControllerTest.runPosted();
            System.out.println("  banner visible=" + (banner.getVisibility() == View.VISIBLE));
        }

        // Turns notifications on first, because while silenced, notification 1 is not posted and
        // the lines below would find none.
        call(type, activity, "SetSilenced", 0);
        GcmIntentServiceTest.deliver(app, null, "A new stage is open", "default");
        Notification notification = shadowOf((NotificationManager)
                app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
        System.out.println("push message -> notification 1: ticker=" + notification.tickerText
                + " title=" + shadowOf(notification).getContentTitle()
                + " text=" + shadowOf(notification).getContentText());

        call(type, activity, "licensePirated");
        // The dialog is created only once the main looper runs what licensePirated posted.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("  dialog: " + shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
    }
}
