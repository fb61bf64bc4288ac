/*
 * Checks the home-screen widget's tap path. A click starts FlashActivity with a widget extra, and
 * building that activity toggles the torch, the ison preference and the widget image. A second tap
 * reverses all three and releases the camera. A camera shadow whose startPreview throws checks
 * that a failed toggle opens FlashlightActivity instead, still marked as coming from the widget.
 */
package com.zaldarel.flashlight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.hardware.Camera;
import android.preference.PreferenceManager;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class WidgetTest {

	@Test
	public void tappingTheWidgetFlipsTheTorchAndItsImage() {
		FlashlightActivityTest.cameraListsTorch();
		Application app = RuntimeEnvironment.getApplication();
		ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
		int id = widgets.createWidget(BlackLargeWidgetProvider.class, R.layout.widget);

		Intent tap = tap(widgets, id);
		assertTrue(tap.getBooleanExtra("widget", false));
		// The tap only yields the intent; the toggle happens once the started activity is set up.
		Robolectric.buildActivity(FlashActivity.class, tap).setup();
		assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("ison", false));
		assertEquals(R.drawable.on_button, imageOf(widgets, id));
		Camera camera = ReflectionHelpers.getStaticField(FlashActivity.class, "mCamera");
		assertEquals("torch", camera.getParameters().getFlashMode());

		// A fresh tap intent is needed, because tap takes each started activity off the queue.
		Robolectric.buildActivity(FlashActivity.class, tap(widgets, id)).setup();
		assertEquals(false, PreferenceManager.getDefaultSharedPreferences(app).getBoolean("ison", true));
		assertEquals(R.drawable.off_button, imageOf(widgets, id));
		assertTrue(shadowOf(camera).isReleased());
	}

	/** A camera that opens but fails to start its preview. */
	@Implements(Camera.class)
	public static class ShadowFailingCamera extends ShadowCamera {
		/**
		 * Opening the camera still works; only starting the preview fails, so the error comes
		 * partway through switching on.
		 */
		@Implementation
		protected void startPreview() {
			throw new RuntimeException("startPreview failed");
		}
	}

	@Test
	@Config(shadows = ShadowFailingCamera.class)
	public void aToggleThatThrowsStartsTheFlashlightScreenInstead() {
		ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(RuntimeEnvironment.getApplication()));
		int id = widgets.createWidget(BlackLargeWidgetProvider.class, R.layout.widget);

		FlashActivity toggle = Robolectric.buildActivity(FlashActivity.class, tap(widgets, id)).setup().get();
		Intent started = shadowOf(toggle).getNextStartedActivity();
		assertEquals(FlashlightActivity.class.getName(), started.getComponent().getClassName());
		assertTrue(started.getBooleanExtra("widget", false));
		FlashActivity.processOffClick();
	}

	/**
	 * Clicks the widget's root view and returns the intent that the click started on the
	 * application.
	 */
	private static Intent tap(ShadowAppWidgetManager widgets, int id) {
		widgets.getViewFor(id).performClick();
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/**
	 * Maps the widget's current image back to the drawable resource it was made from, so the test
	 * can compare resource ids.
	 */
	private static int imageOf(ShadowAppWidgetManager widgets, int id) {
		return shadowOf(((ImageView) widgets.getViewFor(id)).getDrawable()).getCreatedFromResId();
	}
}
