package cn.org.bjca.anysign.core;

/**
 * 调用方自定义的手写输入
 */
public abstract class BJCAAnySignAbsSingleInputApi {
}
