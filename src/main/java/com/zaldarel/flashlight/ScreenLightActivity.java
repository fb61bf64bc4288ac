/*
 * Turns the screen into a white full-brightness light and back again. A tap on the on/off image
 * toggles through turnScreenOn and turnScreenOff, and a tap on the main layout only turns the
 * light off; isScreenOn records which state is shown. The window brightness found at creation is
 * kept so backToNormal can put it back, and the fullscreen flags change together with the
 * brightness.
 */
package com.zaldarel.flashlight;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.chartboost.sdk.Chartboost;
import com.zaldarel.flashlight.util.HelpUtil;

public class ScreenLightActivity extends Activity implements View.OnClickListener {


	private Button menuImg;
	/**
	 * Starts false and is flipped only by turnScreenOn and turnScreenOff; onClick uses it to
	 * choose between the two.
	 */
	boolean isScreenOn = false;
	private ImageView onoffImg_screenlight;
	/**
	 * Read from the window before any change here. A window with no override holds
	 * BRIGHTNESS_OVERRIDE_NONE (-1), so restoring it hands brightness back to the system setting.
	 */
	private float oldScreenBrightness = 0f;
	private RelativeLayout addbannerRelative = null;
	private RelativeLayout backgroundRelative;
	private RelativeLayout mainRelative;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.screenlight);
		initializeElements();

	}
	private void initializeElements()
	{
		//keep the screen on
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		menuImg = (Button) findViewById(R.id.menuImg);
		menuImg.setOnClickListener(this);

		mainRelative = (RelativeLayout) findViewById(R.id.mainRelative);
		mainRelative.setOnClickListener(this);
		backgroundRelative = (RelativeLayout) findViewById(R.id.linearLayout);

		onoffImg_screenlight = (ImageView) findViewById(R.id.onoff_screenlight);
		onoffImg_screenlight.setOnClickListener(this);
		Window window = getWindow();
		WindowManager.LayoutParams layoutParams = window.getAttributes();
		oldScreenBrightness = layoutParams.screenBrightness;

		addbannerRelative = (RelativeLayout) findViewById(R.id.addbanner);

		showAdmobAdvertisement();
	}

	private void setScreenBrightness(int val)
	{
		Window window = getWindow();
		WindowManager.LayoutParams layoutParams = window.getAttributes();
		layoutParams.screenBrightness = val;
		// FLAG_FULLSCREEN is added to the flags already set, such as FLAG_KEEP_SCREEN_ON; a
		// FLAG_FORCE_NOT_FULLSCREEN left by backToNormal is cleared.
		layoutParams.flags = layoutParams.flags & ~WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN
				| WindowManager.LayoutParams.FLAG_FULLSCREEN;
		window.setAttributes(layoutParams);

	}

	private void setScreenBrightness(float val)
	{
		Window window = getWindow();
		WindowManager.LayoutParams layoutParams = window.getAttributes();
		layoutParams.screenBrightness = val;
		layoutParams.flags = layoutParams.flags & ~WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN
				| WindowManager.LayoutParams.FLAG_FULLSCREEN;
		window.setAttributes(layoutParams);

	}

	private void showAdmobAdvertisement()
	{
		HelpUtil.showFBBannerAd(this,addbannerRelative);


	}
	/**
	 * Converts a width in dp to pixels for the current density and reports whether the screen is
	 * at least that wide. At density 2.0 a width of 320 gives 640 px, so it fits when widthPixels
	 * is 640 or more.
	 */
	protected boolean canFit(int width) {
		int adWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, width, getResources()
				.getDisplayMetrics());
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		return metrics.widthPixels >= adWidth;
	}

	@Override
	public void onClick(View currentview) {

		if(currentview == menuImg)
		{
			finish();
		}
		else if(currentview == onoffImg_screenlight)
		{
			// The on/off image toggles the light in either direction.
			if(isScreenOn)
			{
				turnScreenOff();
			}
			else{
				turnScreenOn();
			}


		}
		else if(currentview == mainRelative && isScreenOn) 
		{
			// Reached only while the light is on: a tap on the background turns it off but never
			// on.
			turnScreenOff();
		}

	}

	/**
	 * Restores the brightness captured at creation, then leaves fullscreen. The int fallback
	 * scales 0–1 to 0–255, so 0.5 becomes 127.
	 */
	private void backToNormal() {
		Window window = getWindow();
		try
		{
			setScreenBrightness(oldScreenBrightness);
		}
		catch(Exception ex)
		{
			setScreenBrightness((int)(oldScreenBrightness*255));
		}
		// setScreenBrightness has just added FLAG_FULLSCREEN, so this step must come after it to
		// swap that flag for FLAG_FORCE_NOT_FULLSCREEN. In the reverse order the window would be
		// left fullscreen.
		WindowManager.LayoutParams layoutParams = window.getAttributes();
		layoutParams.flags = layoutParams.flags & ~WindowManager.LayoutParams.FLAG_FULLSCREEN
				| WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN;
		window.setAttributes(layoutParams);
	}

	/**
	 * Hides the menu button and banner so only white shows, then raises brightness to the top,
	 * falling back to the int form with 255 if the float call throws.
	 */
	private void turnScreenOn() {
		isScreenOn = true;
		backgroundRelative.setBackgroundColor(Color.WHITE);
		menuImg.setVisibility(View.GONE);
		addbannerRelative.setVisibility(View.GONE);
		onoffImg_screenlight.setImageResource(R.drawable.lit_buttons);
		try
		{
			setScreenBrightness(1.0f);
		}
		catch(Exception ex)
		{
			setScreenBrightness(255);
		}
	}

	/**
	 * Puts back the background drawable, menu button, banner and off image, and returns brightness
	 * and fullscreen state through backToNormal.
	 */
	private void turnScreenOff() {
		isScreenOn = false;
		backgroundRelative.setBackgroundResource(R.drawable.background);
		menuImg.setVisibility(View.VISIBLE);
		backToNormal();
		addbannerRelative.setVisibility(View.VISIBLE);
		onoffImg_screenlight.setImageResource(R.drawable.off_button);
	}

	@Override
	public void onStart() {  
		super.onStart();  
		// Add this code to cache an interstitial  
		Chartboost.onStart(this);  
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
		// If an interstitial is on screen, close it.   
		if (Chartboost.onBackPressed()) {  
			return;  
		} else {  
			// If no ad, close the activity as normal.  
			super.onBackPressed();
		}  
	}  

	/**
	 * Nothing here resets isScreenOn or brightness, so a lit screen stays lit across pause and
	 * resume.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		Chartboost.onPause(this);

	}


}
