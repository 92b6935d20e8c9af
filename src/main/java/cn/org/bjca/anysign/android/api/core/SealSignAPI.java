/*
 * Public facade of the seal-signing API: every method forwards directly to one AnySignMiniCore,
 * created in the constructor, and returns its result unchanged. The int constants are the codes
 * callers compare those results against; SUCCESS is 0 and ERROR_OUT_OF_MEMORY is also delivered by
 * SealConfirmCallback. This class keeps no state besides the core.
 */
package cn.org.bjca.anysign.android.api.core;

import android.content.Context;

import cn.org.bjca.anysign.android.api.Interface.ISealSignAPI;
import cn.org.bjca.anysign.android.api.Interface.OnSealSignResultListener;
import cn.org.bjca.anysign.android.api.core.domain.DataType;
import cn.org.bjca.anysign.android.api.core.domain.SignatureType;
import cn.org.bjca.anysign.core.BJCAAnySignOCRCapture;

public class SealSignAPI implements ISealSignAPI {
    public static final int ERROR_ADD_EVIDENCE_NULL_CONTENT = 31010502;
    public static final int ERROR_API_NOT_INITED = 31010101;
    public static final int ERROR_DIALOG_IS_REPEAT_CALL = 31010403;
    public static final int ERROR_GENREQUEST_NULL_SIGN = 31010602;
    public static final int ERROR_GENREQUEST_WRONG_CONFIG = 31010601;
    public static final int ERROR_ILLEGAL_CHANNEL = 31010201;
    public static final int ERROR_NULL_CHANNEL = 31010202;
    public static final int ERROR_NULL_ORIGINAL_CONTENT = 31010301;
    public static final int ERROR_ORIGINAL_ALREADY_SET = 31010302;
    public static final int ERROR_OUT_OF_MEMORY = 31010404;
    public static final int ERROR_SIGNATURE_CONFIG_NULL = 31010402;
    public static final int ERROR_SIGNATURE_CONFIG_NULL_SIGNER = 31010401;
    public static final int ERROR_SIGNATURE_CONFIG_WRONG_INDEX = 31010405;
    public static final int ERROR_SIGNATURE_HAVE_CONTENT = 31010501;
    public static final int ERROR_SIGNATURE_WRONG_WIDTHORHEIGHT = 31010407;
    public static final int ERROR_WRONG_SIGNINDEX = 31010406;
    public static final int SUCCESS = 0;
    /**
     * Package-private, so other classes in this package can reach the same core; all signing state
     * lives there.
     */
    AnySignMiniCore signCore;

    public SealSignAPI(Context context) {
        this.signCore = new AnySignMiniCore(context);
    }

    @Override
    public void finalizeAPI() {
        // Releases the core but keeps the reference, so later calls still reach the released
        // object.
        this.signCore.release();
    }

    @Deprecated
    public void setContext(Context context) {
        // Updates the existing core's context instead of building a new core, so state already set
        // is kept.
        this.signCore.updateContext(context);
    }

    @Override
    public String getAPIVersion() {
        return this.signCore.getVersion();
    }

    @Override
    public void setSealSignResultListener(OnSealSignResultListener listener) {
        this.signCore.setResultListener(listener);
    }

    @Override
    public int showCommentDialog(int signIndex, int commentindex) {
        // Returns the core's result code for opening the comment input at this signature and
        // comment index.
        return this.signCore.startComment(signIndex, commentindex);
    }

    @Override
    public int setChannel(String channel_name) {
        return this.signCore.setSerial(channel_name);
    }

    @Override
    public int setOrigialContent(byte[] pdfBuffer) {
        return this.signCore.setOriginalSeal(pdfBuffer);
    }

    @Override
    public int addSignatureObj(SealSignObj signatureObj, SignatureType type) {
        return this.signCore.setSignObj(signatureObj, type);
    }

    @Override
    public int addEvidence(int signindex, int eviType, byte[] evidence, DataType subType) {
        return this.signCore.addEvidence(signindex, eviType, evidence, subType);
    }

    @Override
    public int showSignatureDialog(int signIndex) {
        return this.signCore.startSign(signIndex);
    }

    @Override
    public Object genSignRequest() {
        // The request is typed as Object; its concrete type is whatever getMsdsUploadDatagram
        // builds.
        return this.signCore.getMsdsUploadDatagram();
    }

    @Override
    public int addCommentObj(SealCommentObj commentObj) {
        return this.signCore.setCommentObj(commentObj);
    }

    @Override
    @Deprecated
    public int saveCacheDataWithSessionId(String sessionId, String subSessionId) {
        // Returns the core's code for saving the current data under the session and sub-session
        // ids.
        return this.signCore.initSession(sessionId, subSessionId);
    }

    @Override
    @Deprecated
    public int readCacheDataWithSessionId(String sessionID, String subSessionID) {
        return this.signCore.restoreSession(sessionID, subSessionID);
    }

    @Override
    @Deprecated
    public int deleteCacheDataWithSessionId(String sessionID) {
        // Both deletion methods call the same removeSeal, so this layer does not tell a session id
        // from a sub-session id.
        return this.signCore.removeSeal(sessionID);
    }

    @Override
    @Deprecated
    public int deleteCacheDataWithSubSessionId(String subSessionID) {
        return this.signCore.removeSeal(subSessionID);
    }

    @Override
    @Deprecated
    public boolean hasBufferedRecord(String sessionID) {
        return this.signCore.hasSeal(sessionID);
    }

    @Override
    public int startOCR(BJCAAnySignOCRCapture ocrCapture) {
        // Only hands the capture object to the core; the returned code comes from setOcrCapture.
        return this.signCore.setOcrCapture(ocrCapture);
    }

    @Override
    public int isReadyToGen() {
        // Returns the core's validation code for the assembled seal data without generating a
        // request.
        return this.signCore.validateSealData();
    }

    @Override
    public void resetAPI() {
        this.signCore.resetSign();
    }
}
