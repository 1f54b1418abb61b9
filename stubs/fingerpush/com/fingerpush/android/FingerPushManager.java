/*
 * Stand-in for the FingerPush SDK (com.fingerpush.android). One manager per installed app keeps the
 * device registration, the member identity, the push-on and ad-push switches and the message inbox,
 * and answers from that state, delivering every callback on the main thread. receive() puts a
 * message into the inbox and hands it to the app as FingerPush's push server and SDK would (stand-in only).
 */
package com.fingerpush.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.os.Looper;

import com.fingerpush.android.dataset.DeviceInfo;
import com.fingerpush.android.dataset.PushList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class FingerPushManager {

    private static FingerPushManager instance;
    private final Context app;
    private final JSONArray inbox = new JSONArray();
    private String device = "", identity = "";
    private boolean pushOn = true, adPushOn = false;

    private FingerPushManager(Context app) {
        this.app = app;
    }

    public static synchronized FingerPushManager getInstance(Context context) {
        if (instance == null || instance.app != context.getApplicationContext()) {
            instance = new FingerPushManager(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Stand-in only: the push server sends a message to this device; it goes into the inbox and to
     * each receiver the app's manifest declares for com.fingerpush.android.MESSAGE. Returns its msgTag.
     */
    public static String receive(Context context, String title, String content, String labelCode, String link) {
        FingerPushManager m = getInstance(context);
        String tag;
        synchronized (m.inbox) {
            tag = String.valueOf(m.inbox.length() + 1);
            try {
                m.inbox.put(new JSONObject().put(PushList.MSGTAG, tag).put(PushList.MODE, "DEFT")
                        .put(PushList.DATE, new SimpleDateFormat("yyyyMMddHHmmss", Locale.KOREA).format(new Date()))
                        .put(PushList.TITLE, title).put(PushList.CONTENT, content).put(PushList.OPENED, "N")
                        .put(PushList.IMGCHECK, "0").put(PushList.IMGURL, "").put(PushList.LABELCODE, labelCode)
                        .put(PushList.LINK, link));
            } catch (JSONException ignored) {
            }
        }
        Intent message = new Intent("com.fingerpush.android.MESSAGE").setPackage(m.app.getPackageName())
                .putExtra(PushList.MSGTAG, tag).putExtra(PushList.TITLE, title).putExtra(PushList.CONTENT, content)
                .putExtra(PushList.LABELCODE, labelCode).putExtra(PushList.LINK, link);
        for (ResolveInfo receiver : m.app.getPackageManager().queryBroadcastReceivers(message, 0)) {
            try {
                ((BroadcastReceiver) Class.forName(receiver.activityInfo.name).getDeclaredConstructor().newInstance()).onReceive(m.app, message);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        return tag;
    }

    public void setDevice(NetworkUtility.ObjectListener listener) {
        if (device.isEmpty()) {
            // No registration request is sent in this stub, which only makes up a local device id
            // from System.nanoTime(). The SDK registers the device with the FingerPush server.
            device = "device-" + Long.toHexString(System.nanoTime());
        }
        done(listener, null);
    }

    public void setUniqueIdentity(String uniqueId, boolean notifyOldDevice, String message, NetworkUtility.ObjectListener listener) {
        identity = uniqueId;
        done(listener, null);
    }

    public void setPushAlive(boolean on, NetworkUtility.ObjectListener listener) {
        pushOn = on;
        done(listener, null);
    }

    public void setAdvertisePushEnable(boolean on, NetworkUtility.ObjectListener listener) {
        adPushOn = on;
        done(listener, null);
    }

    public void getDeviceInfo(NetworkUtility.ObjectListener listener) {
        JSONObject data = new JSONObject();
        try {
            data.put(DeviceInfo.APPKEY, app.getPackageName()).put("device", device).put("identity", identity)
                    .put("activity", pushOn ? "A" : "D").put("ad_activity", adPushOn ? "A" : "D");
        } catch (JSONException ignored) {
        }
        done(listener, data);
    }

    public void getPushList(NetworkUtility.ObjectListener listener) {
        JSONObject data = new JSONObject();
        try {
            synchronized (inbox) {
                data.put(PushList.PUSHLIST, new JSONArray(inbox.toString()));
            }
        } catch (JSONException ignored) {
        }
        done(listener, data);
    }

    public void checkPush(String msgTag, String mode, String labelCode, NetworkUtility.ObjectListener listener) {
        JSONObject message = message(msgTag);
        if (message.length() == 0) {
            new Handler(Looper.getMainLooper()).post(() -> listener.onError("404", "no such message"));
            return;
        }
        try {
            message.put(PushList.OPENED, "Y");
        } catch (JSONException ignored) {
        }
        done(listener, null);
    }

    private JSONObject message(String msgTag) {
        synchronized (inbox) {
            for (int i = 0; i < inbox.length(); i++) {
                if (inbox.optJSONObject(i).optString(PushList.MSGTAG).equals(msgTag)) {
                    return inbox.optJSONObject(i);
                }
            }
        }
        return new JSONObject();
    }

    private static void done(NetworkUtility.ObjectListener listener, JSONObject data) {
        // Every call here reports code 200 and success after posting to the main looper. Apart
        // from checkPush's 404 for an unknown tag, this stub never reaches onError. The SDK, which
        // talks to the FingerPush server, can report network and server failures there.
        new Handler(Looper.getMainLooper()).post(() -> listener.onComplete("200", "success", data == null ? new JSONObject() : data));
    }
}
