package cn.org.bjca.anysign.android.api.core.UI.Interface;

/**
 * 自定义签名输入控件
 */
public interface ISingleInputApi {
}
