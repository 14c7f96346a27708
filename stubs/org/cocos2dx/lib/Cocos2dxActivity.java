/*
 * Stand-in for the cocos2d-x engine's Cocos2dxActivity, written for running the game's Java layer
 * under Robolectric. There is no GL surface and no Lua engine here: onCreate sets up the engine's
 * helpers, loads the game's native library and shows a plain FrameLayout, and the "GL thread" is the
 * main looper.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import org.cocos2dx.utils.PSNetwork;

public class Cocos2dxActivity extends Activity {
    private static final String LIBRARY_NAME = "cocos2dlua";
    private static boolean sLibraryLoaded = false;

    protected FrameLayout mFrameLayout;
    private final Handler mGLHandler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Cocos2dxHelper.init(this);
        PSNetwork.init(this);
        if (!sLibraryLoaded) {
            System.loadLibrary(LIBRARY_NAME);
            sLibraryLoaded = true;
        }
        mFrameLayout = new FrameLayout(this);
        mFrameLayout.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        setContentView(mFrameLayout);
    }

    /**
     * Posts to the main looper, unlike cocos2d-x, which queues the runnable on the GL thread.
     */
    public void runOnGLThread(Runnable runnable) {
        mGLHandler.post(runnable);
    }
}
