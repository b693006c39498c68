package unnamed;

import android.content.Context;
import android.view.View;

/**
 * Base for banner ads; tag, view and load do nothing unless a subclass overrides them.
 */
public class BannerAd {

    public void setTag(String tag) {

    }

    public View getAdView() {
        return null;
    }

    public void loadAd() {

    }

    /**
     * Rounds to whole pixels: 50 dip at density 1.5 gives 75.
     */
    public static int dipToPixels(Context context, float dip) {
        return Math.round(dip * context.getResources().getDisplayMetrics().density);
    }
}
