/*
 * A process-wide singleton for one seal signing session: seal signature objects, the original, the
 * channel serial and the listener. SignatureActivity in "sds" mode finds objects here by
 * signIndex, and GenUtil.getMSDSUploadDataGram serializes these fields into the request. clearAll
 * empties the list in place and nulls the rest.
 */
package cn.org.bjca.anysign.android.api.core;

import cn.org.bjca.anysign.android.api.Interface.OnSealSignResultListener;
import cn.org.bjca.anysign.android.api.core.core.bean.seal.SealOriginal;

import java.util.ArrayList;

/**
 * 印章签名会话的内存缓存：原文、渠道号、印章签名对象及结果监听
 */
public class AnySignSealMemcache {

	private static AnySignSealMemcache instance;

	private final ArrayList<SealSignObj> sealSignObjs = new ArrayList<SealSignObj>();
	private SealOriginal sealOriginal;
	/**
	 * Written to the seal request as its Channel value.
	 */
	private String serial;
	private OnSealSignResultListener resultListener;

	public static synchronized AnySignSealMemcache getInstance() {
		if (instance == null) {
			instance = new AnySignSealMemcache();
		}
		return instance;
	}

	public void clearAll() {
		sealSignObjs.clear();
		sealOriginal = null;
		serial = null;
		resultListener = null;
	}

	public ArrayList<SealSignObj> getSealSignObjs() {
		return sealSignObjs;
	}

	public SealOriginal getSealOriginal() {
		return sealOriginal;
	}

	public void setSealOriginal(SealOriginal sealOriginal) {
		this.sealOriginal = sealOriginal;
	}

	public String getSerial() {
		return serial;
	}

	public void setSerial(String serial) {
		this.serial = serial;
	}

	public OnSealSignResultListener getResultListener() {
		return resultListener;
	}

	public void setResultListener(OnSealSignResultListener listener) {
		this.resultListener = listener;
	}
}
