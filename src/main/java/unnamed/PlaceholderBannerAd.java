package unnamed;

import android.app.Activity;

/**
 * Banner ad whose constructor ignores its arguments and adds no behaviour.
 */
public final class PlaceholderBannerAd extends BannerAd {

    public PlaceholderBannerAd(Activity activity, int gravity, String bannerAdId) {
    }

}
