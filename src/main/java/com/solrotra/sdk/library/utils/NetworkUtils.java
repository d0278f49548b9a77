/*
 * Reads the active network from ConnectivityManager through Utils.getContext() and reports whether
 * it is connected or maps it to a NetworkType. Wi-Fi and Ethernet map directly; for mobile
 * networks the TelephonyManager subtype picks 2G, 3G, 4G or 5G, and any type or subtype not listed
 * becomes NETWORK_UNKNOWN. A missing or unavailable active network gives NETWORK_NO.
 */
package com.solrotra.sdk.library.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * Description: NetworkUtils provides the network state and type.
 */

public class NetworkUtils
{

    /**
     * NETWORK_NO means there is no usable active network, while NETWORK_UNKNOWN means a network
     * exists but its type or subtype is not in the lists below.
     */
    public enum NetworkType
    {
        NETWORK_WIFI,
        NETWORK_ETHERNET,
        NETWORK_5G,
        NETWORK_4G,
        NETWORK_3G,
        NETWORK_2G,
        NETWORK_UNKNOWN,
        NETWORK_NO
    }

    private NetworkUtils()
    {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    public static boolean isConnected()
    {
        NetworkInfo info = getActiveNetworkInfo();
        // This checks isConnected, while getNetworkType checks isAvailable, so a network that is
        // available but still connecting gives false here yet a type there.
        return info != null && info.isConnected();
    }

    public static NetworkType getNetworkType()
    {
        NetworkInfo info = getActiveNetworkInfo();
        if (info == null || !info.isAvailable())
        {
            return NetworkType.NETWORK_NO;
        }
        switch (info.getType())
        {
            case ConnectivityManager.TYPE_WIFI:
                return NetworkType.NETWORK_WIFI;
            case ConnectivityManager.TYPE_ETHERNET:
                return NetworkType.NETWORK_ETHERNET;
            case ConnectivityManager.TYPE_MOBILE:
                // Only mobile networks go on to the subtype switch; every other type not matched
                // above, such as Bluetooth, returns NETWORK_UNKNOWN.
                break;
            default:
                return NetworkType.NETWORK_UNKNOWN;
        }
        switch (info.getSubtype())
        {
            case TelephonyManager.NETWORK_TYPE_GSM:
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return NetworkType.NETWORK_2G;
            case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return NetworkType.NETWORK_3G;
            // IWLAN is grouped with LTE as 4G.
            case TelephonyManager.NETWORK_TYPE_IWLAN:
            case TelephonyManager.NETWORK_TYPE_LTE:
                return NetworkType.NETWORK_4G;
            case TelephonyManager.NETWORK_TYPE_NR:
                return NetworkType.NETWORK_5G;
            default:
                return NetworkType.NETWORK_UNKNOWN;
        }
    }

    private static NetworkInfo getActiveNetworkInfo()
    {
        ConnectivityManager cm = (ConnectivityManager) Utils.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // This is null when there is no default network, and both callers treat null as no
        // connection.
        return cm.getActiveNetworkInfo();
    }
}
