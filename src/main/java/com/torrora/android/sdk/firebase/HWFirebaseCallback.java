package com.torrora.android.sdk.firebase;

import com.google.firebase.messaging.RemoteMessage;

/**
 * What the game hears from Firebase Cloud Messaging: the answer to the token request, a refreshed
 * token, and received messages.
 */
public interface HWFirebaseCallback {
    void onGetToken(boolean isSuccess, String token);

    void onNewToken(String newToken);

    void onMessageReceived(RemoteMessage remoteMessage);
}
