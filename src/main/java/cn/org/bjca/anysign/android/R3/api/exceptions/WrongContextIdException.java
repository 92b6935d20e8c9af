/*
 * A checked exception that carries only a message and is thrown for an id not registered in
 * ContextID.
 */
package cn.org.bjca.anysign.android.R3.api.exceptions;

/**
 * 传入的类型id不是 ContextID 中登记过的id时抛出此异常
 */
public class WrongContextIdException extends Exception {
	private static final long serialVersionUID = -2270950174718620529L;

	public WrongContextIdException(String msg) {
		super(msg);
	}
}
