/*
 * Stand-in for MobileCore's ads (an ad service, not rebuilt): the units given to init report ready
 * to the listener, its interstitial is ready once init was given INTERSTITIAL and confirms at once
 * when shown; each call is logged.
 */
package com.ironsource.mobilcore;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class MobileCore {
    private static final String TAG = "MobileCore";
    private static List<AD_UNITS> adUnits = Collections.emptyList();

    public enum AD_UNITS {
        STICKEEZ, INTERSTITIAL
    }

    public enum EStickeezPosition {
        TOP_LEFT, TOP_RIGHT, MIDDLE_LEFT, MIDDLE_RIGHT, BOTTOM_LEFT, BOTTOM_RIGHT
    }

    public enum LOG_TYPE {
        DEBUG, PRODUCTION
    }

    public static void init(Context context, String devHash, LOG_TYPE logType, AD_UNITS... units) {
        adUnits = Arrays.asList(units);
        Log.i(TAG, "init " + devHash + " " + logType + " " + adUnits);
    }

    public static boolean isInterstitialReady() {
        return adUnits.contains(AD_UNITS.INTERSTITIAL);
    }

    public static void showInterstitial(Activity activity, CallbackResponse callback) {
        Log.i(TAG, "showInterstitial");
        callback.onConfirmation(CallbackResponse.TYPE.INTERSTITIAL_CLOSED);
    }

    public static void setStickeezPosition(EStickeezPosition position) {
        Log.i(TAG, "setStickeezPosition " + position);
    }

    public static void setAdUnitEventListener(AdUnitEventListener listener) {
        for (AD_UNITS unit : adUnits) {
            // Reports every unit ready on registering; the real SDK reports a unit once its ad has
            // loaded.
            listener.onAdUnitEvent(unit, AdUnitEventListener.EVENT_TYPE.AD_UNIT_READY);
        }
    }

    public static void showStickee(Activity activity) {
        Log.i(TAG, "showStickee");
    }
}
