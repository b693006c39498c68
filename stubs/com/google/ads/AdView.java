/* Stand-in for the old AdMob SDK's banner (an ad service, not rebuilt): a plain view that logs its calls. */
package com.google.ads;

import android.app.Activity;
import android.util.Log;
import android.view.View;

public class AdView extends View {
    private final String adUnitId;

    public AdView(Activity activity, AdSize size, String adUnitId) {
        super(activity);
        this.adUnitId = adUnitId;
        Log.i("AdMob", "banner " + size + " " + adUnitId);
    }

    public void loadAd(AdRequest request) {
        Log.i("AdMob", "banner loadAd " + adUnitId);
    }
}
