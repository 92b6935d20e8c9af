/*
 * Enum of the four supported kinds of original content.
 */
package cn.org.bjca.anysign.android.api.core.domain;

/**
 * 原文类型
 */
public enum OriginalContentType {
	CONTENT_TYPE_HTML, CONTENT_TYPE_PDF, CONTENT_TYPE_XML, CONTENT_TYPE_JSON
}
