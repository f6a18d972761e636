package com.torrora.android.sdk;

import android.app.Activity;
import android.content.Context;

import com.torrora.android.sdk.bean.QGUserData;
import com.torrora.android.sdk.manager.SdkDataManager;
import com.torrora.android.sdk.net.SdkHttp;

/**
 * The SDK's inside: the application context, the product settings and the session end.
 */
public class SDKImpl {

    private static SDKImpl instance;

    private Context context;

    public static SDKImpl getInstance() {
        if (instance == null) {
            synchronized (SDKImpl.class) {
                if (instance == null) {
                    instance = new SDKImpl();
                }
            }
        }
        return instance;
    }

    /**
     * The application context, kept from QuickGameManager.onCreate / init; null before either.
     */
    public Context getContext() {
        return context;
    }

    void setContext(Context context) {
        this.context = context;
    }

    public SdkDataManager.ProductConfig getSdkConfig() {
        return SdkDataManager.getInstance().getInitData().getProductConfig();
    }

    /**
     * Ends the session: tells the server (its answer does not matter, the token may already be
     * gone with a deleted account), forgets the kept token, closes the float view and reports
     * onLogout to the game.
     */
    public void logout(Activity activity) {
        QuickGameManager manager = QuickGameManager.getInstance();
        QGUserData user = manager.getUser();
        if (user != null) {
            SdkHttp.post("logout", SdkHttp.body("token", user.getToken()), null);
        }
        manager.setUser(null);
        manager.closeFloatView(activity);
        if (manager.getSdkCallback() != null) {
            manager.getSdkCallback().onLogout();
        }
    }
}
