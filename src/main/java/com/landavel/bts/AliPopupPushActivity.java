/*
 * Handles a tapped push notification by handing its extra fields to StartActivity.
 * onSysNoticeOpened turns the extra map into one JSON string under "EXTRA_MESSAGE_DATA", starts
 * StartActivity with it and then finishes itself, so the welcome layout set in onCreate shows only
 * briefly.
 */
package com.landavel.bts;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.alibaba.sdk.android.push.AndroidPopupActivity;
import com.landavel.bts.ui.form.StartActivity;

import org.json.JSONObject;

import java.util.Map;

public class AliPopupPushActivity extends AndroidPopupActivity {
    private static final String TAG = "打印测试";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_welcome);
    }

    @Override
    protected void onSysNoticeOpened(String title, String summary, Map<String, String> extraMap) {
        Log.d(TAG, "OnMiPushSysNoticeOpened, title: " + title + ", content: " + summary + ", extMap: " + extraMap);
        Intent winthudURLIntent = new Intent(AliPopupPushActivity.this, StartActivity.class);
        winthudURLIntent.putExtra("EXTRA_MESSAGE_DATA", new JSONObject(extraMap).toString());
        startActivity(winthudURLIntent);
        finish();
    }
}
