/*
 * Hosts the acceptance detail fragment and gives it a copy of this activity's intent extras as
 * arguments, so the fragment reads the same keys.
 */
package com.landavel.bts.ui.form;

import android.os.Bundle;

import com.landavel.bts.R;
import com.landavel.bts.ui.fragment.AcceptanceAddDetailFragment;

/**
 * 验收详情：CUSTOM_ID/INSPECTION_ID（待验收）或 ID（已验收），ACCEPTANCE_STATUS、PRJTYPE 原样交给验收详情页
 */
public class AcceptanceDetailActivity extends DDZTitleActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_host);
        setTitleBarText("验收详情");
        // The fragment is added only on first creation, because after recreation the fragment
        // manager restores the existing one and adding again would stack a second copy.
        if (savedInstanceState == null) {
            AcceptanceAddDetailFragment fragment = new AcceptanceAddDetailFragment();
            fragment.setArguments(getIntent().getExtras() == null ? new Bundle() : new Bundle(getIntent().getExtras()));
            getSupportFragmentManager().beginTransaction().add(R.id.fl_fragment_host, fragment).commit();
        }
    }
}
