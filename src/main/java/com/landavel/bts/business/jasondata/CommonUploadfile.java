/*
 * Reads an upload result from a JSON string by hand, taking rc, the file id and the file url from
 * named keys.
 */
package com.landavel.bts.business.jasondata;

import com.landavel.bts.business.bean.BaseGet;

import org.json.JSONException;
import org.json.JSONObject;

public class CommonUploadfile extends BaseGet {
    public Long fileId;
    public String fileUrl;

    /**
     * Reads the keys in order rc, fileId, fileUrl; a missing or mistyped key throws JSONException,
     * leaving any field set before it already changed.
     */
    public void AnalyseJSON(String data) throws JSONException {
        JSONObject jsonObject = new JSONObject(data);
        rc = jsonObject.getInt("rc");
        fileId = jsonObject.getLong("fileId");
        fileUrl = jsonObject.getString("fileUrl");


    }
}
