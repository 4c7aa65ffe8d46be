// Stand-in for the Cocos2d-x engine's activity, which is not rebuilt here: it puts the view from
// onCreateView() on screen and runs GL-thread work on one background thread. No engine runs.
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Cocos2dxActivity extends Activity {
    private static final ExecutorService GL_THREAD = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "GLThread");
        thread.setDaemon(true);
        return thread;
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(onCreateView());
    }

    public Cocos2dxGLSurfaceView onCreateView() {
        return new Cocos2dxGLSurfaceView(this);
    }

    public void runOnGLThread(Runnable runnable) {
        // Runs on a daemon executor thread with no GL context, unlike Cocos2d-x, which queues onto
        // the GL view's thread.
        GL_THREAD.execute(runnable);
    }
}
