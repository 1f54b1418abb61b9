/*
 * Sets up the process at startup: it stores the application context in a static field for other
 * classes, registers a CompatBase handler on the shared Logger, and then runs AppInitializer.
 */
package com.dalsavik.membership;

import android.app.Application;
import android.content.Context;

import util.AppInitializer;

import app.webview.handlers.CompatBase;

import app.logging.Logger;

public class FnbApplication extends Application {

    /**
     * Null until onCreate runs; BarcodeDetailActivity reads preferences through it.
     */
    public static Context appContext;

    public static boolean enabled = true;

    private boolean noticeYn = false;

    public boolean getNoticeYn() {
        return noticeYn;
    }

    public void setNoticeYn(boolean noticeYn) {
        this.noticeYn = noticeYn;
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();

        Logger.instance.handlers.add(new CompatBase());
        AppInitializer.init(this);
    }

}
