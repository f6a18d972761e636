/*
 * Hosts the login form as the root screen and turns each of its choices into a server call or a
 * pushed screen. Email login, guest login and register all post through login. login parses the
 * reply into a QGUserData and either reports it at once or, for a guest while tips are wanted,
 * first pushes GameTipsFragment and waits for its continue. Forgot password pushes a send-code
 * screen whose submit opens the reset screen for that same account.
 */
package com.torrora.android.sdk.user.activity;

import androidx.fragment.app.Fragment;

import com.torrora.android.sdk.QuickGameManager;
import com.torrora.android.sdk.account.GameTipsFragment;
import com.torrora.android.sdk.account.RegisterFragment;
import com.torrora.android.sdk.account.ResetPasswordSendCodeFragment;
import com.torrora.android.sdk.bean.QGUserData;
import com.torrora.android.sdk.net.SdkHttp;
import com.torrora.android.sdk.user.fragment.LoginFormFragment;

import org.json.JSONObject;

/**
 * The SDK's login screen: email login, guest login (then the guest tips while they are wanted),
 * register and forgot password. A login ends in QuickGameManager.loginFinished and closes the
 * screen.
 */
public class LoginActivity extends AccountHostActivity {

    @Override
    protected Fragment createRoot() {
        LoginFormFragment form = LoginFormFragment.newInstance();
        form.setListener(new LoginFormFragment.LoginFormListener() {
            @Override
            public void onLogin(String email, String password) {
                login("login", SdkHttp.body("productCode", productCode(), "email", email,
                        "password", password));
            }

            @Override
            public void onGuest() {
                // A guest sends no credentials, only the product code and the device id that
                // QuickGameManager gives for this activity.
                login("guestLogin", SdkHttp.body("productCode", productCode(),
                        "deviceId", QuickGameManager.getInstance().getDeviceId(LoginActivity.this)));
            }

            @Override
            public void onRegister() {
                openRegister();
            }

            @Override
            public void onForgotPassword() {
                openForgotPassword();
            }
        });
        return form;
    }

    /**
     * A guest sees the tips first (while they are wanted); the login is reported when they close.
     */
    private void login(String name, JSONObject body) {
        SdkHttp.post(name, body, new ToastOnError() {
            @Override
            public void onSuccess(JSONObject data) {
                QGUserData user = QGUserData.fromJson(data);
                // Tips are checked only for guests. An email user goes straight to complete, and
                // so does a guest once isTipsShown returns false. A fresh GameTipsFragment is made
                // here only to read that setting.
                if (user.isGuest() && new GameTipsFragment().isTipsShown(LoginActivity.this)) {
                    showGuestTips(user);
                } else {
                    complete(user);
                }
            }
        });
    }

    private void complete(QGUserData user) {
        // The user is reported before finish, so the caller already has it while this screen
        // closes.
        QuickGameManager.getInstance().loginFinished(user);
        finish();
    }

    private void showGuestTips(final QGUserData guest) {
        GameTipsFragment tips = GameTipsFragment.newInstance();
        tips.setListener(new GameTipsFragment.TipsListener() {
            @Override
            public void onContinue() {
                complete(guest);
            }

            @Override
            public void onRegister() {
                openRegister();
            }

            // Both register choices on the tips open the same register screen, pushed above the
            // tips.
            @Override
            public void onRegisterTomato() {
                openRegister();
            }
        });
        push(tips);
    }

    private void openRegister() {
        RegisterFragment register = RegisterFragment.newInstance();
        register.setListener(new RegisterFragment.RegisterListener() {
            @Override
            public void onBack() {
                back();
            }

            @Override
            public void onSendCode(String email) {
                // Registration needs no follow-up step: the code is typed into the same screen and
                // comes back through onRegister.
                sendCode(email, "register", null);
            }

            @Override
            public void onRegister(String mail, String pwd, String code) {
                // Registration goes through login, so a successful reply logs the new account in
                // on the same path. Like a guest login, it also carries the device id.
                login("register", SdkHttp.body("productCode", productCode(), "email", mail,
                        "password", pwd, "code", code,
                        "deviceId", QuickGameManager.getInstance().getDeviceId(LoginActivity.this)));
            }
        });
        push(register);
    }

    private void openForgotPassword() {
        ResetPasswordSendCodeFragment sendCode = ResetPasswordSendCodeFragment.newInstance();
        sendCode.setListener(new ResetPasswordSendCodeFragment.ResetSendCodeListener() {
            @Override
            public void onBack() {
                back();
            }

            @Override
            public void onSubmit(final String account) {
                // The account is final so the callback handed to sendCode can open the reset
                // screen for the same account.
                sendCode(account, "reset", () -> openResetPassword(account));
            }
        });
        push(sendCode);
    }
}
