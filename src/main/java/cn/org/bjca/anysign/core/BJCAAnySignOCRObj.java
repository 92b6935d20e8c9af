/*
 * One eagerly created instance is shared through getSingleton; setOCRCapture keeps no state.
 */
package cn.org.bjca.anysign.core;

/**
 * 接收设置的手写识别服务（开发包中没有用到它）
 */
public class BJCAAnySignOCRObj {

	private static final BJCAAnySignOCRObj singleton = new BJCAAnySignOCRObj();

	public static BJCAAnySignOCRObj getSingleton() {
		return singleton;
	}

	public void setOCRCapture(BJCAAnySignOCRCapture ocrCapture) {
	}
}
