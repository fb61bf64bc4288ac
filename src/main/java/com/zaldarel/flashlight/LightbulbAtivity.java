/*
 * Shows a full-screen coloured light panel whose colour and brightness change as the user drags on
 * the root layout. Setup restores the last colour index from the default SharedPreferences, resets
 * brightness to full and attaches the listeners. onTouch records where a touch starts, steps
 * through a ten-entry colour array on horizontal drags, and scales window brightness and the light
 * image's alpha on vertical drags. It stores the colour index under LASTCOLOR_POS and the
 * brightness under LAST_VAL. Lifecycle callbacks are forwarded to Chartboost, and the menu button
 * finishes the activity.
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
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.chartboost.sdk.Chartboost;
import com.zaldarel.flashlight.util.HelpUtil;

public class LightbulbAtivity extends Activity implements View.OnClickListener,View.OnTouchListener {
	
	/* Declaring the UI elements */
	private Button menuImg;
	private ImageView lightImg,lightBulbImg;
	private RelativeLayout lightBulbRelative,rootLayout;
	private int colors[];
	
	// RelativeLayout for displaying the banner ads
	private  RelativeLayout addbannerRelative = null;
	
	// SharedPreferences instance
	private  SharedPreferences prefs = null;

	/* This method corresponds to activity life cycle
	 * and is the first method to be called */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lightbulb);
		initializeElements();
	} 
	
	/*This method initializes the UI elements */
	private void initializeElements(){
		
		// keeping the screen on all the time
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		// setting the strip colors
		colors	= new int[]{0xFF1F44FF,0xFF1FFFFC,0xFF1FFFAD,0xFF31FF31,0xFFFDFF36,0xFFFFAD1F,0xFFFF1F1F,0xFFFF1F98,0xFFFF1FF7,0xFFAD1FFF};
		
		// creating an instance of the SharedPreferences class
		prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		
		// Index saved by onTouch, defaulting to 0 on first launch; it must stay within 0..9 to
		// index colors.
		int last_pos = prefs.getInt("LASTCOLOR_POS", 0);
		// associating the id tags with their respective views
		rootLayout = (RelativeLayout)findViewById(R.id.linearLayout);
		// onTouch returns false, so the root layout's own touch handling still runs and its click
		// listener can still fire.
		rootLayout.setOnClickListener(this);
		rootLayout.setFocusable(false);
		rootLayout.setOnTouchListener(this);
		
		
		menuImg = (Button)findViewById(R.id.menuImg);
		menuImg.setOnClickListener(this);
		
		lightImg = (ImageView)findViewById(R.id.lightImg);
		lightImg.setFocusable(false);
		lightImg.setFocusableInTouchMode(false);
		
		lightBulbImg = (ImageView)findViewById(R.id.bulbImg);
		lightBulbImg.setFocusable(false);
		lightBulbImg.setFocusableInTouchMode(false);
		
		lightBulbRelative = (RelativeLayout)findViewById(R.id.lightbulbRelative);
		
		// for displaying the ads 
		addbannerRelative  =(RelativeLayout)findViewById(R.id.addbanner);
		// showing the banner ads
		showAdmobAdvertisement();
		// Each creation resets brightness to full and LAST_VAL to 1.0, so the downward-drag branch
		// starts comparing from full brightness.
		setBrightness(1.0f);
		lightBulbRelative.setBackgroundColor(colors[last_pos]);
		prefs.edit().putFloat("LAST_VAL",1.0f).commit();
		try{setScreenBrightness(1.0f);}  catch(Exception ex) {setScreenBrightness(255); } // Set default brightness
		
	}
	
	// this method sets the screen brightness to desired value
	 private void setBrightness(float val){
		 // Reads the window's layout params, changes screenBrightness (0 to 1, with 1.0f meaning
		 // full) and reapplies them; this affects this window only.
		 Window mywindow = getWindow();
         WindowManager.LayoutParams lp = mywindow.getAttributes();
         lp.screenBrightness = val;
         mywindow.setAttributes(lp);
	 }
	 
	// this method shows the banner ads 
	private void showAdmobAdvertisement(){
		
	    HelpUtil.showFBBannerAd(this,addbannerRelative);
	}

	/* this method performs action on the view clicked */
	@Override
	public void onClick(View view) {
		
		if(view == menuImg){
			finish();
		}
		
	}
	/**
	 * Horizontal travel of 90 px gives one colour step; vertical travel of 100 px changes the
	 * brightness.
	 */
	static final String logTag = "ActivitySwipeDetector";
	/**
	 * One colour step per gesture once horizontal travel exceeds 90 px; vertical drags must exceed
	 * 100 px before brightness changes.
	 */
	private static final int SWIPE_MIN_DISTANCE_COLOR = 90;
	 static final int MIN_DISTANCE = 100;
	  private static final int SWIPE_MIN_DISTANCE = 100;
	  /**
	   * dx and dy hold the touch-down point, and dy is moved when brightness hits a limit; done
	   * allows only one colour step per gesture.
	   */
	  float dy=0,dx=0,lastdx=0,lastdy=0;
	  boolean done = false;
	// horizontal swipes change the color, vertical swipes change the brightness
	@Override
	public boolean onTouch(View v, MotionEvent event) {
	     // A zero coordinate is not stored, so the previous start value is kept for that axis.
	     if(event.getAction() == MotionEvent.ACTION_DOWN){
	    	 
	    	 if(event.getX()!=0){
	    	 dx = event.getX();
	    	 
	    	 }
	    	 if(event.getY()!=0){
	    	 dy = event.getY();
	    	 }
	    	 done = true;
	    	 Log.i("dx", event.getX()+"");
	    	 Log.i("dy", event.getY()+"");
	     }
	
	     else if(event.getAction() == MotionEvent.ACTION_MOVE){
	    	 Log.i("message111",event.getY()+"");
	    	 // Dragging right more than 90 px moves back one colour, wrapping 0 to 9; clearing
	    	 // done blocks further steps until the next ACTION_DOWN.
	    	 if(event.getX()-dx > SWIPE_MIN_DISTANCE_COLOR&&done){
	    		 int last_pos = prefs.getInt("LASTCOLOR_POS", 0);
	    		 last_pos--;
	    		 if(last_pos==-1){
	    			 last_pos = 9; 
	    		 }
	    		prefs.edit().putInt("LASTCOLOR_POS", last_pos).commit();
	    		lightBulbRelative.setBackgroundColor(colors[last_pos]);
		         Log.i("message", "swiping right");
		         done = false;
	    	 }
	    	 else if(dx-event.getX() > SWIPE_MIN_DISTANCE_COLOR&&done){
	    		 Log.i("message", "swiping left");
	    		 int last_pos = prefs.getInt("LASTCOLOR_POS", 0);
	    		 last_pos++;
	    		 if(last_pos==10){
	    			 last_pos = 0; 
	    		 }
	    		prefs.edit().putInt("LASTCOLOR_POS", last_pos).commit();
	    		lightBulbRelative.setBackgroundColor(colors[last_pos]);
		         done = false;
	    	 }
	    
	    	 // This check is separate from the horizontal ones, so a diagonal drag can change both
	    	 // colour and brightness.
	    	 if (event.getY()-dy > SWIPE_MIN_DISTANCE) {
	    		 Log.i("message", "swipe down"+(1.0f - ((event.getY()-dy)/255)));
	    		 // Level is 1 - distance/255: a 153 px drag gives 0.4 and alpha 102. It is applied
	    		 // only when below LAST_VAL, so brightness only falls while dragging down, and the
	    		 // screen level never goes under 0.1f.
	    		 if(1.0f - ((event.getY()-dy)/255)>=0){
	    			 if(prefs.getFloat("LAST_VAL", 1.0f)>1.0f - ((event.getY()-dy)/255)){
	    				 try{ lightImg.setAlpha((int)((1.0f - ((event.getY()-dy)/255))*255));
	    				 if(1.0f - ((event.getY()-dy)/255)>0.1f ){
	    				 setScreenBrightness(1.0f - ((event.getY()-dy)/255));  
	    				 } else{
	    					 setScreenBrightness(0.1f);     
	    				 }}  catch(Exception ex) {lightImg.setAlpha((int)((1.0f - ((event.getY()-dy)/255))*255));
	    				 if(1.0f - ((event.getY()-dy)/255)>0.1f){
	    				 setScreenBrightness(event.getY()-dy);  
	    				 } else{
	    					 setScreenBrightness(0.1f);
	    				 } }
	    				prefs.edit().putFloat("LAST_VAL", 1.0f - ((event.getY()-dy)/255)).commit();
	    			 }
	    		 }else if(1.0f - ((event.getY()-dy)/255)<=0){
	    				try{ lightImg.setAlpha(0);setScreenBrightness(0.1f);} catch(Exception ex) {lightImg.setAlpha(0); setScreenBrightness(1);}
	    				dy = event.getY();
	    				prefs.edit().putFloat("LAST_VAL", 0.0f).commit();
	    			 }
	    	 }
	          else if (dy - event.getY() > SWIPE_MIN_DISTANCE) {
	        	  Log.i("message", "swipe up"+(dy - event.getY())/255);
	        	  float last_val = prefs.getFloat("LAST_VAL", 1.0f);
	        	  Log.i("current value", "swipe up"+(dy - event.getY())/255);
	        	  Log.i("last value", last_val+"");
	        	  if((dy - event.getY())/255<=0){
	        		  try{ lightImg.setAlpha(255);setScreenBrightness(1.0f);} catch(Exception ex) {lightImg.setAlpha(255); setScreenBrightness(255);}
	        		  dy = event.getY();
      				 prefs.edit().putFloat("LAST_VAL", 1.0f).commit();
	        	  }else if((dy - event.getY())/255>=1){
	        		  try{ lightImg.setAlpha(255);setScreenBrightness(1.0f);} catch(Exception ex) {lightImg.setAlpha(255); setScreenBrightness(255);}
	        		  dy = event.getY();
      				 prefs.edit().putFloat("LAST_VAL", 1.0f).commit();
	        	  }
	        	  else if((dy - event.getY())/255>last_val){
	        		  try{ lightImg.setAlpha((int)(((dy - event.getY())/255)*255));setScreenBrightness((dy - event.getY())/255);} catch(Exception ex) {lightImg.setAlpha((int)(((dy - event.getY())/255)*255)); setScreenBrightness((dy - event.getY()));}
	        		  if((dy - event.getY())/255>=1){
	        		  dy = event.getY();
	        		  }
      				 prefs.edit().putFloat("LAST_VAL", (dy - event.getY())/255).commit();
	        	  }
	        }
	     }
	     else if(event.getAction() == MotionEvent.ACTION_UP){
	    	
	     }
		// Returning false leaves the event unconsumed, so other handling of this touch stream
		// continues.
		return false;
	}
	
	/**
	 * Float overload used for the fractional levels computed in onTouch.
	 */
	private void setScreenBrightness(float screenBrightnessValue) {
		 Window mywindow = getWindow();
         WindowManager.LayoutParams lp = mywindow.getAttributes();
         lp.screenBrightness = screenBrightnessValue;
         mywindow.setAttributes(lp);
	}
	
	/**
	 * Int overload, reached only from the catch paths in onTouch and setup.
	 */
	private void setScreenBrightness(int screenBrightnessValue) {
		 Window mywindow = getWindow();
         WindowManager.LayoutParams lp = mywindow.getAttributes();
         lp.screenBrightness = screenBrightnessValue;
         mywindow.setAttributes(lp);
}
		
	/**
	 * Besides notifying Chartboost, caches the "Default" interstitial each time the activity
	 * becomes visible.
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
	 * If Chartboost handles the back press, the activity stays open; otherwise it closes normally.
	 */
	@Override
	public void onBackPressed() {
	    // If an interstitial is on screen, close it.
	    if (Chartboost.onBackPressed())
	        return;
	    else
	    {
	    	super.onBackPressed();
	    }
	} 
	
	@Override
	protected void onPause() {
		super.onPause();
		
		Chartboost.onPause(this);
	}

}
