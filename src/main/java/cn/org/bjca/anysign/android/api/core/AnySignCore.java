/*
 * Keeps one signing session in a shared in-memory cache and checks every signature, comment, seal
 * and data object before storing it. Callers add objects by a small index, which is shifted into a
 * separate range per kind (signatures +200, comments +300, data +500) and then used as the key.
 * Later calls look objects up by that shifted key to open capture screens, attach bio evidence,
 * read back images, or export, import and upload the cache. Most calls need the instance to be
 * initialized, and upload also needs a cid set by setCid. release clears that state.
 */
package cn.org.bjca.anysign.android.api.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.util.SparseArray;

import cn.org.bjca.anysign.android.R3.api.core.AnysignMemcacheR3;
import cn.org.bjca.anysign.android.api.Interface.OnSignatureResultListener;
import cn.org.bjca.anysign.android.api.store.CertStore;
import cn.org.bjca.anysign.android.api.config.ConfigManager;
import cn.org.bjca.anysign.android.api.config.PermissionList;
import cn.org.bjca.anysign.android.api.core.UI.AnySignRemindDialog;
import cn.org.bjca.anysign.android.api.core.core.bean.DataObjDescripter;
import cn.org.bjca.anysign.android.api.core.util.SignatureHelper;
import cn.org.bjca.anysign.android.api.core.util.Util;
import cn.org.bjca.anysign.android.api.core.util.codec.DigestUtil;
import cn.org.bjca.anysign.android.api.core.domain.AnySignBuild;
import cn.org.bjca.anysign.android.api.core.domain.BioType;
import cn.org.bjca.anysign.android.api.core.domain.ContextID;
import cn.org.bjca.anysign.android.api.core.domain.DataType;
import cn.org.bjca.anysign.android.R3.api.exceptions.AnySignLogger;
import cn.org.bjca.anysign.core.BJCAAnySignOCRCapture;
import cn.org.bjca.anysign.core.BJCAAnySignOCRObj;
import cn.org.bjca.anysign.core.UI.BJCAAnySignTaggedImageSpan;

import com.bjca.xinshoushu.utils.EncryptEngine;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Almost every method returns an int status, with 0 for success; failures return fixed codes
 * rather than throwing. Index-to-key example: addSignature with cid 3 stores key 203, and
 * showSignatureDialog(3) finds it again by adding the same offset.
 */
public class AnySignCore {
	/* 签名cid附加的偏移量 */
	private final int signatureOffset = 200;
	/* 进入评论模式时为评论cid附加的偏移量 */
	private final int commentOffset = 300;
	/* 数据cid附加的偏移量 */
	private final int dataOffset = 500;
	/**
	 * Returned as-is by getVersion.
	 */
	private final String version = "AnySignMiniCoreV2.5.4";
	/**
	 * Set to null by release; after that only setContext can replace it.
	 */
	private Context context;
	/* 防止重复打开评论视图 */
	private boolean querying = false;
	/**
	 * Set true by the constructor and by restoreCache, false only by release; nearly every
	 * operation returns 31000101 while it is false.
	 */
	private boolean initialized = false;
	/**
	 * Set by a successful setCid and cleared by reset and release; checkReady returns 31000202
	 * while it is false.
	 */
	private boolean cidSet = false;
	/**
	 * Scratch results of the title-span and signer checks in the open methods. Each call resets
	 * them to true before checking.
	 */
	private boolean titleValid = true;
	private boolean signerValid = true;
	/**
	 * userId and key are only set by setKeys and restoreCache, and saveCache reads both; key's
	 * bytes are the encryption key.
	 */
	private String userId;
	private String key;
	/**
	 * setCid rejects any cid longer than this many characters.
	 */
	private final int maxCidLength = 20;
	/**
	 * Process-wide singleton, so every instance of this class shares the same signatures,
	 * comments, seals and data.
	 */
	private AnySignMemcache memcache;
	private ConfigManager config;
	/**
	 * Set true only when addBatchSignature appends a new signature; getUploadData then builds the
	 * core upload payload instead of the default one.
	 */
	private boolean useCoreUpload;

	/**
	 * Required minimum interval between 2 API calls in milliseconds
	 */
	private static final int MIN_CALL_INTERVAL = 1000;
	/**
	 * Time in milliseconds of the last call that passed the throttle; 0 lets the first call
	 * through.
	 */
	private long lastCallTime = 0;

	/**
	 * Cleared by importCache, restoreCache, reset and release; nothing in this class adds to it.
	 */
	private SparseArray<BJCAAnySignTaggedImageSpan[]> bitmapCache = new SparseArray<BJCAAnySignTaggedImageSpan[]>();
	
	/**
	 * Creating an instance wipes the shared memcache and the config buffer, so any session built
	 * by an earlier instance is lost.
	 */
	protected AnySignCore(Context context) {
		this.context = context;
		memcache = AnySignMemcache.getInstance();
		memcache.clearAll();
		config = ConfigManager.getInstance(context);
		config.clearBuffer();
		// Missing permissions are logged as a boxed table and also handed to PermissionList, even
		// when the list is empty or null.
		ArrayList<String> unsupported = config.getUnsupportedPermissions();
		if (unsupported != null && unsupported.size() != 0) {
			AnySignLogger.w("--------------------------------------------------------");
			// %-55s pads each entry to 55 characters so the trailing "|" lines up into a column.
			AnySignLogger.w(String.format("%-55s|\n", "| AnySign requires permissions:"));
			AnySignLogger.w(String.format("%-55s|\n", "| (lack of any one of those may cause function loss)"));
			AnySignLogger.w("--------------------------------------------------------");
			Iterator<String> i = unsupported.iterator();
			String promot = "";
			while (i.hasNext()) {
				promot += String.format("%-55s|\n", "| " + i.next());
			}
			AnySignLogger.w(promot);
			AnySignLogger.w("--------------------------------------------------------");
			// The same text is also passed to saveLogIfDebug with true.
			AnySignLogger.saveLogIfDebug(promot, true);
		}
		PermissionList.setUnsupportedList(unsupported);
		
		initialized = true;
		
	}

	/**
	 * Turns an enum name of the form A_B into the lowercase "a/b"; a name written as TEXT_PLAIN
	 * would give "text/plain". Only the first two parts are used, and a name with no underscore
	 * throws ArrayIndexOutOfBoundsException.
	 */
	private String formatOf(DataType key) {
		String format = key.toString().split("_")[0].toLowerCase() + "/"
				+ key.toString().split("_")[1].toLowerCase();
		return format;
	}

	/**
	 * Upsert by cid: replaces the first entry with the same cid, otherwise appends, so each cid
	 * appears at most once when added this way.
	 */
	private void saveContent(OriginalContent content) {
		ArrayList<DataObj> datas = memcache.getDatas();

		int size = datas.size();
		for (int i = 0; i < size; i++) {
			if (datas.get(i).cid == content.cid) {
				datas.set(i, content);
				return;
			}
		}
		datas.add(content);
	}

	/**
	 * Writes the signatures and comments to the CertStore for userId as encrypted JSON. Returns
	 * false without writing when no signature or comment has an encoded image yet.
	 */
	private boolean saveCache() {

		CertStore store = CertStore.getInstance(context);

		AnySignMemcache m_memcache = memcache;
		ArrayList<SignatureObj> sigs = m_memcache.getSignatureObjs();
		ArrayList<CommentObj> comms = m_memcache.getCommentObjs();

		boolean sigBitmapNull = true;

		if (!sigs.isEmpty()) {
			for (int i = 0; i < sigs.size(); i++) {
				if (sigs.get(i).encodedImage != null) {
					sigBitmapNull = false;
					break;
				}
			}
		}

		boolean comBitmapNull = true;

		if (!comms.isEmpty()) {
			for (int i = 0; i < comms.size(); i++) {
				if (comms.get(i).encodedImage != null) {
					comBitmapNull = false;
					break;
				}
			}
		}

		boolean gotNull = sigBitmapNull && comBitmapNull;
		if (gotNull) {
			return false;
		}

		try {
			Gson gson = new Gson();
			String userId = this.userId;
			String cacheDesc;
			CacheWrapper wrapper = new CacheWrapper();
			// 保存所有签字对象
			if (!sigs.isEmpty()) {
				for (int i = 0; i < sigs.size(); i++) {

					wrapper.addSignature(sigs.get(i));
				}
			}
			// 保存所有评论对象
			if (!comms.isEmpty()) {
				for (int i = 0; i < comms.size(); i++) {
					wrapper.addComment(comms.get(i));

				}
			}
			// The old entry for this user is deleted before the new one is saved.
			store.delete(userId, true, false);

			// The stored description records the wrapper's class; restoreCache resolves a class
			// from its stored version through DataObjDescripter.
			cacheDesc = DataObjDescripter.getDescriptionFromClass(wrapper.getClass());
			store.save(userId, cacheDesc,
					EncryptEngine.bjcaEncrypt(gson.toJson(wrapper).getBytes(), key.getBytes()), false, false);

			return true;
		} catch (Exception e) {
			e.printStackTrace();
			// On any exception, including a null key, the user's entry is removed and false is
			// returned.
			store.remove(userId, false, true, true);
			return false;
		}
	}

	/**
	 * 已废弃
	 * 
	 * @param userId
	 * @return
	 */
	@Deprecated
	protected int getCertCode(String userId) {

		// 31000101 is the same status every other method returns while not initialized.
		if (!initialized) {
			return 31000101;
		}

		CertStore store = CertStore.getInstance(context);
		return store.getCertCode(userId);

	}

	/**
	 * 获取当前的开发包版本号
	 * 
	 * @return
	 */
	protected String getVersion() {
		return version;
	}

	/**
	 * 查询系统准备该进入编辑状态或是上传网络的状态
	 * 
	 * @return
	 */
	protected int checkReady() {

		// Checks run in order and the first failure wins: not initialized, then no cid, then a
		// required signature with no image (31000601), then no captured single-input signature at
		// all (31000602).
		if (!initialized) {
			return 31000101;
		}
		if (!cidSet) {
			return 31000202;
		}

		ArrayList<SignatureObj> temp = memcache.getSignatureObjs();
		boolean noSig = true;
		SignatureObj sig;
		String encodedImage;
		for (int i = 0; i < temp.size(); i++) {
			sig = temp.get(i);
			encodedImage = sig.encodedImage;
			// Any required signature without an image fails at once, even if others are captured.
			if (encodedImage == null && sig.nessesary) {
				return 31000601;
			}
			// Only single-input signatures with an image count toward the "at least one signature"
			// rule.
			if (encodedImage != null && ContextID.isSingleInput(sig.cid)) {
				noSig = false;
			}
		}
		if (noSig) {
			return 31000602;
		}
		return 0;
	}

	/**
	 * 批量签名使用
	 * 
	 * @param sig
	 *            {@link BatchSignatureObj}
	 * @return int
	 */
	public int addBatchSignature(BatchSignatureObj sig) {
		// The rule list must be non-empty, and single_width and single_height must both be above
		// zero.
		if (!initialized) {
			return 31000101;
		}
		if (sig.getSignRules()==null || sig.getSignRules().isEmpty()) {
			return 31000402;
		}
		if (sig.single_width <= 0.0F || sig.single_height <= 0.0F) {
			return 31000414;
		}
		// The first rule also becomes the object's main SignRule, so code that reads only SignRule
		// sees rule 0.
		sig.SignRule = sig.getSignRules().get(0);
		
		// Every rule is checked and the first invalid one decides the code. A rule type outside
		// these three cases passes.
		for (int i = 0; i < sig.getSignRules().size(); i++) {
			SignRule r = sig.getSignRules().get(i);
			
			switch (r.ruleType) {
				case TYPE_KEY_WORD:
					if (r.kwRule == null||r.kwRule.KW==null||r.kwRule.KW.length()==0) {
						return 31000408;
					}
					break;
				case TYPE_XYZ:
					// Coordinates must be non-negative with Top >= Bottom and Right >= Left. Left
					// 10, Right 100, Top 200, Bottom 50 passes; Top 40 with Bottom 50 fails with
					// 31000409.
					if (r.xyzRule==null||r.xyzRule.Bottom<0.0F||r.xyzRule.Left<0.0F||r.xyzRule.Top<0.0F||r.xyzRule.Right<0.0F||r.xyzRule.Top<r.xyzRule.Bottom||r.xyzRule.Right<r.xyzRule.Left) {
						return 31000409;
					}
					break;
				case TYPE_USE_SERVER_SIDE_CONFIG:
					if (r.tid==null||r.tid.length()==0) {
						return 31000410;
					}
					break;
				
			}
		}
		int internalCid = sig.cid;
		
		// The shifted key, not the caller's index, must be a valid single-input id; index 3 is
		// checked as 203.
		if(!ContextID.isSingleInput(internalCid +signatureOffset)){
			return 31000405;
		}

		ArrayList<SignatureObj> sigs = memcache.getSignatureObjs();

		SignatureObj newSig = sig;
		// The caller's object is changed in place. Its cid now holds the shifted value, so passing
		// the same object again shifts it a second time.
		newSig.cid = internalCid + signatureOffset;
		
		int size = sigs.size();

		// A signature already stored under the same key is replaced and 0 is returned at once, so
		// useCoreUpload is set only when a new entry is appended.
		for (int i = 0; i < size; i++) {
			if (sigs.get(i).cid == newSig.cid) {
				sigs.set(i, newSig);
				return 0;
			}
		}
		
		sigs.add(newSig);
		useCoreUpload = true;

		return 0;
		
	}

	/**
	 * 添加签字评论以外的对照数据，如表单内容
	 * 
	 * @param data
	 *            {@link DataObj}
	 * @return int
	 */
	public int addData(DataObj data) {
		if (!initialized) {
			return 31000101;
		}

		// With an empty list the object is added first, then the loop finds it at index 0 and sets
		// it again. The result is one entry, not two.
		ArrayList<DataObj> allData = memcache.getDatas();
		if (allData == null || allData.size() == 0) {
			allData.add(data);
			
		}
		// Later adds with an existing cid replace that entry. Unlike setDataBytes, this method
		// adds no offset and does no id check.
		for (int i = 0; i < allData.size(); i++) {
			if (data.cid == allData.get(i).cid) {
				allData.set(i, data);
				return 0;
			}
		}

		allData.add(data);
		
		return 0;
	}

	/**
	 * 设置OCR服务
	 * 
	 * @param ocrCapture {@link BJCAAnySignOCRCapture}
	 * @return int
	 */
	public int setOcrCapture(BJCAAnySignOCRCapture ocrCapture) {
		// Installs the capture on the shared OCR singleton, so it applies to every instance. It
		// always returns 0, even before initialization.
		BJCAAnySignOCRObj ocrObj = BJCAAnySignOCRObj.getSingleton();
		ocrObj.setOCRCapture(ocrCapture);
		return 0;
	}
	
	/**
	 * 显示用于编辑的签字或图片
	 * 
	 * @param cid
	 *            {@link int}
	 * @return int
	 */
	protected int showSignatureDialog(int cid) {
		// Throttle before all other checks: a call at t=5600 after one accepted at t=5000 differs
		// by 600 < 1000 and returns 31000908. lastCallTime moves only when a call passes, even if
		// that call then fails another check.
		if (System.currentTimeMillis() - this.lastCallTime < MIN_CALL_INTERVAL) {
			return 31000908;
		}else {
			this.lastCallTime = System.currentTimeMillis();
		}
		if (!initialized) {
			return 31000101;
		}

		// Caller passes the plain index; the signature key is index + 200.
		cid += signatureOffset;

		titleValid = true;
		signerValid = true;
		boolean indexVailed = false;
		Iterator<SignatureObj> i = memcache.getSignatureObjs().iterator();
		while (i.hasNext()) {
			SignatureObj sig = i.next();
			if (sig.cid == cid) {
				indexVailed = true;
				// titleValid and signerValid start valid on each call. Only a title, or a certMode
				// of "1", can make them false.
				if (sig.title != null) {
					// A title span is valid when 0 <= from <= to < title length. For an
					// 11-character title, 0..5 passes and 0..11 fails.
					if (sig.titleSpanFromOffset < 0
							|| sig.titleSpanFromOffset > sig.titleSpanToOffset
							|| sig.titleSpanToOffset >= sig.title.length()) {
						titleValid = false;
					} else {
						titleValid = true;
					}
				}
				// Only certMode "1" checks the signer's cert info. Any other mode leaves
				// signerValid true.
				if (sig.Signer.certMode.equals("1")) {
					// Never reached when no signature matches the key, since the loop finds none.
					if (SignatureHelper.isCertInfoValid(sig.Signer.certInfo)) {
						signerValid = true;
					} else {
						signerValid = false;
					}
				}
				break;
			}
		}
		if (!indexVailed) {
			return 31000406;
		}

		if (!titleValid) {
			return 31000411;
		}

		if (!signerValid) {
			return 31000413;
		}

		// Order of failure codes after the throttle: not initialized, unknown key (31000406), bad
		// title span (31000411), bad signer info (31000413).
		if(memcache != null){
			// 设定了显示隐私条款时先弹出提示
			if (AnySignBuild.privacyTold) {
				AnySignRemindDialog dialog = new AnySignRemindDialog(
						context, cid, "sps");
				dialog.show();
			} else {
				SignatureHelper.openSignature(context, cid, "sps");
			}
		}
		else {
			return 31000412;
		}

		return 0;
	}

	/**
	 * 删除一条活体数据
	 * 
	 * @param btype
	 *            {@link int}
	 * @param cid
	 *            {@link int}
	 * @param datatype
	 *            {@link DataType}
	 * @return int
	 */
	protected int removeBioEvidenceAt(int btype, int cid, DataType datatype) {
		if (!initialized) {
			return 31000101;
		}

		ArrayList<SignatureObj> sigs = memcache.getSignatureObjs();

		// Bio evidence is attached to signatures only, so the key uses the signature offset.
		cid = cid + signatureOffset;

		SignatureObj sig = null;
		Iterator<SignatureObj> i = sigs.iterator();
		while (i.hasNext()) {
			SignatureObj temp = i.next();
			if (temp.cid == cid) {
				sig = temp;
				break;
			}
		}

		if (sig == null) {
			return 31000406;
		}

		// Unlike the add methods, removal goes ahead even when the signature already has an image.
		sig.removeBioEvidence(sig, btype, datatype);
		return 0;
	}

	/**
	 * 添加活体数据
	 * 
	 * @param cid
	 *            {@link int}
	 * @param data
	 *            {@link String}
	 * @param type
	 *            {@link BioType}
	 * @param datatype
	 * 			   {@link DataType}
	 * @return int
	 */
	protected int addBioEvidenceAt(int cid, int btype, String data,
			BioType type, DataType datatype) {
		if (!initialized) {
			return 31000101;
		}

		ArrayList<SignatureObj> sigs = memcache.getSignatureObjs();

		cid = cid + signatureOffset;

		SignatureObj sig = null;
		Iterator<SignatureObj> i = sigs.iterator();
		while (i.hasNext()) {
			SignatureObj temp = i.next();
			if (temp.cid == cid) {
				sig = temp;
				break;
			}
		}

		if (sig == null) {
			return 31000406;
		}

		// Evidence cannot be added once the signature has an encoded image (31000501). Empty
		// string data gives 31000504, while empty bytes in addBioEvidenceBytes give 31000502.
		if (sig.encodedImage != null) {
			return 31000501;
		}
		if (data == null || data.length() <= 0) {
			return 31000504;
		}

		// The status from SignatureObj.addBioEvidence is returned unchanged.
		return sig.addBioEvidence(sig, btype, data, type, datatype);
	}

	/**
	 * Returns null if not initialized, the key is unknown, or nothing is captured. Otherwise it
	 * returns a copy of the held bitmap, or decodes the Base64 image when no bitmap is held.
	 */
	public Bitmap getSignatureBitmap(int cid) {
		if (!initialized) {
			return null;
		}
		ArrayList<SignatureObj> sigs = memcache.getSignatureObjs();
		SignatureObj sig = null;
		cid = cid+signatureOffset;
		Iterator<SignatureObj> i = sigs.iterator();
		while (i.hasNext()) {
			SignatureObj temp = i.next();
			if (temp.cid == cid) {
				sig = temp;
				break;
			}
		}
		if (sig == null) {
			return null;
		}
		if (sig.bitmap == null) {
			if (sig.encodedImage==null) {
				return null;
			}
			byte[] decodedByte = Base64.decode(sig.encodedImage, Base64.NO_WRAP);
			return BitmapFactory.decodeByteArray(decodedByte, 0, decodedByte.length);
			
		}else {
			// The result is an ARGB_8888 copy made with isMutable false, so the caller cannot draw
			// on it.
			return sig.bitmap.copy(Bitmap.Config.ARGB_8888, false);
		}
	}

	/**
	 * 添加活体数据
	 * 
	 * @param cid
	 *            {@link int}
	 * @param dataBytes
	 *            {@link byte[]}
	 * @param type
	 *            {@link BioType}
	 * @param datatype
	 * 			   {@link DataType}
	 * @return int
	 */
	protected int addBioEvidenceBytes(int cid, int btype, byte[] dataBytes,
			BioType type, DataType datatype) {
		if (!initialized) {
			return 31000101;
		}

		ArrayList<SignatureObj> sigs = memcache.getSignatureObjs();

		cid = cid + signatureOffset;

		SignatureObj sig = null;
		Iterator<SignatureObj> i = sigs.iterator();
		while (i.hasNext()) {
			SignatureObj temp = i.next();
			if (temp.cid == cid) {
				sig = temp;
				break;
			}
		}

		if (sig == null) {
			return 31000406;
		}

		if (sig.encodedImage != null) {
			return 31000501;
		}
		if (dataBytes == null || dataBytes.length <= 0) {
			return 31000502;
		}

		// The bytes are turned into a string with DigestUtil.encode and then share the string
		// path's add logic.
		return sig.addBioEvidence(sig, btype, DigestUtil
				.encode(dataBytes), type, datatype);
	}

	/**
	 * Same lookup and decode as getSignatureBitmap, but for comments with the +300 offset.
	 */
	public Bitmap getCommentBitmap(int cid) {
		if (!initialized) {
			return null;
		}
		ArrayList<CommentObj> comments = memcache.getCommentObjs();
		CommentObj comment = null;
		cid = cid+commentOffset;
		Iterator<CommentObj> i = comments.iterator();
		while (i.hasNext()) {
			CommentObj temp = i.next();
			if (temp.cid == cid) {
				comment = temp;
				break;
			}
		}
		
		if (comment == null) {
			return null;
		}
		if (comment.bitmap == null) {
			if (comment.encodedImage==null) {
				return null;
			}
			byte[] decodedByte = Base64.decode(comment.encodedImage, Base64.NO_WRAP);
			return BitmapFactory.decodeByteArray(decodedByte, 0, decodedByte.length);
			
		}else {
			return comment.bitmap.copy(Bitmap.Config.ARGB_8888, false);
		}
	}
	

	/**
	 * 打开签名视图
	 * 
	 * @param cid
	 *            {@link int}
	 * @param openCamera
	 *            {@link bool}
	 * @param openFaceDetection
	 *            {@link bool}
	 * @param isAddEvidence
	 *            {@link bool}                       
	 * @return int
	 */
	protected int openSignatureCamera(int cid, boolean openCamera, boolean openFaceDetection, boolean isAddEvidence) {
		if (System.currentTimeMillis() - this.lastCallTime < MIN_CALL_INTERVAL) {
			return 31000908;
		}else {
			this.lastCallTime = System.currentTimeMillis();
		}

		if (!initialized) {
			return 31000101;
		}

		// Same throttle, key and title checks as showSignatureDialog, but there is no signer check
		// and no privacy dialog.
		cid += signatureOffset;

		titleValid = true;
		boolean indexVailed = false;
		Iterator<SignatureObj> i = memcache.getSignatureObjs().iterator();
		while (i.hasNext()) {
			SignatureObj sig = i.next();
			if (sig.cid == cid) {
				indexVailed = true;
				// 确定index存在时才把摄像头与人脸检测设置写入sig
				sig.openCamera = openCamera;
				sig.openFaceDetection = openFaceDetection;
				sig.isAddEvidence = isAddEvidence;
				
				if (sig.title != null) {
					if (sig.titleSpanFromOffset < 0
							|| sig.titleSpanFromOffset > sig.titleSpanToOffset
							|| sig.titleSpanToOffset >= sig.title.length()) {
						titleValid = false;
					} else {
						titleValid = true;
					}
				}
				break;
			}
		}
		if (!indexVailed) {
			return 31000406;
		}

		if (!titleValid) {
			return 31000411;
		}
		if(memcache != null){

			SignatureHelper.openSignature(context, cid, "sps");
		}
		else{
				return 31000412;
			}
		return 0;
	}
	
	/**
	 * 向指定序号设置原始上下文数据
	 * 
	 * @param index
	 *            {@link int}
	 * @param datas
	 *            {@link byte[]}
	 * @return int
	 */
	protected int setDataBytes(int index, byte[] datas, DataType dataType) {
		if (!initialized) {
			return 31000101;
		}

		// Index 4 becomes cid 504, and the method returns 31000801 when ContextID does not accept
		// it as a data id.
		int cid = index + dataOffset;
		String format = formatOf(dataType);

		if (ContextID.isDataInput(cid)) {
			ArrayList<DataObj> dataList = memcache.getDatas();

			int currentSize = dataList.size();
			// An existing entry keeps its other fields; only its data and format are replaced.
			for (int i = 0; i < currentSize; i++) {
				if (dataList.get(i).cid == cid) {
					dataList.get(i).data = Base64.encodeToString(datas,
							Base64.NO_WRAP);
					dataList.get(i).Format = format;
					return 0;
				}
			}

			// New entries from this path are always marked as required.
			DataObj data = new DataObj();

			data.cid = cid;
			data.Format = format;
			data.nessesary = true;
			data.data = Base64.encodeToString(datas, Base64.NO_WRAP);
			dataList.add(data);
			return 0;
		}
		return 31000801;
	}

	/**
	 * 向内部添加印章对象
	 * 
	 * @param cachet
	 *            {@link CachetObj}
	 * @return
	 */
	protected int addCachet(CachetObj cachet) {
		if (!initialized) {
			return 31000101;
		}

		if (cachet == null) {
			return 31000701;
		}

		// Seals need both a Signer and a signRule; missing either gives the same 31000701 as a
		// null seal.
		if (cachet.Signer == null || cachet.signRule == null) {
			return 31000701;
		}

		ArrayList<CachetObj> cachetObjs = memcache.getCachetObjs();

		int size = cachetObjs.size();

		for (int i = 0; i < size; i++) {
			// Seals are matched by configName, not cid, so a second seal with an equal configName
			// replaces the first.
			if (cachetObjs.get(i).configName.equals(cachet.configName)) {
				cachetObjs.set(i, cachet);
				return 0;
			}
		}

		memcache.getCachetObjs().add(cachet);

		return 0;
	}

	/**
	 * 向内部添加评论对象
	 * 
	 * @param comment
	 *            {@link CommentObj}
	 * @return int
	 */
	protected int addComment(CommentObj comment) {
		if (!initialized) {
			return 31000101;
		}

		SignRule sr = comment.SignRule;
		if (sr == null) {
			return 31000402;
		}
		// If either size is -1, the width is derived as mass_word_width ×
		// mass_words_in_single_line and the height as mass_word_height. With 40 × 10 the width is
		// 400.
		if (comment.single_width == -1 || comment.single_height == -1) {
			comment.single_width = comment.mass_word_width * comment.mass_words_in_single_line;
			comment.single_height = comment.mass_word_height;
		}
		if (comment.single_width <= 0.0F || comment.single_height <= 0.0F) {
			return 31000414;
		}
		
		// A negative OCR error count is clamped to 0.
		if(comment.ocrErrorTime<0) comment.ocrErrorTime = 0;

		switch (sr.ruleType) {
		case TYPE_KEY_WORD:
			if (comment.SignRule.kwRule == null
					|| comment.SignRule.kwRule.KW == null
					|| comment.SignRule.kwRule.KW.length() == 0) {
				return 31000408;
			}
			break;
		case TYPE_XYZ:
			if (comment.SignRule.xyzRule == null
					|| comment.SignRule.xyzRule.Bottom < 0.0F
					|| comment.SignRule.xyzRule.Left < 0.0F
					|| comment.SignRule.xyzRule.Top < 0.0F
					|| comment.SignRule.xyzRule.Right < 0.0F
					|| comment.SignRule.xyzRule.Top < comment.SignRule.xyzRule.Bottom
					|| comment.SignRule.xyzRule.Right < comment.SignRule.xyzRule.Left) {
				return 31000409;
			}
			break;
		case TYPE_USE_SERVER_SIDE_CONFIG:
			if (comment.SignRule.tid == null
					|| comment.SignRule.tid.length() == 0) {
				return 31000410;
			}
			break;
		
		}
		
		int internalCid = comment.cid;
		
		// Comments must get a valid mass-input id after the +300 shift, unlike signatures, which
		// need a single-input id.
		if(!ContextID.isMassInput(internalCid +commentOffset)){
			return 31000405;
		}

		ArrayList<CommentObj> comments = memcache.getCommentObjs();

		CommentObj newComment = comment;
		newComment.cid = internalCid + commentOffset;

		int size = comments.size();

		for (int i = 0; i < size; i++) {
			if (comments.get(i).cid == newComment.cid) {
				comments.set(i, newComment);
				return 0;
			}
		}

		comments.add(newComment);

		return 0;
	}

	
	
	

	/**
	 * 向内部添加原始待对照数据
	 * 
	 * @param content
	 *            {@link OriginalContent}
	 * @return int
	 */
	protected int addOriginalContent(OriginalContent content) {
		if (!initialized) {
			return 31000101;
		}

		// A null content gives 31000301, and content without a pdfCrdRule gives 31000302. The name
		// is set only when the content is accepted.
		if (content != null && content.pdfCrdRule == null) {
			return 31000302;
		}

		if (content != null) {
			memcache.setContentName(content.getContentName());
			saveContent(content);

			return 0;
		} else {
			return 31000301;
		}

	}

	/**
	 * 向内部添加签字对象
	 * 
	 * @param sig
	 *            {@link SignatureObj}
	 * @return int
	 */
	protected int addSignature(SignatureObj sig) {
	
		if (!initialized) {
			return 31000101;
		}
		SignRule sr = sig.SignRule;
		if (sr == null) {
			return 31000402;
		}
		// The dialog size is used only when both sizes are -1; one -1 alone fails the
		// positive-size check below.
		if (sig.single_width==-1&&sig.single_height==-1) {
			sig.single_width = sig.single_dialog_width;
			sig.single_height = sig.single_dialog_height;
		}
		if (sig.single_width <= 0.0F || sig.single_height <= 0.0F) {
			return 31000414;
		}
		
		if(sig.ocrErrorTime<0) sig.ocrErrorTime = 0;

		switch (sr.ruleType) {
		case TYPE_KEY_WORD:
			if (sig.SignRule.kwRule == null
					|| sig.SignRule.kwRule.KW == null
					|| sig.SignRule.kwRule.KW.length() == 0) {
				return 31000408;
			}
			break;
		case TYPE_XYZ:
			if (sig.SignRule.xyzRule == null
					|| sig.SignRule.xyzRule.Bottom < 0.0F
					|| sig.SignRule.xyzRule.Left < 0.0F
					|| sig.SignRule.xyzRule.Top < 0.0F
					|| sig.SignRule.xyzRule.Right < 0.0F
					|| sig.SignRule.xyzRule.Top < sig.SignRule.xyzRule.Bottom
					|| sig.SignRule.xyzRule.Right < sig.SignRule.xyzRule.Left) {
				return 31000409;
			}
			break;
		case TYPE_USE_SERVER_SIDE_CONFIG:
			if (sig.SignRule.tid == null || sig.SignRule.tid.length() == 0) {
				return 31000410;
			}
			break;
		
		}
		
		// Same shifting and upsert as addBatchSignature, but this path does not touch
		// useCoreUpload.
		if (!ContextID.isSingleInput(sig.cid+signatureOffset )){
			return 31000405;
		}

		ArrayList<SignatureObj> sigs = memcache.getSignatureObjs();

		SignatureObj newSig = sig;
		newSig.cid = sig.cid + signatureOffset;

		int size = sigs.size();

		for (int i = 0; i < size; i++) {
			if (sigs.get(i).cid == newSig.cid) {
				sigs.set(i, newSig);
				return 0;
			}
		}

		sigs.add(newSig);

		return 0;
	}

	/**
	 * 设置customer id
	 * 
	 * @param cid
	 *            {@link String}
	 * @return int
	 */
	protected int setCid(String cid) {
		if (!initialized) {
			return 31000101;
		}

		// Accepted ids are 1 to 20 characters with no ASCII letters in either case. "12345"
		// passes, while "12a" and a 21-digit string both give 31000201.
		if (cid == null || cid.equals("")) {
			return 31000202;
		}
		if (cid.length() > maxCidLength) {
			return 31000201;
		}
		/* 判断是否含有[a-z]或[A-Z] */
		if (Pattern.compile("(?i)[a-z]").matcher(cid).find()) {
			return 31000201;
		}
		memcache.setCid(cid);
		cidSet = true;
		return 0;
	}

	/**
	 * 使用本地base64字符串恢复缓存,强烈建议不要写任何userid及密钥信息到本地,尤其是disk。
	 * 
	 * @param base64
	 *            {@link String}
	 * @param key
	 *            {@link String}
	 * @return int
	 */
	protected int importCache(String base64, String key) {
		if (!initialized) {
			return 31000101;
		}

		if (base64 == null || key == null) {
			return 31000903;
		}
		try {

			Gson gson = new Gson();

			final byte[] decodeKey = key.getBytes();

			CacheWrapper wrapper;

			// Cached images and hint serials are dropped before decoding, so they are gone even if
			// the import then fails.
			bitmapCache.clear();
			config.setBitmapBuffer(null);
			config.setHintSerial(null);
			wrapper = new CacheWrapper();

			// Reverses getCacheData: Base64-decode, decrypt with the key's bytes, then parse the
			// JSON into a CacheWrapper.
			String jsonStr = new String(EncryptEngine.bjcaDecrypt(Base64
					.decode(base64, Base64.DEFAULT), decodeKey));

			wrapper = gson.fromJson(jsonStr, CacheWrapper.class);

			if (!wrapper.getSignatureObjs().isEmpty()) {
				ArrayList<SignatureObj> signatureObjs = wrapper.getSignatureObjs();
				// Entries are overwritten by position, not matched by cid. The memcache must
				// already hold at least as many entries as the import, or the
				// IndexOutOfBoundsException is caught and 31000903 is returned.
				for (int i = 0; i < signatureObjs.size(); i++) {
					// Each imported signature keeps the customSignature of the entry it replaces.
					signatureObjs.get(i).customSignature = this.memcache
							.getSignatureObjs().get(i).customSignature;
					this.memcache.getSignatureObjs().set(i,
							signatureObjs.get(i));
				}
			}
			if (!wrapper.getCommentObjs().isEmpty()) {
				ArrayList<CommentObj> comms = wrapper.getCommentObjs();
				for (int i = 0; i < comms.size(); i++) {
					this.memcache.getCommentObjs().set(i, comms.get(i));
				}

			}
			
			return 0;

		} catch (Exception e) {
			e.printStackTrace();
		}

		return 31000903;
	}

	/**
	 * Returns null unless checkReady reports 0; the payload itself comes from GenUtil.
	 */
	protected List<String> getBatchUploadData(AnysignMemcacheR3 cache) {
		if (checkReady() != 0) {
			return null;
		}
		return GenUtil.getBatchUploadDataGram(context, cache, config, memcache);
	}
	
	/**
	 * 替换当前使用的context
	 * @param context
	 * @deprecated
	 */
	@Deprecated
	protected void setContext(Context context) {
		// A null context is ignored; otherwise the config gets the same context.
		if (context != null) {
			this.context = context;
			config.setContext(context);
		}
	}

	protected void setResultListener(OnSignatureResultListener listener) {
		memcache.setResultListener(listener);
	}

	/**
	 * 打开评论视图
	 * 
	 * @param cid
	 *            {@link int}
	 * @return int
	 */
	protected int openComment(int cid) {
		if (System.currentTimeMillis() - this.lastCallTime < MIN_CALL_INTERVAL) {
			return 31000908;
		}else {
			this.lastCallTime = System.currentTimeMillis();
		}
		
		if (!initialized) {
			return 31000101;
		}
		// 防止重复打开评论视图
		if (querying) {
			return 31000403;
		}
		querying = true;

		// An unknown key gives 31000406; otherwise the comment screen opens for the +300 key.
		cid = cid + commentOffset;

		boolean indexVailed = false;
		Iterator<CommentObj> i = memcache.getCommentObjs().iterator();
		while (i.hasNext()) {
			CommentObj comment = i.next();
			if (comment.cid == cid) {
				indexVailed = true;
				break;
			}
		}
		if (!indexVailed) {
			querying = false;
			return 31000406;
		}
		if(memcache != null){
			CommentActivity.JumpActivity(context, cid, memcache);
		}
		else{
			querying = false;
			return 31000412;
		}
		querying = false;
		return 0;
	}

	/**
	 * 已废弃
	 * @deprecated
	 * @param userId
	 * @param key
	 * @return
	 */
	@Deprecated
	protected int setKeys(String userId, String key) {
		if (!initialized) {
			return 31000101;
		}
		// Null or empty values give 31000901. Otherwise they are kept, and any saveCache failure,
		// including having nothing captured, gives 31000902.
		if (userId == null || key == null || userId.equals("") || key.equals("")) {
			return 31000901;
		}
		this.userId = userId;
		this.key = key;
		if (saveCache()) {
			return 0;
		} else {
			return 31000902;
		}
	}

	protected Object getUploadData() {
        // Returns null unless checkReady reports 0. useCoreUpload decides which GenUtil builder
        // produces the payload.
        if (checkReady()!=0) {
            return null;
        }
        if (useCoreUpload) {
        	return GenUtil.getCoreMSPSUploadDataGram(context, config, memcache);
		}else {
			return GenUtil.getMSPSUploadDataGram(context, config, memcache);
		}
        
    }

	/**
	 * 直接输出当前所有（合法）的私有数据并返回BASE64字串，强烈建议不要写任何userid及密钥信息到本地,尤其是disk
	 * @param key
	 * @return{@link String}
	 */
	protected String getCacheData(String key) {
		// Returns Base64 text of the encrypted JSON. In every other case it logs a marker naming
		// the cause and returns null.
		String info = "";
		if (!initialized) {
			info = "getCacheDatas31000101";
		} else {
			String returnData = null;
			CertStore store = CertStore.getInstance(context);
			AnySignMemcache m_memcache = memcache;
			ArrayList<SignatureObj> sigs = m_memcache.getSignatureObjs();
			ArrayList<CommentObj> comms = m_memcache.getCommentObjs();

			boolean sigBitmapNull = true;

			if (!sigs.isEmpty()) {
				for (int i = 0; i < sigs.size(); i++) {
					if (sigs.get(i).encodedImage != null) {
						sigBitmapNull = false;
						break;
					}
				}
			}

			boolean comBitmapNull = true;

			if (!comms.isEmpty()) {
				for (int i = 0; i < comms.size(); i++) {
					if (comms.get(i).encodedImage != null) {
						comBitmapNull = false;
						break;
					}
				}
			}

			// When no signature or comment has an image there is nothing to export, and only the
			// 31000905 marker is logged.
			boolean gotNull = sigBitmapNull && comBitmapNull;
			if (gotNull) {
				info = "getCacheDatas31000905";
			} else {
				try {
					Gson gson = new Gson();
					CacheWrapper wrapper = new CacheWrapper();
					// 保存所有签字对象
					if (!sigs.isEmpty()) {
						for (int i = 0; i < sigs.size(); i++) {
							wrapper.addSignature(sigs.get(i));
						}
					}
					// 保存所有评论对象
					if (!comms.isEmpty()) {
						for (int i = 0; i < comms.size(); i++) {
							wrapper.addComment(comms.get(i));
						}
					}
					// Uses Base64.DEFAULT, which importCache's decode also uses. A null key throws
					// here and leads to the 31000902 marker.
					returnData = Base64.encodeToString(EncryptEngine.bjcaEncrypt(gson.toJson(wrapper).getBytes(), key.getBytes())
							, Base64.DEFAULT);
					return returnData;
				} catch (Exception e) {
					e.printStackTrace();
					info = "getCacheDatas31000902";
				}
			}
		}
		AnySignLogger.w(info);
		return null;
	}

    /**
     * 删除指定serial number的数据
     * @param cid
     */
    protected int removeData(int cid){
        if (!initialized) {
            return 31000101;
        }

        ArrayList<DataObj> allData = memcache.getDatas();

        // Index 2 removes the data with cid 502. Only the first match is removed, and 31000906 is
        // returned when there is none.
        cid = cid+dataOffset;

        for (int i = 0; i < allData.size(); i++) {
            if (cid==allData.get(i).cid) {
                allData.remove(i);
                return 0;
            }
        }
        return 31000906;
    }
    

	/**
	 * 已废弃
	 * @deprecated
	 * @param userId
	 * @param key
	 * @return
	 */
	@Deprecated
	protected int restoreCache(String userId, String key) {

		if (!initialized) {
			return 31000101;
		}

		if (userId == null || key == null) {
			return 31000903;
		}
		try {

			CertStore store = CertStore.getInstance(context);
			Gson gson = new Gson();
			byte[][] data;
			// The store returns byte arrays in pairs: a version array followed by its encrypted
			// payload.
			data = store.load(userId);

			if (data == null) {
				return 31000903;
			}

			final byte[] decodeKey = key.getBytes();
			CacheWrapper wrapper;

			bitmapCache.clear();
			config.setBitmapBuffer(null);
			config.setHintSerial(null);
			wrapper = new CacheWrapper();

			// The loop steps by two, and each pair's result overwrites the last, so only the final
			// pair is kept. With four arrays, i=0 and then i=2 are decoded; with an odd count the
			// lone last array is skipped.
			for (int i = 0; i < data.length - 1; i = i + 2) {
				int version = Util.getVersion(data[i]);
				wrapper = (CacheWrapper) gson.fromJson(new String(EncryptEngine.bjcaDecrypt(
						data[i + 1], decodeKey)), DataObjDescripter
						.getClassFromDescription(version));
			}

			if (!wrapper.getSignatureObjs().isEmpty()) {
				ArrayList<SignatureObj> signatureObjs = wrapper.getSignatureObjs();
				// As in importCache, entries are replaced by position, and failures fall through
				// to 31000903.
				for (int i = 0; i < signatureObjs.size(); i++) {
					this.memcache.getSignatureObjs().set(i,
							signatureObjs.get(i));
				}
			}
			if (!wrapper.getCommentObjs().isEmpty()) {
				ArrayList<CommentObj> comms = wrapper.getCommentObjs();
				for (int i = 0; i < comms.size(); i++) {
					this.memcache.getCommentObjs().set(i, comms.get(i));
				}

			}
			// 赋值
			this.userId = userId;
			this.key = key;
			// A successful restore also marks the instance as initialized.
			initialized = true;
			return 0;

		} catch (Exception e) {
			e.printStackTrace();
		}

		return 31000903;
	}

	/**
	 * 清空内部缓存对象
	 */
	protected void reset() {
		// Unlike release, reset leaves initialized, context and config in place, so the instance
		// stays usable for a new session.
		cidSet = false;
		memcache.clearAll();
		bitmapCache.clear();
		config.setBitmapBuffer(null);
		config.setHintSerial(null);
	}

	/**
	 * 已废弃
	 * @deprecated
	 * @param userId
	 * @return
	 */
	@Deprecated
	protected boolean hasCert(String userId) {
		// There is no initialized check here, so this still queries the store after release unless
		// context was nulled.
		CertStore store = CertStore.getInstance(context);
		return store.contains(userId);
	}

	/**
	 * 已废弃
	 * @deprecated
	 * @param userId
	 * @return
	 */
	@Deprecated
	protected int deleteCert(String userId) {
		if (!initialized) {
			return 31000101;
		}

		CertStore store = CertStore.getInstance(context);
		// The store's result code is returned unchanged.
		int result = store.delete(userId, true, true);
		return result;
	}
	

	

	/**
	 * 清空所有变量与内存缓冲区
	 */
	protected void release() {
		// After this, every method guarded by initialized returns 31000101 until restoreCache
		// succeeds, and context is null.
		initialized = false;
		cidSet = false;
		titleValid = true;
		memcache.clearAll();
		bitmapCache.clear();
		config.setBitmapBuffer(null);
		config.setHintSerial(null);
		context = null;
		if (config != null) {
			config.recycle();
		}
	}
}
