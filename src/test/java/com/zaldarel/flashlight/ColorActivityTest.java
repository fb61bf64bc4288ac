/*
 * Robolectric tests for ColorActivity: they drag a finger across its root layout and compare the
 * background colour with COLOURS, read the "LASTCOLOR_POS" index from default shared preferences,
 * and check full window brightness and the keep-screen-on flag. A freshly built activity is shown
 * to come back with the stored colour.
 */
package com.zaldarel.flashlight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.ColorDrawable;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ColorActivityTest {

	/**
	 * Expected background colours in step order: index 0 shows first, and swipes step through
	 * these ten entries with wrap-around at both ends.
	 */
	static final int[] COLOURS = { -14727937, -14680068, -14680147, -13500623, -131274, -21217, -57569, -57448,
			-57353, -5431297 };

	// a finger put down at (x, y) and moved to (toX, toY)
	static void drag(View view, float x, float y, float toX, float toY) {
		// The three events share down time 0 and use event times 0, 10 and 20 ms, forming one
		// gesture from down to up.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, toX, toY, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, toX, toY, 0));
	}

	static int lastColourPos() {
		// Returns -1 when nothing has been stored yet.
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
				.getInt("LASTCOLOR_POS", -1);
	}

	private static int colourOf(ColorActivity screen) {
		return ((ColorDrawable) screen.findViewById(R.id.linearLayout).getBackground()).getColor();
	}

	@Test
	public void aSwipeStepsTheColourAtFullBrightnessAndItIsKept() {
		ColorActivity screen = Robolectric
				.buildActivity(ColorActivity.class, FlashlightActivityTest.fromMenuTile(R.id.colorlight)).setup().get();
		assertEquals(COLOURS[0], colourOf(screen));
		assertEquals(1f, screen.getWindow().getAttributes().screenBrightness, 0f);
		assertTrue(ScreenLightActivityTest.keepsTheScreenOn(screen));

		// A leftward drag of 100 px, from x 300 to 200, steps forward from index 0 to 1.
		drag(screen.findViewById(R.id.linearLayout), 300, 100, 200, 100);
		assertEquals(COLOURS[1], colourOf(screen));
		assertEquals(1, lastColourPos());
		screen.finish();

		// Built without an intent, it is expected to start from the stored index 1 rather than 0.
		ColorActivity again = Robolectric.buildActivity(ColorActivity.class).setup().get();
		assertEquals(COLOURS[1], colourOf(again));
	}

	@Test
	public void swipesWrapAroundBothEndsAndAShortOneDoesNothing() {
		ColorActivity screen = Robolectric.buildActivity(ColorActivity.class).setup().get();
		View root = screen.findViewById(R.id.linearLayout);
		// A rightward drag of 95 px steps back from 0 and wraps to the last index, 9.
		drag(root, 100, 100, 195, 100);
		assertEquals(9, lastColourPos());
		assertEquals(COLOURS[9], colourOf(screen));
		// A 100 px leftward drag from index 9 wraps forward to 0.
		drag(root, 300, 100, 200, 100);
		assertEquals(0, lastColourPos());
		assertEquals(COLOURS[0], colourOf(screen));
		// An 80 px leftward drag is expected to leave the index at 0, so the swipe threshold lies
		// between 80 and 95 px.
		drag(root, 300, 100, 220, 100);
		assertEquals(0, lastColourPos());
	}
}
