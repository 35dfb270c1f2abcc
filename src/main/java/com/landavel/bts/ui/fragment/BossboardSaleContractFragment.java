/*
 * Shows contract amounts and collected payments as two histograms for a time range picked in the
 * selector. Each pick, whether a preset type or a custom range, sends a /report/money request and
 * also stores the range in fields. Tapping a histogram title then opens a detail screen with that
 * same range. Response entries go to a chart by type, 1 for contract and 2 for payment, and other
 * types are ignored.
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
import com.landavel.bts.business.jasondata.ReportMoney;
import com.landavel.bts.business.jasondata.ReportMoneySend;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZResponseUtils;
import com.landavel.bts.ui.form.CustomerManagerSpecialActivity;
import com.landavel.bts.ui.widget.BossboardHistogramView;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 合同金额、回款金额
 */
@ContentView(R.layout.fragment_bossboard_sale_contract )
public class BossboardSaleContractFragment extends DDZFragment{

    @ViewInject(R.id.ltav_timeselect) LineTimehorizonATAView ltav_timeselect;
    @ViewInject(R.id.bhv_total) BossboardHistogramView bhv_total;
    @ViewInject(R.id.bhv_hk) BossboardHistogramView bhv_hk;
    private View mView ;
    /**
     * Holds the last range picked in the selector, for use in title taps. It starts at type 1 with
     * zero times until the selector reports a pick.
     */
    int timeType = 1;
    long beginTime,endTime;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is built once per fragment instance and reused; a reused view is detached from
        // its old parent before it is returned.
        if ( mView == null ) {
            mView = x.view().inject(this,inflater,container) ;
            loadView();
        }
        ViewGroup parent = (ViewGroup) mView.getParent();
        if ( parent != null )
            parent.removeView( mView );
        return mView;
    }

    private void loadView() {
        ltav_timeselect.setOnClickCallBack(new LineTimehorizonATAView.ICallback() {
            @Override
            public void onCustomClick(int timeType, long beginTime, long endTime) {
                // The request uses the callback's own arguments, so storing the fields afterwards
                // does not affect it; the fields only feed later title taps.
                getReportMoney( timeType, beginTime, endTime ) ;
                BossboardSaleContractFragment.this.timeType = timeType;
                BossboardSaleContractFragment.this.beginTime = beginTime;
                BossboardSaleContractFragment.this.endTime = endTime;
            }

            @Override
            public void onTypeClick(int timeType) {
                // Preset time types carry no explicit bounds, so 0 is sent and stored for both
                // times.
                getReportMoney( timeType, 0, 0 ) ;
                BossboardSaleContractFragment.this.timeType = timeType;
                BossboardSaleContractFragment.this.beginTime = 0;
                BossboardSaleContractFragment.this.endTime = 0;
            }
        });
        // Called after the callback is set, so any pick it triggers reaches the listener above.
        ltav_timeselect.firstLoad();


        // Opens the department detail screen for contract amounts (ITEM_CODE 1), using whichever
        // range was picked last.
        bhv_total.setOnTitleClickCallBack(new BossboardHistogramView.ITitleCallback() {
            @Override
            public void onClick() {
                Bundle bundle = new Bundle () ;
                bundle.putInt("TIMETYPE",timeType);
                bundle.putLong("BEGINTIME",beginTime);
                bundle.putLong("ENDTIME",endTime);
                bundle.putString("KEY", "" ) ;
                bundle.putString("FRAGMENT_TITLE","合同金额");
                bundle.putInt("ITEM_CODE", 1 ) ;
                bundle.putString("FRAGMENT_NAME","customerManagerBossDeptMoneyFragment") ;
                Intent intent = new Intent(getActivity(), CustomerManagerSpecialActivity.class );
                intent.putExtra("ITEM_NAME",bundle);
                startActivity( intent );
            }
        });

        // Same as the contract title, but for collected payments (ITEM_CODE 2).
        bhv_hk.setOnTitleClickCallBack(new BossboardHistogramView.ITitleCallback() {
            @Override
            public void onClick() {
                Bundle bundle = new Bundle () ;
                bundle.putInt("TIMETYPE",timeType);
                bundle.putLong("BEGINTIME",beginTime);
                bundle.putLong("ENDTIME",endTime);
                bundle.putString("KEY", "" ) ;
                bundle.putString("FRAGMENT_TITLE","回款金额");
                bundle.putInt("ITEM_CODE", 2 ) ;
                bundle.putString("FRAGMENT_NAME","customerManagerBossDeptMoneyFragment") ;
                Intent intent = new Intent(getActivity(), CustomerManagerSpecialActivity.class );
                intent.putExtra("ITEM_NAME",bundle);
                startActivity( intent );
            }
        });
    }

    /**
     * Posts the user id and time range to the enterprise server. On rc 0 each money entry
     * refreshes the matching histogram; on any other code a toast shows the text built from the
     * response.
     */
    private void getReportMoney(final int timeType,final long beginTime,final long endTime) {
        ReportMoneySend reportMoneySend = new ReportMoneySend() ;
        reportMoneySend.userId = ddzCache.getAccountEncryId();
        reportMoneySend.timeType = timeType ;
        reportMoneySend.beginTime = beginTime;
        reportMoneySend.endTime = endTime;
        String json = reportMoneySend.getJsonString();
        DDZGetJason.getEnterpriseJasonData(getActivity(), ddzCache.getEnterpriseUrl(), "/report/money", json, new IGetJason() {
            @Override
            public void onSuccess(String s) {
                ReportMoney reportMoney = new Gson().fromJson(s,ReportMoney.class );
                if ( reportMoney.rc == 0 ) {
                    for (int i=0;i<reportMoney.moneys.size();i++) {
                        ReportMoney.Money money = reportMoney.moneys.get(i);
                        switch ( money.type ) {
                            case  1:

                                // Each chart gets the range of this request plus its title and
                                // ITEM_CODE, matching the extras its title tap sends except the
                                // fragment name.
                                Bundle dataTotal = new Bundle () ;
                                dataTotal.putInt("TIMETYPE",timeType);
                                dataTotal.putLong("BEGINTIME",beginTime);
                                dataTotal.putLong("ENDTIME",endTime);
                                dataTotal.putString("KEY", "" ) ;
                                dataTotal.putString("FRAGMENT_TITLE","合同金额");
                                dataTotal.putInt("ITEM_CODE", 1 ) ;
                                bhv_total.refreshReportMoney( money, dataTotal );
                                break;
                            case  2:
                                Bundle dataHk= new Bundle () ;
                                dataHk.putInt("TIMETYPE",timeType);
                                dataHk.putLong("BEGINTIME",beginTime);
                                dataHk.putLong("ENDTIME",endTime);
                                dataHk.putString("KEY", "" ) ;
                                dataHk.putString("FRAGMENT_TITLE","回款金额");
                                dataHk.putInt("ITEM_CODE", 2 ) ;
                                bhv_hk.refreshReportMoney( money, dataHk );
                                break;
                        }
                    }

                }
                else {
                    // On failure both charts keep whatever they showed before.
                    Toast.makeText(getActivity(), DDZResponseUtils.GetReCode(reportMoney), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
