/*
 * Builds an exit dialog that recommends apps from a JSON list read from the remote config
 * parameter recommendAppList. loadRecommendations stores the application context, sets up the
 * shared image loader on first use and parses the list. parseList uses that stored context to drop
 * entries whose Play Store package is already installed. createGridView turns the remaining
 * entries into a tappable icon grid, and showExitDialog shows it, or a rating prompt when the grid
 * is empty, with Exit, Rate and More buttons. The singleton's exitDialogShowing flag and weak
 * activity reference stop a duplicate dialog until a button or cancel clears the flag.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class AppRecommender {

    /**
     * Eagerly created singleton; the private constructor leaves getInstance as the only way to
     * reach it.
     */
    private static AppRecommender instance = new AppRecommender();
    /**
     * Set by loadRecommendations and read by isNotInstalled; holding the application context
     * rather than an activity keeps no screen alive through this static.
     */
    private static Context appContext = null;
    /**
     * Switches off the installed-package filter that parseList applies.
     */
    public static boolean installCheckDisabled = false;

    /**
     * Guards against opening a second exit dialog while one is showing over the same activity.
     */
    public boolean exitDialogShowing = false;
    /**
     * Weak, so the singleton does not keep a dialog's activity alive; showExitDialog compares it
     * by identity.
     */
    private WeakReference<Activity> exitDialogActivity = null;
    public Runnable exitDialog;
    ExitListener exitListener = null;

    private static List<AppEntry> recommendEntries = new ArrayList<AppEntry>();

    /**
     * Warms the image cache for each recommended icon so the grid can draw them at once; entries
     * without an icon url are skipped, and nothing is fetched while the loader is uninitialized.
     */
    public static void preloadImages(Context context) {
        List<AppEntry> recommendEntries = loadRecommendations(context);
        for (int i = 0; i < recommendEntries.size(); i++) {
            AppEntry appEntry = recommendEntries.get(i);
            if (TextUtils.isEmpty(appEntry.iconUrl)) {
                continue;
            }

            ImageLoader imageLoader = ImageLoader.getInstance();
            if (imageLoader.isInited()) {
                imageLoader.loadImage(appEntry.iconUrl, displayOptions, null);
            }
        }
    }

    // Returns false when the url is empty or points to a package that is already installed.
    public static boolean isNotInstalled(String url) {
        // Checked before the empty test, so with the bypass on even an empty url passes.
        if (installCheckDisabled) return true;
        if (TextUtils.isEmpty(url)) return false;
        if (url.indexOf("id=") != -1) {
            String id = url.replaceAll(".*id=", "");
            try {
                // Needs appContext already set by loadRecommendations; getPackageInfo throws for a
                // package that is not installed, which the catch turns into keeping the entry.
                PackageInfo packageInfo = appContext.getPackageManager().getPackageInfo(id, PackageManager.GET_META_DATA);
                if (packageInfo != null) {
                    return false;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return true;
            }
        }
        // A url without id= has no package to check, so the entry is kept.
        return true;
    }

    public static AppRecommender getInstance() {
        return instance;
    }

    private AppRecommender() {

    }

    /**
     * Memory and disk caching options, built once together with the loader setup and handed to
     * RecommendAdapter through getDisplayOptions.
     */
    private static DisplayImageOptions displayOptions = null;

    public static DisplayImageOptions getDisplayOptions() {
        return displayOptions;
    }

    /**
     * Must run before parsing so isNotInstalled has a context. The loader is set up only when
     * neither options nor an initialized loader exist yet, with a disk cache of 200 files.
     */
    private static List<AppEntry> loadRecommendations(Context context) {
        appContext = context.getApplicationContext();

        if (displayOptions == null && !ImageLoader.getInstance().isInited()) {
            ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(appContext)
                    .diskCacheFileCount(200)
                    .build();

            ImageLoader.getInstance().init(config);

            displayOptions = new DisplayImageOptions.Builder()
                    .cacheInMemory()
                    .cacheOnDisc()
                    .build();
        }
        return AppEntry.parseList(MobclickAgent.getConfigParams(context, "recommendAppList"));
    }

    public static boolean isEnabled() {
        return false;
    }

    /**
     * Returns null when no uninstalled entries remain, which showExitDialog treats as the cue for
     * a text message. The click listener reads the same list the adapter shows, so a position maps
     * straight to its entry.
     */
    public final GridView createGridView(final Activity activity) {
        GridView gridview = null;
        final List<AppEntry> entries = loadRecommendations(activity);
        if (entries != null && !entries.isEmpty()) {
            gridview = new GridView(activity);
            gridview.setNumColumns(4);
            gridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
            gridview.setAdapter(new RecommendAdapter(activity, entries));
            gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View v,
                                        int position, long id) {
                    AppEntry entry = entries.get(position);
                    // A missing url, or any launch or tracking failure, shows a toast instead of
                    // crashing.
                    try {
                        Uri uri = Uri.parse(entry.url);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        // Restricting the intent to the Play Store package makes devices without
                        // it throw, which ends in the toast.
                        intent.setPackage("com.android.vending");
                        String eventKey = entry.url.replaceAll(".*id=", "").replace(".", "");
                        Log.i("System.outs", "key " + eventKey);
                        // Logged before launching, so a tap is counted even when the store fails
                        // to open.
                        MobclickAgent.onEvent(activity, eventKey);
                        activity.startActivity(intent);
                    } catch (Exception e) {
                        Toast.makeText(activity, "Couldn't launch the market !", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
        return gridview;
    }

    public final void setExitListener(ExitListener listener) {
        this.exitListener = listener;
    }

    /**
     * Builds and shows the dialog synchronously on the calling thread, so like any dialog it must
     * be called from the UI thread.
     */
    public final void showExitDialog(final Activity activity) {
        // Repeated calls while the dialog is open are ignored. A dialog left open by a finished or
        // recreated activity gets no callback, so it does not block a new activity's dialog.
        if (exitDialogShowing && exitDialogActivity.get() == activity) return;
        MobclickAgent.onEvent(activity, "showExitDialog");
        // The reference is null before the first call, which the guard never dereferences because
        // exitDialogShowing is still false then.
        exitDialogShowing = true;
        exitDialogActivity = new WeakReference<Activity>(activity);
        new Runnable() {
            @Override
            public final void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle("Are you sure to exit?");

                // A null grid means no uninstalled recommendations, so the rating prompt text is
                // shown instead.
                GridView gridView = createGridView(activity);
                if (gridView != null) {
                    builder.setView(gridView);
                } else {
                    builder.setMessage("Do you enjoy this free app? Let us know how many stars this app should receive.");
                }

                // Every button and the cancel path reset exitDialogShowing, because each of them
                // dismisses the dialog.
                builder.setPositiveButton("Exit", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // Exit leaves finishing to the listener; with none set the dialog merely
                        // closes.
                        if (exitListener != null) {
                            exitListener.onExit();
                        }
                        exitDialogShowing = false;
                    }
                });
                builder.setNegativeButton("Rate",  new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {

                        MobclickAgent.onEvent(activity, "Rate");
                        AppRecommender.rateApp(activity);
                        exitDialogShowing = false;

                    }
                });
                builder.setNeutralButton("More", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        AppRecommender.openRecommendUrl(activity);
                        MobclickAgent.onEvent(activity, "More");
                        exitDialogShowing = false;
                    }
                });

                // Reached only through the back key, since touches outside are disabled below; it
                // reports onBackCancel rather than onExit.
                builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        exitDialogShowing = false;
                        MobclickAgent.onEvent(activity, "Cancel");
                        if (exitListener != null) {
                            exitListener.onBackCancel();
                        }
                    }
                });
                builder.setCancelable(true);
                AlertDialog dialog = builder.show();
                // Applied to the shown dialog so a stray tap outside cannot close it without a
                // choice.
                dialog.setCanceledOnTouchOutside(false);

                exitDialog = null;
            }
        }.run();
    }

    /**
     * Opens this app's own Play Store page; only ActivityNotFoundException is caught and shown as
     * a toast.
     */
    public static void rateApp(Context context) {
        String url = "market://details?id=" + context.getPackageName();
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.setPackage("com.android.vending");

        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException anfe) {
            Toast.makeText(context, "Couldn't launch the market !", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Publisher search used until the remote recommend value is set; once replaced, the new value
     * stays for later calls even if the config value later comes back empty.
     */
    private static String recommendUrl = "market://search?q=pub:\"Example Publisher\"";


    public static void openRecommendUrl(Context context) {
        String value = MobclickAgent.getConfigParams(context, "recommend");
        if (!TextUtils.isEmpty(value)) {
            recommendUrl = value;
        }
        Intent goIntent = new Intent("android.intent.action.VIEW");
        goIntent.setPackage("com.android.vending");
        goIntent.setData(Uri.parse(recommendUrl));
        try {
            context.startActivity(goIntent);
        } catch (ActivityNotFoundException anfe) {
            Toast.makeText(context, "Couldn't launch the market !", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * One recommended app: its store url, which also carries the package id, and its icon url.
     */
    public final static class AppEntry {
        public String url;
        public String iconUrl;

        /**
         * Reads url and iconUrl from each array object, and a missing field becomes null. A parse
         * error ends the loop but keeps the entries added so far, so null or malformed input
         * returns an empty list.
         */
        public static List<AppEntry> parseList(String str) {
            List<AppEntry> entries = new ArrayList<AppEntry>();
            try {
                JSONArray jsonarray = new JSONArray(str);
                for (int i = 0; i < jsonarray.length(); i++) {
                    AppEntry entry = new AppEntry();
                    JSONObject object = jsonarray.getJSONObject(i);
                    entry.url = object.optString("url", null);
                    entry.iconUrl = object.optString("iconUrl", null);
                    object.optString("title", null);
                    object.optString("tag", null);


                    // Installed apps are left out so the grid offers only new ones; the skipped
                    // url is printed instead.
                    if (AppRecommender.isNotInstalled(entry.url)) {
                        entries.add(entry);
                    } else {
                        System.out.println("installed = " + entry.url);
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return entries;
        }
    }
}
