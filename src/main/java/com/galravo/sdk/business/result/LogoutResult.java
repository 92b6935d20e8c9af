package com.galravo.sdk.business.result;

/**
 * 退出登录结果，只有code和msg
 */
public class LogoutResult extends BaseResult {
}
