/*
 * Options for one photo capture: output and preview size, quality, camera side, face-detection
 * rules and message, monochrome output and tips. It also keeps the captured bitmap through a soft
 * reference. PluginManager.takePhoto hands this object to the camera session. FaceDetectTask reads
 * its face-detection fields.
 */
package cn.org.bjca.anysign.android.api.plugin;

import android.graphics.Bitmap;

import cn.org.bjca.anysign.android.api.plugin.bean.Constants;
import cn.org.bjca.anysign.android.api.plugin.bean.TipsConfig;

import java.lang.ref.SoftReference;

public class PhotoObj {
    public boolean encodeToDataGram;

    public int cid;

    public int widthPx  = 640;
    public int heightPx = 480;

    public int previewWidthPx  = 0;
    public int previewHeightPx = 0;
    public int quality         = 100;
    public boolean useFrontCam = false;

    public boolean openFaceDetection      = false;//是否对拍照的文件进行人脸识别,默认不开启
    /**
     * Read in FaceDetectTask.detectFaces: with zero faces and this flag true, the activity is
     * marked for a forced retake.
     */
    public boolean forceRejectWhenNoFaces = true;//没扫到人脸，强制重拍
    public String rejectMsg               = Constants.PHOTO_NO_FACE_INFORM_REJECT;

    public boolean cancelable = false;

    /*
     * 是否输出灰度图，默认不开启
     */
    public boolean monoPic  = false;
    public TipsConfig tipsConfig = new TipsConfig();

    /**
     * Being soft, the reference can be cleared by the garbage collector, so get() may return null.
     * replaceBitmap checks for that before recycling.
     */
    protected SoftReference<Bitmap> bitmapRef;

    public PhotoObj() {
    }

    public PhotoObj(int cid, boolean encodeToDataGram) {
        this.cid = cid;
        this.encodeToDataGram = encodeToDataGram;
    }

    /**
     * Recycles the bitmap currently held, if it is still reachable, before dropping it, so native
     * pixel memory is freed at once. A non-null argument becomes the new soft reference; null
     * leaves bitmapRef null.
     */
    private void replaceBitmap(Bitmap newBitmap) {
        if (newBitmap != null) {
            if (bitmapRef != null) {
                Bitmap currBitmap = bitmapRef.get();
                if (currBitmap != null) {
                    currBitmap.recycle();
                }
            }
            bitmapRef = new SoftReference<>(newBitmap);
        } else {
            if (bitmapRef != null) {
                Bitmap currBitmap = bitmapRef.get();
                if (currBitmap != null) {
                    currBitmap.recycle();
                }
            }
            bitmapRef = null;
        }
    }
  }
