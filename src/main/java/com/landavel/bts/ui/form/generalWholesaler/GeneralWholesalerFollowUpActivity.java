/*
 * Shows a paged, pull-to-refresh list of follow-up records for one customer, whose id comes from
 * the launching intent, filtered by search text and by a follow-up stage picked in a popup.
 * onCreate injects the views, reads the id, builds the row adapter, starts the first load and the
 * stage lookup, and then wires the listeners. getContactList is the single loader and fills
 * contactList, which the adapter displays: mode 0 replaces the rows and mode 1 appends after them.
 * Picking a stage only stores its code, which takes effect on the next load. Add and detail
 * screens are opened for result, and they trigger a reload when they return RESULT_OK.
 */
package com.landavel.bts.ui.form.generalWholesaler;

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
import com.landavel.bts.business.jasondata.GeneralWholesalerContactGetlist;
import com.landavel.bts.business.jasondata.GeneralWholesalerContactListSend;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZResponseUtils;
import com.landavel.bts.business.util.ToastUtils;
import com.landavel.bts.ui.adapter.ImageIconGridViewDynAdapter;
import com.landavel.bts.ui.form.DDZTitleActivity;
import com.landavel.bts.ui.form.WholesaleCustomerDetailActivity;
import com.landavel.bts.ui.widget.Filter.FilterData;
import com.landavel.bts.ui.widget.Filter.PopFilterView;
import com.landavel.bts.ui.widget.recycleview.CommonSwipeRecycleViewAdapter;
import com.landavel.bts.ui.widget.recycleview.RecycleSwipeView;

import java.util.ArrayList;
import java.util.Date;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class GeneralWholesalerFollowUpActivity extends DDZTitleActivity {

    @ViewInject(R.id.rsv_followup)
    RecycleSwipeView rsv_followup;

    @ViewInject(R.id.sav_search)
    SearchATAView sav_search;

    @ViewInject(R.id.iv_add)
    ImageView iv_add;

    @ViewInject(R.id.tv_screen)
    TextView tv_screen;

    private PopupWindow popupFilterWindow;
    private PopFilterView popFilterView;
    /**
     * Shared with popFilterView, so the stage filter added later in getStage reaches the popup
     * through this same object.
     */
    private FilterData filterData = new FilterData();

    CommonSwipeRecycleViewAdapter<GeneralWholesalerContactGetlist.Contact> adapter;
    /**
     * Replaced on every row bind, so it holds only the adapter of the row bound most recently.
     */
    ImageIconGridViewDynAdapter solutionAdapter;
    /**
     * Owned by this activity and handed to the adapter, which reads it directly; it must be
     * changed only together with notifyDataSetChanged.
     */
    ArrayList<GeneralWholesalerContactGetlist.Contact> contactList = new ArrayList<>();
    /** Search text that the rows currently in contactList were loaded with. */
    private String listKey;

    private long startTime = 0;
    private long endTime = 0;
    /**
     * Null until a stage is picked; the leading all-stages entry sets it to an empty string.
     */
    private String stageCode;
    private int hasSub = 1;
    private int custType = 0;
    /**
     * Becomes 0 when the intent carries no CUSTOM_ID extra, and is sent with every list request.
     */
    private Long custId;
    /**
     * Request code shared by the detail and add screens; onActivityResult reloads only for this
     * code.
     */
    private final static int REFERSH = 5;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_general_wholesaler_followup);
        // Injection must come first, because the annotated view fields stay null until it runs and
        // initView uses them.
        x.view().inject(this);
        // Must run before initView, since initView's first load sends custId.
        initIntent();
        initView();
        initEvent();
    }

    private void initIntent() {
        custId = getIntent().getLongExtra("CUSTOM_ID",0);
    }

    private void initView() {
        setTitleBarText("客户跟进");
        adapter = new CommonSwipeRecycleViewAdapter<GeneralWholesalerContactGetlist.Contact>(this, contactList, R.layout.item_customer_followup) {
            @Override
            public void convert(ViewHolder holder, final GeneralWholesalerContactGetlist.Contact item, int position) {
                holder.setText(R.id.tv_customer, item.custName);
                holder.setText(R.id.tv_address, item.addr);
                holder.setText(R.id.tv_stageName, item.stageName);
                holder.setText(R.id.tv_content, item.content);

                // The located-address line is hidden when addrStr is null or empty, so rows
                // without a location take no space.
                if (item.addrStr != null && item.addrStr.length() > 0) {
                    holder.getView(R.id.tv_addr).setVisibility(View.VISIBLE);
                    holder.setText(R.id.tv_addr, "定位地址：" + item.addrStr);
                } else {
                    holder.getView(R.id.tv_addr).setVisibility(View.GONE);
                }
                holder.setText(R.id.tv_name, item.user);

                // item.time is treated as epoch milliseconds through new Date(long).
                holder.setText(R.id.tv_time, "创建于 " + ATADateUtils.getStrTime(new Date(item.time), "yyyy-MM-dd HH:mm"));
                holder.getView(R.id.tv_remark).setVisibility(View.GONE);


                holder.getView(R.id.btn_detail).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(GeneralWholesalerFollowUpActivity.this, WholesaleCustomerDetailActivity.class);
                        // Passes the row's customer id under the DEPART_ID key.
                        intent.putExtra("DEPART_ID", item.custId);
                        startActivity(intent);
                    }
                });
                ArrayList<ImageIcon> photoList = new ArrayList<>();
                // item.photos must be non-null; an empty list gives an empty grid.
                for (GeneralWholesalerContactGetlist.Contact.Photo photo : item.photos) {
                    ImageIcon imageIcon = new ImageIcon();
                    imageIcon.url = photo.url;
                    imageIcon.ext = photo.ext;
                    imageIcon.id = photo.id;
                    imageIcon.smallUrl = photo.smallurl;
                    imageIcon.name = photo.name;
                    photoList.add(imageIcon);
                }
                GridViewNoScroll gv_solution = (GridViewNoScroll) holder.getView(R.id.gv_solution);
                // A new grid adapter is built on each bind, so recycled rows never keep the
                // previous row's photos.
                solutionAdapter = new ImageIconGridViewDynAdapter(GeneralWholesalerFollowUpActivity.this, photoList, R.layout.view_image_icon, gv_solution, false, 130);
                gv_solution.setAdapter(solutionAdapter);
                holder.getView(R.id.ll_content).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(GeneralWholesalerFollowUpActivity.this, GeneralWholesalerFollowUpDetailActivity.class);
                        intent.putExtra("ID", item.id);
                        // Opened for result so that changes made on the detail screen reload the
                        // list when it returns RESULT_OK.
                        startActivityForResult(intent, REFERSH);
                    }
                });
            }
        };
        rsv_followup.setAdapter(adapter);
        // The first page is requested before initFilter, so the initial list is loaded with
        // stageCode still null.
        getContactList(0);
        initFilter();
    }

    private void initEvent() {
        rsv_followup.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh reloads from offset 0 and replaces the rows.
                getContactList(0);
            }
        });
        rsv_followup.setScrollBottom(new RecycleSwipeView.ScrollBottomListener() {
            @Override
            public void scrollBottom() {
                // Reaching the bottom appends the next page after the rows already loaded.
                getContactList(1);
            }
        });
        iv_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap opens the add screen only while isClicked is true and then clears it, so
                // further taps do nothing until the flag is true again.
                if (isClicked) {
                    Intent intent = new Intent(GeneralWholesalerFollowUpActivity.this, GeneralWholesalerFollowUpAddActivity.class);
                    intent.putExtra("CUSTOM_ID",custId);
                    startActivityForResult(intent, REFERSH);
                    isClicked = false;
                }
            }
        });
        sav_search.setOnQueryBtnClickListener(new SearchATAView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String args) {
                // Submitting the search reloads from the start, and that reload also records this
                // text as listKey.
                getContactList(0);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Returning false means typing alone starts no request.
                return false;
            }
        });
        tv_screen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupFilterWindow.showAsDropDown(v, 0, 0);
                // The submit callback is set again each time the popup opens, and on submit it
                // reloads with the current stageCode.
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

    private void initFilter() {
        // getStage is asynchronous, so the popup is built before the stages arrive and is
        // refreshed by getStage when they do.
        getStage();
        popFilterView = new PopFilterView(this, filterData);
        popupFilterWindow = popFilterView.getPopupWindow(popFilterView);
    }

    private void getStage() {
        BasedataGetNewSend basedataGetNewSend = new BasedataGetNewSend();
        basedataGetNewSend.type = "540";
        // Requests up to 100 entries from offset 0 in a single call.
        basedataGetNewSend.count = 100;
        basedataGetNewSend.start = 0;
        String json = basedataGetNewSend.getJsonString();
        DDZGetJason.getEnterpriseJasonData(GeneralWholesalerFollowUpActivity.this, getDdzCache().getEnterpriseUrl(), "/basedata/getnew", json, new IGetJason() {
            @Override
            public void onSuccess(String result) {
                BasedataGet basedataGet = new Gson().fromJson(result, BasedataGet.class);
                if (basedataGet.rc == 0) {
                    ArrayList<FilterData.Filter.ListData> groups = new ArrayList<>();
                    FilterData.Filter.ListData listData;
                    // A leading entry with an empty code comes first, then one entry per returned
                    // item in server order.
                    listData = new FilterData.Filter.ListData("全部", "", true);
                    groups.add(listData);
                    for (int i = 0; i < basedataGet.datas.size(); i++) {
                        listData = new FilterData.Filter.ListData(basedataGet.datas.get(i).name, basedataGet.datas.get(i).code);
                        groups.add(listData);
                    }
                    FilterData.Filter filter = new FilterData.Filter("跟进阶段", FilterData.TYPE_LIST, groups, new FilterData.Filter.ListSingleSubmitCallback() {
                        @Override
                        public void onSubmit(FilterData.Filter.ListData listData) {
                            // Only stores the code; the list changes on the next getContactList
                            // call, such as the popup's submit.
                            stageCode = listData.stCode;
                        }
                    });
                    // Inserted at index 0 so the stage filter is listed ahead of any filters
                    // already present.
                    filterData.lstFilter.add(0, filter);
                    popFilterView.refreshFilterData(filterData);
                } else {
                    // A non-zero rc shows the server's message, and no stage filter is added.
                    Toast.makeText(GeneralWholesalerFollowUpActivity.this, DDZResponseUtils.GetReCode(basedataGet), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    // what: 0 reloads from the start, 1 appends the next page
    private void getContactList(final int what) {
        // The offset is the number of rows already held; with 20 rows loaded, mode 1 sends start
        // 20 and count 10, while mode 0 always sends start 0.
        int start = 0;
        if (what == 1) {
            start = contactList.size();
        }

        GeneralWholesalerContactListSend send = new GeneralWholesalerContactListSend();
        send.count = 10;
        send.start = start;
        send.userId = getDdzCache().getAccountEncryId();
        send.custId = custId;
        // A reload uses the current search text; paging keeps the text the shown list was
        // loaded with, so editing it without submitting does not change the next page's filter.
        final String key = (what == 1 && listKey != null) ? listKey : sav_search.getSearchviewText();
        send.key = key;
        // Sent as null until a stage is picked, and as an empty string for the all-stages entry.
        send.stageCode = stageCode;

        DDZGetJason.getEnterpriseJasonData(this, getDdzCache().getEnterpriseUrl(),
                "/wholesalecontact/list", send.getJsonString(), new IGetJason() {
                    @Override
                    public void onSuccess(String result) {
                        GeneralWholesalerContactGetlist getlist = new Gson().fromJson(result, GeneralWholesalerContactGetlist.class);
                        if (getlist.rc == 0) {
                            // Rows are cleared only when the reload succeeds, so a failed reload
                            // leaves the old list on screen.
                            if (what == 0) {
                                // key was captured when the request was built, so listKey matches
                                // the text these rows were loaded with, even if the search box
                                // changed meanwhile.
                                listKey = key;
                                contactList.clear();
                            }
                            contactList.addAll(getlist.contacts);
                            // Reports how many rows this page returned; the last page usually
                            // returns fewer than 10.
                            rsv_followup.setResultSize(getlist.contacts.size());
                            adapter.notifyDataSetChanged();
                        } else {
                            // On an error the list view is told a full page of 10 arrived, and no
                            // rows change.
                            rsv_followup.setResultSize(10);
                            ToastUtils.makeText(GeneralWholesalerFollowUpActivity.this, DDZResponseUtils.GetReCode(getlist));
                        }
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other request code, or a cancelled result, leaves the list untouched.
        if (requestCode == REFERSH && resultCode == RESULT_OK) {
            getContactList(0);
        }
    }
}
