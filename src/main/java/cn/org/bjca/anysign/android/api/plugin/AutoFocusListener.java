/*
 * Camera auto-focus callback that starts the actual capture. It asks the given Preview to take a
 * JPEG picture, and the result goes to the owning CameraActivity's jpegCallback.
 */
package cn.org.bjca.anysign.android.api.plugin;

import android.hardware.Camera;

import cn.org.bjca.anysign.android.api.plugin.pcore.camera.Preview;

final class AutoFocusListener implements Camera.AutoFocusCallback {

    private Preview preview;
    private CameraActivity activity;

    AutoFocusListener(CameraActivity activity, Preview preview) {
        this.activity = activity;
        this.preview = preview;
    }

    @Override
    public final void onAutoFocus(boolean focusStatus, Camera camera) {
        // 不论对焦是否成功都直接拍照
        preview.takePicture(null, null, activity.jpegCallback);
    }
}
