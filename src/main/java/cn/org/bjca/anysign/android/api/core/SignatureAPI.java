package cn.org.bjca.anysign.android.api.core;

import android.content.Context;

import cn.org.bjca.anysign.android.api.Interface.OnSignatureResultListener;
import cn.org.bjca.anysign.core.BJCAAnySignOCRCapture;

/**
 * A facade whose every call goes to one AnySignCore created from the given context.
 * Int-returning methods report 0 on success or an error code.
 */
public class SignatureAPI {
    AnySignCore signCore;

    public SignatureAPI(Context context) {
        this.signCore = new AnySignCore(context);
    }

    public void finalizeAPI() {
        this.signCore.release();
    }

    public int setChannel(String channel) {
        return this.signCore.setCid(channel);
    }

    public int setOrigialContent(OriginalContent content) {
        return this.signCore.addOriginalContent(content);
    }

    public int startOCR(BJCAAnySignOCRCapture ocrCapture) {
        return this.signCore.setOcrCapture(ocrCapture);
    }

    public void setOnSignatureResultListener(OnSignatureResultListener listener) {
        this.signCore.setResultListener(listener);
    }

    public int addSignatureObj(SignatureObj signatureObj) {
        return this.signCore.addSignature(signatureObj);
    }

    public int addCommentObj(CommentObj commentObj) {
        return this.signCore.addComment(commentObj);
    }

    public int showSignatureDialog(int signIndex) {
        return this.signCore.showSignatureDialog(signIndex);
    }

    public int showCommentDialog(int commentIndex) {
        return this.signCore.openComment(commentIndex);
    }

    public int isReadyToGen() {
        return this.signCore.checkReady();
    }

    public Object genSignRequest() {
        return this.signCore.getUploadData();
    }
}
