/*
 * A modal loading indicator with a single text view. Because it is not cancelable, the back key
 * and outside touches do not close it; only the code that showed it can dismiss it.
 */
package com.galravo.base.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.TextView;

import com.galravo.sample.common.R;

/**
 * A line of loading text; it cannot be closed by the user.
 */
public class StLoadingDialog extends Dialog {
    private final TextView tvContent;

    public StLoadingDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_loading);
        setCancelable(false);
        tvContent = findViewById(R.id.tv_loadingContent);
    }

    /**
     * Can be called while the dialog is showing to change the text in place.
     */
    public void setLoadingContent(String content) {
        tvContent.setText(content);
    }
}
