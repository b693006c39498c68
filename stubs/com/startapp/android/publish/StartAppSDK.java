/* Stand-in for StartApp's SDK set-up (an ad service, not rebuilt): logs its calls. */
package com.startapp.android.publish;

import android.content.Context;
import android.util.Log;

public class StartAppSDK {
    public static void init(Context context, String developerId, String appId) {
        Log.i("StartApp", "init " + developerId + " " + appId);
    }
}
