/*
 * Interstitial controller over the legacy Google Ads SDK. load requests an ad, registering a test
 * device when that call succeeds, and show displays the ad only once it is ready.
 */
package unnamed;

import android.app.Activity;

import com.google.ads.AdRequest;
import com.google.ads.InterstitialAd;

public final class InterstitialAdController extends AdController {

    private InterstitialAd interstitialAd = null;

    public InterstitialAdController(Activity activity, String adId) {
        interstitialAd = new InterstitialAd(activity, adId);
    }

    @Override
    public final void load() {
        AdRequest adRequest = new AdRequest();
        try {
            adRequest.addTestDevice("354484D5A79E7742C3A80FCAB8122631");

        } catch (Throwable e) {

        }

        if (interstitialAd != null) {
            interstitialAd.loadAd(adRequest);
        }
    }

    @Override
    public final void show() {
        // Calling show before loading finishes does nothing rather than waiting.
        if (interstitialAd != null && interstitialAd.isReady()) {
            interstitialAd.show();
        }
    }
}
