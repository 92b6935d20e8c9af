/*
 * ByteBuffer wraps the array and getInt reads bytes 0 to 3; extra bytes are ignored and fewer than
 * four throw BufferUnderflowException.
 */
package cn.org.bjca.anysign.android.api.core.util;

import java.nio.ByteBuffer;

public class Util {

	/**
	 * 保存记录的类型编号：4 字节大端整数
	 */
	public static int getVersion(byte[] data) {
		return ByteBuffer.wrap(data).getInt();
	}
}
