/*
 * Drives the settings screen under Robolectric and checks that choices made there are saved and
 * then used by the police light screen. The first test opens settings from the police light
 * screen's settings icon and pauses that screen. It then changes the light pattern, the siren and
 * the sound, and resumes the paused screen so it reads the new values. The other tests check that
 * the sound row and the checkbox stay in step with the ISSOUND preference, and that the see-more
 * row starts an activity with a market URI.
 */
package com.zaldarel.flashlight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.CheckBox;
import android.widget.TextView;

import com.zaldarel.flashlight.util.Colors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.HashSet;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

	@Test
	public void choicesAreSavedAndPoliceLightsUsesThemOnItsNextResume() throws Exception {
		// Every data source gets an empty MediaInfo, so the shadow media player accepts the police
		// screen's sound setup without real audio files.
		ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo());
		ActivityController<PoliceLightActivity> police = Robolectric
				.buildActivity(PoliceLightActivity.class, FlashlightActivityTest.fromMenuTile(R.id.policelight)).setup();
		police.get().findViewById(R.id.settingsImg).performClick();
		Intent opened = shadowOf(police.get()).getNextStartedActivity();
		// The police screen is paused before settings is built, as if the user had left it, so the
		// resume further down is the one that picks up the saved choices.
		police.pause();
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, opened).setup().get();

		settings.findViewById(R.id.settingChangePoliceLight).performClick();
		// Index 3 is the fourth entry of the pattern dialog; the assertion below expects it to
		// show as Warning.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
		settings.findViewById(R.id.settingPoliceSiren).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		// Sound starts on with fresh preferences, as the second test shows, so this single click
		// turns it off.
		settings.findViewById(R.id.settingSound).performClick();
		assertEquals("Warning", ((TextView) settings.findViewById(R.id.settingPoliceLightVal)).getText().toString());
		assertEquals("Yelp", ((TextView) settings.findViewById(R.id.settingPoliceSirenVal)).getText().toString());
		assertFalse(((CheckBox) settings.findViewById(R.id.soundCheckBox)).isChecked());
		settings.findViewById(R.id.backImg).performClick();
		assertTrue(settings.isFinishing());

		// The same paused instance is resumed rather than rebuilt, so the toast, the colours and
		// the siren all come from that screen reading the new settings.
		police.resume();
		assertEquals("Siren: Yelp", ShadowToast.getTextOfLatestToast());
		// Warning should show only orange and black; the set ignores order and repeats.
		assertEquals(new HashSet<Integer>(Arrays.asList(Colors.getOrange(), Colors.getBlack())),
				PoliceLightActivityTest.coloursShown(police.get()));
		// Sound was switched off above, so no siren player is expected.
		assertNull(PoliceLightActivityTest.siren(police.get()));
		police.pause();
	}

	/**
	 * The row and the checkbox write the same ISSOUND key, and each click flips it. Each
	 * getBoolean default is the opposite of the expected value, so a missing key fails the check
	 * instead of passing by default.
	 */
	@Test
	public void soundSwitchesByTheRowAndByTheCheckbox() {
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
		CheckBox checkBox = settings.findViewById(R.id.soundCheckBox);
		assertTrue(checkBox.isChecked());

		settings.findViewById(R.id.settingSound).performClick();
		assertFalse(prefs.getBoolean("ISSOUND", true));
		checkBox.performClick();
		assertTrue(checkBox.isChecked());
		assertTrue(prefs.getBoolean("ISSOUND", false));
		checkBox.performClick();
		assertFalse(prefs.getBoolean("ISSOUND", true));
		settings.findViewById(R.id.settingSound).performClick();
		// A row click also ticks the checkbox, not just the stored preference.
		assertTrue(checkBox.isChecked());
		assertTrue(prefs.getBoolean("ISSOUND", false));
	}

	@Test
	public void seeMoreOpensTheStoreSearch() {
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		settings.findViewById(R.id.settingSeeMore).performClick();
		// Only the URI scheme is checked, so any market link passes.
		assertEquals("market", shadowOf(settings).getNextStartedActivity().getData().getScheme());
	}
}
