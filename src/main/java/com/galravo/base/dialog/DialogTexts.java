/*
 * Static helpers that the dialogs in this package call from their setters.
 */
package com.galravo.base.dialog;

import android.view.View;
import android.widget.TextView;

/**
 * The null rules the dialogs share: a null title is hidden, a null button text keeps the layout's.
 */
class DialogTexts {
    static void setOptional(TextView view, String text) {
        // Visibility is chosen by null alone, so an empty title still shows the view, with no text
        // in it.
        view.setVisibility(text == null ? View.GONE : View.VISIBLE);
        view.setText(text);
    }

    static void setButton(TextView view, String text) {
        if (text != null) {
            view.setText(text);
        }
    }
}
