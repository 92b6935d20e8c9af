/*
 * Checked exception that Template's constructors throw for null or empty content, serial or
 * business ID; getCause returns the optional wrapped Exception.
 */
package cn.org.bjca.anysign.android.R3.api.exceptions;

/**
 * 数据格式错误时抛出此异常
 * 
 *
 */
public class DataFormErrorException extends Exception {


	Exception cause;
	public DataFormErrorException(String msg , Exception e) {
		super(msg);
		cause = e;
	}
	@Override
	public Throwable getCause() {
		return cause;
	}
	public DataFormErrorException(String msg)
    {
        super(msg);
    }

}
