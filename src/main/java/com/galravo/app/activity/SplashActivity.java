/*
 * Entry screen that asks for external storage read and write permissions each time it resumes.
 * When they are granted it waits 200 ms, opens LoginActivity if no SDK token is stored or
 * MainActivity otherwise, and finishes itself. If they are denied, it shows a toast and finishes.
 * Back presses are ignored.
 */
package com.galravo.app.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;

import com.galravo.axrs2.R;
import com.galravo.base.activity.StBaseActivity;
import com.galravo.base.business.token.StTokenManager;
import com.galravo.base.util.StToastUtil;

public class SplashActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_splash;
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        checkEffectivePermission();
    }

    private void checkEffectivePermission() {
        String[] permissions = new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
        };
        checkAndRequestPermissions(permissions, new StBaseActivity.IPermissionRequestListener() {
                    @Override
                    public void onPermissionsGranted() {
                        jumpToLoginPage();
                    }

                    @Override
                    public void onPermissionsDenied(String[] permissions) {
                        StToastUtil.showShort(SplashActivity.this, "请前往打开文件存储权限");
                        // Closing on denial means the app cannot go further without storage
                        // access.
                        finish();
                    }
                }
        );
    }

    public void jumpToLoginPage() {
        // The no-argument Handler posts to the current thread's looper, here the main thread, so
        // routing runs on the UI thread after 200 ms.
        new Handler().postDelayed(() -> routeToNextPage(), 200);
    }

    /**
     * 路由
     */
    private void routeToNextPage() {
        // TextUtils.isEmpty treats both null and "" as having no token, so either one leads to the
        // login page.
        if (TextUtils.isEmpty(StTokenManager.getSdkToken(getApplicationContext()))) {
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
        } else {
            MainActivity.startActivity(this);
        }
        // Finishing the splash keeps it out of the back stack behind the next screen.
        finish();
    }

    /**
     * Left empty so Back cannot close the splash before routing finishes.
     */
    @Override
    public void onBackPressed() {
    }
}
