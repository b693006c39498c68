/*
 * Drives the exit dialog that MainActivity opens on a back press, and the ad manager calls that
 * the game can make. Each test starts from App.launch with its own online parameters, then checks
 * what came out: the calls logged under each ad or analytics tag, the intents started, and the
 * dialogs and toasts shown. ShadowLog is cleared partway through some tests so that a later
 * assertion sees only the calls made after that point. App.controller is static and always holds
 * the activity from the latest launch.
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
import android.widget.GridView;

import com.ralnoren.ads.AdsManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ExitDialogTest {

	@Test
	public void backOpensOneExitDialogAndShowsTheEndAdWhichCancelReloads() throws Exception {
		// The adsdata parameter is itself JSON text. Here it gives the interstitial id that the
		// test expects to be shown when the exit dialog opens.
		MainActivity activity = App.launch("adsdata", "{endInter: 'end-1'}");
		activity.onBackPressed();
		AlertDialog dialog = App.latestDialog();
		assertEquals("Are you sure to exit?", shadowOf(dialog).getTitle().toString());
		assertEquals("Do you enjoy this free app? Let us know how many stars this app should receive.",
				shadowOf(dialog).getMessage().toString());
		assertTrue(App.log("AdMob").contains("interstitial show end-1"));

		// A second back press while the dialog is up must not stack another dialog, so the count
		// of shown dialogs stays at 1.
		activity.onBackPressed();
		assertEquals(1, ShadowDialog.getShownDialogs().size());

		// Clearing the log first leaves only the calls that cancelling causes, so the comparison
		// below can be an exact list.
		ShadowLog.clear();
		dialog.cancel();
		// Dialog.cancel delivers its cancel message through the main looper, so the cancel
		// listener only runs after idling.
		App.idle();
		// Cancelling reloads the end ad in this order: a new request that adds the test device,
		// then loadAd for end-1.
		assertEquals(asList("addTestDevice 35479C0F3FF2B2EDB4136F0090750641", "interstitial loadAd end-1"),
				App.log("AdMob"));

		activity.onBackPressed();
		App.controller.recreate().get().onBackPressed();
		// The count is cumulative: the dialog from the first press, the one from the press after
		// cancelling, and one from the recreated activity.
		assertEquals(3, ShadowDialog.getShownDialogs().size());
	}

	@Test
	public void startAppEndAdStandsInForAMissingEndInterstitial() throws Exception {
		// No endInter is given, only startappend. The test expects a StartApp showAd when the
		// dialog opens, and a StartApp reload once the dialog is cancelled.
		MainActivity activity = App.launch("adsdata", "{startappend: true}");
		activity.onBackPressed();
		assertTrue(App.log("StartApp").contains("showAd"));

		ShadowLog.clear();
		App.latestDialog().cancel();
		App.idle();
		assertEquals(asList("loadAd"), App.log("StartApp"));
	}

	@Test
	public void mobileCoreInterstitialComesBeforeTheExitDialog() throws Exception {
		// devhash turns MobileCore on. endInter is also set, so this checks which of the two end
		// ads wins.
		MainActivity activity = App.launch("adsdata", "{devhash: 'hash-1', mobilecoreend: true, endInter: 'end-1'}");
		ShadowLog.clear();
		activity.onBackPressed();

		// The first call after the back press is MobileCore's interstitial. The dialog still ends
		// up showing, and the AdMob end ad is not shown even though its id is set.
		assertEquals("showInterstitial", ShadowLog.getLogs().get(0).msg);
		assertTrue(App.latestDialog().isShowing());
		assertFalse(App.log("AdMob").contains("interstitial show end-1"));
	}

	@Test
	public void rateAndMoreOpenStorePages() throws Exception {
		MainActivity activity = App.launch();
		activity.onBackPressed();
		// The negative button rates the app: a market details URI for the app's own package, aimed
		// at the store package.
		App.click(App.latestDialog(), DialogInterface.BUTTON_NEGATIVE);
		Intent rate = shadowOf(activity).getNextStartedActivity();
		assertEquals("market://details?id=com.evriro.colorfulscreen", rate.getDataString());
		assertEquals("com.android.vending", rate.getPackage());

		activity.onBackPressed();
		// With no recommend parameter, the neutral button opens a fixed publisher search.
		App.click(App.latestDialog(), DialogInterface.BUTTON_NEUTRAL);
		assertEquals("market://search?q=pub:\"Example Publisher\"",
				shadowOf(activity).getNextStartedActivity().getDataString());

		// The recommend parameter replaces that search URI as it stands.
		activity = App.launch("recommend", "market://search?q=pub:Other");
		activity.onBackPressed();
		App.click(App.latestDialog(), DialogInterface.BUTTON_NEUTRAL);
		assertEquals("market://search?q=pub:Other", shadowOf(activity).getNextStartedActivity().getDataString());
	}

	@Test
	public void exitHandsTheRequestToTheGodListener() throws Exception {
		MainActivity activity = App.launch();
		List<String> exits = new ArrayList<>();
		// The god listener takes over exit handling, and the positive button must call it exactly
		// once.
		App.adsManager(activity).setGodListener(() -> exits.add("exit"));
		activity.onBackPressed();
		App.click(App.latestDialog(), DialogInterface.BUTTON_POSITIVE);

		assertEquals(asList("exit"), exits);
	}

	@Test
	public void recommendedAppsLeaveInstalledOnesOutAndOpenTheStore() throws Exception {
		// Three entries: the app's own package, which Robolectric reports as installed, another
		// package, and a search URI.
		MainActivity activity = App.launch("recommendAppList", "[{url: 'market://details?id=com.evriro.colorfulscreen'},"
				+ " {url: 'market://details?id=com.example.one'}, {url: 'market://search?q=two'}]");
		activity.onBackPressed();
		// Lets any work posted while the dialog opens finish before the grid is read.
		App.idle();
		GridView grid = (GridView) shadowOf(App.latestDialog()).getView();
		assertEquals(4, grid.getNumColumns());
		// Two of the three remain, because the app's own installed package is left out.
		assertEquals(2, grid.getCount());

		grid.performItemClick(null, 0, 0);
		Intent opened = shadowOf(activity).getNextStartedActivity();
		assertEquals("market://details?id=com.example.one", opened.getDataString());
		assertEquals("com.android.vending", opened.getPackage());
		// The event id is the package name with its dots removed: com.example.one becomes
		// comexampleone.
		assertTrue(App.log("MobclickAgent").contains("event comexampleone"));

		// With checkActivities on, startActivity throws when no activity resolves the intent, so
		// the second item falls back to the toast.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		grid.performItemClick(null, 1, 1);
		assertEquals("Couldn't launch the market !", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void gameCallsShowLoadedInterstitialsAndLoadTheNext() throws Exception {
		// No interstitial ids are configured here, so all three show calls must log nothing.
		AdsManager adsManager = App.adsManager(App.launch());
		adsManager.showBeginInterstital();
		adsManager.showMiddleInterstitial();
		adsManager.showEndInterstitial();
		assertTrue(App.log("AdMob").isEmpty());

		adsManager = App.adsManager(App.launch("adsdata",
				"{beginInter: 'begin-1', midlleInter: 'middle-1', endInter: 'end-1'}"));
		ShadowLog.clear();
		adsManager.showBeginInterstital();
		adsManager.showMiddleInterstitial();
		adsManager.showEndInterstitial();
		List<String> calls = App.log("AdMob");
		// Each request adds a test device, so those lines are dropped to compare only the show and
		// load calls.
		calls.removeIf(message -> message.startsWith("addTestDevice"));
		// Begin and middle are each reloaded right after being shown. End is only shown, because
		// its reload comes when the exit dialog is cancelled.
		assertEquals(asList("interstitial show begin-1", "interstitial loadAd begin-1",
				"interstitial show middle-1", "interstitial loadAd middle-1", "interstitial show end-1"), calls);
	}

	@Test
	public void shareOpensAChooserForTheText() throws Exception {
		MainActivity activity = App.launch();
		// The text goes into an ACTION_SEND intent, wrapped in a chooser titled with the first
		// string.
		App.adsManager(activity).showShare(activity, "Share with", "a text");
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals("Share with", chooser.getCharSequenceExtra(Intent.EXTRA_TITLE).toString());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("a text", send.getStringExtra(Intent.EXTRA_TEXT));

		// Once no activity can resolve the chooser, showShare reports a toast instead of throwing.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		App.adsManager(activity).showShare(activity, "Share with", "a text");
		assertEquals("share error!", ShadowToast.getTextOfLatestToast());
	}
}
