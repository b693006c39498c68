package com.evriro.colorfulscreen;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;

/**
 * Fills the screen with one colour; each touch moves to the next, and after the last comes the
 * first.
 */
public class MyGame extends ApplicationAdapter {
	private static final Color[] COLORS = { Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW,
			Color.MAGENTA };
	private int colorIndex = 0;

	@Override
	public void render() {
		if (Gdx.input.justTouched()) {
			// Wraps past the last colour back to the first: with five colours, a touch at index 4
			// gives (4 + 1) % 5 = 0.
			colorIndex = (colorIndex + 1) % COLORS.length;
		}
		Color color = COLORS[colorIndex];
		Gdx.gl.glClearColor(color.r, color.g, color.b, color.a);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
	}
}
