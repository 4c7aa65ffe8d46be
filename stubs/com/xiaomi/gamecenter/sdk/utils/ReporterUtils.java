// Replacement for the game center's report uploader (its server can't be had here): each report is
// written to the log.
package com.xiaomi.gamecenter.sdk.utils;

import android.util.Log;

public final class ReporterUtils {
    private static final ReporterUtils INSTANCE = new ReporterUtils();

    public static ReporterUtils getInstance() {
        return INSTANCE;
    }

    public void reportMilink(long cost, int code, String url) {
        Log.i("ReporterUtils", "milink report code=" + code + " cost=" + cost + " url=" + url);
    }
}
