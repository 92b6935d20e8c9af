/*
 * Range checks for internal data ids; the template range includes both ends, the others include
 * only their lower bound.
 */
package cn.org.bjca.anysign.android.api.core.domain;

/**
 * 内部数据编号区间：原文模板 10~13，签名 200~299，批注 300~399，数据 500~599
 */
public class ContextID {

	public static boolean isTemplateTypeID(int id) {
		return id >= 10 && id <= 13;
	}

	public static boolean isSingleInput(int id) {
		// For example 299 is a single input while 300 already counts as mass input; ids 400 to 499
		// match none of these checks.
		return id >= 200 && id < 300;
	}

	public static boolean isMassInput(int id) {
		return id >= 300 && id < 400;
	}

	public static boolean isDataInput(int id) {
		return id >= 500 && id < 600;
	}
}
