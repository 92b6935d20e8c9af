/*
 * Result with an empty body parser whose inherited code can also be set directly.
 */
package com.galravo.app.result;

import com.galravo.sdk.business.result.BaseResult;

public class AiXinSignatureUploadResult extends BaseResult {


    @Override
    protected void parseBody() {

    }

    public void setCode(long code) {

        this.code = code;
    }



}
