/*
 * Runs the final, typed confirmation step before one or all accounts are destroyed. The destroy
 * button is enabled only once the user types a fixed phrase. A click shows a loading state and
 * asks AccountConfirmPresenter to trash the accounts; the presenter then reports back through
 * onTrashAccountSuccess or onTrashAccountFail. Each callback hides the loading state and calls
 * listener.onCancel so the host can close this step. A success also shows a centred toast and logs
 * the user out.
 */
package com.torrora.android.sdk.trashaccount

import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.EditText
import com.torrora.android.sdk.R
import com.torrora.android.sdk.SDKImpl
import com.torrora.android.sdk.mvp.MvpFragment
import com.torrora.android.sdk.mvp.presenter.AccountConfirmPresenter
import com.torrora.android.sdk.toast.ToastUtils

class TrashAccountConfirmFragment(
    private val destroyAll: Boolean,
    val listener: ConfirmListener
) : MvpFragment<AccountConfirmPresenter.AccountConfirmView, AccountConfirmPresenter>(), AccountConfirmPresenter.AccountConfirmView {

    companion object

    interface ConfirmListener {
        fun onCancel()
    }

    override fun getLayoutId(): Int {
        return R.layout.qg_fragment_trash_account_confirm
    }

    override fun initView(view: View) {
        Log.d("QGTrashAccountConfirm", "initView")

        view.findViewById<Button>(R.id.hw_btn_destroy_account_yes)?.setOnClickListener {
            showLoading()
            Log.d("QGTrashAccountConfirm", "请求cUserTrash接口")
            // destroyAll, set at construction, picks the presenter call here and the success text
            // later.
            if(destroyAll) {
                presenter.trashAllAccounts()
            } else {
                presenter.trashAccount()
            }
        }

        view.findViewById<Button>(R.id.hw_btn_destroy_account_mo)?.setOnClickListener {
            listener.onCancel()
        }

        view.findViewById<EditText>(R.id.et_input)?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                s?.let {
                    // The match must be exact and case-sensitive, so input with a trailing space
                    // leaves the button disabled.
                    if(it.toString() == getString(R.string.hw_account_trash_content_confirm_input)) {
                        view.findViewById<Button>(R.id.hw_btn_destroy_account_yes)?.isEnabled = true
                    } else {
                        view.findViewById<Button>(R.id.hw_btn_destroy_account_yes)?.isEnabled = false
                    }
                    return
                }
                // Reached only when the Editable is null, which keeps the button disabled.
                view.findViewById<Button>(R.id.hw_btn_destroy_account_yes)?.isEnabled = false
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })
    }

    override fun createPresenter(): AccountConfirmPresenter {
        return AccountConfirmPresenter(this)
    }

    override fun onViewReady() {

    }

    override fun onTrashAccountSuccess() {
        hideLoading()
        // The toast and logout need an attached activity and are skipped without one, but the
        // listener below is still notified.
        activity?.let {
            if(destroyAll) {
                ToastUtils.showCenteredToast(it, getString(R.string.hw_account_trash_success_content_2))
            } else {
                ToastUtils.showCenteredToast(it, getString(R.string.hw_account_trash_success_content_1))
            }
            // Logout runs after the toast is shown and uses the same activity.
            SDKImpl.getInstance().logout(it)
        }
        listener.onCancel()
    }

    override fun onTrashAccountFail(msg: String) {
        Log.d("QGTrashAccountConfirm", "trashAccountFail $msg")
        hideLoading()
        // Only the log records the failure message; the user sees no toast, and the dialog is
        // closed exactly as on success.
        listener.onCancel()
    }
}
