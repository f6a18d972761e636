package com.torrora.android.sdk.firebase;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.FirebaseMessaging;

/**
 * Firebase Analytics events of the game, and the push token request.
 */
public class FirebaseManager {

    private static final String TAG = "FirebaseManager";

    private final FirebaseAnalytics analytics;

    public FirebaseManager(Context context) {
        this.analytics = FirebaseAnalytics.getInstance(context);
    }

    /**
     * A role reached a level.
     */
    public void logLevelEvent(String name, int level) {
        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.CHARACTER, name);
        params.putLong(FirebaseAnalytics.Param.LEVEL, level);
        analytics.logEvent(FirebaseAnalytics.Event.LEVEL_UP, params);
    }

    public void logCompleteTutorialEvent() {
        analytics.logEvent(FirebaseAnalytics.Event.TUTORIAL_COMPLETE, new Bundle());
    }

    /**
     * Asks Firebase Cloud Messaging for this install's token; cb.onGetToken(true, token), or
     * (false, null) when Firebase cannot give one (no FirebaseApp / Google Play services).
     */
    public static void requestToken(final HWFirebaseCallback cb) {
        Task<String> task;
        try {
            task = FirebaseMessaging.getInstance().getToken();
        } catch (RuntimeException e) {
            Log.w(TAG, "push token unavailable: " + e.getMessage());
            cb.onGetToken(false, null);
            return;
        }
        task.addOnCompleteListener(new OnCompleteListener<String>() {
            @Override
            public void onComplete(Task<String> t) {
                if (t.isSuccessful()) {
                    cb.onGetToken(true, t.getResult());
                } else {
                    Log.w(TAG, "push token request failed", t.getException());
                    cb.onGetToken(false, null);
                }
            }
        });
    }
}
