/*
 * Shows one purchase demand. The demand id comes from the launching intent and is posted, together
 * with the user's encrypted account id, to the enterprise server's detail endpoint. The
 * Gson-parsed reply fills the text fields, the attachment grid and the approval process view. The
 * customer id from that reply is kept in a field so the detail button can open that customer's
 * screen. onCreate runs its steps in a fixed order: layout, view binding, intent reading, static
 * labels, the request, then the click listener.
 */
package com.landavel.bts.business.jasondata;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.elberio.platform.business.util.ATADateUtils;
import com.google.gson.Gson;
import com.landavel.bts.R;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZResponseUtils;
import com.landavel.bts.business.util.GetApprovalProcessUtil;
import com.landavel.bts.ui.form.CustomerDetailSlideActivity;
import com.landavel.bts.ui.form.DDZTitleActivity;
import com.landavel.bts.ui.widget.ApprovalProcessView;
import com.landavel.bts.ui.widget.LineTextTitleAndImageIconGridView;

import java.util.ArrayList;
import java.util.Date;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 采购申请 详情
 */

public class PurchaseDemandDetailActivity extends DDZTitleActivity {
    @ViewInject(R.id.tv_code)
    TextView                            tv_code;
    @ViewInject(R.id.tv_time)
    TextView                            tv_time;
    @ViewInject(R.id.et_reason)
    TextView                            et_reason;
    @ViewInject(R.id.tv_customer)
    TextView                            tv_customer;
    @ViewInject(R.id.tv_address)
    TextView                            tv_address;
    @ViewInject(R.id.lgv_photo)
    LineTextTitleAndImageIconGridView   lgv_photo;
    @ViewInject(R.id.apv_process)
    ApprovalProcessView                 apv_process;
    @ViewInject(R.id.tv_status)
    TextView                            tv_status;
    @ViewInject(R.id.lv_data)
    ListView                            lv_data;
    @ViewInject(R.id.btn_detail)
    Button                              btn_detail;

    private long  id;
    /**
     * Stays 0 until a successful response sets it, so a tap on the detail button before that
     * passes 0 as CUSTOM_ID.
     */
    private long  custId;
    private String code;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_purchase_demand_detail);
        // The @ViewInject fields are null until this binding runs, so it must come after
        // setContentView and before initView touches any view.
        x.view().inject(this);
        initIntent();
        initView();
        initData();
        loadEvent();
    }

    private void initIntent() {
        // If the intent has no "ID" extra, id becomes -1 and is still sent to the server
        // unchanged.
        id = getIntent().getLongExtra("ID", -1);
    }

    private void initView(){
        setTitleBarText("采购申请详情");
        lgv_photo.setTitle("附件");
    }

    private void initData(){
        // Only userId and id are filled; the demand is looked up by id alone.
        OnlyUserIdCodeOrIdSend sendData= new OnlyUserIdCodeOrIdSend();
        sendData.userId = getDdzCache().getAccountEncryId();
        sendData.id     = id;
        String url = "/purchasedemand/detail";
        DDZGetJason.getEnterpriseJasonData(
                PurchaseDemandDetailActivity.this,
                getDdzCache().getEnterpriseUrl(),
                url,
                sendData.getJsonString(),
                new IGetJason() {
                    @Override
                    public void onSuccess(String jasonString) {
                        PurchaseDemandDetail rsp = new Gson()
                                .fromJson(jasonString, PurchaseDemandDetail.class);
                        // An rc of 0 counts as success; any other value shows, in a toast, the
                        // message DDZResponseUtils builds from the response.
                        if (rsp.rc == 0){
                            tv_code.setText(rsp.demand.code);
                                        // The time is read as epoch milliseconds, wrapped in a
                                        // Date and shown as year-month-day, for example 2-digit
                                        // month and day after a 4-digit year.
                                        tv_time.setText(ATADateUtils.getStrTime(new Date(rsp.demand.time), "yyyy-MM-dd"));
                                        et_reason.setText(rsp.demand.remark);
                                        // A successful response must contain demand and customer,
                                        // because both are read here without a null check.
                                        tv_customer.setText(rsp.demand.customer.name);
                                        custId = rsp.demand.customer.id;
                                        tv_address.setText(rsp.demand.customer.addr);
                            // With one or more images, the grid is cleared first so that a reload
                            // does not add the same images twice. With a null or empty list, the
                            // grid is hidden.
                            if (!(rsp.demand.images == null) && rsp.demand.images.size() > 0) {
                                lgv_photo.clearImages();
                                lgv_photo.addImages(rsp.demand.images, false, false);
                            }else{
                                lgv_photo.setVisibility(View.GONE);
                            }
                            code = rsp.demand.code;
                            // The approval process is requested only when the demand has a code.
                            // The view is cleared before the new steps are set, so steps from a
                            // repeated load are not added to the old ones.
                            if(null != rsp.demand.code){
                                GetApprovalProcessUtil.GetProcess(rsp.demand.code, PurchaseDemandDetailActivity.this, new GetApprovalProcessUtil.OnGetProcess() {
                                    @Override
                                    public void onSuccess(ArrayList<AuditProcedureGet.Process> processes) {
                                        apv_process.clearProcesses();
                                        apv_process.setProcesses(processes);
                                    }
                                });
                            }
                        }else {
                            Toast.makeText(PurchaseDemandDetailActivity.this, DDZResponseUtils.GetReCode(rsp), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    private void loadEvent(){
        btn_detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(PurchaseDemandDetailActivity.this, CustomerDetailSlideActivity.class);
                // Opens the customer detail screen for the customer taken from the response, and
                // always passes ISBUILD as true.
                intent.putExtra("CUSTOM_ID", custId);
                intent.putExtra("ISBUILD", true);
                startActivity(intent);
            }
        });
    }
}
