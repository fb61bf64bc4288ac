/*
 * Robolectric tests for LightbulbAtivity that reuse ColorActivityTest's drag helper, colours and
 * stored index: horizontal swipes step the strip colour as on the colour screen, and vertical
 * drags set a glow level shown as the bulb image's alpha and as window brightness, with the level
 * stored as "LAST_VAL".
 */
package com.zaldarel.flashlight;

import static com.zaldarel.flashlight.ColorActivityTest.COLOURS;
import static com.zaldarel.flashlight.ColorActivityTest.drag;
import static com.zaldarel.flashlight.ColorActivityTest.lastColourPos;
import static org.junit.Assert.assertEquals;

import android.graphics.drawable.ColorDrawable;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LightbulbAtivityTest {

	private static int stripOf(LightbulbAtivity screen) {
		return ((ColorDrawable) screen.findViewById(R.id.lightbulbRelative).getBackground()).getColor();
	}

	private static float lastVal() {
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
				.getFloat("LAST_VAL", -1f);
	}

	/**
	 * Alpha must match exactly, and brightness is compared within 0.001.
	 */
	private static void assertGlow(LightbulbAtivity screen, int alpha, float brightness) {
		assertEquals(alpha, ((ImageView) screen.findViewById(R.id.lightImg)).getImageAlpha());
		assertEquals(brightness, screen.getWindow().getAttributes().screenBrightness, 0.001f);
	}

	@Test
	public void swipesStepTheStripColourAndDragsDimTheGlow() {
		LightbulbAtivity screen = Robolectric
				.buildActivity(LightbulbAtivity.class, FlashlightActivityTest.fromMenuTile(R.id.lightBulb)).setup()
				.get();
		View root = screen.findViewById(R.id.linearLayout);
		assertEquals(COLOURS[0], stripOf(screen));

		// The same 100 px leftward swipe as in ColorActivityTest steps index 0 to 1.
		drag(root, 300, 100, 200, 100);
		assertEquals(COLOURS[1], stripOf(screen));
		assertEquals(1, lastColourPos());

		// From full level, a 127.5 px downward drag is expected to halve the glow: alpha 127, and
		// brightness and stored value 0.5.
		drag(root, 100, 100, 100, 227.5f);
		assertGlow(screen, 127, 0.5f);
		assertEquals(0.5f, lastVal(), 0.001f);
	}

	@Test
	public void colourStepsWrapAroundBothEnds() {
		LightbulbAtivity screen = Robolectric.buildActivity(LightbulbAtivity.class).setup().get();
		View root = screen.findViewById(R.id.linearLayout);
		// A 95 px rightward swipe wraps back from index 0 to 9.
		drag(root, 100, 100, 195, 100);
		assertEquals(9, lastColourPos());
		assertEquals(COLOURS[9], stripOf(screen));
		drag(root, 300, 100, 200, 100);
		assertEquals(0, lastColourPos());
		assertEquals(COLOURS[0], stripOf(screen));
	}

	@Test
	public void dimmingStopsTheWindowAtATenthAndAnUpwardDragBrightensAgain() {
		LightbulbAtivity screen = Robolectric.buildActivity(LightbulbAtivity.class).setup().get();
		View root = screen.findViewById(R.id.linearLayout);
		// A long downward drag is expected to take the image alpha down to 15 while window
		// brightness stops at 0.1.
		drag(root, 100, 10, 100, 249.0625f);
		assertGlow(screen, 15, 0.1f);

		// A further downward drag at that floor is expected to change neither value.
		drag(root, 100, 50, 100, 170);
		assertGlow(screen, 15, 0.1f);

		// An upward drag of 191.25 px is expected to brighten to 0.75, alpha 191, and to store
		// that level.
		drag(root, 100, 300, 100, 108.75f);
		assertGlow(screen, 191, 0.75f);
		assertEquals(0.75f, lastVal(), 0.001f);
	}
}
