/*
 * Settings for one signature: whether it is required, the screen title and its highlighted span,
 * camera and face options, recording, board type, dialog size and optional caller strokes. The
 * public constructor also sets cid, SignRule and Signer. SignatureActivity finds it by cid and
 * reads its pen, recording and title settings.
 */
package cn.org.bjca.anysign.android.api.core;

import cn.org.bjca.anysign.core.SignStrokeData;
import cn.org.bjca.anysign.core.domain.BJCASignatureBoardType;

/**
 * 单个签名对象
 */
public class SignatureObj extends Signature {

	/**
	 * 是否必须签名
	 */
	public boolean nessesary = true;
	/**
	 * 签名界面标题及其高亮区间
	 */
	public String title;
	public int titleSpanFromOffset;
	public int titleSpanToOffset;
	/**
	 * 开启前置摄像头、人脸识别，拍照结果是否存证
	 */
	public boolean openCamera = false;
	public boolean openFaceDetection = false;
	public boolean isAddEvidence = false;
	/**
	 * 是否记录签名过程
	 */
	public boolean enableSignatureRecording = true;
	/**
	 * 为 true 表示去除所有的笔画
	 */
	public boolean isNoBrushes = false;
	public String distinguishErrorText = "识别失败";
	public BJCASignatureBoardType signatureBoardType = BJCASignatureBoardType.BJCAAnySignWordNumberTransformType;
	/**
	 * 签名对话框宽度、高度（像素）
	 */
	public int single_dialog_width = 800;
	public int single_dialog_height = 600;
	/**
	 * 调用方给定的笔迹，给定时代替手写
	 */
	public transient SignStrokeData customSignature;

	/**
	 * This package-private constructor leaves cid, SignRule and Signer unset.
	 */
	SignatureObj() {
	}

	public SignatureObj(int index, SignRule signRule, Signer signer) {
		this.cid = index;
		this.SignRule = signRule;
		this.Signer = signer;
	}
}
