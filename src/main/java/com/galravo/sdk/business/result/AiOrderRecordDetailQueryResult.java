/*
 * Parses a success response's result object into a Video; with a nonzero code, video stays null,
 * and a missing result object throws JSONException.
 */
package com.galravo.sdk.business.result;

import com.galravo.base.constant.Video;

import org.json.JSONException;

/**
 * 订单录制阶段流内容查询结果
 */
public class AiOrderRecordDetailQueryResult extends BaseResult {

    private Video video;

    @Override
    protected void parseBody() throws JSONException {
        if (code == 0) {
            video = Video.json2Video(json.getJSONObject("result").toString());
        }
    }

    public Video getVideo() {
        return video;
    }
}
