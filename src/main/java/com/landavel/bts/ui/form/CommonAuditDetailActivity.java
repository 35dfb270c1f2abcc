/*
 * Hosts CommonAuditDetailFragment in fl_content and passes it the record ID, base-data code, a
 * FROM_DETAIL marker and the FROM_CUST_DETAIL flag read from the launching intent. When a request
 * with code FROM_DETAIL_TO_EDIT comes back, with either RESULT_OK or RESULT_CANCELED, it returns
 * RESULT_OK with REFRESH true and finishes, so a list screen that checks REFRESH reloads.
 */
package com.landavel.bts.ui.form;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.landavel.bts.R;
import com.landavel.bts.ui.fragment.CommonAuditDetailFragment;

import org.xutils.x;

public class CommonAuditDetailActivity extends DDZTitleActivity {
    private final int FROM_DETAIL_TO_EDIT = 102;

    private String code;
    private long id;
    private boolean isFromCustDetail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The soft keyboard stays hidden when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setContentView(R.layout.activity_common_audit_detail);
        x.view().inject(this);
        initIntent();
        initView();
    }

    private void initIntent() {
        // A missing ID leaves -1, which is still passed to the fragment.
        id = getIntent().getLongExtra("ID", -1);
        code = getIntent().getStringExtra("BASEDATA_CODE");
        isFromCustDetail=getIntent().getBooleanExtra("FROM_CUST_DETAIL",false);
    }

    private void initView() {
        setTitleBarText("通用审批详情");

        Bundle bundle = new Bundle();
        bundle.putLong("ID", id);
        bundle.putString("BASEDATA_CODE", code);
        bundle.putString("FROM", "FROM_DETAIL");
        bundle.putBoolean("FROM_CUST_DETAIL",isFromCustDetail);

        CommonAuditDetailFragment detailFragment = new CommonAuditDetailFragment();
        FragmentManager sfm = getSupportFragmentManager();
        // In that case the bundle built above is dropped and the restored fragment keeps the
        // arguments it was saved with.
        if (sfm.findFragmentById(R.id.fl_content) instanceof CommonAuditDetailFragment) {
            return; // restored by the system after recreation
        }
        FragmentTransaction ft = sfm.beginTransaction();
        if (!detailFragment.isAdded()) {
            detailFragment.setArguments(bundle);
            ft.add(R.id.fl_content, detailFragment);
        }
        ft.show(detailFragment);
        ft.commit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both result codes are answered the same way, so a return from the edit screen makes this
        // screen report a refresh and close even if editing was cancelled.
        switch (resultCode) {
            case Activity.RESULT_OK:
                switch (requestCode) {
                    case FROM_DETAIL_TO_EDIT:
                        Intent intent = new Intent();
                        intent.putExtra("REFRESH", true);
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                        break;
                }
                break;
            case Activity.RESULT_CANCELED:
                switch (requestCode) {
                    case FROM_DETAIL_TO_EDIT:
                        Intent intent = new Intent();
                        intent.putExtra("REFRESH", true);
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                        break;
                }
                break;
        }
    }
}
