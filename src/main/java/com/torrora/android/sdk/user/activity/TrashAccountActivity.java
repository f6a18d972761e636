/*
 * Runs a two-step account screen: a warning fragment is shown first, its confirm moves to a
 * confirm fragment, and cancel in either step finishes the activity. Callers launch it through
 * start, which stores a boolean under "type"; onCreate reads that into accountType before any
 * fragment is built, and the confirm fragment receives the value in its constructor. showFragment
 * keeps both steps in the same container and switches between them by hiding and showing, with
 * currentFragment recording which one is visible.
 */
package com.torrora.android.sdk.user.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.torrora.android.sdk.R;
import com.torrora.android.sdk.base.BaseActivity;
import com.torrora.android.sdk.trashaccount.TrashAccountConfirmFragment;
import com.torrora.android.sdk.trashaccount.TrashAccountFragment;

public class TrashAccountActivity  extends BaseActivity {

    /**
     * The fragment most recently shown by showFragment; null until the first call, which decides
     * whether that call adds or hides.
     */
    private Fragment currentFragment;
    private Fragment warningFragment;
    private Fragment confirmFragment;
    /**
     * Captured by the confirm fragment only when it is constructed, so it must already hold the
     * intent value by then; onCreate sets it before the warning step can ever lead to the confirm
     * step.
     */
    private boolean accountType = false;

    /**
     * Built once and cached, so a second confirm tap passes the same instance and showFragment
     * finds it already added instead of adding a duplicate.
     */
    private Fragment getConfirmFragment() {
        if (confirmFragment == null) {
            confirmFragment = new TrashAccountConfirmFragment(this.accountType, new TrashAccountConfirmFragment.ConfirmListener() {
                @Override
                public void onCancel() {
                    finish();
                }
            });
        }
        return confirmFragment;
    }

    /**
     * Cached like the confirm step; its confirm callback is the only path that creates and shows
     * the confirm fragment.
     */
    private Fragment getWarningFragment() {
        if (warningFragment == null) {
            warningFragment = new TrashAccountFragment(new TrashAccountFragment.TrashAccountListener() {
                @Override
                public void onConfirm() {
                    showFragment(getConfirmFragment());
                }

                @Override
                public void onCancel() {
                    finish();
                }
            });
        }
        return warningFragment;
    }

    public static void start(Activity activity, boolean type) {
        Intent intent = new Intent(activity, TrashAccountActivity.class);
        intent.putExtra("type", type);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The two steps take their listeners in their constructors, which the fragment manager
        // cannot rebuild, so a re-created activity starts again from the warning step.
        super.onCreate(null);
        setContentView(R.layout.qg_activity_main);

        Intent intent=getIntent();
        // Defaults to false when the extra is missing, for example if the activity is started
        // without going through start.
        this.accountType = intent.getBooleanExtra("type", false);

        showFragment(getWarningFragment());
    }

    /**
     * Example: the first call with the warning step finds currentFragment null and adds it; the
     * next call with the confirm step hides the warning and adds the confirm step; calling again
     * with the already visible fragment matches neither branch and commits nothing.
     */
    private void showFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        if (this.currentFragment != null && this.currentFragment != fragment) {
            // Hidden fragments stay added, so a fragment that was shown before is shown again
            // rather than added a second time.
            if (!fragment.isAdded()) {
                fragmentTransaction.hide(this.currentFragment).add(R.id.qg_main_content, fragment).commit();
            } else {
                fragmentTransaction.hide(this.currentFragment).show(fragment).commit();
            }
            this.currentFragment = fragment;
        } else if (this.currentFragment == null) {
            this.currentFragment = fragment;
            if (!fragment.isAdded()) {
                fragmentTransaction.add(R.id.qg_main_content, fragment).commit();
            } else {
                fragmentTransaction.show(fragment).commit();
            }
        }
    }
}
