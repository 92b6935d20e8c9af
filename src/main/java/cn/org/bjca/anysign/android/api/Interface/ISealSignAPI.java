/*
 * Contract for seal signing over a PDF buffer. A session sets the channel and the content, adds
 * seal signature and comment objects and their evidence, shows the writing screens, and generates
 * the request once ready. Results come back through OnSealSignResultListener. Cached session data
 * can be saved, read and deleted by session id and sub-session id. finalizeAPI and resetAPI end or
 * restart the session.
 */
package cn.org.bjca.anysign.android.api.Interface;

import cn.org.bjca.anysign.android.api.core.SealCommentObj;
import cn.org.bjca.anysign.android.api.core.SealSignObj;
import cn.org.bjca.anysign.android.api.core.domain.DataType;
import cn.org.bjca.anysign.android.api.core.domain.SignatureType;
import cn.org.bjca.anysign.core.BJCAAnySignOCRCapture;

/**
 * 印章签名接口
 */
public interface ISealSignAPI {

	void finalizeAPI();

	String getAPIVersion();

	void setSealSignResultListener(OnSealSignResultListener listener);

	int showCommentDialog(int signIndex, int commentindex);

	int setChannel(String channel_name);

	int setOrigialContent(byte[] pdfBuffer);

	int addSignatureObj(SealSignObj signatureObj, SignatureType type);

	int addEvidence(int signindex, int eviType, byte[] evidence, DataType subType);

	int showSignatureDialog(int signIndex);

	Object genSignRequest();

	int addCommentObj(SealCommentObj commentObj);

	int saveCacheDataWithSessionId(String sessionId, String subSessionId);

	int readCacheDataWithSessionId(String sessionID, String subSessionID);

	int deleteCacheDataWithSessionId(String sessionID);

	int deleteCacheDataWithSubSessionId(String subSessionID);

	boolean hasBufferedRecord(String sessionID);

	int startOCR(BJCAAnySignOCRCapture ocrCapture);

	int isReadyToGen();

	void resetAPI();
}
