package com.dalsavik.membership;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.android.volley.RequestQueue;
import com.dalsavik.membership.utils.Preferences;
import com.dalsavik.membership.utils.VolleySingleton;

import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

/** Runs the app against a fresh backend stand-in and lets its requests and answers come through. */
public final class AppHost {

    private static BackendServer server;

    private AppHost() {
    }

    /** A fresh backend stand-in with the seed state; the previous one stops. */
    public static BackendServer start() throws Exception {
        if (server != null) {
            server.stop();
        }
        server = BackendServer.start();
        return server;
    }

    /** The app as the seed member hong (C0001) leaves it after logging in. */
    public static void logIn(Context context) {
        Preferences.putLoginYn(context, true);
        Preferences.putCustId(context, "C0001");
        Preferences.putUnfyMmbNo(context, "U0001");
        Preferences.putLoginId(context, "hong");
        Preferences.putCustNm(context, "홍길동");
        Preferences.putPhone(context, "01012345678");
    }

    /** Runs the main looper until the condition holds, for up to ten seconds. */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Lets a reply that the backend holds go, and runs the main looper until the app's queue has delivered it. */
    public static void deliver(Context context, CountDownLatch held) {
        boolean[] done = {false};
        RequestQueue.RequestFinishedListener<Object> finished = request -> done[0] = true;
        RequestQueue queue = VolleySingleton.getInstance(context).getRequestQueue();
        queue.addRequestFinishedListener(finished);
        held.countDown();
        try {
            waitUntil(() -> done[0]);
        } finally {
            queue.removeRequestFinishedListener(finished);
        }
    }
}
