/*
 * Shows the lost-order breakdown of the sales board: a pie chart and a legend list of drop
 * reasons, loaded from /report/dropinfo for the period chosen in the time selector. Selector
 * callbacks send the request and record the period in fields. The title and legend row tap
 * handlers read those fields when tapped and open CustomerManagerSpecialActivity on the lost-order
 * list. Each response rebuilds the legend rows, the total count text and the chart through
 * PieChartAdapter, giving slice i and row i the same colour.
 */
package com.landavel.bts.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elberio.platform.ui.widget.LineTimehorizonATAView;
import com.github.mikephil.charting.charts.PieChart;
import com.google.gson.Gson;
import com.landavel.bts.R;
import com.landavel.bts.business.bean.PieChartValue;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.jasondata.ReportDropinfo;
import com.landavel.bts.business.jasondata.ReportDropinfoSend;
import com.landavel.bts.business.util.DDZColors;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZResponseUtils;
import com.landavel.bts.ui.adapter.PieChartAdapter;
import com.landavel.bts.ui.form.CustomerManagerSpecialActivity;
import com.landavel.bts.ui.widget.LineBossboardHistogramInfo;

import java.util.ArrayList;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 项目：BTS
 * 包名：com.landavel.bts.ui.fragment
 * 描述：老板看板-销售看板-丢单情况
 */
@ContentView(R.layout.fragment_bossboard_sale_dd)
public class BossboardSaleDDFragment extends DDZFragment{
    @ViewInject(R.id.ltav_timeselect)
    LineTimehorizonATAView ltav_timeselect;
    @ViewInject(R.id.pc_chart)
    PieChart pc_chart;
    @ViewInject(R.id.ll_ddreason)
    LinearLayout ll_ddreason;
    @ViewInject(R.id.tv_ddcustom)
    TextView tv_ddcustom;
    @ViewInject(R.id.fl_graph)
    FrameLayout fl_graph;
    @ViewInject(R.id.ll_title)
    LinearLayout ll_title;

    private View mView;
    /**
     * Wraps pc_chart. It is created once in loadView and reused for every response.
     */
    PieChartAdapter pieChartAdapter;

    /**
     * Period last chosen in the selector, read by the tap handlers. It defaults to type 1 with
     * zero times.
     */
    int timeType=1;
    long beginTime;
    long endTime;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views are injected and listeners set only on the first call. Later calls reuse the
        // cached view, so no listener is added twice.
        if (mView == null) {
            mView = x.view().inject(this, inflater, container);
            loadView();
        }
        // Detaches the view from any previous parent, since Android will not add a view that
        // already has one.
        ViewGroup parent = (ViewGroup) mView.getParent();
        if(parent!=null){
            parent.removeView(mView);
        }
        return mView;
    }

    private void loadView() {
        ltav_timeselect.setOnClickCallBack(new LineTimehorizonATAView.ICallback() {
            @Override
            public void onCustomClick(int timeType,long beginTime,long endTime) {
                // The request uses the callback arguments directly, so updating the fields after
                // it does not affect what is sent.
                getReportMoney(timeType,beginTime,endTime);
                BossboardSaleDDFragment.this.timeType = timeType;
                BossboardSaleDDFragment.this.beginTime =beginTime ;
                BossboardSaleDDFragment.this.endTime = endTime;
            }

            @Override
            public void onTypeClick(int timeType) {
                // Preset period: both times are sent and stored as 0.
                getReportMoney(timeType,0,0);
                BossboardSaleDDFragment.this.timeType = timeType;
                BossboardSaleDDFragment.this.beginTime =0 ;
                BossboardSaleDDFragment.this.endTime = 0;
            }
        });
        // Created before firstLoad because onSuccess calls refreshChart on it, so it must exist
        // before any response is handled.
        pieChartAdapter = new PieChartAdapter(pc_chart);
        ltav_timeselect.firstLoad();

        // A title tap opens the whole lost-order list for the current period. It sends the same
        // Bundle as a legend row, but without ITEM_CODE.
        ll_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), CustomerManagerSpecialActivity.class);
                Bundle item = new Bundle();
                item.putString("FRAGMENT_NAME","customerManagerBossDDFragment");
                item.putInt("TIMETYPE",timeType);
                item.putLong("BEGINTIME",beginTime);
                item.putLong("ENDTIME",endTime);
                item.putString("KEY","");
                item.putString("FRAGMENT_TITLE","丢单客户");
                intent.putExtra("ITEM_NAME", item);
                startActivity(intent);
            }
        });
    }

    /**
     * Posts the user id and period as JSON to /report/dropinfo, then rebuilds the reason list, the
     * total and the chart from the reply. The period parameters are final, as the response handler
     * captures them.
     */
    private void getReportMoney(final int timeType, final long beginTime, final long endTime) {
        ReportDropinfoSend send = new ReportDropinfoSend();
        send.userId = ddzCache.getAccountEncryId();
        send.timeType = timeType;
        send.beginTime = beginTime;
        send.endTime = endTime;
        String param = send.getJsonString();
        DDZGetJason.getEnterpriseJasonData(getActivity(), ddzCache.getEnterpriseUrl(), "/report/dropinfo", param, new IGetJason() {
            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                ReportDropinfo rc = gson.fromJson(result,ReportDropinfo.class);
                // A non-zero rc leaves the chart and list untouched and shows the message from
                // DDZResponseUtils.GetReCode as a toast.
                if(rc.rc ==0){
                    ArrayList<PieChartValue> pieChartValues = new ArrayList<>() ;
                    // Old rows are cleared first, so each response replaces the legend instead of
                    // appending to it.
                    ll_ddreason.removeAllViews();
                    int customCount=0;
                    for (int i = 0; i < rc.drops.size(); i++) {
                        final ReportDropinfo.Drop drop = rc.drops.get(i);
                        // Index i picks the colour for both the slice and its legend row, which
                        // keeps the two matched.
                        pieChartValues.add(new PieChartValue(drop.typeName,drop.percent, DDZColors.getPieChartColor(i)));
                        LineBossboardHistogramInfo lbhi = new LineBossboardHistogramInfo(getActivity());
                        // The row's first text is the type name, a space, the percent and "%". Its
                        // second text is the count followed by 个.
                        lbhi.refreshInfo(drop.typeName + " "+drop.percent+"%",drop.count+"个", DDZColors.getPieChartColor(i));
                        // The total shown in tv_ddcustom is the sum of the counts. For example,
                        // counts 3 and 5 give "8个", and a reply with no drops shows "0个".
                        customCount+=drop.count;
                        ll_ddreason.addView(lbhi);
                        lbhi.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(getActivity(), CustomerManagerSpecialActivity.class);
                                Bundle item = new Bundle();
                                item.putString("FRAGMENT_NAME","customerManagerBossDDFragment");
                                // The period is read from the fields at tap time, while ITEM_CODE
                                // and the title come from the drop captured for this row.
                                item.putInt("TIMETYPE",BossboardSaleDDFragment.this.timeType);
                                item.putLong("BEGINTIME",BossboardSaleDDFragment.this.beginTime);
                                item.putLong("ENDTIME",BossboardSaleDDFragment.this.endTime);
                                item.putString("KEY","");
                                item.putString("ITEM_CODE",drop.typeCode);
                                item.putString("FRAGMENT_TITLE",drop.typeName);
                                intent.putExtra("ITEM_NAME", item);
                                startActivity(intent);
                            }
                        });
                    }
                    tv_ddcustom.setText(customCount+"个");
                    // The chart is refreshed in one call, after all slices have been collected.
                    pieChartAdapter.refreshChart(pieChartValues);
                }else {
                    Toast.makeText(getActivity(), DDZResponseUtils.GetReCode(rc), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
