package com.zaldarel.flashlight;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.preference.PreferenceManager;

import com.zaldarel.flashlight.util.WidgetUtil;

/**
 * Home-screen widget: one image that shows the stored "ison" state, whose tap starts FlashActivity
 * to flip the torch.
 */
public class BlackLargeWidgetProvider extends AppWidgetProvider {

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		boolean on = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("ison", false);
		WidgetUtil.updateBlackLargeWidgets(context.getPackageName(), context,
				on ? R.drawable.on_button : R.drawable.off_button);
	}
}
