/*
 * Maps the stored data classes to numeric text ids and back, using the position in CLASSES plus
 * one as the id.
 */
package cn.org.bjca.anysign.android.api.core.core.bean;

import cn.org.bjca.anysign.android.api.core.CacheWrapper;
import cn.org.bjca.anysign.android.api.core.SealSignBundle;

/**
 * 保存数据的类型编号
 */
public class DataObjDescripter {

	/**
	 * This order is the id scheme: CacheWrapper is 1 and SealSignBundle is 2, so inserting or
	 * reordering entries changes what stored ids mean.
	 */
	private static final Class<?>[] CLASSES = { CacheWrapper.class, SealSignBundle.class };

	/**
	 * 类型编号的十进制文字，未登记的类型为 null
	 */
	public static String getDescriptionFromClass(Class<?> cls) {
		for (int i = 0; i < CLASSES.length; i++) {
			// Classes are compared by identity, so a subclass of a listed class is not found and
			// gets null.
			if (CLASSES[i] == cls) {
				return String.valueOf(i + 1);
			}
		}
		return null;
	}

	public static Class<?> getClassFromDescription(int id) {
		// For example 2 returns SealSignBundle, while 0, 3 or a negative id return null.
		return id >= 1 && id <= CLASSES.length ? CLASSES[id - 1] : null;
	}
}
