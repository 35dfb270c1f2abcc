// Stand-in for the Aliyun push SDK: the screen a tapped notice opens; hands the notice's extras "title", "summary" and "extraMap" (a Serializable HashMap<String,String>) to onSysNoticeOpened.
package com.alibaba.sdk.android.push;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public abstract class AndroidPopupActivity extends Activity {
    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null && (intent.hasExtra("title") || intent.hasExtra("extraMap"))) {
            Map<String, String> extraMap = (Map<String, String>) intent.getSerializableExtra("extraMap");
            onSysNoticeOpened(intent.getStringExtra("title"), intent.getStringExtra("summary"),
                    extraMap != null ? extraMap : new HashMap<String, String>());
        }
    }

    protected abstract void onSysNoticeOpened(String title, String summary, Map<String, String> extraMap);
}
