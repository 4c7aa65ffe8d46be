// Stand-in for the Cocos2d-x engine's bridge into the game's JavaScript. No JS engine runs here,
// so the script is written to the log.
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxJavascriptJavaBridge {
    public static void evalString(String js) {
        Log.i("Cocos2dxJavascriptJavaBridge", "evalString: " + js);
    }
}
