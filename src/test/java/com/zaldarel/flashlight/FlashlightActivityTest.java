/*
 * Robolectric tests for FlashlightActivity with its PreviewSurface: they grant or withhold the
 * camera permission, trigger creation of the preview surface by hand, then tap the on/off image
 * and read the camera's flash mode, the button and battery images and the shown battery level.
 * Helpers set up a camera that lists the torch mode, get the intent the menu sends for a tile,
 * read the surface's private camera field by reflection and read which drawable resource an image
 * was built from. A shadow whose open throws models a camera that another app holds.
 */
package com.zaldarel.flashlight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.SurfaceHolder;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class FlashlightActivityTest {

	/** A device whose camera is held by another app. */
	@Implements(Camera.class)
	public static class ShadowBusyCamera extends ShadowCamera {
		/**
		 * Replaces Camera.open in tests configured with this shadow, so PreviewSurface.initCamera
		 * lands in its catch, releases and calls cameraNotAvailable.
		 */
		@Implementation
		protected static Camera open() {
			throw new RuntimeException("Fail to connect to camera service");
		}
	}

	/**
	 * PreviewSurface.setFlashMode changes the mode only when the camera lists it, so without these
	 * supported modes the torch taps would leave the flash mode unchanged.
	 */
	static void cameraListsTorch() {
		Camera camera = Camera.open();
		shadowOf(camera.getParameters()).setSupportedFlashModes("off", "torch");
		camera.release();
	}

	// the Flashlight tile's intent, as the menu sends it
	static Intent fromMenuTile(int tileId) {
		// Building the menu and clicking the tile yields the exact intent MenuActivity starts,
		// extras included.
		MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
		menu.findViewById(tileId).performClick();
		return shadowOf(menu).getNextStartedActivity();
	}

	// the window system's part: the preview surface is created
	static void createSurface(FlashlightActivity activity) {
		// Calls every registered surfaceCreated, which in PreviewSurface opens the camera and
		// starts the preview; until then the surface holds no camera.
		PreviewSurface surface = activity.findViewById(R.id.surface);
		for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
			callback.surfaceCreated(surface.getHolder());
		}
	}

	static Camera cameraOf(FlashlightActivity activity) {
		// Reads PreviewSurface's private camera field, which is null until the surface is created.
		return ReflectionHelpers.getField(activity.findViewById(R.id.surface), "camera");
	}

	static int imageOf(FlashlightActivity activity) {
		return shadowOf(((android.widget.ImageView) activity.findViewById(R.id.onoff_flashlight)).getDrawable())
				.getCreatedFromResId();
	}

	static int batteryOf(FlashlightActivity activity) {
		return shadowOf(activity.findViewById(R.id.batteryRelative).getBackground()).getCreatedFromResId();
	}

	@Test
	public void onOffButtonSwitchesTheTorchOnceCameraIsGrantedAndReady() {
		cameraListsTorch();
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
		// A sticky battery broadcast of level 45 out of scale 50 is expected to show as 45 × 100 /
		// 50 = 90.
		RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
				.putExtra("level", 45).putExtra("scale", 50));
		ActivityController<FlashlightActivity> controller = Robolectric
				.buildActivity(FlashlightActivity.class, fromMenuTile(R.id.flashlight)).setup();
		FlashlightActivity activity = controller.get();
		assertEquals("90", ((TextView) activity.findViewById(R.id.batteryVal)).getText().toString());
		createSurface(activity);
		Camera camera = cameraOf(activity);
		assertTrue(shadowOf(camera).isPreviewing());

		activity.findViewById(R.id.onoff_flashlight).performClick();
		assertEquals("torch", camera.getParameters().getFlashMode());
		assertEquals(R.drawable.on_button, imageOf(activity));
		assertEquals(R.drawable.battery, batteryOf(activity));

		activity.findViewById(R.id.onoff_flashlight).performClick();
		assertEquals("off", camera.getParameters().getFlashMode());
		assertEquals(R.drawable.off_button, imageOf(activity));
		assertEquals(R.drawable.battery_red, batteryOf(activity));

		// A third tap switches the torch on again, so the pause below is seen releasing a lit
		// camera and putting the image back to off.
		activity.findViewById(R.id.onoff_flashlight).performClick();
		controller.pause();
		assertTrue(shadowOf(camera).isReleased());
		assertEquals(R.drawable.off_button, imageOf(activity));
		// Resuming is expected to open a fresh camera, and because the pause left the state off,
		// the next tap turns the torch on.
		controller.resume();
		assertFalse(shadowOf(cameraOf(activity)).isReleased());
		activity.findViewById(R.id.onoff_flashlight).performClick();
		assertEquals("torch", cameraOf(activity).getParameters().getFlashMode());

		activity.findViewById(R.id.menuImg).performClick();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void withoutTheGrantItAsksForTheCameraAndTapsDoNothing() {
		cameraListsTorch();
		FlashlightActivity activity = Robolectric
				.buildActivity(FlashlightActivity.class, fromMenuTile(R.id.flashlight)).setup().get();
		// Without the grant, setup requests CAMERA and shows a toast.
		assertEquals(Manifest.permission.CAMERA, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
		assertEquals("You need to allow CAMERA access for the stun gun flash to work.", ShadowToast.getTextOfLatestToast());
		createSurface(activity);

		// The surface exists, but the tap is expected to change nothing while permission is
		// missing.
		activity.findViewById(R.id.onoff_flashlight).performClick();
		assertEquals(R.drawable.off_button, imageOf(activity));

		// 0 equals PackageManager.PERMISSION_GRANTED, so this reports the grant and the next tap
		// lights the torch.
		activity.onRequestPermissionsResult(1, new String[] { Manifest.permission.CAMERA }, new int[] { 0 });
		activity.findViewById(R.id.onoff_flashlight).performClick();
		assertEquals("torch", cameraOf(activity).getParameters().getFlashMode());
	}

	@Test
	@Config(shadows = ShadowBusyCamera.class)
	public void aCameraThatCannotBeHadShowsTheDialogWhoseOkClosesTheScreen() {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
		FlashlightActivity activity = Robolectric
				.buildActivity(FlashlightActivity.class, fromMenuTile(R.id.flashlight)).setup().get();
		// Creating the surface runs the throwing open, so initCamera reports the camera as not
		// available, which is expected to show the dialog.
		createSurface(activity);

		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("Camera not available.", shadowOf(dialog).getMessage());
		Button ok = dialog.getButton(AlertDialog.BUTTON_NEUTRAL);
		ok.performClick();
		// Running queued main-looper work lets the button's click handling finish the activity
		// before the check.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void aWidgetLaunchSwitchesOnByItselfAfterOneSecond() throws Exception {
		cameraListsTorch();
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
		// FlashActivity stores "ison" before it falls back to this screen
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putBoolean("ison", true).commit();
		// Launched directly with the "widget" extra, as WidgetUtil's PendingIntent sets it, rather
		// than through the menu.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), FlashlightActivity.class).putExtra("widget", true);
		FlashlightActivity activity = Robolectric.buildActivity(FlashlightActivity.class, intent).setup().get();
		createSurface(activity);

		// The switch-on is expected one second after launch, so a real 1.5 s sleep followed by
		// idling the main looper lets it run.
		Thread.sleep(1500);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("torch", cameraOf(activity).getParameters().getFlashMode());
		assertEquals(R.drawable.on_button, imageOf(activity));
	}

	@Test
	public void aStoredOnStateShowsTheOnButtonAndTheNextTapTurnsOff() {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putBoolean("ison", true).commit();
		FlashlightActivity activity = Robolectric
				.buildActivity(FlashlightActivity.class, fromMenuTile(R.id.flashlight)).setup().get();
		// The stored on state alone is expected to pick the on image, before any camera is held.
		assertEquals(R.drawable.on_button, imageOf(activity));
		createSurface(activity);

		// Because the state was read as on, the first tap turns the torch off.
		activity.findViewById(R.id.onoff_flashlight).performClick();
		assertEquals(R.drawable.off_button, imageOf(activity));
		assertEquals(R.drawable.battery_red, batteryOf(activity));
	}
}
