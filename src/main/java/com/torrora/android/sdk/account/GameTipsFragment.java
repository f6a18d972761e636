/*
 * Tips screen with three actions, continue, register and a second register option, each forwarded
 * to a TipsListener, plus a checkbox that decides whether the tips show again. onActivityCreated
 * looks up the views, applies the hide-checkbox flag and attaches the handlers. onStop then stores
 * the checkbox result under the "guestTipsShow" key of the private "information" preferences,
 * which isTipsShown reads back. hideIgnoreCheckbox takes effect only if it is called before
 * onActivityCreated.
 */
package com.torrora.android.sdk.account;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.torrora.android.sdk.R;

public class GameTipsFragment extends BaseFragment{
    private View rootView = null;
    private TextView continueView = null;
    private TextView registerView = null;
    private boolean guestMode = false;
    private TextView registerTomatoView;

    public interface TipsListener {
        void onContinue();

        void onRegister();

        void onRegisterTomato();

    }
    private TipsListener listener = null;
    private CheckBox ignoreCheckBox = null;

    private void initViews() {
        continueView = rootView.findViewById(R.id.tv_continue);
        registerView = rootView.findViewById(R.id.tv_register);
        registerTomatoView = rootView.findViewById(R.id.tv_register_tomato);
        ignoreCheckBox = rootView.findViewById(R.id.cb_ignore);
        // The flag is read only here, once, when the views are looked up.
        if (ignoreCheckHidden) {
            ignoreCheckBox.setVisibility(View.GONE);
        }
    }

    public static GameTipsFragment newInstance() {
        return new GameTipsFragment();
    }

    private void initListeners() {
        rootView.setFocusableInTouchMode(true);
        rootView.requestFocus();
        rootView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN
                        && keyCode == KeyEvent.KEYCODE_BACK) {
                    // Back is consumed and nothing else happens, so the back key cannot leave this
                    // screen.
                    return true;
                }
                return false;
            }
        });
        this.continueView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With guestMode set, continue closes the host activity instead of notifying the
                // listener.
                if (guestMode) {
                    getActivity().finish();
                } else {
                    listener.onContinue();
                }
            }
        });
        this.registerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onRegister();
            }
        });
        this.registerTomatoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only this handler checks for a missing listener; the other two call it directly.
                if (listener != null) {
                    listener.onRegisterTomato();
                }
            }
        });

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        this.initViews();
        this.initListeners();
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup viewGroup,
                             Bundle savedInstanceState) {
        this.rootView = inflater.inflate(R.layout.hw_fragment_gametips,
                viewGroup, false);
        return this.rootView;
    }

    @Override
    public void onStop() {
        // The stored value is the inverse of the box: a ticked box saves false, so isTipsShown
        // later reports false, and a hidden box stays unticked and saves true. The value is
        // written on every stop, so a later stop overwrites an earlier choice.
        if (ignoreCheckBox.isChecked()) {
            saveTipsShown(false);
        } else {
            saveTipsShown(true);
        }
        super.onStop();
    }

    public void setListener(TipsListener listener) {
        this.listener = listener;
    }

    private boolean ignoreCheckHidden = false;

    public void hideIgnoreCheckbox() {
        ignoreCheckHidden = true;
    }

    public void saveTipsShown(boolean show) {
        SharedPreferences preferences = getActivity().getSharedPreferences(
                "information", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("guestTipsShow", show);
        // commit writes synchronously and returns only when done, so the value is stored before
        // onStop continues.
        editor.commit();
    }

    /**
     * Reads the same file and key as saveTipsShown through any activity, so it works before this
     * fragment is attached; with nothing saved yet it returns true.
     */
    public boolean isTipsShown(final Activity activity) {
        SharedPreferences preferences = activity
                .getSharedPreferences(
                        "information", Activity.MODE_PRIVATE);
        return preferences.getBoolean("guestTipsShow", true);
    }

    @Override
    public boolean canGoBack() {
        return false;
    }
}
