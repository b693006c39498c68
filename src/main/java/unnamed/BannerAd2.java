/*
 * Banner ad wrapping a smart-banner AdView from the legacy Google Ads SDK, created in the
 * constructor and returned by getAdView.
 */
package unnamed;

import android.app.Activity;
import android.view.View;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

public final class BannerAd2 extends BannerAd {

    private AdView adView = null;

    public BannerAd2(Activity activity, int gravity, String bannerAdId) {
        adView = new AdView(activity, AdSize.SMART_BANNER, bannerAdId);
    }

    @Override
    public final void setTag(String tag) {
        if (adView != null)
            adView.setTag(tag);
    }

    @Override
    public final View getAdView() {
        return adView;
    }


    @Override
    public final void loadAd() {
        AdRequest adRequest = new AdRequest();
        // A failure while registering the test device is ignored so the request still goes out.
        try {
            adRequest.addTestDevice("354484D5A79E7742C3A80FCAB8122631");

        } catch (Throwable e) {

        }

        if (adView != null)
            adView.loadAd(adRequest);
    }
}
