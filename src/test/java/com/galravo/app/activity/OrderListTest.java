/*
 * Tests MainActivity's order list and the screens around it against the StandInServer: loading on
 * resume and on pull-to-refresh, the empty response for a second customer, a stale token leading
 * to login, the permission chain before the recording room, logout, the back-press toast, and the
 * finish screen's button. Most tests start from orders(PHONE) and click through AppScreens.click,
 * so the listeners' double-click guard has always elapsed. Outcomes are read from started intents,
 * dialogs and toasts. The toast shadow is configured for the whole class so MainActivity's back
 * handling finds a view on its toast.
 */
package com.galravo.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.widget.TextView;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.galravo.app.AppStart;
import com.galravo.axrs2.R;
import com.galravo.base.business.token.StTokenManager;
import com.galravo.base.dialog.StLoadingDialog;
import com.galravo.rtc2.entity.RemoteRoomInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = OrderListTest.ShadowToastBefore30.class)
public class OrderListTest extends AppScreens {

    /**
     * Robolectric's Toast.makeText leaves the view out; the platform gives apps targeting under 30
     * a text view, which MainActivity's back handling reads.
     */
    @Implements(Toast.class)
    public static class ShadowToastBefore30 extends ShadowToast {
        @Implementation
        protected static Toast makeText(Context context, CharSequence text, int duration) {
            // Building the toast through ShadowToast.makeText keeps it recorded for
            // getTextOfLatestToast and getLatestToast.
            Toast toast = ShadowToast.makeText(context, text, duration);
            // The view is attached only when the app targets an SDK below R (30); at 30 and above
            // the toast stays without a view.
            if (context.getApplicationInfo().targetSdkVersion < Build.VERSION_CODES.R) {
                TextView view = new TextView(context);
                view.setText(text);
                toast.setView(view);
            }
            return toast;
        }
    }

    private static void pull(SwipeRefreshLayout layout) {
        long now = SystemClock.uptimeMillis();
        // An ACTION_DOWN at y 0 followed 100 ms later by an ACTION_UP at y 400. That distance is
        // enough to start a refresh, as the isRefreshing check below confirms.
        layout.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 0, 0));
        layout.onTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 100, 400, 0));
    }

    @Test
    public void loadsOnResumeAndRefreshesOnPull() {
        MainActivity main = orders(PHONE);
        assertEquals("张三", ((TextView) main.findViewById(R.id.tv_customerName)).getText().toString());
        assertEquals("PO20261201001", ((TextView) main.findViewById(R.id.tv_orderId)).getText().toString());
        // getLatestDialog returns the last dialog shown: the first load's loading dialog, already
        // dismissed once the data arrived.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading instanceof StLoadingDialog);
        assertFalse(loading.isShowing());

        SwipeRefreshLayout refresh = main.findViewById(R.id.swipeRefreshLayout);
        // A pull refresh uses only the layout's own spinner, so the number of shown dialogs stays
        // the same through it.
        int shown = ShadowDialog.getShownDialogs().size();
        pull(refresh);
        assertTrue(refresh.isRefreshing());
        await(() -> !refresh.isRefreshing());
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
        assertEquals("张三", ((TextView) main.findViewById(R.id.tv_customerName)).getText().toString());
    }

    @Test
    public void code2953EmptiesListToPlaceholder() {
        MainActivity main = orders(PHONE);
        // With the second customer's token in place, the next pull returns no orders. The list
        // drops its rows, shows a toast and displays its placeholder row in the recycler view.
        StTokenManager.init(app, token("13800000002"));
        pull(main.findViewById(R.id.swipeRefreshLayout));
        await(() -> main.findViewById(R.id.tv_customerName) == null);
        assertEquals("暂无待录制订单", ShadowToast.getTextOfLatestToast());
        assertTrue(AppStart.texts(main.findViewById(R.id.recyclerView)).contains("暂无待双录订单"));
    }

    @Test
    public void staleTokenLeadsThroughTimeoutDialogToLogin() {
        // A token the server does not accept makes the first load show the timeout dialog.
        // Confirming it resets the stored token to an empty string and starts LoginActivity.
        StTokenManager.init(app, "stale");
        MainActivity main = start(MainActivity.class);
        click(awaitDialog("登录超时,请重新登录").findViewById(com.galravo.sample.common.R.id.tv_dialogConfirm));
        assertEquals("", StTokenManager.getSdkToken(app));
        assertEquals(LoginActivity.class.getName(), startedClass(shadowOf(main).getNextStartedActivity()));
    }

    @Test
    public void recordAsksOverlayThenCameraAndMicThenOpensRoom() {
        MainActivity main = orders(PHONE);
        // With overlays refused, the record icon shows the overlay dialog first. Confirming it
        // opens the system overlay settings instead of the room.
        ShadowSettings.setCanDrawOverlays(false);
        click(main.findViewById(R.id.iv_record));
        click(awaitDialog("需要打开悬浮窗权限以确保系统正常使用").findViewById(com.galravo.sample.common.R.id.tv_dialogConfirm));
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(main).getNextStartedActivity().getAction());

        ShadowSettings.setCanDrawOverlays(true);
        click(main.findViewById(R.id.iv_record));
        // Camera and microphone are asked for in one request, camera first. The room starts only
        // after both are granted.
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, request.requestedPermissions[0]);
        assertEquals(Manifest.permission.RECORD_AUDIO, request.requestedPermissions[1]);
        AppStart.grantRequested(app, main);
        // awaitStarted skips the permission prompt's intent. The room's intent carries the order
        // id, the record id and a RemoteRoomInfo whose user id is built from the customer's phone.
        Intent room = awaitStarted(main);
        assertEquals(RemoteVideoRoomActivity.class.getName(), startedClass(room));
        assertEquals("PO20261201001", room.getStringExtra("orderId"));
        assertEquals(1001, room.getLongExtra("orderRecordId", 0));
        RemoteRoomInfo info = (RemoteRoomInfo) room.getSerializableExtra("remoteRoomInfo");
        assertEquals("customer_" + PHONE, info.getUserId());
        assertTrue(info.getRoomId() > 0);
    }

    @Test
    public void logoutClearsTokenAndOpensLogin() {
        MainActivity main = orders(PHONE);
        // The title's left icon opens a confirm dialog, and its right button is the one that logs
        // out and finishes the list.
        click(main.findViewById(com.galravo.asr.R.id.iv_title_left));
        click(ShadowDialog.getLatestDialog().findViewById(com.galravo.sample.common.R.id.tv_dialogRight));
        assertEquals("", StTokenManager.getSdkToken(app));
        assertEquals(LoginActivity.class.getName(), startedClass(shadowOf(main).getNextStartedActivity()));
        assertTrue(main.isFinishing());
    }

    @Test
    public void backShowsPressAgainToast() {
        MainActivity main = orders(PHONE);
        // The first back press only shows the toast and leaves the activity running.
        main.onBackPressed();
        assertEquals("再按一次退出...", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
    }

    @Test
    public void finishScreenButtonOpensOrdersAndBackIsIgnored() {
        AiOrderFinishActivity finish = start(AiOrderFinishActivity.class);
        // Back is ignored on the finish screen. Only btn_back leaves it, by starting MainActivity
        // and finishing itself.
        finish.onBackPressed();
        assertFalse(finish.isFinishing());
        click(finish.findViewById(R.id.btn_back));
        assertEquals(MainActivity.class.getName(), startedClass(shadowOf(finish).getNextStartedActivity()));
        assertTrue(finish.isFinishing());
    }
}
