/*
 * Public entry for signing sessions. Each method forwards to the single AnySignCore built in the
 * constructor, so all calls on one instance share its state. A session sets the channel and
 * original content, adds signature, comment, data, cachet or batch objects, opens the writing
 * screens by index and attaches evidence. It then checks isReadyToGen before generating one
 * request or one per batch original. finalizeAPI releases the core, and the cache methods export a
 * session as a string under a key or import one.
 */
package cn.org.bjca.anysign.android.api.core;

import android.content.Context;
import android.graphics.Bitmap;

import cn.org.bjca.anysign.android.R3.api.core.AnysignMemcacheR3;
import cn.org.bjca.anysign.android.api.Interface.OnSignatureResultListener;
import cn.org.bjca.anysign.android.api.core.domain.BioType;
import cn.org.bjca.anysign.android.api.core.domain.DataType;
import cn.org.bjca.anysign.core.BJCAAnySignOCRCapture;

import java.util.List;

/**
 * A facade whose every call goes to one AnySignCore created from the given context.
 * Int-returning methods report 0 on success or an error code.
 */
public class SignatureAPI {
    /**
     * Package-private, so classes in this package can reach the core directly.
     */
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

    /**
     * Comment screens open through openComment, not through showSignatureDialog.
     */
    public int showCommentDialog(int commentIndex) {
        return this.signCore.openComment(commentIndex);
    }

    public int isReadyToGen() {
        return this.signCore.checkReady();
    }

    public Object genSignRequest() {
        return this.signCore.getUploadData();
    }

    /**
     * String evidence and byte-array evidence go to different core methods.
     */
    public int addEvidence(int signIndex, int eviType, String evidence, BioType bioType, DataType subType) {
        return this.signCore.addBioEvidenceAt(signIndex, eviType, evidence, bioType, subType);
    }

    public int addEvidence(int signIndex, int eviType, byte[] evidence, BioType bioType, DataType subType) {
        return this.signCore.addBioEvidenceBytes(signIndex, eviType, evidence, bioType, subType);
    }

    public int removeEvidence(int signIndex, int eviType, DataType subType) {
        // The core takes eviType before signIndex, which is the reverse of this method's parameter
        // order.
        return this.signCore.removeBioEvidenceAt(eviType, signIndex, subType);
    }

    public int setData(int dataIndex, byte[] data, DataType dataType) {
        return this.signCore.setDataBytes(dataIndex, data, dataType);
    }

    public int addDataObj(DataObj dataObj) {
        return this.signCore.addData(dataObj);
    }

    public int removeData(int dataIndex) {
        return this.signCore.removeData(dataIndex);
    }

    public int addChachetObj(CachetObj cachetObj) {
        return this.signCore.addCachet(cachetObj);
    }

    public int addBatchSignatureObj(BatchSignatureObj batchSignatureObj) {
        return this.signCore.addBatchSignature(batchSignatureObj);
    }

    public List<String> getBatchUploadData(AnysignMemcacheR3 cache) {
        // One request per original content in the cache; null unless isReadyToGen() is 0.
        return this.signCore.getBatchUploadData(cache);
    }

    public String getCacheData(String key) {
        return this.signCore.getCacheData(key);
    }

    public int importCache(String cacheData, String key) {
        return this.signCore.importCache(cacheData, key);
    }

    public Bitmap getSignatureBitmap(int signIndex) {
        return this.signCore.getSignatureBitmap(signIndex);
    }

    public Bitmap getCommentBitmap(int commentIndex) {
        return this.signCore.getCommentBitmap(commentIndex);
    }
}
