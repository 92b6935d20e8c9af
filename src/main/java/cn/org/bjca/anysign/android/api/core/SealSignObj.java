/*
 * Holds the settings and serialized data for one seal signing by one signer. The fields marked
 * @Expose (index, signer, script, seal plain data, encoded image, signature type and comments) are
 * the data meant for Gson. The other public fields configure the signing dialog, and getWriteObj
 * copies them into a board object. addEvidence builds the seal's CertOID on first use and appends
 * hash evidence to it. A picture placed in bitmap becomes Base64 PNG text in encodedImage through
 * encodeBitmap, and getImageBytes turns that text back into bytes.
 */
package cn.org.bjca.anysign.android.api.core;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Base64;

import cn.org.bjca.anysign.android.api.core.core.bean.seal.SealCertOID;
import cn.org.bjca.anysign.android.api.core.core.bean.seal.SealPlainData;
import cn.org.bjca.anysign.android.api.core.core.bean.signature.Script;
import cn.org.bjca.anysign.android.api.core.domain.AnySignBuild;
import cn.org.bjca.anysign.android.api.core.domain.BJCAAnySignAVType;
import cn.org.bjca.anysign.android.api.core.domain.CommentInputType;
import cn.org.bjca.anysign.android.api.core.domain.Constants;
import cn.org.bjca.anysign.android.api.core.domain.DataType;
import cn.org.bjca.anysign.android.api.core.domain.SignatureType;
import cn.org.bjca.anysign.core.BJCAAnySignAbsSingleInputApi;
import cn.org.bjca.anysign.core.BJCAAnySignSignatureObj;
import cn.org.bjca.anysign.core.domain.BJCASignatureBoardType;

import com.google.gson.annotations.Expose;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class SealSignObj {
	/**
	 * 签名索引号
	 */
	@Expose
	public int signIndex;
	/**
	 *具体签名者对象
	 */
	@Expose
	public Signer Signer;
	@Expose
	public Script Script;
	/**
	 *印章请求数据
	 */
	@Expose
	protected SealPlainData sealPlainData;

	/**
	 * 印章图片
	 */
	@Expose
	protected String encodedImage;
	/**
	 * 业务类型 0：签名   1：签名+意见
	 */
	@Expose
	protected String signatureType;
	/**
	 * 意见列表
	 */
	@Expose
	protected ArrayList<SealCommentObj> comments;

	/**
	 * 签名对话框标题及其高亮区间
	 */
	public String title;
	/**
	 * Character range within title to highlight. getWriteObj copies both offsets only when
	 * titleSpanToOffset is above zero, so the default 0 leaves the board's own offsets in place.
	 */
	public int titleSpanFromOffset;
	public int titleSpanToOffset;

	/**
	 * Marked transient, so Java serialization skips it, and Gson skips transient fields by
	 * default.
	 */
	public transient BJCAAnySignAbsSingleInputApi customSignature;
	/**
	 * 签名对话框宽度、高度（像素）
	 */
	@Deprecated
	public int single_dialog_width = defaultDialogWidth;
	@Deprecated
	public int single_dialog_height = defaultDialogHeight;

	/**
	 * Width and height of the writing area. -1 is the default, and getWriteObj passes it to the
	 * board unchanged.
	 */
	public float single_width = -1;
	public float single_height = -1;

	/**
	 * 签名书写时使用的笔刷形状（BJCASignatureBoardType.BJCAAnySignWordNumberTransformType:文字识别笔刷,BJCASignatureBoardType.BJCAAnySignGeneralBrushType:一般笔刷默认BJCAAnySignWordNumberTransformType）
	 */
	public BJCASignatureBoardType signatureBoardType = BJCASignatureBoardType.BJCAAnySignWordNumberTransformType;

	/**
	 * 签名对话框中默认手写输入行数
	 */
	public int lines = defaultLines;
	/**
	 * 意见输入框的类型：白板输入框、软键盘输入框
	 */
	protected CommentInputType commentInputType = CommentInputType.WhiteBoard;
	/**
	 * 抗锯齿开关
	 */
	@Deprecated
	public boolean antialias = true;
	/**
	 *设置笔颜色
	 */
	public int penColor = Color.BLACK;
	/**
	 *最大笔宽
	 */
	public int penSize = 6;
	/**
	 * 基于某些策略的调用是否允许不进行签名，默认是必须签名
	 */
	public boolean nessesary = true;
	/**
	 * 待编码的印章图片
	 */
	protected Bitmap bitmap = null;
	/**
	 * 是否开启数据采集功能
	 */
	public boolean enableSignatureRecording = true;
	private static final int defaultImageWidth = 150;
	private static final int defaultImageHeight = 120;

	private static final int defaultDialogWidth = 800;
	private static final int defaultDialogHeight = 600;
	
	private static final int defaultLines = 2;
	/**
	 * getEviIndex returns this value, and no code in this class changes it from 1000.
	 */
	private int eviIndex = 1000;

	/**
	 * getWriteObj copies the OCR error text and the OCR switch to the board as they are.
	 */
	public String distinguishErrorText = "识别失败";
	public boolean isdistinguish = false;
	/**
	 *可容忍OCR 错误次数限制
	 */
	public int ocrErrorTime = 0;
	/**
	 *字迹不清晰是否重写
	 */
	public boolean isNoBrushes = false;
	/**
	 * 开启前置摄像头
	 */
	public boolean openCamera = false;
	/**
	 * 开启人脸识别
	 */
	public boolean openFaceDetection = false;
	/**
	 * 人脸识别失败文字说明
	 */
	public String checkfaceMarkedwords = "系统检测不到人脸图像或照片模糊，请重新拍照";

	/**
	 * 视频页面是否存证
	 */
	public boolean isAddEvidence = true;
	/**
	 * 视频页面是否拍照点击照相开始录制视频
	 */
	public BJCAAnySignAVType bjcaAnySignAVType = BJCAAnySignAVType.BJCAAnySign_AVType_PHOTO;
	/**
	 * 视频相机预览宽度
	 */
	public int cameraPreviewWidth = 0;
	/**
	 * 视频相机X坐标
	 */
	public int cameraPreview_X = 0;
	/**
	 * 视频相机Y坐标
	 */
	public int cameraPreview_Y = 0;

	/**
	 * 视频页面提示语
	 */
	public String VideoMsg = "录制结束是否重新开始";
	/**
	 * 视频页面录制时间
	 */
	public int VideoTime = 30;

	/**
	 * 是否使用电子时间戳
	 */
	@Expose
	@Deprecated
	public boolean IsTSS = false;

	/**
	 * 构造函数
	 * @param index	签署该文档的签名者的索引号
	 * @param mSigner    签名者信息对象
	 */
	public SealSignObj(int index, Signer mSigner) {
		// signatureType and sealPlainData start out null. getSignatureType calls equals on
		// signatureType, so setSignatureType must run before it.
		this.signIndex = index;
		this.Signer = mSigner;
	}

	/**
	 * Creates sealPlainData if it is missing. The seal's CertOID is filled only on the first call,
	 * so its signer ID and hash algorithm come from that call's signer, which must be non-null.
	 * Later calls never refresh them. This setup runs even when hash is null. An encryption
	 * algorithm other than RSA or SM2 leaves Hashalg unset.
	 */
	protected int addEvidence(SealSignObj mSealSignObj, int index, String hash, DataType dataType, String description) {
		// Created lazily, so repeated calls add to the same plain data object.
		if (mSealSignObj.sealPlainData == null) {
			mSealSignObj.sealPlainData = new SealPlainData();
		}
		if (mSealSignObj.sealPlainData.CertOID == null) {
			mSealSignObj.sealPlainData.CertOID = new SealCertOID();
			mSealSignObj.sealPlainData.CertOID.PROModel = "MSDS";
			mSealSignObj.sealPlainData.CertOID.Version = Constants.SealSign_Point_version;
			String encAlg = AnySignBuild.SealSign_Default_Cert_EncAlg;
			if (encAlg.equalsIgnoreCase("RSA") || encAlg == "RSA") {
				mSealSignObj.sealPlainData.CertOID.Hashalg = Constants.SealSign_Default_Point_HashAlg_SHA1;
			} else if (encAlg.equalsIgnoreCase("SM2") || encAlg == "SM2") {
				mSealSignObj.sealPlainData.CertOID.Hashalg = Constants.SealSign_Default_Point_HashAlg_SM3;
			}
			mSealSignObj.sealPlainData.CertOID.IDType = mSealSignObj.Signer.idType;
			mSealSignObj.sealPlainData.CertOID.IDNumber = mSealSignObj.Signer.idNumber;
		}
		synchronized (this) {
			if (hash == null) {
				// Error code for a missing hash. The CertOID setup above has already
				// happened.
				return SealSignAPI.ERROR_ADD_EVIDENCE_NULL_CONTENT;
			}
			mSealSignObj.sealPlainData.CertOID.addEvidence(index, hash, dataType, description,
					SealCertOID.EVIDENCEHASH);
		}
		return 0;
	}

	protected SignatureType getSignatureType() {
		// Maps the stored code back to the enum: "0" gives SIGN_TYPE_SIGN, "1" gives
		// SIGN_TYPE_SIGN_COMMENT, and any other text gives null.
		if (signatureType.equals("0") || signatureType == "0") {
			return SignatureType.SIGN_TYPE_SIGN;
		} else if (signatureType.equals("1") || signatureType == "1") {
			return SignatureType.SIGN_TYPE_SIGN_COMMENT;
		} else {
			return null;
		}
	}

	protected void setSignatureType(SignatureType signatureType) {
		// 0：签名 1：签名+意见
		String type;
		// Only the two known types are stored, as "1" or "0". Any other value returns early and
		// keeps the previous code. A null argument throws NullPointerException at the switch.
		switch (signatureType) {
			case SIGN_TYPE_SIGN_COMMENT:
				type = "1";
				break;
			case SIGN_TYPE_SIGN:
				type = "0";
				break;
			default:
				return;
		}
		this.signatureType = type;
	}

	/**
	 * Compresses bitmap to PNG and stores it in encodedImage as Base64 without line breaks. The
	 * bitmap is recycled and the field cleared, so a second call does nothing and keeps the
	 * earlier encodedImage. The caller must not draw the same Bitmap afterwards.
	 */
	protected void encodeBitmap() {
		if (bitmap == null) {
			return;
		}
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
			baos.flush();
			// Recycling comes after compress has written every byte into baos, so the image data
			// is already captured.
			bitmap.recycle();
			bitmap = null;
			encodedImage = Base64.encodeToString(baos.toByteArray(), Base64.NO_WRAP);
			baos.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reverses the NO_WRAP encoding done by encodeBitmap. Returns null while no image has been
	 * encoded.
	 */
	protected byte[] getImageBytes() {
		if (encodedImage == null) {
			return null;
		}
		return Base64.decode(encodedImage, Base64.NO_WRAP);
	}

	public int getEviIndex() {
		return eviIndex;
	}

	/**
	 * 生成签名输入框所用的签名对象
	 */
	public BJCAAnySignSignatureObj getWriteObj(SealSignObj signObj) {
		// Builds the board object from the signObj argument, not from this instance.
		// signObj.Signer must be non-null, because its signerName is read first.
		BJCAAnySignSignatureObj obj = new BJCAAnySignSignatureObj();
		obj.signName = signObj.Signer.signerName;
		obj.enableSignatureRecording = signObj.enableSignatureRecording;

		obj.penColor = signObj.penColor;
		// The title is copied only when it is neither empty nor null; otherwise the board keeps
		// its own title.
		if (!"".equals(signObj.title) && signObj.title!=null) {
			obj.title = signObj.title;
		}
		// Example: offsets 2 and 6 both reach the board, while a to-offset of 0 sends neither.
		if (signObj.titleSpanToOffset>0) {
			obj.titleSpanFromOffset = signObj.titleSpanFromOffset;
			obj.titleSpanToOffset = signObj.titleSpanToOffset;
		}
		obj.penSize = signObj.penSize;
		obj.distinguishErrorText = signObj.distinguishErrorText;
		obj.isdistinguish = signObj.isdistinguish;
		obj.single_width = signObj.single_width;
		obj.single_height = signObj.single_height;
		// A negative limit is clamped on signObj itself as well as on the board, so -3 becomes 0
		// in both.
		if (signObj.ocrErrorTime < 0) {
			signObj.ocrErrorTime = 0;
		}
		obj.ocrErrorTime = signObj.ocrErrorTime;
		obj.isNoBrushes = signObj.isNoBrushes;
		return obj;
	}
}
