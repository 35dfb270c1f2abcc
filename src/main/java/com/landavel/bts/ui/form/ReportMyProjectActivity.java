/*
 * Shows the signed-in account's project counts on one screen and lets each count open a filtered
 * customer list. onCreate lays out the view, binds the annotated fields, sets the title, sends one
 * request to the "/report/myproject" endpoint and attaches six click handlers. The request's
 * success callback parses the JSON with Gson and writes six counts into the bound views, or shows
 * a toast when the response code is not zero. Every handler starts CustomerManagerSpecialActivity
 * with the same fragment name and an empty KEY, changing only the list title and the TYPE_SELECT
 * value.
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
import com.landavel.bts.business.util.DDZTypes;
import com.landavel.bts.ui.widget.LineReportView;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * setTitleBarText and ddzCache are not declared here, so they come from the DDZTitleActivity side;
 * ddzCache supplies both the account id and the server address for the request.
 */
public class ReportMyProjectActivity extends DDZTitleActivity {
    @ViewInject(R.id.lrv_dkg)
    LineReportView lrv_dkg;
    @ViewInject(R.id.lrv_sgz)
    LineReportView lrv_sgz;
    @ViewInject(R.id.lrv_ywg)
    LineReportView lrv_ywg;
    @ViewInject(R.id.lrv_yxj)
    LineReportView lrv_yxj;
    /**
     * tv_ok receives qualifiedCount and tv_nook unqualifiedCount; unlike the rows, these two text
     * views get no click handler here.
     */
    @ViewInject(R.id.tv_ok)
    TextView tv_ok;
    @ViewInject(R.id.tv_nook)
    TextView tv_nook;
    @ViewInject(R.id.ll_xjhg)
    LinearLayout ll_xjhg;
    @ViewInject(R.id.ll_xjbhg)
    LinearLayout ll_xjbhg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_my_project);
        // Injection has to follow setContentView so the annotated ids resolve in this layout, and
        // has to precede the three load steps, all of which touch the injected fields.
        x.view().inject(this);
        loadView();
        // The click handlers never read the counts, so they work the same whether or not the
        // report reply has been shown yet.
        loadInfo();
        loadEvent();
    }

    private void loadView() {
        setTitleBarText("我的工程");
    }

    private void loadInfo() {
        getReportMyproject();
    }

    private void loadEvent() {
        // Arguments travel inside a Bundle stored under the extra "ITEM_NAME", not as top-level
        // intent extras, so the receiver has to read that bundle. All six handlers share
        // FRAGMENT_NAME and the empty KEY; only FRAGMENT_TITLE and the DDZTypes constant differ,
        // so a new category means a new constant plus a copy of this block.
        lrv_dkg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ReportMyProjectActivity.this, CustomerManagerSpecialActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("FRAGMENT_NAME", "customerManagerReportMyProjectFragment");
                bundle.putString("KEY", "");
                bundle.putString("FRAGMENT_TITLE", "待开工客户");
                bundle.putInt("TYPE_SELECT", DDZTypes.MYPROJECT_TYPE_DKG);
                intent.putExtra("ITEM_NAME", bundle);
                startActivity(intent);
            }
        });
        lrv_sgz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ReportMyProjectActivity.this, CustomerManagerSpecialActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("FRAGMENT_NAME", "customerManagerReportMyProjectFragment");
                bundle.putString("KEY", "");
                bundle.putString("FRAGMENT_TITLE", "施工中客户");
                bundle.putInt("TYPE_SELECT", DDZTypes.MYPROJECT_TYPE_SGZ);
                intent.putExtra("ITEM_NAME", bundle);
                startActivity(intent);
            }
        });
        lrv_ywg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ReportMyProjectActivity.this, CustomerManagerSpecialActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("FRAGMENT_NAME", "customerManagerReportMyProjectFragment");
                bundle.putString("KEY", "");
                bundle.putString("FRAGMENT_TITLE", "已完工客户");
                bundle.putInt("TYPE_SELECT", DDZTypes.MYPROJECT_TYPE_WG);
                intent.putExtra("ITEM_NAME", bundle);
                startActivity(intent);
            }
        });
        lrv_yxj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ReportMyProjectActivity.this, CustomerManagerSpecialActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("FRAGMENT_NAME", "customerManagerReportMyProjectFragment");
                bundle.putString("KEY", "");
                bundle.putString("FRAGMENT_TITLE", "已巡检客户");
                bundle.putInt("TYPE_SELECT", DDZTypes.MYPROJECT_TYPE_XJ);
                intent.putExtra("ITEM_NAME", bundle);
                startActivity(intent);
            }
        });
        ll_xjhg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ReportMyProjectActivity.this, CustomerManagerSpecialActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("FRAGMENT_NAME", "customerManagerReportMyProjectFragment");
                bundle.putString("KEY", "");
                bundle.putString("FRAGMENT_TITLE", "巡检合格客户");
                bundle.putInt("TYPE_SELECT", DDZTypes.MYPROJECT_TYPE_XJHG);
                intent.putExtra("ITEM_NAME", bundle);
                startActivity(intent);
            }
        });
        ll_xjbhg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ReportMyProjectActivity.this, CustomerManagerSpecialActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("FRAGMENT_NAME", "customerManagerReportMyProjectFragment");
                bundle.putString("KEY", "");
                bundle.putString("FRAGMENT_TITLE", "巡检不合格客户");
                bundle.putInt("TYPE_SELECT", DDZTypes.MYPROJECT_TYPE_XJBHG);
                intent.putExtra("ITEM_NAME", bundle);
                startActivity(intent);
            }
        });
    }


    /**
     * The request body carries just one field, the cached account id.
     */
    private void getReportMyproject() {
        ReportMyprojectSend send = new ReportMyprojectSend();
        send.userId = ddzCache.getAccountEncryId();
        String jason = send.getJsonString();
        // Only onSuccess is implemented; it receives the raw JSON text, which is parsed into
        // ReportMyproject.
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/report/myproject", jason, new IGetJason() {
            @Override
            public void onSuccess(String jasonString) {
                Gson gson = new Gson();
                ReportMyproject reportMyproject = gson.fromJson(jasonString, ReportMyproject.class);
                // rc 0 is the only case that updates the screen; each count is shown as the number
                // followed by 个, so a waitCount of 3 becomes "3个". Any other rc leaves the
                // previous text in place and shows the message DDZResponseUtils derives from the
                // response.
                if (reportMyproject.rc == 0) {
                    lrv_dkg.setDownTxt(String.valueOf(reportMyproject.waitCount) + "个");
                    lrv_sgz.setDownTxt(String.valueOf(reportMyproject.startCount) + "个");
                    lrv_ywg.setDownTxt(String.valueOf(reportMyproject.finishCount) + "个");
                    lrv_yxj.setDownTxt(String.valueOf(reportMyproject.inspecCount) + "个");
                    tv_ok.setText(String.valueOf(reportMyproject.qualifiedCount) + "个");
                    tv_nook.setText(String.valueOf(reportMyproject.unqualifiedCount) + "个");
                } else {
                    Toast.makeText(ReportMyProjectActivity.this, DDZResponseUtils.GetReCode(reportMyproject), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

}
