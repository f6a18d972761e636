package com.torrora.android.sdk.account.input;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.torrora.android.sdk.R;

/**
 * Reads the account (email) field of the bind-email and reset-password first-step screens.
 */
public class AccountInputHelper {

    private final EditText accountView;

    public AccountInputHelper(Activity activity, View rootView) {
        this.accountView = rootView.findViewById(R.id.et_account);
    }

    /**
     * The typed account without surrounding spaces; "" when empty.
     */
    public String getAccount() {
        return InputText.of(accountView);
    }
}
