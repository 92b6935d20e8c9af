/*
 * Receives the outcome of a signature-with-comment capture started by startSign. The bitmap is
 * stored on the owner's currentSignObj, encoded and hashed into evidence. A copy is forwarded to
 * resultListener as SIGN_TYPE_SIGN_COMMENT, and then the seal's raw bitmap is dropped.
 */
package cn.org.bjca.anysign.android.api.core;

import android.graphics.Bitmap;

import cn.org.bjca.anysign.android.api.Interface.OnSignatureResultListener;
import cn.org.bjca.anysign.android.api.core.support.crypto.DigestUtil;
import cn.org.bjca.anysign.android.api.core.domain.DataType;
import cn.org.bjca.anysign.android.api.core.domain.SealSignResult;
import cn.org.bjca.anysign.android.api.core.domain.SignResult;
import cn.org.bjca.anysign.android.api.core.domain.SignatureType;

/**
 * Implementation of OnSignatureResultListener for use in SealSign core.
 */
class SealSignSignatureListener implements OnSignatureResultListener {

    /** The owner. */
    final AnySignMiniCore owner;

    /** The sign index. */
    final int signIndex;

    /**
     * Instantiates a new seal sign signature listener.
     *
     * @param core the owning core
     * @param signId the signIndex
     */
    SealSignSignatureListener(AnySignMiniCore core, int signId) {
        owner = core;
        signIndex = signId;
    }

    @Override
    public void onCancel(int signIndex, SignatureType signatureType) {
        // The gate is cleared before forwarding, so a listener that reacts to the cancel can start
        // a new capture at once.
        owner.commentInProgress = false;

        if(owner.resultListener != null){
            owner.resultListener.onCancel(signIndex, SignatureType.SIGN_TYPE_SIGN_COMMENT);
        }
    }

    @Override
    public void onDismiss(int signIndex, SignatureType signatureType) {
        // Unlike onCancel, this leaves commentInProgress unchanged.
        if(owner.resultListener != null){
            owner.resultListener.onDismiss(signIndex, SignatureType.SIGN_TYPE_SIGN_COMMENT);
        }

    }

    @Override
    public void onSignResult(SignResult signatureResult) {
        SealSignObj signObj = owner.currentSignObj;
        if (null == signObj) {

            return;
        }
        try {
            signObj.bitmap = signatureResult.signature;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        Bitmap result = signObj.bitmap.copy(Bitmap.Config.ARGB_8888, false);
        signObj.encodeBitmap();

        String hashValue = DigestUtil.hash(signObj.getImageBytes());

        // The evidence index is signIndex + 200, so seal 1 gives 201. The hash is taken over the
        // encoded image bytes.
        signObj.addEvidence(signObj, signIndex + 200, hashValue,
               DataType.IMAGE_PNG, "hash/script");

        if(null != owner.resultListener){
            SealSignResult sealSignResult = new SealSignResult();
            sealSignResult.signIndex = signIndex;
            sealSignResult.signType = SignatureType.SIGN_TYPE_SIGN_COMMENT;
            sealSignResult.resultCode = 0;
            sealSignResult.signature = result;

            owner.resultListener.onSignResult(sealSignResult);
        }

        // Only the encoded form stays on the seal after this. The evidence hash has already been
        // taken from it.
        signObj.bitmap = null;

        owner.commentInProgress = false;
    }

}
