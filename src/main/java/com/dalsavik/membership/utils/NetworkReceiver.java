/*
 * Reports connectivity changes to one static callback. A single shared receiver is registered for
 * the connectivity broadcast. On each broadcast, onReceive asks ConnectivityManager for the active
 * network and passes true if one exists and is connected or connecting, and false otherwise. The
 * listener is static, so setting a new one replaces the old one for every user; broadcasts that
 * arrive while it is null are ignored.
 */
package com.dalsavik.membership.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

public class NetworkReceiver extends BroadcastReceiver {
    private static NetworkReceiverInterface networkReceiverInterface;
    /**
     * Created once; registering and unregistering both pass this instance, whichever object they
     * are called on.
     */
    private static NetworkReceiver receiver = new NetworkReceiver();

    @Override
    public void onReceive(Context context, Intent intent) {
        // 현재 네트워크 상태 값을 알아내기 위해
        ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo() 메소드는 현재 네트워크의 상태 값을 NetworkInfo 형태로 반환함
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // With no active network getActiveNetworkInfo gives null, which counts as disconnected.
        boolean isConnected = networkInfo != null && networkInfo.isConnectedOrConnecting();
        if(networkReceiverInterface != null){
            networkReceiverInterface.callbackNetworkState(isConnected);
        }
    }

    // CallBack 리스너
    public static void setNetworkReceiverInterface(NetworkReceiverInterface callbackStr) {
        networkReceiverInterface = callbackStr;
    }
    // CallBack 인터페이스
    public interface NetworkReceiverInterface {
        void callbackNetworkState(Boolean isConnect);
    }

    // 네트워크 변경 체크
    public static NetworkReceiver getInstance() { return receiver; }
    public void registerNetworkBroadCast(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        else
            context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }
    /**
     * Unregistering a receiver that isn't registered throws IllegalArgumentException; it is caught
     * and only logged, so an unmatched call doesn't crash.
     */
    public void unregisterNetworkChanges(Context context) {
        try {
            context.unregisterReceiver(receiver);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }
}
