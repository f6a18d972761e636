package com.torrora.android.sdk.utils;

import android.app.Activity;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import androidx.core.text.HtmlCompat;

import com.torrora.android.sdk.R;

/**
 * Fills the agreement line next to the register box: the terms of service and privacy policy as
 * links to the addresses in the settings (sdk_terms_url, sdk_privacy_url).
 */
public class AgreementTextHelper {

    public static void bindAgreementText(Activity activity, TextView textView) {
        String html = activity.getString(R.string.sdk_agreement_text,
                activity.getString(R.string.sdk_terms_url),
                activity.getString(R.string.sdk_privacy_url));
        textView.setText(HtmlCompat.fromHtml(html, HtmlCompat.FROM_HTML_MODE_LEGACY));
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
