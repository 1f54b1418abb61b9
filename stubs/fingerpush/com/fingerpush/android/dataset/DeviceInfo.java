/* Stand-in for the FingerPush SDK (com.fingerpush.android): the keys of getDeviceInfo's data. */
package com.fingerpush.android.dataset;

public class DeviceInfo {
    public static String APPKEY = "appkey";
}
