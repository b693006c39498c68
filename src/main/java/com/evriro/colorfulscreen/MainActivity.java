/*
 * Starts the libgdx game MyGame as this activity's content and passes ad handling to one
 * AdsManager. onCreate first sets the game view as the content and only then calls
 * adsManager.init, because init rewraps that view. After that, resume, pause and back events go to
 * the same manager.
 */
package com.evriro.colorfulscreen;

import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.Menu;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.ralnoren.ads.AdsManager;
import com.ralnoren.ads.BMAdManager;

public class MainActivity extends AndroidApplication {
	/**
	 * The BMAdManager constructor runs when fields are initialised, before onCreate, and registers
	 * its config and exit listeners then.
	 */
	private AdsManager adsManager = new BMAdManager();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Hide the window title.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Window flags are set before any content view is attached.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		AndroidApplicationConfiguration cfg = new AndroidApplicationConfiguration();
		cfg.a = 8;
		cfg.b = 8;
		cfg.g = 8;
		cfg.r = 8;
		cfg.hideStatusBar = false;
		// initializeForView sets up the libgdx graphics backend for MyGame and returns its view,
		// which then fills the whole window.
		View gameView = initializeForView(new MyGame(), cfg);
		setContentView(gameView, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));

		// Only a SurfaceView gets the translucent format and top Z-order, so drawing with alpha
		// shows what lies beneath.
		AndroidGraphics graphics = (AndroidGraphics) getGraphics();
		if (graphics.getView() instanceof SurfaceView) {
			SurfaceView glView = (SurfaceView) graphics.getView();
			glView.getHolder().setFormat(PixelFormat.TRANSLUCENT);
			// force the surface view to the top
			glView.setZOrderOnTop(true);
		}
		// Must follow setContentView: init takes the first child of android.R.id.content and moves
		// it into a wrapper for the banner.
		adsManager.init(this, "YOUR_STARTAPP_DEVELOPER_ID", "YOUR_STARTAPP_APP_ID");
	}

	@Override
	protected void onResume() {
		super.onResume();
		adsManager.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		adsManager.onPause(this);
	}

	@Override
	public void onBackPressed() {
		// super.onBackPressed is never called, so the activity is not finished here; the manager
		// decides between exit dialog, interstitial or ending the process.
		adsManager.onBackPressed(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}
}
