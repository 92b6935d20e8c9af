/*
 * Gathers signature and comment objects into two lists, in the order they are added, so they
 * travel together when a cache is exported or imported.
 */
package cn.org.bjca.anysign.android.api.core;

import java.util.ArrayList;

/**
 * 导出、导入缓存时签名和批注对象的封装
 */
public class CacheWrapper {

	private ArrayList<SignatureObj> signatureObjs = new ArrayList<SignatureObj>();
	private ArrayList<CommentObj> commentObjs = new ArrayList<CommentObj>();

	public void addSignature(SignatureObj sig) {
		signatureObjs.add(sig);
	}

	public void addComment(CommentObj comment) {
		commentObjs.add(comment);
	}

	public ArrayList<SignatureObj> getSignatureObjs() {
		return signatureObjs;
	}

	public ArrayList<CommentObj> getCommentObjs() {
		return commentObjs;
	}
}
