/*
 * Static lookups of device identity. Android ID, model, OS release and brand come straight from
 * the platform, while the UUID is random, created on the first request and kept in the "device"
 * preferences file so that later calls return the same value.
 */
package org.cocos2dx.lua;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;

import java.util.UUID;

/**
 * Device facts for the game's scripts.
 */
public class SystemUtil {

    public static String getAndroidID(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getSystemModel() {
        return Build.MODEL;
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    /**
     * Made once and kept, so it stays the same for the install.
     */
    public static String getUUID(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("device", Context.MODE_PRIVATE);
        String uuid = preferences.getString("uuid", null);
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            // commit writes synchronously, so the value is stored before it is returned.
            preferences.edit().putString("uuid", uuid).commit();
        }
        return uuid;
    }
}
