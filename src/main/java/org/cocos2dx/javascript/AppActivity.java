package org.cocos2dx.javascript;

import android.os.Bundle;
import android.util.Log;

import com.vivo.apk.channel.LanlaTiaReader;
import com.welvarix.sys.report.Reporter;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The game's activity. The ad callbacks reach the game through {@link #instance}. On creation it
 * starts the start-up reporter with the channel that the app's APK carries.
 */
public class AppActivity extends Cocos2dxActivity {
    private static final String TAG = "AppActivity";

    public static AppActivity instance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        Reporter.start(this, LanlaTiaReader.getChannel(getApplication()),
                payload -> Log.i(TAG, "start-up report: " + payload));
    }
}
