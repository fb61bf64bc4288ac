/*
 * Flashes the screen background in a chosen light pattern while looping a chosen sound, both
 * picked by indexes stored in default shared preferences. onCreate loads the name lists and wires
 * the views. Each onResume reads the preferences, starts a Timer that fires every 100 ms and
 * starts the sound. Each onPause cancels the timer and releases the player, so the two must stay
 * paired. Timer ticks run on a background thread and only post the selected pattern Runnable to
 * the UI thread, where each pattern keeps its own step counter and sets at most one colour per
 * step.
 */
package com.zaldarel.flashlight;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.chartboost.sdk.Chartboost;
import com.zaldarel.flashlight.util.Colors;
import com.zaldarel.flashlight.util.HelpUtil;

import java.util.Timer;
import java.util.TimerTask;

public class PoliceLightActivity extends Activity implements View.OnClickListener{

	private Button menuImg;
	private RelativeLayout addbannerRelative = null;
	private RelativeLayout policeLightRelative = null;
	private Timer timer = null;
	private MediaPlayer _mediaPlayer;
	private int oldMediaVolume = 0;
	private AudioManager audioManager = null;
	/**
	 * Overwritten from "ISSOUND" on every startPlay, so the initial true only matters before the
	 * first resume.
	 */
	private boolean isSound =  true;
	private SharedPreferences prefs = null;
	private ImageView settingsImg;
	private String[] soundNames = null;
	private String[] lightsNames = null;
	private int soundIndex = 0;
	/**
	 * Read from the timer thread in ChangeBgTask but written only in startPlay before that
	 * resume's timer is created, so each timer sees the value stored at its own resume.
	 */
	private int lightIndex;
	private int maxVolume = 0;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.policelights);
		// Positions in these arrays are the same indexes stored for sound and pattern, so a stored
		// index must be below the list size or the toasts in startPlay throw
		// ArrayIndexOutOfBoundsException.
		soundNames =  HelpUtil.geSoundsNames(getApplicationContext()).toArray(new String[HelpUtil.geSoundsNames(getApplicationContext()).size()]);
		lightsNames = HelpUtil.getPoliceLights(getApplicationContext()).toArray(new String[HelpUtil.getPoliceLights(getApplicationContext()).size()]);
		initializeElements();

	}


	private void initializeElements()
	{

		//keep the screen on
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		menuImg = (Button) findViewById(R.id.menuImg);
		menuImg.setOnClickListener(this);

		prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

		settingsImg = (ImageView) findViewById(R.id.settingsImg);
		settingsImg.setOnClickListener(this);


		// Hardware volume keys adjust the music stream while this activity is in front.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		maxVolume  = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		oldMediaVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC); 

		policeLightRelative = (RelativeLayout) findViewById(R.id.policeLightsRelative);
		addbannerRelative = (RelativeLayout) findViewById(R.id.addbanner);

		showAdmobAdvertisement();

		// Full brightness is forced for as long as this window is shown; if the float call throws,
		// the int form is tried with 255.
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
	 * The int is assigned to the float screenBrightness field, so 255 is stored as 255.0f.
	 */
	private void setScreenBrightness(int val)
	{
		Window window = getWindow();
		WindowManager.LayoutParams layoutParams = window.getAttributes();
		layoutParams.screenBrightness = val;
		// FLAG_FULLSCREEN is added to the flags already set, such as FLAG_KEEP_SCREEN_ON.
		layoutParams.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
		window.setAttributes(layoutParams);

	}

	/**
	 * 1.0f is the top of the 0 to 1 range that WindowManager uses for a window brightness
	 * override.
	 */
	private void setScreenBrightness(float val)
	{
		Window window = getWindow();
		WindowManager.LayoutParams layoutParams = window.getAttributes();
		layoutParams.screenBrightness = val;
		layoutParams.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
		window.setAttributes(layoutParams);

	}

	/**
	 * Does nothing when the stored sound flag is off. Otherwise it looks up the sound entry at the
	 * stored index, creates a new player for it and loops it until stopSound releases it. Each
	 * call makes a new player, so calls must alternate with stopSound.
	 */
	private void playSound()
	{
		if(isSound)
		{
			soundIndex = prefs.getInt("SOUND_INDEX", 0);
			_mediaPlayer = MediaPlayer.create(getApplicationContext(), 
					HelpUtil.getAnimalSounds(getApplicationContext()).get(soundIndex).getSound());
			_mediaPlayer.setVolume(1, 1);
			_mediaPlayer.setLooping(true);
			_mediaPlayer.start();
		}

	}

	
	/**
	 * Re-reads all three preferences on each call, which is how choices made in SettingsActivity
	 * take effect when the user returns here. For example, a LIGHT_INDEX of 2 makes ChangeBgTask
	 * post emergencyLights every 100 ms.
	 */
	private void startPlay()
	{
		isSound = prefs.getBoolean("ISSOUND", true);
		soundIndex = prefs.getInt("SOUND_INDEX", 0);
		lightIndex = prefs.getInt("LIGHT_INDEX", 0);
		Toast.makeText(getApplicationContext(), getString(R.string.policelight)+ ": "+lightsNames[lightIndex], Toast.LENGTH_LONG).show();
		Toast.makeText(getApplicationContext(), getString(R.string.siren)+ ": "+soundNames[soundIndex], Toast.LENGTH_LONG).show();

		// A cancelled Timer cannot be scheduled again, so a fresh one is made on each resume; the
		// delay of 0 draws the first step at once.
		timer = new Timer();
		timer.schedule(new ChangeBgTask(), 0, 100);
		playSound();
	}


	/**
	 * Releases the player only while it is still playing; looping keeps a started player playing.
	 * Clearing the field lets playSound create the next one.
	 */
	private void stopSound()
	{
		if(_mediaPlayer != null && _mediaPlayer.isPlaying())
		{
			_mediaPlayer.reset();
			_mediaPlayer.release();
			_mediaPlayer = null;
		}

	}

	/**
	 * Cancelling stops future ticks, but a Runnable already posted to the UI thread can still run
	 * once. Nulling the field makes a second call skip the cancel.
	 */
	private void stopPlay()
	{
		if(timer != null)
		{
			timer.cancel();
			timer = null;
		}
		stopSound();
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
		startPlay();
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

	@Override
	protected void onPause() {
		super.onPause();
		Chartboost.onPause(this);
		// Pausing, for example when settings open, stops the flashing and the sound; onResume
		// restarts both with the stored choices.
		stopPlay();
	}

	private void showAdmobAdvertisement()
	{
		HelpUtil.showFBBannerAd(this,addbannerRelative);

	}


	@Override
	public void onClick(View currentview) {	

		if(currentview == menuImg)
		{
			finish();
		}
		else if(currentview == settingsImg)
		{
			Intent intent = new Intent (this, SettingsActivity.class);
			// NO_HISTORY keeps the settings screen off the back stack once the user leaves it, so
			// returning lands here and onResume applies the new settings.
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
			startActivity(intent);

		}
	}

	// advances the selected light pattern by one step on the UI thread
	private class ChangeBgTask extends TimerTask {
		/**
		 * Runs on the Timer thread, so it touches no views itself and only posts the Runnable for
		 * lightIndex. An index outside 0 to 5 matches no case, and the background stays as it is.
		 */
		public void run() {

			switch(lightIndex)
			{
			case 0:
				runOnUiThread(usaPoliceLights);
				break;
			case 1:
				runOnUiThread(dutchPoliceLights);
				break;
			case 2:
				runOnUiThread(emergencyLights);
				break;
			case 3:
				runOnUiThread(warningLights);
				break;
			case 4:
				runOnUiThread(discoLights);
				break;
			case 5:
				runOnUiThread(remixLights);
				break;
			}
		}
	}

	/**
	 * Nine-tick cycle of 900 ms: blue at 0, black at 2, white at 4, red at 5, black at 6 and at 8;
	 * the ticks in between keep the previous colour. Setting the counter to -1 lets the increment
	 * bring it back to 0.
	 */
	private Runnable usaPoliceLights = new Runnable()
	{
		// Each counter is a field of its Runnable, so it survives pause and resume, and a
		// restarted pattern continues from where it stopped.
		int counter = 0;
		@Override
		public void run() {
			if(counter == 0)
			{
				policeLightRelative.setBackgroundColor(Colors.getBlue());
			}
			else if(counter == 2)
			{
				policeLightRelative.setBackgroundColor(Colors.getBlack());
			}
			else if(counter == 4)
			{
				policeLightRelative.setBackgroundColor(Colors.getWhite());
			}
			else if(counter == 5)
			{
				policeLightRelative.setBackgroundColor(Colors.getRed());
			}
			else if(counter == 6)
			{
				policeLightRelative.setBackgroundColor(Colors.getBlack());
			}
			else if(counter == 8)
			{
				policeLightRelative.setBackgroundColor(Colors.getBlack());
				counter = -1;
			}
			counter++;
		}
	};

	/**
	 * Black at 0, then blue at 5, black at 6 and blue at 7. The reset to 0 is followed by the
	 * increment, so later passes run from 1 to 7: four held blue ticks, then blue, black, blue.
	 * The black at 0 appears only on the first pass.
	 */
	private Runnable dutchPoliceLights = new Runnable()
	{
		int counter = 0;
		@Override
		public void run() {
			if(counter == 0)
			{
				policeLightRelative.setBackgroundColor(Colors.getBlack());
			}
			else if(counter == 5)
			{
				policeLightRelative.setBackgroundColor(Colors.getBlue());
			}
			else if(counter == 6)
			{
				policeLightRelative.setBackgroundColor(Colors.getBlack());
			}
			else if(counter == 7)
			{
				policeLightRelative.setBackgroundColor(Colors.getBlue());
				counter = 0;
			}
			counter++;
		}
	};

	/**
	 * Two-tick cycle: red, then blue, each shown for 100 ms.
	 */
	private Runnable emergencyLights = new Runnable()
	{
		int counter = 0;
		@Override
		public void run() {
			if(counter == 0)
			{
				policeLightRelative.setBackgroundColor(Colors.getRed());
			}
			else if(counter == 1)
			{
				policeLightRelative.setBackgroundColor(Colors.getBlue());
				counter = -1;
			}		
			counter++;
		}
	};

	/**
	 * Three-tick cycle: orange at 0 is held through tick 1, then black at 2, giving 200 ms of
	 * orange and 100 ms of black.
	 */
	private Runnable warningLights = new Runnable()
	{
		int counter = 0;
		@Override
		public void run() {

			if(counter == 0)
			{
				policeLightRelative.setBackgroundColor(Colors.getOrange());
			}
			else if(counter == 2)
			{
				policeLightRelative.setBackgroundColor(Colors.getBlack());
				counter = -1;
			}		

			counter++;
		}
	};

	/**
	 * Alternates black and white every 100 ms.
	 */
	private Runnable discoLights = new Runnable()
	{
		int counter = 0;
		@Override
		public void run() {
			if(counter == 0)
			{
				policeLightRelative.setBackgroundColor(Colors.getBlack());
			}
			else if(counter == 1)
			{
				policeLightRelative.setBackgroundColor(Colors.getWhite());
				counter = -1;
			}	
			counter++;
		}
	};

	/**
	 * The first pass shows green, blue, pink, yellow, red and purple. The reset to 0 plus the
	 * increment restarts at 1, so later passes repeat the five colours from blue to purple, and
	 * green is not shown again.
	 */
	private Runnable remixLights = new Runnable()
	{
		int counter = 0;

		@Override
		public void run() {
			if(counter == 0)
			{
				policeLightRelative.setBackgroundColor(Colors.getGreen());
			}
			else if(counter == 1)
			{
				policeLightRelative.setBackgroundColor(Colors.getBlue());
			}
			else if(counter == 2)
			{
				policeLightRelative.setBackgroundColor(Colors.getPink());
			}			
			else if(counter == 3)
			{
				policeLightRelative.setBackgroundColor(Colors.getYellow());
			}	
			else if(counter == 4)
			{
				policeLightRelative.setBackgroundColor(Colors.getRed());
			}	

			else if(counter == 5)
			{
				policeLightRelative.setBackgroundColor(Colors.getPurple());
				counter = 0;
			}	

			counter++;
		}
	};

}
