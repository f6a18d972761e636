/*
 * Shows the first, plain step of account removal. It only forwards the yes and no buttons to the
 * host's TrashAccountListener, which decides what happens next, for example opening the typed
 * confirmation step.
 */
package com.torrora.android.sdk.trashaccount

import android.view.View
import android.widget.Button
import com.torrora.android.sdk.R
import com.torrora.android.sdk.base.BaseFragment

class TrashAccountFragment(val listener: TrashAccountListener) : BaseFragment() {

    interface TrashAccountListener {
        fun onConfirm()
        fun onCancel()
    }

    override fun getLayoutId(): Int {
        return R.layout.qg_fragment_trash_account
    }

    override fun initView(view: View) {
        view.findViewById<Button>(R.id.hw_btn_destroy_account_yes)?.setOnClickListener {
            listener.onConfirm()
        }

        view.findViewById<Button>(R.id.hw_btn_destroy_account_mo)?.setOnClickListener {
            listener.onCancel()
        }
    }

    /**
     * Returns false for the confirmation flag that BaseFragment reads.
     */
    override fun isConfirmRequired(): Boolean {
        return false
    }

    override fun onViewReady() {

    }
}
