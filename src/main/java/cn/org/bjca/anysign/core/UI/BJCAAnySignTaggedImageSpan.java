package cn.org.bjca.anysign.core.UI;

/**
 * 手写字图片，缓存中按序号保存
 */
public class BJCAAnySignTaggedImageSpan {
}
