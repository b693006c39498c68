/*
 * Runs several ad networks for one activity, driven by Umeng online config. init keeps the
 * activity, chooses StartApp ids, starts StartApp, may show a splash, and wraps the content view
 * in a RelativeLayout so banners can sit over it. When config arrives, onDataReceived reads the
 * "adsdata" JSON into fields on the main thread, saves changed StartApp ids for later launches,
 * adds a banner, loads interstitials and may start MobileCore. Back presses show AppRecommender's
 * exit dialog with an end ad, and its callbacks come back through onExit and onBackCancel.
 */
package com.ralnoren.ads;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.Toast;

import com.ironsource.mobilcore.AdUnitEventListener;
import com.ironsource.mobilcore.CallbackResponse;
import com.ironsource.mobilcore.MobileCore;
import com.ironsource.mobilcore.MobileCore.AD_UNITS;
import com.ironsource.mobilcore.MobileCore.EStickeezPosition;
import com.ironsource.mobilcore.MobileCore.LOG_TYPE;
import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.StartAppSDK;
import com.startapp.android.publish.banner.Banner;
import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.onlineconfig.UmengOnlineConfigureListener;

import java.lang.ref.SoftReference;

import org.json.JSONObject;

import unnamed.AdController;
import unnamed.AppRecommender;
import unnamed.BannerAd;
import unnamed.BannerAd2;
import unnamed.ExitListener;
import unnamed.InterstitialAdController;
import unnamed.PlaceholderBannerAd;
import unnamed.PlaceholderInterstitialAd;

public class BMAdManager implements AdsManager, UmengOnlineConfigureListener,
        ExitListener {
    /**
     * Rule for RelativeLayout.addRule on the banner built by getAdView; it can be changed before
     * addBanner runs, while the StartApp banner always uses ALIGN_PARENT_BOTTOM.
     */
    public static int BANNER_POS = RelativeLayout.ALIGN_PARENT_BOTTOM;

    /**
     * Main-looper handler, so config handling touches views and fields on the UI thread whatever
     * thread delivers the config.
     */
    private Handler mainHandler;

    /**
     * Soft references keep the manager from holding the activity or view; get() returns null once
     * the referent is collected.
     */
    SoftReference<Activity> activityRef = null;
    /**
     * Set by the first addBanner call with a view; onDataReceived uses it to add the banner once
     * config is known.
     */
    private SoftReference<ViewGroup> contentViewRef = null;

    /**
     * Config flags stay false until onDataReceived parses "adsdata", so the addBanner call made
     * during init adds nothing.
     */
    private boolean admobBannerEnabled;
    private boolean startAppBannerEnabled = false;
    private boolean startAppEndEnabled = false;

    private String bannerId = null;
    /**
     * A null or empty interstitial id means that slot is never loaded and its show call does
     * nothing.
     */
    private String beginInterId = null;
    private AdController beginInterstitial = null;
    private String middleInterId = null;
    private AdController middleInterstitial = null;
    private String endInterId = null;
    private AdController endInterstitial = null;

    private BannerAd bannerAd = null;

    private StartAppAd startAppAd = null;

    /**
     * A non-empty update url from config makes onDataReceived show a dialog that cannot be
     * dismissed and whose button opens this url.
     */
    private String updateUrl = null;
    private String updateTip;
    /**
     * StartApp ids used in this run: the stored pair from prefs "startapp" if both parts are set,
     * otherwise the pair passed to init.
     */
    private String startAppUserId = null;
    private String startAppAppId = null;

    /**
     * Becomes true only after MobileCore.init in onDataReceived; onBackPressed checks it before
     * asking MobileCore for an interstitial.
     */
    private boolean mobileCoreStarted = false;
    /**
     * Logs a "ShowShare" Umeng event, then opens a plain-text share chooser; NEW_TASK lets a
     * non-activity context start it. Any exception, such as no app handling ACTION_SEND, shows a
     * toast instead.
     */
    @Override
    public void showShare(final Context ctx, String title, final String shareText) {
        try {
            MobclickAgent.onEvent(ctx, "ShowShare");

            final Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_SUBJECT, "Share");
            intent.putExtra(Intent.EXTRA_TEXT, shareText);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ctx.startActivity(Intent.createChooser(intent, title));
        } catch (Exception e) {
            // 捕获到ActivityNotFoundException异常
            Toast.makeText(ctx, "share error!",
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Ids from remote config, compared with the ids in use to decide whether the stored pair is
     * rewritten.
     */
    private String startAppUserIdConfig = null;
    private String startAppAppIdConfig = null;
    /**
     * MobileCore dev hash from config; MobileCore is started only when it is non-empty.
     */
    private String devHash = null;
    boolean stickeezEnabled;
    /**
     * Stickeez position code from config; codes 1 to 6 map to screen spots, and any other code,
     * including 0 from a missing key, gives MIDDLE_LEFT.
     */
    private int stickeezPosition = 3;
    /**
     * Turns on the MobileCore interstitial path in onBackPressed.
     */
    private boolean mobileCoreEndEnabled;

    /**
     * Listeners are registered here, so they are in place before init asks Umeng for config.
     */
    public BMAdManager() {
        Log.i(LOG_TAG, "VERSION 3.0");
        mainHandler = new Handler(Looper.getMainLooper());
        MobclickAgent.setOnlineConfigureListener(this);

        AppRecommender.getInstance().setExitListener(this);
    }

    @Override
    public void init(Activity activity, String sappUserid, String sappAppid) {
        // Short form: always shows the StartApp splash and adds the banner.
        init(activity, sappUserid, sappAppid, true, true);
    }

    static final String LOG_TAG = "System.outs";
/**
 * Set through setDebug; when true, StartApp and MobileCore start with fixed debug ids instead of
 * the configured ones.
 */
private boolean debugMode = false;
    @Override
    public void init(Activity activity, String sappUserid, String sappAppid ,boolean addSplashAd, boolean shouldAddMobBanner) {


        // Requests fresh online config; its data is handled in onDataReceived, which depends on
        // activityRef being set below.
        MobclickAgent.updateOnlineConfig(activity);
        // Debug mode must be on before StartAppSDK.init below, because it picks the ids passed
        // there.
        if (isTestDevice(activity)) {
            setDebug(true);
        }

        startAppAd = new StartAppAd(activity);
        activityRef = new SoftReference<Activity>(activity);
        if (activityRef != null) {
            AppRecommender.preloadImages(activityRef.get()
                    .getApplicationContext());
        }
        // Saved ids win only when both are non-empty; for example, a stored userid with an empty
        // appid falls back to both init arguments.
        SharedPreferences sp = activity.getSharedPreferences("startapp",
                Context.MODE_PRIVATE);
        String storedUserId = sp.getString("userid", "");
        String storedAppid = sp.getString("appid", "");
        if (!TextUtils.isEmpty(storedUserId) && !TextUtils.isEmpty(storedAppid)) {
            startAppUserId = storedUserId;
            startAppAppId = storedAppid;
        } else {
            startAppUserId = sappUserid;
            startAppAppId = sappAppid;
        }

        if (debugMode) {
            final String DEVELOPER_ID = "DeveloperID";
            final String APPLICATION_ID = "ApplicationID";

            Toast.makeText(activity, "This is Debug mode",
                    Toast.LENGTH_SHORT).show();
            StartAppSDK.init(activity, DEVELOPER_ID, APPLICATION_ID);

        } else {
            StartAppSDK.init(activity, startAppUserId, startAppAppId);
            Log.i(LOG_TAG, "product version");
        }
        Log.i(LOG_TAG, startAppUserId + "  " + startAppAppId);

        if(addSplashAd){
            showSplash(activity, null);
        }

        // Preloads a StartApp ad for the fallback in showEndInterstitial.
        startAppAd.loadAd();
        // Takes the activity's first content child (for MainActivity, the game view) and moves it
        // into a full-size RelativeLayout that becomes the new content. If nothing was set yet,
        // wrapper stays null and addBanner returns at once.
        FrameLayout contentView = (FrameLayout) activity
                .findViewById(android.R.id.content);
        View v = contentView.getChildAt(0);

        RelativeLayout wrapper = v == null ? null
                : new RelativeLayout(activity);

        if (wrapper != null) {
            // The view is detached from the content frame first, because a view with a parent
            // cannot be added to another.
            contentView.removeViewAt(0);
            wrapper.setLayoutParams(new LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            wrapper.addView(v);
        }

        if (wrapper != null)
            activity.setContentView(wrapper);

        if(shouldAddMobBanner)
            addBanner(wrapper);
       

    }

    /**
     * startAppAd is created in init, so pause and resume must not be forwarded before init has
     * run.
     */
    @Override
    public void onPause(Context context) {
        MobclickAgent.onPause(context);
        startAppAd.onPause();
    }

    @Override
    public void onResume(Context context) {
        MobclickAgent.onResume(context);
        startAppAd.onResume();
    }

    /**
     * If config enabled it and MobileCore has started and is ready, its interstitial is shown
     * first and the exit dialog only in its callback. Otherwise the dialog is shown at once,
     * followed by the end interstitial. If showing the dialog throws, the process is killed.
     */
    @Override
    public void onBackPressed(final Activity activity) {
        if(mobileCoreEndEnabled && mobileCoreStarted
                && MobileCore.isInterstitialReady()){
            MobileCore.showInterstitial(activity, new CallbackResponse() {
                @Override
                public void onConfirmation(TYPE response) {
                    try {
                        AppRecommender.getInstance().showExitDialog(activity);
                    } catch (Throwable e) {
                        android.os.Process.killProcess(android.os.Process.myPid());
                    }
                    return;
                }
            });
        }else{
        try {
            AppRecommender.getInstance().showExitDialog(activity);
        } catch (Throwable e) {
            android.os.Process.killProcess(android.os.Process.myPid());
        }
        // With no end interstitial loaded, this falls back to StartApp when "startappend" is set.
        showEndInterstitial();
        }
    }

    /**
     * savedInstanceState is ignored; StartApp always gets null.
     */
    @Override
    public void showSplash(Activity activity, Bundle savedInstanceState) {
        StartAppAd.showSplash(activity, null);
    }

    /**
     * The data argument is not read; the "adsdata" string is fetched from Umeng again. All work
     * runs in one posted Runnable in a fixed order: parse, update prompt, save ids, banner,
     * interstitials, then MobileCore.
     */
    @Override
    public void onDataReceived(JSONObject data) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (activityRef != null && activityRef.get() != null)
                    AppRecommender.preloadImages(activityRef.get()
                            .getApplicationContext());
                Activity activity = activityRef.get();
                if (activity != null) {
                    String adData = MobclickAgent
                            .getConfigParams(activity
                                            .getApplicationContext(),
                                    "adsdata");
                    if (!TextUtils.isEmpty(adData)) {
                        try {
                            // Missing keys give "" or false, so a config without a key clears that
                            // field. Malformed JSON throws in the constructor and leaves every
                            // field unchanged.
                            JSONObject jb = new JSONObject(adData);
                            updateUrl = jb.optString("update");
                            updateTip = jb.optString("updatetip");

                            admobBannerEnabled = jb
                                    .optBoolean("admobbanner");
                            bannerId = jb.optString("bannerId");
                            beginInterId = jb.optString("beginInter");
                            middleInterId = jb.optString("midlleInter");
                            endInterId = jb.optString("endInter");
                            startAppBannerEnabled = jb
                                    .optBoolean("startappbanner2");
                            startAppEndEnabled = jb
                                    .optBoolean("startappend");

                            startAppUserIdConfig = jb
                                    .optString("startappUserId");
                            startAppAppIdConfig = jb
                                    .optString("startappAppId");

                            stickeezEnabled = jb.optBoolean("stickeez");
                            mobileCoreEndEnabled = jb.optBoolean("mobilecoreend");
                            devHash = jb.optString("devhash");
                            stickeezPosition = jb.optInt("stickeezPos");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                // Runs even if parsing failed, using any updateUrl kept from an earlier config.
                if (!TextUtils.isEmpty(updateUrl)) {
                    showUpdateDialog(activityRef.get());
                }

                if (activityRef != null) {
                    Context context = activityRef.get();
                    if (context != null
                            && !TextUtils.isEmpty(startAppUserIdConfig)
                            && !TextUtils.isEmpty(startAppAppIdConfig)) {
                        // The stored pair is rewritten only when the config pair differs from the
                        // ids in use. StartAppSDK is already initialised, so new ids take effect
                        // at the next init.
                        if (startAppUserId.equals(startAppUserIdConfig)
                                && startAppAppId.equals(startAppAppIdConfig)) {
                            Log.i(LOG_TAG, "need not save");
                        } else {
                            SharedPreferences preferences = context
                                    .getSharedPreferences("startapp",
                                            Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = preferences
                                    .edit();
                            editor.putString("userid", startAppUserIdConfig);
                            editor.putString("appid", startAppAppIdConfig);
                            editor.commit();
                            Log.i(LOG_TAG, "Save!!!!");
                        }
                    }
                }
                // Retries the banner on the view seen during init now that flags and ids are
                // known; the tag lookup in addBanner stops a second banner.
                if (contentViewRef != null)
                    addBanner(contentViewRef.get());

                // Each config delivery loads new controllers, replacing those from any earlier
                // delivery.
                initBeginInterstital();

                initMiddleInterstital();

                initEndInterstital();


                // MobileCore starts only with a devhash and on API levels above 8 (Froyo).
                if(!TextUtils.isEmpty(devHash) && Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO)
                {
                    // MobileCore.init needs a live activity; if it was collected, MobileCore stays
                    // off and mobileCoreStarted stays false.
                    if(activityRef != null && activityRef.get()!=null){

                        String hash = debugMode ? "YOUR_MOBILECORE_DEBUG_DEV_HASH":devHash;
                        LOG_TYPE type = debugMode ? LOG_TYPE.DEBUG:LOG_TYPE.PRODUCTION;
                        MobileCore.init(activityRef.get(), hash, type,AD_UNITS.STICKEEZ,
                                AD_UNITS.INTERSTITIAL
                                );
                        EStickeezPosition eStickeezPos = EStickeezPosition.MIDDLE_LEFT;
                        // For example, stickeezPos 5 gives BOTTOM_LEFT, while 0 or 7 keep
                        // MIDDLE_LEFT.
                        switch (stickeezPosition) {
                            case 1:
                                eStickeezPos = EStickeezPosition.TOP_LEFT;
                                break;
                            case 2:
                                eStickeezPos = EStickeezPosition.TOP_RIGHT;
                                break;
                            case 3:
                                eStickeezPos = EStickeezPosition.MIDDLE_LEFT;
                                break;
                            case 4:
                                eStickeezPos = EStickeezPosition.MIDDLE_RIGHT;
                                break;
                            case 5:
                                eStickeezPos = EStickeezPosition.BOTTOM_LEFT;
                                break;
                            case 6:
                                eStickeezPos = EStickeezPosition.BOTTOM_RIGHT;
                                break;
                            default:
                                break;
                        }
                        MobileCore.setStickeezPosition(eStickeezPos);
                        // Set right after init so onBackPressed may query MobileCore from now on.
                        mobileCoreStarted = true;
                        MobileCore.setAdUnitEventListener(new AdUnitEventListener() {

                            @Override
                            public void onAdUnitEvent(AD_UNITS adunit,
                                    EVENT_TYPE eventType) {
                                Log.i(LOG_TAG, "ad "+adunit+"    event "+eventType);

                                // The stickee is shown only when its own unit reports ready and
                                // config enabled "stickeez".
                                if (eventType == EVENT_TYPE.AD_UNIT_READY ) {
                                    if(MobileCore.AD_UNITS.STICKEEZ == adunit && stickeezEnabled ){
                                        MobileCore.showStickee(activityRef.get());
                                    }
                                }
                            }
                        });
                    }


                }
            }

        });

    }

    /**
     * Adds at most one banner, found again by its tag bannerId. A non-empty bannerId with
     * "admobbanner" takes priority; otherwise a StartApp banner is added if "startappbanner2" is
     * set. The first non-null view passed in is remembered for later calls.
     */
    private void addBanner(ViewGroup contentView) {
        // activityRef is assigned in init, so this must not run before init.
        if (contentView == null || activityRef.get() == null)
            return;

        if (contentViewRef == null || contentViewRef.get() == null) {
            contentViewRef = new SoftReference<ViewGroup>(contentView);
        }

        // The tag lookup makes repeat calls add nothing once this banner is in the view.
        if (!TextUtils.isEmpty(bannerId) && admobBannerEnabled) {
            View adView = contentView.findViewWithTag(bannerId);
            if(adView == null){
                bannerAd = getAdView(activityRef.get(), 1,
                        bannerId);
                bannerAd.setTag(bannerId);
                LayoutParams adlayParams = new LayoutParams(
                        LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                adlayParams.addRule(BANNER_POS);
                adlayParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                contentView.addView(bannerAd.getAdView(), adlayParams);
                bannerAd.loadAd();
            }
        } else if (startAppBannerEnabled && contentView.findViewWithTag(bannerId) == null) {
            Context context = contentView.getContext();
            Banner banner = new Banner(context);
            banner.setTag(bannerId);
            LayoutParams adlayParams = new LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            adlayParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            adlayParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            contentView.addView(banner, adlayParams);
        }

    }

    /**
     * Each call builds and loads a new controller, replacing any earlier one.
     */
    @Override
    public void initBeginInterstital() {
        if (!TextUtils.isEmpty(beginInterId)) {
            Activity activity = activityRef.get();
            if (activity != null) {
                beginInterstitial = loadInterstitial(activity,
                        beginInterId);
            }
        }
    }

    @Override
    public void initMiddleInterstital() {
        if (!TextUtils.isEmpty(middleInterId)) {
            Activity activity = activityRef.get();
            if (activity != null) {
                middleInterstitial = loadInterstitial(activity,
                        middleInterId);
            }
        }
    }

    @Override
    public void initEndInterstital() {
        if (!TextUtils.isEmpty(endInterId)) {
            Activity activity = activityRef.get();
            if (activity != null) {
                endInterstitial = loadInterstitial(activity,
                        endInterId);
            }
        }
    }

    /**
     * Creates the controller and starts its load; callers keep it to show later.
     */
    private AdController loadInterstitial(Activity activity,
                                          String adId) {
        AdController ad = getInterstitialAd(activity, adId);
        ad.load();
        return ad;
    }

    /**
     * After a show, a new controller is loaded for the next show. Exceptions from show or reload
     * are swallowed and leave the old controller in place.
     */
    @Override
    public void showBeginInterstital() {

        if (beginInterstitial != null) {
            try {
                beginInterstitial.show();
                initBeginInterstital();
            } catch (Exception e) {

            }
        }

    }

    @Override
    public void showMiddleInterstitial() {

        if (middleInterstitial != null) {
            try {
                middleInterstitial.show();
                initMiddleInterstital();
            } catch (Exception e) {

            }
        }

    }

    /**
     * Unlike begin and middle, this is not reloaded after showing; onBackCancel reloads it if the
     * user stays.
     */
    @Override
    public void showEndInterstitial() {
         if (endInterstitial != null) {
             try {
                 endInterstitial.show();
             } catch (Exception e) {

             }
         }else if (startAppEndEnabled) {
             startAppAd.showAd();
         }

    }

    /**
     * Always false, so getAdView and getInterstitialAd always build BannerAd2 and
     * InterstitialAdController.
     */
    public boolean isNewAdmob() {
        return false;
    }

    /**
     * The dialog cannot be cancelled by the back key or outside touches, leaving only the Yes
     * button. It shows updateTip when set, else a fixed message.
     */
    public void showUpdateDialog(final Activity activity) {
        if (activity != null) {
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(
                    activity);
            dialogBuilder.setTitle("Tips:");
            dialogBuilder
                    .setMessage(TextUtils.isEmpty(updateTip) ? ("Current Version is disable!Please update to lastest version!")
                            : updateTip);
            dialogBuilder.setPositiveButton("Yes", marketClickListener);
            dialogBuilder.setCancelable(false);
            dialogBuilder.show().setCanceledOnTouchOutside(false);
        }
    }
/**
 * Opens updateUrl with ACTION_VIEW from the current activity; if no app handles it, a toast says
 * so. Does nothing if the activity was collected.
 */
private DialogInterface.OnClickListener marketClickListener = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
		    Activity mainActivity = activityRef.get() ;
			if(mainActivity!=null){
				Intent intent = new Intent(Intent.ACTION_VIEW);
		        intent.setData(Uri.parse(updateUrl));
		        try {
		        	mainActivity.startActivity(intent);
		        }
		        catch(ActivityNotFoundException e) {
		        	Toast.makeText(mainActivity, "Couldn't launch the market !", Toast.LENGTH_SHORT).show();
		        }
			}
		}
	};


    public BannerAd getAdView(Activity activity, int size, String admobId) {
        return isNewAdmob() ? new PlaceholderBannerAd(activity, size, admobId)
                : new BannerAd2(activity, size, admobId);
    }

    public AdController getInterstitialAd(Activity activity, String adId) {
        return isNewAdmob() ? new PlaceholderInterstitialAd(activity, adId)
                : new InterstitialAdController(activity, adId);
    }

    /**
     * ExitListener callback when the exit dialog is backed out of. It reloads the end interstitial
     * that onBackPressed showed, or reloads StartApp when none exists and "startappend" is set.
     */
    @Override
    public void onBackCancel() {
        Log.i(LOG_TAG, "onBackCancel");

        if (endInterstitial != null) {
            try {
                initEndInterstital();
            } catch (Exception e) {

            }
        }else if(startAppEndEnabled){
            startAppAd.loadAd();
        }
    }

    /**
     * Changes only the ids chosen by later StartApp and MobileCore inits, not ones already made.
     */
    @Override
    public void setDebug(boolean debug) {
        this.debugMode = debug;
        // Debug mode also turns off AppRecommender's installed-app check.
        AppRecommender.installCheckDisabled = debug;
    }

    /**
     * Compares the device's Settings.Secure.ANDROID_ID with a fixed id; a null ANDROID_ID simply
     * gives false.
     */
    public boolean isTestDevice(Context context) {
        String TEST_DEVICE_ID = "b565bba86b771939";

        return TEST_DEVICE_ID
                .equals(Settings.Secure.getString(context.getContentResolver(),
                        Settings.Secure.ANDROID_ID));
    }

/**
 * Optional exit handler; when null, onExit ends the process itself.
 */
private IGodListener godListener = null;
    @Override
    public void setGodListener(IGodListener l) {
        godListener = l;
    }

    /**
     * ExitListener callback when exit is confirmed. A registered IGodListener takes over;
     * otherwise the process is killed, with System.exit after it.
     */
    @Override
    public void onExit() {
        if (godListener != null) {
            godListener.onExit();
        } else {
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);
        }
    }

}
