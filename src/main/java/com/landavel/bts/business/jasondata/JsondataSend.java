/*
 * Base class for request bodies. getJsonString serializes the calling subclass with Gson, leaves
 * out null fields because serializeNulls is never set, and logs the JSON at info level.
 */
package com.landavel.bts.business.jasondata;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class JsondataSend {

    public String getJsonString() {
        Gson gson = new GsonBuilder()
                .disableHtmlEscaping()
                .create();
        String jsonString = gson.toJson(this);

        Log.i("DDZTAG", getClass().toString() + "发送Json数据:" + jsonString);
        return jsonString;
    }
}
