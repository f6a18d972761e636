/*
 * Shared, lazily created configuration object whose one setting forwards a pay-close callback to
 * the PaymentManager singleton.
 */
package com.torrora.android.sdk;

import com.torrora.android.sdk.payment.PaymentManager;
import com.torrora.android.sdk.listener.PayCloseCallback;

public class QuickGameConfig {
    private static QuickGameConfig instance;

    public static QuickGameConfig getInstance () {
        if (instance == null) {
            synchronized (QuickGameConfig.class) {
                if (instance == null) {
                    instance = new QuickGameConfig();
                }
            }
        }
        return instance;
    }

    public void setPayCloseCallback (PayCloseCallback payCloseCallback) {
        // Keeps no copy of the callback; it is handed straight to PaymentManager.
        PaymentManager.getInstance().setPayCloseCallback(payCloseCallback);
    }
}
