package com.torrora.android.sdk.user.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.torrora.android.sdk.R;
import com.torrora.android.sdk.account.BaseFragment;

/**
 * The login form: email + password, guest, register, forgot password. The host sets the listener
 * before the form is shown. An empty email or password is ignored.
 */
public class LoginFormFragment extends BaseFragment {

    private LoginFormListener listener = null;

    public interface LoginFormListener {
        void onLogin(String email, String password);

        void onGuest();

        void onRegister();

        void onForgotPassword();
    }

    public static LoginFormFragment newInstance() {
        return new LoginFormFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.qg_fragment_login, viewGroup, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final EditText email = view.findViewById(R.id.qg_et_email);
        final EditText password = view.findViewById(R.id.qg_et_password);
        view.findViewById(R.id.qg_btn_login).setOnClickListener(v -> {
            String account = email.getText().toString().trim();
            String pwd = password.getText().toString().trim();
            // Whitespace-only input trims to empty, so typing "   " in either field makes the
            // click do nothing and shows no message.
            if (!account.isEmpty() && !pwd.isEmpty()) {
                listener.onLogin(account, pwd);
            }
        });
        view.findViewById(R.id.qg_btn_guest).setOnClickListener(v -> listener.onGuest());
        view.findViewById(R.id.qg_btn_register).setOnClickListener(v -> listener.onRegister());
        view.findViewById(R.id.qg_btn_forgot).setOnClickListener(v -> listener.onForgotPassword());
    }

    public void setListener(LoginFormListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean canGoBack() {
        return false;
    }
}
