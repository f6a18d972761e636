/*
 * Hosts the user-center menu and routes each choice. Bind email and change password push screens
 * on this host, account deletion starts TrashAccountActivity, and logout and exit close through
 * leave. leave reports onexitUserCenter to the bind callback, when one is set, before finishing.
 * onResume closes the screen the same way once QuickGameManager no longer holds a user.
 */
package com.torrora.android.sdk.user.activity;

import androidx.fragment.app.Fragment;

import com.torrora.android.sdk.QuickGameManager;
import com.torrora.android.sdk.R;
import com.torrora.android.sdk.account.BindEmailFragment;
import com.torrora.android.sdk.bean.QGUserData;
import com.torrora.android.sdk.net.SdkHttp;
import com.torrora.android.sdk.user.fragment.UserCenterMenuFragment;

import org.json.JSONObject;

/**
 * The user center the float view opens: bind email (guests), change password, delete this or
 * every account of the device, logout. Leaving it reports onexitUserCenter.
 */
public class UserCenterActivity extends AccountHostActivity {

    @Override
    protected Fragment createRoot() {
        UserCenterMenuFragment menu = UserCenterMenuFragment.newInstance();
        menu.setListener(new UserCenterMenuFragment.MenuListener() {
            @Override
            public void onBindEmail() {
                openBindEmail();
            }

            @Override
            public void onChangePassword() {
                final String email = QuickGameManager.getInstance().getUser().getEmail();
                // Changing a password reuses the reset-code flow with the current user's email as
                // the account, so no email is typed here.
                sendCode(email, "reset", () -> openResetPassword(email));
            }

            @Override
            public void onTrashAccount() {
                // The two deletions differ only in this flag: false here, true for every account
                // of the device below.
                TrashAccountActivity.start(UserCenterActivity.this, false);
            }

            @Override
            public void onTrashAllAccounts() {
                TrashAccountActivity.start(UserCenterActivity.this, true);
            }

            @Override
            public void onLogout() {
                // Logout runs before leave, so the user is already gone when onexitUserCenter is
                // reported.
                QuickGameManager.getInstance().logout(UserCenterActivity.this);
                leave();
            }

            @Override
            public void onExit() {
                leave();
            }
        });
        return menu;
    }

    /**
     * Closes once the account is gone (deleted from TrashAccountActivity).
     */
    @Override
    protected void onResume() {
        super.onResume();
        // This also runs on the first resume, so opening the center with no user logged in closes
        // it at once.
        if (QuickGameManager.getInstance().getUser() == null) {
            leave();
        }
    }

    @Override
    protected void leave() {
        // Without this guard, a second leave while finishing would report onexitUserCenter again.
        if (isFinishing()) {
            return;
        }
        QuickGameManager.QGUserBindCallback callback = QuickGameManager.getInstance().getUserBindCallback();
        if (callback != null) {
            callback.onexitUserCenter();
        }
        finish();
    }

    private void openBindEmail() {
        BindEmailFragment bind = BindEmailFragment.newInstance();
        bind.setListener(new BindEmailFragment.BindEmailListener() {
            @Override
            public void onBack() {
                back();
            }

            @Override
            public void onSubmit(String account) {
                QGUserData user = QuickGameManager.getInstance().getUser();
                // The bind is requested with the session token of the current user, not with an
                // account id.
                SdkHttp.post("bindEmail", SdkHttp.body("token", user.getToken(), "email", account),
                        new ToastOnError() {
                            @Override
                            public void onSuccess(JSONObject data) {
                                // The stored user is replaced with the server's reply before the
                                // callback fires, so listeners already read the updated user.
                                QuickGameManager.getInstance().setUser(QGUserData.fromJson(data));
                                QuickGameManager.QGUserBindCallback callback =
                                        QuickGameManager.getInstance().getUserBindCallback();
                                if (callback != null) {
                                    callback.onBindInfoChanged("email", true, true, false, false, false, false);
                                }
                                showSuccess(R.string.qg_email_bound);
                                // Returns to the menu screen rather than going back one step.
                                popToRoot();
                            }
                        });
            }
        });
        push(bind);
    }
}
