/*
 * Gives app code one shared object for opening Helpshift support screens (conversation, FAQ list,
 * single FAQ, FAQ section), setting the window language, registering an events listener, asking
 * for the unread message count and keeping breadcrumb logs. Each method hands its arguments
 * unchanged to HelpshiftBridge.INSTANCE, so any such state lives in that bridge and the manager
 * itself holds nothing beyond its lazily created singleton.
 */
package com.torrora.android.sdk;

import android.app.Activity;

import com.helpshift.HelpshiftEventsListener;
import com.torrora.android.sdk.helpshift.HelpshiftBridge;

import java.util.Map;

public class HelpshiftManager {

    private static HelpshiftManager instance;

    public static HelpshiftManager getInstance() {
        // The unlocked null check skips synchronization once the instance exists; the second check
        // inside the lock stops two threads that both saw null from each creating an instance.
        if (instance == null) {
            synchronized (HelpshiftManager.class) {
                if (instance == null) {
                    instance = new HelpshiftManager();
                }
            }
        }
        return instance;
    }

    /**
     * show conversation window
     */
    public void showConversation(Activity activity, Map<String, Object> configMap) {
        HelpshiftBridge.INSTANCE.showConversation(activity, configMap);
    }

    /**
     * show all faqs
     */
    public void showFAQs(Activity activity, Map<String, Object> configMap) {
        HelpshiftBridge.INSTANCE.showFAQs(activity, configMap);
    }

    /**
     * set language for helpshift window
     */
    public void setLanguage(String language) {
        HelpshiftBridge.INSTANCE.setLanguage(language);
    }

    /**
     * show single faq
     */
    public void showSingleFAQ(Activity activity, String faqId, Map<String, Object> configMap) {
        HelpshiftBridge.INSTANCE.showSingleFAQ(activity, faqId, configMap);
    }

    /**
     * show faqs from a section
     */
    public void showFAQSection(Activity activity, String sectionTitle, Map<String, Object> configMap) {
        HelpshiftBridge.INSTANCE.showFAQSection(activity, sectionTitle, configMap);
    }

    public void setListener(HelpshiftEventsListener helpshiftEventsListener) {
        // The listener is passed straight to the bridge with no null check here, so whatever the
        // bridge does with it decides which events reach it.
        HelpshiftBridge.INSTANCE.setListener(helpshiftEventsListener);
    }

    /**
     * request the unread message count
     */
    public void requestUnreadMessageCount(boolean showTip) {
        HelpshiftBridge.INSTANCE.requestUnreadMessageCount(showTip);
    }

    /**
     * add bread crumbs log
     */
    public void leaveBreadCrumb(String breadCrumb) {
        HelpshiftBridge.INSTANCE.leaveBreadCrumb(breadCrumb);
    }

    /**
     * clear bread crumbs log
     */
    public void clearBreadCrumbs() {
        HelpshiftBridge.INSTANCE.clearBreadCrumbs();
    }
}
