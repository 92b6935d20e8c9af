/*
 * A chainable one-button dialog. The constructor inflates the layout and finds the three views,
 * and each setter changes one view and returns the dialog, so calls can be chained before show.
 * The dialog cannot be cancelled by the back key or an outside touch, so the caller's confirm
 * listener has to dismiss it.
 */
package com.galravo.base.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.TextView;

import com.galravo.base.business.listener.OnNonDoubleClickListener;
import com.galravo.sample.common.R;

/**
 * One-button dialog: an optional title, the content and a confirm button. A null title hides the
 * title, and a null button text keeps "确定".
 */
public class StAlertDialog extends Dialog {
    private final TextView tvTitle;
    private final TextView tvContent;
    private final TextView tvConfirm;

    public StAlertDialog(Context context) {
        super(context);
        // This must come before setContentView, because requesting a window feature after the
        // content is set throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_alert);
        setCancelable(false);
        tvTitle = findViewById(R.id.tv_dialogTitle);
        tvContent = findViewById(R.id.tv_dialogContent);
        tvConfirm = findViewById(R.id.tv_dialogConfirm);
    }

    public StAlertDialog setConfirmListener(OnNonDoubleClickListener listener) {
        tvConfirm.setOnClickListener(listener);
        return this;
    }

    public StAlertDialog setTitle(String title) {
        DialogTexts.setOptional(tvTitle, title);
        return this;
    }

    public StAlertDialog setContent(String content) {
        tvContent.setText(content);
        return this;
    }

    public StAlertDialog setConfirmButtonTextColor(int colorRes) {
        // colorRes is a colour resource id, not a colour value. It is resolved through the
        // context.
        tvConfirm.setTextColor(getContext().getColor(colorRes));
        return this;
    }

    public StAlertDialog setConfirmButtonText(String text) {
        DialogTexts.setButton(tvConfirm, text);
        return this;
    }
}
