/* Stand-in for StartApp's interstitial and splash (an ad service, not rebuilt): logs its calls. */
package com.startapp.android.publish;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public class StartAppAd {
    private static final String TAG = "StartApp";

    public StartAppAd(Context context) {
    }

    public static void showSplash(Activity activity, Bundle savedInstanceState) {
        Log.i(TAG, "showSplash " + activity.getClass().getName());
    }

    public void loadAd() {
        Log.i(TAG, "loadAd");
    }

    /**
     * This only logs, whereas StartApp's real showAd displays a loaded full-screen ad.
     */
    public void showAd() {
        Log.i(TAG, "showAd");
    }

    public void onPause() {
        Log.i(TAG, "onPause");
    }

    public void onResume() {
        Log.i(TAG, "onResume");
    }
}
