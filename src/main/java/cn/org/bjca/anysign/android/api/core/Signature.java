/*
 * Holds one handwritten signature: its signer, placement rule, image and evidence data, with the
 * @Expose fields forming the serialized form. setSignature stores a Bitmap, and encodeBitmap later
 * turns it into Base64 PNG text in encodedImage. addBioEvidence builds the CertOID and BioFeature
 * of plainData on demand and files each sound, video or photo item by its data type.
 * removeBioEvidence drops items by index from one BioFeature list. eviIndex records the highest
 * evidence index passed in, starting at 1000.
 */
package cn.org.bjca.anysign.android.api.core;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Base64;

import cn.org.bjca.anysign.android.api.core.core.bean.signature.BioFeature;
import cn.org.bjca.anysign.android.api.core.core.bean.signature.CertOID;
import cn.org.bjca.anysign.android.api.core.core.bean.signature.HashEvidenceObj;
import cn.org.bjca.anysign.android.api.core.core.bean.signature.PlainData;
import cn.org.bjca.anysign.android.api.core.core.bean.signature.TimeTag;
import cn.org.bjca.anysign.android.api.core.domain.BioType;
import cn.org.bjca.anysign.android.api.core.domain.DataType;

import com.google.gson.annotations.Expose;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

public class Signature {
	@Expose
	public Signer Signer;
	/**
	 * 规则
	 */
	@Expose
	public SignRule SignRule;
	@Deprecated
	@Expose
	public TimeTag TimeTag;
	@Expose
	protected int cid;

	/**
	 * 签名文字
	 */
	protected String signatureText;

	/**
	 * 签名对话框宽度、高度（像素）
	 */

	public float single_width = -1;
	public float single_height = -1;

	/**
	 * 签名图片,存封装后用以传输了
	 */
	@Expose
	protected String encodedImage = null;
	/**
	 * 生成签名图片的宽、高
	 */
	@Expose
	protected ImageSize imageSize;
	/**
	 * 是否采集了电子时间戳
	 */
	@Expose
	public boolean IsTSS = false;
	/**
	 * 生物特征等证据信息
	 */
	@Expose
	protected PlainData plainData = null;

	/**
	 * 待编码的签名图片
	 */
	protected Bitmap bitmap = null;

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
	public int penSize = -1;
	/**
	 *是否开启ocr识别
	 */
	public boolean isdistinguish = false;
	/**
	 *可容忍OCR 错误次数限制
	 */
	public int ocrErrorTime = 0;

	private static final int defaultImageWidth = 150;
	private static final int defaultImageHeight = 120;
	private int eviIndex = 1000;

	public Signature() {
		// Every new signature starts with a 150 by 120 image size.
		imageSize = new ImageSize(defaultImageWidth, defaultImageHeight);
	}

	/**
	 * Removes every entry whose index matches, so duplicates are removed too. Removing through the
	 * iterator avoids the ConcurrentModificationException that list.remove inside the loop would
	 * raise. Returns 0 whether or not anything matched.
	 */
	private int removeEvidence(int index, ArrayList<HashEvidenceObj> list) {
		Iterator<HashEvidenceObj> iterator = list.iterator();
		while (iterator.hasNext()) {
			HashEvidenceObj hashEvidenceObj = iterator.next();
			if (hashEvidenceObj.index == index) {
				iterator.remove();
			}
		}
		return 0;
	}

	protected int removeBioEvidence(Signature signature, int index, DataType bioType) {
		// Missing containers mean there is nothing to remove, and this is reported as 0.
		if (signature.plainData == null || signature.plainData.CertOID == null
				|| signature.plainData.CertOID.BioFeature == null) {
			return 0;
		}
		ArrayList<HashEvidenceObj> list;
		BioFeature Biofeature = signature.plainData.CertOID.BioFeature;
		// DataType 序号 3~12 的证据从 SoundArray 中移除，其余从 PhotoArray 中移除
		switch (bioType.ordinal()) {
			case 3:
			case 4:
			case 5:
			case 6:
			case 7:
			case 8:
			case 9:
			case 10:
			case 11:
			case 12:
				list = Biofeature.SoundArray;
				break;
			default:
				list = Biofeature.PhotoArray;
				break;
		}

		return removeEvidence(index, list);
	}

	/**
	 * 添加生物特征证据（声音、视频、照片）
	 *
	 * @param signature
	 * @param index
	 * @param bio_file
	 * @param bio_type
	 * @param bio_datatype
	 * @return
	 */
	protected int addBioEvidence(Signature signature, int index, String bio_file, BioType bio_type,
			DataType bio_datatype) {
		if (signature.plainData == null) {
			signature.plainData = new PlainData();
		}
		if (signature.plainData.CertOID == null) {
			signature.plainData.CertOID = new CertOID();
		}
		if (signature.plainData.CertOID.BioFeature == null) {
			signature.plainData.CertOID.BioFeature = new BioFeature();
		}
		if (bio_type == null) {
			bio_type = BioType.OTHER_TYPES_OF_EVIDENCE;
		}

		// Example: with eviIndex at 1000, index 1005 raises it to 1005, while index 7 leaves it at
		// 1000. This runs before the type check, so it also happens for a type that is later
		// rejected.
		if (index > eviIndex) {
			eviIndex = index;
		}

		synchronized (this) {
			// The MIME string comes from the enum name split at underscores: IMAGE_PNG gives
			// "image/png" and MEDIA_3GP2 gives "media/3gp2". bio_datatype must be non-null and its
			// name must contain an underscore, or this line throws.
			String mime_type = bio_datatype.toString().split("_")[0].toLowerCase() + "/"
					+ bio_datatype.toString().split("_")[1].toLowerCase();
			switch (bio_datatype) {
				case MEDIA_AU:
				case MEDIA_AIFF:
				case MEDIA_WAVE:
				case MEDIA_MIDI:
					signature.plainData.CertOID.BioFeature.addSoundEvidence(index, bio_file, bio_type, mime_type);
					break;
				case MEDIA_MP4:
				case MEDIA_M4V:
				case MEDIA_3G2:
				case MEDIA_3GP2:
				case MEDIA_3GPP:
				case MEDIA_3GP:
					signature.plainData.CertOID.BioFeature.addVideoEvidence(index, bio_file, bio_type, mime_type);
					break;
				case IMAGE_PNG:
				case IMAGE_JPEG:
				case IMAGE_GIF:
					signature.plainData.CertOID.BioFeature.addPhotoEvidence(index, bio_file, bio_type, mime_type);
					break;
				// Any other data type returns 31000503 without adding anything, although the
				// containers above have already been created.
				default:
					return 31000503;
			}
		}
		return 0;
	}

	/**
	 * Writes bitmap as PNG into encodedImage as Base64 without line breaks, then recycles the
	 * bitmap and clears the field. Later calls therefore do nothing and keep the earlier text.
	 */
	protected void encodeBitmap() {
		if (bitmap == null) {
			return;
		}
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
			baos.flush();
			bitmap.recycle();
			bitmap = null;
			encodedImage = Base64.encodeToString(baos.toByteArray(), Base64.NO_WRAP);
			baos.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public int getCid() {
		return cid;
	}

	public int getEviIndex() {
		return eviIndex;
	}

	/**
	 * Stores the bitmap without encoding it. encodeBitmap must run before encodedImage holds the
	 * image, and after that this Bitmap is recycled.
	 */
	public void setSignature(Bitmap bitmap) {
		this.bitmap = bitmap;
	}
}
