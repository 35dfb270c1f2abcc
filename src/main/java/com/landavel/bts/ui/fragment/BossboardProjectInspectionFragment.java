/*
 * Shows project inspection results for a chosen time range: total, qualified and unqualified
 * counts and percentages, a pie chart and a list of unqualified projects. The time selector's
 * callbacks all lead to getReportInspection, which posts the range and fills every view from the
 * response. The views are built once and reused.
 */
package com.landavel.bts.ui.fragment;

import android.graphics.drawable.GradientDrawable;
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
import com.landavel.bts.business.jasondata.ReportInspection;
import com.landavel.bts.business.jasondata.ReportInspectionSend;
import com.landavel.bts.business.util.DDZColors;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZResponseUtils;
import com.landavel.bts.ui.adapter.PieChartAdapter;
import com.landavel.bts.ui.widget.ListLineBossboardProjectInspectionView;

import java.util.ArrayList;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.fragment_bossboard_project_inspection)
public class BossboardProjectInspectionFragment extends DDZFragment{
    /**
     * Cached root view, so injection and setup run only on the first onCreateView call.
     */
    private View mView;
    @ViewInject(R.id.ltav_timeselect)
    LineTimehorizonATAView ltav_timeselect;
    @ViewInject(R.id.tv_inspectionnum)
    TextView tv_inspectionnum;
    @ViewInject(R.id.tv_qualiper)
    TextView tv_qualiper;
    @ViewInject(R.id.tv_disqualiper)
    TextView tv_disqualiper;
    @ViewInject(R.id.id_qualiicon)
    View id_qualiicon;
    @ViewInject(R.id.tv_qualinum)
    TextView tv_qualinum;
    @ViewInject(R.id.id_disqualiicon)
    View id_disqualiicon;
    @ViewInject(R.id.tv_disqualinum)
    TextView tv_disqualinum;
    @ViewInject(R.id.fl_graph)
    FrameLayout fl_graph;
    @ViewInject(R.id.pc_chart)
    PieChart pc_chart;
    PieChartAdapter pieChartAdapter;
    @ViewInject(R.id.ll_disqualiarea)
    LinearLayout ll_disqualiarea;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mView == null) {
            mView = x.view().inject(this, inflater, container);
            loadView();
            loadInfo();
        }
        // Detaches the reused view from any earlier parent, because Android will not add a view
        // that already has a parent.
        ViewGroup parent = (ViewGroup) mView.getParent();
        if (parent != null) {
            parent.removeView(mView);
        }
        return mView;
    }

    private void loadView() {
        // A custom range passes its begin and end times; a preset type passes zeros for both.
        ltav_timeselect.setOnClickCallBack(new LineTimehorizonATAView.ICallback() {
            @Override
            public void onCustomClick(int i, long l, long l1) {
                getReportInspection(i,l,l1);
            }

            @Override
            public void onTypeClick(int i) {
                getReportInspection(i,0,0);
            }
        });
        // The adapter is created before firstLoad, so any callback fired from it finds
        // pieChartAdapter already set.
        pieChartAdapter=new PieChartAdapter(pc_chart);
        ltav_timeselect.firstLoad();
    }

    private void loadInfo(){
    }

    /**
     * Handles both preset and custom ranges, and rebuilds all the result views when the response
     * code is 0.
     */
    private void getReportInspection(final int timeType, final long beginTime, final long endTime){
        ReportInspectionSend send=new ReportInspectionSend();
        send.userId=ddzCache.getAccountEncryId();
        send.timeType=timeType;
        send.beginTime=beginTime;
        send.endTime=endTime;
        String body=send.getJsonString();
        DDZGetJason.getEnterpriseJasonData(getActivity(),ddzCache.getEnterpriseUrl(), "/report/inspection",body,new IGetJason(){
            @Override
            public void onSuccess(String reJason) {
                Gson gson=new Gson();
                ReportInspection data= gson.fromJson(reJason,ReportInspection.class);
                if(data.rc==0){
                    tv_inspectionnum.setText(data.totalNum+"个");
                    String temp=String.valueOf(data.qualifiedPercent);
                    // A percentage that turns into the text NaN is shown as 0% rather than as NaN.
                    if(temp.equals("NaN")){
                        tv_qualiper.setText("合格工程: 0%");
                    }else{
                        tv_qualiper.setText("合格工程: "+data.qualifiedPercent+"%");
                    }
                    temp=String.valueOf(data.unqualifiedPercent);
                    if(temp.equals("NaN")){
                        tv_disqualiper.setText("不合格工程: 0%");
                    }else{
                        tv_disqualiper.setText("不合格工程: "+data.unqualifiedPercent+"%");
                    }
                    tv_qualinum.setText(data.qualifiedNum+"个");
                    tv_disqualinum.setText(data.unqualifiedNum+"个");
                    //饼图
                    ArrayList<PieChartValue> dataSet=new ArrayList<>();
                    // Slices are added in this order. Unqualified greater than 0 adds its
                    // percentage slice. If both counts are 0, one full unqualified slice is added.
                    // Qualified greater than 0 adds its slice, so 3 unqualified and 0 qualified
                    // gives a single unqualified slice.
                    if(data.unqualifiedNum!=0) {
                        dataSet.add(new PieChartValue("不合格", data.unqualifiedPercent, DDZColors.getPieChartColor(0)));
                    }else{
                        if(data.qualifiedNum==0) dataSet.add(new PieChartValue("不合格", 100, DDZColors.getPieChartColor(0)));//合格与不合格数量均为0时，整块显示为不合格
                    }
                    if(data.qualifiedNum!=0) {
                        dataSet.add(new PieChartValue("合格", data.qualifiedPercent, DDZColors.getPieChartColor(1)));
                    }
                    //右侧颜色指示
                    id_qualiicon.setBackgroundResource(R.drawable.shape_circle8_background);
                    GradientDrawable qualiicon = (GradientDrawable) id_qualiicon.getBackground();
                    qualiicon.setColor(DDZColors.getPieChartColor(1));
                    id_disqualiicon.setBackgroundResource(R.drawable.shape_circle8_background);
                    GradientDrawable disqualiicon = (GradientDrawable) id_disqualiicon.getBackground();
                    disqualiicon.setColor(DDZColors.getPieChartColor(0));
                    // The chart area is shown only after a successful response.
                    fl_graph.setVisibility(View.VISIBLE);
                    pieChartAdapter.refreshChart(dataSet);
                    //列表显示
                    ll_disqualiarea.removeAllViews();
                    if(data.unqualifiedProjects.size()>0){
                        for(int i=0;i<data.unqualifiedProjects.size();i++){
                            ReportInspection.UnqualifiedProject item=data.unqualifiedProjects.get(i);
                            // Each unqualified project gets its own row view, filled from that
                            // project's data.
                            ListLineBossboardProjectInspectionView view=new ListLineBossboardProjectInspectionView(getActivity());
                            view.refreshItem(item);
                            ll_disqualiarea.addView(view);
                        }
                    }
                }else{
                    Toast.makeText(getActivity(), DDZResponseUtils.GetReCode(data),Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
