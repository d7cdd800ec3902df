// Stand-in for the Cocos2d-x engine host activity (engine not served to this build): keeps the context, runs GL work on the UI thread.
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

/**
 * Host activity of the game engine.
 */
public class Cocos2dxActivity extends Activity {

    private static Context sContext;

    /**
     * Remembers this activity as the engine context.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sContext = this;
    }

    /**
     * Returns the context of the running engine activity.
     */
    public static Context getContext() {
        return sContext;
    }

    /**
     * Runs the task; there is no GL thread here, so it goes to the UI thread.
     */
    public void runOnGLThread(Runnable r) {
        // Cocos2d-x queues this to its GL surface view's render thread instead.
        runOnUiThread(r);
    }
}
