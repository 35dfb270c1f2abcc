/*
 * Shows one customer's payment records as a paged list that can be searched and filtered. The list
 * is loaded from the "/paymentfrom/list" endpoint. Each request takes the customer, repair and
 * type values from the fragment arguments, plus the search text and the time, department and
 * payment-method filter values that the filter callbacks store in fields. Department and
 * payment-method options arrive asynchronously in a fixed chain that fills the shared filterData.
 * A refresh, a search submit or a filter submit replaces the list from offset 0. Scrolling to the
 * end appends the next page of 10 rows.
 */
package com.landavel.bts.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.elberio.platform.business.util.ATADateUtils;
import com.elberio.platform.business.util.ATAStringUtils;
import com.elberio.platform.ui.adapter.CommonATAAdapter;
import com.elberio.platform.ui.adapter.ViewATAHolder;
import com.elberio.platform.ui.widget.AutoListView;
import com.elberio.platform.ui.widget.SearchATAView;
import com.google.gson.Gson;
import com.landavel.bts.R;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.jasondata.BasedataGet;
import com.landavel.bts.business.jasondata.BasedataGetSend;
import com.landavel.bts.business.jasondata.DeptGetTree;
import com.landavel.bts.business.jasondata.DeptGetTreeSend;
import com.landavel.bts.business.jasondata.PaymentfromList;
import com.landavel.bts.business.jasondata.PaymentfromListGetSend;
import com.landavel.bts.business.util.DDZConsts;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZResponseUtils;
import com.landavel.bts.business.util.DDZTypes;
import com.landavel.bts.ui.form.DetailFragmentActivity;
import com.landavel.bts.ui.form.SelectBasedataTypeActivity;
import com.landavel.bts.ui.widget.Filter.FilterData;
import com.landavel.bts.ui.widget.Filter.PopFilterView;

import java.util.ArrayList;
import java.util.Date;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.fragment_customerdetail_pay)
//客户详情   付款记录
public class CustomerDetailPayFragment extends DDZFragment {

    @ViewInject(R.id.alv_data)
    AutoListView alv_data;
    @ViewInject(R.id.sav_search)
    SearchATAView sav_search;
    @ViewInject(R.id.tv_screen)
    TextView tv_screen;
    /**
     * Read from the arguments in loadIntent and sent as custId on every list request.
     */
    Long customId;
    private long repairId;
    private int custType;
    /**
     * Row adapter bound directly to lstData, so any change to lstData must be followed by
     * notifyDataSetChanged.
     */
    CommonATAAdapter<PaymentfromList.Introducer> adapter;
    ArrayList<PaymentfromList.Introducer> lstData=new ArrayList<>();
    /** Search text that the rows currently in lstData were loaded with. */
    private String listKey;
    private View mView;
    private PopupWindow popupFilterWindow;
    /**
     * Created in initFilter from filterData and refreshed once the payment-method options arrive.
     */
    private PopFilterView popFilterView;                            //过滤弹出单列表

    /**
     * Filters are kept in a fixed order: index 0 is time, 1 is department and 2 is payment method,
     * each added by its own step.
     */
    private FilterData filterData = new FilterData();       //过虑弹出单数据
    /**
     * Filter values below start at 0 or null and are written only by the filter submit callbacks;
     * getDataList copies them into every request.
     */
    private long startTime;
    private long endTime;
    private long orgCode;
    private String type;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is cached so a recreated view hierarchy reuses the same widgets and
        // list state.
        if (mView == null) {
            mView = x.view().inject(this, inflater, container);
        }
        // A cached view may still be attached to its previous container, and adding it again would
        // throw, so it is detached first.
        ViewGroup parent = (ViewGroup) mView.getParent();
        if (parent != null) {
            parent.removeView(mView);
        }
        // These run on every onCreateView, so each view creation rebuilds the filters, re-requests
        // the option lists and reloads the first page.
        initFilter();
        loadInfo();
        loadEvent();
        return mView;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Arguments are read before super.onCreate so the ids are set before any view is built; a
        // missing arguments bundle would throw here.
        loadIntent();
        super.onCreate(savedInstanceState);
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        Log.i("DDZTAG","CustomerDetailPaymentFragment onActivityCreated");
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        Log.i("DDZTAG","CustomerDetailPaymentFragment onResume");
        super.onResume();
    }

    @Override
    public void onPause() {
        Log.i("DDZTAG","CustomerDetailPaymentFragment onPause");
        super.onPause();
    }


    private void loadIntent(){
        // Bundle.getLong and getInt return 0 for absent keys, so a missing id is sent to the
        // server as 0.
        Bundle bundle = getArguments();
        customId=bundle.getLong("CUSTOM_ID");
        repairId=bundle.getLong("AFTER_CUSTOMER_REPAIRID");
        custType=bundle.getInt("CUST_TYPE");
    }


    private void loadInfo(){
        adapter=new CommonATAAdapter<PaymentfromList.Introducer>(getActivity(), lstData, R.layout.item_paymentfrom_list) {
            @Override
            public void convert(ViewATAHolder holder, PaymentfromList.Introducer t, int p) {
                // Binds one payment record to its row; missing text fields are passed to setText
                // as they are.
                holder.setText(R.id.tv_code, t.code);
                holder.setText(R.id.tv_orgCode,t.orgCode);
                holder.setText(R.id.tv_payMentMethod, t.payMentMethod);
                holder.setText(R.id.tv_payeeName,t.payeeName);
                holder.setText(R.id.tv_remark,t.remark);
                holder.setText(R.id.tv_money,t.money+"");
                // pdate is treated as epoch milliseconds and shown as a date only, for example
                // 2024-03-05.
                holder.setText(R.id.tv_pdate, ATADateUtils.getStrTime(new Date(t.pdate),"yyyy-MM-dd"));
                // The description row is hidden for a null or empty description, and shown again
                // otherwise, because rows are recycled.
                if(ATAStringUtils.isNullOrEmpty(t.description)) {
                    holder.setViewVisible(R.id.ll_description,View.GONE);
                }else {
                    holder.setViewVisible(R.id.ll_description,View.VISIBLE);
                    holder.setText(R.id.tv_description,t.description);
                }

                TextView tv_status = (TextView) holder.getView(R.id.tv_status);
                // Status 3 gets a fixed red label; every other status takes its text and colour
                // from DDZTypes.
                if(t.status!=3) {
                    tv_status.setTextColor(CustomerDetailPayFragment.this.getResources().getColor(DDZTypes.getAcceptanceStatusColorResId(t.status)));
                    tv_status.setText(DDZTypes.getAcceptanceStatus(t.status));
                }else {
                    tv_status.setTextColor(CustomerDetailPayFragment.this.getResources().getColor(R.color.base_red));
                    tv_status.setText("已过账");
                }
                View rl_ope=holder.getView(R.id.rl_ope);
                // The row's operation area is always hidden, so this list is read-only.
                rl_ope.setVisibility(View.GONE);

            }
        };
        alv_data.setAdapter(adapter);
        // First page load, which replaces the list contents.
        getDataList(0);
    }

    private void loadEvent() {
        alv_data.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is not a data row, so data rows are offset by one: position 3 opens
                // lstData.get(2). isClicked must be true to open a row and is cleared after
                // launching, which blocks a second tap from starting another detail screen.
                if(position!=0&&isClicked) {
                    Intent toPaymentfromItemInfo = new Intent(getActivity(), DetailFragmentActivity.class);
                    toPaymentfromItemInfo.putExtra("ID", lstData.get(position-1).id);
                    toPaymentfromItemInfo.putExtra("FROM_DETAIL", DDZConsts.REMINDER_FUNCTIONID_PAYMENTFROM_LOOK);
                    toPaymentfromItemInfo.putExtra("FROM_CUST_DETAIL",true);
                    startActivity(toPaymentfromItemInfo);
                    isClicked=false;
                }
            }
        });
        alv_data.setOnLoadListener(new AutoListView.OnLoadListener() {
            @Override
            public void onLoad() {
                // Scrolling to the bottom appends the next page, starting at the current list
                // size.
                getDataList(1);
            }
        });
        alv_data.setOnRefreshListener(new AutoListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getDataList(0);
            }
        });
        sav_search.setOnQueryBtnClickListener(new SearchATAView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                // Submitting a search reloads from the first page with the new text; typing alone
                // loads nothing.
                getDataList(0);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                return false;
            }
        });
        tv_screen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The submit callback is set again on every open. On submit the list reloads with
                // the values the filter callbacks have already stored.
                popupFilterWindow.showAsDropDown(view,0,0);
                popFilterView.setISubmitClickCallback(new PopFilterView.ISubmitClickCallback() {
                    @Override
                    public void onSubmit() {
                        getDataList(0);
                        popupFilterWindow.dismiss();
                    }
                });
            }
        });


    }
    private void initFilter(){
        //时间筛选
        FilterData.Filter timeFilter=new FilterData.Filter("时间" , FilterData.TYPE_DATE,new FilterData.Filter.TimeSubmitCallback() {
            @Override
            public void onSubmit(long startTimePicker, long endTimePicker) {
                // Only stores the range; it takes effect on the next getDataList call.
                startTime=startTimePicker;
                endTime=endTimePicker;
            }
        });
        // Clearing first keeps the list from growing when onCreateView runs again, because index 0
        // must be the time filter.
        filterData.lstFilter.clear();
        filterData.lstFilter.add(timeFilter);

        //部门筛选
        initDept();


        // The popup is built now with only the time filter; the later filters are inserted into
        // the same filterData and shown after refreshFilterData.
        popFilterView=new PopFilterView(getActivity(),filterData);
        popupFilterWindow=popFilterView.getPopupWindow(popFilterView);

    }
    private void initDept(){
        DeptGetTreeSend deptGetTreeSend=new DeptGetTreeSend();
        deptGetTreeSend.userId=ddzCache.getAccountEncryId();
        String body=deptGetTreeSend.getJsonString();
        DDZGetJason.getEnterpriseJasonData(getActivity(),ddzCache.getEnterpriseUrl(),"/dept/gettree",body,new IGetJason(){

            @Override
            public void onSuccess(String str) {
                Gson gson=new Gson();
                DeptGetTree deptGetTree=gson.fromJson(str, DeptGetTree.class);
                // Any rc other than 0 shows the server message, and the payment-method step is
                // then never requested.
                if(deptGetTree.rc==0){
                    ArrayList<FilterData.Filter.ListData> deptListData=new ArrayList<>();
                    // The leading "all" entry has code 0 and is passed true, which the later
                    // comment marks as the first entry.
                    FilterData.Filter.ListData deptTitle=new FilterData.Filter.ListData("全部",0,true);
                    deptListData.add(deptTitle);
                    // Departments and their sub-departments are flattened into one list in order,
                    // each parent followed by its children. Ids are narrowed to int.
                    for(DeptGetTree.Dept dept:deptGetTree.depts){
                        FilterData.Filter.ListData deptData=new FilterData.Filter.ListData(dept.name, (int) dept.id);
                        deptListData.add(deptData);
                        for(DeptGetTree.Dept.SubDept subDept:dept.subDepts){
                            FilterData.Filter.ListData subDeptData=new FilterData.Filter.ListData(subDept.name, (int) subDept.id);
                            deptListData.add(subDeptData);
                        }
                    }
                    //第一个是全部
                    FilterData.Filter deptFilter=new FilterData.Filter("部门" ,FilterData.TYPE_LIST ,deptListData,new FilterData.Filter.ListSingleSubmitCallback() {
                        @Override
                        public void onSubmit(FilterData.Filter.ListData listData) {
                            // No selection clears the department filter back to 0, the same code
                            // as the "all" entry.
                            if(listData!=null) {
                                orgCode = listData.code;
                            }else{
                                orgCode=0;
                            }

                        }
                    });

                    // Inserted at index 1 behind the time filter; this relies on initFilter having
                    // left only the time filter in the list.
                    filterData.lstFilter.add(1,deptFilter);

                    // Chained here so the payment-method filter can be inserted at index 2 only
                    // after the department filter exists.
                    initPaymentType();

                }else{
                    Toast.makeText(getActivity(), DDZResponseUtils.GetReCode(deptGetTree),Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    private  void initPaymentType(){
        BasedataGetSend basedataGetSend=new BasedataGetSend();
        basedataGetSend.userId=ddzCache.getAccountEncryId();
        basedataGetSend.type=SelectBasedataTypeActivity.TYPE_PAYMETHOD_TYPE;//付款方式
        String body=basedataGetSend.getJsonString();
        DDZGetJason.getEnterpriseJasonData(getActivity(),ddzCache.getEnterpriseUrl(),"/basedata/get",body,new IGetJason(){

            @Override
            public void onSuccess(String str) {
                Gson gson=new Gson();
                BasedataGet deptGetTree=gson.fromJson(str, BasedataGet.class);
                if(deptGetTree.rc==0){
                    ArrayList<FilterData.Filter.ListData> paymentTypeListData=new ArrayList<>();
                    // The "all" entry carries a null code, so choosing it sends a null payment
                    // type.
                    FilterData.Filter.ListData deptTitle=new FilterData.Filter.ListData("全部",null,true);
                    paymentTypeListData.add(deptTitle);
                    for(BasedataGet.Data data:deptGetTree.datas){
                        FilterData.Filter.ListData deptData=new FilterData.Filter.ListData(data.name, data.code);
                        paymentTypeListData.add(deptData);
                    }
                    //第一个是全部
                    FilterData.Filter deptFilter=new FilterData.Filter("支付方式" ,FilterData.TYPE_LIST ,paymentTypeListData,new FilterData.Filter.ListSingleSubmitCallback() {
                        @Override
                        public void onSubmit(FilterData.Filter.ListData listData) {
                            if(listData!=null) {
                                // Payment methods are matched by their string code (stCode),
                                // unlike departments, which use the numeric code.
                                type= listData.stCode;
                            }else{
                                type=null;
                            }

                        }
                    });

                    // Index 2 assumes the department filter was added first, which the chain from
                    // initDept guarantees.
                    filterData.lstFilter.add(2,deptFilter);
                    // Makes the open popup show the full set of filters.
                    popFilterView.refreshFilterData(filterData);


                }else{
                    Toast.makeText(getActivity(), DDZResponseUtils.GetReCode(deptGetTree),Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * what 0 reloads from offset 0 and replaces the rows; what 1 appends a page starting at the
     * number of rows already held. For example, with 20 rows loaded, a load-more requests start 20
     * and count 10.
     */
    private void getDataList(int what){
        int start=0;
        if(what==1){
            start=lstData.size();
        }
        final int pageSize=10;
        PaymentfromListGetSend paymentfromListGetSend=new PaymentfromListGetSend();
        paymentfromListGetSend.userId=ddzCache.getAccountEncryId();
        paymentfromListGetSend.start=start;
        paymentfromListGetSend.count=pageSize;
        // A reload uses the current search text; paging keeps the text the shown list was
        // loaded with, so editing it without submitting does not change the next page's filter.
        final String key=(what==1 && listKey!=null) ? listKey : sav_search.getSearchviewText();
        paymentfromListGetSend.key=key;
        paymentfromListGetSend.startTime=startTime;
        paymentfromListGetSend.endTime=endTime;
        paymentfromListGetSend.orgCode=orgCode;
        paymentfromListGetSend.type=type;
        paymentfromListGetSend.custId=customId;
        paymentfromListGetSend.custType=custType;
        paymentfromListGetSend.repairId=repairId;
        String body=paymentfromListGetSend.getJsonString();
        // Captured for the async callback, which uses it to pick between replacing and appending.
        final int finalWhat = what;
        DDZGetJason.getEnterpriseJasonData(getActivity(),ddzCache.getEnterpriseUrl(),"/paymentfrom/list",body,new IGetJason(){

            @Override
            public void onSuccess(String str) {
                Gson gson=new Gson();
                PaymentfromList paymentfromList=gson.fromJson(str, PaymentfromList.class);
                if(paymentfromList.rc==0){
                    switch (finalWhat){
                        case 0:
                            alv_data.onRefreshComplete();
                            // The search key is recorded only when a reload succeeds, so later
                            // pages use the text the shown rows came from.
                            listKey=key;
                            lstData.clear();
                            lstData.addAll(paymentfromList.introducers);
                            break;
                        case 1:
                            alv_data.onLoadComplete();
                            lstData.addAll(paymentfromList.introducers);
                            break;
                    }
                    // Receives the size of this page only, not the total row count.
                    alv_data.setResultSize(paymentfromList.introducers.size());
                    adapter.notifyDataSetChanged();
                }else{
                    // On failure the refresh or load indicator is still completed so it does not
                    // keep spinning, and the rows already shown are kept.
                    if(finalWhat==0){
                        alv_data.onRefreshComplete();
                    }else if(finalWhat==1){
                        alv_data.onLoadComplete();
                    }
                    Toast.makeText(getActivity(), DDZResponseUtils.GetReCode(paymentfromList),Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

}
