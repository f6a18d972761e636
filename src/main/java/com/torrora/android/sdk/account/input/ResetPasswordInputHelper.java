/*
 * Finds the new-password and code fields in the given root view once, when the helper is built.
 * Each getter returns its field's trimmed text through InputText, or "" when the field or its text
 * is missing.
 */
package com.torrora.android.sdk.account.input;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.torrora.android.sdk.R;

/**
 * Reads the new password and the code of the reset-password second step.
 */
public class ResetPasswordInputHelper {

    private final EditText passwordView;
    private final EditText codeView;

    public ResetPasswordInputHelper(Activity activity, View rootView) {
        this.passwordView = rootView.findViewById(R.id.et_password);
        this.codeView = rootView.findViewById(R.id.et_code);
    }

    public String getPassword() {
        return InputText.of(passwordView);
    }

    public String getCode() {
        return InputText.of(codeView);
    }
}
