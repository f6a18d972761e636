/*
 * Second step of a password reset: gathers a new password and a code and sends them, together with
 * the account string given to setAccount, to a ResetListener. onActivityCreated finds the submit
 * and resend views and attaches the handlers. It starts the first resend lock inside
 * initListeners, and only then builds the ResetPasswordInputHelper that the submit handler reads
 * on click. The resend lock is a CountDownTimer that disables the resend view and shows the
 * seconds left; back, exit, onStop and onDestroy each cancel it.
 */
package com.torrora.android.sdk.account;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torrora.android.sdk.R;
import com.torrora.android.sdk.account.input.ResetPasswordInputHelper;

/**
 * Second reset step: new password and code for the account set by setAccount. A 60 s resend lock
 * starts as soon as the screen is built.
 */
public class ResetPasswordFragment extends BaseFragment {

    private View rootView = null;

    private ResetPasswordInputHelper helper = null;

    private TextView submitView = null;

    private TextView resendView = null;

    /**
     * Empty until setAccount is called, and sent as-is to onSubmit and onResendCode.
     */
    private String account = "";

    private ResetListener listener = null;

    /**
     * Holds the most recently started timer, and the cancel calls below reach only that one.
     */
    private CountDownTimer countDownTimer = null;

    public interface ResetListener {
        void onBack();

        void onSubmit(String account, String password, String code);

        void onResendCode(String account);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        this.initViews();
        this.initListeners();
        helper = new ResetPasswordInputHelper(getActivity(), rootView);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup viewGroup,
                             Bundle savedInstanceState) {
        this.rootView = inflater.inflate(R.layout.hw_fragment_resetpassword_reset,
                viewGroup, false);
        return this.rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    public void onStop() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            // Stopping ends the lock early and makes resend clickable again; onStart does not
            // restart it, so after returning the user can resend at once.
            resendView.setText(getString(R.string.hw_inputBox_resendCode));
            resendView.setClickable(true);
            resendView.setBackgroundResource(R.drawable.hw_button_send_bg_selector);
        }
        super.onStop();
    }

    private void initViews() {
        this.submitView = rootView.findViewById(R.id.tv_submit);
        this.resendView = rootView.findViewById(R.id.tv_code_resend);
    }

    public static ResetPasswordFragment newInstance() {
        return new ResetPasswordFragment();
    }

    private void initListeners() {
        this.rootView.setFocusableInTouchMode(true);
        this.rootView.requestFocus();
        this.rootView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                if (keyEvent.getAction() == KeyEvent.ACTION_DOWN
                        && keyCode == KeyEvent.KEYCODE_BACK) {
                    // Back stops the resend lock as well as leaving.
                    listener.onBack();
                    if (countDownTimer != null) {
                        countDownTimer.cancel();
                    }
                    return true;
                }
                return false;
            }
        });

        this.rootView.findViewById(R.id.ib_exit)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        listener.onBack();
                        if (countDownTimer != null) {
                            countDownTimer.cancel();
                        }
                    }
                });

        this.submitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String password = helper.getPassword();
                String code = helper.getCode();

                boolean validPassword = !"".equals(password);
                boolean validCode = !"".equals(code);
                // Both values must differ from the empty string; only "" is rejected, so a null
                // password or code would pass.
                if (validPassword & validCode) {
                    listener.onSubmit(account, password, code);
                }
            }
        });

        // Called here, after initViews has found resendView, because startCountDown writes to it
        // at once.
        startCountDown(60);
        resendView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each press notifies the listener and starts a fresh 60 s lock, whose ticks keep
                // the view unclickable until it finishes.
                listener.onResendCode(account);
                startCountDown(60);
            }
        });
    }

    public void setListener(ResetListener listener) {
        this.listener = listener;
    }

    private void startCountDown(long duration) {
        // The background turns unclickable at once, while setClickable(false) waits for the first
        // onTick.
        resendView.setBackgroundResource(R.drawable.hw_button_send_bg_unclickable);
        // duration is in seconds; 60 gives 60,000 ms with a tick every 1,000 ms.
        countDownTimer = new CountDownTimer(duration * 1000, 1000) {
            @Override
            public void onFinish() {
                // When the lock finishes, the text, clickability and background return to the same
                // state that onStop restores.
                resendView.setText(getString(R.string.hw_inputBox_resendCode));
                resendView.setClickable(true);
                resendView.setBackgroundResource(R.drawable.hw_button_send_bg_selector);
            }

            @Override
            public void onTick(long millisUntilFinished) {
                resendView.setClickable(false);
                // Integer division drops the remainder, so 42,700 ms left shows "42s".
                resendView.setText(millisUntilFinished / 1000 + "s");
            }
        };
        countDownTimer.start();
    }

    public void setAccount(String account) {
        this.account = account;
    }

    @Override
    public boolean canGoBack() {
        return false;
    }
}
