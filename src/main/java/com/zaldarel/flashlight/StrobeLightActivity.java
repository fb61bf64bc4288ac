/*
 * Runs a strobe screen: a tap on the on/off image posts a Runnable to the main-thread Handler that
 * alternately calls FlashActivity's on and off toggles and reposts itself every FLASH_MS
 * milliseconds. isStrobeOn tells whether the loop is scheduled, and lit tells which toggle came
 * last, so stopStrobe can remove the Runnable and switch the torch off only when the last toggle
 * turned it on. onPause calls stopStrobe, so leaving the screen stops the flashing, and the ad SDK
 * is forwarded each lifecycle step and gets the back key first.
 */
package com.zaldarel.flashlight;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.chartboost.sdk.Chartboost;
import com.zaldarel.flashlight.util.HelpUtil;

/**
 * Strobe screen: while switched on, the camera torch flashes on and off every FLASH_MS through
 * FlashActivity's toggles.
 */
public class StrobeLightActivity extends Activity implements View.OnClickListener {

	/**
	 * Delay between toggles in milliseconds: at 100 ms one on-and-off cycle takes 200 ms, about
	 * five flashes a second.
	 */
	private static final int FLASH_MS = 100;
	private Button menuImg;
	private ImageView onoffImg;
	private RelativeLayout addbannerRelative = null;
	/**
	 * Created with the activity on the main thread, so the Runnable runs on the same thread as the
	 * click handlers and the shared flags need no locking.
	 */
	private Handler handler = new Handler();
	/**
	 * True from the tap that posts the Runnable until stopStrobe runs; it picks what the next tap
	 * on the image does.
	 */
	boolean isStrobeOn = false;
	/**
	 * Starts false, so the first run calls processOnClick.
	 */
	boolean lit = false;

	// flips the torch and comes back after FLASH_MS, until stopStrobe removes it
	private Runnable flash = new Runnable() {
		public void run() {
			// If a toggle throws, lit is not flipped and the same toggle is tried on the next run,
			// because the repost below sits outside the try.
			try {
				if (lit) {
					FlashActivity.processOffClick();
				} else {
					FlashActivity.processOnClick();
				}
				lit = !lit;
			} catch (Exception e) {
			}
			handler.postDelayed(this, FLASH_MS);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.strobelight);
		initializeElements();
	}

	private void initializeElements() {
		//keep the screen on
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		menuImg = (Button) findViewById(R.id.menuImg);
		menuImg.setOnClickListener(this);

		onoffImg = (ImageView) findViewById(R.id.onoff_strobelight);
		onoffImg.setOnClickListener(this);

		addbannerRelative = (RelativeLayout) findViewById(R.id.addbanner);
		showAdmobAdvertisement();
	}

	private void showAdmobAdvertisement() {
		HelpUtil.showFBBannerAd(this, addbannerRelative);
	}

	@Override
	public void onClick(View view) {
		if (view == menuImg) {
			finish();
		} else if (view == onoffImg) {
			if (isStrobeOn) {
				stopStrobe();
			} else {
				isStrobeOn = true;
				onoffImg.setImageResource(R.drawable.on_button);
				// Posting rather than calling run directly means the first toggle happens on a
				// later pass of the main loop.
				handler.post(flash);
			}
		}
	}

	// stops the flashing and leaves the torch off
	private void stopStrobe() {
		isStrobeOn = false;
		onoffImg.setImageResource(R.drawable.off_button);
		// Removing the callback before the off call means no queued run can switch the torch back
		// on afterwards.
		handler.removeCallbacks(flash);
		// The torch is switched off only when the last toggle left it on.
		if (lit) {
			FlashActivity.processOffClick();
			lit = false;
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		Chartboost.onStart(this);
		Chartboost.cacheInterstitial("Default");
	}

	@Override
	public void onResume() {
		super.onResume();
		Chartboost.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		Chartboost.onPause(this);
		// This runs on every pause, even if the strobe was never started; then it only resets the
		// image and removes a callback that is not queued.
		stopStrobe();
	}

	@Override
	public void onStop() {
		super.onStop();
		Chartboost.onStop(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Chartboost.onDestroy(this);
	}

	@Override
	public void onBackPressed() {
		// If an interstitial is on screen, close it.
		if (Chartboost.onBackPressed()) {
			// The SDK used the key, so the activity stays open.
			return;
		} else {
			super.onBackPressed();
		}
	}
}
