/*
 * Lets the user switch the siren sound on or off and pick a light pattern and a siren from lists.
 * Each choice is stored at once in default shared preferences under "ISSOUND", "SOUND_INDEX" and
 * "LIGHT_INDEX". PoliceLightActivity reads the same keys with the same defaults (true, 0, 0) when
 * it resumes, so key names and defaults must match in both places. Each list dialog preselects the
 * stored index; on a pick it stores the position, updates the summary text and closes itself.
 */
package com.zaldarel.flashlight;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.chartboost.sdk.Chartboost;
import com.zaldarel.flashlight.util.HelpUtil;

public class SettingsActivity extends Activity implements View.OnClickListener{


	private SharedPreferences prefs = null;
	private RelativeLayout settingChangeLight;
	private RelativeLayout settingChangeSiren;
	private RelativeLayout settingSound;
	private RelativeLayout settingSeeMore;
	private CheckBox soundCheckbox;
	private boolean isSound;
	private TextView sirenVal;
	private TextView lightVal;
	private Button backBtn;
	private AlertDialog lightsDialog;
	private AlertDialog soundsDialog;
	/**
	 * Copies of the stored indexes, refreshed from preferences each time a dialog opens.
	 */
	private int lightIndex;
	private int soundIndex;
	private String[] soundNames = null;
	private String[] lightsNames = null;
	private RelativeLayout adbannerRelative;	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings);
		// Positions in these arrays are the values stored, so the order of lights must match the
		// cases in PoliceLightActivity's timer task, and the order of sound names must match the
		// sound list it plays from.
		soundNames =  HelpUtil.geSoundsNames(getApplicationContext()).toArray(new String[HelpUtil.geSoundsNames(getApplicationContext()).size()]);
		lightsNames = HelpUtil.getPoliceLights(getApplicationContext()).toArray(new String[HelpUtil.getPoliceLights(getApplicationContext()).size()]);

		initialize();
	}	
	private void initialize()
	{
		adbannerRelative = (RelativeLayout) findViewById(R.id.adBanner);

		prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		settingSeeMore = (RelativeLayout) findViewById(R.id.settingSeeMore);
		settingSound = (RelativeLayout) findViewById(R.id.settingSound);
		settingChangeLight = (RelativeLayout) findViewById(R.id.settingChangePoliceLight);
		settingChangeSiren = (RelativeLayout) findViewById(R.id.settingPoliceSiren);


		soundCheckbox = (CheckBox) findViewById(R.id.soundCheckBox);

		settingSeeMore.setOnClickListener(this);
		settingSound.setOnClickListener(this);
		settingChangeLight.setOnClickListener(this);
		settingChangeSiren.setOnClickListener(this);
		soundCheckbox.setOnClickListener(this);

		backBtn = (Button) findViewById(R.id.backImg);
		sirenVal = (TextView) findViewById(R.id.settingPoliceSirenVal);
		lightVal = (TextView) findViewById(R.id.settingPoliceLightVal);

		backBtn.setOnClickListener(this);
		// The summary texts and checkbox start from the stored values; a stored index at or beyond
		// a list's length would throw here.
		isSound = prefs.getBoolean("ISSOUND", true);
		soundIndex = prefs.getInt("SOUND_INDEX", 0);
		lightIndex = prefs.getInt("LIGHT_INDEX", 0);
		sirenVal.setText(soundNames[soundIndex]);
		lightVal.setText(lightsNames[lightIndex]);
		if(isSound)
		{
			soundCheckbox.setChecked(true);
		}
		else
		{
			soundCheckbox.setChecked(false);
		}
		showAdmobAdvertisement();
	}

	private void showAdmobAdvertisement()
	{	

		HelpUtil.showFBBannerAd(this,adbannerRelative);

	}
	/**
	 * Converts a width in dp to pixels for the current density and returns whether the screen is
	 * at least that wide; for example, 300 dp at density 1.5 is 450 px.
	 */
	protected boolean canFit(int width) {
		int adWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, width, getResources()
				.getDisplayMetrics());
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		return metrics.widthPixels >= adWidth;
	}
	@Override
	public void onClick(View currenView) {
		if(currenView == settingSound)
		{
			// A tap on the row flips the checkbox in code and stores the new state, so the row and
			// the box stay in step.
			if(soundCheckbox.isChecked())
			{
				soundCheckbox.setChecked(false);
				prefs.edit().putBoolean("ISSOUND", false).commit();
			}
			else{
				soundCheckbox.setChecked(true);
				prefs.edit().putBoolean("ISSOUND", true).commit();
			}
		}
		else if(currenView == settingChangeLight)
		{
			openChangeLightsDialog();
		}
		else if(currenView == settingChangeSiren)
		{
			openChaneSoundDialog();
		}
		else if(currenView == settingSeeMore)
		{
			tryOtherApps();
		}
		else if(currenView == soundCheckbox)
		{
			// A direct tap on the checkbox has already toggled it before this listener runs, so
			// its current state is stored as it is.
			prefs.edit().putBoolean("ISSOUND", soundCheckbox.isChecked()).commit();

		}
		else if(currenView == backBtn)
		{
			finish();
		}

	}


	private void openChangeLightsDialog()
	{
		// Re-read so the dialog preselects the stored pattern.
		lightIndex = prefs.getInt("LIGHT_INDEX", 0);
		lightsDialog = new AlertDialog.Builder(this)  
		.setTitle(getString(R.string.changeLightText))  
		.setSingleChoiceItems(lightsNames, lightIndex, new DialogInterface.OnClickListener() {  

			@Override  
			public void onClick(DialogInterface dialog, int whichButton) {  
				// whichButton is the tapped list position; commit writes it synchronously before
				// the dialog closes.
				prefs.edit().putInt("LIGHT_INDEX", whichButton).commit();
				lightVal.setText(lightsNames[whichButton]);
				// The field is assigned by create() before show(), so it is already set when a
				// pick calls dismiss.
				lightsDialog.dismiss();
				Toast.makeText(getApplicationContext(), getString(R.string.policelight)+ ": "+lightsNames[whichButton], Toast.LENGTH_LONG).show();

			}  
		}).create();  
		lightsDialog.show(); 
	}


	private void openChaneSoundDialog()
	{
		// Same flow as the light dialog, using SOUND_INDEX and the siren names.
		soundIndex =  prefs.getInt("SOUND_INDEX", 0);

		soundsDialog = new AlertDialog.Builder(this)  
		.setTitle(getString(R.string.changeSoundText))  
		.setSingleChoiceItems(soundNames,soundIndex, new DialogInterface.OnClickListener() {  

			@Override  
			public void onClick(DialogInterface dialog, int whichButton) {              
				prefs.edit().putInt("SOUND_INDEX", whichButton).commit();
				sirenVal.setText(soundNames[whichButton]);
				soundsDialog.dismiss();
				Toast.makeText(getApplicationContext(), getString(R.string.siren)+ ": "+soundNames[whichButton], Toast.LENGTH_LONG).show();

			}  
		}).create();  
		soundsDialog.show(); 
	}

	/**
	 * Opens a store search through an ACTION_VIEW market URI. If no activity handles it,
	 * startActivity throws, and the catch leaves the screen unchanged.
	 */
	private void tryOtherApps() {

		try
		{
			startActivity((new Intent(Intent.ACTION_VIEW, Uri
	                .parse("market://search?q=pub:\"Example Studio\""))));
		}
		catch(Exception ex)
		{
		}
		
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
	 * Nothing needs saving here, because each choice was committed when it was made.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		Chartboost.onPause(this);
	}

}
