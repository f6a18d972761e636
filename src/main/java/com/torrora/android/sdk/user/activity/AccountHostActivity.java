package com.torrora.android.sdk.user.activity;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.torrora.android.sdk.QuickGameManager;
import com.torrora.android.sdk.R;
import com.torrora.android.sdk.account.BaseFragment;
import com.torrora.android.sdk.account.ModifySuccessDialogFragment;
import com.torrora.android.sdk.account.ResetPasswordFragment;
import com.torrora.android.sdk.base.BaseActivity;
import com.torrora.android.sdk.net.SdkHttp;
import com.torrora.android.sdk.toast.ToastUtils;

import org.json.JSONObject;

/**
 * Hosts the account screens in qg_main_content: a root screen, then one screen pushed over
 * another; back returns to the previous one and leaves from the root. Shared by the login screen
 * and the user center, with the reset-password step both use.
 */
public abstract class AccountHostActivity extends BaseActivity {

    /**
     * A server answer whose refusal is shown as a toast.
     */
    protected abstract static class ToastOnError implements SdkHttp.Result {
        @Override
        public void onError(String msg) {
            ToastUtils.INSTANCE.showToast(msg);
        }
    }

    protected abstract Fragment createRoot();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The screens' listeners are set in code, so a re-created activity starts again from its
        // root instead of restoring screens without them.
        super.onCreate(null);
        setContentView(R.layout.qg_activity_main);
        getSupportFragmentManager().beginTransaction().add(R.id.qg_main_content, createRoot()).commit();
    }

    protected void push(Fragment fragment) {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.qg_main_content, fragment)
                .addToBackStack(null)
                .commit();
    }

    protected void popToRoot() {
        getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    /**
     * The previous screen, or leaving from the root.
     */
    protected void back() {
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
        } else {
            leave();
        }
    }

    protected void leave() {
        finish();
    }

    @Override
    public void onBackPressed() {
        Fragment current = getSupportFragmentManager().findFragmentById(R.id.qg_main_content);
        if (current instanceof BaseFragment && ((BaseFragment) current).canGoBack()) {
            return;
        }
        back();
    }

    /**
     * The success popup; its tag is the text it shows.
     */
    protected void showSuccess(int textId) {
        ModifySuccessDialogFragment.newInstance().show(getSupportFragmentManager(), getString(textId));
    }

    /**
     * Asks the server to mail a code; onSent (may be null) runs once it has.
     */
    protected void sendCode(String email, String purpose, final Runnable onSent) {
        SdkHttp.post("sendCode", SdkHttp.body("productCode", productCode(), "email", email,
                "purpose", purpose), new ToastOnError() {
            @Override
            public void onSuccess(JSONObject data) {
                ToastUtils.INSTANCE.showToast(getString(R.string.qg_code_sent));
                if (onSent != null) {
                    onSent.run();
                }
            }
        });
    }

    /**
     * New password + the mailed code for the account; success shows the popup and returns to
     * the root.
     */
    protected void openResetPassword(String account) {
        ResetPasswordFragment reset = ResetPasswordFragment.newInstance();
        reset.setAccount(account);
        reset.setListener(new ResetPasswordFragment.ResetListener() {
            @Override
            public void onBack() {
                back();
            }

            @Override
            public void onSubmit(String account, String password, String code) {
                SdkHttp.post("resetPassword", SdkHttp.body("email", account, "password", password,
                        "code", code), new ToastOnError() {
                    @Override
                    public void onSuccess(JSONObject data) {
                        showSuccess(R.string.qg_password_reset);
                        popToRoot();
                    }
                });
            }

            @Override
            public void onResendCode(String account) {
                sendCode(account, "reset", null);
            }
        });
        push(reset);
    }

    protected String productCode() {
        return QuickGameManager.getInstance().getProductCode();
    }
}
