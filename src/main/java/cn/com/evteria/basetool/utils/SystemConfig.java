/*
 * Asks ConnectivityManager for the active network on every call and answers from it: whether it is
 * connected, and whether its extra info names one of three WAP access points, compared ignoring
 * case. Nothing is cached, so each query sees the network as it is at that moment.
 */
package cn.com.evteria.basetool.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Facts about the active network: whether one is connected, and which WAP APN it goes through.
 */
public final class SystemConfig {

    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager.getActiveNetworkInfo();
    }

    private static boolean isApn(Context context, String apn) {
        NetworkInfo info = activeNetwork(context);
        // No active network gives false, and so does a null extra info, because equalsIgnoreCase
        // returns false for null.
        return info != null && apn.equalsIgnoreCase(info.getExtraInfo());
    }

    public static boolean isCmwap(Context context) {
        return isApn(context, "cmwap");
    }

    public static boolean isUniwap(Context context) {
        return isApn(context, "uniwap");
    }

    public static boolean isCtwap(Context context) {
        return isApn(context, "ctwap");
    }

    public static boolean isWap(Context context) {
        return isCmwap(context) || isUniwap(context) || isCtwap(context);
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }
}
