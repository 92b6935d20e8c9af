/*
 * Keeps the settings of the current capture in a static slot and opens CameraActivity with an
 * explicit Intent from the caller's Activity. The settings stay set until the next setPhotoObj,
 * whichever instance is used.
 */
package cn.org.bjca.anysign.android.api.plugin.pcore.camera;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import cn.org.bjca.anysign.android.api.plugin.CameraActivity;
import cn.org.bjca.anysign.android.api.plugin.PhotoObj;

/**
 * 一次拍照：保存拍照参数并打开相机界面
 */
public final class CameraSession {

    private static CameraSession instance;
    private static PhotoObj photoObj;

    private CameraSession() {
    }

    /**
     * The context is not used; every call returns the same lazily built instance.
     */
    public static synchronized CameraSession getInstance(Context context) {
        if (instance == null) {
            instance = new CameraSession();
        }
        return instance;
    }

    public static void setPhotoObj(PhotoObj obj) {
        photoObj = obj;
    }

    public static PhotoObj getPhotoObj() {
        return photoObj;
    }

    public void startCamera(Activity activity) {
        activity.startActivity(new Intent(activity, CameraActivity.class));
    }
}
