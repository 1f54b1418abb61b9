/*
 * Home-screen widget provider that wires five tap areas of the widget_default layout to open the
 * main web screen. Each area carries a widget-order flag and an order type from 1 to 5, built by
 * orderIntent. Every callback except onUpdate only logs and then defers to the superclass.
 */
package com.dalsavik.membership.util;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.RemoteViews;

import com.dalsavik.membership.MainWebviewActivity;
import com.dalsavik.membership.R;

import app.logging.Logger;

public class DefaultAppWidgetConfigure extends AppWidgetProvider {
    /**
     * orderType is copied unchanged into PARAM_WIDGET_ORDER_TYPE next to a true PARAM_WIDGET_ORDER
     * flag.
     */
    public static Intent orderIntent(Context context, int orderType) {
        Intent intent = new Intent(context, MainWebviewActivity.class);
        intent.putExtra("PARAM_WIDGET_ORDER", true);
        intent.putExtra("PARAM_WIDGET_ORDER_TYPE", orderType);
        return intent;
    }

    @Override
    public final void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Bundle bundle) {
        Logger.debug("onAppWidgetOptionsChanged");
        super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, bundle);
    }

    @Override
    public final void onDeleted(Context context, int[] appWidgetIds) {
        Logger.debug("onDeleted");
        super.onDeleted(context, appWidgetIds);
    }

    @Override
    public final void onDisabled(Context context) {
        Logger.debug("onDisabled");
        super.onDisabled(context);
    }

    @Override
    public final void onEnabled(Context context) {
        Logger.debug("onEnabled");
        super.onEnabled(context);
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        Logger.debug("onReceive");
        // The base onReceive dispatches widget broadcasts to onUpdate and the other callbacks, so
        // dropping this call would stop them from running.
        super.onReceive(context, intent);
    }

    @Override
    public final void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        Logger.debug("onUpdate");
        // Each widget id gets a freshly built RemoteViews with the same five bindings. An empty
        // array updates nothing.
        for (int appWidgetId : appWidgetIds) {
            RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_default);
            // PendingIntent matching ignores extras, so the five intents differ only through
            // request codes 1 to 5. With one shared code, every area would reuse a single
            // PendingIntent holding the first area's order type. FLAG_IMMUTABLE is used because
            // nothing fills in the intents later.
            remoteViews.setOnClickPendingIntent(R.id.ll_1, PendingIntent.getActivity(context, 1, orderIntent(context, 1), PendingIntent.FLAG_IMMUTABLE));
            remoteViews.setOnClickPendingIntent(R.id.ll_2, PendingIntent.getActivity(context, 2, orderIntent(context, 2), PendingIntent.FLAG_IMMUTABLE));
            remoteViews.setOnClickPendingIntent(R.id.ll_3, PendingIntent.getActivity(context, 3, orderIntent(context, 3), PendingIntent.FLAG_IMMUTABLE));
            remoteViews.setOnClickPendingIntent(R.id.ll_4, PendingIntent.getActivity(context, 4, orderIntent(context, 4), PendingIntent.FLAG_IMMUTABLE));
            remoteViews.setOnClickPendingIntent(R.id.ll_5, PendingIntent.getActivity(context, 5, orderIntent(context, 5), PendingIntent.FLAG_IMMUTABLE));
            appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
        }
        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }
}
