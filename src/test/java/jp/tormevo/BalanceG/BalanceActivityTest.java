/*
 * Robolectric tests that drive BalanceActivity through its startup lifecycle and check what it
 * exposes: the Unity player as content, the push registration id, the license dialog, copying face
 * assets into the files folder, the mail composer intent and the version string. JUnit builds a
 * new test instance for each test, so each test gets its own freshly started activity from the
 * field. awaitAsyncTasks is also used by the other test classes to let the activity's background
 * registration finish.
 */
package jp.tormevo.BalanceG;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.ViewGroup;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class BalanceActivityTest {

    /**
     * setupActivity runs create, start and resume before the test body starts, so background work
     * the activity queues at startup has already been submitted.
     */
    private final BalanceActivity activity = Robolectric.setupActivity(BalanceActivity.class);

    /** Waits for the tasks that AsyncTask.execute queued before this call. */
    public static void awaitAsyncTasks() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        // The serial executor runs tasks one at a time in the order given, so this countdown runs
        // only after every task queued before it has finished; tasks sent to other executors are
        // not waited for.
        AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
        // Fails after ten seconds instead of hanging when an earlier task never ends.
        assertTrue(done.await(10, TimeUnit.SECONDS));
    }

    @Test
    public void startShowsUnityPlayerAndRegistersForPush() throws Exception {
        ViewGroup content = activity.findViewById(android.R.id.content);
        assertTrue(content.getChildAt(0) instanceof UnityPlayer);

        awaitAsyncTasks();
        // The expected id comes from the same register call with the same sender id, so the check
        // holds for whatever id register builds.
        assertEquals(GoogleCloudMessaging.getInstance(activity).register("YOUR_GCM_SENDER_ID"),
                activity.GetGcmRegId());
    }

    @Test
    public void licensePiratedShowsDialogWhoseQuitFinishes() {
        activity.licensePirated();
        // The dialog does not exist until the main looper runs what licensePirated posted, which
        // the idle call on the next line does.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        shadowOf(Looper.getMainLooper()).idle();

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.unlicensed_dialog_title), shadowOf(dialog).getTitle().toString());
        assertEquals(activity.getString(R.string.unlicensed_dialog_body), shadowOf(dialog).getMessage().toString());
        assertEquals(activity.getString(R.string.quit_button),
                dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());

        // Quit is the negative button, and its click finishes the activity only once the looper
        // runs it.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void copyFaceTexturesCopiesEveryFaceIntoNewOrExistingFolder() throws Exception {
        File folder = new File(activity.getFilesDir(), "_Faces");
        String[] faces = activity.getAssets().list("faces");
        // An empty faces list would let the loop below pass without checking anything.
        assertTrue(faces.length > 0);

        // Pass 0 copies into a new folder and then deletes each file but keeps the folder, so pass
        // 1 checks copying into a folder that already exists.
        for (int pass = 0; pass < 2; pass++) {
            activity.copyFaceTextures();
            for (String face : faces) {
                byte[] expected = activity.getAssets().open("faces/" + face).readAllBytes();
                assertArrayEquals(expected, Files.readAllBytes(new File(folder, face).toPath()));
                if (pass == 0)
                    assertTrue(new File(folder, face).delete());
            }
        }
    }

    @Test
    public void copyFaceTexturesSkipsFacesItCannotWrite() throws Exception {
        File folder = new File(activity.getFilesDir(), "_Faces");
        // A plain file at the folder's path means the folder cannot be created and no face can be
        // written; the test requires only that copyFaceTextures returns without throwing and
        // leaves that file in place.
        assertTrue(folder.createNewFile());

        activity.copyFaceTextures();
        assertTrue(folder.isFile());
    }

    @Test
    public void openSendMailUIStartsMailComposer() {
        activity.openSendMailUI();

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, intent.getAction());
        // A bare mailto: names no recipient.
        assertEquals("mailto:", intent.getDataString());
        assertEquals(activity.getString(R.string.mail_title), intent.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(activity.getString(R.string.mail_body), intent.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void versionStringComesFromManifest() {
        // The exact string fixes both the format and the manifest's version values, so changing
        // either one breaks this test.
        assertEquals("Ver.1.0(1)", activity.getVersionString());
    }
}
