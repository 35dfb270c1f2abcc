/*
 * Shows the items of one inspection record, one row view per item, under a customer header that
 * may be hidden. The customer id, record id, record name, project type and the ISCLIENTDETAILSHOW
 * flag come from the intent. The header loads once in onCreate and is hidden when the customer id
 * is 0, while the item detail is fetched again on every onResume. Each successful response
 * rebuilds the item rows from scratch.
 */
package com.landavel.bts.ui.form;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.landavel.bts.R;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.jasondata.InspectionGetdetail;
import com.landavel.bts.business.jasondata.InspectionGetdetailSend;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZResponseUtils;
import com.landavel.bts.ui.widget.CustomerSimpleDetailView;
import com.landavel.bts.ui.widget.ListLineInspectionItemDetail;

import java.util.ArrayList;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class InspectionRecordDetailActivity extends DDZTitleActivity {

    @ViewInject(R.id.csdv_customer)
    CustomerSimpleDetailView csdv_customer;
    @ViewInject(R.id.ll_detail)
    LinearLayout ll_detail;

    Long customId;
    long inspectionId;
    String inspectionName;
    String remark;
    int prjType;
    ArrayList<String> urls;
    /**
     * True only when ISCLIENTDETAILSHOW is 2; it is passed to every item row's refreshItem.
     */
    boolean isShowCustomerDetail = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inspection_record_detail);
        x.view().inject(this);
        loadIntent();
        loadView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadInfo();
    }

    private void loadIntent() {
        Intent intent = getIntent();
        customId = intent.getLongExtra("CUSTOM_ID", 0);
        inspectionId = intent.getLongExtra("INSPECTION_ID", 0);
        inspectionName = intent.getStringExtra("INSPECTION_NAME");
        prjType = intent.getIntExtra("PRJTYPE", 0);
        // Defaults to 1, so when the extra is missing, as with the record list's intent, the flag
        // stays false.
        int show = intent.getIntExtra("ISCLIENTDETAILSHOW", 1);
        if (show == 2) {
            isShowCustomerDetail = true;
        } else {
            isShowCustomerDetail = false;
        }
    }

    private void loadView() {
        setTitleBarText(inspectionName);
        // A customId of 0 means the CUSTOM_ID extra was missing or zero, and the header is hidden
        // instead of loaded.
        if (customId != 0l) {
            csdv_customer.flag = 1;
            csdv_customer.prjType = prjType;
            csdv_customer.loadInfo(this, ddzCache, customId);
        } else {
            csdv_customer.setVisibility(View.GONE);
        }
    }

    private void loadInfo() {
        getInspectionGetdetail();
    }

    private void getInspectionGetdetail() {
        InspectionGetdetailSend inspectionGetdetailSend = new InspectionGetdetailSend();
        inspectionGetdetailSend.userId = ddzCache.getAccountEncryId();
        inspectionGetdetailSend.inspectionId = inspectionId;
        String json = inspectionGetdetailSend.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/inspection/getdetail",
                json, new IGetJason() {
                    @Override
                    public void onSuccess(String json) {
                        InspectionGetdetail inspectionGetdetail = new Gson().fromJson(json, InspectionGetdetail.class);
                        if (inspectionGetdetail.rc == 0) {
                            // Old rows are removed first because this runs on every resume;
                            // without this, each return to the screen would add a second copy of
                            // the items.
                            ll_detail.removeAllViews();
                            // Rows are added in the order the response lists the items.
                            for (InspectionGetdetail.Item item : inspectionGetdetail.items) {
                                ListLineInspectionItemDetail listLineInspectionItemDetail = new ListLineInspectionItemDetail(InspectionRecordDetailActivity.this);
                                listLineInspectionItemDetail.refreshItem(item, isShowCustomerDetail);
                                ll_detail.addView(listLineInspectionItemDetail);
                            }
                        } else {
                            // On a non-zero result code only a toast is shown, and the rows from
                            // any earlier load stay in place.
                            Toast.makeText(InspectionRecordDetailActivity.this, DDZResponseUtils.GetReCode(inspectionGetdetail), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

}
