/*
 * Sets out the ad calls an activity makes: one init, forwarding of pause, resume and back presses,
 * and separate load and show calls for begin, middle and end interstitials, plus splash, share and
 * an exit callback.
 */
package com.ralnoren.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public interface AdsManager {

    void init(Activity activity, String sappUserid, String sappAppid) ;
    
    /**
     * addSplashAd and shouldAddMobBanner choose whether init also shows a splash and adds a
     * banner.
     */
    void init(Activity activity, String sappUserid, String sappAppid , boolean addSplashAd, boolean shouldAddMobBanner);
    
    void initBeginInterstital();

    void initMiddleInterstital();

    void initEndInterstital();

    void onPause(Context context);

    void onResume(Context context);

    void onBackPressed(Activity activity);

    void showSplash(Activity activity,Bundle savedInstanceState);

    void showBeginInterstital();

    void showMiddleInterstitial();

    void showEndInterstitial();

    void setDebug(boolean debug);

    void setGodListener(IGodListener l);
    
    public void showShare(final Context ctx, String title, String shareText);

}
