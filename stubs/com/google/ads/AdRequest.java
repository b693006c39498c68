/* Stand-in for the old AdMob SDK's ad request (an ad service, not rebuilt): logs its calls. */
package com.google.ads;

import android.util.Log;

public class AdRequest {
    public void addTestDevice(String deviceId) {
        Log.i("AdMob", "addTestDevice " + deviceId);
    }
}
