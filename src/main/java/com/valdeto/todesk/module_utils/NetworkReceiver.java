/*
 * Watches connectivity for the app: register stores a context, subscribes this receiver to
 * connectivity broadcasts and records the initial connected flag and network type. Each broadcast
 * recomputes both; when either changes, listeners held by weak reference are told the new
 * connected state on the main thread, either at once or, if a link is up but not yet fully
 * connected, after a 500 ms delay through notifyRunnable. The static helpers classify the active
 * network and check connected state through ConnectivityManager, logging and tolerating its
 * exceptions. getInstance hands out one lazily created shared receiver.
 */
package com.valdeto.todesk.module_utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.util.Log;

import androidx.annotation.RequiresApi;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

/**
 * 网络广播监听服务
 */
public class NetworkReceiver extends BroadcastReceiver implements INetworkReceiver {

    /**
     * Shared instance, created on the first getInstance call.
     */
    public static NetworkReceiver instance = null;
    /**
     * Weak references, so a listener that nothing else holds can be collected and is then pruned
     * in dispatchNetworkState; lock on this list to read or change it.
     */
    public final List<WeakReference<NetworkStateListener>> listeners = new ArrayList<>();
    /**
     * 是否连接
     */
    public boolean connected;
    /**
     * 网络类型
     */
    public int networkType;

    /**
     * Mobile subtypes reported as 2 by getNetworkType.
     */
    public static final HashSet<Integer> twoGSubtypes = new HashSet<>();

    static {
        twoGSubtypes.add(TelephonyManager.NETWORK_TYPE_GPRS);
        twoGSubtypes.add(TelephonyManager.NETWORK_TYPE_EDGE);
        twoGSubtypes.add(TelephonyManager.NETWORK_TYPE_CDMA);
        twoGSubtypes.add(TelephonyManager.NETWORK_TYPE_1xRTT);
        twoGSubtypes.add(TelephonyManager.NETWORK_TYPE_IDEN);
        twoGSubtypes.add(TelephonyManager.NETWORK_TYPE_GSM);
    }

    /**
     * Mobile subtypes reported as 3; the set also contains LTE and the raw values 17, 18 and 19.
     */
    public static final HashSet<Integer> threeGSubtypes = new HashSet<>();

    static {
        threeGSubtypes.add(TelephonyManager.NETWORK_TYPE_UMTS);
        threeGSubtypes.add(TelephonyManager.NETWORK_TYPE_HSDPA);
        threeGSubtypes.add(TelephonyManager.NETWORK_TYPE_HSPA);
        threeGSubtypes.add(TelephonyManager.NETWORK_TYPE_HSUPA);
        threeGSubtypes.add(TelephonyManager.NETWORK_TYPE_EVDO_0);
        threeGSubtypes.add(TelephonyManager.NETWORK_TYPE_EVDO_A);
        threeGSubtypes.add(TelephonyManager.NETWORK_TYPE_EVDO_B);
        threeGSubtypes.add(TelephonyManager.NETWORK_TYPE_EHRPD);
        threeGSubtypes.add(TelephonyManager.NETWORK_TYPE_HSPAP);
        threeGSubtypes.add(TelephonyManager.NETWORK_TYPE_LTE);
        threeGSubtypes.add(17);
        threeGSubtypes.add(18);
        threeGSubtypes.add(19);
    }


    public static NetworkReceiver getInstance() {
        if (instance == null) {
            instance = new NetworkReceiver();
        }
        return instance;
    }

    /**
     * 获取当前网络类型：1 wifi，2 2G，3 3G，其他为5
     */
    public static int getNetworkType(Context context) {
        // 5 stays the answer when there is no manager, no active network, a failed lookup, or a
        // mobile subtype in neither set.
        int netType = 5;
        ConnectivityManager connMgr =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connMgr != null) {
            NetworkInfo networkInfo = null;
            try {
                networkInfo = connMgr.getActiveNetworkInfo();
            } catch (Exception ex) {
                Log.w("NetworkReceiver", "get active network info failed", ex);
            }
            if (networkInfo != null) {
                //wifi
                if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                    netType = 1;
                } else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                    // Example: mobile with subtype EDGE gives 2, UMTS gives 3, and one outside
                    // both sets keeps 5.
                    int nSubType = networkInfo.getSubtype();
                    if (twoGSubtypes.contains(nSubType)) {
                        netType = 2;
                    } else if (threeGSubtypes.contains(nSubType)) {
                        netType = 3;
                    }
                }
            }
        }

        return netType;
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager connMgr =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connMgr == null) {
            return false;
        }

        // From Lollipop on every known network is scanned; older releases check mobile, then
        // Wi-Fi, then the active network.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return hasConnectedNetwork(connMgr);
        } else {
            NetworkInfo mobile = null;
            try {
                mobile = connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            } catch (Exception ex) {
                Log.w("NetworkReceiver", "get mobile network info failed", ex);
            }
            // Connecting counts as connected here, unlike in isNetworkFullyConnected.
            if (mobile != null && mobile.isConnectedOrConnecting()) {
                return true;
            }

            NetworkInfo wifi = null;
            try {
                wifi = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            } catch (Exception ex) {
                Log.w("NetworkReceiver", "get wifi network info failed", ex);
            }
            if (wifi != null && wifi.isConnectedOrConnecting()) {
                return true;
            }

            NetworkInfo active = null;
            try {
                active = connMgr.getActiveNetworkInfo();
            } catch (Exception ex) {
                Log.w("NetworkReceiver", "get active network info failed", ex);
            }
            return active != null && active.isConnectedOrConnecting();
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public static boolean hasConnectedNetwork(ConnectivityManager connMgr) {

        // Any exception while listing or querying networks is logged and the result falls to
        // false.
        try {
            Network[] networks = connMgr.getAllNetworks();
            if (networks != null) {
                for (Network network : networks) {
                    NetworkInfo info = connMgr.getNetworkInfo(network);
                    if (info != null && info.isConnectedOrConnecting()) {
                        return true;
                    }
                }
            }
        } catch (Exception ex) {
            Log.w("NetworkReceiver", "get allNetworks network info failed", ex);
        }

        return false;
    }

    /**
     * 判断网络是否已完全连接（不含正在连接）
     */
    public static boolean isNetworkFullyConnected(Context context) {
        // Same order as the pre-Lollipop branch above, with no API branch, but each check uses
        // isConnected, so a link still connecting gives false.
        ConnectivityManager connMgr =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connMgr == null) {
            return false;
        }

        NetworkInfo mobile = null;
        try {
            mobile = connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        } catch (Exception ex) {
            Log.w("NetworkReceiver", "get mobile network info failed", ex);
        }
        if (mobile != null && mobile.isConnected()) {
            return true;
        }

        NetworkInfo wifi = null;
        try {
            wifi = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        } catch (Exception ex) {
            Log.w("NetworkReceiver", "get wifi network info failed", ex);
        }
        if (wifi != null && wifi.isConnected()) {
            return true;
        }

        NetworkInfo active = null;
        try {
            active = connMgr.getActiveNetworkInfo();
        } catch (Exception ex) {
            Log.w("NetworkReceiver", "get active network info failed", ex);
        }
        return active != null && active.isConnected();
    }

    /**
     * Duplicates are found by equals against each live referent and skipped; null is ignored.
     */
    public void addListener(NetworkStateListener listener) {
        if (listener == null) {
            return;
        }
        synchronized (listeners) {
            for (WeakReference<NetworkStateListener> item : listeners) {
                if (listener.equals(item.get())) {
                    //listener has added in listener's list
                    return;
                }
            }
            listeners.add(new WeakReference<>(listener));
        }
    }

    public Context context;

    /**
     * 记录当前网络状态，启动网络监听
     */
    public void register(Context context) {
        // Stored first because onReceive reads this.context to compute the network type.
        this.context = context;
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        context.registerReceiver(this, filter);
        // Baseline that onReceive compares each broadcast against; only a difference leads to a
        // dispatch.
        connected = isNetworkConnected(this.context);
        networkType = getNetworkType(this.context);
    }

    public static boolean isConnected(NetworkReceiver instance) {
        return instance.connected;
    }

    public static void dispatchState(NetworkReceiver instance, boolean isconnected) {
        instance.dispatchNetworkState(isconnected);
    }

    /**
     * Main-looper handler used for both the delayed notify and each listener call.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public final Runnable notifyRunnable = new Runnable() {
        @Override
        public void run() {
            // Reads connected when the delayed run fires, so the latest state is sent, not the one
            // seen at scheduling.
            NetworkReceiver.dispatchState(NetworkReceiver.this, NetworkReceiver.isConnected(NetworkReceiver.this));
        }
    };

    public final void dispatchNetworkState(final boolean isconnected) {
        synchronized (listeners) {
            for (Iterator<WeakReference<NetworkStateListener>> iterator = listeners.iterator(); iterator.hasNext(); ) {
                // A cleared reference yields null, and that entry is removed through the iterator.
                final NetworkStateListener listener = iterator.next().get();
                if (listener != null) {
                    // Each listener gets its own posted task, so the calls run on the main thread
                    // after this lock is released, and a throw in one does not stop the others.
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                listener.onNetworkStateChanged(isconnected);
                            } catch (Throwable t) {
                                t.printStackTrace();
                            }
                        }
                    });
                } else {
                    iterator.remove();
                }
            }
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Stays true if reading the intent or querying the manager throws.
        boolean connectedTemp = true;
        try {
            // The broadcast's no-connectivity extra, when present, decides; otherwise the manager
            // is queried with the broadcast's context.
            if (intent.hasExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY)) {
                connectedTemp = !intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY,
                        false);
            } else {
                connectedTemp = isNetworkConnected(context);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Uses the context stored by register rather than the broadcast's.
        int networkTypeTemp = getNetworkType(this.context);
        // Example: Wi-Fi to a 3G mobile link with connectivity kept changes networkType from 1 to
        // 3, so listeners are still notified with true.
        if (connected != connectedTemp || networkType != networkTypeTemp) {
            this.connected = connectedTemp;
            this.networkType = networkTypeTemp;
            Log.d("NetworkReceiver", "network change, has connectivity ->" + connectedTemp);
            // Cancels a delayed notify still pending from an earlier change, so only the newest
            // state is dispatched.
            this.mainHandler.removeCallbacks(notifyRunnable);
            if (connectedTemp) {
                // whether the network stable
                if (!isNetworkFullyConnected(this.context)) {
                    //delay 500ms to notify
                    Log.d("NetworkReceiver", "network is not stabled yet");
                    // Listeners hear nothing now; they are notified after 500 ms unless a later
                    // change cancels this first.
                    this.mainHandler.postDelayed(notifyRunnable, 500);
                } else {
                    dispatchNetworkState(connected);
                }
            }else {
                // Disconnects are dispatched at once, without the stability delay.
                dispatchNetworkState(connected);
            }


        }
    }
}
