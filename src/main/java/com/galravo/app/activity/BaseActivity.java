/*
 * App-level base for activities. It wraps the StBaseActivity dialog methods with fixed button
 * colors (R.color.color4) and this app's texts. Subclasses call these helpers instead of the base
 * dialogs, so colors and wording stay in one place. It also handles a login timeout by resetting
 * the token manager and sending the user to LoginActivity.
 */
package com.galravo.app.activity;

import android.view.View;

import com.galravo.axrs2.R;
import com.galravo.base.activity.StBaseActivity;
import com.galravo.base.business.listener.OnNonDoubleClickListener;
import com.galravo.base.business.token.StTokenManager;

public abstract class BaseActivity extends StBaseActivity {

    protected void goToLogin() {
        LoginActivity.startActivity(this);
    }

    protected void showSingleButtonDialog(String text, OnNonDoubleClickListener listener) {
        // A single-button dialog: title and button text are passed as null, and only the message
        // and listener come from the caller.
        showAlertDialog(null, text, null, R.color.color4, listener);
    }

    protected void showRetryDialog(String text, OnNonDoubleClickListener listener) {
        // The left button always finishes the current activity. The caller's listener is attached
        // only to the right, retry-labelled button.
        showTwoButtonDialog(getString(com.galravo.asr.R.string.tip), text,
                getString(com.galravo.asr.R.string.backToPrePage), getString(com.galravo.asr.R.string.retryAgain),
                new OnNonDoubleClickListener() {
                    @Override
                    public void onNonDoubleClick(View v) {
                        finish();
                    }
                }, listener);
    }

    protected void showTwoButtonDialog(String title, String text, String leftText, String rightText,
                                       OnNonDoubleClickListener leftListener,
                                       OnNonDoubleClickListener rightListener) {
        showConfirmDialog(title, text, leftText, rightText, R.color.color4, R.color.color4, leftListener, rightListener);
    }

    protected void showCaptchaDialog(OnNonDoubleClickListener leftListener,
                                     OnNonDoubleClickListener rightListener) {
        // The title is fixed; the left button is labelled cancel and the right confirm, each
        // running the matching listener.
        showGraphicVerificationDialog("请输入图形验证码", getString(com.galravo.asr.R.string.cancel), getString(com.galravo.asr.R.string.confirm), R.color.color4, R.color.color4, leftListener, rightListener);
    }

    protected void showCustomDialog(String title, String text, String leftText, String rightText, String placeStr,
                                       OnNonDoubleClickListener leftListener,
                                       OnNonDoubleClickListener rightListener) {
        // Passes placeStr and the texts through unchanged, adding only the two fixed button
        // colors.
        showInputConfirmDialog(title, text, leftText, rightText, placeStr, R.color.color4, R.color.color4, leftListener, rightListener);
    }

    protected void showLoginTimeoutDialog() {
        showSingleButtonDialog("登录超时,请重新登录", new OnNonDoubleClickListener() {
            @Override
            public void onNonDoubleClick(View v) {
                // The token manager is re-initialised with null before opening the login screen,
                // so the old token state is replaced first.
                StTokenManager.init(BaseActivity.this, null);
                goToLogin();
            }
        });
    }
}
