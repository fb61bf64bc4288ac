/*
 * Robolectric test for PoliceLightActivity opened from its menu tile: it checks the toasts naming
 * the default pattern and siren, the looping siren MediaPlayer read from a private field, the set
 * of background colours a timer shows in real time, the settings button, and that pausing clears
 * both the player and the timer.
 */
package com.zaldarel.flashlight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Looper;

import com.zaldarel.flashlight.util.Colors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class PoliceLightActivityTest {

	@Before
	public void sirensCanBePlayed() {
		// Before each test, every media source gets empty media info, so the siren's MediaPlayer
		// can be created and started under Robolectric.
		ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo());
	}

	// the colours that the pattern's real-time timer shows over 1.2 s, more than one whole cycle,
	// once its first tick has surely come
	static Set<Integer> coloursShown(PoliceLightActivity police) throws InterruptedException {
		Thread.sleep(100);
		shadowOf(Looper.getMainLooper()).idle();
		Set<Integer> colours = new HashSet<Integer>();
		// Each round idles the main looper so colour changes posted to it are applied before the
		// background is read.
		for (int i = 0; i < 120; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
			// A set keeps each colour once, so the result tells which colours appear, not how
			// often or in what order.
			colours.add(((ColorDrawable) police.findViewById(R.id.policeLightsRelative).getBackground()).getColor());
		}
		return colours;
	}

	static MediaPlayer siren(PoliceLightActivity police) {
		// Reads the activity's private player field by reflection.
		return ReflectionHelpers.getField(police, "_mediaPlayer");
	}

	@Test
	public void showsTheChosenPatternLoopsTheSirenAndStopsOnPause() throws Exception {
		ActivityController<PoliceLightActivity> controller = Robolectric
				.buildActivity(PoliceLightActivity.class, FlashlightActivityTest.fromMenuTile(R.id.policelight)).setup();
		PoliceLightActivity police = controller.get();
		// showedToast finds the pattern toast among earlier ones, while the siren toast must be
		// the latest.
		assertTrue(ShadowToast.showedToast("Police light: USA police"));
		assertEquals("Siren: Wail", ShadowToast.getTextOfLatestToast());
		assertTrue(ScreenLightActivityTest.keepsTheScreenOn(police));

		MediaPlayer siren = siren(police);
		assertEquals(R.raw.siren_wail, shadowOf(siren).getSourceResId());
		assertTrue(siren.isLooping());
		assertTrue(siren.isPlaying());
		// The default pattern is expected to show exactly blue, black, white and red.
		assertEquals(new HashSet<Integer>(Arrays.asList(Colors.getBlue(), Colors.getBlack(), Colors.getWhite(),
				Colors.getRed())), coloursShown(police));

		police.findViewById(R.id.settingsImg).performClick();
		Intent settings = shadowOf(police).getNextStartedActivity();
		assertEquals(SettingsActivity.class.getName(), settings.getComponent().getClassName());
		// Pausing is expected to stop the siren and the timer and drop both references.
		controller.pause();
		assertNull(siren(police));
		assertNull(ReflectionHelpers.getField(police, "timer"));
	}
}
