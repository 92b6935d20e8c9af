/*
 * Evidence kinds whose constant names BioFeature's add methods store as the BioType text.
 */
package cn.org.bjca.anysign.android.api.core.domain;

/**
 * 生物特征证据类型
 */
public enum BioType {
	OTHER_TYPES_OF_EVIDENCE, SIGNATURE_ACTION_PHOTO, VIDEO_SIGNER_ACTIVE
}
