/*
 * Shows the customer analysis part of the sales board: four histogram views, one per customer
 * category, filled from the /report/customer endpoint for the period picked in the time selector.
 * The selector's callbacks send a request and store the chosen timeType, beginTime and endTime in
 * fields. The title tap handlers read those fields when tapped, so they open the detail list for
 * the latest selection. Each response row is routed by custType to its histogram, together with a
 * Bundle for that category's detail list built from the period the request was sent with. Both
 * paths use the same Bundle keys that CustomerManagerSpecialActivity receives under the ITEM_NAME
 * extra.
 */
package com.landavel.bts.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.elberio.platform.ui.widget.LineTimehorizonATAView;
import com.google.gson.Gson;
import com.landavel.bts.R;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.jasondata.ReportCustomer;
import com.landavel.bts.business.jasondata.ReportCustomerSend;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZResponseUtils;
import com.landavel.bts.ui.form.CustomerManagerSpecialActivity;
import com.landavel.bts.ui.widget.BossboardHistogramView;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 项目：BTS
 * 包名：com.landavel.bts.ui.fragment
 * 描述：老板看板-销售看板-客户分析
 */
@ContentView(R.layout.fragment_bossboard_sale_customer)
public class BossboardSaleCustomerFragment extends DDZFragment{
    /**
     * Histogram for custType 1 and CUSTOM_TYPE 1. bhv_yx, bhv_qy and bhv_dd below hold 2, 3 and 0
     * in the same way.
     */
    @ViewInject(R.id.bhv_zy)
    BossboardHistogramView bhv_zy;
    @ViewInject(R.id.bhv_yx)
    BossboardHistogramView bhv_yx;
    @ViewInject(R.id.bhv_qy)
    BossboardHistogramView bhv_qy;
    @ViewInject(R.id.bhv_dd)
    BossboardHistogramView bhv_dd;
    @ViewInject(R.id.ltav_timeselect)
    LineTimehorizonATAView ltav_timeselect;

    /**
     * Root view kept across onCreateView calls, so the injected views and their listeners are
     * built only once per fragment instance.
     */
    private View mView;

    /**
     * Period last chosen in the time selector, read by the title tap handlers. It starts as type 1
     * with both times 0 until a selector callback stores a selection, and the times go back to 0
     * whenever a preset type is picked.
     */
    int timeType=1;
    long beginTime;
    long endTime;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflation, injection and listener setup run only on the first call. Later calls reuse
        // mView, so no listener is registered twice.
        if (mView == null) {
            mView = x.view().inject(this, inflater, container);
            loadView();
            loadEvent();
        }
        // A reused view can still be attached to the container of an earlier view hierarchy.
        // Android refuses to add a view that already has a parent, so it is detached before being
        // returned.
        ViewGroup parent = (ViewGroup) mView.getParent();
        if(parent!=null){
            parent.removeView(mView);
        }
        return mView;
    }

    /**
     * Registers the title tap handlers of the four histograms. Each builds a Bundle from the
     * current timeType, beginTime and endTime fields plus a fixed CUSTOM_TYPE and title. It wraps
     * that Bundle as the ITEM_NAME extra and opens CustomerManagerSpecialActivity with the same
     * target fragment name. Only CUSTOM_TYPE and FRAGMENT_TITLE differ between the four handlers.
     */
    private void loadEvent() {
        bhv_zy.setOnTitleClickCallBack(new BossboardHistogramView.ITitleCallback() {
            @Override
            public void onClick() {
                Bundle item = new Bundle();
                item.putInt("TIMETYPE",timeType);
                item.putLong("BEGINTIME",beginTime);
                item.putLong("ENDTIME",endTime);
                item.putString("KEY","");
                item.putInt("CUSTOM_TYPE",1);
                item.putString("FRAGMENT_NAME","customerManagerBossDeptCustomerFragment");
                item.putString("FRAGMENT_TITLE","资源客户");
                Intent intent = new Intent(getActivity(), CustomerManagerSpecialActivity.class);
                intent.putExtra("ITEM_NAME",item);
                startActivity(intent);
            }
        });
        bhv_yx.setOnTitleClickCallBack(new BossboardHistogramView.ITitleCallback() {
            @Override
            public void onClick() {
                Bundle item = new Bundle();
                item.putInt("TIMETYPE",timeType);
                item.putLong("BEGINTIME",beginTime);
                item.putLong("ENDTIME",endTime);
                item.putString("KEY","");
                item.putInt("CUSTOM_TYPE",2);
                item.putString("FRAGMENT_NAME","customerManagerBossDeptCustomerFragment");
                item.putString("FRAGMENT_TITLE","意向客户");
                Intent intent = new Intent(getActivity(), CustomerManagerSpecialActivity.class);
                intent.putExtra("ITEM_NAME",item);
                startActivity(intent);
            }
        });
        bhv_qy.setOnTitleClickCallBack(new BossboardHistogramView.ITitleCallback() {
            @Override
            public void onClick() {
                Bundle item = new Bundle();
                item.putInt("TIMETYPE",timeType);
                item.putLong("BEGINTIME",beginTime);
                item.putLong("ENDTIME",endTime);
                item.putString("KEY","");
                item.putInt("CUSTOM_TYPE",3);
                item.putString("FRAGMENT_NAME","customerManagerBossDeptCustomerFragment");
                item.putString("FRAGMENT_TITLE","签约客户");
                Intent intent = new Intent(getActivity(), CustomerManagerSpecialActivity.class);
                intent.putExtra("ITEM_NAME",item);
                startActivity(intent);
            }
        });
        bhv_dd.setOnTitleClickCallBack(new BossboardHistogramView.ITitleCallback() {
            @Override
            public void onClick() {
                Bundle item = new Bundle();
                item.putInt("TIMETYPE",timeType);
                item.putLong("BEGINTIME",beginTime);
                item.putLong("ENDTIME",endTime);
                item.putString("KEY","");
                // The lost-order histogram uses CUSTOM_TYPE 0, matching custType 0 in the report
                // response.
                item.putInt("CUSTOM_TYPE",0);
                item.putString("FRAGMENT_NAME","customerManagerBossDeptCustomerFragment");
                item.putString("FRAGMENT_TITLE","丢单客户");
                Intent intent = new Intent(getActivity(), CustomerManagerSpecialActivity.class);
                intent.putExtra("ITEM_NAME",item);
                startActivity(intent);
            }
        });
    }


    /**
     * Wires the time selector to the report request. firstLoad is called only after the callback
     * is registered, so any selection it reports reaches this fragment.
     */
    private void loadView() {
        ltav_timeselect.setOnClickCallBack(new LineTimehorizonATAView.ICallback() {
            @Override
            public void onCustomClick(int timeType,long beginTime,long endTime) {
                // The request is sent with the callback's own arguments, so storing the fields
                // afterwards does not change what is requested. The fields only matter for later
                // title taps.
                getReportCustomer(timeType,beginTime,endTime);
                BossboardSaleCustomerFragment.this.timeType = timeType;
                BossboardSaleCustomerFragment.this.beginTime =beginTime ;
                BossboardSaleCustomerFragment.this.endTime = endTime;
            }

            @Override
            public void onTypeClick(int timeType) {
                // A preset period carries no explicit range, so 0 is sent for both times and
                // stored the same way.
                getReportCustomer(timeType,0,0);
                BossboardSaleCustomerFragment.this.timeType = timeType;
                BossboardSaleCustomerFragment.this.beginTime =0 ;
                BossboardSaleCustomerFragment.this.endTime = 0;
            }
        });
        ltav_timeselect.firstLoad();
    }

    /**
     * Posts the user id and period as JSON to /report/customer and, on success, refreshes each
     * histogram from its matching customer row. The period parameters are final, so the response
     * handler builds each Bundle from the period this request was sent for. It does not use the
     * fields, which a newer selection may already have changed.
     */
    private void getReportCustomer(final int timeType, final long beginTime, final long endTime) {
        ReportCustomerSend send = new ReportCustomerSend();
        send.userId = ddzCache.getAccountEncryId();
        send.timeType = timeType;
        send.beginTime = beginTime;
        send.endTime = endTime;
        String param = send.getJsonString();
        DDZGetJason.getEnterpriseJasonData(getActivity(), ddzCache.getEnterpriseUrl(), "/report/customer", param, new IGetJason() {
            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                ReportCustomer rc = gson.fromJson(result,ReportCustomer.class);
                // An rc of 0 means success. Any other code is turned into a message by
                // DDZResponseUtils.GetReCode and shown as a short toast, and the histograms keep
                // their previous contents.
                if(rc.rc ==0){
                    for (ReportCustomer.Customer customer : rc.customers) {
                        Bundle item;
                        // Routes each row by custType: 0 to bhv_dd, 1 to bhv_zy, 2 to bhv_yx and 3
                        // to bhv_qy. Any other value matches no case and is ignored. If two rows
                        // share a custType, the later row makes the last refresh call on that
                        // histogram.
                        switch (customer.custType){
                            case 0:
                                item = new Bundle();
                                item.putInt("TIMETYPE",timeType);
                                item.putLong("BEGINTIME",beginTime);
                                item.putLong("ENDTIME",endTime);
                                item.putString("KEY","");
                                item.putInt("CUSTOM_TYPE",0);
                                item.putString("FRAGMENT_NAME","customerManagerBossDeptCustomerFragment");
                                item.putString("FRAGMENT_TITLE","丢单客户");
                                // The Bundle goes in with the data and uses the same keys as the
                                // title tap handlers, so the histogram receives the detail-list
                                // parameters for this category and period.
                                bhv_dd.refreshReportCustomer(customer,item);
                                break;
                            case 1:
                                item = new Bundle();
                                item.putInt("TIMETYPE",timeType);
                                item.putLong("BEGINTIME",beginTime);
                                item.putLong("ENDTIME",endTime);
                                item.putString("KEY","");
                                item.putInt("CUSTOM_TYPE",1);
                                item.putString("FRAGMENT_NAME","customerManagerBossDeptCustomerFragment");
                                item.putString("FRAGMENT_TITLE","资源客户");
                                bhv_zy.refreshReportCustomer(customer,item);
                                break;
                            case 2:
                                item = new Bundle();
                                item.putInt("TIMETYPE",timeType);
                                item.putLong("BEGINTIME",beginTime);
                                item.putLong("ENDTIME",endTime);
                                item.putString("KEY","");
                                item.putInt("CUSTOM_TYPE",2);
                                item.putString("FRAGMENT_NAME","customerManagerBossDeptCustomerFragment");
                                item.putString("FRAGMENT_TITLE","转意向客户");
                                bhv_yx.refreshReportCustomer(customer,item);
                                break;
                            case 3:
                                item = new Bundle();
                                item.putInt("TIMETYPE",timeType);
                                item.putLong("BEGINTIME",beginTime);
                                item.putLong("ENDTIME",endTime);
                                item.putString("KEY","");
                                item.putInt("CUSTOM_TYPE",3);
                                item.putString("FRAGMENT_NAME","customerManagerBossDeptCustomerFragment");
                                item.putString("FRAGMENT_TITLE","签约客户");
                                bhv_qy.refreshReportCustomer(customer,item);
                                break;
                        }
                    }
                }else {
                    Toast.makeText(getActivity(), DDZResponseUtils.GetReCode(rc), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
