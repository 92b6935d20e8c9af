/*
 * Receives the signing UI's events for a seal signature and writes the outcome into the
 * SignatureActivity's sealSignObj and sealSignResult, then reports it through
 * sealSignResultListener. onConfirm renders the signature bitmaps and records a digest of the
 * image as evidence. It also fills the Script with encoded stroke points and a fixed device
 * description. Camera and video confirmations attach digests as evidence only when isAddEvidence
 * is set. All shared state is the activity's fields, which these callbacks read, fill and clear.
 */
package cn.org.bjca.anysign.android.api.core;

import android.graphics.Bitmap;
import android.os.Build;

import cn.org.bjca.anysign.Interface.BJCAAnySignOnConfirmListener;
import cn.org.bjca.anysign.android.api.core.util.PointDataEncoder;
import cn.org.bjca.anysign.android.api.core.util.digest.DigestUtil;
import cn.org.bjca.anysign.android.api.core.core.bean.seal.SealCertOID;
import cn.org.bjca.anysign.android.api.core.core.bean.signature.Device;
import cn.org.bjca.anysign.android.api.core.core.bean.signature.Script;
import cn.org.bjca.anysign.android.api.core.domain.AnySignBuild;
import cn.org.bjca.anysign.android.api.core.domain.DataType;
import cn.org.bjca.anysign.android.api.core.domain.SignatureType;
import cn.org.bjca.anysign.android.R3.api.exceptions.AnySignLogger;
import cn.org.bjca.anysign.core.SignStrokeData;

class SealConfirmCallback implements BJCAAnySignOnConfirmListener {
    /**
     * Every callback reads and mutates this activity's fields directly; the callback keeps no
     * state of its own.
     */
    final SignatureActivity activity;

    SealConfirmCallback(SignatureActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCameraConfirm(byte[] image) {
        // The raw image bytes go to the result, while only their digest is recorded as evidence,
        // at the index getEviIndex returns.
        this.activity.sealSignResult.eviPic = image;
        if (this.activity.sealSignObj.isAddEvidence) {
            String imagePicDigest = DigestUtil.digest(image);
            int index = this.activity.sealSignObj.getEviIndex();
            this.activity.sealSignObj.addEvidence(this.activity.sealSignObj, index, imagePicDigest, DataType.IMAGE_PNG, "hash/evidence");
        }
    }

    @Override
    public void onVideoConfirm(String videoPath) {
        if (this.activity.sealSignResult != null && videoPath != null) {
            this.activity.sealSignResult.eviVideo = videoPath;
            if (this.activity.sealSignObj.isAddEvidence) {
                // The digest covers the bytes of the path string in the platform default charset,
                // not the video file's contents.
                String videoDigest = DigestUtil.digest(videoPath.getBytes());
                int index = this.activity.sealSignObj.getEviIndex();
                this.activity.sealSignObj.addEvidence(this.activity.sealSignObj, index, videoDigest, DataType.MEDIA_MP4, "hash/evidence");
            }
        }
    }

    @Override
    public void onDismiss() {
        if (this.activity.sealSignResultListener != null) {
            this.activity.sealSignResultListener.onDismiss(this.activity.signIndex, SignatureType.SIGN_TYPE_SIGN);
        }
    }

    @Override
    public void onConfirm() {
        // onConfirm and onCancel both null signatureView, so a confirm arriving after either one
        // is ignored.
        if (this.activity.signatureView != null) {
            SealSignObj sealSignObj = this.activity.sealSignObj;
            if (sealSignObj != null) {
                float ratio = this.activity.configManager.getDpToPixalRatio();
                try {
                    Bitmap scaledOriBmp;
                    // Below a density ratio of 2.9 the stored bitmap is scaled by SIG_SCALE_RATIO
                    // and a separate full-size render goes to the caller; at 2.9 or above both are
                    // full size, and the caller receives a mutable copy independent of the stored
                    // bitmap that encodeBitmap processes next.
                    if (ratio < 2.9f) {
                        sealSignObj.bitmap = this.activity.signatureView.scaleSignature(AnySignBuild.SIG_SCALE_RATIO);
                        scaledOriBmp = this.activity.signatureView.scaleSignature(1.0f);
                    } else {
                        sealSignObj.bitmap = this.activity.signatureView.scaleSignature(1.0f);
                        scaledOriBmp = sealSignObj.bitmap.copy(Bitmap.Config.ARGB_8888, true);
                    }
                    // Encoding runs before the digest below, which reads the image through
                    // getImageBytes.
                    sealSignObj.encodeBitmap();
                    String signatureImageInfosString = DigestUtil.digest(sealSignObj.getImageBytes());
                    sealSignObj.addEvidence(sealSignObj, 1, signatureImageInfosString, DataType.IMAGE_PNG, "hash/script");
                    if (sealSignObj.Script == null) {
                        sealSignObj.Script = new Script();
                    }
                    // When customSignData is set it replaces the view's stroke data; only the
                    // view's data is null-checked.
                    if (this.activity.customSignData == null) {
                        // The mask drops the alpha byte before formatting in decimal: Color.BLACK
                        // (0xFF000000) gives "0" and opaque red (0xFFFF0000) gives "16711680".
                        sealSignObj.Script.Color = Integer.toString(sealSignObj.penColor & 0xffffff);
                        SignStrokeData strokeData = this.activity.signatureView.getmToShow_sign();
                        if (strokeData != null) {
                            sealSignObj.Script.Data = PointDataEncoder.encode(strokeData.pointStrackString);
                            sealSignObj.Script.Count = String.valueOf(strokeData.pointStrackString.toString().split("\n").length);
                            // The hash covers the raw point string and is stored at index 0 under
                            // SCRIPTHASH, alongside the image hash at index 1 above.
                            sealSignObj.sealPlainData.CertOID.addEvidence(0, DigestUtil.digest(strokeData.pointStrackString.getBytes()), DataType.IMAGE_PNG, "hash/scriptdata", SealCertOID.SCRIPTHASH);
                        }
                    } else {
                        sealSignObj.Script.Color = Integer.toString(sealSignObj.penColor & 0xffffff);
                        sealSignObj.Script.Data = PointDataEncoder.encode(this.activity.customSignData.pointStrackString);
                        sealSignObj.Script.Count = String.valueOf(this.activity.customSignData.pointStrackString.toString().split("\n").length);
                        sealSignObj.sealPlainData.CertOID.addEvidence(0, DigestUtil.digest(this.activity.customSignData.pointStrackString.getBytes()), DataType.IMAGE_PNG, "hash/scriptdata", SealCertOID.SCRIPTHASH);
                    }
                    // Every field but DeviceID and DeviceName is a fixed constant, the same on
                    // every device.
                    sealSignObj.Script.Device = new Device();
                    sealSignObj.Script.Device.Width = 99999;
                    sealSignObj.Script.Device.Height = 99999;
                    sealSignObj.Script.Device.DeviceID = GenUtil.getAndroidId(this.activity);
                    sealSignObj.Script.Device.DeviceName = "ANDROID_PAD_" + Build.MODEL;
                    sealSignObj.Script.Device.DriverVer = "Android_miniCoreV2.5.4";
                    sealSignObj.Script.Device.PressMax = "1024";
                    sealSignObj.Script.Device.SampleRate = "1024";
                    sealSignObj.Script.RefHeight = 400;
                    sealSignObj.Script.RefWidth = 200;
                    // Without a listener nothing is reported, but the bitmap and view are still
                    // cleared below; with one, the activity is destroyed before the result is
                    // delivered.
                    if (this.activity.sealSignResultListener != null) {
                        this.activity.sealSignResult.signIndex = this.activity.signIndex;
                        this.activity.sealSignResult.signType = SignatureType.SIGN_TYPE_SIGN;
                        this.activity.sealSignResult.resultCode = 0;
                        this.activity.sealSignResult.signature = scaledOriBmp;
                        this.activity.destroy();
                        this.activity.sealSignResultListener.onSignResult(this.activity.sealSignResult);
                    }
                    sealSignObj.bitmap = null;
                    this.activity.signatureView = null;
                } catch (Throwable e) {
                    String msg = e.getMessage();
                    if (msg != null) {
                        AnySignLogger.w_full(msg);
                    }
                    if ((e instanceof OutOfMemoryError) && this.activity.sealSignResultListener != null) {
                        this.activity.sealSignResult.signIndex = this.activity.signIndex;
                        this.activity.sealSignResult.signType = SignatureType.SIGN_TYPE_SIGN;
                        this.activity.sealSignResult.resultCode = SealSignAPI.ERROR_OUT_OF_MEMORY;
                        this.activity.destroy();
                        this.activity.sealSignResultListener.onSignResult(this.activity.sealSignResult);
                    }
                }
            }
        }
    }

    @Override
    public void onCancel() {
        // Clearing the view first makes any later onConfirm a no-op.
        this.activity.signatureView = null;
        if (this.activity.sealSignResultListener != null) {
            this.activity.sealSignResultListener.onCancel(this.activity.signIndex, SignatureType.SIGN_TYPE_SIGN);
        }
    }
}
