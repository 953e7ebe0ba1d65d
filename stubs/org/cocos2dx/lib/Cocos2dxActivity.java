/*
 * Stand-in for the game engine's activity (the engine itself is not part of this project).
 * It keeps one engine thread; runOnGLThread queues a task on it, as the real GL thread would.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Handler;
import android.os.HandlerThread;

public class Cocos2dxActivity extends Activity {
    private static HandlerThread glThread;
    private static Handler glHandler;

    public void runOnGLThread(Runnable task) {
        synchronized (Cocos2dxActivity.class) {
            if (glHandler == null) {
                glThread = new HandlerThread("GLThread");
                glThread.start();
                glHandler = new Handler(glThread.getLooper());
            }
        }
        glHandler.post(task);
    }
}
