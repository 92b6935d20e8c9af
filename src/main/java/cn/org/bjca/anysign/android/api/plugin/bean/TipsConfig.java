package cn.org.bjca.anysign.android.api.plugin.bean;

/**
 * 拍照界面提示设置，暂无可设置项
 */
public class TipsConfig {
}
