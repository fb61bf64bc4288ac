/*
 * Robolectric tests for MenuActivity as the launcher screen: each of six tiles starts its own
 * screen, each of those screens shows a banner ad view in its "addbanner" layout and closes on
 * back, the policy and more-apps items start view intents, and the menu asks for the camera
 * permission only while it is not granted.
 */
package com.zaldarel.flashlight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.RelativeLayout;

import com.facebook.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MenuActivityTest {

	@Test
	public void eachTileOpensItsScreenWithTheBannerAndBackClosesIt() {
		// Gives every media source empty media info, so screens that create a MediaPlayer for a
		// siren can prepare it under Robolectric.
		ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo());
		// tiles and screens are parallel arrays: index i pairs a tile with the activity it must
		// start.
		int[] tiles = { R.id.flashlight, R.id.screenlight, R.id.lightBulb, R.id.strobelight, R.id.policelight,
				R.id.colorlight };
		Class<?>[] screens = { FlashlightActivity.class, ScreenLightActivity.class, LightbulbAtivity.class,
				StrobeLightActivity.class, PoliceLightActivity.class, ColorActivity.class };
		Application app = RuntimeEnvironment.getApplication();
		// The package's launch intent must name MenuActivity, so the manifest has to make it the
		// launcher screen.
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertEquals(MenuActivity.class.getName(), launch.getComponent().getClassName());
		MenuActivity menu = Robolectric.buildActivity(MenuActivity.class, launch).setup().get();
		for (int i = 0; i < tiles.length; i++) {
			menu.findViewById(tiles[i]).performClick();
			Intent started = shadowOf(menu).getNextStartedActivity();
			assertEquals(screens[i].getName(), started.getComponent().getClassName());
			@SuppressWarnings("unchecked")
			Activity screen = Robolectric.buildActivity((Class<Activity>) screens[i], started).setup().pause().get();
			RelativeLayout banner = screen.findViewById(R.id.addbanner);
			// HelpUtil.showFBBannerAd appends an AdView to this layout, so the check also expects
			// the layout to hold nothing before it.
			assertTrue(banner.getChildAt(0) instanceof AdView);
			// Back goes through each screen's own onBackPressed, which for StrobeLightActivity
			// first offers the key to the ad SDK.
			screen.onBackPressed();
			assertTrue(screen.isFinishing());
		}
	}

	@Test
	public void privacyPolicyAndMoreAppsOpenTheirPages() {
		MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
		menu.findViewById(R.id.privacyPolicy).performClick();
		assertEquals("http://policy.example/privacy-policy.html",
				shadowOf(menu).getNextStartedActivity().getData().toString());
		menu.findViewById(R.id.moreAppsImg).performClick();
		Intent store = shadowOf(menu).getNextStartedActivity();
		// More apps opens a store search by ACTION_VIEW with a market URI.
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://search?q=pub:\"Sample Studio\"", store.getData().toString());
	}

	@Test
	public void withoutTheGrantItToastsAndAsksForTheCamera() {
		MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
		// With no grant, creating the menu shows a toast and requests CAMERA with request code 1.
		assertEquals("You need to allow CAMERA access for the flash to work.", ShadowToast.getTextOfLatestToast());
		ShadowActivity.PermissionsRequest request = shadowOf(menu).getLastRequestedPermission();
		assertEquals(1, request.requestCode);
		assertEquals(Manifest.permission.CAMERA, request.requestedPermissions[0]);

		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
		MenuActivity granted = Robolectric.buildActivity(MenuActivity.class).setup().get();
		// Once granted, a new menu is expected to make no request at all, so no request is
		// recorded.
		assertEquals(null, shadowOf(granted).getLastRequestedPermission());
	}

	@Test
	public void backFinishesTheMenu() {
		MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
		menu.onBackPressed();
		assertTrue(menu.isFinishing());
	}
}
