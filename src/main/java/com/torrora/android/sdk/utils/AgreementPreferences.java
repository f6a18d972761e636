package com.torrora.android.sdk.utils;

import android.content.Context;

/**
 * Whether the user has agreed to the terms of service and privacy policy, kept on the device.
 */
public class AgreementPreferences {

    private static final String FILE = "qg_agreement";
    private static final String KEY_AGREED = "agreed";

    public static boolean isAgreed(Context context) {
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE).getBoolean(KEY_AGREED, false);
    }

    public static void setAgreed(Context context, boolean agreed) {
        context.getSharedPreferences(FILE, Context.MODE_PRIVATE).edit()
                .putBoolean(KEY_AGREED, agreed).apply();
    }
}
