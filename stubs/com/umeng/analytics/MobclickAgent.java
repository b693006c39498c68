/*
 * Stand-in for Umeng analytics and online configuration, which no registry serves: a small working
 * replacement. The online parameters are a JSON object (name to string) in the file that the system
 * property "umeng.onlineconfig" names; events and sessions are written to the log.
 */
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import com.umeng.analytics.onlineconfig.UmengOnlineConfigureListener;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.json.JSONObject;

public class MobclickAgent {
    private static final String TAG = "MobclickAgent";
    private static UmengOnlineConfigureListener listener = null;
    private static JSONObject params = new JSONObject();

    public static void setOnlineConfigureListener(UmengOnlineConfigureListener l) {
        listener = l;
    }

    /**
     * Reads the parameters from the file and hands them to the listener; without a readable file
     * there are no parameters.
     */
    public static void updateOnlineConfig(Context context) {
        params = new JSONObject();
        String path = System.getProperty("umeng.onlineconfig");
        if (path == null) {
            Log.i(TAG, "no online configuration: the property umeng.onlineconfig is not set");
            return;
        }
        try {
            params = new JSONObject(new String(Files.readAllBytes(Paths.get(path)),
                    StandardCharsets.UTF_8));
        } catch (Exception e) {
            Log.w(TAG, "no online configuration: cannot read " + path + ": " + e);
            return;
        }
        Log.i(TAG, "online configuration " + params);
        if (listener != null) {
            listener.onDataReceived(params);
        }
    }

    public static String getConfigParams(Context context, String key) {
        return params.optString(key, "");
    }

    public static void onEvent(Context context, String eventId) {
        Log.i(TAG, "event " + eventId);
    }

    public static void onResume(Context context) {
        Log.i(TAG, "session resume " + context.getClass().getName());
    }

    public static void onPause(Context context) {
        Log.i(TAG, "session pause " + context.getClass().getName());
    }
}
