// Stand-in for the ad-union SDK's entry point (an ad and sign-in service, not rebuilt here).
// There is no account service: sign-in fails unless a test has given a user with setLoginUser.
// The quit call shows a plain confirm dialog. Lifecycle calls are written to the log.
package com.ec.union.ecu.pub;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.util.Log;

import com.ec.union.ecu.spg.intface.IECELoginResultListener;
import com.ec.union.ecu.spg.intface.IECQuitResultListener;
import com.ec.union.ecu.spg.model.UserInfo;

public class ECUnionSDK {
    private static final String TAG = "ECUnionSDK";

    private static UserInfo loginUser;

    /** For tests only: the user that the next sign-in answers with, or null for none. */
    public static void setLoginUser(UserInfo user) {
        loginUser = user;
    }

    public static void onMainActivityCreate(Activity activity) {
        Log.i(TAG, "onMainActivityCreate " + activity.getClass().getSimpleName());
    }

    public static void login(Activity activity, IECELoginResultListener listener) {
        if (loginUser == null) {
            listener.onFailure("no account service");
        } else {
            listener.onSuccess(loginUser);
        }
    }

    public static void quit(Activity activity, final IECQuitResultListener listener) {
        new AlertDialog.Builder(activity)
                .setMessage("Quit the game?")
                .setPositiveButton("Quit", (dialog, which) -> listener.onQuit())
                .setNegativeButton("Cancel", (dialog, which) -> listener.onCancel())
                .show();
    }

    private static void lifecycle(String name) {
        Log.i(TAG, name);
    }

    public static void onResume(Activity activity) {
        lifecycle("onResume");
    }

    public static void onPause(Activity activity) {
        lifecycle("onPause");
    }

    public static void onDestroy(Activity activity) {
        lifecycle("onDestroy");
    }

    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        lifecycle("onActivityResult");
    }

    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        lifecycle("onRequestPermissionsResult");
    }

    public static void onNewIntent(Activity activity, Intent intent) {
        lifecycle("onNewIntent");
    }

    public static void onRestart(Activity activity) {
        lifecycle("onRestart");
    }

    public static void onStop(Activity activity) {
        lifecycle("onStop");
    }

    public static void onConfigurationChanged(Activity activity, Configuration newConfig) {
        lifecycle("onConfigurationChanged");
    }

    public static void onStart(Activity activity) {
        lifecycle("onStart");
    }
}
