package com.torrora.android.sdk.firebase;

import androidx.annotation.NonNull;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.torrora.android.sdk.QuickGameManager;

/**
 * The SDK's messaging service: a refreshed token and each received message go to the callback set
 * through QuickGameManager.setFirbMsgCallback (dropped when none is set).
 */
public class HWFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onNewToken(@NonNull String token) {
        HWFirebaseCallback cb = QuickGameManager.getInstance().getFirbMsgCallback();
        if (cb != null) {
            cb.onNewToken(token);
        }
    }

    @Override
    public void onMessageReceived(@NonNull RemoteMessage remoteMessage) {
        HWFirebaseCallback cb = QuickGameManager.getInstance().getFirbMsgCallback();
        if (cb != null) {
            cb.onMessageReceived(remoteMessage);
        }
    }
}
