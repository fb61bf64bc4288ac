/*
 * Main flashlight screen: tapping the on/off image toggles the light through PreviewSurface and
 * also writes a brightness value to LED files under /sys using the same manufacturer rules as the
 * widget path. Lighting needs camera permission, checked in onCreate or granted later through
 * onRequestPermissionsResult, and the surface's cameraReady callback; without both, turnOn and
 * turnOff change nothing. With a true "widget" extra, a background thread waits one second and
 * then toggles on the UI thread, and pause and stop leave the camera alone. Other launches turn
 * off and release the camera on pause or stop and re-create it on resume. The battery percentage
 * is shown once at start, and lifecycle events are forwarded to Chartboost.
 */
package com.zaldarel.flashlight;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.chartboost.sdk.Chartboost;
import com.zaldarel.flashlight.util.HelpUtil;
import com.zaldarel.flashlight.util.IConstants;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;

public class FlashlightActivity extends Activity implements View.OnClickListener, PreviewSurface.Callback {

	private Button menuImg;
	private ImageView onoffImg;
	/**
	 * Tracks whether the light and on-button image are in the on state; setBrightnessLevel also
	 * reads it.
	 */
	boolean on = false;
	/**
	 * Set when onPause or onStop releases the camera, so onResume knows to initialise it again.
	 */
	boolean paused = false;
	/**
	 * Changed only by the surface callbacks; turnOn does nothing until it is true.
	 */
	boolean isCameraReady = false;
	private Runnable turnOnLight;
	private PreviewSurface mSurface;
	private RelativeLayout addbannerRelative = null;
	private SharedPreferences prefs = null;
	private RelativeLayout batteryRelative;
	private TextView batteryValText;

	private Runnable uiThread = new Runnable() {
		public void run() {
			toggleLight();
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.flashlight);
		initializeElements();
	}

	private void initializeElements() {
		getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		menuImg = (Button) findViewById(R.id.menuImg);
		onoffImg = (ImageView) findViewById(R.id.onoff_flashlight);
		mSurface = (PreviewSurface) findViewById(R.id.surface);
		mSurface.setCallback(this);
		menuImg.setOnClickListener(this);
		onoffImg.setOnClickListener(this);
		prefs = PreferenceManager.getDefaultSharedPreferences(this.getApplicationContext());
		batteryRelative = (RelativeLayout) findViewById(R.id.batteryRelative);
		batteryValText = (TextView) findViewById(R.id.batteryVal);
		// Read once here; the text is not refreshed later.
		batteryValText.setText("" + getCurrentBatteryLevel(getApplicationContext()));

		addbannerRelative = (RelativeLayout) findViewById(R.id.addbanner);
		
		showAdmobAdvertisement();

		if (null != this.getIntent().getExtras()) {
			if (this.getIntent().getBooleanExtra("widget", false)) {
				initializeThread();
			}
		}

		// Restores only the button image and the on flag; the light itself is not started here.
		// A widget launch leaves both off, so that its delayed toggle switches on.
		if (prefs.getBoolean("ison", false) && !this.getIntent().getBooleanExtra("widget", false)) {
			onoffImg.setImageResource(R.drawable.on_button);
			on = true;
		}
		// The permission flag set here is read when the widget thread's delayed toggle runs.
		checkForPermission();
	}

	/**
	 * The sleep runs on a new thread so onCreate returns at once; the toggle is then posted to the
	 * UI thread because it changes views. If permission or the camera is not ready by then, the
	 * light stays off.
	 */
	private void initializeThread() {
		turnOnLight = new Runnable() {
			public void run() {
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
				}
				FlashlightActivity.this.runOnUiThread(uiThread);
			};
		};
		Thread thread = new Thread(turnOnLight);
		thread.start();
	}

	/**
	 * Does nothing unless on is true: toggleLight writes before turnOff and after turnOn.
	 */
	private void setBrightnessLevel(int brightness) {
		if (on) {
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
				Log.i("Exception::", e.getMessage());
			}
		}
	}

	/**
	 * Same manufacturer dispatch as the widget path: on/off paths from HelpUtil for four names,
	 * the fixed brightness file otherwise; any exception is swallowed.
	 */
	private void writeFinalValue(String brighnessValue, boolean isOn) {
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

	private void writeValue(String value) throws Exception {
		File file = new File("/sys/class/leds/flashlight/brightness");
		// Silently skips the write when the fixed file is not writable.
		if (file.canWrite()) {
			FileWriter fstream = new FileWriter("/sys/class/leds/flashlight/brightness");
			BufferedWriter out = new BufferedWriter(fstream);
			out.write(value);
			out.close();
		}
	}

	private void writeValue(int brighnessValue, String filePath) throws Exception {
		File file = new File(filePath);
		if (file.canWrite()) {
			FileWriter fstream = new FileWriter(filePath);
			BufferedWriter out = new BufferedWriter(fstream);
			// The number is written as decimal text.
			out.write(String.valueOf(brighnessValue));
			out.close();
		}
	}

	private void writeValue(byte[] brighnessValue, String filePath) throws Exception {
		File file = new File(filePath);
		if (file.canWrite()) {
			FileOutputStream fstream = new FileOutputStream(filePath);
			// Raw bytes are written with no text conversion.
			fstream.write(brighnessValue);
			fstream.close();
		}
	}

	@Override
	public void onClick(View view) {
		if (view == menuImg) {
			this.finish();
		} else if (view == onoffImg) {
			toggleLight();
		}
	}

	public void toggleLight() {
		if (on) {
			// With no BRI_VAL stored, 0 is passed, which hits the default case and writes the off
			// value.
			setBrightnessLevel(prefs.getInt("BRI_VAL", 0));
			turnOff();
		} else {
			turnOn();
			// With no BRI_VAL stored, 333 is used, writing "127"; if turnOn changed nothing, on is
			// still false and nothing is written.
			setBrightnessLevel(prefs.getInt("BRI_VAL", 333));
		}
	}

	private void turnOn() {
		// Without the permission flag, the image, flag and light all stay as they were.
		if(isCameraPermissionAllowed) {
			if (!on && isCameraReady) {
				on = true;
				onoffImg.setImageResource(R.drawable.on_button);
				// The battery background is swapped to match the light state.
				batteryRelative.setBackgroundResource(R.drawable.battery);
				mSurface.lightOn();
			}
		}
	}

	private void turnOff() {
		if(isCameraPermissionAllowed) {
			if (on) {
				on = false;
				onoffImg.setImageResource(R.drawable.off_button);
				batteryRelative.setBackgroundResource(R.drawable.battery_red);
				mSurface.lightOff();
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// A launch without the widget extra turns off and releases the camera here; a widget
		// launch skips this, leaving its light and camera untouched.
		if (null == this.getIntent().getExtras()) {
			turnOff();
			mSurface.releaseCamera();
			paused = true;
		} else {
			if (!this.getIntent().getBooleanExtra("widget", false)) {
				turnOff();
				mSurface.releaseCamera();
				paused = true;
			}
		}
		Chartboost.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (null == this.getIntent().getExtras()) {
			if (paused) {
				// The camera is re-created only if an earlier pause or stop released it.
				mSurface.initCamera();
			}
		} else {
			if (!this.getIntent().getBooleanExtra("widget", false)) {
				if (paused) {
					mSurface.initCamera();
				}
			}
		}
		Chartboost.onResume(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Same rule as onPause; after a pause has already turned off, turnOff changes nothing
		// because on is false.
		if (null == this.getIntent().getExtras()) {
			turnOff();
			mSurface.releaseCamera();
			paused = true;
		} else {
			if (!this.getIntent().getBooleanExtra("widget", false)) {
				turnOff();
				mSurface.releaseCamera();
				paused = true;
			}
		}
		Chartboost.onStop(this);
	}

	@Override
	public void onStart() {
		super.onStart();
		Chartboost.onStart(this);
		Chartboost.cacheInterstitial("Default");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Chartboost.onDestroy(this);
	}

	@Override
	public void onBackPressed() {
		// If an interstitial is on screen, Chartboost closes it; otherwise
		// the activity closes as normal.
		if (Chartboost.onBackPressed())
			return;
		else
			super.onBackPressed();
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// The id is ignored, so every showDialog call gets this dialog; it cannot be cancelled and
		// its button finishes the activity.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("Camera not available.").setCancelable(false).setNeutralButton("Ok", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				FlashlightActivity.this.finish();
			}
		});
		return builder.create();
	}

	private int getCurrentBatteryLevel(Context context) {
		int batterylevel = 0;
		try {
			// A null receiver returns the last sticky battery intent without registering anything.
			// Example: level 45 with scale 50 gives 45*100/50 = 90; missing extras leave 0, and
			// any exception also returns 0.
			Intent batteryIntent = context.getApplicationContext().registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
			int rawlevel = batteryIntent.getIntExtra("level", -1);
			int scale = batteryIntent.getIntExtra("scale", -1);
			if (rawlevel >= 0 && scale > 0) {
				batterylevel = rawlevel * 100 / scale;
			}
		} catch (Exception e) {
		}
		return batterylevel;
	}

	@Override
	public void cameraReady() {
		isCameraReady = true;
	}

	@Override
	public void cameraNotAvailable() {
		isCameraReady = false;
		// Shows the dialog built in onCreateDialog, whose button closes this screen.
		showDialog(0);
	}
	
	private void showAdmobAdvertisement() {
		HelpUtil.showFBBannerAd(this, addbannerRelative);
	}
	
	/**
	 * Becomes true only when permission is already held or a request for it is granted; nothing
	 * sets it back to false.
	 */
	boolean isCameraPermissionAllowed = false;
	
	private void checkForPermission() {
		int permissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
		if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
			Toast.makeText(this, "You need to allow CAMERA access for the stun gun flash to work.", Toast.LENGTH_LONG).show();
			// Request code 1 must match the case handled in onRequestPermissionsResult.
			ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.CAMERA }, 1);
		} else {
			isCameraPermissionAllowed = true;
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
		switch (requestCode) {
		case 1: {
			// If request is cancelled, the result arrays are empty.
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				// Only the flag is set; the light does not switch on until the next toggle.
				isCameraPermissionAllowed = true;
			} 
			break;
		}
		}
	}
}
