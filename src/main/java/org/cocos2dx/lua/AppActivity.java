/*
 * Hosts the engine's game screen and passes each lifecycle, result, permission, key and window
 * callback on to one SdkManager. That manager is built in onCreate after the static instance is
 * set and AppsFlyer is started. Most callbacks run the base class first and the SDK second. Back
 * is the exception, where the SDK sees the press before the default handling, and so is key down,
 * where the SDK may consume the key. A loading overlay is shown at the end of onCreate and goes
 * away only through hideLoading. Every forwarding method assumes onCreate has already run, since
 * m_sdkManager is null until then.
 */
package org.cocos2dx.lua;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import com.appsflyer.AppsFlyerLib;
import com.fensaria.xj.R;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The native game screen: hosts the engine, the SDK (through SdkManager) and the logo overlay.
 */
public class AppActivity extends Cocos2dxActivity {

    /**
     * Static handle to the most recently created instance; nothing here clears it on destroy.
     */
    public static AppActivity s_appActiviy = null;

    private SdkManager m_sdkManager = null;
    private GameLoading m_loading = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before SdkManager is built: its field initializer reads it.
        s_appActiviy = this;

        // AppsFlyer is initialised with the dev key from resources and no conversion listener,
        // then started against this activity, all before the SDK manager exists.
        AppsFlyerLib.getInstance().init(getString(R.string.af_dev_key), null, getApplicationContext());
        AppsFlyerLib.getInstance().start(this);

        m_sdkManager = new SdkManager(this, savedInstanceState);
        m_loading = new GameLoading(this, "");
        showLoading();
    }

    public SdkManager getSdk() {
        return m_sdkManager;
    }

    public void showLoading() {
        m_loading.show();
    }

    public void hideLoading() {
        m_loading.hide();
    }

    public FrameLayout getRootView() {
        return mFrameLayout;
    }

    @Override
    protected void onStart() {
        super.onStart();
        m_sdkManager.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        m_sdkManager.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        m_sdkManager.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        m_sdkManager.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        m_sdkManager.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        m_sdkManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        m_sdkManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onBackPressed() {
        // The SDK is told first; the press then always reaches the default handling, which can
        // finish the activity.
        m_sdkManager.onBackPressed();
        super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        m_sdkManager.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        m_sdkManager.onNewIntent(intent);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        m_sdkManager.onWindowFocusChanged(hasFocus);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        m_sdkManager.onSaveInstanceState(outState);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Short-circuits: when the SDK returns true for the key, the engine's own handler is not
        // called.
        return m_sdkManager.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }
}
