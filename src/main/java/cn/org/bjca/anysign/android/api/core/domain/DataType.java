/*
 * Data formats whose constant names SealCertOID.addEvidence splits at the underscore into a
 * type/subtype format text.
 */
package cn.org.bjca.anysign.android.api.core.domain;

/**
 * 数据格式，名称为“类型_子类型”，MEDIA_* 的序号为 3~12
 */
public enum DataType {
	IMAGE_PNG, IMAGE_JPEG, IMAGE_GIF,
	MEDIA_AU, MEDIA_AIFF, MEDIA_WAVE, MEDIA_MIDI,
	MEDIA_MP4, MEDIA_M4V, MEDIA_3G2, MEDIA_3GP2, MEDIA_3GPP, MEDIA_3GP
}
