/*
 * Toggles the flash from a home-screen widget without showing a UI. A launch carrying a true
 * "widget" extra flips the "ison" preference, redraws the large widgets with the matching button
 * image, switches the light and then sends the task to the back. Turning on opens the camera and
 * selects torch mode. If the camera cannot be opened, or if turning off with no camera held, it
 * writes to LED files under /sys instead, with path and value chosen by manufacturer. The open
 * camera lives in a static field so a later launch can release the one an earlier launch opened,
 * and if toggling throws, FlashlightActivity is started with the same extra.
 */
package com.zaldarel.flashlight;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Camera;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.zaldarel.flashlight.util.HelpUtil;
import com.zaldarel.flashlight.util.IConstants;
import com.zaldarel.flashlight.util.WidgetUtil;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.util.List;

@SuppressWarnings("deprecation")
public class FlashActivity extends Activity {
	private SharedPreferences prefs;
	/**
	 * Static so it outlives this activity instance; null means no camera is held, and
	 * processOffClick sets it back to null after release.
	 */
	private static Camera mCamera;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.blank);
		prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		// A launch without extras, or with the widget extra false, only shows the blank layout.
		if (null == this.getIntent().getExtras()) {
			return;
		} else {
			if (this.getIntent().getBooleanExtra("widget", false)) {
				try {
					startFlashNewMethod();
				} catch (Exception e) {
					Intent intent = new Intent(getApplicationContext(), FlashlightActivity.class);
					// NO_HISTORY keeps the fallback screen out of the back stack once the user
					// leaves it.
					intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
					intent.putExtra("widget", true);
					startActivity(intent);
				}
				return;
			}
		}
	}

	private void startFlashNewMethod() throws Exception {
		// The preference and widget image are committed before the hardware call, so they change
		// even if that call then throws.
		if (!prefs.getBoolean("ison", false)) {
			prefs.edit().putBoolean("ison", true).commit();
			WidgetUtil.updateBlackLargeWidgets(getPackageName(), getApplicationContext(), R.drawable.on_button);
			processOnClick();
		} else {
			prefs.edit().putBoolean("ison", false).commit();
			WidgetUtil.updateBlackLargeWidgets(getPackageName(), getApplicationContext(), R.drawable.off_button);
			processOffClick();
		}
		// Moves the whole task behind others so the blank layout does not stay in front.
		moveTaskToBack(true);
	}

	public static void processOnClick() throws Exception {
		if (mCamera == null) {
			try {
				mCamera = Camera.open();
			} catch (Exception e) {
				// Opening failed, so the LED-file route is used; 333 maps to writing "127" with
				// isOn true.
				setBrightnessLevel(333);
			}
		}
		if (mCamera != null) {
			Camera.Parameters param = mCamera.getParameters();
			List<String> supportFlashLightModes = param.getSupportedFlashModes();
			if (supportFlashLightModes != null) {

				// Flash is set off and preview started before torch is requested; at the check
				// below param still holds the off mode just applied, so torch is set whenever the
				// device lists it.
				param.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
				mCamera.setParameters(param);

				mCamera.startPreview();

				// Switch to torch mode if it is supported and not already active
				String flashMode = param.getFlashMode();
				if (!Camera.Parameters.FLASH_MODE_TORCH.equals(flashMode)
						&& supportFlashLightModes.contains(Camera.Parameters.FLASH_MODE_TORCH)) {
					param.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
					mCamera.setParameters(param);
				}
			}
		}
	}

	public static void processOffClick() {
		if (mCamera != null) {
			// Preview is stopped and its callback cleared before release; nulling the field lets
			// the next on-click open the camera again.
			mCamera.stopPreview();
			mCamera.setPreviewCallback(null);
			mCamera.release();
			mCamera = null;
		} else {
			try {
				// With no camera held, the light may have come from the LED-file route; 0 falls to
				// the default case, which writes the off value.
				setBrightnessLevel(0);
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Codes 111, 222 and 333 map to the strings "125", "126" and "127" with isOn true; any other
	 * code, such as 0, writes "0" with isOn false.
	 */
	private static void setBrightnessLevel(int brightness) throws Exception {
		try {
			switch (brightness) {
			case 111:
				writeFinalValue("125", true);
				break;
			case 222:
				writeFinalValue("126", true);
				break;
			case 333:
				writeFinalValue("127", true);
				break;
			default:
				writeFinalValue("0", false);
				break;
			}
		} catch (Exception e) {
			throw e;
		}
	}

	/**
	 * Chooses the target by HelpUtil.getManufacturer(), compared ignoring case: two names write 1
	 * or 0 to the on or off path, two write IConstants.TORCH_ON or TORCH_OFF there, and one name
	 * plus every unmatched name writes the given string to the fixed brightness file whatever isOn
	 * is. Any exception is swallowed.
	 */
	private static void writeFinalValue(String brighnessValue, boolean isOn) {
		String manufacString = HelpUtil.getManufacturer();
		try {
			if (manufacString.equalsIgnoreCase("samsung") && isOn) {
				writeValue(1, HelpUtil.getOnPath());
			} else if (manufacString.equalsIgnoreCase("samsung") && !isOn) {
				writeValue(0, HelpUtil.getOffPath());
			} else if (manufacString.equalsIgnoreCase("htc")) {
				writeValue(brighnessValue);
			} else if (manufacString.equalsIgnoreCase("lg") && isOn) {
				writeValue(IConstants.TORCH_ON, HelpUtil.getOnPath());
			} else if (manufacString.equalsIgnoreCase("lg") && !isOn) {
				writeValue(IConstants.TORCH_OFF, HelpUtil.getOffPath());
			} else if (manufacString.equalsIgnoreCase("motorola") && isOn) {
				writeValue(IConstants.TORCH_ON, HelpUtil.getOnPath());
			} else if (manufacString.equalsIgnoreCase("motorola") && !isOn) {
				writeValue(IConstants.TORCH_OFF, HelpUtil.getOffPath());
			} else {
				writeValue(brighnessValue);
			}
		} catch (Exception e) {
		}
	}

	private static void writeValue(String value) throws Exception {
		File file = new File("/sys/class/leds/flashlight/brightness");
		// Writes only when the file exists and this process may write it; otherwise it returns
		// without error.
		if (file.canWrite()) {
			FileWriter fstream = new FileWriter("/sys/class/leds/flashlight/brightness");
			BufferedWriter out = new BufferedWriter(fstream);
			out.write(value);
			out.close();
		}
	}

	private static void writeValue(int brighnessValue, String filePath) throws Exception {
		File file = new File(filePath);
		if (file.canWrite()) {
			FileWriter fstream = new FileWriter(filePath);
			BufferedWriter out = new BufferedWriter(fstream);
			// The number is written as decimal text, so 1 becomes "1".
			out.write(String.valueOf(brighnessValue));
			out.close();
		}
	}

	private static void writeValue(byte[] brighnessValue, String filePath) throws Exception {
		File file = new File(filePath);
		if (file.canWrite()) {
			FileOutputStream fstream = new FileOutputStream(filePath);
			// Raw bytes are written with no text conversion, after the same writable check.
			fstream.write(brighnessValue);
			fstream.close();
		}
	}
}
