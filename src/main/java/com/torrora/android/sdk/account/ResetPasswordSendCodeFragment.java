/*
 * Reads one account string for a password reset and passes it to a ResetSendCodeListener, or
 * reports that the user wants to leave. onActivityCreated finds the submit view, attaches the
 * back-key, exit and submit handlers, and then builds an AccountInputHelper over the inflated
 * layout. The back key, the exit button and submit call the listener without checking it for null,
 * so setListener must come before any input.
 */
package com.torrora.android.sdk.account;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torrora.android.sdk.R;
import com.torrora.android.sdk.account.input.AccountInputHelper;

public class ResetPasswordSendCodeFragment extends BaseFragment {

    private View rootView = null;

    private AccountInputHelper helper = null;

    private TextView submitView = null;

    private ResetSendCodeListener listener = null;

    public interface ResetSendCodeListener {
        void onBack();

        void onSubmit(String account);
    }

    public static ResetPasswordSendCodeFragment newInstance() {
        return new ResetPasswordSendCodeFragment();
    }

    private void initListeners() {
        // Focus is needed for the root view's key listener to see the back key.
        this.rootView.setFocusableInTouchMode(true);
        this.rootView.requestFocus();
        this.rootView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                // Only the BACK key-down is consumed and sent to onBack; the key-up and other keys
                // return false and are handled as usual.
                if (keyEvent.getAction() == KeyEvent.ACTION_DOWN
                        && keyCode == KeyEvent.KEYCODE_BACK) {
                    listener.onBack();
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
                    }
                });

        this.submitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // helper is created after this listener is attached, but is only read on click.
                String account = helper.getAccount();
                // Empty input is dropped without feedback; only the exact empty string is checked,
                // so a null account reaches onSubmit.
                if ("".equals(account)) {
                    return;
                }
                listener.onSubmit(account);
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        this.initViews();
        this.initListeners();
        helper = new AccountInputHelper(getActivity(), rootView);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup viewGroup,
                             Bundle savedInstanceState) {
        // attachToRoot is false since the fragment framework attaches the returned view to the
        // container.
        this.rootView = inflater.inflate(R.layout.hw_fragment_resetpassword_sendcode,
                viewGroup, false);
        return this.rootView;
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    private void initViews() {
        this .submitView = rootView.findViewById(R.id.tv_submit);
    }

    public void setListener(ResetSendCodeListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean canGoBack() {
        return false;
    }
}
