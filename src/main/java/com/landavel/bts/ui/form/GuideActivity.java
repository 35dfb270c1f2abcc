/*
 * Shows the static activity_guide layout and has no logic of its own.
 */
package com.landavel.bts.ui.form;

import android.app.Activity;
import android.os.Bundle;

import com.landavel.bts.R;

public class GuideActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
    }
}
