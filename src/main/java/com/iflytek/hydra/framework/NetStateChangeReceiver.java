/*
 * Turns connectivity broadcasts into observer calls. registerReceiver installs one shared receiver
 * on the application context, and registerObserver adds listeners to a static list. Each broadcast
 * then calls either onNetDisconnected or onNetConnected, with the network type, on every listener.
 * The state is static, so all engines share the receiver and the list; unRegisterReceiver stops
 * broadcasts without dropping observers.
 */
package com.iflytek.hydra.framework;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.iflytek.mobilex.utils.NetworkUtils;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Listens to connectivity changes and tells the observers (the running plugins) about them. One
 * receiver serves every engine; it is registered on the application context.
 */
public class NetStateChangeReceiver extends BroadcastReceiver {

    public interface NetStateChangeObserver {

        void onNetDisconnected();

        /**
         * @param extraInfo the network type, e.g. "WIFI" or "4G"
         */
        void onNetConnected(String extraInfo);
    }

    /**
     * Copy-on-write lets observers register or unregister while onReceive iterates, without a
     * ConcurrentModificationException; the loop sees the list as it was when it began.
     */
    private static final List<NetStateChangeObserver> sObservers = new CopyOnWriteArrayList<>();

    private static NetStateChangeReceiver sReceiver;

    public static void registerReceiver(Context context) {
        // A second call is ignored, so this class registers at most one receiver.
        if (sReceiver != null) {
            return;
        }
        sReceiver = new NetStateChangeReceiver();
        // The application context keeps the registration independent of any single Activity.
        context.getApplicationContext().registerReceiver(sReceiver,
                new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public static void unRegisterReceiver(Context context) {
        if (sReceiver == null) {
            return;
        }
        context.getApplicationContext().unregisterReceiver(sReceiver);
        sReceiver = null;
    }

    public static void registerObserver(NetStateChangeObserver observer) {
        // Duplicates are skipped, so an observer gets each event once.
        if (observer != null && !sObservers.contains(observer)) {
            sObservers.add(observer);
        }
    }

    public static void unRegisterObserver(NetStateChangeObserver observer) {
        sObservers.remove(observer);
    }

    public static void unRegisterObservers() {
        sObservers.clear();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (NetworkUtils.getNetworkModel(context) == NetworkUtils.NETWORK_NONE) {
            for (NetStateChangeObserver observer : sObservers) {
                observer.onNetDisconnected();
            }
        } else {
            String networkType = NetworkUtils.getNetworkType(context);
            for (NetStateChangeObserver observer : sObservers) {
                observer.onNetConnected(networkType);
            }
        }
    }
}
