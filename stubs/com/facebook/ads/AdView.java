package com.facebook.ads;

import android.content.Context;
import android.widget.TextView;

/**
 * Stand-in for the banner ad SDK's view, which is not rebuilt here: loadAd shows a plain
 * placeholder in place of an ad.
 */
public class AdView extends TextView {
	public AdView(Context context) {
		super(context);
	}

	public void loadAd() {
		setText("Ad");
		setTextColor(0xFF000000);
		setBackgroundColor(0xFFDDDDDD);
	}
}
