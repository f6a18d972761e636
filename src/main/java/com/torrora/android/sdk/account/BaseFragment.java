/*
 * Base for the account screens: a click handler that does nothing, and an abstract check for
 * whether the screen can go back.
 */
package com.torrora.android.sdk.account;

import android.view.View;

import androidx.fragment.app.Fragment;

public abstract class BaseFragment extends Fragment implements View.OnClickListener {

    @Override
    public void onClick(View v) {

    }

    public abstract boolean canGoBack();
}
