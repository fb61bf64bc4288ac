/*
 * Robolectric tests for ScreenLightActivity: the on/off image switches between a lit state, with a
 * white background at full window brightness and the menu and banner hidden, and the off state,
 * with the background drawable and the system brightness. keepsTheScreenOn is shared with the
 * other screen tests to check the window flag.
 */
package com.zaldarel.flashlight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScreenLightActivityTest {

	static boolean keepsTheScreenOn(Activity screen) {
		// Tests the FLAG_KEEP_SCREEN_ON bit among the window's layout flags.
		return (screen.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0;
	}

	/**
	 * Checks every part of one state together: background, brightness, menu and banner visibility
	 * and the button image.
	 */
	private static void assertLit(ScreenLightActivity screen, boolean lit) {
		View background = screen.findViewById(R.id.linearLayout);
		if (lit) {
			assertEquals(Color.WHITE, ((ColorDrawable) background.getBackground()).getColor());
		} else {
			assertEquals(R.drawable.background, shadowOf(background.getBackground()).getCreatedFromResId());
		}
		// -1 is WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE, so the off state hands
		// brightness back to the system setting.
		assertEquals(lit ? 1.0f : -1f, screen.getWindow().getAttributes().screenBrightness, 0f);
		assertEquals(lit ? View.GONE : View.VISIBLE, screen.findViewById(R.id.menuImg).getVisibility());
		assertEquals(lit ? View.GONE : View.VISIBLE, screen.findViewById(R.id.addbanner).getVisibility());
		ImageView onoff = screen.findViewById(R.id.onoff_screenlight);
		assertEquals(lit ? R.drawable.lit_buttons : R.drawable.off_button,
				shadowOf(onoff.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void onLightsTheScreenAndATapAnywhereRestoresIt() {
		ScreenLightActivity screen = Robolectric
				.buildActivity(ScreenLightActivity.class, FlashlightActivityTest.fromMenuTile(R.id.screenlight))
				.setup().get();
		screen.findViewById(R.id.onoff_screenlight).performClick();
		assertLit(screen, true);
		assertTrue(keepsTheScreenOn(screen));
		// A tap anywhere on the main layout while lit is expected to restore the off state.
		screen.findViewById(R.id.mainRelative).performClick();
		assertLit(screen, false);
	}

	@Test
	public void theButtonSwitchesOffAndATapWhileOffChangesNothing() {
		ScreenLightActivity screen = Robolectric.buildActivity(ScreenLightActivity.class).setup().get();
		screen.findViewById(R.id.onoff_screenlight).performClick();
		// Two taps on the button turn the light on and then off again.
		screen.findViewById(R.id.onoff_screenlight).performClick();
		assertLit(screen, false);
		// While off, a tap on the main layout must leave everything as it was.
		screen.findViewById(R.id.mainRelative).performClick();
		assertLit(screen, false);
	}
}
