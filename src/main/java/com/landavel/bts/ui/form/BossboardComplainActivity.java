/*
 * Shows two complaint boards: an all-time split of customers into complained and not complained,
 * and a per-type breakdown of complaints for a time range chosen in the LineTimehorizonATAView.
 * loadView sets up the help icon and the time selector callback, creates one PieChartAdapter per
 * pie chart, requests "/report/allcomplain" once and then calls firstLoad on the selector. Each
 * time choice calls getReportComplain, which posts to "/report/complain" and rebuilds the type
 * rows and the second pie from the reply. Tapping a row opens CustomerManagerSpecialActivity with
 * a Bundle under "ITEM_NAME" naming the fragment and item code to show.
 */
package com.landavel.bts.ui.form;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elberio.platform.ui.widget.LineTimehorizonATAView;
import com.github.mikephil.charting.charts.PieChart;
import com.google.gson.Gson;
import com.landavel.bts.DDZApplication;
import com.landavel.bts.R;
import com.landavel.bts.business.bean.PieChartValue;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.jasondata.ReportAllcomplain;
import com.landavel.bts.business.jasondata.ReportAllcomplainSend;
import com.landavel.bts.business.jasondata.ReportComplain;
import com.landavel.bts.business.jasondata.ReportComplainSend;
import com.landavel.bts.business.util.DDZColors;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZHelpUrlRight;
import com.landavel.bts.business.util.DDZResponseUtils;
import com.landavel.bts.ui.adapter.PieChartAdapter;
import com.landavel.bts.ui.widget.ListLineBossboardInfoView;

import java.util.ArrayList;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 类功能等描述：投诉看板
 */
public class BossboardComplainActivity extends DDZTitleActivity {
    @ViewInject(R.id.tv_customnum)
    TextView tv_customnum;
    @ViewInject(R.id.tv_distribute)
    TextView tv_distribute;
    @ViewInject(R.id.llbiv_nocomplain)
    ListLineBossboardInfoView llbiv_nocomplain;
    @ViewInject(R.id.llbiv_complain)
    ListLineBossboardInfoView llbiv_complain;
    @ViewInject(R.id.fl_graph)
    FrameLayout fl_graph;
    @ViewInject(R.id.fl_graphtype)
    FrameLayout fl_graphtype;
    @ViewInject(R.id.pc_chart)
    PieChart pc_chart;
    @ViewInject(R.id.pc_charttype)
    PieChart pc_charttype;
    @ViewInject(R.id.iv_image)
    ImageView iv_image;
    @ViewInject(R.id.ll_types)
    LinearLayout ll_types;
    @ViewInject(R.id.ltav_timeselect)
    LineTimehorizonATAView ltav_timeselect;
    @ViewInject(R.id.ll_allcomplain)
    LinearLayout ll_allcomplain;
    /**
     * Draws the customer split into pc_chart.
     */
    PieChartAdapter pieChartAdapter;
    /**
     * Draws the per-type split into pc_charttype.
     */
    PieChartAdapter pieChartTypeAdapter;
    /**
     * Permission helper taken from DDZApplication in onCreate; it decides whether the "W23" help
     * icon shows and handles the icon's click.
     */
    DDZHelpUrlRight right;
    DDZApplication ddzApplication;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bossboard_complain);
        x.view().inject(this);
        // right must be set before loadView, which checks it straight away.
        ddzApplication = (DDZApplication) getApplication();
        right = ddzApplication.getDdzHelpUrlRight();
        loadView();
        loadEvent();
    }

    private void loadView() {
        setTitleBarText("投诉看板");
        // The help icon is shown only when checkUrl("W23") returns true.
        if (right.checkUrl("W23")) {
            iv_image.setVisibility(View.VISIBLE);
        } else {
            iv_image.setVisibility(View.GONE);
        }
        ltav_timeselect.setOnClickCallBack(new LineTimehorizonATAView.ICallback() {
            @Override
            public void onCustomClick(int type, long begintime, long endtime) {
                // A custom range passes its begin and end times through; a preset type sends 0 for
                // both and leaves the range to the type.
                getReportComplain(type, begintime, endtime);
            }

            @Override
            public void onTypeClick(int type) {
                getReportComplain(type, 0, 0);
            }
        });

        // Both adapters are created before any request is sent, since the response handlers
        // refresh them.
        pieChartAdapter = new PieChartAdapter(pc_chart);
        pieChartTypeAdapter = new PieChartAdapter(pc_charttype);
        getReportAllcomplain();
        ltav_timeselect.firstLoad();
    }

    private void loadEvent() {
        iv_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                right.judgeHelpInfo(BossboardComplainActivity.this, "W23");
            }
        });
        llbiv_nocomplain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(BossboardComplainActivity.this, CustomerManagerSpecialActivity.class);
                Bundle bundle = new Bundle();
                // ITEM_CODE 2 with the shared fragment name selects the uncomplained list; the
                // complain row below sends 1 for complained customers.
                bundle.putInt("ITEM_CODE", 2);
                bundle.putString("FRAGMENT_TITLE", "未投诉客户");
                bundle.putString("FRAGMENT_NAME", "customerManagerBossAllComplainFragment");
                intent.putExtra("ITEM_NAME", bundle);
                startActivity(intent);
            }
        });
        llbiv_complain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                Intent intent = new Intent(BossboardComplainActivity.this, CustomerManagerSpecialActivity.class);
                bundle.putInt("ITEM_CODE", 1);
                bundle.putString("FRAGMENT_TITLE", "投诉客户");
                bundle.putString("FRAGMENT_NAME", "customerManagerBossAllComplainFragment");
                intent.putExtra("ITEM_NAME", bundle);
                startActivity(intent);
            }
        });
        ll_allcomplain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    /**
     * Fetches the all-time customer totals; unlike getReportComplain it takes no time range and
     * runs once per onCreate.
     */
    private void getReportAllcomplain() {
        ReportAllcomplainSend send = new ReportAllcomplainSend();
        send.userId = ddzCache.getAccountEncryId();
        String paramJsonString = send.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/report/allcomplain", paramJsonString, new IGetJason() {
            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                ReportAllcomplain reportAllcomplain = gson.fromJson(result, ReportAllcomplain.class);
                if (reportAllcomplain.rc == 0) {
                    tv_customnum.setText(reportAllcomplain.custCount + "个");
                    ArrayList<PieChartValue> pieChartValues = new ArrayList<PieChartValue>();
                    // A slice is added only for a nonzero count, while its size comes from the
                    // percent field; e.g. 10 customers with 10 complaints gives just the complaint
                    // slice.
                    if (reportAllcomplain.complainCount != 0) {
                        pieChartValues.add(new PieChartValue("投诉客户", reportAllcomplain.complainPercent, DDZColors.getPieChartColor(0)));
                    }
                    if (reportAllcomplain.custCount - reportAllcomplain.complainCount != 0) {
                        pieChartValues.add(new PieChartValue("未投诉客户", reportAllcomplain.unComplainPercent, DDZColors.getPieChartColor(1)));
                    }
                    // Both rows are refreshed even when their count is 0; colour indices 0 and 1
                    // match the slices above.
                    llbiv_nocomplain.refreshItem(DDZColors.getPieChartColor(1), "未投诉客户", reportAllcomplain.unComplainPercent + "%", reportAllcomplain.unComplainCount + "个");
                    llbiv_complain.refreshItem(DDZColors.getPieChartColor(0), "投诉客户", reportAllcomplain.complainPercent + "%", reportAllcomplain.complainCount + "个");
                    pieChartAdapter.refreshChart(pieChartValues);
                } else {
                    Toast.makeText(BossboardComplainActivity.this, DDZResponseUtils.GetReCode(reportAllcomplain), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * The parameters are final because each row's click listener captures them and forwards the
     * same range.
     */
    private void getReportComplain(final int type, final long starttime, final long endtime) {
        ReportComplainSend send = new ReportComplainSend();
        send.userId = ddzCache.getAccountEncryId();
        send.timeType = type;
        send.beginTime = starttime;
        send.endTime = endtime;
        String paramJsonString = send.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/report/complain", paramJsonString, new IGetJason() {
            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                ReportComplain complainReport = gson.fromJson(result, ReportComplain.class);
                if (complainReport.rc == 0) {
                    tv_distribute.setText("" + complainReport.totalNum + "次");
                    // Old type rows are removed first, so each response replaces the rows rather
                    // than appending to them.
                    ll_types.removeAllViews();
                    ArrayList<PieChartValue> pieChartValues = new ArrayList<PieChartValue>();
                    for (int i = 0; i < complainReport.complains.size(); i++) {
                        final ReportComplain.Complain complain = complainReport.complains.get(i);
                        // Types with 0 percent get a row but no slice; the colour comes from the
                        // list index i, not the slice position, so each row keeps the colour of
                        // its own slice even after skipped types.
                        if (complain.percent > 0) {
                            pieChartValues.add(new PieChartValue(complain.typeName, complain.percent, DDZColors.getPieChartColor(i)));
                        }
                        ListLineBossboardInfoView llb = new ListLineBossboardInfoView(BossboardComplainActivity.this);
                        llb.refreshItem(DDZColors.getPieChartColor(i), complain.typeName, complain.percent + "%", complain.num + "次");
                        llb.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Bundle bundle = new Bundle();
                                Intent intent = new Intent(BossboardComplainActivity.this, CustomerManagerSpecialActivity.class);
                                bundle.putInt("TIMETYPE", type);
                                bundle.putLong("BEGINTIME", starttime);
                                bundle.putLong("ENDTIME", endtime);
                                // typeCode is parsed with Integer.parseInt only when the row is
                                // tapped, so it must hold a plain integer string.
                                bundle.putInt("ITEM_CODE", Integer.parseInt(complain.typeCode));
                                bundle.putString("FRAGMENT_TITLE", complain.typeName);
                                bundle.putString("FRAGMENT_NAME", "customerManagerBossComplainFragment");
                                intent.putExtra("ITEM_NAME", bundle);
                                startActivity(intent);
                            }
                        });
                        ll_types.addView(llb);
                    }
                    // With no nonzero slices the type chart frame is hidden; otherwise the chart
                    // is refreshed and shown.
                    if (pieChartValues.size() == 0) {
                        fl_graphtype.setVisibility(View.GONE);
                    } else {
                        pieChartTypeAdapter.refreshChart(pieChartValues);
                        fl_graphtype.setVisibility(View.VISIBLE);
                    }
                } else {
                    // Rows are cleared only on rc 0, so a failed reply keeps the previous rows and
                    // chart and only shows the message.
                    Toast.makeText(BossboardComplainActivity.this, DDZResponseUtils.GetReCode(complainReport), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
