package com.torrora.android.sdk.manager;

/**
 * Account options set on the device side.
 */
public class AccountSettings {

    private static AccountSettings instance;

    /**
     * Asks for a verification code at registration even when the product does not.
     */
    public boolean codeRequired = false;

    public static AccountSettings getInstance() {
        if (instance == null) {
            synchronized (AccountSettings.class) {
                if (instance == null) {
                    instance = new AccountSettings();
                }
            }
        }
        return instance;
    }
}
