/*
 * Checked exception with a message and an optional wrapped Exception; getCause returns that field,
 * which the one-argument constructor leaves null.
 */
package cn.org.bjca.anysign.android.R3.api.exceptions;

/**
 * 此次签名操作没有附上签名原因数据异常
 * 
 *
 */
public class DataNotAttachedException extends Exception {
	private static final long serialVersionUID = 2124154756143344149L;
	Exception cause;
	public DataNotAttachedException(String msg , Exception e) {
		super(msg);
		cause = e;
	}
	@Override
	public Throwable getCause() {
		return cause;
	}
	public DataNotAttachedException(String msg)
    {
        super(msg);
    }

}
