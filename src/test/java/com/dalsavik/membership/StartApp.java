/*
 * Starts the app without asserting anything: it runs the splash from the launcher intent, builds
 * whatever screen that starts with the same intent, gives it 3 seconds to load, then prints its
 * class name and the text of every shown, non-empty TextView in depth-first order.
 */
package com.dalsavik.membership;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** `mvn test -Dtest=StartApp`: starts the app against the backend stand-in and prints the screen it opens. */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        AppHost.start();
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.dalsavik.membership");
        Intent next = SplashTest.nextScreen(Robolectric.buildActivity(Splash2Activity.class, launch).setup().get());
        // The class named in the intent is loaded by name, and asSubclass fails unless it is an
        // Activity.
        Activity screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        long end = System.currentTimeMillis() + 3000;
        // The condition only turns true after 3000 ms of wall time, so the screen gets that long
        // to load before printing.
        AppHost.waitUntil(() -> System.currentTimeMillis() > end);
        System.out.println("Screen: " + screen.getClass().getName());
        print(screen.getWindow().getDecorView());
    }

    private static void print(View view) {
        // isShown leaves out views hidden themselves or by an ancestor.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            print(((ViewGroup) view).getChildAt(i));
        }
    }
}
