package com.valdeto.desktop.common_module.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.valdeto.todesk.module_utils.BaseAppUtil;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * Network state of the phone and its own LAN address.
 */
public class NetUtils {
    public static final int NETWORK_NONE = 0;
    public static final int NETWORK_WIFI = 1;
    public static final int NETWORK_MOBILE = 2;
    public static final int NETWORK_OTHER = 3;

    private static NetworkInfo activeNetwork(Context context) {
        if (context == null) {
            return null;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isNetworkAvailable() {
        NetworkInfo info = activeNetwork(BaseAppUtil.getAppContext());
        return info != null && info.isConnected();
    }

    public static boolean isNetworkConnected() {
        return isNetworkAvailable();
    }

    public static boolean isWifiConnected() {
        return getNetworkType() == NETWORK_WIFI;
    }

    /** NETWORK_NONE, NETWORK_WIFI, NETWORK_MOBILE or NETWORK_OTHER. */
    public static int getNetworkType() {
        NetworkInfo info = activeNetwork(BaseAppUtil.getAppContext());
        if (info == null || !info.isConnected()) {
            return NETWORK_NONE;
        }
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return NETWORK_WIFI;
            case ConnectivityManager.TYPE_MOBILE:
                return NETWORK_MOBILE;
            default:
                return NETWORK_OTHER;
        }
    }

    /** The network type as a name for reports: "none", "wifi", "mobile" or "other". */
    public static String getNetworkType(boolean asName) {
        int type = getNetworkType();
        if (!asName) {
            return String.valueOf(type);
        }
        switch (type) {
            case NETWORK_WIFI:
                return "wifi";
            case NETWORK_MOBILE:
                return "mobile";
            case NETWORK_OTHER:
                return "other";
            default:
                return "none";
        }
    }

    /**
     * The phone's own IPv4 address and its subnet mask ("192.168.1.20", "255.255.255.0"), from the
     * first network interface that is up and not a loopback; two empty strings when there is none.
     */
    public static String[] getLocalIpAndMask() {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!ni.isUp() || ni.isLoopback()) {
                    continue;
                }
                for (InterfaceAddress address : ni.getInterfaceAddresses()) {
                    InetAddress ip = address.getAddress();
                    if (ip instanceof Inet4Address && !ip.isLoopbackAddress()) {
                        return new String[]{ip.getHostAddress(), prefixToMask(address.getNetworkPrefixLength())};
                    }
                }
            }
        } catch (Exception e) {
            android.util.Log.w("NetUtils", "getLocalIpAndMask", e);
        }
        return new String[]{"", ""};
    }

    static String prefixToMask(int prefix) {
        long mask = prefix <= 0 ? 0 : (0xFFFFFFFFL << (32 - Math.min(prefix, 32))) & 0xFFFFFFFFL;
        return ((mask >> 24) & 0xFF) + "." + ((mask >> 16) & 0xFF) + "." + ((mask >> 8) & 0xFF) + "." + (mask & 0xFF);
    }

    public static String getIpAddress(Context context) {
        return getLocalIpAndMask()[0];
    }

    public static String getLocalIpAddress(Context context) {
        return getLocalIpAndMask()[0];
    }
}
