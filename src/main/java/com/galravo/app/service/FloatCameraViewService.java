/*
 * Shows a small floating camera preview over other apps while a client is bound. onBind adds a
 * 320x180 overlay window holding a CameraView, puts the manager in video mode and opens the
 * camera; dragging the window moves it. onUnbind pauses the camera and returns true, so a later
 * bind reaches onRebind, which reopens the camera on the same window. onDestroy releases the
 * camera, removes the window and then tells the callback set through the binder's service
 * instance.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.otaliastudios.cameraview.CameraListener;
import com.otaliastudios.cameraview.CameraView;
import com.otaliastudios.cameraview.PictureResult;
import com.otaliastudios.cameraview.VideoResult;
import com.galravo.app.util.StCameraViewManager;
import com.galravo.axrs2.R;
import com.galravo.rtc2.SurfaceViewData;

/**
 * 悬浮窗view
 */
public class FloatCameraViewService extends Service {

	private WindowManager windowManager;
	private View view;

	/**
	 * Owned by this service: opened on bind and rebind, paused on unbind, destroyed in onDestroy.
	 */
	protected final StCameraViewManager cameraViewManager = new StCameraViewManager();
	private CameraView mCameraView;

	private IServiceCallback iServiceCallback;

	private WindowManager.LayoutParams layoutParams;

	/**
	 * Must run before initCameraViewManager, which needs the mCameraView found in the inflated
	 * layout.
	 */
	private void initWindow() {
		windowManager = ((WindowManager) getSystemService(Context.WINDOW_SERVICE));
		view = View.inflate(this, R.layout.cameraview_float, null);
		mCameraView = view.findViewById(R.id.cameraView);
		mCameraView.setSmallCameraViewIsMovable(true);
		view.setOnTouchListener(new MyFloatViewOnTouchListener());
		layoutParams = new WindowManager.LayoutParams();
		// From Android 8.0 (API 26) app overlays must use TYPE_APPLICATION_OVERLAY; earlier
		// versions fall back to TYPE_PHONE.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
		} else {
			layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
		}
		// The window never takes key focus, and touches outside it pass to the windows behind.
		layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
		;
		// With bottom-left gravity, x and y are pixel offsets from that corner, so a larger y sits
		// higher.
		layoutParams.gravity = Gravity.LEFT | Gravity.BOTTOM;
		layoutParams.format = PixelFormat.RGBA_8888;
		layoutParams.width = 320;
		layoutParams.height = 180;
		layoutParams.x = 0;
		layoutParams.y = 0;
		windowManager.addView(view, layoutParams);
	}

	/**
	 * 初始化视频录制
	 */
	private void initCameraViewManager() {
		cameraViewManager.initVideoMode(mCameraView, new CameraListener() {

			@Override
			public void onPictureTaken(@NonNull PictureResult result) {
			}

			@Override
			public void onVideoTaken(@NonNull VideoResult result) {
			}

			@Override
			public void onOrientationChanged(int orientation) {
				super.onOrientationChanged(orientation);
				// Stores each orientation change in the manager, where getCameraOrientation can
				// read it.
				cameraViewManager.setCameraOrientation(orientation);
			}

		});

		cameraViewManager.onResume();
	}

	private void update(SurfaceViewData data) {
	}

	@Nullable
	@Override
	public IBinder onBind(Intent intent) {
		initWindow();
		initCameraViewManager();
		return new MyFloatViewServiceBinder();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		cameraViewManager.onDestroy();
		windowManager.removeView(view);
		if (null != iServiceCallback) {
			iServiceCallback.onDestroy();
		}
	}

	@Override
	public boolean onUnbind(Intent intent) {
		cameraViewManager.onPause();
		return true;
	}

	@Override
	public void onRebind(Intent intent) {
		// The window is still there, so only the camera paused in onUnbind is opened again.
		cameraViewManager.onResume();
	}

	private class MyFloatViewOnTouchListener implements View.OnTouchListener {
		private int x;
		private int y;

		@Override
		public boolean onTouch(View view, MotionEvent event) {
			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					x = (int) event.getRawX();
					y = (int) event.getRawY();
					break;
				case MotionEvent.ACTION_MOVE:
					int nowX = (int) event.getRawX();
					int nowY = (int) event.getRawY();
					int movedX = nowX - x;
					// The y difference is reversed because y counts upward from the bottom edge:
					// dragging up 10 px lowers rawY by 10 and raises layoutParams.y by 10.
					int movedY = y - nowY;
					// The start point moves to the current one, so each move adds only its own
					// step.
					x = nowX;
					y = nowY;
					layoutParams.x = layoutParams.x + movedX;
					layoutParams.y = layoutParams.y + movedY;
					windowManager.updateViewLayout(FloatCameraViewService.this.view, layoutParams);
					break;
			}
			return false;
		}
	}

	public class MyFloatViewServiceBinder extends Binder {
		public void updateSurface(String package_tag, SurfaceViewData data) {
			update(data);
		}

		/**
		 * 返回service的实例
		 * @return FloatCameraViewService
		 */
		public FloatCameraViewService getService(){
			return FloatCameraViewService.this;
		}
	}

	public void setServiceCallback(IServiceCallback iServiceCallback) {
		this.iServiceCallback = iServiceCallback;
	}

	public interface IServiceCallback {
		void onDestroy();
	}


}
