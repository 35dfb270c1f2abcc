/*
 * A title activity for customer screens that, after the parent setup, reads the CUSTOM_ID long
 * extra into customId, which is 0 when the extra is absent.
 */
package com.landavel.bts.ui.form;

import android.os.Bundle;

public class DDZCustomerTitleActivity extends DDZTitleActivity {
    protected long customId;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadIntent();

    }
    private void loadIntent() {

        customId = getIntent().getLongExtra("CUSTOM_ID", 0);
    }
}
