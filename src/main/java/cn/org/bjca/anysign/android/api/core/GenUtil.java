/*
 * Builds the upload requests as JSON text and fills in the handwriting track of a signature. Every
 * signing request grows from gram, which writes the channel, content name, algorithm and device
 * id. It then serializes the data list and the memcache's signature, comment and cachet lists with
 * a Gson that keeps only @Expose fields. coreGram adds each batch signature's rules to the
 * matching array element, and the batch method runs coreGram once per original content. The seal
 * request reads AnySignSealMemcache instead.
 */
package cn.org.bjca.anysign.android.api.core;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import cn.org.bjca.anysign.android.R3.api.core.AnysignMemcacheR3;
import cn.org.bjca.anysign.android.api.config.ConfigManager;
import cn.org.bjca.anysign.android.api.core.core.bean.signature.BioFeature;
import cn.org.bjca.anysign.android.api.core.core.bean.signature.CertOID;
import cn.org.bjca.anysign.android.api.core.core.bean.signature.Device;
import cn.org.bjca.anysign.android.api.core.core.bean.signature.PlainData;
import cn.org.bjca.anysign.android.api.core.core.bean.signature.Script;
import cn.org.bjca.anysign.android.api.core.domain.AnySignBuild;
import cn.org.bjca.anysign.android.api.core.util.PointDataEncoder;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 生成上传的签名请求包（JSON 文字）与签名的手写轨迹数据
 */
public class GenUtil {

	private static final String DRIVER_VERSION = "Android_miniCoreV2.5.4";

	private static final Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();

	/**
	 * 渠道号、原文名称、证书算法、设备，以及缓存中的数据、签名、批注和印章
	 */
	private static JsonObject gram(Context context, AnySignMemcache memcache, List<DataObj> datas) {
		JsonObject gram = new JsonObject();
		gram.addProperty("Channel", memcache.getCid());
		gram.addProperty("ContentName", memcache.getContentName());
		gram.addProperty("EncAlg", AnySignBuild.Default_Cert_EncAlg);
		gram.addProperty("DeviceID", getAndroidId(context));
		// datas arrives as a parameter rather than from memcache.getDatas(), so the batch path can
		// put in one original per request.
		gram.add("Datas", gson.toJsonTree(datas));
		gram.add("SignatureObjs", gson.toJsonTree(memcache.getSignatureObjs()));
		gram.add("CommentObjs", gson.toJsonTree(memcache.getCommentObjs()));
		gram.add("CachetObjs", gson.toJsonTree(memcache.getCachetObjs()));
		return gram;
	}

	public static Object getMSPSUploadDataGram(Context context, ConfigManager config, AnySignMemcache memcache) {
		return gram(context, memcache, memcache.getDatas()).toString();
	}

	/**
	 * 同 getMSPSUploadDataGram，批量签名对象另带它的全部签名规则
	 */
	public static Object getCoreMSPSUploadDataGram(Context context, ConfigManager config, AnySignMemcache memcache) {
		return coreGram(context, memcache, memcache.getDatas()).toString();
	}

	private static JsonObject coreGram(Context context, AnySignMemcache memcache, List<DataObj> datas) {
		JsonObject gram = gram(context, memcache, datas);
		// Array positions match list positions because gram serialized this same list in order,
		// and that is what lets index i find the right element.
		JsonArray sigs = gram.getAsJsonArray("SignatureObjs");
		ArrayList<SignatureObj> objs = memcache.getSignatureObjs();
		for (int i = 0; i < objs.size(); i++) {
			if (objs.get(i) instanceof BatchSignatureObj) {
				JsonElement rules = gson.toJsonTree(((BatchSignatureObj) objs.get(i)).getSignRules());
				// Example: for objects [SignatureObj, BatchSignatureObj], only element 1 gains a
				// SignRules entry.
				sigs.get(i).getAsJsonObject().add("SignRules", rules);
			}
		}
		return gram;
	}

	/**
	 * 每个批量原文各一个请求包，包中的原文换成该原文，其余数据不变
	 */
	public static List<String> getBatchUploadDataGram(Context context, AnysignMemcacheR3 cache,
			ConfigManager config, AnySignMemcache memcache) {
		// Every OriginalContent already in the session is left out, so each request carries
		// exactly one original.
		List<DataObj> others = new ArrayList<DataObj>();
		for (DataObj data : memcache.getDatas()) {
			if (!(data instanceof OriginalContent)) {
				others.add(data);
			}
		}
		List<String> grams = new ArrayList<String>();
		// When the cache has no contents, the result is an empty list.
		for (OriginalContent content : cache.getContents()) {
			// A fresh list is made for each content; the other data keep their order and the
			// content goes last.
			List<DataObj> datas = new ArrayList<DataObj>(others);
			datas.add(content);
			grams.add(coreGram(context, memcache, datas).toString());
		}
		return grams;
	}

	/**
	 * 印章签名请求包：渠道号、证书算法、设备、原文和印章签名对象
	 */
	public static Object getMSDSUploadDataGram(Context context, ConfigManager config, AnySignSealMemcache memcache) {
		JsonObject gram = new JsonObject();
		gram.addProperty("Channel", memcache.getSerial());
		gram.addProperty("EncAlg", AnySignBuild.SealSign_Default_Cert_EncAlg);
		gram.addProperty("DeviceID", getAndroidId(context));
		gram.add("Original", gson.toJsonTree(memcache.getSealOriginal()));
		gram.add("SealSignObjs", gson.toJsonTree(memcache.getSealSignObjs()));
		return gram.toString();
	}

	public static PlainData getEncodedTrackInfo(Context context, Signer signer, int penColor, String points,
			int strokes, int screenWidth, int screenHeight) {
		// Starting from an empty PlainData leaves the track as its only content.
		return setEncodedTrackInfo(context, signer, new PlainData(), penColor, points, strokes, screenWidth,
				screenHeight);
	}

	/**
	 * 把手写轨迹写入 plainData（保留已有的证据），返回 plainData
	 */
	public static PlainData setEncodedTrackInfo(Context context, Signer signer, PlainData plainData, int penColor,
			String points, int strokes, int screenWidth, int screenHeight) {
		// An existing CertOID and BioFeature are reused so that earlier evidence stays; only the
		// Script is replaced.
		if (plainData.CertOID == null) {
			plainData.CertOID = new CertOID();
		}
		if (plainData.CertOID.BioFeature == null) {
			plainData.CertOID.BioFeature = new BioFeature();
		}
		Script script = new Script();
		// The mask drops the alpha byte: opaque red 0xFFFF0000 becomes 0xFF0000, which is written
		// as decimal 16711680.
		script.Color = Integer.toString(penColor & 0xffffff);
		script.Data = PointDataEncoder.encode(points);
		script.Count = String.valueOf(strokes);
		// The reference size and the device size both take the screen size the caller passes.
		script.RefWidth = screenWidth;
		script.RefHeight = screenHeight;
		script.Device = new Device();
		script.Device.Width = screenWidth;
		script.Device.Height = screenHeight;
		script.Device.DeviceID = getAndroidId(context);
		script.Device.DeviceName = "ANDROID_PAD_" + Build.MODEL;
		script.Device.DriverVer = DRIVER_VERSION;
		script.Device.PressMax = "1024";
		script.Device.SampleRate = "1024";
		plainData.CertOID.BioFeature.Script = script;
		return plainData;
	}

	public static String getAndroidId(Context context) {
		// Read from the system settings on every call; the same value goes into both the requests
		// and the tracks.
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}
}
