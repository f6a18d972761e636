/*
 * A stateless Kotlin singleton. Each method makes exactly one Helpshift call with the caller's
 * arguments in the same order and returns nothing, so nothing here keeps, changes or checks a
 * value.
 */
package com.torrora.android.sdk.helpshift

import android.app.Activity
import com.helpshift.Helpshift
import com.helpshift.HelpshiftEventsListener

/**
 * The SDK's one door to Helpshift: HelpshiftManager's calls, handed on unchanged (a null config
 * becomes an empty one).
 */
object HelpshiftBridge {

    fun showConversation(activity: Activity, configMap: Map<String, Any?>?) {
        // Helpshift always gets a map even when the caller has none. Keys and values are passed on
        // as given, and the same holds for the three show methods below.
        Helpshift.showConversation(activity, configMap.orEmpty())
    }

    fun showFAQs(activity: Activity, configMap: Map<String, Any?>?) {
        Helpshift.showFAQs(activity, configMap.orEmpty())
    }

    fun showFAQSection(activity: Activity, sectionTitle: String?, configMap: Map<String, Any?>?) {
        Helpshift.showFAQSection(activity, sectionTitle, configMap.orEmpty())
    }

    fun showSingleFAQ(activity: Activity, faqId: String?, configMap: Map<String, Any?>?) {
        Helpshift.showSingleFAQ(activity, faqId, configMap.orEmpty())
    }

    fun setLanguage(language: String?) {
        // A null language is passed on as is; what it means is left to Helpshift.
        Helpshift.setLanguage(language)
    }

    fun setListener(listener: HelpshiftEventsListener?) {
        // Null is accepted here and handed on unchanged.
        Helpshift.setHelpshiftEventsListener(listener)
    }

    /** showTip is handed on as Helpshift's shouldFetchFromServer. */
    fun requestUnreadMessageCount(showTip: Boolean) {
        Helpshift.requestUnreadMessageCount(showTip)
    }

    fun leaveBreadCrumb(breadCrumb: String?) {
        Helpshift.leaveBreadCrumb(breadCrumb)
    }

    fun clearBreadCrumbs() {
        Helpshift.clearBreadCrumbs()
    }
}
