/*
 * A chainable two-button dialog with one text field. The caller fills the field or gives it a
 * hint, then reads it back with getInput, usually inside its confirm listener. Each setter changes
 * one view and returns this. The dialog cannot be cancelled, so the listeners must dismiss it.
 */
package com.galravo.base.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.galravo.base.business.listener.OnNonDoubleClickListener;
import com.galravo.sample.common.R;

/**
 * Two-button dialog with one line of input; getInput gives the text as typed.
 */
public class StInputConfirmDialog extends Dialog {
    private final TextView tvTitle;
    private final EditText etInput;
    private final TextView tvLeft;
    private final TextView tvRight;

    public StInputConfirmDialog(Context context) {
        super(context);
        // This must come before setContentView, because requesting a window feature after the
        // content is set throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_input_confirm);
        setCancelable(false);
        tvTitle = findViewById(R.id.tv_dialogTitle);
        etInput = findViewById(R.id.et_dialogInput);
        tvLeft = findViewById(R.id.tv_dialogLeft);
        tvRight = findViewById(R.id.tv_dialogRight);
    }

    public StInputConfirmDialog setCancelListener(OnNonDoubleClickListener listener) {
        tvLeft.setOnClickListener(listener);
        return this;
    }

    public StInputConfirmDialog setConfirmListener(OnNonDoubleClickListener listener) {
        tvRight.setOnClickListener(listener);
        return this;
    }

    public StInputConfirmDialog setTitle(String title) {
        DialogTexts.setOptional(tvTitle, title);
        return this;
    }

    /**
     * The hint shows only while the field is empty, and getInput never returns it.
     */
    public StInputConfirmDialog setInputHint(String hint) {
        etInput.setHint(hint);
        return this;
    }

    /**
     * Replaces whatever is in the field. getInput returns this value unchanged until the user
     * edits it.
     */
    public StInputConfirmDialog setInputContent(String content) {
        etInput.setText(content);
        return this;
    }

    /**
     * Reads the field at the moment of the call. An empty field gives an empty string.
     */
    public String getInput() {
        return etInput.getText().toString();
    }

    public StInputConfirmDialog setLeftButtonTextColor(int colorRes) {
        tvLeft.setTextColor(getContext().getColor(colorRes));
        return this;
    }

    /**
     * A null keeps the button text from the layout.
     */
    public StInputConfirmDialog setLeftButtonText(String text) {
        DialogTexts.setButton(tvLeft, text);
        return this;
    }

    public StInputConfirmDialog setRightButtonTextColor(int colorRes) {
        tvRight.setTextColor(getContext().getColor(colorRes));
        return this;
    }

    public StInputConfirmDialog setRightButtonText(String text) {
        DialogTexts.setButton(tvRight, text);
        return this;
    }
}
