/*
 * Sets its layout and then calls finish() within onCreate, so the screen closes as soon as it
 * opens.
 */
package com.landavel.bts.ui.form;

import android.app.Activity;
import android.os.Bundle;

import com.landavel.bts.R;

public class TransParencyActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trans_parency);
        finish();
    }
}
