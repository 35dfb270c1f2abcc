/*
 * Shows how many projects are waiting to start, under construction and finished, using counts from
 * the enterprise server's /report/project endpoint, and opens the matching customer list when one
 * of those rows is tapped. onCreate sets the layout, injects the annotated views with xUtils, then
 * sets the title, requests the counts and wires the taps. Injection has to come first because
 * every later step uses the injected fields. Each tap starts CustomerManagerSpecialActivity with a
 * Bundle whose TYPE_SELECT is 1, 2 or 3 for the three states.
 */
package com.landavel.bts.ui.form;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.landavel.bts.R;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.jasondata.ReportMyproject;
import com.landavel.bts.business.jasondata.ReportMyprojectSend;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZResponseUtils;
import com.landavel.bts.ui.widget.LineReportView;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ReportProjectCaseActivity extends DDZTitleActivity {

    @ViewInject(R.id.lrv_dkg)
    LineReportView lrv_dkg;//待开工
    @ViewInject(R.id.lrv_sgz)
    LineReportView lrv_sgz;//施工中
    @ViewInject(R.id.lrv_ywg)
    LineReportView lrv_ywg;//已完工
    @ViewInject(R.id.lrv_yxj)
    LineReportView lrv_yxj;//已巡检
    @ViewInject(R.id.ll_xunjian)
    LinearLayout ll_xunjian;//巡检

    @ViewInject(R.id.tv_ok)
    TextView tv_ok;

    @ViewInject(R.id.tv_nook)
    TextView tv_nook;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_my_project);

        // Fills every @ViewInject field from the layout; loadView, loadInfo and loadEvent all use
        // those fields, so they must run after this call.
        x.view().inject(this);
        loadView();
        loadInfo();
        loadEvent();
    }

    private void loadView(){
        setTitleBarText("项目案例");
        // The inspection section is hidden on this screen, so only the three project-state rows
        // are shown to the user.
        ll_xunjian.setVisibility(View.GONE);
    }

    private void loadInfo(){
        getReportMyproject();
    }

    private void loadEvent(){
        // The three listeners build the same Bundle apart from FRAGMENT_TITLE and TYPE_SELECT (1
        // waiting, 2 under construction, 3 finished). KEY is always empty, and the whole Bundle
        // travels as the single ITEM_NAME extra, so the receiving activity has to read it under
        // that key.
        lrv_dkg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(ReportProjectCaseActivity.this,CustomerManagerSpecialActivity.class);
                Bundle b=new Bundle();
                b.putString("FRAGMENT_NAME","customerManagerReportProjectCaseFragment");
                b.putString("KEY","");
                b.putString("FRAGMENT_TITLE","待开工客户");
                b.putInt("TYPE_SELECT",1);
                intent.putExtra("ITEM_NAME",b);
                startActivity(intent);
            }
        });
        lrv_sgz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(ReportProjectCaseActivity.this,CustomerManagerSpecialActivity.class);
                Bundle b=new Bundle();
                b.putString("FRAGMENT_NAME","customerManagerReportProjectCaseFragment");
                b.putString("KEY","");
                b.putString("FRAGMENT_TITLE","施工中客户");
                b.putInt("TYPE_SELECT",2);
                intent.putExtra("ITEM_NAME",b);
                startActivity(intent);
            }
        });
        lrv_ywg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(ReportProjectCaseActivity.this,CustomerManagerSpecialActivity.class);
                Bundle b=new Bundle();
                b.putString("FRAGMENT_NAME","customerManagerReportProjectCaseFragment");
                b.putString("KEY","");
                b.putString("FRAGMENT_TITLE","已完工客户");
                b.putInt("TYPE_SELECT",3);
                intent.putExtra("ITEM_NAME",b);
                startActivity(intent);
            }
        });
    }

    private void getReportMyproject(){
        ReportMyprojectSend orderSend=new ReportMyprojectSend();
        // The request carries only the encrypted account id taken from the cache.
        orderSend.userId=ddzCache.getAccountEncryId();
        String sendString=orderSend.getJsonString();
        // Only onSuccess is handled. When rc is non-zero, a toast shows the text DDZResponseUtils
        // derives from the response, and the three rows keep whatever text they already had.
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/report/project", sendString, new IGetJason() {
            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                ReportMyproject responseData = gson.fromJson(result, ReportMyproject.class);
                if (responseData.rc == 0) {
                    // Each count gets the 个 suffix appended, so a waitCount of 5 shows as 5个.
                    lrv_dkg.setDownTxt(responseData.waitCount+"个");
                    lrv_sgz.setDownTxt(responseData.startCount+"个");
                    lrv_ywg.setDownTxt(responseData.finishCount+"个");
                }else {
                    Toast.makeText(ReportProjectCaseActivity.this, DDZResponseUtils.GetReCode(responseData), Toast.LENGTH_SHORT).show();
                }
            }
        });

    }
}
