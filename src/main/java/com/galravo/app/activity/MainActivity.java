/*
 * Shows the orders waiting to be recorded and starts a remote video recording for the order the
 * user picks. The list reloads on every resume and on swipe-to-refresh, and the inProgress flag
 * stops two list queries from running at once. A record tap stores that order's ids in fields,
 * then checks the overlay permission (Android M and later), then camera and microphone
 * permissions, then queries room info and opens RemoteVideoRoomActivity. The title-bar left icon
 * logs out after a confirmation dialog, and Back exits only when pressed twice while the toast is
 * showing.
 */
package com.galravo.app.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.galravo.app.adapter.OrderListWait2RecordAdapter;
import com.galravo.asr.R;
import com.galravo.base.activity.StBaseActivity;
import com.galravo.base.business.listener.OnNonDoubleClickListener;
import com.galravo.base.business.token.StTokenManager;
import com.galravo.base.statistics.StStatisticsHelper;
import com.galravo.base.util.StToastUtil;
import com.galravo.rtc2.entity.RemoteRoomInfo;
import com.galravo.sdk.business.entity.Wait2RecordOrder;
import com.galravo.sdk.business.helper.LogoutHelper;
import com.galravo.sdk.business.helper.RoomInfoQueryHelper;
import com.galravo.sdk.business.helper.Wait2RecordOrderListQueryHelper;
import com.galravo.sdk.business.listener.IRoomInfoQueryListener;
import com.galravo.sdk.business.listener.IWait2RecordOrderListQueryListener;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseActivity {

    /**
     * Adds FLAG_ACTIVITY_NEW_TASK so callers can pass any Context, including a non-activity one;
     * SplashActivity uses this to route here when a token is stored.
     */
    public static void startActivity(Context context) {
        Intent intent = new Intent(context, MainActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * This same list object is handed to the adapter in initData, so it must be changed in place
     * and never reassigned, or the adapter would keep showing the old list.
     */
    protected List<Wait2RecordOrder> orderList = new ArrayList<>();
    private OrderListWait2RecordAdapter orderListWait2RecordAdapter;
    /**
     * Set together with orderId on each record tap and read later, after the permission and
     * room-info callbacks, so they always describe the most recently tapped order.
     */
    private long orderRecordId;
    private String orderId;
    /**
     * Set before a list query starts and cleared in the success, failure and login-timeout
     * callbacks; while it is set, further loadOrderList calls return at once.
     */
    private volatile boolean inProgress;
    /**
     * Created in onCreate and reused by quitToast, whose double-press check depends on this single
     * instance.
     */
    private Toast mToast;

    /**
     * Camera and microphone are checked only after the overlay check in the record-tap listener.
     * When both are granted, room info is queried for the stored orderRecordId; on denial a toast
     * asks the user to enable them and nothing else happens.
     */
    private void checkEffectivePermission() {
        String[] permissions = new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
        checkAndRequestPermissions(permissions, new StBaseActivity.IPermissionRequestListener() {
            @Override
            public void onPermissionsGranted() {
                getRemoteRoomInfo(orderRecordId);
            }

            @Override
            public void onPermissionsDenied(String[] permissions) {
                StToastUtil.showShort(MainActivity.this, "请前往打开相机和麦克风权限");
            }
        });
    }

    /**
     * Shows a loading dialog on start, and each result callback closes it. On success the returned
     * credentials become a RemoteRoomInfo for the recording screen; failure shows the server
     * message and login timeout shows the base class's timeout dialog.
     */
    private void getRemoteRoomInfo(long recordId) {
        RoomInfoQueryHelper.config(this)
                .addListener(new IRoomInfoQueryListener() {
                    @Override
                    public void onStart() {
                        showLoadingDialog(getString(R.string.msg_loading));
                    }

                    @Override
                    public void onSuccess(String roomId, String userId, String userSig, String privateMapKey, int rciId) {
                        closeLoadingDialog();
                        RemoteRoomInfo remoteRoomInfo = new RemoteRoomInfo();
                        // roomId arrives as a string and goes through Integer.parseInt, so "1024"
                        // becomes 1024 and a non-numeric value throws NumberFormatException.
                        remoteRoomInfo.setUserId(userId)
                                .setRoomId(Integer.parseInt(roomId))
                                .setUserSig(userSig)
                                .setPrivateMapKey(privateMapKey)
                                .setRciId(rciId);
                        // orderId comes from the field set on the tap, while recordId is this
                        // method's own argument, which is that same stored orderRecordId.
                        RemoteVideoRoomActivity.startActivity(MainActivity.this,
                                orderId,
                                recordId,
                                remoteRoomInfo);
                    }

                    @Override
                    public void onFailure(long errCode, String errMsg) {
                        closeLoadingDialog();
                        StToastUtil.showShort(MainActivity.this, errMsg);
                    }

                    @Override
                    public void onLoginTimeout() {
                        closeLoadingDialog();
                        showLoginTimeoutDialog();
                    }
                }).queryRoomInfo(recordId);
    }

    @Override
    protected int getLayoutId() {
        return com.galravo.axrs2.R.layout.activity_main;
    }

    @Override
    protected void initView() {
        initTitleBar();

        mSwipeRefreshLayout = findViewById(com.galravo.axrs2.R.id.swipeRefreshLayout);
        mRecyclerView = findViewById(com.galravo.axrs2.R.id.recyclerView);
        mSwipeRefreshLayout.setColorSchemeResources(com.galravo.axrs2.R.color.color4);
        // Sets where the refresh spinner stops when pulled down, 150 pixels, with scaling turned
        // off.
        mSwipeRefreshLayout.setProgressViewEndTarget(false, 150);
    }

    @Override
    protected void initData() {
        //监听器
        mSwipeRefreshLayout.setOnRefreshListener(this::loadOrderList);

        //视图
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // The adapter wraps orderList itself, which is why refreshOrderList can change the list
        // and then just notify the adapter.
        orderListWait2RecordAdapter = new OrderListWait2RecordAdapter(this, orderList);
        orderListWait2RecordAdapter.setItemOperationListener(mItemOperationListener);
        mRecyclerView.setAdapter(orderListWait2RecordAdapter);
    }

    /**
     * Runs from onResume and from swipe-to-refresh. A call made while an earlier query is still
     * running is dropped and does not start a second query.
     */
    protected void loadOrderList() {
        if (inProgress) {
            return;
        }
        inProgress = true;

        Wait2RecordOrderListQueryHelper.config(this)
                .addListener(new IWait2RecordOrderListQueryListener() {
                    @Override
                    public void onStart() {
                        // On a pull-to-refresh the swipe spinner is already showing, so the
                        // loading dialog is skipped to avoid two progress indicators.
                        if (!mSwipeRefreshLayout.isRefreshing()) {
                            showLoadingDialog(getString(R.string.msg_loading));
                        }
                    }

                    @Override
                    public void onSuccess(List<Wait2RecordOrder> orders) {
                        closeLoadingDialog();
                        mSwipeRefreshLayout.setRefreshing(false);

                        refreshOrderList(orders);
                        inProgress = false;
                    }

                    @Override
                    public void onFailure(long errCode, String errMsg) {
                        closeLoadingDialog();
                        mSwipeRefreshLayout.setRefreshing(false);

                        StToastUtil.showShort(MainActivity.this, errMsg);
                        inProgress = false;

                        // Only for error code 2953 is the list emptied, which makes the adapter
                        // show its empty-state row; other failures keep the orders already shown.
                        if (errCode == 2953) {
                            refreshOrderList(new ArrayList<>());
                        }
                    }

                    @Override
                    public void onLoginTimeout() {
                        closeLoadingDialog();
                        mSwipeRefreshLayout.setRefreshing(false);

                        showLoginTimeoutDialog();
                        inProgress = false;
                    }
                }).queryWait2RecordOrderList();
    }

    /**
     * Replaces the contents in place. For example, going from 3 orders to an empty list leaves
     * orderList empty, and the adapter then reports one placeholder row.
     */
    protected void refreshOrderList(List<Wait2RecordOrder> orders) {
        orderList.clear();
        orderList.addAll(orders);
        orderListWait2RecordAdapter.notifyDataSetChanged();
    }

    private final OrderListWait2RecordAdapter.ItemOperationListener mItemOperationListener = new OrderListWait2RecordAdapter.ItemOperationListener() {

        @Override
        public void onRecordButtonClick(int position) {
            // The adapter calls this only with a position inside orderList, so both get calls
            // refer to a real order.
            orderRecordId = orderList.get(position).getOrderRecordId();
            orderId = orderList.get(position).getOrderId();
            // Settings.canDrawOverlays exists only from API 23. Below that the overlay check is
            // skipped and the flow goes straight to the camera and microphone check.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (Settings.canDrawOverlays(MainActivity.this)) {
                    checkEffectivePermission();
                } else {
                    // The dialog only opens the system overlay settings page and does not continue
                    // the flow, so the user has to tap record again after granting.
                    showSingleButtonDialog("需要打开悬浮窗权限以确保系统正常使用", new OnNonDoubleClickListener() {
                        @Override
                        public void onNonDoubleClick(View v) {
                            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                            startActivity(intent);
                        }
                    });
                }
            } else {
                checkEffectivePermission();
            }
        }
    };

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        setLeftImageResource(com.galravo.axrs2.R.drawable.ic_logout);
        setTitleText("远程双录");
        hideRightImage();
        setLeftClickListener(mOnNonDoubleClickListener);
    }

    private final OnNonDoubleClickListener mOnNonDoubleClickListener = new OnNonDoubleClickListener() {
        @Override
        public void onNonDoubleClick(View v) {
            int id = v.getId();
            // The listener is attached to the left title icon, and this id check keeps the logout
            // dialog to that view alone.
            if (id == R.id.iv_title_left) {
                showTwoButtonDialog(getString(R.string.tip),
                        "是否确认退出" + getString(com.qq.mta.R.string.app_name),
                        getString(R.string.cancel),
                        getString(R.string.confirm),
                        null,
                        new OnNonDoubleClickListener() {
                            @Override
                            public void onNonDoubleClick(View v) {
                                // Logout runs before the login screen opens, and finish removes
                                // this activity so Back cannot return to the order list.
                                logout();
                                LoginActivity.startActivity(MainActivity.this);
                                finish();
                            }
                        });
            }
        }
    };

    private void logout() {
        //清除已保存的认证信息
        StTokenManager.init(this, null);
        // Statistics logout and the SDK logout request run after the stored token is cleared, so a
        // new launch of SplashActivity sees no token and routes to the login page.
        StStatisticsHelper.logout();

        LogoutHelper.config(this).logout();
    }

    /**
     * 双击退出
     */
    @Override
    public void onBackPressed() {
        quitToast();
    }

    /**
     * 提示仍在显示时再次返回则退出
     */
    private void quitToast() {
        // The toast's view has a parent only while the toast is on screen. The first press shows
        // it, and a second press within the short display time ends the process with
        // System.exit(0).
        if (mToast.getView().getParent() == null) {
            mToast.show();
        } else {
            System.exit(0);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 初始化弹窗
        mToast = Toast.makeText(getApplicationContext(), "再按一次退出...", Toast.LENGTH_SHORT);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here also refreshes the list when the user returns from the recording screen.
        loadOrderList();
    }

}
