/*
 * Runs Splash2Activity against the AppHost backend and checks which screen it starts next and what
 * it sends on the way. nextScreen moves the main looper's clock forward 100 ms at a time inside
 * AppHost.waitUntil until the splash starts an activity, so both its timed steps and its network
 * replies get to run; StartApp reuses it. Auto-login preferences are set before the activity is
 * built.
 */
package com.dalsavik.membership;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.dalsavik.membership.utils.AES256Cipher;
import com.dalsavik.membership.utils.Preferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = AppHost.start();
    }

    /** Runs the splash (its 1 s image time included) until it starts the next screen. */
    static Intent nextScreen(Splash2Activity splash) {
        ShadowActivity shadow = shadowOf(splash);
        Intent[] next = new Intent[1];
        AppHost.waitUntil(() -> {
            // idleFor advances the clock so delayed posts such as the 1 s image timer run; idle()
            // alone would only run tasks already due.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // getNextStartedActivity consumes the intent, so it is caught here in the array and
            // handed back once.
            return (next[0] = shadow.getNextStartedActivity()) != null;
        });
        return next[0];
    }

    @Test
    public void splashImageThenAutoLoginThenMainOnce() throws Exception {
        Preferences.putAutoLogin(app, "Y");
        Preferences.putLoginId(app, "hong");
        // The password is stored encrypted with AES256Cipher, in the same form the app keeps it.
        Preferences.putCustPwd(app, AES256Cipher.AES_Encode("pass1234!"));

        Splash2Activity splash = Robolectric.buildActivity(Splash2Activity.class).setup().get();
        Intent next = nextScreen(splash);

        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra(MainActivity.IS_AUTO_LOGIN_SUCCESS_KEY, false));
        // With an id and a password stored, the splash sends packet "300" and then "1000" with the
        // login id, and marks success in the extra.
        assertNotNull(server.lastPacket("300"));
        assertEquals("hong", server.lastPacket("1000").get("LOGIN_ID"));
        assertTrue(Preferences.getLoginYn(app));
        assertEquals("홍길동", Preferences.getCustNm(app));
        assertTrue(splash.isFinishing());
        // the splash image's own timer does not start MainActivity a second time
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void autoLoginWithoutStoredPasswordStillOpensMain() {
        Preferences.putAutoLogin(app, "Y");
        Preferences.putLoginId(app, "hong");

        Splash2Activity splash = Robolectric.buildActivity(Splash2Activity.class).setup().get();
        Intent next = nextScreen(splash);

        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // With default true, this passes only if the extra is present and false; no password means
        // no "1000" packet at all.
        assertFalse(next.getBooleanExtra(MainActivity.IS_AUTO_LOGIN_SUCCESS_KEY, true));
        assertNull(server.lastPacket("1000"));
    }

    @Test
    public void networkReturnRetriesSplash() {
        String live = System.getProperty(BackendServer.BASE_URL_PROPERTY);
        // Port 1 on loopback makes every request fail; `live` keeps the working URL so it can be
        // restored.
        System.setProperty(BackendServer.BASE_URL_PROPERTY, "http://127.0.0.1:1");
        Splash2Activity splash = Robolectric.buildActivity(Splash2Activity.class).setup().get();
        // The failure shows a toast and starts no screen.
        AppHost.waitUntil(() -> ShadowToast.getLatestToast() != null);
        assertNull(shadowOf(splash).getNextStartedActivity());

        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        NetworkInfo connected = cm.getActiveNetworkInfo();
        // A disconnect broadcast, then the working URL and a connect broadcast, make the splash
        // try again, which must now reach MainActivity and send "300".
        shadowOf(cm).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        System.setProperty(BackendServer.BASE_URL_PROPERTY, live);
        shadowOf(cm).setActiveNetworkInfo(connected);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));

        assertEquals(MainActivity.class.getName(), nextScreen(splash).getComponent().getClassName());
        assertNotNull(server.lastPacket("300"));
    }
}
