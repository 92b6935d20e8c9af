/*
 * Holds one signer's identity for Gson output, where only @Expose fields are written; the
 * constructor turns the card-type enum into the numeric text code kept in idType.
 */
package cn.org.bjca.anysign.android.api.core;

import com.google.gson.annotations.Expose;

/**
 * 签名人信息
 */
public class Signer {

	/**
	 * 证件类型，依次对应证件类型代码 "1"~"7"
	 */
	public static enum SignerCardType {
		TYPE_IDENTITY_CARD, TYPE_OFFICER_CARD, TYPE_PASSPORT_CARD, TYPE_RESIDENT_CARD,
		TYPE_RETURNHOME_CARD, TYPE_BIRTH_CARD, TYPE_PERMANENTRESIDENCE_CARD
	}

	@Expose
	public String signerName;
	/* 证件类型代码 */
	@Expose
	public String idType;
	@Expose
	public String idNumber;
	/* "1"：签名人自带证书，证书为 certInfo（Base64 的 X.509 证书） */
	@Expose
	public String certMode = "0";
	@Expose
	public String certInfo;

	public Signer(String name, String cardNo, SignerCardType cardType) {
		this.signerName = name;
		this.idNumber = cardNo;
		// For example TYPE_PASSPORT_CARD has ordinal 2 and yields "3"; reordering the enum
		// constants changes every code, and a null cardType throws NullPointerException.
		this.idType = String.valueOf(cardType.ordinal() + 1);
	}
}
