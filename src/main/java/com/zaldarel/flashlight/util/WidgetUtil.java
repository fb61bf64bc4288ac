package com.zaldarel.flashlight.util;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.zaldarel.flashlight.BlackLargeWidgetProvider;
import com.zaldarel.flashlight.FlashActivity;
import com.zaldarel.flashlight.R;

/**
 * Redraws the home-screen widgets.
 */
public class WidgetUtil {

	/**
	 * Shows the given image on every widget of this app, each tap starting FlashActivity with
	 * "widget" set to true.
	 */
	public static void updateBlackLargeWidgets(String packageName, Context context, int imageId) {
		Intent intent = new Intent(context, FlashActivity.class);
		intent.putExtra("widget", true);
		RemoteViews views = new RemoteViews(packageName, R.layout.widget);
		views.setImageViewResource(R.id.widgetImg, imageId);
		views.setOnClickPendingIntent(R.id.widgetImg,
				PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT));
		AppWidgetManager manager = AppWidgetManager.getInstance(context);
		manager.updateAppWidget(manager.getAppWidgetIds(new ComponentName(context, BlackLargeWidgetProvider.class)), views);
	}
}
