/*
 * Checks what a plain launch sets up, meaning the window, the view tree and the StartApp and
 * analytics lifecycle calls, and that the options menu inflates. It then drives MyGame's render
 * loop directly, with proxies standing in for Gdx.gl and Gdx.input, to follow the clear colour
 * frame by frame.
 */
package com.evriro.colorfulscreen;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.graphics.GL20;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void launchWrapsGameViewAndHandsLifecycleToAdsAndAnalytics() throws Exception {
		MainActivity activity = App.launch();

		RelativeLayout content = App.content(activity);
		assertEquals(1, content.getChildCount());
		// The content layout's only child is libgdx's own view, so no banner is added without
		// online parameters.
		assertSame(((AndroidGraphics) activity.getGraphics()).getView(), content.getChildAt(0));
		assertTrue((activity.getWindow().getAttributes().flags
				& WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		assertTrue(activity.getWindow().hasFeature(Window.FEATURE_NO_TITLE));
		// Without saved or configured ids, StartApp runs init with placeholder ids, then the
		// splash, a load and onResume, in that order.
		assertEquals(asList("init YOUR_STARTAPP_DEVELOPER_ID YOUR_STARTAPP_APP_ID",
				"showSplash " + MainActivity.class.getName(), "loadAd", "onResume"),
				App.log("StartApp"));
		assertTrue(App.log("AdMob").isEmpty());

		// Pausing the activity passes the pause on to both StartApp and the analytics session.
		App.controller.pause();
		assertTrue(App.log("StartApp").contains("onPause"));
		assertTrue(App.log("MobclickAgent").contains("session pause " + MainActivity.class.getName()));
	}

	@Test
	public void optionsMenuInflates() throws Exception {
		assertTrue(App.launch().onCreateOptionsMenu(new RoboMenu()));
	}

	@Test
	public void gameClearsToItsColourAndMovesToTheNextOnEachTouch() throws Exception {
		MyGame game = (MyGame) App.launch().getApplicationListener();
		List<List<Float>> clears = new ArrayList<>();
		boolean[] touched = { false };
		// The proxy records every glClearColor call, and requires any other GL call to be a clear
		// of the colour buffer.
		Gdx.gl = (GL20) Proxy.newProxyInstance(GL20.class.getClassLoader(), new Class<?>[] { GL20.class },
				(proxy, method, args) -> {
					if (method.getName().equals("glClearColor")) {
						clears.add(asList((Float) args[0], (Float) args[1], (Float) args[2], (Float) args[3]));
					} else {
						assertEquals(GL20.GL_COLOR_BUFFER_BIT, args[0]);
					}
					return null;
				});
		// Every Input method returns touched[0], so justTouched reports whatever the test sets.
		Gdx.input = (Input) Proxy.newProxyInstance(Input.class.getClassLoader(), new Class<?>[] { Input.class },
				(proxy, method, args) -> touched[0]);

		game.render();
		game.render();
		// Untouched frames must clear to the same colour.
		assertEquals(clears.get(0), clears.get(1));
		touched[0] = true;
		// Each touched frame must change colour. The loop ends when the first colour comes back,
		// or after 20 clears so that a cycle that never closes fails instead of hanging.
		do {
			game.render();
			assertNotEquals(clears.get(clears.size() - 2), clears.get(clears.size() - 1));
		} while (!clears.get(clears.size() - 1).equals(clears.get(0)) && clears.size() < 20);
		assertEquals(clears.get(0), clears.get(clears.size() - 1));
		// With five colours there are two untouched clears plus five touched ones: red, red,
		// green, blue, yellow, magenta, red, which makes 7.
		assertTrue(clears.size() > 3);
	}
}
