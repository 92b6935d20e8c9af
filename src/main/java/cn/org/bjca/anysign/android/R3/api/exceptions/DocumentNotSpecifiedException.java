/*
 * Checked exception holding a message and, from the two-argument constructor, a wrapped Exception
 * that getCause returns; with one argument getCause returns null.
 */
package cn.org.bjca.anysign.android.R3.api.exceptions;

/**
 * 此次签名操作没有指定与之关联的pdf 数据异常
 * 
 *
 */
public class DocumentNotSpecifiedException extends Exception {


	private static final long serialVersionUID = -3029603762352743423L;
	private Exception cause;

	public DocumentNotSpecifiedException(String msg, Exception e) {
		super(msg);
		cause = e;
	}

	@Override
	public Throwable getCause() {

		return cause;
	}

	public DocumentNotSpecifiedException(String msg) {
		super(msg);
	}

}
