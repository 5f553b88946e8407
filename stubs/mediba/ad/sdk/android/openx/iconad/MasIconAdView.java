package mediba.ad.sdk.android.openx.iconad;

import android.content.Context;
import android.view.View;

/**
 * Stand-in for the ad SDK's icon ad view, which no registry serves: an empty view that fetches
 * and shows no ads, so start and stop have nothing to do.
 */
public class MasIconAdView extends View {

    public MasIconAdView(Context context) {
        super(context);
    }

    public void setSid(String sid) {
    }

    public void start() {
    }

    public void stop() {
    }
}
