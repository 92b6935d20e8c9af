/*
 * Handles the signing UI's events for an ordinary handwritten signature, mirroring the seal
 * callback. On confirm it stores the handwriting track in signatureObj.plainData through GenUtil
 * and renders the signature bitmaps. It then converts SignRule and imageSize using the full-size
 * bitmap's dimensions, encodes the stored bitmap and reports through signResultListener. Camera
 * and video confirmations add digests as biometric evidence when isAddEvidence is set. Every
 * reported index is the activity's signIndex less 200.
 */
package cn.org.bjca.anysign.android.api.core;

import android.graphics.Bitmap;
import android.util.Log;

import cn.org.bjca.anysign.Interface.BJCAAnySignOnConfirmListener;
import cn.org.bjca.anysign.android.api.core.util.digest.DigestUtil;
import cn.org.bjca.anysign.android.api.core.domain.AnySignBuild;
import cn.org.bjca.anysign.android.api.core.domain.BioType;
import cn.org.bjca.anysign.android.api.core.domain.DataType;
import cn.org.bjca.anysign.android.api.core.domain.SignatureType;
import cn.org.bjca.anysign.android.R3.api.exceptions.AnySignLogger;
import cn.org.bjca.anysign.config.BJCAAnySignConfigManager;
import cn.org.bjca.anysign.core.SignStrokeData;

class SignatureConfirmCallback implements BJCAAnySignOnConfirmListener {
    /**
     * Every callback reads and mutates this activity's fields directly; the callback keeps no
     * state of its own.
     */
    final SignatureActivity activity;

    SignatureConfirmCallback(SignatureActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCameraConfirm(byte[] image) {
        this.activity.signResult.eviPic = image;
        if (this.activity.signatureObj.isAddEvidence) {
            String imagePicDigest = DigestUtil.digest(image);
            int index = this.activity.signatureObj.getEviIndex();
            // The photo digest is filed as SIGNATURE_ACTION_PHOTO biometric evidence at the next
            // evidence index.
            this.activity.signatureObj.addBioEvidence(this.activity.signatureObj, index, imagePicDigest, BioType.SIGNATURE_ACTION_PHOTO, DataType.IMAGE_PNG);
        }
    }

    @Override
    public void onVideoConfirm(String videoPath) {
        if (this.activity.signResult != null && videoPath != null) {
            this.activity.signResult.eviVideo = videoPath;
            if (this.activity.signatureObj.isAddEvidence) {
                // As in the seal callback, the digest covers the path string's bytes, not the
                // video file.
                String videoDigest = DigestUtil.digest(videoPath.getBytes());
                int index = this.activity.signatureObj.getEviIndex();
                this.activity.signatureObj.addBioEvidence(this.activity.signatureObj, index, videoDigest, BioType.VIDEO_SIGNER_ACTIVE, DataType.MEDIA_MP4);
            }
        }
    }

    @Override
    public void onDismiss() {
        if (this.activity.signResultListener != null) {
            // The activity holds the index offset by 200, so every report subtracts it: a stored
            // 201 is reported as 1.
            this.activity.signResultListener.onDismiss(this.activity.signIndex - 200, SignatureType.SIGN_TYPE_SIGN);
        }
    }

    @Override
    public void onConfirm() {
        if (this.activity.signatureView != null) {
            Signature signatureObj = this.activity.signatureObj;
            if (this.activity.signatureObj == null) {
                Log.e("tmp_signatureObj", "tmp_signatureObj为null");
            }
            // The shared config manager supplies the screen size that is passed with the track.
            BJCAAnySignConfigManager configManager = BJCAAnySignConfigManager.getInstance(this.activity);
            // Four branches: the stroke source is the view's data, or customSignData when set;
            // existing plainData is updated in place with setEncodedTrackInfo, otherwise new
            // plainData is built with getEncodedTrackInfo.
            if (this.activity.customSignData == null) {
                SignStrokeData signStrokeData = this.activity.signatureView.getmToShow_sign();
                if (signatureObj.plainData != null) {
                    // The stroke count is the number of newline-separated lines: "a\nb\nc" gives
                    // 3. String.split drops trailing empty parts, so "a\n" gives 1, and "" also
                    // gives 1.
                    // The height passed is the screen height less getFitPxSize(100). All four
                    // branches use the same width and height.
                    GenUtil.setEncodedTrackInfo(this.activity, this.activity.signatureObj.Signer, signatureObj.plainData, signStrokeData.penColor, signStrokeData.pointStrackString, signStrokeData.pointStrackString.toString().split("\n").length, configManager.getScreenWidthPixals(), configManager.getScreenHeightPixals() - configManager.getFitPxSize(100));
                } else {
                    signatureObj.plainData = GenUtil.getEncodedTrackInfo(this.activity, this.activity.signatureObj.Signer, signStrokeData.penColor, signStrokeData.pointStrackString, signStrokeData.pointStrackString.toString().split("\n").length, configManager.getScreenWidthPixals(), configManager.getScreenHeightPixals() - configManager.getFitPxSize(100));
                }
            } else if (signatureObj.plainData != null) {
                GenUtil.setEncodedTrackInfo(this.activity, this.activity.signatureObj.Signer, signatureObj.plainData, this.activity.customSignData.penColor, this.activity.customSignData.pointStrackString, this.activity.customSignData.pointStrackString.toString().split("\n").length, configManager.getScreenWidthPixals(), configManager.getScreenHeightPixals() - configManager.getFitPxSize(100));
            } else {
                signatureObj.plainData = GenUtil.getEncodedTrackInfo(this.activity, this.activity.signatureObj.Signer, this.activity.customSignData.penColor, this.activity.customSignData.pointStrackString, this.activity.customSignData.pointStrackString.toString().split("\n").length, configManager.getScreenWidthPixals(), configManager.getScreenHeightPixals() - configManager.getFitPxSize(100));
            }
            float ratio = this.activity.configManager.getDpToPixalRatio();
            try {
                Bitmap fullSizeBitmap;
                // Below a density ratio of 2.9 the stored bitmap is scaled by SIG_SCALE_RATIO and
                // a separate full-size render is kept; at 2.9 or above both are full size, with
                // the caller's bitmap a mutable copy.
                if (ratio < 2.9f) {
                    signatureObj.bitmap = this.activity.signatureView.scaleSignature(AnySignBuild.SIG_SCALE_RATIO);
                    fullSizeBitmap = this.activity.signatureView.scaleSignature(1.0f);
                } else {
                    signatureObj.bitmap = this.activity.signatureView.scaleSignature(1.0f);
                    fullSizeBitmap = signatureObj.bitmap.copy(Bitmap.Config.ARGB_8888, true);
                }
                // The conversions use the full-size bitmap's dimensions, not those of the possibly
                // scaled stored one, and run before encodeBitmap processes the stored bitmap.
                int width = fullSizeBitmap.getWidth();
                int height = fullSizeBitmap.getHeight();
                signatureObj.SignRule.convertPixels(this.activity.configManager, width, height);
                signatureObj.imageSize.convertPixels(this.activity.configManager, width, height);
                signatureObj.encodeBitmap();
                if (this.activity.signResultListener != null) {
                    this.activity.signResult.signIndex = this.activity.signIndex - 200;
                    this.activity.signResult.signType = SignatureType.SIGN_TYPE_SIGN;
                    this.activity.signResult.resultCode = 0;
                    this.activity.signResult.signature = fullSizeBitmap;
                    if (this.activity.customSignData == null) {
                        // The point track reaches the caller only when recording is enabled and
                        // plainData holds script data all the way down to Script.Data.
                        if (this.activity.signatureView.getmToShow_sign().enableSignatureRecording && signatureObj.plainData != null && signatureObj.plainData.CertOID != null && signatureObj.plainData.CertOID.BioFeature != null && signatureObj.plainData.CertOID.BioFeature.Script != null && signatureObj.plainData.CertOID.BioFeature.Script.Data != null) {
                            this.activity.signResult.pointStack = this.activity.signatureView.getmToShow_sign().pointStrackString;
                        }
                        // In both branches the activity is destroyed before the listener receives
                        // the result.
                        this.activity.destroy();
                        this.activity.signResultListener.onSignResult(this.activity.signResult);
                    } else {
                        if (this.activity.customSignData.enableSignatureRecording && signatureObj.plainData != null && signatureObj.plainData.CertOID != null && signatureObj.plainData.CertOID.BioFeature != null && signatureObj.plainData.CertOID.BioFeature.Script != null && signatureObj.plainData.CertOID.BioFeature.Script.Data != null) {
                            this.activity.signResult.pointStack = this.activity.customSignData.pointStrackString;
                        }
                        this.activity.destroy();
                        this.activity.signResultListener.onSignResult(this.activity.signResult);
                    }
                }
                // The text, the bitmap and the view are cleared even without a listener, and
                // clearing the view makes any later onConfirm a no-op.
                signatureObj.signatureText = null;
                signatureObj.bitmap = null;
                this.activity.signatureView = null;
            } catch (Throwable e) {
                String msg = e.getMessage();
                if (msg != null) {
                    AnySignLogger.w_full(msg);
                }
                if ((e instanceof OutOfMemoryError) && this.activity.signResultListener != null) {
                    this.activity.signResult.signIndex = this.activity.signIndex - 200;
                    this.activity.signResult.signType = SignatureType.SIGN_TYPE_SIGN;
                    this.activity.signResult.resultCode = 31000404;
                    this.activity.destroy();
                    this.activity.signResultListener.onSignResult(this.activity.signResult);
                }
            }
        }
    }

    @Override
    public void onCancel() {
        // Clearing the view first makes a later onConfirm a no-op; the cancel index is offset by
        // 200 like the other reports.
        this.activity.signatureView = null;
        if (this.activity.signResultListener != null) {
            this.activity.signResultListener.onCancel(this.activity.signIndex - 200, SignatureType.SIGN_TYPE_SIGN);
        }
    }
}
