/*
 * Gathers seal signature objects in the order they are added, so a seal session's objects can be
 * saved as one unit.
 */
package cn.org.bjca.anysign.android.api.core;

import java.util.ArrayList;

/**
 * 保存印章会话时印章签名对象的封装
 */
public class SealSignBundle {

	private ArrayList<SealSignObj> sealSignObjs = new ArrayList<SealSignObj>();

	public void addSealSignObj(SealSignObj obj) {
		sealSignObjs.add(obj);
	}

	public ArrayList<SealSignObj> getSealSignObjs() {
		return sealSignObjs;
	}
}
