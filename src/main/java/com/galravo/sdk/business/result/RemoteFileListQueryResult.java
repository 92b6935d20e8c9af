/*
 * Parses a remote file list. For code 0 it builds a new list with one PdfFileInfo per element of
 * the result array, copying five fields. For any other code the list stays null, so the getter
 * returns null; an empty array yields an empty list.
 */
package com.galravo.sdk.business.result;

import com.galravo.sdk.business.entity.PdfFileInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 文件列表查询结果
 *
 */
public class RemoteFileListQueryResult extends BaseResult {

    /**
     * 返回的文件列表
     */
    private List<PdfFileInfo> pdfFileInfoList;

    @Override
    protected void parseBody() throws JSONException {

        if (code == 0) {
            // 0为成功
            pdfFileInfoList = new ArrayList<>();
            JSONArray jsonArray = json.getJSONArray("result");
            for (int i = 0; i < jsonArray.length(); i++) {
                // getString and getInt throw on a missing key, so one incomplete entry stops the
                // parse. Entries added before it stay in the already assigned list.
                JSONObject _json = jsonArray.getJSONObject(i);
                pdfFileInfoList.add(new PdfFileInfo()
                        .setFileSize(_json.getString("fileSize"))
                        .setFileName(_json.getString("fileName"))
                        .setFileMd5(_json.getString("fileMd5"))
                        .setOufId(_json.getInt("oufId"))
                        .setOssUrl(_json.getString("ossUrl")));
            }
        }

    }

    public List<PdfFileInfo> getPdfFileInfoList() {
        return pdfFileInfoList;
    }
}
