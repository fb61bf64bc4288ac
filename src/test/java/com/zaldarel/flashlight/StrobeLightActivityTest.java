/*
 * Checks that the strobe screen's on/off button drives the torch through FlashActivity's static
 * camera field. While the strobe is on, a camera is opened in torch mode and, after 100 ms,
 * released, with the field left null until the next flash. Turning it off, or pausing the screen
 * while it runs, leaves no camera held. The menu icon finishes the screen.
 */
package com.zaldarel.flashlight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Camera;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StrobeLightActivityTest {

	/**
	 * Reads the private static camera shared with FlashActivity; the tests treat null as torch off
	 * with no camera held.
	 */
	private static Camera torch() {
		return ReflectionHelpers.getStaticField(FlashActivity.class, "mCamera");
	}

	@Test
	public void flashesTheTorchWhileOnAndLeavesItOff() {
		FlashlightActivityTest.cameraListsTorch();
		ActivityController<StrobeLightActivity> controller = Robolectric
				.buildActivity(StrobeLightActivity.class, FlashlightActivityTest.fromMenuTile(R.id.strobelight)).setup();
		StrobeLightActivity strobe = controller.get();

		strobe.findViewById(R.id.onoff_strobelight).performClick();
		// Plain idle runs only the work due now, which is the first flash.
		shadowOf(Looper.getMainLooper()).idle();
		Camera first = torch();
		assertEquals("torch", first.getParameters().getFlashMode());
		// At 100 ms the first flash ends by releasing that camera, not just clearing its flash
		// mode, so the next flash works on a new Camera object.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertTrue(shadowOf(first).isReleased());
		assertNull(torch());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertEquals("torch", torch().getParameters().getFlashMode());

		strobe.findViewById(R.id.onoff_strobelight).performClick();
		// A full second after the second click with still no camera shows that no further flash
		// was left queued.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertNull(torch());

		strobe.findViewById(R.id.onoff_strobelight).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Pausing while the strobe runs must stop it just as the button does.
		controller.pause();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertNull(torch());

		strobe.findViewById(R.id.menuImg).performClick();
		assertTrue(strobe.isFinishing());
	}
}
