/*
 * Shows the user's delivery addresses as a paged, searchable list and lets the user open, add,
 * edit, delete or mark one as default. Every reload goes through getAddrList, which posts a JSON
 * request to the enterprise server and then either replaces the shared list (mode 0) or appends to
 * it (mode 1) before refreshing the adapter that renders that same list. onResume reloads from the
 * start, so coming back from the add or edit screen shows current data. Search text is kept in
 * queryKey and sent with every page request until the search view is closed.
 */
package com.landavel.bts.ui.form;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.elberio.platform.business.util.ATAStringUtils;
import com.elberio.platform.ui.adapter.CommonATAAdapter;
import com.elberio.platform.ui.adapter.ViewATAHolder;
import com.elberio.platform.ui.widget.AutoListView;
import com.elberio.platform.ui.widget.BarTitleATAView;
import com.elberio.platform.ui.widget.SearchATAView;
import com.google.gson.Gson;
import com.landavel.bts.R;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.jasondata.OrderDemand.WholeSalerAddressDelAddrSend;
import com.landavel.bts.business.jasondata.OrderDemand.WholeSalerAddressGetList;
import com.landavel.bts.business.jasondata.OrderDemand.WholeSalerAddressGetListSend;
import com.landavel.bts.business.jasondata.OrderDemand.WholeSalerAddressSetDefaultAddrSend;
import com.landavel.bts.business.jasondata.baseRc.OnlyRc;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZResponseUtils;
import com.landavel.bts.business.util.DeleteLogUtil;

import java.util.ArrayList;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 收货地址
 */
public class OrderDemandAddrListActivity extends DDZTitleActivity {

    /**
     * List view that reports pull-to-refresh and load-more through the listeners set in initEvent;
     * its item positions run one ahead of the indexes into list.
     */
    @ViewInject(R.id.alv_customers)
    AutoListView alv_customers;



    @ViewInject(R.id.sav_search)
    SearchATAView sav_search;

    /**
     * The adapter is built over this list in initView; getAddrList and the default toggle change
     * the list in place and then notify the adapter.
     */
    private CommonATAAdapter<WholeSalerAddressGetList.Record> adapter;
    private ArrayList<WholeSalerAddressGetList.Record> list;

    /**
     * Search filter sent as key with every page request; empty until a search is submitted and
     * reset to empty when the search view closes.
     */
    private String queryKey = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.activity_orderdemand_addrlist);

        // Injection must come before initView and initEvent, which call methods on the annotated
        // view fields.
        x.view().inject(this);

        initView();

        initEvent();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading here rather than in onCreate reloads page one each time the screen comes back to
        // the foreground, for example after saving in OrderDemandAddrOpeActivity.
        getAddrList(0);
    }

    private void initEvent(){
        // Submitting a search restarts paging from the first record with the new key; typing alone
        // sends nothing because onQueryTextChange returns false.
        sav_search.setOnQueryBtnClickListener(new SearchATAView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                queryKey = query;
                getAddrList(0);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });

        sav_search.setOnCloseListener(new SearchATAView.OnCloseListener() {
            @Override
            public boolean onClose() {
                // Closing with no active filter returns false and sends no request; otherwise the
                // filter is cleared and page one is reloaded without it.
                if (ATAStringUtils.isNullOrEmpty(queryKey))
                    return false;

                queryKey = "";
                getAddrList(0);
                return true;
            }
        });

        alv_customers.setOnLoadListener(new AutoListView.OnLoadListener() {
            @Override
            public void onLoad() {
                // Load-more asks for the next page, starting at the number of records already
                // held.
                getAddrList(1);
            }
        });

        alv_customers.setOnRefreshListener(new AutoListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getAddrList(0);
            }
        });

        alv_customers.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Position 0 is ignored and the record index is position-1, which matches the
                // offset between list-view positions and list. The inherited isClicked flag is
                // cleared after the detail screen starts, so further taps do nothing while it
                // stays false.
                if(isClicked && 0!=position)
                {
                    Intent intent = new Intent(OrderDemandAddrListActivity.this,OrderDemandAddrDetailActivity.class);
                    intent.putExtra("DEPART_ID",list.get(position-1).id);
                    startActivity(intent);
                    isClicked = false;
                }
            }
        });
    }

    /**
     * Asks the server to make recId the default address and only shows a toast with the outcome;
     * the visible check marks are changed by the caller, not by this reply.
     */
    private void setDefaultAddr(long recId)
    {
        WholeSalerAddressSetDefaultAddrSend wholeSalerAddressSetDefaultAddrSend = new WholeSalerAddressSetDefaultAddrSend();
        wholeSalerAddressSetDefaultAddrSend.userId = ddzCache.getAccountEncryId();
        wholeSalerAddressSetDefaultAddrSend.addrId = recId;
        String strjson = wholeSalerAddressSetDefaultAddrSend.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/wholesaleraddress/setDefaultAddr", strjson, new IGetJason() {
            @Override
            public void onSuccess(String jsonString) {
                OnlyRc onlyRc = new Gson().fromJson(jsonString, OnlyRc.class);
                if (0 == onlyRc.rc) {
                    Toast.makeText(OrderDemandAddrListActivity.this, "设置成功", Toast.LENGTH_SHORT).show();
                }else {
                    Toast.makeText(OrderDemandAddrListActivity.this, DDZResponseUtils.GetReCode(onlyRc), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Requests up to 10 records. With what 0 it starts at 0 and replaces list; with what 1 it
     * starts at list.size() and appends. Example: with 23 records held, load-more sends start 23
     * and count 10, and a reply of 4 records leaves 27.
     */
    private void getAddrList(final int what)
    {
        int iStart=0;
        if (what == 1)
            iStart = list.size();

        WholeSalerAddressGetListSend wholeSalerAddressGetListSend = new WholeSalerAddressGetListSend();
        wholeSalerAddressGetListSend.userId = ddzCache.getAccountEncryId();
        wholeSalerAddressGetListSend.start = iStart;
        wholeSalerAddressGetListSend.count = 10;
        wholeSalerAddressGetListSend.key = queryKey;

        String strjson = wholeSalerAddressGetListSend.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/wholesaleraddress/getlist",strjson,new IGetJason() {
            @Override
            public void onSuccess(String jsonString) {
                WholeSalerAddressGetList wholeSalerAddressGetList = new Gson().fromJson(jsonString,WholeSalerAddressGetList.class);
                // A nonzero rc leaves the list as it was and ends the refresh or load spinner.
                if (0==wholeSalerAddressGetList.rc){
                    ArrayList<WholeSalerAddressGetList.Record> lstTmp = wholeSalerAddressGetList.records;
                    switch (what){
                        case 0:
                            // The spinner for the matching gesture is ended before the data
                            // changes: refresh for mode 0, load-more for mode 1.
                            alv_customers.onRefreshComplete();
                            list.clear();
                            list.addAll(lstTmp);
                            break;
                        case 1:
                            alv_customers.onLoadComplete();
                            list.addAll(lstTmp);
                            break;
                    }
                    // The size of this page, not of the whole list, is passed to the list view,
                    // e.g. 4 when a load-more returns 4 records even though list now holds 27.
                    alv_customers.setResultSize(lstTmp.size());
                    adapter.notifyDataSetChanged();
                }else {
                    if (what==0){
                        alv_customers.onRefreshComplete();
                    }else if (what==1){
                        alv_customers.onLoadComplete();
                    }
                    Toast.makeText(OrderDemandAddrListActivity.this, DDZResponseUtils.GetReCode(wholeSalerAddressGetList), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void initView() {
        setTitleBarText("收货地址");

        // Add opens the edit screen with no DEPART_ID, which that screen reads as 0 and treats as
        // a new address.
        setTitleBarRightText("新增", new BarTitleATAView.IATATitleBarRightClick() {
            @Override
            public void onRightClick() {
                Intent intent = new Intent(OrderDemandAddrListActivity.this, OrderDemandAddrOpeActivity.class);
                startActivity(intent);
            }
        });

        list = new ArrayList<>();
        adapter = new CommonATAAdapter<WholeSalerAddressGetList.Record> (this,list,R.layout.item_orderdemand_addr){
            @Override
            public void convert(ViewATAHolder helper, final WholeSalerAddressGetList.Record item, final int position) {
                // The link name is followed by a coloured role label: type 1 gets the first label
                // and every other type gets the second.
                helper.setText(R.id.tv_linkman, Html.fromHtml("联系人："+item.linkName +"<font color=\"#ff6900\">("+(item.type==1?"经销商":"报备客户")+")</font>"));
                helper.setText(R.id.tv_phone,item.tellNo);
                helper.setText(R.id.tv_addr,item.address);

                // Only type 1 records get the delete, modify and default controls; for any other
                // type the whole operate row is hidden. Listeners and the default icon are set
                // again on every convert call.
                if (item.type == 1){
                    helper.setViewVisible(R.id.ll_operate,View.VISIBLE);

                    helper.getView(R.id.tv_delete).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Deletion runs only from the dialog's confirm callback, using the id
                            // of the record captured for this row.
                            DeleteLogUtil delDialog = new DeleteLogUtil(OrderDemandAddrListActivity.this, new DeleteLogUtil.IButtonCallBack() {
                                @Override
                                public void confirmClick() {
                                    deleteAddr(item.id);
                                }
                            });
                            delDialog.showDialog("确认删除？");
                        }
                    });

                    helper.getView(R.id.tv_modify).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(OrderDemandAddrListActivity.this,OrderDemandAddrOpeActivity.class);
                            // Uses the same DEPART_ID key as the detail launch; a nonzero id puts
                            // the edit screen into edit mode and makes it load that record.
                            intent.putExtra("DEPART_ID",item.id);
                            startActivity(intent);
                        }
                    });

                    // Any nonzero isDefault shows the selected icon.
                    if (item.isDefault != 0){
                        helper.setImageViewResource(R.id.iv_default,R.drawable.ic_common_selected);
                    }else {
                        helper.setImageViewResource(R.id.iv_default,R.drawable.ic_common_unselected);
                    }

                    helper.getView(R.id.rl_default).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The request is sent and, without waiting for its reply, every
                            // record's isDefault is cleared and this row's is set to 1, so exactly
                            // one row shows as default. position here is the adapter index, so no
                            // offset is applied.
                            setDefaultAddr(item.id);
                            for (int i = 0; i < list.size(); i++) {
                                list.get(i).isDefault = 0;
                            }
                            list.get(position).isDefault =1;
                            adapter.notifyDataSetChanged();
                        }
                    });
                }else {
                    helper.setViewVisible(R.id.ll_operate, View.GONE);
                }
            }
        };

        alv_customers.setAdapter(adapter);
    }

    /**
     * Deletes addrId on the server; on success page one is reloaded so the removed row disappears
     * and paging restarts, and on failure the list is left as it is.
     */
    private void deleteAddr(final long addrId)
    {
        WholeSalerAddressDelAddrSend wholeSalerAddressDelAddrSend = new WholeSalerAddressDelAddrSend();
        wholeSalerAddressDelAddrSend.userId = ddzCache.getAccountEncryId();
        wholeSalerAddressDelAddrSend.addrId = addrId;
        String strjson = wholeSalerAddressDelAddrSend.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/wholesaleraddress/delAddr", strjson, new IGetJason() {
            @Override
            public void onSuccess(String jsonString) {
                OnlyRc onlyRc = new Gson().fromJson(jsonString, OnlyRc.class);
                if (0 == onlyRc.rc) {
                    Toast.makeText(OrderDemandAddrListActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
                    getAddrList(0);
                }else {
                    Toast.makeText(OrderDemandAddrListActivity.this, DDZResponseUtils.GetReCode(onlyRc), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
