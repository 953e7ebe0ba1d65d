/*
 * Stand-in for the game engine's JavaScript bridge (native in the real engine).
 * evalString logs the script and keeps the last ones instead of running them.
 */
package org.cocos2dx.lib;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class Cocos2dxJavascriptJavaBridge {
    private static final int KEEP = 16;
    private static final List<String> LAST_SCRIPTS = new ArrayList<>();
    private static int evalCount;

    public static int evalString(String script) {
        Log.i("Cocos2dxJSBridge", "evalString: " + script);
        synchronized (LAST_SCRIPTS) {
            evalCount++;
            LAST_SCRIPTS.add(script);
            if (LAST_SCRIPTS.size() > KEEP) {
                LAST_SCRIPTS.remove(0);
            }
        }
        return 0;
    }

    public static int evalCount() {
        synchronized (LAST_SCRIPTS) {
            return evalCount;
        }
    }

    public static List<String> lastScripts() {
        synchronized (LAST_SCRIPTS) {
            return new ArrayList<>(LAST_SCRIPTS);
        }
    }
}
