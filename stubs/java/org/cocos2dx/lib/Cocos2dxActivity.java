/*
 * Stand-in for the Cocos2d-x engine's org.cocos2dx.lib.Cocos2dxActivity (the engine is not served).
 * A plain Activity whose content is a FrameLayout; it loads the engine's native library, whose
 * stand-in (stubs/c/cocos2dlua.c) reports every native call back through onNativeCall.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Cocos2dxActivity extends Activity {

    static {
        System.loadLibrary("cocos2dlua");
    }

    /** The calls the native side received, in order: {method, code, msg}. */
    public static final List<String[]> nativeCalls = Collections.synchronizedList(new ArrayList<>());

    private static Context sContext;

    protected FrameLayout mFrameLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sContext = this;
        mFrameLayout = new FrameLayout(this);
        setContentView(mFrameLayout);
    }

    public static Context getContext() {
        return sContext;
    }

    /** Runs the task on the engine's GL thread, which for the stand-in is the main thread. */
    public void runOnGLThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /** Called by the native library after it has printed the call. */
    static void onNativeCall(String method, int code, String msg) {
        nativeCalls.add(new String[] {method, String.valueOf(code), msg});
    }
}
