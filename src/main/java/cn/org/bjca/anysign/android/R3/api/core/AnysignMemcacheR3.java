/*
 * Holds the original contents for batch signing; GenUtil.getBatchUploadDataGram builds one request
 * for each entry of this list.
 */
package cn.org.bjca.anysign.android.R3.api.core;

import cn.org.bjca.anysign.android.api.core.OriginalContent;

import java.util.ArrayList;

/**
 * 批量签名的原文：每个原文各打一个签名请求包
 */
public class AnysignMemcacheR3 {

	private final ArrayList<OriginalContent> contents = new ArrayList<OriginalContent>();

	public ArrayList<OriginalContent> getContents() {
		return contents;
	}
}
