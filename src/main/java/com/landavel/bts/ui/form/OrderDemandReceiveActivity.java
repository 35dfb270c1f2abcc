/*
 * Lists the account's receipt, payment and return records with money totals, fetched from
 * /wholesalerquery/amountexchange. One AmountExchangeSend object carries the user id, paging and
 * filter fields; the filter callbacks change it, and getData sends it. A refresh (what 0) replaces
 * the list from offset 0, and a load (what 1) appends ten rows after the ones already shown. Each
 * successful response also rewrites the three summary text views. The filter popup opens from the
 * title bar's right image, and its submit triggers a refresh.
 */
package com.landavel.bts.ui.form;

import android.os.Bundle;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.elberio.platform.business.util.ATADateUtils;
import com.elberio.platform.ui.adapter.CommonATAAdapter;
import com.elberio.platform.ui.adapter.ViewATAHolder;
import com.elberio.platform.ui.widget.AutoListView;
import com.elberio.platform.ui.widget.BarTitleATAView;
import com.google.gson.Gson;
import com.landavel.bts.R;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.jasondata.wholesalerquery.AmountExchange;
import com.landavel.bts.business.jasondata.wholesalerquery.AmountExchangeSend;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZResponseUtils;
import com.landavel.bts.ui.widget.Filter.FilterData;
import com.landavel.bts.ui.widget.Filter.PopFilterView;

import java.util.ArrayList;
import java.util.Date;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 收货/付款记录
 */
public class OrderDemandReceiveActivity extends DDZTitleActivity {

    @ViewInject(R.id.tv_yue)
    TextView tv_yue;
    @ViewInject(R.id.tv_totalmoney)
    TextView tv_totalmoney;
    @ViewInject(R.id.tv_uncollectedmoney)
    TextView tv_uncollectedmoney;
    @ViewInject(R.id.alv_customers)
    AutoListView alv_customers;
    private CommonATAAdapter<AmountExchange.Record> adapter;
    private ArrayList<AmountExchange.Record> list;
    private PopFilterView popFilterView;
    private PopupWindow popupFilterWindow;
    /**
     * Shared by all requests, so time and category choices persist across refreshes and page loads
     * until the filter changes them.
     */
    private AmountExchangeSend amountExchangeSend=new AmountExchangeSend();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_orderdemand_receive);
        x.view().inject(this);
        initView();
        initEvent();
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Each return to the foreground reloads the first page and the totals.
        getData(0);
    }

    private void initEvent() {
        alv_customers.setOnLoadListener(new AutoListView.OnLoadListener() {
            @Override
            public void onLoad() {
                getData(1);
            }
        });
        alv_customers.setOnRefreshListener(new AutoListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getData(0);
            }
        });
    }

    /**
     *
     * @param what 刷新 0 加载 1
     */
    private void getData(final int what) {
        // A refresh starts at 0 and a load starts after the rows already shown; for example, 20
        // rows give offset 20.
        int limit=0;//起始位置
        if(what==1){
           limit=list.size();
        }
        amountExchangeSend.userId=ddzCache.getAccountEncryId();
        amountExchangeSend.start=limit;
        // The page size is fixed at ten rows per request.
        amountExchangeSend.count=10;
        String jsonstr=amountExchangeSend.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/wholesalerquery/amountexchange", jsonstr, new IGetJason() {
            @Override
            public void onSuccess(String getJason) {
                AmountExchange amountExchange= new Gson().fromJson(getJason, AmountExchange.class);
                // rc 0 marks success; any other code keeps the current rows and shows the server
                // message from DDZResponseUtils.
                if(amountExchange.rc==0){
                    // Totals are taken from every successful response, so a page load rewrites
                    // them too.
                    tv_totalmoney.setText(amountExchange.arrivalTotalMoney+"");
                    tv_uncollectedmoney.setText(amountExchange.preTotalMoney+"");
                    tv_yue.setText("余额："+amountExchange.balanceMoney);
                    ArrayList<AmountExchange.Record> temp_list = amountExchange.records;//临时变量存放当次获取的数据
                    switch (what) {
                        case 0://刷新
                            alv_customers.onRefreshComplete();
                            list.clear();
                            list.addAll(temp_list);
                            break;
                        case 1://加载
                            alv_customers.onLoadComplete();
                            list.addAll(temp_list);
                            break;
                    }
                    // The row count of this page is passed to the list view after both refreshes
                    // and loads.
                    alv_customers.setResultSize(temp_list.size());
                    adapter.notifyDataSetChanged();
                }else {
                    // The indicator for this kind of request is finished even when the server
                    // reports an error.
                    if(what==0){
                        alv_customers.onRefreshComplete();
                    }else if(what==1){
                        alv_customers.onLoadComplete();
                    }
                    Toast.makeText(OrderDemandReceiveActivity.this, DDZResponseUtils.GetReCode(amountExchange), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void initView() {
        setTitleBarText("收货/付款记录");
        setTitleBarRightImage(R.drawable.ic_searchmess, new BarTitleATAView.IATATitleBarRightClick() {
            @Override
            public void onRightClick() {
                // The popup drops down under the title bar's right image. Its submit callback is
                // set again on each open, reloads from offset 0 with the current filter fields,
                // and closes the popup.
                popupFilterWindow.showAsDropDown(getRightIamgeView(), 0, 0);
                popFilterView.setISubmitClickCallback(new PopFilterView.ISubmitClickCallback() {
                    @Override
                    public void onSubmit() {
                        getData(0);
                        popupFilterWindow.dismiss();
                    }
                });
            }
        });
        list=new ArrayList<>();
        adapter=new CommonATAAdapter<AmountExchange.Record>(this, list, R.layout.item_orderdemand_receive) {
            @Override
            public void convert(ViewATAHolder atvHolder, AmountExchange.Record item, int position) {
                // The title comes from the record type, through getName.
                atvHolder.setText(R.id.tv_name,getName(item.type));
                // sendTime is treated as milliseconds since the epoch and shown as a date without
                // time.
                atvHolder.setText(R.id.tv_time, ATADateUtils.getStrTime(new Date(item.sendTime), "yyyy-MM-dd"));
                atvHolder.setText(R.id.tv_money,"单据总额："+item.totalMoney);
                // Text and color both come from the same status code, so the label and its color
                // stay in step.
                TextView tv_status=atvHolder.getView(R.id.tv_type);
                tv_status.setText(getType(item.status));
                tv_status.setTextColor(getTypeColor(item.status));
            }
        };
        alv_customers.setAdapter(adapter);
        initFilter();
    }

    /**
     * Statuses 0 to 4 each get a color, and any other value falls back to the same color as 0.
     * Status 0 has its own color case, yet getType labels it 其他.
     */
    public int getTypeColor(int status){
       switch (status){
           case 0:
               return getResources().getColor(R.color.black2_all_fonttitle);
           case 1:
               return getResources().getColor(R.color.color_91bf99);
           case 2:
               return getResources().getColor(R.color.base_red);
           case 3:
               return getResources().getColor(R.color.assist_green);
           case 4:
               return getResources().getColor(R.color.color_388dcd);

       }
        return getResources().getColor(R.color.black2_all_fonttitle);
    }
    private void initFilter() {
        FilterData data = new FilterData();
        FilterData.Filter filter;
        //时间
        filter = new FilterData.Filter("时间", FilterData.TYPE_DATE_CHOCE, FilterData.getDateChoceFilter("全部"), new FilterData.Filter.DateTypeSubmitCallback() {
            @Override
            public void onSubmit(FilterData.Filter.ListData data, long beginTime, long endTime) {
                // The option code goes into timeType. Begin and end times are sent only for "自定义"
                // and are reset to 0 for the presets, so an old custom range is not reused.
                amountExchangeSend.timeType = data.code;
                if (data.name.equals("自定义")) {
                    amountExchangeSend.beginTime = beginTime;
                    amountExchangeSend.endTime = endTime;
                } else {
                    amountExchangeSend.beginTime = 0;
                    amountExchangeSend.endTime = 0;
                }
            }
        });
        data.lstFilter.add(filter);
        ArrayList<FilterData.Filter.ListData> list = new ArrayList<>();
        // Starting at -1 gives 全部 -1 (preselected), 收货 0, 付款 1 and 退货 2. The last three are the
        // same type codes that getName turns into 收货单, 付款单 and 退货单.
        int i = -1;
        list.add(new FilterData.Filter.ListData("全部", i, true));
        list.add(new FilterData.Filter.ListData("收货", ++i));
        list.add(new FilterData.Filter.ListData("付款", ++i));
        list.add(new FilterData.Filter.ListData("退货", ++i));
        filter = new FilterData.Filter("类别", FilterData.TYPE_LIST, list, new FilterData.Filter.ListSingleSubmitCallback() {
            @Override
            public void onSubmit(FilterData.Filter.ListData data) {
                // Only the request field changes here; the list reloads when the popup's submit
                // callback runs.
                amountExchangeSend.orderType = data.code;
            }
        });
        data.lstFilter.add(filter);
        popFilterView = new PopFilterView(this, data);
        popupFilterWindow = popFilterView.getPopupWindow(popFilterView);
    }
    /**
     * Maps record type 0, 1 and 2 to the receipt, payment and return document names; any other
     * type shows 其他.
     */
    public String getName(int type){
       switch (type){
           case 0:
               return "收货单";
            case 1:
                return "付款单";
            case 2:
                return "退货单";
       }
        return "其他";
    }
    /**
     * Maps status 1 to 4 to a label; 0 and unknown values show 其他.
     */
    public String getType(int status){
       switch (status){
           case 1:
               return "送货中";
           case 2:
               return "已到货";
           case 3:
               return "已退回";
           case 4:
               return "已到账";
       }
        return "其他";
    }


}
