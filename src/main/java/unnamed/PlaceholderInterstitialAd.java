package unnamed;

import android.app.Activity;

/**
 * Interstitial controller that ignores its arguments and keeps AdController's empty load and show.
 */
public final class PlaceholderInterstitialAd extends AdController {

    public PlaceholderInterstitialAd(Activity activity, String adId) {
    }
}
