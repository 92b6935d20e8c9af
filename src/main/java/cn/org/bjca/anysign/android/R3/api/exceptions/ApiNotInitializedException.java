/*
 * Checked exception with a message and an optional wrapped Exception, which its getCause override
 * returns; the one-argument constructor leaves that cause null.
 */
package cn.org.bjca.anysign.android.R3.api.exceptions;

public class ApiNotInitializedException extends Exception {

	private static final long serialVersionUID = 1821489228465111181L;
	private Exception cause;

	public ApiNotInitializedException(String msg, Exception e) {
		super(msg);
		cause = e;
	}

	@Override
	public Throwable getCause() {
		return cause;
	}

	public ApiNotInitializedException(String msg) {
		super(msg);
	}

}
