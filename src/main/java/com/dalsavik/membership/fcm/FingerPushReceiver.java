package com.dalsavik.membership.fcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dalsavik.membership.MainActivity;
import com.dalsavik.membership.utils.Preferences;
import com.fingerpush.android.dataset.PushList;

import app.logging.Logger;

/** A FingerPush message as the push SDK hands it to the app: the bell's badge lights and a tap opens the main screen. */
public class FingerPushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent message) {
        Logger.info("FingerPush message : " + message.getExtras());
        Preferences.putHaveNotification(context, true);
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("fromNotification", true);
        intent.putExtra("labelCode", message.getStringExtra(PushList.LABELCODE));
        intent.putExtra("weblink", message.getStringExtra(PushList.LINK));
        FnbFirebaseMessagingService.postNotification(context, message.getStringExtra(PushList.TITLE), message.getStringExtra(PushList.CONTENT), intent);
    }
}
