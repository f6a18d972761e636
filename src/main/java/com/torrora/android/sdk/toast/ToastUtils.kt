/*
 * Shows short toasts for the SDK: a plain system toast through the context held by SDKImpl, or a
 * centred toast drawn from the qg_toast layout on a given activity.
 */
package com.torrora.android.sdk.toast

import android.app.Activity
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import com.torrora.android.sdk.R
import com.torrora.android.sdk.SDKImpl

/**
 * @description 吐司工具类
 */
object ToastUtils {

    fun showToast(message: String?) {
        // Nothing is shown when the message is null or empty, or when SDKImpl has no context yet.
        if (message != null && !TextUtils.isEmpty(message) and (SDKImpl.getInstance().context != null)) {
            Toast.makeText(SDKImpl.getInstance().context, message, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * 屏幕中央显示
     */
    fun showCenteredToast(activity: Activity, message: String?) {
        val view: View =
            View.inflate(activity, R.layout.qg_toast, activity.findViewById<ViewGroup>(R.id.toast_layout))
        val tv: TextView = view.findViewById<TextView>(R.id.tv_content)
        tv.setText(message)
        val toast = Toast(activity)
        // A custom view plus CENTER gravity with zero offsets puts the toast in the middle of the
        // screen.
        toast.setGravity(Gravity.CENTER, 0, 0)
        toast.duration = Toast.LENGTH_SHORT
        toast.view = view
        toast.show()
    }
}
