package com.chartboost.sdk;

import android.app.Activity;

/**
 * Stand-in for the Chartboost interstitial ad service, which is not rebuilt here: it takes the
 * lifecycle calls the activities make and never shows an interstitial.
 */
public final class Chartboost {
	private Chartboost() {
	}

	public static void onStart(Activity activity) {
	}

	public static void cacheInterstitial(String location) {
	}

	public static void onResume(Activity activity) {
	}

	public static void onPause(Activity activity) {
	}

	public static void onStop(Activity activity) {
	}

	public static void onDestroy(Activity activity) {
	}

	/** No interstitial is ever on screen, so back is never consumed here. */
	public static boolean onBackPressed() {
		return false;
	}
}
