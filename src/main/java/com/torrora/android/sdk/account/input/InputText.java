package com.torrora.android.sdk.account.input;

import android.widget.EditText;

/**
 * Trimmed text of an input field, "" for none.
 */
final class InputText {

    private InputText() {
    }

    static String of(EditText editText) {
        if (editText == null || editText.getText() == null) {
            return "";
        }
        return editText.getText().toString().trim();
    }
}
