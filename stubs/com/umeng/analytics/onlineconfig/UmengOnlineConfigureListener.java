/*
 * Stand-in for Umeng's online configuration listener (see MobclickAgent): receives the parameters.
 */
package com.umeng.analytics.onlineconfig;

import org.json.JSONObject;

public interface UmengOnlineConfigureListener {
    void onDataReceived(JSONObject data);
}
