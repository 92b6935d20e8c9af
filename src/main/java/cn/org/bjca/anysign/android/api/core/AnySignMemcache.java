/*
 * A process-wide singleton that holds one signing session: data objects, signatures, comments,
 * cachets, channel id, content name and the result listener. The activities look up objects here
 * by cid, and GenUtil serializes the lists into the request. clearAll resets everything for the
 * next session. The lists are final and handed out by reference, so callers change them in place.
 */
package cn.org.bjca.anysign.android.api.core;

import cn.org.bjca.anysign.android.api.Interface.OnSignatureResultListener;

import java.util.ArrayList;

/**
 * 签名会话的内存缓存：原文与数据、签名、批注、印章、渠道号及结果监听
 */
public class AnySignMemcache {

	private static AnySignMemcache instance;

	private final ArrayList<DataObj> datas = new ArrayList<DataObj>();
	private final ArrayList<SignatureObj> signatureObjs = new ArrayList<SignatureObj>();
	private final ArrayList<CommentObj> commentObjs = new ArrayList<CommentObj>();
	private final ArrayList<CachetObj> cachetObjs = new ArrayList<CachetObj>();
	private String cid;
	private String contentName;
	private OnSignatureResultListener resultListener;

	/**
	 * Created lazily under synchronization; the instance is never replaced, only emptied by
	 * clearAll.
	 */
	public static synchronized AnySignMemcache getInstance() {
		if (instance == null) {
			instance = new AnySignMemcache();
		}
		return instance;
	}

	public void clearAll() {
		// Clearing in place keeps list references that callers already hold valid, but now empty.
		datas.clear();
		signatureObjs.clear();
		commentObjs.clear();
		cachetObjs.clear();
		cid = null;
		contentName = null;
		// Screens opened after this point report nothing until a listener is set again.
		resultListener = null;
	}

	public ArrayList<DataObj> getDatas() {
		return datas;
	}

	public ArrayList<SignatureObj> getSignatureObjs() {
		return signatureObjs;
	}

	public ArrayList<CommentObj> getCommentObjs() {
		return commentObjs;
	}

	public ArrayList<CachetObj> getCachetObjs() {
		return cachetObjs;
	}

	public String getCid() {
		return cid;
	}

	public void setCid(String cid) {
		this.cid = cid;
	}

	public String getContentName() {
		return contentName;
	}

	public void setContentName(String contentName) {
		this.contentName = contentName;
	}

	public OnSignatureResultListener getResultListener() {
		return resultListener;
	}

	public void setResultListener(OnSignatureResultListener listener) {
		this.resultListener = listener;
	}

	/**
	 * 与 setResultListener 是同一个监听位置
	 */
	public void setSignatureResultListener(OnSignatureResultListener listener) {
		this.resultListener = listener;
	}
}
