/*
 * Creates, resumes and suspends a single icon ad view in an activity, finding it each time by a
 * fixed view id instead of holding a reference. Creation adds a full-screen RelativeLayout
 * container with its own fixed id on first use and reuses it later, so repeated calls leave at
 * most one banner. All view work runs on the main thread. Resume and suspend reach it through a
 * short-lived thread and a main-looper Handler, and do nothing if no banner exists yet.
 */
package jp.tormevo.ScriptBridge;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import mediba.ad.sdk.android.openx.iconad.MasIconAdView;

public class MedibaAdBannerController {
    static final int contentViewId = 426840096 ;
    static final int bannerViewId = 1713033990 ; 
    
    /**
     * If a view with the banner id already exists, nothing happens, so a later call with another
     * sid does not change the running banner.
     */
    public static void tryCreateBanner(final Activity activity, final String sid, final boolean bShow)
    {
        activity.runOnUiThread(new Runnable() {
            public void run() {
                MasIconAdView mad = (MasIconAdView)activity.findViewById(bannerViewId);

                if(mad == null) {
                    Log.d("MedibaAdPlugin" , "creates an ad banner.");

                    RelativeLayout layout = (RelativeLayout)activity.findViewById(contentViewId);
                    if(layout == null) {
                        layout = new RelativeLayout(activity);

                        //バナー実装時のレイアウトを作成
                        RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                        layout.setId(contentViewId);
                        // addContentView layers the container over the activity's existing content
                        // instead of replacing it.
                        activity.addContentView(layout, lp1);
                    }

                    mad = new MasIconAdView(activity);
                    mad.setId(bannerViewId);

                    RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    // The banner is centered horizontally inside the full-screen container.
                    lp2.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    lp2.addRule(RelativeLayout.ALIGN_TOP);
                    layout.addView(mad, lp2);

                    // The view receives its sid before start() is called.
                    mad.setSid(sid);

                    mad.start();
                }
            }
        });
    }

    public static void tryResumeBanner(final Activity activity){

        new Thread(new Runnable() {
            public void run() {
                // The lookup and the view changes are posted to the main thread, and a missing
                // banner is ignored.
                Handler mainHandler = new Handler(Looper.getMainLooper());
                mainHandler.post(new Runnable() {
                    public void run() {
                        MasIconAdView mad = (MasIconAdView)activity.findViewById(bannerViewId);
                        if (mad != null){
                            mad.setVisibility(RelativeLayout.VISIBLE);

                            mad.start();
                        }
                    }
                });
            }
        }).start();
    }
    /**
     * Stops the ad before hiding it; tryResumeBanner reverses both steps by making it visible and
     * starting it again.
     */
    public static void trySuspendBanner(final Activity activity){

        new Thread(new Runnable() {
            public void run() {
                Handler mainHandler = new Handler(Looper.getMainLooper());
                mainHandler.post(new Runnable() {
                    public void run() {
                        MasIconAdView mad = (MasIconAdView)activity.findViewById(bannerViewId);
                        if (mad != null){
                            mad.stop();
                            mad.setVisibility(View.INVISIBLE);
                        }
                    }
                });
            }
        }).start();
    }
}
