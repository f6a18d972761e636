/*
 * Base activity holding the root FrameLayout that subclasses assign in onCreate, so WaitLoading
 * overlays can attach to it.
 */
package com.fensaria.xj;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

public class BaseActivity extends Activity {

    public FrameLayout _rootView = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public FrameLayout getRootView(){
        return _rootView;
    }
}
