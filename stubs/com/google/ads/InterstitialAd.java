/*
 * Stand-in for the old AdMob SDK's interstitial (an ad service, not rebuilt): loading makes it
 * ready, showing uses it up; each call is logged.
 */
package com.google.ads;

import android.app.Activity;
import android.util.Log;

public class InterstitialAd {
    private final String adUnitId;
    private boolean ready = false;

    public InterstitialAd(Activity activity, String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void loadAd(AdRequest request) {
        // Ready at once; the real SDK loads over the network.
        ready = true;
        Log.i("AdMob", "interstitial loadAd " + adUnitId);
    }

    public boolean isReady() {
        return ready;
    }

    public void show() {
        ready = false;
        Log.i("AdMob", "interstitial show " + adUnitId);
    }
}
