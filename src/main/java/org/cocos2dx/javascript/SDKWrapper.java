/*
 * One shared instance holds the activity and GL view it is given. init and setGLSurfaceView only
 * store them, and every lifecycle method returns without doing anything.
 */
package org.cocos2dx.javascript;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.opengl.GLSurfaceView;
import android.os.Bundle;

/**
 * The one place where third-party SDKs would be told of the activity's lifecycle. This app plugs
 * no SDK into it, so the lifecycle calls have nothing to pass on.
 */
public class SDKWrapper {
    /**
     * Created when the class loads, so getInstance never returns null and all callers share this
     * one object.
     */
    private static final SDKWrapper INSTANCE = new SDKWrapper();

    private Activity mActivity;
    private GLSurfaceView mGLSurfaceView;

    public static SDKWrapper getInstance() {
        return INSTANCE;
    }

    public void init(Activity activity) {
        mActivity = activity;
    }

    /**
     * The context argument is not kept; only the view is stored, replacing any earlier one.
     */
    public void setGLSurfaceView(GLSurfaceView view, Context context) {
        mGLSurfaceView = view;
    }

    public void onResume() {}

    public void onPause() {}

    public void onDestroy() {}

    public void onActivityResult(int requestCode, int resultCode, Intent data) {}

    public void onNewIntent(Intent intent) {}

    public void onRestart() {}

    public void onStop() {}

    public void onBackPressed() {}

    public void onConfigurationChanged(Configuration newConfig) {}

    public void onRestoreInstanceState(Bundle savedInstanceState) {}

    public void onSaveInstanceState(Bundle outState) {}

    public void onStart() {}
}
