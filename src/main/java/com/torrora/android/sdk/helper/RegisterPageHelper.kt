package com.torrora.android.sdk.helper

import android.util.Log

/**
 * Hook run once the register screen has been set up; it logs that the page was shown.
 */
object RegisterPageHelper {

    fun onRegisterPageCreated() {
        Log.d("RegisterPageHelper", "register page shown")
    }
}
