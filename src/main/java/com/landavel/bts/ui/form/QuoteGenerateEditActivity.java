/*
 * Routes quote editing without showing a screen of its own. It copies the incoming intent and
 * retargets it to QuoteReEditActivity when DEPART_ID is present, or to QuoteGenerateSelectActivity
 * otherwise. It then starts the target and finishes itself.
 */
package com.landavel.bts.ui.form;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * 报价编辑入口：带 DEPART_ID（已有报价/模板）时进入报价重新编辑，否则按所选住房信息新建报价；参数原样传递
 */
public class QuoteGenerateEditActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(getIntent());
        intent.setClass(this, getIntent().hasExtra("DEPART_ID") ? QuoteReEditActivity.class : QuoteGenerateSelectActivity.class);
        startActivity(intent);
        finish();
    }
}
