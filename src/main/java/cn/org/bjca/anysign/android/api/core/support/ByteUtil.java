/*
 * Forwards to Util.getVersion, so the record type number comes from the first four bytes read
 * big-endian.
 */
package cn.org.bjca.anysign.android.api.core.support;

import cn.org.bjca.anysign.android.api.core.util.Util;

/**
 * 保存记录的类型编号，同 Util.getVersion
 */
public class ByteUtil {

	public static int bytesToInt(byte[] data) {
		return Util.getVersion(data);
	}
}
