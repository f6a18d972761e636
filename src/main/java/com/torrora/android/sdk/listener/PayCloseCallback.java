package com.torrora.android.sdk.listener;

/**
 * Told when a pay flow has ended, whatever its outcome (paid, failed or cancelled), after the
 * payment callback has had the result.
 */
public interface PayCloseCallback {
    void onPayClose();
}
