/*
 * Shows a paged, pull-to-refresh list of customer follow-up records loaded from the enterprise
 * endpoint "/contact/getlist", with search and a drop-down filter. onCreate injects the views,
 * builds the row adapter over contactList, loads the first page and builds the filter popup;
 * initEvent wires refresh, bottom-scroll paging, search submit and filter submit, and each of
 * these calls getContactList. The filter callbacks only write stageCode, startTime, endTime,
 * hasSub and custType, and getContactList reads those fields when it builds a request, so a filter
 * change takes effect only on the next load. A RESULT_OK from the add or detail screen under
 * request code REFERSH reloads the first page.
 */
package com.landavel.bts.ui.form;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.elberio.platform.business.util.ATADateUtils;
import com.elberio.platform.ui.widget.GridViewNoScroll;
import com.elberio.platform.ui.widget.SearchATAView;
import com.google.gson.Gson;
import com.landavel.bts.R;
import com.landavel.bts.business.bean.ImageIcon;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.jasondata.BasedataGet;
import com.landavel.bts.business.jasondata.BasedataGetNewSend;
import com.landavel.bts.business.jasondata.ContactGetlist;
import com.landavel.bts.business.jasondata.ContactListSend;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZResponseUtils;
import com.landavel.bts.business.util.ToastUtils;
import com.landavel.bts.ui.adapter.ImageIconGridViewDynAdapter;
import com.landavel.bts.ui.widget.Filter.FilterData;
import com.landavel.bts.ui.widget.Filter.PopFilterView;
import com.landavel.bts.ui.widget.recycleview.CommonSwipeRecycleViewAdapter;
import com.landavel.bts.ui.widget.recycleview.RecycleSwipeView;

import java.util.ArrayList;
import java.util.Date;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class CustomerFollowUpActivity extends DDZTitleActivity {
    /**
     * Request code used for both the add-follow-up and follow-up-detail launches; onActivityResult
     * reloads only when this code comes back with RESULT_OK.
     */
    private static final int REFERSH = 5;
    //筛选
    private FilterData filterData = new FilterData();
    private PopupWindow popupFilterWindow;
    private PopFilterView popFilterView;
    //视图
    @ViewInject(R.id.sav_search)
    SearchATAView sav_search;
    @ViewInject(R.id.tv_screen)
    TextView tv_screen;
    @ViewInject(R.id.rsv_followup)
    RecycleSwipeView rsv_followup;
    @ViewInject(R.id.iv_add)
    ImageView iv_add;
    CommonSwipeRecycleViewAdapter<ContactGetlist.Contact> adapter;
    /**
     * The adapter is built over this same list, and getContactList changes it in place before
     * notifyDataSetChanged, so it must not be reassigned.
     */
    ArrayList<ContactGetlist.Contact> contactList = new ArrayList<>();
    /** Search text that the rows currently in contactList were loaded with. */
    String listKey;
    /**
     * Replaced on every row bind, so it only refers to the grid of the row bound most recently.
     */
    ImageIconGridViewDynAdapter solutionAdapter;

    //筛选条件
    private String stageCode;
    /**
     * Both stay 0 until the time filter submits, and are sent as they are.
     */
    private long startTime = 0;
    private long endTime = 0;
    /**
     * Starts at 1 to match the "包含下级" radio, which is created checked.
     */
    private int hasSub = 1;
    /**
     * Starts at 0 to match the preselected "所有客户" entry, whose code is 0.
     */
    private int custType = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_followup);
        x.view().inject(this);
        initView();
        initEvent();
    }

    private void initView() {
        setTitleBarText("客户跟进");

        adapter = new CommonSwipeRecycleViewAdapter<ContactGetlist.Contact>(this, contactList, R.layout.item_customer_followup) {
            @Override
            public void convert(ViewHolder holder, ContactGetlist.Contact item, int position) {
                holder.setText(R.id.tv_customer, item.custName);
                holder.setText(R.id.tv_address, item.addr);
                holder.setText(R.id.tv_stageName, item.stageName);
                // nextStageTime and time are used as epoch milliseconds through new Date(long).
                holder.setText(R.id.tv_nextStageTime, ATADateUtils.getStrTime(new Date(item.nextStageTime), "yyyy年MM月dd日"));
                holder.setText(R.id.tv_content, item.content);
                // Both branches set visibility, so a row view never keeps the address line from an
                // item bound to it earlier.
                if (item.addrStr != null && item.addrStr.length() > 0) {
                    holder.getView(R.id.tv_addr).setVisibility(View.VISIBLE);
                    holder.setText(R.id.tv_addr, "定位地址：" + item.addrStr);
                } else {
                    holder.getView(R.id.tv_addr).setVisibility(View.GONE);
                }
                holder.setText(R.id.tv_name, item.user);
                holder.setText(R.id.tv_time, ("创建于 " + ATADateUtils.getStrTime(new Date(item.time), "yyyy-MM-dd HH:mm")));
                // The comment count is the size of reviewlist; binding expects reviewlist and
                // photos to be present on every contact.
                holder.setText(R.id.tv_remark, "评论（" + item.reviewlist.size() + "）");
                //详情
                holder.getView(R.id.btn_detail).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(CustomerFollowUpActivity.this, CustomerDetailSlideActivity.class);
                        intent.putExtra("CUSTOM_ID", item.custId);
                        startActivity(intent);
                    }
                });


                //图片
                ArrayList<ImageIcon> icons = new ArrayList<ImageIcon>();
                // Copies each photo into an ImageIcon for the grid adapter, mapping the field
                // smallurl to smallUrl.
                for (ContactGetlist.Contact.Photo photo : item.photos) {
                    ImageIcon icon = new ImageIcon();
                    icon.url = photo.url;
                    icon.ext = photo.ext;
                    icon.id = photo.id;
                    icon.smallUrl = photo.smallurl;
                    icon.name = photo.name;
                    icons.add(icon);
                }
                GridViewNoScroll view = (GridViewNoScroll) holder.getView(R.id.gv_solution);
                solutionAdapter = new ImageIconGridViewDynAdapter(CustomerFollowUpActivity.this, icons, R.layout.view_image_icon, view, false, 130);
                view.setAdapter(solutionAdapter);

                //详情
                holder.getView(R.id.ll_content).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(CustomerFollowUpActivity.this, FollowUpDetailActivity.class);
                        intent.putExtra("ID", item.id);
                        // Started for result under REFERSH, so a RESULT_OK from the detail screen
                        // reloads the list.
                        startActivityForResult(intent,REFERSH);
                    }
                });
            }
        };


        rsv_followup.setAdapter(adapter);

        // Loads the first page before initFilter runs, using the default values of the filter
        // fields.
        getContactList(0);

        initFilter();
    }

    private void initEvent() {

        //刷新
        rsv_followup.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh replaces the list with the first page.
                getContactList(0);
            }
        });

        //加载
        rsv_followup.setScrollBottom(new RecycleSwipeView.ScrollBottomListener() {
            @Override
            public void scrollBottom() {
                // Reaching the bottom appends the next page, with its offset taken from the
                // current list size.
                getContactList(1);
            }
        });

        //添加跟进
        iv_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the add screen only while the inherited isClicked flag is set, then clears
                // it, so further taps do nothing until that flag is set again.
                if (isClicked) {
                    Intent intent = new Intent(CustomerFollowUpActivity.this, FollowUpAddActivity.class);
                    startActivityForResult(intent,REFERSH);
                    isClicked = false;
                }
            }
        });

        //查询
        sav_search.setOnQueryBtnClickListener(new SearchATAView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                // Submitting a search reloads from offset 0 with the current text.
                getContactList(0);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                return false;
            }
        });

        //筛选
        tv_screen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupFilterWindow.showAsDropDown(v, 0, 0);
                // The submit callback is registered again on every open; submitting reloads page
                // one with whatever the filter callbacks wrote, then closes the popup.
                popFilterView.setISubmitClickCallback(new PopFilterView.ISubmitClickCallback() {
                    @Override
                    public void onSubmit() {
                        getContactList(0);
                        popupFilterWindow.dismiss();
                    }
                });
            }
        });

    }

    /**
     * 初始化筛选
     */
    private void initFilter() {
        //客户类别
        ArrayList<FilterData.Filter.ListData> lstCustomer = new ArrayList<>();
        // The true argument preselects "所有客户", which matches the initial custType of 0.
        lstCustomer.add(new FilterData.Filter.ListData("所有客户", 0, true));
        lstCustomer.add(new FilterData.Filter.ListData("资源客户", 1));
        lstCustomer.add(new FilterData.Filter.ListData("意向客户", 2));

        FilterData.Filter filterType = new FilterData.Filter("客户类型", FilterData.TYPE_LIST, lstCustomer, new FilterData.Filter.ListSingleSubmitCallback() {
            @Override
            public void onSubmit(FilterData.Filter.ListData data) {
                custType = data.code;
            }
        });
        filterData.lstFilter.add(filterType);

        //时间
        FilterData.Filter orderDate = new FilterData.Filter("时间", FilterData.TYPE_DATE, new FilterData.Filter.TimeSubmitCallback() {
            @Override
            public void onSubmit(long timeStart, long timeEnd) {
                startTime = timeStart;
                endTime = timeEnd;
            }
        });
        filterData.lstFilter.add(orderDate);

        //包含下级
        FilterData.Filter filterSubordinate = new FilterData.Filter("包含下级", FilterData.TYPE_RADIO, true, new FilterData.Filter.RadioSubmitCallback() {
            @Override
            public void onSubmit(boolean bflag) {
                // The radio's boolean is mapped to the 1 or 0 that the request sends as hasSub.
                if (bflag) {
                    hasSub = 1;
                } else {
                    hasSub = 0;
                }
            }
        });
        filterData.lstFilter.add(filterSubordinate);

        // getStage is asynchronous, so the popup below is created with the three local filters,
        // and the stage filter is added later through refreshFilterData.
        getStage();

        popFilterView = new PopFilterView(this, filterData);
        popupFilterWindow = popFilterView.getPopupWindow(popFilterView);
    }

    /**
     * 获取跟进阶段
     */
    private void getStage() {
        // Requests up to 100 base-data entries of type 540, starting at offset 0.
        BasedataGetNewSend send = new BasedataGetNewSend();
        send.type = 540 + "";
        send.count = 100;
        send.start = 0;
        String jsondata = send.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/basedata/getnew", jsondata, new IGetJason() {
            @Override
            public void onSuccess(String strJson) {
                BasedataGet get = new Gson().fromJson(strJson, BasedataGet.class);
                if (get.rc == 0) {
                    ArrayList<FilterData.Filter.ListData> lstDataOther = new ArrayList<>();
                    // A preselected "全部" entry with an empty code comes first; choosing it sets
                    // stageCode to "", while before any choice stageCode is still null.
                    lstDataOther.add(new FilterData.Filter.ListData("全部", "", true));
                    for (int i = 0; i < get.datas.size(); i++) {
                        lstDataOther.add(new FilterData.Filter.ListData(get.datas.get(i).name, get.datas.get(i).code));
                    }
                    FilterData.Filter filterArea = new FilterData.Filter("跟进阶段", FilterData.TYPE_LIST, lstDataOther, new FilterData.Filter.ListSingleSubmitCallback() {
                        @Override
                        public void onSubmit(FilterData.Filter.ListData data) {
                            stageCode = data.stCode;
                        }
                    });
                    // Inserted at index 0 so the stage filter is listed first, then the
                    // already-built popup view is refreshed with it.
                    filterData.lstFilter.add(0, filterArea);
                    popFilterView.refreshFilterData(filterData);
                } else {
                    // On a non-zero rc the popup keeps only the three local filters and a message
                    // is shown.
                    Toast.makeText(CustomerFollowUpActivity.this, DDZResponseUtils.GetReCode(get), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


    /**
     * what 0 reloads from offset 0 and what 1 appends the next page of 10. For example, with 23
     * rows loaded, paging sends start 23 and count 10.
     */
    private void getContactList(final int what) {
        int start = what == 1 ? contactList.size() : 0;

        ContactListSend send = new ContactListSend();
        send.count = 10;
        send.start = start;
        send.userId = ddzCache.getAccountEncryId();
        // A reload uses the current search text; paging keeps the text the shown list was
        // loaded with, so editing it without submitting does not change the next page's filter.
        final String key = (what == 1 && listKey != null) ? listKey : sav_search.getSearchviewText();
        send.key = key;

        //添加筛选条件
        send.beginTime = startTime;
        send.endTime = endTime;
        send.hasSub = hasSub;
        send.stageCode = stageCode;
        send.custType = custType;

        String jsondata = send.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/contact/getlist", jsondata, new IGetJason() {
            @Override
            public void onSuccess(String strJson) {
                ContactGetlist getlist = new Gson().fromJson(strJson, ContactGetlist.class);
                if (getlist.rc == 0) {
                    // Only a successful reload clears the list and records listKey, so a failed
                    // reload keeps the earlier rows and key.
                    if (what == 0) {
                        listKey = key;
                        contactList.clear();
                    }
                    contactList.addAll(getlist.contacts);
                    // Reports how many rows this page returned; on an error the full page size of
                    // 10 is reported instead.
                    rsv_followup.setResultSize(getlist.contacts.size());
                    adapter.notifyDataSetChanged();
                } else {
                    rsv_followup.setResultSize(10);
                    ToastUtils.makeText(CustomerFollowUpActivity.this, DDZResponseUtils.GetReCode(getlist));
                }
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes, and cancelled results, leave the list unchanged.
        if(requestCode==REFERSH&&resultCode==RESULT_OK){
            //刷新
            getContactList(0);
        }
    }
}
