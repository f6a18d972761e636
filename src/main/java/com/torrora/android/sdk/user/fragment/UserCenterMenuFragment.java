/*
 * Builds the account menu from the user that QuickGameManager holds and forwards each button to
 * the host's MenuListener, which is read at click time. The user is read once in onViewCreated, so
 * an account change while the view exists shows only after the view is rebuilt. A null user counts
 * as a guest: bind email is shown, change password is hidden, and the account line keeps the text
 * from its layout. canGoBack returns false.
 */
package com.torrora.android.sdk.user.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torrora.android.sdk.QuickGameManager;
import com.torrora.android.sdk.R;
import com.torrora.android.sdk.account.BaseFragment;
import com.torrora.android.sdk.bean.QGUserData;

/**
 * The user center's menu for the logged-in account: bind email for a guest, change password for
 * an email account, delete, logout, close.
 */
public class UserCenterMenuFragment extends BaseFragment {

    private MenuListener listener = null;

    public interface MenuListener {
        void onBindEmail();

        void onChangePassword();

        void onTrashAccount();

        void onTrashAllAccounts();

        void onLogout();

        void onExit();
    }

    public static UserCenterMenuFragment newInstance() {
        return new UserCenterMenuFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.qg_fragment_user_center, viewGroup, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        QGUserData user = QuickGameManager.getInstance().getUser();
        // Exactly one of bind email and change password is visible: a guest sees bind email, and
        // any other user sees change password.
        boolean guest = user == null || user.isGuest();
        if (user != null) {
            TextView account = view.findViewById(R.id.qg_tv_account);
            // Only reached with a non-null user; a guest's display uid or an email account's
            // address is inserted into the qg_uc_account string format.
            account.setText(getString(R.string.qg_uc_account,
                    guest ? user.getdisplayUid() : user.getEmail()));
        }
        view.findViewById(R.id.qg_btn_bind_email).setVisibility(guest ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.qg_btn_change_password).setVisibility(guest ? View.GONE : View.VISIBLE);
        view.findViewById(R.id.qg_btn_bind_email).setOnClickListener(v -> listener.onBindEmail());
        view.findViewById(R.id.qg_btn_change_password).setOnClickListener(v -> listener.onChangePassword());
        view.findViewById(R.id.qg_btn_trash).setOnClickListener(v -> listener.onTrashAccount());
        view.findViewById(R.id.qg_btn_trash_all).setOnClickListener(v -> listener.onTrashAllAccounts());
        view.findViewById(R.id.qg_btn_logout).setOnClickListener(v -> listener.onLogout());
        view.findViewById(R.id.ib_exit).setOnClickListener(v -> listener.onExit());
    }

    public void setListener(MenuListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean canGoBack() {
        return false;
    }
}
