/*
 * Shows a small floating overlay with a SurfaceViewTemplate while a client is bound, and lets the
 * client push SurfaceViewData into it through the binder's updateSurface. onBind builds and adds
 * the window, and onDestroy removes it. Dragging moves the window, and updateSurface works only
 * after onBind has set surfaceView.
 */
package com.galravo.app.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.Nullable;

import com.galravo.axrs2.R;
import com.galravo.rtc2.SurfaceViewData;
import com.galravo.rtc2.SurfaceViewTemplate;

/**
 * 悬浮窗view
 */
public class FloatViewService extends Service {

    private WindowManager windowManager;
    private View view;
    private SurfaceViewTemplate surfaceView;

    private WindowManager.LayoutParams layoutParams;

    /**
     * Builds the same 320x180 bottom-left overlay as the camera service, but holding the surface
     * view; the window type depends on the Android version.
     */
    private void initWindow() {
        windowManager = ((WindowManager) getSystemService(Context.WINDOW_SERVICE));
        view = View.inflate(this, R.layout.view_float, null);
        surfaceView = view.findViewById(R.id.surfaceView);
        view.setOnTouchListener(new MyFloatViewOnTouchListener());
        layoutParams = new WindowManager.LayoutParams();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        }
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
        ;
        layoutParams.gravity = Gravity.LEFT | Gravity.BOTTOM;
        layoutParams.format = PixelFormat.RGBA_8888;
        layoutParams.width = 320;
        layoutParams.height = 180;
        layoutParams.x = 0;
        layoutParams.y = 0;
        windowManager.addView(view, layoutParams);
    }

    /**
     * Hands the data straight to the surface view created in initWindow.
     */
    private void update(SurfaceViewData data) {
        surfaceView.addData(data);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        initWindow();
        return new MyFloatViewServiceBinder();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the overlay added in onBind; otherwise the window would outlive the service.
        windowManager.removeView(view);
    }

    private class MyFloatViewOnTouchListener implements View.OnTouchListener {
        private int x;
        private int y;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    x = (int) event.getRawX();
                    y = (int) event.getRawY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    int nowX = (int) event.getRawX();
                    int nowY = (int) event.getRawY();
                    int movedX = nowX - x;
                    // Reversed because y counts upward from the bottom edge with this gravity.
                    int movedY = y - nowY;
                    x = nowX;
                    y = nowY;
                    layoutParams.x = layoutParams.x + movedX;
                    layoutParams.y = layoutParams.y + movedY;
                    // Reapplies the changed offsets so the overlay follows the finger.
                    windowManager.updateViewLayout(view, layoutParams);
                    break;
            }
            // Returning false leaves the event unconsumed, so the view's own touch handling also
            // gets it.
            return false;
        }
    }

    /**
     * Binder returned to clients; its one method forwards data to the overlay's surface view.
     */
    public class MyFloatViewServiceBinder extends Binder {
        public void updateSurface(SurfaceViewData data) {
            update(data);
        }
    }

}
