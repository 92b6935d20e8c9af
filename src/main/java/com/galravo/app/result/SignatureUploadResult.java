/*
 * Result type whose parseBody reads nothing, so no body fields are kept.
 */
package com.galravo.app.result;

import com.galravo.sdk.business.result.BaseResult;

public class SignatureUploadResult extends BaseResult {

    @Override
    protected void parseBody() {
    }


}
