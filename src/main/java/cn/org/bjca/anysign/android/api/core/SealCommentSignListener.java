/*
 * Receives the outcome of a comment capture started by startComment. The captured bitmap is
 * written into the owner's currentCommentObj and encoded, and its hash is recorded as evidence on
 * currentSignObj. A copy is then forwarded to the owner's resultListener as SIGN_TYPE_COMMENT. All
 * three callbacks can clear commentInProgress, which lets the next capture start.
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
class SealCommentSignListener implements OnSignatureResultListener {

    /** The owner. */
    final AnySignMiniCore owner;

    /** The comment index. */
    final int commentIndex;

    /** The sign index. */
    final int signIndex;

    /**
     * Instantiates a new seal comment sign listener.
     *
     * @param core the owning core
     * @param commentId the comment index
     * @param signId the sign index
     */
    SealCommentSignListener(AnySignMiniCore core, int commentId,
                                   int signId) {
        owner = core;
        commentIndex = commentId;
        signIndex = signId;
    }

    @Override
    public void onCancel(int signIndex, SignatureType signatureType) {
        // Reports SIGN_TYPE_COMMENT whatever type the screen passed in.
        if(owner.resultListener != null){
            owner.resultListener.onCancel(signIndex, SignatureType.SIGN_TYPE_COMMENT);
        }

        owner.commentInProgress = false;

    }

    @Override
    public void onDismiss(int signIndex, SignatureType signatureType) {

        if(owner.resultListener != null){
            owner.resultListener.onDismiss(signIndex, SignatureType.SIGN_TYPE_COMMENT);
        }

        owner.commentInProgress = false;
    }

    @Override
    public void onSignResult(SignResult signatureResult) {
        // Reads the owner's fields at result time. While commentInProgress blocks new launches,
        // these still point at the comment and seal that startComment selected.
        SealCommentObj commentObj = owner.currentCommentObj;
        if (null == commentObj) {
            // Returns before commentInProgress is cleared, so the gate stays set on this path.
            return;
        }
        try {
            commentObj.bitmap = signatureResult.signature;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // The copy is taken before encoding and is immutable (the false flag), so the caller
        // receives its own ARGB_8888 bitmap.
        Bitmap result = commentObj.bitmap.copy(Bitmap.Config.ARGB_8888, false);
        commentObj.encodeBitmap();

        String hashValue = DigestUtil.hash(commentObj
                .decodeImageBytes());

        // The hash is taken over the decoded image bytes and stored at commentIndex + 300. Comment
        // 2 becomes 302.
        owner.currentSignObj.addEvidence(owner.currentSignObj, commentIndex + 300,
                hashValue, DataType.IMAGE_PNG, "hash/remark");

        if(null != owner.resultListener){
            SealSignResult sealSignResult = new SealSignResult();
            sealSignResult.signIndex = signIndex;
            sealSignResult.commentIndex = commentIndex;
            sealSignResult.signType = SignatureType.SIGN_TYPE_COMMENT;
            sealSignResult.signature = result;
            sealSignResult.resultCode = 0;

            owner.resultListener.onSignResult(sealSignResult);
        }

        owner.commentInProgress = false;
    }

}
