package cn.org.bjca.anysign.core;

/**
 * 保存当前使用的手写识别服务
 */
public class BJCAAnySignOCRObj {

	private static final BJCAAnySignOCRObj singleton = new BJCAAnySignOCRObj();

	private BJCAAnySignOCRCapture ocrCapture;

	public static BJCAAnySignOCRObj getSingleton() {
		return singleton;
	}

	public void setOCRCapture(BJCAAnySignOCRCapture ocrCapture) {
		this.ocrCapture = ocrCapture;
	}
}
