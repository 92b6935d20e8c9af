/*
 * Drives the splash and login screens under Robolectric and checks each step by what the user
 * would see: routing, toasts, button states, dialogs and started intents. The AppScreens base
 * class supplies `start`, `click`, the polling `await*` helpers, `PHONE` and `server`, which holds
 * the SMS codes and releases the screens talk to. `routeFromSplash` and `loginWith` are the two
 * entry paths, and the tests build on them. Token state set through `StTokenManager` decides where
 * the splash goes and is what a login must write.
 */
package com.galravo.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.galravo.axrs2.R;
import com.galravo.base.business.token.StTokenManager;
import com.galravo.base.database.StApkFileManager;
import com.galravo.base.dialog.StGraphicVerificationCodeDialog;
import com.galravo.base.util.StGraphicVerificationCode;
import com.galravo.base.util.StMd5Util;
import com.galravo.base.util.StSharedPreferenceUtil;
import com.galravo.sdk.business.impl.ServiceImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SplashLoginTest extends AppScreens {

    /**
     * Starts a fresh splash, lets its delayed work run on the paused main looper, and returns the
     * class name of the activity it launched. The 200 ms idle is what lets routing happen, so the
     * finish check would fail without it.
     */
    private String routeFromSplash() {
        SplashActivity splash = start(SplashActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(splash.isFinishing());
        return startedClass(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void splashGoesToLoginWithoutTokenAndToOrdersWithOne() {
        // No token has been stored yet in this test, so the first route must go to login.
        assertEquals(LoginActivity.class.getName(), routeFromSplash());
        // Any non-empty token is enough here; the second splash is a new instance and reads the
        // stored token.
        StTokenManager.init(app, "a-token");
        assertEquals(MainActivity.class.getName(), routeFromSplash());
    }

    @Test
    public void splashClosesWhenStorageIsDenied() {
        // Denying both storage permissions makes the splash ask for them. The test then answers
        // the request itself with a denial for each one, in the same order as
        // `requestedPermissions`.
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        SplashActivity splash = start(SplashActivity.class);
        // The request code and permission array are taken from the recorded request, so the test
        // does not hard-code the activity's request code.
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertEquals("请前往打开文件存储权限", ShadowToast.getTextOfLatestToast());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void formEnablesSendAt11DigitsAndLoginAt6DigitCode() {
        LoginActivity login = start(LoginActivity.class);
        EditText phone = login.findViewById(R.id.et_phoneNum);
        EditText code = login.findViewById(R.id.et_smsVerificationCode);
        Button send = login.findViewById(R.id.btn_sendSmsVerificationCode);
        Button loginButton = login.findViewById(R.id.btn_login);
        // Ten digits, one short of a mobile number, so sending must stay disabled.
        phone.setText("1380000000");
        assertFalse(send.isEnabled());
        phone.setText(PHONE);
        assertTrue(send.isEnabled());
        // Five digits keeps login disabled. Only the sixth digit enables it, which traces the
        // six-digit threshold from both sides.
        code.setText("12345");
        assertFalse(loginButton.isEnabled());
        code.setText("123456");
        assertTrue(loginButton.isEnabled());
    }

    @Test
    public void phoneErrorShowsOnlyForNonEmptyInvalidNumber() {
        LoginActivity login = start(LoginActivity.class);
        EditText phone = login.findViewById(R.id.et_phoneNum);
        View error = login.findViewById(R.id.tv_phoneNumError);
        // A non-empty invalid number shows the error. Clearing the field hides it again, so an
        // empty field never counts as an error.
        phone.setText("1234");
        assertEquals(View.VISIBLE, error.getVisibility());
        phone.setText("");
        assertEquals(View.GONE, error.getVisibility());
        phone.setText(PHONE);
        assertEquals(View.GONE, error.getVisibility());
    }

    @Test
    public void graphicCodeSendsSmsAndStartsCountdown() {
        LoginActivity login = start(LoginActivity.class);
        ((EditText) login.findViewById(R.id.et_phoneNum)).setText(PHONE);
        Button send = login.findViewById(R.id.btn_sendSmsVerificationCode);
        // Records the server's current SMS code so a new send can be detected as a changed value.
        String before = server.smsCodeOf(PHONE);
        click(send);
        StGraphicVerificationCodeDialog dialog = (StGraphicVerificationCodeDialog) ShadowDialog.getLatestDialog();
        EditText input = dialog.findViewById(com.galravo.sample.common.R.id.et_dialogInput);
        View right = dialog.findViewById(com.galravo.sample.common.R.id.tv_dialogRight);
        // The code the dialog is currently showing; a wrong answer must replace it.
        String drawn = StGraphicVerificationCode.getInstance().getCode();
        // Input that can never match forces the failure path: the error view appears and a new
        // code is drawn.
        input.setText("####");
        click(right);
        assertEquals(View.VISIBLE, dialog.findViewById(com.galravo.sample.common.R.id.tv_graphicVerificationCodeError).getVisibility());
        assertNotEquals(drawn, StGraphicVerificationCode.getInstance().getCode());

        // Sending the lower-cased new code still passes, which shows the comparison ignores case.
        input.setText(StGraphicVerificationCode.getInstance().getCode().toLowerCase());
        click(right);
        assertFalse(dialog.isShowing());
        // Waits until the send button shows a seconds countdown such as "59s"; the toast and
        // server checks below rely on the send having finished.
        await(() -> send.getText().toString().matches("\\d+s"));
        assertEquals("短信验证码发送成功", ShadowToast.getTextOfLatestToast());
        assertNotEquals(before, server.smsCodeOf(PHONE));
        assertFalse(send.isEnabled());
        int left = Integer.parseInt(send.getText().toString().replace("s", ""));
        // Some time passes between the send and this read, so any value from 51 to 60 is accepted
        // instead of an exact 60.
        assertTrue(left > 50 && left <= 60);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // One more idle second must lower the label by exactly one, for example from "58s" to
        // "57s".
        assertEquals((left - 1) + "s", send.getText().toString());
    }

    /**
     * Fills in `PHONE` and the given code, then presses login. Callers await the outcome
     * themselves.
     */
    private LoginActivity loginWith(String code) {
        LoginActivity login = start(LoginActivity.class);
        ((EditText) login.findViewById(R.id.et_phoneNum)).setText(PHONE);
        ((EditText) login.findViewById(R.id.et_smsVerificationCode)).setText(code);
        click(login.findViewById(R.id.btn_login));
        return login;
    }

    @Test
    public void loginWithoutUpdateStoresTokenAndOpensOrders() {
        // Asks the server for a code directly so that `smsCodeOf` returns the one the login will
        // check.
        new ServiceImpl(app).sendSmsVerificationCode(PHONE, 3);
        LoginActivity login = loginWith(server.smsCodeOf(PHONE));
        assertEquals(MainActivity.class.getName(), startedClass(awaitStarted(login)));
        assertFalse(StTokenManager.getSdkToken(app).isEmpty());
        // A successful login also stores the phone under the "username" preference.
        assertEquals(PHONE, StSharedPreferenceUtil.getInstance(app).getString("username", ""));
    }

    @Test
    public void wrongCodeShowsServersMessage() {
        new ServiceImpl(app).sendSmsVerificationCode(PHONE, 3);
        // Chooses whichever of two six-digit values differs from the real code, so the login is
        // always wrong.
        String wrong = server.smsCodeOf(PHONE).equals("000000") ? "111111" : "000000";
        loginWith(wrong);
        awaitDialog("验证码错误或已失效");
        // A failed login leaves the stored token as the empty string.
        assertEquals("", StTokenManager.getSdkToken(app));
    }

    @Test
    public void updateDownloadsChecksAndHandsApkToInstaller() throws Exception {
        // The APK path needs mounted external storage. Deleting the old file first makes sure the
        // checksum below comes from this download.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        StApkFileManager.getInstance().deleteApkFile();
        // Publishes a newer release, so the login response leads into the update flow.
        newRelease(server, "axrs2-1.5.0.apk");
        LoginActivity login = loginWith("123456");
        View confirm = awaitDialog("发现新版本,请确认安装").findViewById(com.galravo.sample.common.R.id.tv_dialogConfirm);
        File apk = StApkFileManager.getInstance().getApkFile();
        // The dialog is read while the loading text still shows the download label.
        assertTrue(loadingText().startsWith("下载新版本:"));
        // The downloaded file must match the published file byte for byte, compared by MD5.
        assertEquals(StMd5Util.getFileMd5(new File(DATA, "axrs2-1.5.0.apk")), StMd5Util.getFileMd5(apk));
        click(confirm);
        // Confirming hands the APK to the installer through a started-for-result intent with
        // request code 9.
        ShadowActivity.IntentForResult install = shadowOf(login).getNextStartedActivityForResult();
        assertEquals(9, install.requestCode);
        assertEquals(Intent.ACTION_VIEW, install.intent.getAction());
        assertEquals("application/vnd.android.package-archive", install.intent.getType());
        // The URI authority must be the app's own `authority` string and must carry a read grant,
        // so the installer can open the file.
        assertEquals(login.getString(R.string.authority), install.intent.getData().getAuthority());
        assertTrue((install.intent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void environmentLabelShowsOnlineBuildAndVersion() {
        LoginActivity login = start(LoginActivity.class);
        // The label joins the environment name and the version with one space.
        assertEquals("正式版 1.5.0", ((TextView) login.findViewById(R.id.tv_environment)).getText().toString());
    }
}
