package com.zaldarel.flashlight;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.chartboost.sdk.Chartboost;
import com.zaldarel.flashlight.util.HelpUtil;

import java.util.Locale;

/**
 * Entry menu where each tile opens one light mode. The camera permission named in the flash toast
 * is checked on every create.
 */
public class MenuActivity extends Activity implements View.OnClickListener {
	/* Intitializing the UI elements */
	private RelativeLayout flashLightImg, screenLightImg, lightBulbImg,
			strobeLightImg, policeLightImg, colorLightImg;
	private ImageView moreAppsImg;
	
	// to open the privacy policy
	private TextView privacyPolicy;
	
	// RelativeLayout for showing the banner ads
	private RelativeLayout addbannerRelative = null;

	/*
	* This method corresponds to one of the lifecycle of the activity 
	* and it is called when the activity starts
	*/
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.menu);
		
		initializeElements();
		
		Log.i("language", Locale.getDefault().getLanguage());
		
		checkForPermission();
	}
	
	/* This function initializes the UI elements */
	private void initializeElements(){
		privacyPolicy = (TextView) findViewById(R.id.privacyPolicy);
		privacyPolicy.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				startActivity(new Intent(Intent.ACTION_VIEW, Uri
						.parse("http://policy.example/privacy-policy.html")));
			}
		});
		
		// doing the banner ads integration
		addbannerRelative  =(RelativeLayout)findViewById(R.id.addbanner);
		showAdmobAdvertisement();
				
		// associating the id tags with their respective views
		flashLightImg = (RelativeLayout) findViewById(R.id.flashlight);
		
		
		screenLightImg = (RelativeLayout) findViewById(R.id.screenlight);
		
		moreAppsImg = (ImageView) findViewById(R.id.moreAppsImg);
		
		lightBulbImg = (RelativeLayout) findViewById(R.id.lightBulb);
		
		strobeLightImg = (RelativeLayout) findViewById(R.id.strobelight);
		
		policeLightImg = (RelativeLayout) findViewById(R.id.policelight);
		
		colorLightImg = (RelativeLayout) findViewById(R.id.colorlight);
		
		// set onclick listener on the buttons.
		flashLightImg.setOnClickListener(this);
		screenLightImg.setOnClickListener(this);
		lightBulbImg.setOnClickListener(this);
		strobeLightImg.setOnClickListener(this);
		policeLightImg.setOnClickListener(this);
		colorLightImg.setOnClickListener(this);
		moreAppsImg.setOnClickListener(this);
	}
	
	//this method shows the banner advertisements
	private void showAdmobAdvertisement() {

		HelpUtil.showFBBannerAd(this,addbannerRelative);
	}

	// this method executes the desired event, when the views are clicked
	@Override
	public void onClick(View view) {

		// Views are matched by reference, so only the fields registered above react to a click.
		if (view == flashLightImg) {
			Intent intent = new Intent(this, FlashlightActivity.class);
			startActivity(intent);
		} else if (view == screenLightImg) {
			Intent intent = new Intent(this, ScreenLightActivity.class);
			startActivity(intent);
		
		} else if (view == lightBulbImg) {
			Intent intent = new Intent(this, LightbulbAtivity.class);
			startActivity(intent);
		
		} else if (view == strobeLightImg) {
			Intent intent = new Intent(this, StrobeLightActivity.class);
			startActivity(intent);
		
		} else if (view == colorLightImg) {
			Intent intent = new Intent(this, ColorActivity.class);
			startActivity(intent);
		
		} else if (view == policeLightImg) {
			Intent intent = new Intent(this, PoliceLightActivity.class);
			startActivity(intent);
		
		} else if (view == moreAppsImg) {
			tryOtherApps();
		} 
			
	}

	// Method for showing the publisher's other apps in the store
	private void tryOtherApps() {

		// Any failure to open the store search, such as no app handling the market scheme, is
		// ignored and the menu stays open.
		try{
		startActivity(new Intent(Intent.ACTION_VIEW, Uri
				.parse("market://search?q=pub:\"Sample Studio\"")));
		
		} catch (Exception e) {
		}

	}
	/**
	 * Becomes true only when a grant is seen, either at startup or in the permission callback. A
	 * denial leaves it false.
	 */
	boolean isCameraPermissionAllowed = false;
	/*
	* This method checks whether the required permission for the application
	* is granted or not and requests for it on the basis o requirement.
	*/
	private void checkForPermission() {
		int permissionCheck = ContextCompat.checkSelfPermission(this,Manifest.permission.CAMERA);
		// Request code 1 must match the case handled in onRequestPermissionsResult.
		if (permissionCheck != PackageManager.PERMISSION_GRANTED) { // ask permission
			Toast.makeText(this,"You need to allow CAMERA access for the flash to work.", Toast.LENGTH_LONG).show();
			ActivityCompat.requestPermissions(this,
					new String[]{Manifest.permission.CAMERA}, 1);
		} else {
			isCameraPermissionAllowed = true;
		}
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode,String[] permissions, int[] grantResults) {
		switch (requestCode) {
		// Only the first result is read, because a single permission is requested. Other request
		// codes are ignored.
		case 1: {
			// If request is cancelled, the result arrays are empty.
			if (grantResults.length > 0
					&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				isCameraPermissionAllowed = true;
			}
		}
		}
	}

	/**
	 * Each lifecycle hook forwards the event to the ad SDK after the framework call.
	 */
	@Override
	public void onStart() {
	    super.onStart();
	    
	    // Notify Chartboost for optimization and reporting
	    Chartboost.onStart(this);
	    
	    // Cache an interstitial
	    Chartboost.cacheInterstitial("Default");
	}
	
	@Override
	public void onResume() {
	    super.onResume();
	    
		// Notify Chartboost for optimization and reporting 
	    Chartboost.onResume(this);
	}
	
	@Override
	public void onStop() {
	    super.onStop();
	    
		// Notify Chartboost for optimization and reporting
	    Chartboost.onStop(this);
	}
	@Override
	public void onDestroy() {
	    super.onDestroy();
	    
	    // Notify Chartboost for optimization and reporting 
	    Chartboost.onDestroy(this);
	}
	/**
	 * Back first dismisses an interstitial that is showing. Only when none is showing does the
	 * menu finish.
	 */
	@Override
	public void onBackPressed() {
	    // If an interstitial is on screen, close it.
	    if (Chartboost.onBackPressed())
	        return;
	    else
	    {
	    	finish();
	    }
	} 
	
	@Override
	protected void onPause() {
		super.onPause();
		Chartboost.onPause(this);
	}

}
