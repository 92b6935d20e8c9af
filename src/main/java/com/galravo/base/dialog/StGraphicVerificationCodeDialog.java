/*
 * A dialog for entering a picture code. The caller supplies the bitmap, reads what was typed with
 * getInput and compares it itself. It then reacts with clearInput,
 * showGraphicVerificationCodeError and hideGraphicVerificationCodeError. Nothing here checks the
 * code, redraws the picture or closes the dialog; the caller's listeners do all three, since the
 * dialog cannot be cancelled.
 */
package com.galravo.base.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.galravo.base.business.listener.OnNonDoubleClickListener;
import com.galravo.sample.common.R;

/**
 * Two-button dialog showing a picture code, an input for it and an error line; tapping the picture
 * runs the code click listener.
 */
public class StGraphicVerificationCodeDialog extends Dialog {
    private final TextView tvTitle;
    private final EditText etInput;
    private final ImageView ivCode;
    private final TextView tvError;
    private final TextView tvLeft;
    private final TextView tvRight;

    public StGraphicVerificationCodeDialog(Context context) {
        super(context);
        // This must come before setContentView, because requesting a window feature after the
        // content is set throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_graphic_verification_code);
        setCancelable(false);
        tvTitle = findViewById(R.id.tv_dialogTitle);
        etInput = findViewById(R.id.et_dialogInput);
        ivCode = findViewById(R.id.iv_graphicVerificationCode);
        tvError = findViewById(R.id.tv_graphicVerificationCodeError);
        tvLeft = findViewById(R.id.tv_dialogLeft);
        tvRight = findViewById(R.id.tv_dialogRight);
    }

    public StGraphicVerificationCodeDialog setCancelListener(OnNonDoubleClickListener listener) {
        tvLeft.setOnClickListener(listener);
        return this;
    }

    public StGraphicVerificationCodeDialog setConfirmListener(OnNonDoubleClickListener listener) {
        tvRight.setOnClickListener(listener);
        return this;
    }

    /**
     * The listener gets the picture's clicks. To show a new picture it has to call setBitmap
     * itself.
     */
    public StGraphicVerificationCodeDialog setGraphicVerificationCodeClickListener(OnNonDoubleClickListener listener) {
        ivCode.setOnClickListener(listener);
        return this;
    }

    public StGraphicVerificationCodeDialog setTitle(String title) {
        DialogTexts.setOptional(tvTitle, title);
        return this;
    }

    public StGraphicVerificationCodeDialog setLeftButtonTextColor(int colorRes) {
        tvLeft.setTextColor(getContext().getColor(colorRes));
        return this;
    }

    public StGraphicVerificationCodeDialog setLeftButtonText(String text) {
        DialogTexts.setButton(tvLeft, text);
        return this;
    }

    public StGraphicVerificationCodeDialog setRightButtonTextColor(int colorRes) {
        tvRight.setTextColor(getContext().getColor(colorRes));
        return this;
    }

    public StGraphicVerificationCodeDialog setRightButtonText(String text) {
        DialogTexts.setButton(tvRight, text);
        return this;
    }

    /**
     * Replaces only the shown picture. The typed text and the error line stay as they are, so the
     * caller clears them with clearInput and hideGraphicVerificationCodeError.
     */
    public StGraphicVerificationCodeDialog setBitmap(Bitmap bitmap) {
        ivCode.setImageBitmap(bitmap);
        return this;
    }

    public StGraphicVerificationCodeDialog clearInput() {
        etInput.setText("");
        return this;
    }

    /**
     * Returns this so it can be chained after setBitmap. showGraphicVerificationCodeError returns
     * void, so it ends a chain.
     */
    public StGraphicVerificationCodeDialog hideGraphicVerificationCodeError() {
        tvError.setVisibility(View.GONE);
        return this;
    }

    public void showGraphicVerificationCodeError() {
        tvError.setVisibility(View.VISIBLE);
    }

    /**
     * The text exactly as typed, with no trimming or case change. Whatever compares it with the
     * code decides how spaces and letter case count.
     */
    public String getInput() {
        return etInput.getText().toString();
    }
}
