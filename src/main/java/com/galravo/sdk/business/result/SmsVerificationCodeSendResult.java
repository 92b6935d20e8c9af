package com.galravo.sdk.business.result;

/**
 * 短信验证码发送结果，只有code和msg
 */
public class SmsVerificationCodeSendResult extends BaseResult {
}
