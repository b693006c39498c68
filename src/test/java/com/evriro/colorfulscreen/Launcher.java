/*
 * Runs MainActivity through a normal setup, then idles the main looper so that posted work is
 * finished. It then prints the content view tree, with each view's class, tag and size, and the
 * title and message of any alert dialog still showing. Log output goes to standard output, so the
 * app's logged calls appear alongside the printed tree.
 */
package com.evriro.colorfulscreen;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts MainActivity as Android's launcher would and prints what is on screen:
 * {@code mvn -q test -Dtest=Launcher [-Dumeng.onlineconfig=FILE]}. Plain {@code mvn test} leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

	@Test
	public void start() {
		// Sends every Robolectric log line to standard output, so the calls made at launch are
		// printed too.
		ShadowLog.stream = System.out;
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		print(activity.findViewById(android.R.id.content), "");
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Only alert dialogs have a title and message to print. The instanceof check also covers
		// the case where no dialog was shown at all.
		if (dialog instanceof AlertDialog && dialog.isShowing()) {
			ShadowAlertDialog shown = shadowOf((AlertDialog) dialog);
			System.out.println("dialog: " + shown.getTitle() + " | " + shown.getMessage());
		}
	}

	/**
	 * Prints depth first, indenting each level by two more spaces than its parent.
	 */
	private static void print(View view, String indent) {
		System.out.println(indent + view.getClass().getName() + " tag=" + view.getTag() + " "
				+ view.getWidth() + "x" + view.getHeight());
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				print(group.getChildAt(i), indent + "  ");
			}
		}
	}
}
