/*
 * Shows the signed-in user's payment records as a list that can be searched, filtered and paged,
 * loaded from the enterprise server, with add, edit, delete and detail screens reached from it.
 * onCreate injects the views, builds the row adapter, builds the filter popup, wires the listeners
 * and requests the first page. The department and payment-method filters arrive through two
 * chained requests after the date filter. Filter choices are kept in startTime, endTime, orgCode
 * and type, and getDataList reads them on every request. Screens started from here report back
 * through onActivityResult, which reloads the first page when asked to.
 */
package com.landavel.bts.ui.form;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.elberio.platform.business.util.ATADateUtils;
import com.elberio.platform.business.util.ATAStringUtils;
import com.elberio.platform.ui.adapter.CommonATAAdapter;
import com.elberio.platform.ui.adapter.ViewATAHolder;
import com.elberio.platform.ui.widget.AutoListView;
import com.elberio.platform.ui.widget.BarTitleATAView;
import com.elberio.platform.ui.widget.SearchATAView;
import com.google.gson.Gson;
import com.landavel.bts.R;
import com.landavel.bts.business.bean.BaseGet;
import com.landavel.bts.business.interfaces.IAlertCallBack;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.jasondata.BasedataGet;
import com.landavel.bts.business.jasondata.BasedataGetSend;
import com.landavel.bts.business.jasondata.DeptGetTree;
import com.landavel.bts.business.jasondata.DeptGetTreeSend;
import com.landavel.bts.business.jasondata.OnlyUserIdCodeOrIdSend;
import com.landavel.bts.business.jasondata.PaymentfromList;
import com.landavel.bts.business.jasondata.PaymentfromListGetSend;
import com.landavel.bts.business.util.AlertOpeUtil;
import com.landavel.bts.business.util.DDZConsts;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZResponseUtils;
import com.landavel.bts.business.util.DDZTypes;
import com.landavel.bts.ui.widget.Filter.FilterData;
import com.landavel.bts.ui.widget.Filter.PopFilterView;

import java.util.ArrayList;
import java.util.Date;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class PaymentfromActivity extends DDZTitleActivity {
    /**
     * Request code for the add and edit screens; onActivityResult reloads the list when one of
     * these ends with RESULT_OK.
     */
    private final int REFRESH = 123;
    /**
     * Request code for the detail screen; onActivityResult reloads only when that screen returns a
     * true "REFRESH" extra.
     */
    private final int DETAIL = 124;
    @ViewInject(R.id.alv_data)
    AutoListView alv_data;

    /**
     * Backing list shared with the adapter, filled only by getDataList. Its size is the offset
     * used for the next page.
     */
    ArrayList<PaymentfromList.Introducer> lstData = new ArrayList<>();
    CommonATAAdapter<PaymentfromList.Introducer> adapter;

    @ViewInject(R.id.sav_search)
    SearchATAView sav_search;

    @ViewInject(R.id.tv_screen)
    TextView tv_screen;

    private PopupWindow popupFilterWindow;
    private FilterData filterData = new FilterData();
    private PopFilterView popFilterView;
    /**
     * Filter values sent with every list request. They start at 0 or null and change only through
     * the filter popup's callbacks. orgCode 0 and a null type are what the "全部" entries produce.
     */
    private long startTime;
    private long endTime;
    private long orgCode;
    private String type;
    /** Search text that the rows currently in lstData were loaded with. */
    private String listKey;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paymentfrom);
        // Injection must run before loadView and loadEvent, because both use the injected
        // alv_data, sav_search and tv_screen fields.
        x.view().inject(this);
        loadView();
        // initFilter creates popFilterView and popupFilterWindow, which the tv_screen click
        // listener set up in loadEvent uses.
        initFilter();
        loadEvent();
        loadInfo();
    }

    private void loadView() {
        setTitleBarText("付款管理");
        setTitleBarRightText("添加付款", new BarTitleATAView.IATATitleBarRightClick() {
            @Override
            public void onRightClick() {
                // Runs only while the inherited isClicked flag is true and clears it after
                // starting the screen, so a second tap does nothing until the flag is true again.
                if (isClicked) {
                    Intent intent = new Intent(PaymentfromActivity.this, AddPaymentfromActivity.class);
                    startActivityForResult(intent, REFRESH);
                    isClicked = false;
                }
            }
        });

        // Binds one payment record to one row; the adapter reads lstData directly.
        adapter = new CommonATAAdapter<PaymentfromList.Introducer>(this, lstData, R.layout.item_paymentfrom_list) {

            @Override
            public void convert(ViewATAHolder holder, final PaymentfromList.Introducer item, int position) {
                holder.setText(R.id.tv_code, item.code);
                holder.setText(R.id.tv_orgCode, item.orgCode);
                holder.setText(R.id.tv_payMentMethod, item.payMentMethod);
                holder.setText(R.id.tv_payeeName, item.payeeName);
                holder.setText(R.id.tv_remark, item.remark);
                holder.setText(R.id.tv_money, ATAStringUtils.format(item.money));

                // pdate is passed to new Date(long), so it is read as milliseconds since the epoch
                // and shown as a yyyy-MM-dd date.
                holder.setText(R.id.tv_pdate, ATADateUtils.getStrTime(new Date(item.pdate),"yyyy-MM-dd"));

                // A null or empty description hides its whole block, so rows without one collapse
                // instead of showing an empty label.
                if (ATAStringUtils.isNullOrEmpty(item.description)) {
                    holder.setViewVisible(R.id.ll_description, View.GONE);
                } else {
                    holder.setViewVisible(R.id.ll_description, View.VISIBLE);
                    holder.setText(R.id.tv_description, item.description);
                }

                TextView tvStatus = (TextView) holder.getView(R.id.tv_status);

                // Status 3 gets a fixed red label. Every other status takes its colour and text
                // from DDZTypes.
                if (item.status != 3) {
                    tvStatus.setTextColor(getResources().getColor(DDZTypes.getAcceptanceStatusColorResId(item.status)));
                    tvStatus.setText(DDZTypes.getAcceptanceStatus(item.status));
                } else {
                    tvStatus.setTextColor(getResources().getColor(R.color.base_red));
                    tvStatus.setText("已过账");
                }


                // The edit and delete area is shown only for status -1, 0 or 20 and hidden for any
                // other value. Rows are reused, so the listeners are set again on each bind to
                // capture the current item.
                if (item.status != -1 && item.status != 0 && item.status != 20) {
                    holder.getView(R.id.rl_ope).setVisibility(View.GONE);
                } else {
                    holder.getView(R.id.rl_ope).setVisibility(View.VISIBLE);
                    holder.getView(R.id.ll_delete).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Deletion runs only from the dialog's OK button; cancel does nothing.
                            new AlertOpeUtil(PaymentfromActivity.this, new IAlertCallBack() {
                                @Override
                                public void onOkCallBack() {
                                    doDelete(item.id);
                                }

                                @Override
                                public void onCancelBack() {

                                }
                            }).showDialog("提示", "确认删除？");
                        }
                    });
                    holder.getView(R.id.ll_edit).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (isClicked) {
                                Intent intent = new Intent(PaymentfromActivity.this, AddPaymentfromActivity.class);
                                // Edit starts the same screen as the title-bar add button, but
                                // also passes the record id under "ID". Both use the REFRESH
                                // request code.
                                intent.putExtra("ID", item.id);
                                startActivityForResult(intent, REFRESH);
                                isClicked = false;
                            }
                        }
                    });
                }
            }

        };

        alv_data.setAdapter(adapter);
    }

    private void loadInfo() {
        getDataList(0);
    }

    private void loadEvent() {
        alv_data.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is ignored and the index is shifted by one, so view position n maps
                // to lstData[n-1]. For example, tapping position 3 opens lstData.get(2).
                if (position != 0 && isClicked) {
                    Intent intent = new Intent(PaymentfromActivity.this, DetailFragmentActivity.class);
                    intent.putExtra("ID", lstData.get(position-1).id);
                    intent.putExtra("FROM_DETAIL", DDZConsts.REMINDER_FUNCTIONID_PAYMENTFROM_LOOK);
                    startActivityForResult(intent, DETAIL);
                    isClicked = false;
                }
            }
        });
        // Scrolling to the end requests the next page (what 1), while pull-to-refresh reloads from
        // the start (what 0).
        alv_data.setOnLoadListener(new AutoListView.OnLoadListener() {
            @Override
            public void onLoad() {
                getDataList(1);
            }
        });
        alv_data.setOnRefreshListener(new AutoListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getDataList(0);
            }
        });
        // Only submitting the search reloads the list. onQueryTextChange returns false and sends
        // no request, so typing alone does not query.
        sav_search.setOnQueryBtnClickListener(new SearchATAView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                getDataList(0);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });

        tv_screen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupFilterWindow.showAsDropDown(view, 0, 0);
                // The submit callback is set again each time the popup opens. Submitting reloads
                // the first page with whatever filter fields the callbacks have stored, then
                // closes the popup.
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

    private void initFilter() {
        // The date callback only stores the range; nothing is requested until the popup's submit.
        FilterData.Filter filter = new FilterData.Filter("时间", FilterData.TYPE_DATE, new FilterData.Filter.TimeSubmitCallback() {
            @Override
            public void onSubmit(long start, long end) {
                startTime = start;
                endTime = end;
            }
          });
        // The date filter takes index 0. The department filter is inserted at 1 and the
        // payment-method filter at 2, which depends on the order in which the two server replies
        // arrive.
        filterData.lstFilter.add(filter);

        initDept();
        // The popup is built while only the date filter is present; initPaymentType refreshes it
        // after the other two are added.
        popFilterView =new PopFilterView(PaymentfromActivity.this,filterData);
        popupFilterWindow=popFilterView.getPopupWindow(popFilterView);
    }

    private void initDept() {

        DeptGetTreeSend send = new DeptGetTreeSend();
        send.userId = ddzCache.getAccountEncryId();
        String url = ddzCache.getEnterpriseUrl();
        String requestPoint = "/dept/gettree";
        String jsonData = send.getJsonString();

        DDZGetJason.getEnterpriseJasonData(PaymentfromActivity.this, url, requestPoint, jsonData, new IGetJason() {
            @Override
            public void onSuccess(String result) {
                DeptGetTree getDeptTree = new Gson().fromJson(result, DeptGetTree.class);
                // A non-zero rc shows the server's error text. In that case no department filter
                // is added, and the payment-method request is never made.
                if (getDeptTree.rc == 0) {

                    ArrayList<FilterData.Filter.ListData> lstListData = new ArrayList<>();
                    // The "全部" entry carries code 0, so picking it sets orgCode to 0, the same
                    // value a null selection gives.
                    lstListData.add(new FilterData.Filter.ListData("全部", 0, true));
                    // The department tree is flattened to two levels: each department, followed
                    // directly by its sub-departments. The long ids are narrowed to int by the
                    // cast.
                    for(DeptGetTree.Dept item:getDeptTree.depts){
                        lstListData.add(new FilterData.Filter.ListData(item.name,(int)item.id));
                        for(DeptGetTree.Dept.SubDept childItem:item.subDepts){
                            lstListData.add(new FilterData.Filter.ListData(childItem.name,(int)childItem.id));
                        }
                    }

                    FilterData.Filter filter = new FilterData.Filter("部门", FilterData.TYPE_LIST, lstListData, new FilterData.Filter.ListSingleSubmitCallback() {
                        @Override
                        public void onSubmit(FilterData.Filter.ListData data) {
                            if(data != null){
                                orgCode = data.code;
                            }else{
                                orgCode = 0;
                            }
                        }
                    });

                    filterData.lstFilter.add(1, filter);
                    // The payment-method request starts only after the department filter is at
                    // index 1, so the add at index 2 has a valid position.
                    initPaymentType();

                } else {
                    Toast.makeText(PaymentfromActivity.this, DDZResponseUtils.GetReCode(getDeptTree), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void initPaymentType() {
        BasedataGetSend send = new BasedataGetSend();
        send.userId = ddzCache.getAccountEncryId();
        send.type=SelectBasedataTypeActivity.TYPE_PAYMETHOD_TYPE;
        String url = ddzCache.getEnterpriseUrl();
        String requestPoint = "/basedata/get";
        String jsonData = send.getJsonString();

        DDZGetJason.getEnterpriseJasonData(PaymentfromActivity.this, url, requestPoint, jsonData, new IGetJason() {
            @Override
            public void onSuccess(String result) {
                BasedataGet basedataGet = new Gson().fromJson(result, BasedataGet.class);
                if (basedataGet.rc == 0) {

                    ArrayList<FilterData.Filter.ListData> lstListData = new ArrayList<>();
                    // The "全部" entry passes null where the other entries pass item.code, so
                    // choosing it sends a null type with the list request.
                    lstListData.add(new FilterData.Filter.ListData("全部", null, true));
                    for(BasedataGet.Data item:basedataGet.datas){
                        lstListData.add(new FilterData.Filter.ListData(item.name,item.code));
                    }

                    FilterData.Filter filter = new FilterData.Filter("支付方式", FilterData.TYPE_LIST, lstListData, new FilterData.Filter.ListSingleSubmitCallback() {
                        @Override
                        public void onSubmit(FilterData.Filter.ListData data) {
                            if(data != null){
                                type = data.stCode;
                            }else {
                                type=null;
                            }
                        }
                    });

                    filterData.lstFilter.add(2, filter);
                    // This is the only refresh of the popup, so it shows the department and
                    // payment-method filters together.
                    popFilterView.refreshFilterData(filterData);
                } else {
                    Toast.makeText(PaymentfromActivity.this, DDZResponseUtils.GetReCode(basedataGet), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    // what: 0 refreshes the list, 1 loads the next page
    private void getDataList(final int what) {
        // A reload asks from offset 0. A next page starts at the current row count; for example,
        // with 20 rows shown it asks for rows 20 to 29, since count is 10.
        int start = 0;
        if (what == 1) {
            start = lstData.size();
        }

        PaymentfromListGetSend send = new PaymentfromListGetSend();
        send.userId = ddzCache.getAccountEncryId();
        send.start = start;
        // Page size for both reloads and paging.
        send.count = 10;
        // A reload uses the current search text; paging keeps the text the shown list was
        // loaded with, so editing it without submitting does not change the next page's filter.
        final String key = (what == 1 && listKey != null) ? listKey : sav_search.getSearchviewText();
        send.key = key;
        send.startTime = startTime;
        send.endTime = endTime;
        send.orgCode=orgCode;
        send.type=type;

        String url = ddzCache.getEnterpriseUrl();
        String requestPoint = "/paymentfrom/list";
        String jsonData = send.getJsonString();

        DDZGetJason.getEnterpriseJasonData(PaymentfromActivity.this, url, requestPoint, jsonData, new IGetJason() {
            @Override
            public void onSuccess(String result) {

                PaymentfromList list = new Gson().fromJson(result, PaymentfromList.class);
                // On a non-zero rc the list's refresh or load state is completed and the toast is
                // shown.
                if (list.rc == 0) {
                    // A reload (0) clears lstData and refills it; a next page (1) appends to it.
                    // The list's refresh or load spinner is completed in either case.
                    switch (what) {
                        case 0:
                            alv_data.onRefreshComplete();
                            // The search text is stored only after a successful reload, so later
                            // pages use the text that produced the rows now shown.
                            listKey = key;
                            lstData.clear();
                            lstData.addAll(list.introducers);
                            break;
                        case 1:
                            alv_data.onLoadComplete();
                            lstData.addAll(list.introducers);
                            break;
                    }
                    // The row count of this reply is passed to the list view on both paths,
                    // together with a single adapter notification.
                    alv_data.setResultSize(list.introducers.size());
                    adapter.notifyDataSetChanged();

                } else {
                    if (what == 0) {
                        alv_data.onRefreshComplete();
                    } else if (what == 1) {
                        alv_data.onLoadComplete();
                    }
                    Toast.makeText(PaymentfromActivity.this, DDZResponseUtils.GetReCode(list), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void doDelete(long id) {
        OnlyUserIdCodeOrIdSend send = new OnlyUserIdCodeOrIdSend();
        send.userId = ddzCache.getAccountEncryId();
        send.id = id;

        String url = ddzCache.getEnterpriseUrl();
        String requestPoint = "/paymentfrom/paydel";
        String jsonData = send.getJsonString();

        // The deletion is sent by id alone; the list is not changed locally.
        DDZGetJason.getEnterpriseJasonData(PaymentfromActivity.this, url, requestPoint, jsonData, new IGetJason() {
            @Override
            public void onSuccess(String result) {

                BaseGet get = new Gson().fromJson(result, BaseGet.class);
                if (get.rc == 0) {
                    Toast.makeText(PaymentfromActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
                    // After a successful delete the list reloads from offset 0, so only the first
                    // page is shown again.
                    getDataList(0);
                } else {
                    Toast.makeText(PaymentfromActivity.this, DDZResponseUtils.GetReCode(get), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * 当有活动退出时调用
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_OK from add or edit always reloads. From the detail screen, the list reloads only
        // when the returned intent carries REFRESH set to true.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REFRESH:
                    loadInfo();
                    break;
                case DETAIL:
                    if (data != null) {
                        if (data.getBooleanExtra("REFRESH", false)) {
                            loadInfo();
                        }
                    }
                    break;
            }
        } else if (resultCode == RESULT_CANCELED) {
            switch (requestCode) {
                case DETAIL:
                    if (data != null) {
                        if (data.getBooleanExtra("REFRESH", false)) {
                            loadInfo();
                        }
                    }
                    break;
            }
        }
    }
}
