/*
 * Gives activities a common base: onCreate reads the stored user name, sets the subclass layout,
 * creates the message handler, runs initView then initData, and registers the activity with the
 * activity manager. onDestroy undoes this by dismissing dialogs, clearing queued messages and
 * unregistering. Subclasses also get title bar helpers, a permission request flow, a loading
 * dialog and several dialogs. Apart from the graphic verification dialog, each dialog helper
 * replaces the dialog it showed before. The title helpers rely on fields that only initTitleBar
 * fills, so it must run before them.
 */
package com.galravo.base.activity;

import android.app.Dialog;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.galravo.base.business.listener.OnNonDoubleClickListener;
import com.galravo.base.dialog.StAlertDialog;
import com.galravo.base.dialog.StConfirmDialog;
import com.galravo.base.dialog.StGraphicVerificationCodeDialog;
import com.galravo.base.dialog.StInputConfirmDialog;
import com.galravo.base.dialog.StLoadingDialog;
import com.galravo.base.dialog.StVideoValidityCheckDialog;
import com.galravo.base.util.StActivityManager;
import com.galravo.base.util.StGraphicVerificationCode;
import com.galravo.base.util.StSharedPreferenceUtil;
import com.galravo.base.util.StToastUtil;
import com.galravo.sample.common.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public abstract class StBaseActivity extends AppCompatActivity {
    /**
     * onRequestPermissionsResult ignores results with any other request code.
     */
    private static final int REQUEST_CODE_PERMISSION = 0x1111;

    /**
     * Read in onCreate from the "username" preference, and an empty string when none is stored.
     */
    protected String userName;

    /**
     * Set only by initTitleBar; until then they are null, and the title helpers that use them
     * throw NullPointerException.
     */
    protected ImageView titleLeftImage;
    protected ImageView titleRightImage;
    protected TextView	titleContent;

    /**
     * Each field holds the latest dialog of its kind; onDestroy dismisses any that is set.
     */
    protected StAlertDialog  alertDialog;
    protected StConfirmDialog confirmDialog;
    protected StInputConfirmDialog inputConfirmDialog;
    protected StGraphicVerificationCodeDialog graphicVerificationCodeDialog;

    /**
     * Only the latest listener is kept: a second permission request before the first result
     * arrives replaces both this listener and the pending list.
     */
    private IPermissionRequestListener mPermissionRequestListener;

    protected StLoadingDialog loadingDialog;

    protected UtilHandler utilHandler;

    private StVideoValidityCheckDialog stVideoValidityCheckDialog;

    protected void hideLeftImage() {
        titleLeftImage.setVisibility(View.GONE);
    }

    protected void hideRightImage() {
        titleRightImage.setVisibility(View.GONE);
    }

    public void closeLoadingDialog(){
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Must run after setContentView, typically from initView, because it looks the title views up
     * in the current layout; findViewById gives null for an id the layout lacks.
     */
    protected void initTitleBar () {
        ConstraintLayout mClTitle = findViewById(R.id.cl_title);
        titleLeftImage = findViewById(R.id.iv_title_left);
        titleRightImage = findViewById(R.id.iv_title_right);
        titleContent = findViewById(R.id.tv_title_content);
        TextView tvTitleLeft = findViewById(R.id.tv_title_left);
        TextView tvTitleRight = findViewById(R.id.tv_title_right);

    }

    /**
     * Holds the permissions not yet granted; checkAndRequestPermissions fills it and
     * onRequestPermissionsResult removes the granted ones.
     */
    private List<String> needRequestPermissionList = new ArrayList<>();

    /**
     * For example, asking for camera and microphone when camera is already granted leaves only the
     * microphone in the list, so only that permission is requested from the system; an empty array
     * reports granted at once.
     */
    protected void checkAndRequestPermissions(String[] permissions, IPermissionRequestListener permissionRequestListener) {
        needRequestPermissionList.clear();
        mPermissionRequestListener = permissionRequestListener;
        for (String permission : permissions) {
            if (PackageManager.PERMISSION_GRANTED != ContextCompat.checkSelfPermission(this, permission)) {
                needRequestPermissionList.add(permission);
            }
        }

        // When nothing is missing, the listener is called synchronously before this method
        // returns, so it must not be null here.
        if (needRequestPermissionList.isEmpty()) {
            mPermissionRequestListener.onPermissionsGranted();
        } else {
            ActivityCompat.requestPermissions(this,
                    needRequestPermissionList.toArray(new String[0]),
                    REQUEST_CODE_PERMISSION);
        }
    }

    public interface IPermissionRequestListener {
        /**
         * 拒绝的权限列表会通过代码回调返回
         */
        void onPermissionsDenied(String[] deniedPermissions);

        /**
         * 所有权限都同意才回调
         */
        void onPermissionsGranted();
    }

    /**
     * A null listener installs a default that closes the activity.
     */
    protected void setLeftClickListener(OnNonDoubleClickListener listener) {
        if (listener != null) {
            titleLeftImage.setOnClickListener(listener);
        } else {
            titleLeftImage.setOnClickListener(new OnNonDoubleClickListener() {
                @Override
                public void onNonDoubleClick(View v) {
                    finish();
                }
            });
        }
    }

    /**
     * Does nothing once the activity is finishing, and dismisses any alert already shown so only
     * one is on screen.
     */
    protected void showAlertDialog(String title, String content,
                                 String confirmButtonText,int color,
                                OnNonDoubleClickListener confirmListener) {
        if(isFinishing()){
            return;
        }
        if(alertDialog!= null){
            alertDialog.dismiss();
        }
        alertDialog = new StAlertDialog(this)
                .setConfirmListener(new OnNonDoubleClickListener() {
                    @Override
                    public void onNonDoubleClick(View v) {
                        // The dialog closes before the caller's listener runs, so that listener
                        // sees it already dismissed.
                        alertDialog.dismiss();
                        if (confirmListener!= null) {
                            confirmListener.onClick(v);
                        }
                    }
                })
                .setTitle(title)
                .setContent(content)
                .setConfirmButtonTextColor(color)
                .setConfirmButtonText(confirmButtonText);
        alertDialog.show();
    }

    /**
     * 显示确认对话框
     * @param title 对话框标题
     * @param content 内容
     * @param leftButtonText 左侧按钮文字
     * @param rightButtonText 右侧按钮文字
     * @param leftButtonTextColor 左侧按钮文字颜色
     * @param rightButtonTextColor 右侧按钮文字颜色
     * @param cancelListener 取消点击事件
     * @param confirmListener 确定点击事件
     */
    protected void showConfirmDialog(String title, String content,
                                     String leftButtonText, String rightButtonText,
                                     int leftButtonTextColor,int rightButtonTextColor,
                                     OnNonDoubleClickListener cancelListener,
                                     OnNonDoubleClickListener confirmListener) {
        // Same rules as showAlertDialog: nothing while finishing, and the previous confirm dialog
        // is closed first.
        if(isFinishing()){
            return;
        }
        if(confirmDialog!= null){
            confirmDialog.dismiss();
        }
        confirmDialog = new StConfirmDialog(this)
                .setCancelListener(new OnNonDoubleClickListener() {
                    @Override
                    public void onNonDoubleClick(View v) {
                        confirmDialog.dismiss();
                        if (cancelListener!= null) {
                            cancelListener.onClick(v);
                        }
                    }
                })
                .setConfirmListener(new OnNonDoubleClickListener() {
                    @Override
                    public void onNonDoubleClick(View v) {
                        confirmDialog.dismiss();
                        if (confirmListener!= null) {
                            confirmListener.onClick(v);
                        }
                    }
                })
                .setTitle(title)
                .setContent(content)
                .setLeftButtonTextColor(leftButtonTextColor)
                .setLeftButtonText(leftButtonText)
                .setRightButtonTextColor(rightButtonTextColor)
                .setRightButtonText(rightButtonText);
        confirmDialog.show();
    }

    protected void setTitleText(String text){
        titleContent.setText(text);
    }

    /**
     * 显示图形验证对话框
     * @param title 对话框标题
     * @param leftButtonText 左侧按钮文字
     * @param rightButtonText 右侧按钮文字
     * @param leftButtonTextColor 左侧按钮文字颜色
     * @param rightButtonTextColor 右侧按钮文字颜色
     * @param cancelListener 取消点击事件
     * @param confirmListener 确定点击事件
     */
    protected void showGraphicVerificationDialog(String title,
                                     String leftButtonText, String rightButtonText,
                                     int leftButtonTextColor,int rightButtonTextColor,
                                     OnNonDoubleClickListener cancelListener,
                                     OnNonDoubleClickListener confirmListener) {
        // Built only on the first call: the title, button texts, colours and listeners passed on
        // later calls are not applied, because the existing instance is reused.
        if(graphicVerificationCodeDialog== null){
            graphicVerificationCodeDialog = new StGraphicVerificationCodeDialog(this)
                    .setCancelListener(new OnNonDoubleClickListener() {
                        @Override
                        public void onNonDoubleClick(View v) {
                            graphicVerificationCodeDialog.dismiss();
                            if (cancelListener!= null) {
                                cancelListener.onClick(v);
                            }
                        }
                    })
                    .setConfirmListener(new OnNonDoubleClickListener() {
                        @Override
                        public void onNonDoubleClick(View v) {
                            if (graphicVerificationCodeDialog!= null) {
                                // The match ignores case, so input "aB3x" passes a code of "AB3X";
                                // a mismatch keeps the dialog open, shows the error and swaps in a
                                // fresh code image.
                                if (TextUtils.equals(graphicVerificationCodeDialog.getInput().toLowerCase(), StGraphicVerificationCode.getInstance().getCode().toLowerCase())) {
                                    graphicVerificationCodeDialog.dismiss();
                                    if (confirmListener!= null) {
                                        confirmListener.onClick(v);
                                    }
                                } else {
                                    graphicVerificationCodeDialog.showGraphicVerificationCodeError();
                                    graphicVerificationCodeDialog.setBitmap(StGraphicVerificationCode.getInstance().createBitmap());
                                }
                            }
                        }
                    }).setTitle(title)
                    .setLeftButtonTextColor(leftButtonTextColor)
                    .setLeftButtonText(leftButtonText)
                    .setRightButtonTextColor(rightButtonTextColor)
                    .setRightButtonText(rightButtonText)
                    .setGraphicVerificationCodeClickListener(new OnNonDoubleClickListener() {
                        @Override
                        public void onNonDoubleClick(View v) {
                            if (graphicVerificationCodeDialog!= null) {
                                // Tapping the image regenerates the code, so the old code no
                                // longer matches.
                                graphicVerificationCodeDialog.setBitmap(StGraphicVerificationCode.getInstance().createBitmap());
                            }
                        }
                    });
        }

        // Every show creates a new code image, clears the input and hides the error, so each
        // display starts a new challenge.
        graphicVerificationCodeDialog.setBitmap(StGraphicVerificationCode.getInstance().createBitmap())
                .clearInput().hideGraphicVerificationCodeError().show();
    }

    /**
     * 显示输入确认对话框
     * @param title 对话框标题
     * @param inputHint 输入框hint
     * @param inputContent 输入框内容
     * @param leftButtonText 左侧按钮文字
     * @param rightButtonText 右侧按钮文字
     * @param leftButtonTextColor 左侧按钮文字颜色
     * @param rightButtonTextColor 右侧按钮文字颜色
     * @param cancelListener 取消点击事件
     * @param confirmListener 确定点击事件
     */
    protected void showInputConfirmDialog(String title,String inputHint,
                                          String inputContent,
                                          String leftButtonText, String rightButtonText,
                                          int leftButtonTextColor, int rightButtonTextColor,
                                          OnNonDoubleClickListener cancelListener,
                                          OnNonDoubleClickListener confirmListener) {
        // Same rules as showAlertDialog: nothing while finishing, and the previous input dialog is
        // closed first.
        if(isFinishing()){
            return;
        }
        if(inputConfirmDialog!= null){
            inputConfirmDialog.dismiss();
        }
        inputConfirmDialog = new StInputConfirmDialog(this)
                .setCancelListener(new OnNonDoubleClickListener() {
                    @Override
                    public void onNonDoubleClick(View v) {
                        inputConfirmDialog.dismiss();
                        if (cancelListener!= null) {
                            cancelListener.onClick(v);
                        }
                    }
                })
                .setConfirmListener(new OnNonDoubleClickListener() {
                    @Override
                    public void onNonDoubleClick(View v) {
                        inputConfirmDialog.dismiss();
                        if (confirmListener!= null) {
                            // The typed text reaches the caller through the clicked view's tag,
                            // read with v.getTag(); the tag is set only when a confirm listener
                            // exists.
                            v.setTag(inputConfirmDialog.getInput());
                            confirmListener.onClick(v);
                        }
                    }
                })
                .setTitle(title)
                .setInputHint(inputHint)
                .setInputContent(inputContent)
                .setLeftButtonTextColor(leftButtonTextColor)
                .setLeftButtonText(leftButtonText)
                .setRightButtonTextColor(rightButtonTextColor)
                .setRightButtonText(rightButtonText);
        inputConfirmDialog.show();
    }

    /**
     * Makes the image visible again even if hideLeftImage hid it.
     */
    protected void setLeftImageResource(int resId) {
        titleLeftImage.setVisibility(View.VISIBLE);
        titleLeftImage.setImageResource(resId);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Read before the layout is set, so the name is ready in initView and initData.
        userName = StSharedPreferenceUtil.getInstance(this).getString("username",
                "");

        // The layout and the handler must exist before initView and initData, which may look up
        // views or post messages.
        setContentView(getLayoutId());
        utilHandler = new UtilHandler(this);
        initView();
        initData();

        // Registration happens only after initialisation, so an exception in initView or initData
        // leaves the activity unregistered.
        StActivityManager.getInstance().addActivity(this);
    }

    @LayoutRes
    protected abstract int getLayoutId();

    protected abstract void initData();

    protected abstract void initView();

    @Override
    protected void onDestroy() {
        // A dialog still showing would leak its window when the activity is destroyed.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        // The array is built from the current fields at destroy time, and null entries are
        // skipped.
        for (Dialog dialog : new Dialog[]{alertDialog, confirmDialog, inputConfirmDialog, graphicVerificationCodeDialog}) {
            if (dialog != null) {
                dialog.dismiss();
            }
        }

        super.onDestroy();

        // Dropping queued messages stops a toast or loading-dialog close from reaching an activity
        // that is already destroyed.
        utilHandler.removeCallbacksAndMessages(null);
        StActivityManager.getInstance().removeActivity(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // For example, results of granted for camera and denied for microphone remove camera,
        // leaving microphone to be reported through onPermissionsDenied. Empty results, as when
        // the request is cancelled, remove nothing, so every pending permission counts as denied.
        if (requestCode == REQUEST_CODE_PERMISSION) {
            if (grantResults.length > 0) {
                //回调记录单个权限结果
                for (int i = 0; i < permissions.length; i++) {
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        //同意了权限
                        if (!needRequestPermissionList.isEmpty()) {
                            needRequestPermissionList.remove(permissions[i]);
                        }
                    }
                }
            }
            if (mPermissionRequestListener != null) {
                if (needRequestPermissionList.isEmpty()) {
                    //所有权限都同意
                    mPermissionRequestListener.onPermissionsGranted();
                } else {
                    //拒绝了某个权限
                    mPermissionRequestListener.onPermissionsDenied(needRequestPermissionList.toArray(new String[needRequestPermissionList.size()]));
                }
            }
        }
    }

    /**
     * Holds the activity only through a weak reference, so queued messages do not keep a destroyed
     * activity alive.
     */
    public static class UtilHandler extends Handler {

        /**
         * For this what value, msg.obj must be the toast text as a String.
         */
        private static final int TOAST_SHOW = 0x0001;

        private final WeakReference<StBaseActivity> reference;

        /**
         * Private, so only StBaseActivity creates it. The no-argument Handler constructor binds to
         * the calling thread's looper, here the main thread from onCreate.
         */
        private UtilHandler(StBaseActivity activity) {
            super();
            reference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            StBaseActivity baseActivity = reference.get();
            if (baseActivity == null) {
                return;
            }

            // Every message closes the loading dialog first, whatever its what value.
            baseActivity.closeLoadingDialog();
            switch (msg.what) {
                case TOAST_SHOW:
                    // Any obj that is not a String makes this cast throw ClassCastException.
                    StToastUtil.showShort(baseActivity, (String) msg.obj);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * A single loading dialog is created lazily and reused, and its text is replaced on each call;
     * nothing happens once the activity is finishing.
     */
    public void showLoadingDialog(String content) {
        if(isFinishing()){
            return;
        }
        if (loadingDialog == null) {
            loadingDialog = new StLoadingDialog(this);
        }
        loadingDialog.setLoadingContent(content);
        loadingDialog.show();
    }
}
