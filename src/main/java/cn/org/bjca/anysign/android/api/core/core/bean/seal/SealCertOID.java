/*
 * Collects the evidence for a seal signature: header fields for protocol, version, hash algorithm
 * and the signer's ID, plus two lists that addEvidence fills according to its kind argument; Gson
 * writes the @Expose fields.
 */
package cn.org.bjca.anysign.android.api.core.core.bean.seal;

import cn.org.bjca.anysign.android.api.core.core.bean.signature.HashEvidenceObj;
import cn.org.bjca.anysign.android.api.core.domain.DataType;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;

/**
 * 印章签名证据：协议、版本、摘要算法、签名人证件，证据摘要与笔迹摘要
 */
public class SealCertOID {
	/* 证据的去处：证据摘要或笔迹摘要 */
	public static final int EVIDENCEHASH = 0;
	public static final int SCRIPTHASH = 1;

	@Expose
	public String PROModel;
	@Expose
	public String Version;
	@Expose
	public String Hashalg;
	@Expose
	public String IDType;
	@Expose
	public String IDNumber;
	@Expose
	public ArrayList<HashEvidenceObj> EvidenceHash = new ArrayList<HashEvidenceObj>();
	@Expose
	public ArrayList<HashEvidenceObj> ScriptHash = new ArrayList<HashEvidenceObj>();

	/**
	 * 格式由 DataType 的名称得出，如 IMAGE_PNG 为 "image/png"
	 */
	public void addEvidence(int index, String hash, DataType type, String desc, int kind) {
		// Every DataType name has exactly one underscore, so parts has two entries; MEDIA_3GP2,
		// for example, becomes "media/3gp2".
		String[] parts = type.toString().toLowerCase().split("_");
		// desc is stored in the evidence's BioType field, and any kind other than SCRIPTHASH goes
		// to EvidenceHash.
		HashEvidenceObj evidence = new HashEvidenceObj(index, hash, desc, parts[0] + "/" + parts[1]);
		(kind == SCRIPTHASH ? ScriptHash : EvidenceHash).add(evidence);
	}
}
