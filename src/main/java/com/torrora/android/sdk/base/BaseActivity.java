package com.torrora.android.sdk.base;

import androidx.fragment.app.FragmentActivity;

/**
 * Base of the SDK's own screens; a FragmentActivity so they can host the account fragments.
 */
public class BaseActivity extends FragmentActivity {
}
