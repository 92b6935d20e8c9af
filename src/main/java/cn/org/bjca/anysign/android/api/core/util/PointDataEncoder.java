/*
 * Turns point text into UTF-8 bytes and then into single-line Base64 text; a null points string
 * throws NullPointerException.
 */
package cn.org.bjca.anysign.android.api.core.util;

import android.util.Base64;

import java.nio.charset.Charset;

/**
 * 笔迹点数据编码为 Base64 文字
 */
public class PointDataEncoder {

	public static String encode(String points) {
		return Base64.encodeToString(points.getBytes(Charset.forName("UTF-8")), Base64.NO_WRAP);
	}
}
