/*
 * Checked exception carrying a message and an optional wrapped Exception, which its getCause
 * override returns in place of Throwable's own cause, or null when none was given.
 */
package cn.org.bjca.anysign.android.R3.api.exceptions;

/**
 * 服务端或者本地配置文件不存在或者没有配置时候
 * 
 *
 */
public class ConfigNotFoundException extends Exception {
	private static final long serialVersionUID = 7031174736429537533L;
	Exception cause;
	public ConfigNotFoundException(String msg , Exception e) {
		super(msg);
		cause = e;
	}
	@Override
	public Throwable getCause() {
		return cause;
	}
	public ConfigNotFoundException(String msg)
    {
        super(msg);
    }

}
