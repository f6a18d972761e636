package com.torrora.android.sdk.mvp;

import android.app.ProgressDialog;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.torrora.android.sdk.base.BaseFragment;

/**
 * A BaseFragment with a presenter, created in onCreate (before the view, so initView may wire it),
 * and a plain blocking progress dialog.
 *
 * @param <V> the view interface the presenter reports to
 * @param <P> the presenter
 */
public abstract class MvpFragment<V, P> extends BaseFragment {

    private P presenter;

    private ProgressDialog progressDialog;

    protected abstract P createPresenter();

    public P getPresenter() {
        return presenter;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = createPresenter();
    }

    public void showLoading() {
        if (getActivity() == null) {
            return;
        }
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setCancelable(false);
        }
        progressDialog.show();
    }

    /**
     * Safe to call when nothing is shown.
     */
    public void hideLoading() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onDestroyView() {
        hideLoading();
        progressDialog = null;
        super.onDestroyView();
    }
}
