// Stand-in for the Helpshift SDK's com.helpshift.Helpshift (not served here): only the calls the
// SDK's HelpshiftBridge makes. There is no support backend: the screens are logged with their
// config instead of shown, the language and breadcrumbs are kept in memory, and as no conversation
// exists the unread count answered to the listener is 0.
package com.helpshift;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class Helpshift {

    private static final String TAG = "Helpshift";

    private static String language;
    private static final List<String> breadCrumbs = new ArrayList<>();
    private static HelpshiftEventsListener eventsListener;

    private Helpshift() {
    }

    public static void showConversation(Activity activity, Map<String, Object> config) {
        show(activity, "conversation", config);
    }

    public static void showFAQs(Activity activity, Map<String, Object> config) {
        show(activity, "FAQs", config);
    }

    public static void showFAQSection(Activity activity, String sectionPublishId, Map<String, Object> config) {
        show(activity, "FAQ section " + sectionPublishId, config);
    }

    public static void showSingleFAQ(Activity activity, String publishId, Map<String, Object> config) {
        show(activity, "single FAQ " + publishId, config);
    }

    private static void show(Activity activity, String what, Map<String, Object> config) {
        Log.i(TAG, "show " + what + " in " + activity.getClass().getSimpleName()
                + " language=" + language + " config=" + config);
    }

    public static void setLanguage(String lang) {
        language = lang;
        Log.i(TAG, "language " + lang);
    }

    public static void setHelpshiftEventsListener(HelpshiftEventsListener listener) {
        eventsListener = listener;
    }

    /**
     * Answers the events listener, on the main thread, with the unread count: 0, as there is no
     * conversation. shouldFetchFromServer=false means the answer is marked as from the cache.
     */
    public static void requestUnreadMessageCount(final boolean shouldFetchFromServer) {
        final HelpshiftEventsListener listener = eventsListener;
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Map<String, Object> data = new HashMap<>();
                data.put(HelpshiftEvent.DATA_MESSAGE_COUNT, 0);
                data.put(HelpshiftEvent.DATA_MESSAGE_COUNT_FROM_CACHE, !shouldFetchFromServer);
                listener.onEventOccurred(HelpshiftEvent.RECEIVED_UNREAD_MESSAGE_COUNT, data);
            }
        });
    }

    public static void leaveBreadCrumb(String breadCrumb) {
        synchronized (breadCrumbs) {
            breadCrumbs.add(breadCrumb);
        }
    }

    public static void clearBreadCrumbs() {
        synchronized (breadCrumbs) {
            breadCrumbs.clear();
        }
    }

    /**
     * Stand-in accessor: the breadcrumbs a conversation would carry.
     */
    public static List<String> getBreadCrumbs() {
        synchronized (breadCrumbs) {
            return Collections.unmodifiableList(new ArrayList<>(breadCrumbs));
        }
    }

    /**
     * Stand-in accessor: the language set last (null for the device's).
     */
    public static String getLanguage() {
        return language;
    }
}
