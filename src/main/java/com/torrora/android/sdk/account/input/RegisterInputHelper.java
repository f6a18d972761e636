package com.torrora.android.sdk.account.input;

import android.view.View;
import android.widget.EditText;

import com.torrora.android.sdk.R;

/**
 * Reads the register screen's email, password and code fields and wires its send-code and
 * register buttons.
 */
public class RegisterInputHelper {

    private final EditText emailView;
    private final EditText passwordView;
    private final EditText codeView;
    private final View sendCodeView;
    private final View registerView;

    public RegisterInputHelper(View rootView) {
        this.emailView = rootView.findViewById(R.id.et_email);
        this.passwordView = rootView.findViewById(R.id.et_password);
        this.codeView = rootView.findViewById(R.id.et_code);
        this.sendCodeView = rootView.findViewById(R.id.tv_send_code);
        this.registerView = rootView.findViewById(R.id.tv_submit);
    }

    public void setOnSendCodeClickListener(View.OnClickListener listener) {
        sendCodeView.setOnClickListener(listener);
    }

    public void setOnRegisterClickListener(View.OnClickListener listener) {
        registerView.setOnClickListener(listener);
    }

    public String getEmail() {
        return InputText.of(emailView);
    }

    public String getPassword() {
        return InputText.of(passwordView);
    }

    public String getCode() {
        return InputText.of(codeView);
    }

    /**
     * The first time the screen shows, the cursor goes to the email field.
     */
    public void onFirstShow() {
        emailView.requestFocus();
    }
}
