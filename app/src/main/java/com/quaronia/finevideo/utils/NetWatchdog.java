/*
 * Watches connectivity broadcasts and turns them into two callback streams. One listener hears
 * that a connection came back, and whether that follows a loss. The other hears which of Wi-Fi or
 * mobile is now connected. The constructor prepares a filter for the connectivity action, and
 * register and unregister attach and detach the inner receiver on the stored context. Listeners
 * are read on every broadcast, so they can be set before or after registering, while the static
 * helpers give one-off snapshots without registering anything.
 */
package com.quaronia.finevideo.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;

public class NetWatchdog {
    private static final String TAG = "NetWatchdog";
    private Context context;
    private IntentFilter intentFilter = new IntentFilter();

    // 用于判断网络断开后，网络恢复能正常触发事件
    private boolean hasLostNetwork;

    public NetWatchdog(Context context) {
        this.context = context;
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
    }

    /**
     * 返回移动网络是否已连接
     *
     * @param context 上下文
     * @return true 网络已连接
     */
    public static boolean isMobileConnected(Context context) {
        // A null NetworkInfo for the mobile type is mapped to UNKNOWN, so a device without that
        // network reports false instead of failing; any state other than CONNECTED, such as
        // CONNECTING, also gives false.
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo cellIfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        //returns current state of the mobile network
        NetworkInfo.State gprs = cellIfo != null ? cellIfo.getState() : NetworkInfo.State.UNKNOWN;
        //returns a constant indicating the state of the device's Internet connection
        if (NetworkInfo.State.CONNECTED == gprs) {
            return true;
        }
        return false;
    }

    /**
     * 判断是否是wifi或移动网络连接
     *
     * @return true 网络已连接
     */
    public static boolean isNetworkConnected(Context context) {

        // True when either the Wi-Fi or the mobile entry reports CONNECTED; a null entry counts as
        // UNKNOWN and therefore as not connected.
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // 特殊说明 wifi ||4g 二者连接 就可以直接获得网络连接
        NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo cellIfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

        //returns current state of the mobile network
        NetworkInfo.State wf = wifiInfo != null ? wifiInfo.getState() : NetworkInfo.State.UNKNOWN;
        NetworkInfo.State gprs = cellIfo != null ? cellIfo.getState() : NetworkInfo.State.UNKNOWN;
        //returns a constant indicating the state of the device's Internet connection
        if (NetworkInfo.State.CONNECTED == wf || NetworkInfo.State.CONNECTED == gprs) {
            return true;
        }
        return false;
    }

    public void unregister() {
        try {
            context.unregisterReceiver(receiver);
        } catch (Exception e) { //安全关闭，防止多次调用未注册的广播接收者，造成app崩溃

        }
    }

    public void setConnectedListener(NetConnectedListener mNetConnectedListener) {
        this.connectedListener = mNetConnectedListener;
    }

    public void setSwitchListener(NetSwitchListener switchListener) {
        this.switchListener = switchListener;
    }

    public void register() {
        try {
            context.registerReceiver(receiver, intentFilter);
        } catch (Exception e) { //防止注册广播接收者失败造成app崩溃

        }
    }

    /**
     * Each broadcast runs two independent checks. The active network drives the connected
     * listener, while the per-type Wi-Fi and mobile states drive the switch listener. An active
     * network that exists but is neither connected nor connecting triggers neither
     * connected-listener callback.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context arg0, Intent arg1) {
            PushAutoTrackHelper.onBroadcastReceiver(this, arg0, arg1);
            ConnectivityManager connectivityManager = (ConnectivityManager) arg0
                    .getSystemService(Context.CONNECTIVITY_SERVICE);

            NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo cellIfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();

            //returns current state of the mobile network
            NetworkInfo.State lastWf = wifiInfo != null ? wifiInfo.getState() : NetworkInfo.State.UNKNOWN;
            NetworkInfo.State lastGprs = cellIfo != null ? cellIfo.getState() : NetworkInfo.State.UNKNOWN;
            //returns a constant indicating the state of the device's Internet connection
            if (activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting()) {
                if (connectedListener != null) {
                    connectedListener.onNetworkRestored(hasLostNetwork);
                    hasLostNetwork = false;
                }
            } else if (activeNetworkInfo == null) {
                if (connectedListener != null) {
                    hasLostNetwork = true;
                    connectedListener.onNetworkLost();
                }
            }
            // Only CONNECTED counts here. Mobile without Wi-Fi gives onWifiTo4G2, Wi-Fi without
            // mobile gives on4GToWifi, and neither gives onNetworkLost, while both connected gives
            // no switch callback. These fire on every broadcast, not only when the state actually
            // changed.
            if (NetworkInfo.State.CONNECTED != lastWf && NetworkInfo.State.CONNECTED == lastGprs) {
                Log.d(TAG, "onWifiTo4G()");

                if (switchListener != null) {
                    switchListener.onWifiTo4G2();
                }
            } else if (NetworkInfo.State.CONNECTED == lastWf && NetworkInfo.State.CONNECTED != lastGprs) {
                if (switchListener != null) {
                    switchListener.on4GToWifi();
                }
            } else if (NetworkInfo.State.CONNECTED != lastWf && NetworkInfo.State.CONNECTED != lastGprs) {
                if (switchListener != null) {
                    switchListener.onNetworkLost();
                }
            }
        }
    };

    private NetSwitchListener switchListener;

    /**
     * Chosen from the per-type Wi-Fi and mobile states on each broadcast, independently of
     * NetConnectedListener, so both onNetworkLost methods can fire for the same broadcast.
     */
    public interface NetSwitchListener {
        void onWifiTo4G2();

        void onNetworkLost();

        void on4GToWifi();
    }

    private NetConnectedListener connectedListener;

    /**
     * onNetworkRestored can be called repeatedly while connected, with true only on the first call
     * after onNetworkLost.
     */
    public interface NetConnectedListener {
        /**
         * @param hasLostNetwork 标记是不是从没有网络切换到有网络
         */
        void onNetworkRestored(boolean hasLostNetwork);

        void onNetworkLost();
    }
}
