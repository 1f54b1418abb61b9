package com.dalsavik.membership.ui.mypage.card;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.dalsavik.membership.AppHost;
import com.dalsavik.membership.R;
import com.dalsavik.membership.WebViewActivity;
import com.dalsavik.membership.utils.Preferences;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWebView;

import backend.BackendServer;

/** The logged-in member "C0001" and the card screen against a fresh stand-in. */
abstract class CardTestBase {

    BackendServer server;
    Context context;

    @Before
    public void logIn() throws Exception {
        server = AppHost.start();
        context = RuntimeEnvironment.getApplication();
        Preferences.putCustId(context, "C0001");
        Preferences.putCustNm(context, "홍길동");
        Preferences.putPhone(context, "010-1234-5678");
    }

    /** CardActivity as MainActivity opens it, once its card list has come. */
    CardActivity openCards() {
        CardActivity activity = Robolectric.buildActivity(CardActivity.class).setup().get();
        AppHost.waitUntil(() -> text(activity, R.id.mycard_num).startsWith("보유카드"));
        return activity;
    }

    /** Waits until the stand-in has received n requests of this packet (or page path). */
    void waitFor(String packetId, int n) {
        AppHost.waitUntil(() -> count(packetId) >= n);
    }

    int count(String packetId) {
        synchronized (server.received) {
            return (int) server.received.stream().filter(r -> packetId.equals(r.get("PACKET_ID")) || packetId.equals(r.get("_path"))).count();
        }
    }

    /** The newest alert once it holds text, after the looper has run. */
    AlertDialog alert(String containing) {
        AppHost.waitUntil(() -> {
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            return d != null && d.isShowing() && String.valueOf(shadowOf(d).getMessage()).contains(containing);
        });
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Clicks a button of the newest alert showing this text. */
    void answer(String containing, int which) {
        alert(containing).getButton(which).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @SuppressWarnings("unchecked")
    <T extends DialogFragment> T dialog(FragmentActivity activity, String tag) {
        AppHost.waitUntil(() -> activity.getSupportFragmentManager().findFragmentByTag(tag) != null);
        return (T) activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    JsonObject card(String cardId) {
        for (JsonElement e : server.db.getAsJsonArray("cards")) {
            if (e.getAsJsonObject().get("cardId").getAsString().equals(cardId)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    String field(String cardId, String name) {
        synchronized (server.db) {
            return card(cardId).get(name).getAsString();
        }
    }

    /** A WebView that keeps what it was asked to post, for the tests to send as a browser would. */
    @Implements(WebView.class)
    public static class PostingWebView extends ShadowWebView {
        static String url;
        static byte[] body;

        @Implementation
        protected void postUrl(String postUrl, byte[] postData) {
            url = postUrl;
            body = postData;
        }
    }

    /**
     * Opens the WebViewActivity the host started for a result, lets the stand-in's page answer
     * what it posted (or loaded), follows the page's link (the given one, or its redirect), and hands
     * the screen's result back to the host. Returns the page.
     */
    String browse(Activity host, String link) throws Exception {
        Intent intent = shadowOf(host).peekNextStartedActivityForResult().intent;
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        WebView view = web.findViewById(R.id.webview);
        boolean post = PostingWebView.url != null;
        HttpURLConnection http = (HttpURLConnection) new URL(post ? PostingWebView.url : shadowOf(view).getLastLoadedUrl()).openConnection();
        if (post) {
            http.setDoOutput(true);
            try (OutputStream out = http.getOutputStream()) {
                out.write(PostingWebView.body);
            }
        }
        String page = new String(http.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        Matcher next = Pattern.compile(link != null ? link : "location.href='([^']*)'").matcher(page);
        next.find();
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, link != null ? next.group() : next.group(1));
        assertTrue(web.isFinishing());
        shadowOf(host).receiveResult(shadowOf(host).getNextStartedActivityForResult().intent, shadowOf(web).getResultCode(), shadowOf(web).getResultIntent());
        PostingWebView.url = null;
        return page;
    }
}
