// Stand-in for the ad-union SDK's ad (an ad service, not rebuilt here). No ad is fetched or drawn:
// loading makes the ad ready, showing one that is not loaded loads it first, a shown reward video
// rewards, and interstitials and videos are dismissed at once and must be loaded again. Banner and
// feed keep their visibility flag. Each call is written to the log under the tag "ECAd".
package com.ec.union.ad.sdk.api;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.ec.union.ad.sdk.platform.ECAdError;
import com.ec.union.ad.sdk.platform.IECAdListener;

public class ECAd {
    private static final String TAG = "ECAd";

    private final IECAdListener listener;
    private final ECAdType type;
    private boolean ready;
    private boolean visible = true;

    public ECAd(Activity activity, IECAdListener listener, ECAdType type) {
        this.listener = listener;
        this.type = type;
    }

    public void loadAd(String slotId) {
        Log.i(TAG, type + " load " + slotId);
        if (TextUtils.isEmpty(slotId)) {
            listener.onAdFailed(new ECAdError("no slot id"));
            return;
        }
        ready = true;
        listener.onAdReady();
    }

    public void showAd(String slotId) {
        if (!ready) {
            loadAd(slotId);
            if (!ready) {
                return;
            }
        }
        Log.i(TAG, type + " show " + slotId + " visible=" + visible);
        listener.onAdShow();
        if (type == ECAdType.REWARDVIDEO) {
            listener.onAdReward();
        }
        if (type != ECAdType.BANNER && type != ECAdType.FEED) {
            ready = false;
            listener.onAdDismissed();
        }
    }

    public boolean isReady() {
        return ready;
    }

    public void setVisibility(boolean visible) {
        this.visible = visible;
        Log.i(TAG, type + " visible=" + visible);
    }

    private void lifecycle(String name) {
        Log.i(TAG, type + " " + name);
    }

    public void onResume() {
        lifecycle("onResume");
    }

    public void onPause() {
        lifecycle("onPause");
    }

    public void onDestroy() {
        lifecycle("onDestroy");
    }

    public void onNewIntent(Intent intent) {
        lifecycle("onNewIntent");
    }

    public void onRestart() {
        lifecycle("onRestart");
    }

    public void onStop() {
        lifecycle("onStop");
    }

    public void onStart() {
        lifecycle("onStart");
    }

    public void onConfigurationChanged(Configuration newConfig) {
        lifecycle("onConfigurationChanged");
    }

    public void onSaveInstanceState(Bundle outState) {
        lifecycle("onSaveInstanceState");
    }
}
