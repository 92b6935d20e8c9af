/*
 * Runs phone-number and SMS-code sign-in. A shared text watcher enables the send-code and login
 * buttons only for plausible input. The send button asks for a captcha, requests a code, then
 * locks itself for 60 seconds. The login button checks both fields and runs a version check before
 * logging in. That check either logs in directly, reuses a cached APK whose MD5 matches, or
 * downloads one, then offers to install it. A successful login stores the token and user name and
 * opens MainActivity.
 */
package com.galravo.app.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.galravo.axrs2.R;
import com.galravo.base.activity.StBaseActivity;
import com.galravo.base.business.helper.StCountdownHelper;
import com.galravo.base.business.listener.IStCountdownListener;
import com.galravo.base.business.listener.OnNonDoubleClickListener;
import com.galravo.base.business.token.StTokenManager;
import com.galravo.base.database.StApkFileManager;
import com.galravo.base.statistics.StStatisticsHelper;
import com.galravo.base.util.StAppUtil;
import com.galravo.base.util.StMd5Util;
import com.galravo.base.util.StPhoneNoUtil;
import com.galravo.base.util.StSharedPreferenceUtil;
import com.galravo.base.util.StToastUtil;
import com.galravo.base.util.StUuidFactory;
import com.galravo.sdk.business.helper.ApkFileDownloadHelper;
import com.galravo.sdk.business.helper.EnvironmentHelper;
import com.galravo.sdk.business.helper.LoginHelper;
import com.galravo.sdk.business.helper.SmsVerificationCodeSendHelper;
import com.galravo.sdk.business.helper.VersionUpdateHelper;
import com.galravo.sdk.business.impl.ServiceImpl;
import com.galravo.sdk.business.listener.IApkFileDownloadListener;
import com.galravo.sdk.business.listener.ILoginListener;
import com.galravo.sdk.business.listener.ISmsVerificationCodeSendListener;
import com.galravo.sdk.business.listener.IVersionUpdateListener;

import java.io.File;
import java.io.IOException;
import java.util.Locale;

public class LoginActivity extends BaseActivity {
    /**
     * Request code that marks the return from the package installer started by installApk;
     * onActivityResult finishes the activity on any result carrying it.
     */
    private final static int REQUEST_CODE_INSTALL = 9;
    private EditText etPhoneNum;
    private TextView tvPhoneNumError;
    private EditText etSmsVerificationCode;
    private Button btnSendSmsVerificationCode;
    private Button btnLogin;
    private TextView tvEnvironment;

    /**
     * Trimmed copy of the code field, refreshed by changeLoginButtonState and
     * loginAfterVerifyUsrAndPwd, and sent together with userName by login.
     */
    private String smsVerificationCode;
    /**
     * Expected APK hash from the latest haveUpdate callback; installApk rejects any file whose MD5
     * differs, and it stays null until an update is reported.
     */
    private String apkFileMd5;
    private StCountdownHelper mCountdownHelper;

    /**
     * True from the countdown's onStart until onCompletion or stopCountdown;
     * changeSendPhoneVerificationCodeButtonState reads it so typing in either field cannot
     * re-enable the send button mid-countdown.
     */
    private boolean countingDown;

    /**
     * Only when EnvironmentHelper.isOnline() is false, opens a dialog prefilled with the current
     * server URL; confirming reads the new URL from the clicked view's tag, stores it and
     * refreshes the label. Returns true in both cases, so the long press is always consumed.
     */
    private boolean onEnvironmentLongClick(View v) {
        if (!EnvironmentHelper.isOnline()) {
            showCustomDialog("请输入新域名", "请输入您想连接的域名", EnvironmentHelper.getUrl(),
                    getString(com.galravo.asr.R.string.cancel), getString(com.galravo.asr.R.string.confirm),
                    null, new OnNonDoubleClickListener() {
                        @Override
                        public void onNonDoubleClick(View v) {
                            String url = (String) v.getTag();
                            EnvironmentHelper.setUrl(url);
                            showEnvironment();
                        }
                    });
        }
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected void initView() {
        etPhoneNum = findViewById(R.id.et_phoneNum);
        tvPhoneNumError = findViewById(R.id.tv_phoneNumError);
        etSmsVerificationCode = findViewById(R.id.et_smsVerificationCode);
        btnSendSmsVerificationCode = findViewById(R.id.btn_sendSmsVerificationCode);
        btnLogin = findViewById(R.id.btn_login);
        tvEnvironment = findViewById(R.id.tv_environment);

        // Starts hidden; showOrHideErrorHint shows it later only for non-empty, invalid numbers.
        tvPhoneNumError.setVisibility(View.GONE);
    }

    @Override
    protected void initData() {
        // Both fields share one watcher, so editing either re-evaluates both buttons and the phone
        // error hint.
        etPhoneNum.addTextChangedListener(mTextWatcher);
        etSmsVerificationCode.addTextChangedListener(mTextWatcher);
        btnSendSmsVerificationCode.setOnClickListener(mOnNonDoubleClickListener);
        btnLogin.setOnClickListener(mOnNonDoubleClickListener);
        tvEnvironment.setOnLongClickListener(v -> onEnvironmentLongClick(v));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Storage permissions are requested up front because the update flow writes and reads the
        // APK file; a denial toasts and closes the activity.
        checkEffectivePermission();

        showEnvironment();
        // Prefills the phone field from userName.
        etPhoneNum.setText(userName);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any return from the installer, including a cancel, finishes this activity rather than
        // resuming the login flow.
        if (requestCode == REQUEST_CODE_INSTALL) {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-derives both button states from the current field text and the countdown flag.
        changeSendPhoneVerificationCodeButtonState();
        changeLoginButtonState();
    }

    private void openMainActivity() {
        MainActivity.startActivity(this);
        finish();
    }

    private void changeLoginButtonState() {
        // Also refreshes userName and smsVerificationCode as a side effect, so they track the
        // fields on every keystroke.
        userName = etPhoneNum.getText().toString().trim();
        smsVerificationCode = etSmsVerificationCode.getText().toString().trim();

        // Each field's left icon switches to its disabled variant while the field is empty.
        etPhoneNum.setCompoundDrawablesWithIntrinsicBounds(
                getResources().getDrawable(TextUtils.isEmpty(userName) ? R.drawable.ic_phone_num_disable : R.drawable.ic_phone_num),
                null, null, null);

        etSmsVerificationCode.setCompoundDrawablesWithIntrinsicBounds(
                getResources().getDrawable(TextUtils.isEmpty(smsVerificationCode) ? R.drawable.ic_sms_verification_code_disable : R.drawable.ic_sms_verification_code),
                null, null, null);

        // Enabled only when the phone text is non-empty and the trimmed code is exactly 6
        // characters; for example a 5-character code keeps it disabled. The phone number's format
        // is not checked here.
        boolean enabled = !TextUtils.isEmpty(userName) && !TextUtils.isEmpty(smsVerificationCode) && smsVerificationCode.length() == 6;
        btnLogin.setBackgroundResource(enabled ? R.drawable.bg_rounded_rect_red_selector : R.drawable.bg_rounded_rect_red_disable);
        btnLogin.setEnabled(enabled);
    }

    private void changeSendPhoneVerificationCodeButtonState() {
        String phoneNum = etPhoneNum.getText().toString().trim();
        // Requires exactly 11 characters after trimming and no running countdown; e.g. the 10th
        // digit keeps it disabled and the 11th enables it. Format validity is checked only at
        // click time through StPhoneNoUtil.isMobilePhoneNO.
        boolean enabled = !TextUtils.isEmpty(phoneNum) && phoneNum.length() == 11 && !countingDown;

        btnSendSmsVerificationCode.setBackgroundResource(enabled ? R.drawable.bg_rounded_rect_red_selector : R.drawable.bg_rounded_rect_red_disable);
        btnSendSmsVerificationCode.setEnabled(enabled);
    }

    private void checkEffectivePermission() {
        checkAndRequestPermissions(new String[]{
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE},
                new StBaseActivity.IPermissionRequestListener() {
                    @Override
                    public void onPermissionsGranted() {

                    }

                    @Override
                    public void onPermissionsDenied(String[] deniedPermissions) {
                        StToastUtil.showShort(LoginActivity.this, "请前往打开文件存储权限");
                        LoginActivity.this.finish();
                    }
                });
    }

    /**
     * Version check that gates login. noUpdate deletes any stored APK and calls login(), while
     * haveUpdate moves to the install path and does not log in. The device UUID string is passed
     * as the check's argument.
     */
    private void checkUpdate() {
        VersionUpdateHelper.config(this)
                .addListener(new IVersionUpdateListener() {
                    @Override
                    public void onStart() {
                        showLoadingDialog(getString(com.galravo.asr.R.string.msg_loading));
                    }

                    @Override
                    public void onFailure(long code, String errMsg) {
                        // On failure the flow stops after the toast; the user has to tap login
                        // again.
                        closeLoadingDialog();
                        StToastUtil.showShort(LoginActivity.this, errMsg);
                    }

                    @Override
                    public void getResourceInfo(String aiFileUrl, String aiFileMd5, String asrFileUrl, String asrFileMd5) {
                        // Only the two resource hashes are kept, in preferences under "aiFileMd5"
                        // and "asrFileMd5"; the URLs are not stored here.
                        StSharedPreferenceUtil.getInstance(LoginActivity.this).setString("aiFileMd5", aiFileMd5);
                        StSharedPreferenceUtil.getInstance(LoginActivity.this).setString("asrFileMd5", asrFileMd5);
                    }

                    @Override
                    public void noUpdate() {
                        closeLoadingDialog();
                        // Removes any leftover update APK before logging in.
                        StApkFileManager.getInstance().deleteApkFile();
                        login();
                    }

                    @Override
                    public void haveUpdate(String appDownloadUrl, String appFileMd5) {
                        closeLoadingDialog();
                        // Kept so installApk can recheck the file against the same hash later.
                        apkFileMd5 = appFileMd5;
                        File apkFile = StApkFileManager.getInstance().getApkFile();
                        if (apkFile != null) {
                            // A previously downloaded file with a matching MD5 is reused and the
                            // download is skipped; a missing or mismatched file is fetched again
                            // to the same path.
                            if (apkFile.exists() && TextUtils.equals(appFileMd5, StMd5Util.getFileMd5(apkFile))) {
                                showInstallConfirmDialog();
                                return;
                            }
                            downloadApkFromNet(apkFile, appDownloadUrl);

                        } else {
                            // With no APK file location, a network-error toast is shown and
                            // nothing further happens.
                            StToastUtil.showShort(LoginActivity.this, "您的网络不太好,请点击重试");
                        }
                    }
                })
                .checkUpdate(new StUuidFactory(this).getDeviceUuid().toString());
    }

    /**
     * Downloads to apkFile's absolute path. Each progress callback re-shows the loading dialog
     * with the percentage, e.g. 42 becomes "下载新版本:42%". Success leads to the install prompt, and
     * failure shows a toast.
     */
    private void downloadApkFromNet(File apkFile, String appDownloadUrl) {
        ApkFileDownloadHelper.config(this)
                .addListener(new IApkFileDownloadListener() {
                    @Override
                    public void onStart() {
                        showLoadingDialog(getString(com.galravo.asr.R.string.msg_loading));
                    }

                    @Override
                    public void onProgress(int progress) {
                        showLoadingDialog(String.format(Locale.getDefault(), "下载新版本:%s", progress + "%"));
                    }

                    @Override
                    public void onFailure(long code, String errMsg) {
                        closeLoadingDialog();
                        StToastUtil.showShort(LoginActivity.this, errMsg);
                    }

                    @Override
                    public void onSuccess() {
                        closeLoadingDialog();
                        showInstallConfirmDialog();
                    }
                })
                .download(apkFile.getAbsolutePath(), appDownloadUrl);
    }

    private void installApk() {
        File apkFile = StApkFileManager.getInstance().getApkFile();
        // Rechecks existence and MD5 against apkFileMd5 at install time, so a file removed or
        // changed after download is rejected with the network-error toast.
        if (apkFile == null || !apkFile.exists() || !TextUtils.equals(apkFileMd5, StMd5Util.getFileMd5(apkFile))) {
            StToastUtil.showShort(LoginActivity.this, "您的网络不太好,请点击重试");
            return;
        }
        // 修改文件权限
        String[] command = {"chmod", "644", apkFile.getPath()};
        // Starts chmod 644 on the file as a separate process without waiting for it; an
        // IOException is only printed and installation continues.
        ProcessBuilder builder = new ProcessBuilder(command);
        try {
            builder.start();
        } catch (IOException e) {
            e.printStackTrace();
        }

        Intent intent = new Intent(Intent.ACTION_VIEW);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//在7.0及以后版本
            String authority = getString(R.string.authority);
            Uri photoURI = FileProvider.getUriForFile(this, authority, apkFile);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
                    .setDataAndType(photoURI, "application/vnd.android.package-archive");
        } else {
            Uri uri = Uri.fromFile(apkFile);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .setDataAndType(uri, "application/vnd.android.package-archive");
        }
        // Started for a result so that onActivityResult can finish this screen when the installer
        // returns.
        startActivityForResult(intent, REQUEST_CODE_INSTALL);
    }

    private void jumpToMainActivity() {
        // Opens MainActivity after a 100 ms delay posted on utilHandler instead of immediately.
        utilHandler.postDelayed(() -> openMainActivity(), 100);
    }

    /**
     * Sends userName and smsVerificationCode as last read from the fields. On success it disables
     * the login button so it cannot be tapped again before navigation, initialises the token
     * manager, saves the user name and navigates. Failures appear in a one-button dialog.
     */
    private void login() {
        LoginHelper.config(this)
                .addListener(new ILoginListener() {
                    @Override
                    public void onStart() {
                        showLoadingDialog(getString(com.galravo.asr.R.string.msg_loading));
                    }

                    @Override
                    public void onFailure(long code, String errMsg) {
                        closeLoadingDialog();
                        showSingleButtonDialog(errMsg, null);
                    }

                    @Override
                    public void onSuccess(String token) {
                        closeLoadingDialog();
                        // 记录用户名
                        StStatisticsHelper.login(userName);
                        btnLogin.setEnabled(false);

                        // 设置token
                        StTokenManager.init(LoginActivity.this, token);
                        saveUserName();
                        jumpToMainActivity();
                    }

                    private void saveUserName() {
                        // 保存用户名
                        StSharedPreferenceUtil.getInstance(LoginActivity.this).setString("username", userName);
                    }
                })
                .login(userName, smsVerificationCode);
    }

    /**
     * Reached from the login button. The empty checks repeat what the button's enabled state
     * already requires, then checkUpdate runs instead of login, so the version check always comes
     * first.
     */
    private void loginAfterVerifyUsrAndPwd() {
        userName = etPhoneNum.getText().toString().trim();
        smsVerificationCode = etSmsVerificationCode.getText().toString().trim();

        if (TextUtils.isEmpty(userName)) {
            StToastUtil.showShort(this, "手机号不能为空");
            return;
        }

        if (TextUtils.isEmpty(smsVerificationCode)) {
            StToastUtil.showShort(this, "手机验证码不能为空");
            return;
        }

        checkUpdate();
    }

    private void sendSmsVerificationCode() {
        // Reads the phone text again at send time rather than using userName.
        String phoneNum = etPhoneNum.getText().toString().trim();

        // On success it starts the 60-second lockout and toasts. On failure it shows the error in
        // a dialog and leaves the button usable.
        SmsVerificationCodeSendHelper.config(this)
                .addListener(new ISmsVerificationCodeSendListener() {

                    @Override
                    public void onStart() {
                        showLoadingDialog(getString(com.galravo.asr.R.string.msg_loading));
                    }

                    @Override
                    public void onFailure(long code, String errMsg) {
                        closeLoadingDialog();
                        showSingleButtonDialog(errMsg, null);
                    }

                    @Override
                    public void onSuccess() {
                        closeLoadingDialog();
                        startCountDown();

                        StToastUtil.showShort(LoginActivity.this, "短信验证码发送成功");
                    }
                })
                .sendSmsVerificationCode(phoneNum, 3);
    }

    private void showEnvironment() {
        // Switching on a String throws NullPointerException for null, so getUrl must return a
        // value here. Any URL set through the long-press dialog that matches none of the three
        // constants is labelled "unknown".
        switch (EnvironmentHelper.getUrl()) {
            case ServiceImpl.URL_ONLINE:
                tvEnvironment.setText("正式版 " + StAppUtil.getVersion(this));
                break;
            case ServiceImpl.URL_BETA:
                tvEnvironment.setText("测试版 " + StAppUtil.getVersion(this) + " - beta");
                break;
            case ServiceImpl.URL_STAGING:
                tvEnvironment.setText("测试版 " + StAppUtil.getVersion(this) + " - staging");
                break;
            default:
                tvEnvironment.setText("测试版 " + StAppUtil.getVersion(this) + " - unknown");
                break;
        }
    }

    private void showInstallConfirmDialog() {
        // Installation starts only when the user confirms this dialog.
        showSingleButtonDialog("发现新版本,请确认安装", new OnNonDoubleClickListener() {
            @Override
            public void onNonDoubleClick(View v) {
                installApk();
            }
        });
    }

    private void showOrHideErrorHint() {
        String phoneNum = etPhoneNum.getText().toString().trim();
        // Visible only for non-empty text that StPhoneNoUtil rejects, so an empty field never
        // shows the error.
        tvPhoneNumError.setVisibility(!TextUtils.isEmpty(phoneNum) && !StPhoneNoUtil.isMobilePhoneNO(phoneNum) ? View.VISIBLE : View.GONE);
    }

    /**
     * Handles clicks for both buttons, dispatched on view id.
     */
    private final OnNonDoubleClickListener mOnNonDoubleClickListener = new OnNonDoubleClickListener() {
        @Override
        public void onNonDoubleClick(View v) {
            int id = v.getId();
            if (id == R.id.btn_login) {
                loginAfterVerifyUsrAndPwd();
            } else if (id == R.id.btn_sendSmsVerificationCode) {
                String phoneNum = etPhoneNum.getText().toString().trim();
                // The send button is enabled on length alone; the number must also pass
                // StPhoneNoUtil here, otherwise the click only leaves the error hint showing. A
                // valid number opens the captcha dialog, and the SMS request is sent only after it
                // is confirmed.
                if (StPhoneNoUtil.isMobilePhoneNO(phoneNum)) {
                    showCaptchaDialog(null, new OnNonDoubleClickListener() {
                        @Override
                        public void onNonDoubleClick(View v) {
                            sendSmsVerificationCode();
                        }
                    });
                }
            }
        }
    };

    private final TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Runs on every change in either field, keeping both buttons and the error hint in
            // step with the text.
            changeSendPhoneVerificationCodeButtonState();
            changeLoginButtonState();
            showOrHideErrorHint();
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * FLAG_ACTIVITY_NEW_TASK lets this be started from a non-activity context.
     */
    public static void startActivity(Context context) {
        context.startActivity(new Intent(context, LoginActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    private void startCountDown() {
        // Builds a new countdown from 60 for each successful send. Each tick keeps the button
        // disabled and rewrites its label, e.g. value 37 shows "37s". On completion the label and
        // the enabled state are restored.
        mCountdownHelper = StCountdownHelper.config(this).setMaxTime(60).addListener(new IStCountdownListener() {
            @Override
            public void onStart() {
                btnSendSmsVerificationCode.setEnabled(false);
                btnSendSmsVerificationCode.setBackgroundResource(R.drawable.bg_rounded_rect_red_disable);
                btnSendSmsVerificationCode.setText("60s");
                countingDown = true;
            }

            @Override
            public void onProgress(long value) {
                btnSendSmsVerificationCode.setEnabled(false);
                btnSendSmsVerificationCode.setBackgroundResource(R.drawable.bg_rounded_rect_red_disable);
                btnSendSmsVerificationCode.setText(value + "s");
            }

            @Override
            public void onCompletion() {
                btnSendSmsVerificationCode.setBackgroundResource(R.drawable.bg_rounded_rect_red_selector);
                btnSendSmsVerificationCode.setEnabled(true);
                btnSendSmsVerificationCode.setText("获取验证码");
                countingDown = false;
            }
        });

        mCountdownHelper.start();
    }

    private void stopCountdown() {
        // Does nothing when no countdown was ever started; otherwise cancels it and clears
        // countingDown itself.
        if (mCountdownHelper != null) {
            mCountdownHelper.cancel();
            countingDown = false;
        }
    }

    @Override
    protected void onDestroy() {
        // Stopped before teardown so the countdown no longer updates this activity's views after
        // it is destroyed.
        stopCountdown();
        super.onDestroy();
    }
}
