/*
 * Feeds Firebase messages and a new token to the push service under Robolectric. It reads the
 * posted notification back from the notification manager and replays its tap intent into the web
 * screen, to see the message data reach the page.
 */
package com.dalsavik.membership.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.dalsavik.membership.MainWebviewActivity;
import com.dalsavik.membership.data.AuthManager;
import com.dalsavik.membership.fcm.FnbFirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

/** Firebase messages as the push service receives them. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    /**
     * JUnit makes a new instance for each test, so each test gets its own freshly created service.
     */
    private final FnbFirebaseMessagingService service = Robolectric.setupService(FnbFirebaseMessagingService.class);

    private Notification posted() {
        NotificationManager manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        // Reads the notification posted with id 0 and no tag. Every post in these tests is read
        // this way, so each later post is expected to take the same id and replace the earlier
        // one.
        return shadowOf(manager).getNotification(0);
    }

    private Intent tap(Notification notification) {
        // The intent saved in the notification's PendingIntent, which is what tapping it would
        // launch.
        return shadowOf(notification.contentIntent).getSavedIntent();
    }

    @Test
    public void dataAndNotificationMessagesPostANotificationThatHandsTheDataToThePage() {
        service.onMessageReceived(new RemoteMessage.Builder("app").addData("title", "쿠폰 도착").addData("body", "확인하세요").build());
        Notification data = posted();
        assertEquals("쿠폰 도착", data.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(MainWebviewActivity.class.getName(), tap(data).getComponent().getClassName());
        ActivityController<MainWebviewActivity> screen = Robolectric.buildActivity(MainWebviewActivity.class, tap(data)).setup();
        ShadowWebView page = shadowOf(screen.get().webView);
        // The page is only given the data once loading finishes, so the finish is simulated and
        // the looper drained before the evaluated script is read.
        page.getWebViewClient().onPageFinished(screen.get().webView, MainWebviewActivity.DEFAULT_URL);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page.getLastEvaluatedJavascript().contains("serviceName:\"pushData\",value:\"{"));
        assertTrue(page.getLastEvaluatedJavascript().contains("body=확인하세요"));

        // A second push tapped while the screen is on top reaches the page already loaded.
        service.onMessageReceived(new RemoteMessage.Builder("app").addData("title", "공지").addData("body", "다시 확인").build());
        // newIntent reaches the screen that already exists, and no second page finish is
        // simulated, so the data must pass straight to the loaded page.
        screen.newIntent(tap(posted()));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page.getLastEvaluatedJavascript().contains("body=다시 확인"));

        Bundle bundle = new Bundle();
        // Built as a bundle with gcm.n keys, the message carries a notification part and not only
        // data. The test expects its body as the notification text and its tap to open the same
        // screen.
        bundle.putString("gcm.n.e", "1");
        bundle.putString("gcm.n.title", "공지");
        bundle.putString("gcm.n.body", "점검 안내");
        service.onMessageReceived(new RemoteMessage(bundle));
        Notification shown = posted();
        assertEquals("점검 안내", shown.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(MainWebviewActivity.class.getName(), tap(shown).getComponent().getClassName());
    }

    @Test
    public void aNewTokenIsStored() {
        service.onNewToken("fcm-token-1");
        // The token is expected to land in the AuthManager singleton.
        assertEquals("fcm-token-1", AuthManager.getInstance().getFcmToken());
    }
}
