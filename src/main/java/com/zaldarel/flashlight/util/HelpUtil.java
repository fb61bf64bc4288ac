package com.zaldarel.flashlight.util;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.widget.RelativeLayout;

import com.facebook.ads.AdView;
import com.zaldarel.flashlight.R;

import java.util.Arrays;
import java.util.List;

/**
 * Helpers shared by the screens: the banner ad, the device maker and its torch file, and the
 * police light and siren lists.
 */
public class HelpUtil {

	// puts a banner ad into the given layout
	public static void showFBBannerAd(Activity activity, RelativeLayout adLayout) {
		AdView adView = new AdView(activity);
		adLayout.addView(adView);
		adView.loadAd();
	}

	public static String getManufacturer() {
		return Build.MANUFACTURER;
	}

	/**
	 * The sysfs file that switches the torch on this maker's devices; samsung, lg and motorola
	 * are the makers that write to it.
	 */
	public static String getOnPath() {
		String manufacturer = getManufacturer();
		if (manufacturer.equalsIgnoreCase("samsung")) {
			return "/sys/class/camera/flash/rear_flash";
		} else if (manufacturer.equalsIgnoreCase("motorola")) {
			return "/sys/class/leds/torch-flash/flash_light";
		}
		return "/sys/class/leds/torch/brightness";
	}

	// the torch is switched off through the same file
	public static String getOffPath() {
		return getOnPath();
	}

	// siren names, in the order of getAnimalSounds
	public static List<String> geSoundsNames(Context context) {
		return Arrays.asList(context.getResources().getStringArray(R.array.siren_names));
	}

	// light pattern names, in the order of PoliceLightActivity's patterns
	public static List<String> getPoliceLights(Context context) {
		return Arrays.asList(context.getResources().getStringArray(R.array.police_light_names));
	}

	// the sirens, in the order of geSoundsNames
	public static List<Sound> getAnimalSounds(Context context) {
		return Arrays.asList(new Sound(R.raw.siren_wail), new Sound(R.raw.siren_yelp));
	}
}
