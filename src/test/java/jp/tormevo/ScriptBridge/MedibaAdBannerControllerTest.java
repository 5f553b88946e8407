/*
 * Tests the static bridge that scripts call to show an icon ad banner. Creating the banner adds an
 * overlay layout holding one MasIconAdView, and suspend and resume hide and show that view through
 * work a worker thread posts to the main thread. ScriptsExample also uses runPosted to wait for
 * that posted work.
 */
package jp.tormevo.ScriptBridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import jp.tormevo.BalanceG.BalanceActivity;
import jp.tormevo.BalanceG.BalanceActivityTest;
import mediba.ad.sdk.android.openx.iconad.MasIconAdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MedibaAdBannerControllerTest {

    private BalanceActivity activity;

    @Before
    public void startActivity() throws InterruptedException {
        activity = Robolectric.setupActivity(BalanceActivity.class);
        // Lets the registration finish first, so that runPosted waits for the controller alone.
        BalanceActivityTest.awaitAsyncTasks();
        // Runs whatever the activity posted at start so that the looper is idle, as runPosted
        // requires.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs what the controller's worker thread posts to the main thread, which must be idle
     * before the call.
     */
    public static void runPosted() throws InterruptedException {
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        // Sleeps in 10 ms steps for at most 1000 steps, about 10 s, while the looper stays idle,
        // that is, until the worker posts. If the looper is already busy the wait ends at once and
        // earlier messages run instead of the worker's. If nothing arrives in time it idles
        // anyway, and the caller's assertions decide.
        for (int i = 0; i < 1000 && main.isIdle(); i++)
            Thread.sleep(10);
        main.idle();
    }

    @Test
    public void bannerIsCreatedOnceThenSuspendedAndResumed() throws Exception {
        MedibaAdBannerController.tryCreateBanner(activity, "sid", true);
        // The second call must not add a second banner, which the child count below checks.
        MedibaAdBannerController.tryCreateBanner(activity, "sid", true);
        shadowOf(Looper.getMainLooper()).idle();

        RelativeLayout overlay = activity.findViewById(MedibaAdBannerController.contentViewId);
        assertEquals(1, overlay.getChildCount());
        View banner = overlay.getChildAt(0);
        assertTrue(banner instanceof MasIconAdView);
        // The same view can also be found by bannerViewId from the activity as a whole.
        assertSame(banner, activity.findViewById(MedibaAdBannerController.bannerViewId));

        MedibaAdBannerController.trySuspendBanner(activity);
        runPosted();
        // Suspend hides the view with INVISIBLE instead of removing it, so resume can show the
        // same view again.
        assertEquals(View.INVISIBLE, banner.getVisibility());

        MedibaAdBannerController.tryResumeBanner(activity);
        runPosted();
        assertEquals(View.VISIBLE, banner.getVisibility());
    }

    @Test
    public void suspendAndResumeWithoutBannerChangeNothing() throws Exception {
        ViewGroup content = activity.findViewById(android.R.id.content);

        MedibaAdBannerController.trySuspendBanner(activity);
        runPosted();
        MedibaAdBannerController.tryResumeBanner(activity);
        runPosted();

        // The content still holds only the Unity player, so neither call created an overlay or a
        // banner.
        assertEquals(1, content.getChildCount());
        assertNull(activity.findViewById(MedibaAdBannerController.bannerViewId));
    }
}
