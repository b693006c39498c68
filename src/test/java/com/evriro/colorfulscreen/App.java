package com.evriro.colorfulscreen;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.widget.RelativeLayout;

import com.ralnoren.ads.AdsManager;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.stream.Collectors;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import unnamed.AppRecommender;

/** Launches MainActivity as the README does, with online parameters given as name, value pairs. */
final class App {
	static ActivityController<MainActivity> controller;

	/**
	 * Takes params as name, value pairs, so an odd count throws ArrayIndexOutOfBoundsException.
	 * With no params the property is cleared and MobclickAgent finds no configuration.
	 */
	static MainActivity launch(String... params) throws Exception {
		// A real process starts with these; a test sandbox keeps them from the last test.
		AppRecommender.installCheckDisabled = false;
		AppRecommender.getInstance().exitDialogShowing = false;
		ShadowLog.clear();
		if (params.length == 0) {
			System.clearProperty("umeng.onlineconfig");
		} else {
			JSONObject config = new JSONObject();
			for (int i = 0; i < params.length; i += 2) {
				config.put(params[i], params[i + 1]);
			}
			// MobclickAgent reads the parameters from the file that the property names, not from
			// the property itself.
			File file = File.createTempFile("onlineconfig", ".json");
			file.deleteOnExit();
			Files.write(file.toPath(), config.toString().getBytes(StandardCharsets.UTF_8));
			System.setProperty("umeng.onlineconfig", file.getPath());
		}
		// setup takes the activity through create to visible. idle then runs what that posted to
		// the main looper, such as dialogs.
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		idle();
		return controller.get();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The messages that a stand-in or the app logged under the tag, in order. */
	static List<String> log(String tag) {
		return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).collect(Collectors.toList());
	}

	static RelativeLayout content(MainActivity activity) {
		// Throws ClassCastException if the first child of the content frame is not a
		// RelativeLayout.
		return (RelativeLayout) ((android.view.ViewGroup) activity.findViewById(android.R.id.content))
				.getChildAt(0);
	}

	/** The ad manager that MainActivity keeps to itself, as the game holds it. */
	static AdsManager adsManager(MainActivity activity) throws Exception {
		// Renaming the field in MainActivity makes this throw NoSuchFieldException. setAccessible
		// lets the test read it.
		Field field = MainActivity.class.getDeclaredField("adsManager");
		field.setAccessible(true);
		return (AdsManager) field.get(activity);
	}

	static AlertDialog latestDialog() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	static void click(AlertDialog dialog, int which) {
		// Idles so that what the click posts, such as starting an activity, has run before the
		// caller asserts.
		dialog.getButton(which).performClick();
		idle();
	}
}
