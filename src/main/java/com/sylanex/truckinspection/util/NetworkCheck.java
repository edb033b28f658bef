/*
 * Reads the active network from the ConnectivityManager taken once in the constructor. Both checks
 * return false when there is no active network or it is not connected.
 */
package com.sylanex.truckinspection.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * Connectivity checks through ConnectivityManager.
 */
public class NetworkCheck {
    private ConnectivityManager manager;

    public NetworkCheck(Context context) {
        manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    public boolean isNetworkAvailable() {
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** Connected over anything but a 2G mobile link. */
    public boolean isConnectedFast() {
        NetworkInfo info = manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) return false;
        // Any non-mobile type, such as Wi-Fi, counts as fast without looking at a subtype. A
        // mobile link is judged by its subtype: EDGE returns false and LTE returns true.
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) return true;
        int type = info.getSubtype();
        return type != TelephonyManager.NETWORK_TYPE_GPRS && type != TelephonyManager.NETWORK_TYPE_EDGE
                && type != TelephonyManager.NETWORK_TYPE_CDMA && type != TelephonyManager.NETWORK_TYPE_1xRTT
                && type != TelephonyManager.NETWORK_TYPE_IDEN;
    }
}
