/*
 * Launches MainActivity with different online parameters and checks which ads, dialogs and saved
 * values each one produces. It covers the AdMob or StartApp banner, interstitial loading, StartApp
 * ids kept in preferences across launches, MobileCore's stickee, the update prompt, and the
 * debug-device path. A config update can run again after launch, so some tests re-run
 * MobclickAgent.updateOnlineConfig to check that nothing is added twice.
 */
package com.evriro.colorfulscreen;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.view.View;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.ralnoren.ads.BMAdManager;
import com.startapp.android.publish.banner.Banner;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.SoftReference;
import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class OnlineConfigTest {

	@Test
	public void admobBannerIsAddedOnceCentredAtTheBottomAndLoaded() throws Exception {
		MainActivity activity = App.launch("adsdata", "{admobbanner: true, bannerId: 'banner-1'}");
		RelativeLayout content = App.content(activity);

		// The banner is found by its tag, which is the configured bannerId.
		View banner = content.findViewWithTag("banner-1");
		int[] rules = ((RelativeLayout.LayoutParams) banner.getLayoutParams()).getRules();
		// getRules is indexed by the rule constant. Both bottom alignment and horizontal centring
		// must be set to TRUE.
		assertEquals(RelativeLayout.TRUE, rules[RelativeLayout.ALIGN_PARENT_BOTTOM]);
		assertEquals(RelativeLayout.TRUE, rules[RelativeLayout.CENTER_HORIZONTAL]);
		assertTrue(App.log("AdMob").contains("banner loadAd banner-1"));

		MobclickAgent.updateOnlineConfig(activity);
		App.idle();
		// A second config update leaves the child count at 2, so the banner is not added again.
		assertEquals(2, content.getChildCount());

		Field activityRef = BMAdManager.class.getDeclaredField("activityRef");
		activityRef.setAccessible(true);
		((SoftReference<?>) activityRef.get(App.adsManager(activity))).clear();
		MobclickAgent.updateOnlineConfig(activity);
		App.idle();
		assertEquals(2, content.getChildCount());
	}

	@Test
	public void startAppBannerWhenAdmobBannerIsOff() throws Exception {
		// With the AdMob banner off, startappbanner2 adds a StartApp Banner as the second child,
		// and AdMob is never called.
		RelativeLayout content = App.content(App.launch("adsdata",
				"{admobbanner: false, bannerId: 'banner-1', startappbanner2: true}"));

		assertEquals(2, content.getChildCount());
		assertTrue(content.getChildAt(1) instanceof Banner);
		assertTrue(App.log("AdMob").isEmpty());
	}

	@Test
	public void interstitialsAreLoadedForTheGivenIds() throws Exception {
		App.launch("adsdata", "{beginInter: 'begin-1', midlleInter: 'middle-1', endInter: 'end-1'}");

		assertTrue(App.log("AdMob").containsAll(asList("interstitial loadAd begin-1",
				"interstitial loadAd middle-1", "interstitial loadAd end-1")));
	}

	@Test
	public void adsdataThatIsNotJsonLeavesNoAds() throws Exception {
		// adsdata that does not parse leaves only the game view, and AdMob is never called.
		MainActivity activity = App.launch("adsdata", "not json");

		assertEquals(1, App.content(activity).getChildCount());
		assertTrue(App.log("AdMob").isEmpty());
	}

	@Test
	public void startAppIdsFromConfigAreSavedAndUsedAtTheNextLaunch() throws Exception {
		String adsdata = "{startappUserId: 'user-2', startappAppId: 'app-2'}";
		App.launch("adsdata", adsdata);
		SharedPreferences preferences = RuntimeEnvironment.getApplication()
				.getSharedPreferences("startapp", 0);
		// The ids from the config are stored in the startapp preferences under userid and appid.
		assertEquals("user-2", preferences.getString("userid", ""));
		assertEquals("app-2", preferences.getString("appid", ""));

		App.launch("adsdata", adsdata);
		// At the next launch, init is the first StartApp call and already uses the saved ids.
		// Seeing the same ids again logs need not save.
		assertEquals("init user-2 app-2", App.log("StartApp").get(0));
		assertTrue(App.log("System.outs").contains("need not save"));
	}

	@Test
	public void mobileCoreShowsTheStickeeWhereAndWhenConfigured() throws Exception {
		App.launch("adsdata", "{devhash: 'hash-1', stickeez: true, stickeezPos: 5}");
		// Init always asks for both units in PRODUCTION mode. stickeezPos 5 must map to
		// BOTTOM_LEFT, and stickeez true adds showStickee.
		assertEquals(asList("init hash-1 PRODUCTION [STICKEEZ, INTERSTITIAL]",
				"setStickeezPosition BOTTOM_LEFT", "showStickee"), App.log("MobileCore"));

		App.launch("adsdata", "{devhash: 'hash-1', stickeez: false, stickeezPos: 9}");
		// With stickeez false, only the position is set: 9 maps to MIDDLE_LEFT, and showStickee is
		// not called.
		assertEquals(asList("init hash-1 PRODUCTION [STICKEEZ, INTERSTITIAL]",
				"setStickeezPosition MIDDLE_LEFT"), App.log("MobileCore"));
	}

	@Test
	public void updatePromptStaysUntilYesOpensTheUrl() throws Exception {
		MainActivity activity = App.launch("adsdata", "{update: 'market://details?id=new', updatetip: 'Get it'}");
		AlertDialog dialog = App.latestDialog();
		assertEquals("Tips:", shadowOf(dialog).getTitle().toString());
		assertEquals("Get it", shadowOf(dialog).getMessage().toString());
		// Neither the back key nor a touch outside closes the update prompt, so the user must
		// answer it.
		dialog.onBackPressed();
		assertTrue(dialog.isShowing());
		assertFalse(shadowOf(dialog).isCancelableOnTouchOutside());

		App.click(dialog, DialogInterface.BUTTON_POSITIVE);
		// Yes opens the update URL as an ACTION_VIEW intent.
		Intent opened = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, opened.getAction());
		assertEquals("market://details?id=new", opened.getDataString());

		activity = App.launch("adsdata", "{update: 'market://details?id=new'}");
		dialog = App.latestDialog();
		// Without updatetip, a fixed message is used. With no activity able to open the URL, Yes
		// falls back to the toast.
		assertEquals("Current Version is disable!Please update to lastest version!",
				shadowOf(dialog).getMessage().toString());
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		App.click(dialog, DialogInterface.BUTTON_POSITIVE);
		assertEquals("Couldn't launch the market !", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void debugDeviceGetsTestIdsAndKeepsInstalledApps() throws Exception {
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
				Settings.Secure.ANDROID_ID, "b565bba86b771939");
		MainActivity activity = App.launch("adsdata", "{devhash: 'hash-1'}", "recommendAppList",
				"[{url: 'market://details?id=com.evriro.colorfulscreen'}, {}]");

		// In debug mode StartApp gets fixed ids, a toast announces debug mode, and MobileCore gets
		// its debug hash and DEBUG mode.
		assertEquals("init DeveloperID ApplicationID", App.log("StartApp").get(0));
		assertEquals("This is Debug mode", ShadowToast.getTextOfLatestToast());
		assertEquals("init YOUR_MOBILECORE_DEBUG_DEV_HASH DEBUG [STICKEEZ, INTERSTITIAL]",
				App.log("MobileCore").get(0));
		activity.onBackPressed();
		GridView grid = (GridView) shadowOf(App.latestDialog()).getView();
		// Both entries stay in the grid, including the app's own installed package.
		assertEquals(2, grid.getCount());
		// The toast appears here without checkActivities being turned on.
		grid.performItemClick(null, 1, 1);
		assertEquals("Couldn't launch the market !", ShadowToast.getTextOfLatestToast());
	}
}
