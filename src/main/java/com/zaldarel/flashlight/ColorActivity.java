/*
 * Fills a full-screen, full-brightness window with one of ten colors and lets a horizontal swipe
 * step through them. The current index is kept under "LASTCOLOR_POS" in default shared
 * preferences, so it survives restarts. onCreate reads that index, wires the root layout's touch
 * and click listeners and the menu button, and starts a banner ad. onTouch then reads, changes and
 * writes the same preference on each qualifying swipe, while the lifecycle overrides forward each
 * callback to Chartboost.
 */
package com.zaldarel.flashlight;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.chartboost.sdk.Chartboost;
import com.zaldarel.flashlight.util.HelpUtil;

public class ColorActivity extends Activity implements View.OnClickListener,
		View.OnTouchListener {

	/**
	 * Horizontal travel in pixels from the touch-down point that a move must exceed before the
	 * color changes.
	 */
	private static final int SWIPE_MIN_DISTANCE_COLOR = 90;
	private RelativeLayout addbannerRelative = null;
	private Button menuImg;
	private SharedPreferences prefs = null;
	/**
	 * Ten entries; every index stored under LASTCOLOR_POS is used directly as an index here, so it
	 * must stay within 0..9.
	 */
	private int[] colors;
	private RelativeLayout rootLayout;
	/**
	 * Touch-down coordinates that later moves are measured against.
	 */
	float dy = 0, dx = 0;
	float lastdx = 0, lastdy = 0;
	static final String logTag = "ActivitySwipeDetector";
	static final int MIN_DISTANCE = 100;
	/**
	 * Armed on each touch-down and cleared after one color change, so a single drag changes the
	 * color at most once however far it goes.
	 */
	boolean done = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.colorlight);
		initializeElements();
	}

	private void initializeElements() {
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		colors = new int[] { 0xFF1F44FF, 0xFF1FFFFC, 0xFF1FFFAD, 0xFF31FF31,
				0xFFFDFF36, 0xFFFFAD1F, 0xFFFF1F1F, 0xFFFF1F98, 0xFFFF1FF7, 0xFFAD1FFF };
		prefs = PreferenceManager.getDefaultSharedPreferences(this
				.getApplicationContext());
		int lastColor = prefs.getInt("LASTCOLOR_POS", 0);
		rootLayout = (RelativeLayout) findViewById(R.id.linearLayout);
		rootLayout.setOnClickListener(this);
		rootLayout.setFocusable(false);
		rootLayout.setOnTouchListener(this);
		menuImg = (Button) findViewById(R.id.menuImg);
		menuImg.setOnClickListener(this);
		addbannerRelative = (RelativeLayout) findViewById(R.id.addbanner);

		showAdmobAdvertisement();
		// The stored index picks the starting color; on first run it defaults to 0.
		rootLayout.setBackgroundColor(colors[lastColor]);
		prefs.edit().putFloat("LAST_VAL", 1.0f).commit();
		try {
			// 1f is the top of the 0..1 screenBrightness scale; if this throws, the int overload
			// is tried with 255, which is widened into the float field.
			setScreenBrightness(1f);
		} catch (Exception e) {
			setScreenBrightness(255);
		}
	}

	private void setScreenBrightness(int val) {
		Window w = getWindow();
		WindowManager.LayoutParams lp = w.getAttributes();
		lp.screenBrightness = val;
		// Full screen is also forced each time brightness is set.
		lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
		w.setAttributes(lp);
	}

	private void setScreenBrightness(float val) {
		Window w = this.getWindow();
		WindowManager.LayoutParams lp = w.getAttributes();
		lp.screenBrightness = val;
		lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
		w.setAttributes(lp);
	}

	private void showAdmobAdvertisement() {
		HelpUtil.showFBBannerAd(this, addbannerRelative);
	}

	@Override
	public void onClick(View view) {
		// Only the menu button closes the screen; clicks on the background do nothing.
		if (view == menuImg) {
			this.finish();
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// A zero coordinate is skipped, so the previous start point is kept for that axis.
			if (event.getX() != 0) {
				dx = event.getX();
			}
			if (event.getY() != 0) {
				dy = event.getY();
			}
			done = true;
			Log.i("dx", event.getX() + "");
			Log.i("dy", event.getY() + "");
		} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
			Log.i("message111", event.getY() + "");
			// Example: down at x=200 and a move reaching x=295 is 95 px to the right, over 90, so
			// the index goes down by one; from 0 it wraps to 9.
			if ((event.getX() - dx > SWIPE_MIN_DISTANCE_COLOR) && done) {
				int lastColor = prefs.getInt("LASTCOLOR_POS", 0);
				lastColor--;
				if (lastColor == -1) {
					lastColor = 9;
				}
				// The new index is committed before the background changes, so the next swipe and
				// the next launch start from it.
				prefs.edit().putInt("LASTCOLOR_POS", lastColor)
						.commit();
				rootLayout.setBackgroundColor(colors[lastColor]);
				Log.i("message", "swiping right");
				done = false;
			} else if (((dx - event.getX()) > SWIPE_MIN_DISTANCE_COLOR) && done) {
				Log.i("message", "swiping left");
				int lastColor = prefs.getInt("LASTCOLOR_POS", 0);
				lastColor++;
				if (lastColor == 10) {
					lastColor = 0;
				}
				prefs.edit().putInt("LASTCOLOR_POS", lastColor)
						.commit();
				rootLayout.setBackgroundColor(colors[lastColor]);
				done = false;
			}
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
		}
		// Returning false lets the layout's own touch handling run too; having a click listener
		// makes it clickable, so it keeps receiving the MOVE events of the gesture.
		return false;
	}

	/**
	 * Chartboost
	 */
	public void onStart() {
		super.onStart();
		Chartboost.onStart(this);
		// Asks Chartboost to load an interstitial for the "Default" location ahead of use.
		Chartboost.cacheInterstitial("Default");
	}

	@Override
	public void onResume() {
		super.onResume();
		Chartboost.onResume(this);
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
		// If an interstitial is on screen, Chartboost closes it; otherwise
		// the activity closes as normal.
		if (Chartboost.onBackPressed())
			return;
		else
			super.onBackPressed();
	}

	@Override
	protected void onPause() {
		super.onPause();

		Chartboost.onPause(this);
	}
}
