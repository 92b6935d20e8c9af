/*
 * Two board kinds as plain enum constants, with no fields or behavior.
 */
package cn.org.bjca.anysign.core.domain;

/**
 * 签字板类型
 */
public enum BJCASignatureBoardType {
	BJCAAnySignSinglePageType, BJCAAnySignWordNumberTransformType
}
