/*
 * Holds one signing session over the shared seal cache (AnySignSealMemcache). The constructor
 * clears that cache and the config buffer, sizes the signature area from fixed dp values, and logs
 * any missing permissions. Callers then register seal and comment configurations, the original
 * seal data and a serial. startSign and startComment open the capture screens and register a
 * listener that writes the captured image and an evidence hash back through currentSignObj and
 * currentCommentObj. validateSealData gates the upload datagram. initSession and restoreSession
 * write the cached seals to CertStore, encrypted, and read them back.
 */
package cn.org.bjca.anysign.android.api.core;

import android.content.Context;
import android.util.SparseArray;

import cn.org.bjca.anysign.android.api.Interface.OnSealSignResultListener;
import cn.org.bjca.anysign.android.api.Interface.OnSignatureResultListener;
import cn.org.bjca.anysign.android.api.storage.CertStore;
import cn.org.bjca.anysign.android.api.config.ConfigManager;
import cn.org.bjca.anysign.android.api.config.PermissionList;
import cn.org.bjca.anysign.android.api.core.UI.AnySignRemindDialog;
import cn.org.bjca.anysign.android.api.core.core.bean.DataObjDescripter;
import cn.org.bjca.anysign.android.api.core.core.bean.seal.SealOriginal;
import cn.org.bjca.anysign.android.api.core.domain.AnySignBuild;
import cn.org.bjca.anysign.android.api.core.domain.DataType;
import cn.org.bjca.anysign.android.api.core.domain.SignatureType;
import cn.org.bjca.anysign.android.api.core.support.ByteUtil;
import cn.org.bjca.anysign.android.api.core.support.SignLauncher;
import cn.org.bjca.anysign.android.api.core.support.crypto.DigestUtil;
import cn.org.bjca.anysign.android.R3.api.exceptions.AnySignLogger;
import cn.org.bjca.anysign.core.BJCAAnySignOCRCapture;
import cn.org.bjca.anysign.core.BJCAAnySignOCRObj;
import cn.org.bjca.anysign.core.UI.BJCAAnySignTaggedImageSpan;

import com.bjca.xinshoushu.utils.EncryptEngine;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.regex.Pattern;

public class AnySignMiniCore {

	private final String sdkVersion = "AnySignMiniCoreV2.5.4";

	private AnySignSealMemcache sealMemcache;

	private ConfigManager configManager;

	private String sealId;

	private String encryptKey;

	private Context context;

	private int signWidthPx;

	private int signHeightPx;

	/**
	 * Set to true when a comment capture screen is launched and reset by the listeners. It is
	 * package-visible so they can clear it. While true, startSign and startComment refuse with
	 * ERROR_DIALOG_IS_REPEAT_CALL.
	 */
	boolean commentInProgress = false;

	/**
	 * Taken from the seal cache at launch time. The listeners forward results to it and skip
	 * forwarding when it is null.
	 */
	OnSealSignResultListener resultListener;

	/**
	 * Converted to pixels once in the constructor through getFlexablePxSize, together with
	 * HEIGHT_DP.
	 */
	private static final int WIDTH_DP = 164;

	private static final int HEIGHT_DP = 41;

	/**
	 * A startSign or startComment call within this many milliseconds of the last call that passed
	 * the check returns 31000908 and does not move lastActionTime.
	 */
	private static final int MIN_ACTION_INTERVAL_MS = 1000;

	private boolean initialized = false;

	private boolean sealDataSet = false;

	private boolean serialSet = false;

	private boolean titleValid = true;

	/**
	 * Upper bound used by setSerial. A serial of 21 characters is rejected.
	 */
	private final int maxSerialLength = 20;

	/**
	 * Shared with the listener classes, which read these two fields when a result arrives rather
	 * than keeping their own references.
	 */
	SealSignObj currentSignObj = null;

	SealCommentObj currentCommentObj = null;

	private SparseArray<BJCAAnySignTaggedImageSpan[]> bitmapCache = new SparseArray<BJCAAnySignTaggedImageSpan[]>();

	private long lastActionTime = 0;

	/**
	 * The order matters here. Clearing the singleton cache first means a new core never inherits
	 * seals registered through an earlier instance.
	 */
	protected AnySignMiniCore(Context context) {
		this.context = context;
		this.sealMemcache = AnySignSealMemcache.getInstance();
		sealMemcache.clearAll();
		this.configManager = ConfigManager.getInstance(this.context);
		configManager.clearBuffer();

		this.signWidthPx = configManager.getFlexablePxSize(WIDTH_DP);
		this.signHeightPx = configManager.getFlexablePxSize(HEIGHT_DP);

		// Every unsupported permission adds one row padded by "%-55s|" to 55 characters, so the
		// right border lines up with the header rows.
		ArrayList<String> unSupportList = configManager
				.getUnsupportedPermissions();
		if (null != unSupportList && unSupportList.size() != 0) {
			AnySignLogger
					.w("--------------------------------------------------------");
			AnySignLogger.w(String.format("%-55s|\n",
					"| AnySign requires permissions:"));
			AnySignLogger
					.w(String
							.format("%-55s|\n",
									"| (lack of any one of those may cause function loss)"));
			AnySignLogger
					.w("--------------------------------------------------------");

			String msg = "";
			for (String unSupport : unSupportList) {
				msg += String.format("%-55s|\n", "| " + unSupport);
           	}

            AnySignLogger.w(msg);

			AnySignLogger
					.w("--------------------------------------------------------");

			AnySignLogger.saveLogIfDebug(msg, true);
		}

		// Passed on even when null or empty, so the permission list always reflects the latest
		// check.
		PermissionList.setUnsupportedList(unSupportList);

		initialized = true;
	}

	/**
	 * Needs sealId and encryptKey to be set first; initSession sets both before calling it.
	 * Nothing is written unless at least one seal has encodedImage. Every cached seal, signed or
	 * not, is then bundled, serialized by Gson, encrypted with the key bytes and written under
	 * sealId. Any exception discards the resource and returns false.
	 */
	private boolean persistSealData() {
		CertStore certStore = CertStore.getInstance(context);

		ArrayList<SealSignObj> sealSignObjs = this.sealMemcache
				.getSealSignObjs();
		// at least one seal must already carry an image before it is persisted
		boolean hasSignedSeal = false;
		if (!sealSignObjs.isEmpty()) {
			for (int index = 0; index < sealSignObjs.size(); index++) {
				if (sealSignObjs.get(index).encodedImage != null) {
					hasSignedSeal = true;
					break;
				}
			}
		}
		if(hasSignedSeal==false){
			return false;
		}

		try {

			Gson gson = new Gson();

			String resourceID = sealId;
			SealSignBundle sealSignTool = new SealSignBundle();// 印章信息的封装类
			if (!sealSignObjs.isEmpty()) {

				for (int index = 0; index < sealSignObjs.size(); index++) {

					sealSignTool.addSealSignObj(sealSignObjs.get(index));
				}
			}
			// The resource is registered before writeData so that the write has an entry to go
			// into.
			certStore.saveResource(resourceID, true, false);

			String seal_json_string = gson.toJson(sealSignTool);
			certStore.writeData(
					resourceID,
					DataObjDescripter
							.getDescriptionFromClass(sealSignTool.getClass()),
					EncryptEngine.bjcaEncrypt(seal_json_string.getBytes(),
							this.encryptKey.getBytes()), false, false);

			return true;
		} catch (Exception e) {
			e.printStackTrace();
			// Drops the partly written resource so that a failed session leaves no stored entry
			// behind.
			certStore.discardResource(sealId, false, true, true);

		}

		return false;
	}

	/**
	 * Checks run in a fixed order, so the first failing stage decides the code. Example: with two
	 * seals, where the first is optional and unsigned and the second is signed but has a required
	 * unsigned comment, the result is ERROR_GENREQUEST_WRONG_CONFIG. If no seal carries an image,
	 * the result is ERROR_GENREQUEST_NULL_SIGN. As a side effect, null comment lists are replaced
	 * with empty ones.
	 */
	protected int  validateSealData() {
		if (!initialized) {
			return SealSignAPI.ERROR_API_NOT_INITED;
		}
		if (!sealDataSet) {
			return SealSignAPI.ERROR_NULL_ORIGINAL_CONTENT;
		}
		if (!serialSet) {
			return SealSignAPI.ERROR_NULL_CHANNEL;
		}
		boolean hasSignedSeal = false;
		ArrayList<SealSignObj> sealSignObjs = this.sealMemcache
				.getSealSignObjs();
		for (int index = 0; index < sealSignObjs.size(); index++) {
			SealSignObj sealSignObj = sealSignObjs.get(index);

			if (sealSignObj.encodedImage == null) {
				if (sealSignObj.nessesary) {
					return SealSignAPI.ERROR_GENREQUEST_WRONG_CONFIG;

				}
			} else {
				hasSignedSeal = true;
			}

			if (sealSignObj.comments == null) {
				sealSignObj.comments = new ArrayList<SealCommentObj>();
			}
			ArrayList<SealCommentObj> commentObjs = sealSignObj.comments;
			for (int position = 0; position < commentObjs.size(); position++) {
				SealCommentObj commentObj = commentObjs.get(position);
				if (commentObj.encodedImage == null) {
					if (commentObj.nessesary) {
						return SealSignAPI.ERROR_GENREQUEST_WRONG_CONFIG;
					}
				}
			}
		}
		if (!hasSignedSeal) {
			return SealSignAPI.ERROR_GENREQUEST_NULL_SIGN;
		}
		return 0;
	}

	public int setOcrCapture(BJCAAnySignOCRCapture ocrCapture){
		BJCAAnySignOCRObj.getSingleton().setOCRCapture(ocrCapture);
		return 0;
	}

	protected int startSign(final int signIndex) {

		// The time is stamped before the init and repeat-call checks, so a call rejected by those
		// still counts toward the interval.
		if (System.currentTimeMillis() - lastActionTime < MIN_ACTION_INTERVAL_MS) {
			return 31000908;
		}
		lastActionTime = System.currentTimeMillis();

		if (!initialized) {
			return SealSignAPI.ERROR_API_NOT_INITED;
		}
		if (commentInProgress) {
			return SealSignAPI.ERROR_DIALOG_IS_REPEAT_CALL;
		}

		currentSignObj = null;
		titleValid = true;
		ArrayList<SealSignObj> list = this.sealMemcache
				.getSealSignObjs();
		for (SealSignObj signObj : list) {
			if (signObj.signIndex == signIndex) {
				currentSignObj = signObj;

				String title = signObj.title;
				// A null title skips the check. Otherwise the offsets must satisfy 0 <= from <= to
				// < length. For the title "ABCD", from 1 and to 3 pass, while to 4 fails and
				// returns 31010405.
				if (title != null) {
					if (signObj.titleSpanFromOffset >= 0
							&& signObj.titleSpanFromOffset <= signObj.titleSpanToOffset
							&& signObj.titleSpanToOffset < title.length()) {
						titleValid = true;
					} else {
						titleValid = false;
					}
				}
				break;
			}
		}
		if (null == currentSignObj) {
			return SealSignAPI.ERROR_WRONG_SIGNINDEX;
		}
		if (!titleValid) {
			return 31010405;
		}

		// Types other than the two handled cases return 0 without opening any screen. The
		// SIGN_TYPE_SIGN path does not set commentInProgress.
		switch (currentSignObj.getSignatureType()) {

		case SIGN_TYPE_SIGN: {

			if (this.sealMemcache == null) {
				return 31000412;
			}

			if (AnySignBuild.privacyTold) {

				new AnySignRemindDialog(context, signIndex, "sds").show();
			} else {

				SignLauncher.launch(context, signIndex, "sds");
			}

			break;
		}
		case SIGN_TYPE_SIGN_COMMENT: {

			// Fetched here so that the listener forwards to whatever listener is registered at
			// launch time.
			resultListener = this.sealMemcache
					.getResultListener();

			OnSignatureResultListener listener
					= new SealSignSignatureListener(this, signIndex);

			// The capture object carries the seal's pen, layout and recognition settings.
			// commitment takes the already encoded image, which is null until the seal has been
			// signed.
			CommentObj signatureObj = new CommentObj(signIndex, null, null);

			signatureObj.penColor = currentSignObj.penColor;
			signatureObj.commitment = currentSignObj.encodedImage;
			signatureObj.mass_words_in_single_line = currentSignObj.lines;
			signatureObj.mass_dlg_type = currentSignObj.commentInputType;
			signatureObj.bitmap = currentSignObj.bitmap;

			signatureObj.single_height = currentSignObj.single_height;
			signatureObj.single_width  = currentSignObj.single_width;

			signatureObj.distinguishErrorText = currentSignObj.distinguishErrorText;
			signatureObj.isdistinguish =  currentSignObj.isdistinguish;

			signatureObj.nessesary = currentSignObj.nessesary;
			signatureObj.penSize = currentSignObj.penSize;

			AnySignMemcache memcache = AnySignMemcache.getInstance();

			memcache.setSignatureResultListener(listener);

			// Appended to the shared memcache list, which is not cleared here, before the activity
			// is started with that memcache.
			memcache.getCommentObjs().add(signatureObj);

			CommentActivity.JumpActivity(context, signIndex, memcache);

			commentInProgress = true;
			break;
		}
		default: {
			break;
		}
		}

		return 0;
	}


	/**
	 * Looks up the comment by signIndex and commentIndex, builds a capture object from its
	 * settings and opens the comment screen with a SealCommentSignListener bound to both indices.
	 */
	protected int startComment(int signIndex, final int commentIndex) {

		if (System.currentTimeMillis() - lastActionTime < MIN_ACTION_INTERVAL_MS) {
			return 31000908;
		}
		lastActionTime = System.currentTimeMillis();

		if (!initialized) {
			return SealSignAPI.ERROR_API_NOT_INITED;
		}
		if (commentInProgress) {
			return SealSignAPI.ERROR_DIALOG_IS_REPEAT_CALL;
		}

		resultListener = this.sealMemcache
				.getResultListener();

		ArrayList<SealSignObj> list = this.sealMemcache
				.getSealSignObjs();

		OnSignatureResultListener listener =
				new SealCommentSignListener(this, commentIndex, signIndex);

		currentCommentObj = null;
		// The break leaves only the inner loop, so if several seals share signIndex, the last
		// matching comment wins. currentSignObj changes only when a comment matches.
		for (SealSignObj signObj : list) {
			if (signObj.signIndex == signIndex) {

				if (signObj.comments == null) {
					signObj.comments = new ArrayList<SealCommentObj>();
				}
				for (SealCommentObj commentObj : signObj.comments) {
					if (commentObj.commentIndex == commentIndex) {

						currentSignObj = signObj;
						currentCommentObj = commentObj;
						break;
					}
				}
			}
		}

		if (currentCommentObj == null) {

			return SealSignAPI.ERROR_WRONG_SIGNINDEX;
		}

		// The capture object gets signIndex as its id, not commentIndex. The listener carries
		// commentIndex instead.
		CommentObj signatureObj = new CommentObj(signIndex, null, null);
		signatureObj.penColor = currentCommentObj.penColor;
		signatureObj.commitment = currentCommentObj.encodedImage;
		signatureObj.mass_words_in_single_line = currentCommentObj.lines;
		signatureObj.mass_dlg_type = currentCommentObj.inputType;

		signatureObj.bitmap = currentCommentObj.bitmap;
		signatureObj.single_width  = currentCommentObj.single_width;
		signatureObj.single_height = currentCommentObj.single_height;
		signatureObj.penSize = currentCommentObj.penSize;

		AnySignMemcache memcache = AnySignMemcache
				.getInstance();

		memcache.setSignatureResultListener(listener);

		memcache.getCommentObjs().add(signatureObj);

		CommentActivity.JumpActivity(context, signIndex,memcache);

		commentInProgress = true;
		return 0;
	}

	/**
	 * Evidence can only be added to a registered seal that has no image yet. Only a digest of the
	 * content is recorded.
	 */
	protected int addEvidence(final int signId, final int evidenceIndex,
									 final byte[] content, DataType contentType) {
		if (!initialized) {

			return SealSignAPI.ERROR_API_NOT_INITED;
		}

		ArrayList<SealSignObj> list = this.sealMemcache
				.getSealSignObjs();

		SealSignObj signObj = null;
		for (int index = 0; index < list.size(); index++) {

			SealSignObj tmpSignObj = list.get(index);
			if (tmpSignObj.signIndex == signId) {
				signObj = tmpSignObj;
				break;
			}
		}

		if (signObj == null) {

			return SealSignAPI.ERROR_WRONG_SIGNINDEX;
		}

		if (signObj.encodedImage != null) {

			return SealSignAPI.ERROR_SIGNATURE_HAVE_CONTENT;
		}

		if (null == content || content.length <= 0) {

			return SealSignAPI.ERROR_ADD_EVIDENCE_NULL_CONTENT;
		}

		// Offsets user evidence into its own range. evidenceIndex 5 becomes 605, apart from the
		// listeners' signIndex + 200 and commentIndex + 300 entries.
		int realIndex = evidenceIndex + 600;

		String contentDescription = "hash/evidence";

		// Only the hash of the content is passed on, not the content itself.
		String hash = DigestUtil.hash(content);

		return signObj.addEvidence(signObj, realIndex,
				hash, contentType, contentDescription);
	}

	/**
	 * The owning seal must already be registered through setSignObj. A comment with an existing
	 * commentIndex replaces that entry in place; otherwise it is appended. An unknown signIndex
	 * returns ERROR_SIGNATURE_CONFIG_WRONG_INDEX.
	 */
	protected int setCommentObj(final SealCommentObj comment) {
		if (!initialized) {

			return SealSignAPI.ERROR_API_NOT_INITED;
		}

		if (null == comment) {

			return 31010405;
		}

		if (comment.single_width <= 0 || comment.single_height <= 0) {

			return SealSignAPI.ERROR_SIGNATURE_WRONG_WIDTHORHEIGHT;
		}

		if (comment.signIndex < 0 || comment.commentIndex < 0) {

			return SealSignAPI.ERROR_SIGNATURE_CONFIG_WRONG_INDEX;
		}
		ArrayList<SealSignObj> list = this.sealMemcache
				.getSealSignObjs();
		int size = list.size();
		for (int index = 0; index < size; index++) {

			if (list.get(index).signIndex == comment.signIndex) {

				if (list.get(index).comments == null) {
					list.get(index).comments = new ArrayList<SealCommentObj>();
				}

				ArrayList<SealCommentObj> commentObjs = list.get(index).comments;

				for (int position = 0; position < commentObjs.size(); position++) {

					if (commentObjs.get(position).commentIndex == comment.commentIndex) {

						commentObjs.set(position, comment);
						return 0;
					}
				}
				commentObjs.add(comment);

				return 0;
			}

		}

		return SealSignAPI.ERROR_SIGNATURE_CONFIG_WRONG_INDEX;
	}

	/**
	 * Registers a seal keyed by signIndex, replacing an existing entry with the same index or
	 * appending a new one. The object is adjusted in place, for sizes, ocrErrorTime and signature
	 * type, before the index check, so a rejected object is still modified.
	 */
	protected int setSignObj(final SealSignObj sealSignObj,
							 final SignatureType signatureType) {

		if (!initialized) {

			return SealSignAPI.ERROR_API_NOT_INITED;
		}

		if (null == sealSignObj) {

			return 31010405;
		}

		if (sealSignObj.Signer == null) {

			return SealSignAPI.ERROR_SIGNATURE_CONFIG_NULL_SIGNER;
		}

		// A value of -1 in either dimension switches both to the dialog sizes. Width -1 with
		// height 80 takes both from single_dialog_*. Otherwise both must be positive.
		if (sealSignObj.single_width != -1 && sealSignObj.single_height != -1) {
			if (sealSignObj.single_width <= 0 || sealSignObj.single_height <= 0) {

				return SealSignAPI.ERROR_SIGNATURE_WRONG_WIDTHORHEIGHT;
			}
		} else {

			sealSignObj.single_height = sealSignObj.single_dialog_height;
			sealSignObj.single_width = sealSignObj.single_dialog_width;
		}

		if (sealSignObj.ocrErrorTime < 0) {
			sealSignObj.ocrErrorTime = 0;
		}

		sealSignObj.setSignatureType(signatureType);

		if (sealSignObj.signIndex < 0) {

			return SealSignAPI.ERROR_SIGNATURE_CONFIG_WRONG_INDEX;
		}

		ArrayList<SealSignObj> list = this.sealMemcache
				.getSealSignObjs();
		int size = list.size();
		for (int index = 0; index < size; index++) {

			if (list.get(index).signIndex == sealSignObj.signIndex) {

				list.set(index, sealSignObj);
				return 0;

			}
		}
		list.add(sealSignObj);

		return 0;
	}

	protected int setSerial(String seal_serial) {
		if (!initialized) {

			return SealSignAPI.ERROR_API_NOT_INITED;
		}
		// The serial must be non-empty, at most 20 characters and free of letters a to z in either
		// case. "123456" passes; "12A" is rejected. Digits and other symbols are allowed.
		if (seal_serial == null || seal_serial.equals("")) {

			return SealSignAPI.ERROR_NULL_CHANNEL;
		}
		if (seal_serial.length() > maxSerialLength
				|| Pattern.compile("(?i)[a-z]").matcher(seal_serial).find()) {

			return SealSignAPI.ERROR_ILLEGAL_CHANNEL;
		}
		sealMemcache.setSerial(seal_serial);
		serialSet = true;
		return 0;
	}

	/**
	 * sealId and encryptKey are stored before persisting and stay set even when the write fails.
	 * 31000902 covers both "no signed seal" and a failed write.
	 */
	protected int initSession(String sealId, String encryptKey) {

		if (!initialized) {

			return 31000101;
		}

		if (null == sealId || null == encryptKey || sealId.equals("")
				|| encryptKey.equals("")) {

			return 31000901;
		}
		this.sealId = sealId; // 保存印章id
		this.encryptKey = encryptKey; // 保存秘钥
		if (persistSealData()) {

			return 0;
		} else {

			return 31000902;
		}
	}

	protected int setOriginalSeal(byte[] data) {
		if (!initialized) {

			return SealSignAPI.ERROR_API_NOT_INITED;
		}
		// A one-time setter. Later calls fail until resetSign or release clears sealDataSet.
		if (sealDataSet) {

			return SealSignAPI.ERROR_ORIGINAL_ALREADY_SET;
		}
		if (null == data || data.length == 0) {

			return SealSignAPI.ERROR_NULL_ORIGINAL_CONTENT;
		}
		SealOriginal originSeal = new SealOriginal(data, null);
		sealMemcache.setSealOriginal(originSeal);
		sealDataSet = true;
		return 0;
	}

	@Deprecated
	protected void updateContext(Context ctx) {
		if (ctx == null) {

			return;
		}
		this.context = ctx;

		configManager.setContext(ctx);
	}

	protected void setResultListener(OnSealSignResultListener listener) {

		// Stored in the seal cache and copied into resultListener only when a comment capture
		// starts.
		sealMemcache.setResultListener(listener);
	}

	/**
	 * Loads a stored session. Only the bundle decoded last in the loop is kept, and its seals
	 * overwrite cached entries position by position; seals past the cached ones are appended. Any
	 * exception returns the same code as missing data.
	 */
	protected int restoreSession(String resourceID, String encryptKey) {
		if (initialized == false) {

			return 31000101;
		}
		if (null == resourceID || null == encryptKey) {

			return 31000903;
		}
		try {

			CertStore certStore = CertStore.getInstance(context);
			{
				Gson gson = new Gson();
				byte[][] sealDatas = certStore.readData(resourceID);
				if (null == sealDatas) {

					return 31000903;
				}
				byte[] encryptKeyData = encryptKey.getBytes();
				SealSignBundle sealList = new SealSignBundle();
				// Cached bitmaps and hints are cleared before decoding, so they are gone even if
				// decoding later throws.
				this.bitmapCache.clear();
				configManager.setBitmapBuffer(null);
				configManager.setHintSerial(null);

				// stored records alternate between a class id and its encrypted JSON content
				for (int index = 0; index < sealDatas.length - 1; index += 2) {
					int classId = ByteUtil.bytesToInt(sealDatas[index]);
					byte[] dataObject = sealDatas[index + 1];

					sealList = (SealSignBundle) gson
							.fromJson(
									new String(EncryptEngine.bjcaDecrypt(
											dataObject, encryptKeyData)),
									DataObjDescripter
											.getClassFromDescription(classId));
				}
				// An empty bundle leaves the cache untouched, but the call still succeeds and
				// adopts resourceID and the key.
				if (!sealList.getSealSignObjs().isEmpty()) {
					ArrayList< SealSignObj> sealSignObjs = sealList.getSealSignObjs();
					ArrayList<SealSignObj> cached = this.sealMemcache.getSealSignObjs();
					for (int index = 0; index < sealSignObjs.size(); index++) {

						if (index < cached.size()) {
							cached.set(index, sealSignObjs.get(index));
						} else {
							cached.add(sealSignObjs.get(index));
						}
					}
				}
				this.sealId = resourceID;
				this.encryptKey = encryptKey;
				initialized = true;

				return 0;
			}
		} catch (Exception e) {

			e.printStackTrace();
		}

		return 31000903;
	}

	protected Object getMsdsUploadDatagram() {
		// Returns null whenever validation fails, so the specific error code is not passed to the
		// caller.
		if (validateSealData() == 0) {

			return GenUtil.getMSDSUploadDataGram(context, configManager,
					sealMemcache);
		}

		return null;
	}

	/**
	 * Unlike the other store operations, this has no initialization check.
	 */
	protected boolean hasSeal(String resourceID) {

		CertStore certStore = CertStore.getInstance(context);

		return certStore.hasResource(resourceID);
	}

	protected int saveSealToStore(String resourceID) {
		if (!initialized) {

			return 31000101;
		}
		CertStore certStore = CertStore.getInstance(context);

		return certStore.saveResource(resourceID, true, true);
	}

	/**
	 * Clears the per-signing state but keeps initialized, sealId, encryptKey and context.
	 * setOriginalSeal and setSerial must be called again. commentInProgress and lastActionTime are
	 * left unchanged.
	 */
	protected void resetSign() {

		sealDataSet = false;
		serialSet = false;

		sealMemcache.clearAll();

		bitmapCache.clear();
		configManager.setBitmapBuffer(null);
		configManager.setHintSerial(null);
		currentSignObj = null;
		currentCommentObj = null;
		resultListener = null;
	}

	protected int removeSeal(String resourceID) {
		if (!initialized) {

			return 31000101;
		}
		CertStore certStore = CertStore.getInstance(context);

		return certStore.removeResource(resourceID);
	}

	/**
	 * After this, most methods return not-initialized codes. Because context is null, the instance
	 * cannot be used again; restoreSession also refuses when not initialized.
	 */
	protected void release() {
		this.initialized = false;
		this.sealDataSet = false;
		this.serialSet = false;
		this.titleValid = true;
		sealMemcache.clearAll();

		this.bitmapCache.clear();
		this.configManager.setBitmapBuffer(null);
		this.configManager.setHintSerial(null);
		this.currentSignObj = null;
		this.currentCommentObj = null;
		this.resultListener = null;
		this.context = null;
		if(null != this.configManager){
			this.configManager.recycle();
		}
	}

	protected String getVersion() {

		return sdkVersion;
	}

}
