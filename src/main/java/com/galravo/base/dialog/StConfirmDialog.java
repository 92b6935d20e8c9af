/*
 * A chainable two-button dialog, built the same way as the alert. The constructor finds the title,
 * content and two button views, and each setter changes one of them and returns this. Without a
 * listener, tapping a button does nothing. The dialog is not cancelable, so the listeners passed
 * in must dismiss it.
 */
package com.galravo.base.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.TextView;

import com.galravo.base.business.listener.OnNonDoubleClickListener;
import com.galravo.sample.common.R;

/**
 * Two-button dialog: the left button cancels and the right one confirms.
 */
public class StConfirmDialog extends Dialog {
    private final TextView tvTitle;
    private final TextView tvContent;
    private final TextView tvLeft;
    private final TextView tvRight;

    public StConfirmDialog(Context context) {
        super(context);
        // This must come before setContentView, because requesting a window feature after the
        // content is set throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_confirm);
        setCancelable(false);
        tvTitle = findViewById(R.id.tv_dialogTitle);
        tvContent = findViewById(R.id.tv_dialogContent);
        tvLeft = findViewById(R.id.tv_dialogLeft);
        tvRight = findViewById(R.id.tv_dialogRight);
    }

    public StConfirmDialog setCancelListener(OnNonDoubleClickListener listener) {
        tvLeft.setOnClickListener(listener);
        return this;
    }

    public StConfirmDialog setConfirmListener(OnNonDoubleClickListener listener) {
        tvRight.setOnClickListener(listener);
        return this;
    }

    /**
     * A null title hides the title view. Any non-null title shows it, even an empty one.
     */
    public StConfirmDialog setTitle(String title) {
        DialogTexts.setOptional(tvTitle, title);
        return this;
    }

    public StConfirmDialog setContent(String content) {
        tvContent.setText(content);
        return this;
    }

    public StConfirmDialog setLeftButtonTextColor(int colorRes) {
        tvLeft.setTextColor(getContext().getColor(colorRes));
        return this;
    }

    /**
     * A null keeps the button text from the layout, so a caller can change just one button.
     */
    public StConfirmDialog setLeftButtonText(String text) {
        DialogTexts.setButton(tvLeft, text);
        return this;
    }

    /**
     * colorRes is a colour resource id, resolved through the context.
     */
    public StConfirmDialog setRightButtonTextColor(int colorRes) {
        tvRight.setTextColor(getContext().getColor(colorRes));
        return this;
    }

    public StConfirmDialog setRightButtonText(String text) {
        DialogTexts.setButton(tvRight, text);
        return this;
    }
}
