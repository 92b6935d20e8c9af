/*
 * Checked exception that SignatureObj's constructors throw when signRule is null; getCause returns
 * the Exception given to the two-argument constructor, otherwise null.
 */
package cn.org.bjca.anysign.android.R3.api.exceptions;

/**
 * 构造函数参数不合法时候抛出此异常
 * 
 *
 */
public class BadFormatException extends Exception {
	private static final long serialVersionUID = 4745632768684342000L;
	Exception cause;
	public BadFormatException(String msg , Exception e) {
		super(msg);
		cause = e;
	}
	@Override
	public Throwable getCause() {
		return cause;
	}
	public BadFormatException(String msg)
    {
        super(msg);
    }

}
