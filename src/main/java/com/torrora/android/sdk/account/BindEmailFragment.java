/*
 * Collects one account string and passes it to a BindEmailListener, or reports that the user wants
 * to leave. onCreateView inflates the layout. onActivityCreated then finds the submit view,
 * attaches the key and click handlers, and last builds an AccountInputHelper over the same root
 * view. The back key, the exit button and submit all call the listener without checking it for
 * null, so setListener must be called before the screen can take input.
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

public class BindEmailFragment extends BaseFragment {

    private View rootView = null;

    private AccountInputHelper helper = null;

    private TextView submitView = null;

    private BindEmailListener listener = null;

    public interface BindEmailListener {
        void onBack();

        void onSubmit(String account);
    }

    public static BindEmailFragment newInstance() {
        return new BindEmailFragment();
    }

    private void initListeners() {
        // The root view must be focusable and focused, or its key listener never receives the back
        // key.
        this.rootView.setFocusableInTouchMode(true);
        this.rootView.requestFocus();
        this.rootView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                // Only the key-down of BACK is consumed; returning true stops further back
                // handling, while the key-up and every other key fall through.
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
                // helper is assigned after initListeners, but it is read only when clicked, by
                // which time onActivityCreated has finished.
                String account = helper.getAccount();
                // An empty account is ignored silently; a null one would still reach onSubmit.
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
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        this.rootView = inflater.inflate(R.layout.hw_fragment_bindemail_sendcode,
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

    public void setListener(BindEmailListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean canGoBack() {
        return false;
    }
}
