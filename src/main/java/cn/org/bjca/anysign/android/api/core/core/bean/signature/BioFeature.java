/*
 * Holds the handwriting script and the media evidence lists of a signature; each add method wraps
 * one item in a HashEvidenceObj and appends it.
 */
package cn.org.bjca.anysign.android.api.core.core.bean.signature;

import cn.org.bjca.anysign.android.api.core.domain.BioType;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;

/**
 * 生物特征：手写轨迹，声音与视频证据，照片证据
 */
public class BioFeature {
	@Expose
	public Script Script;
	/* 声音和视频证据 */
	@Expose
	public ArrayList<HashEvidenceObj> SoundArray = new ArrayList<HashEvidenceObj>();
	@Expose
	public ArrayList<HashEvidenceObj> PhotoArray = new ArrayList<HashEvidenceObj>();

	/**
	 * The BioType enum name, such as "SIGNATURE_ACTION_PHOTO", becomes the evidence's BioType
	 * text; index, data and mime are stored as given.
	 */
	public void addSoundEvidence(int index, String data, BioType type, String mime) {
		SoundArray.add(new HashEvidenceObj(index, data, type.toString(), mime));
	}

	/**
	 * Video evidence is appended to SoundArray too, so audio and video items share one list in the
	 * output.
	 */
	public void addVideoEvidence(int index, String data, BioType type, String mime) {
		SoundArray.add(new HashEvidenceObj(index, data, type.toString(), mime));
	}

	public void addPhotoEvidence(int index, String data, BioType type, String mime) {
		PhotoArray.add(new HashEvidenceObj(index, data, type.toString(), mime));
	}
}
