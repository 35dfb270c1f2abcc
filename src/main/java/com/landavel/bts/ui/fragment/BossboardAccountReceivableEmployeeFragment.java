/*
 * Shows a searchable, paged list of salespeople with their receivable and remaining amounts and a
 * total, and reloads it when the user picks a time range or runs or clears a search. The view is
 * built once: loadView sets up the popup and adapter, loadEvent wires the listeners, and
 * getData(0) loads the first page. Every list, search and time event goes through getData, which
 * posts the current type, timeType and searchContent and then replaces or extends lstData. Tapping
 * a row opens a detail activity with the same type and time range.
 */
package com.landavel.bts.ui.fragment;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.elberio.platform.business.util.ATAStringUtils;
import com.elberio.platform.ui.adapter.CommonATAAdapter;
import com.elberio.platform.ui.adapter.ViewATAHolder;
import com.elberio.platform.ui.widget.AutoListView;
import com.elberio.platform.ui.widget.SearchATAView;
import com.google.gson.Gson;
import com.landavel.bts.R;
import com.landavel.bts.business.bean.CustType;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.jasondata.BossboardAccountReceivable;
import com.landavel.bts.business.jasondata.BossboardAccountReceivableSend;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZResponseUtils;
import com.landavel.bts.ui.form.BossboardAccountReceivableDepartmenEmployeeActivity;
import com.landavel.bts.ui.widget.PopCustTypeView;

import java.util.ArrayList;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

//首页-老板看板-应收账款--员工列表
@ContentView(R.layout.fragment_bossboard_account_receivable_employee)
public class BossboardAccountReceivableEmployeeFragment extends DDZFragment {
    /**
     * Cached root view, so inflation, injection and the first load happen only on the first
     * onCreateView call.
     */
    private View mView;
    @ViewInject(R.id.ll_searchview_source)
    LinearLayout ll_searchview_source;
    @ViewInject(R.id.et_searchview_source)
    TextView et_searchview_source;
    PopCustTypeView popCustTypeView;
    PopupWindow popupWindow;
    @ViewInject(R.id.sav_search)
    SearchATAView sav_search;
    @ViewInject(R.id.tv_total_money)
    TextView tv_total_money;
    @ViewInject(R.id.alv_data)
    AutoListView alv_data;
    CommonATAAdapter<BossboardAccountReceivable.Result> adapter;
    /**
     * Sent to the server as the request type and passed unchanged to the detail activity.
     */
    int type = 2;
    /**
     * Starts at 1 and is overwritten by the code of the time option picked in the popup.
     */
    int timeType = 1;
    /**
     * Empty means no search filter; only a submitted search changes it, and closing the search
     * resets it.
     */
    private String searchContent="";
    /**
     * Backing list shared by the adapter, the click handler and the paging offset in getData.
     */
    ArrayList<BossboardAccountReceivable.Result> lstData=new ArrayList<>();
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mView == null) {
            mView = x.view().inject(this, inflater, container);
            loadView();
            loadEvent();
            getData(0);
        }
        // A reused view may still be attached to the previous container, and Android will not add
        // a view that already has a parent, so it is detached first.
        ViewGroup parent = (ViewGroup) mView.getParent();
        if (parent != null) {
            parent.removeView(mView);
        }
        return mView;
    }

    private void loadView() {
        popCustTypeView = new PopCustTypeView(getActivity());
        popCustTypeView.refreshCustTypes(CustType.getTimeType());
        // With a background set, outside touch enabled and focus on, a tap outside the popup
        // dismisses it.
        popupWindow = new PopupWindow(popCustTypeView);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        adapter=new CommonATAAdapter<BossboardAccountReceivable.Result>(getActivity(),lstData,R.layout.item_bossboard_account_receivable) {
            @Override
            public void convert(ViewATAHolder holde, BossboardAccountReceivable.Result obj, int position) {
                holde.setText(R.id.tv_content,"业务员："+(obj.name==null?"":obj.name));
                // Amounts are shown as whole numbers, so a fractional part is dropped, e.g.
                // 1234.56 is shown as 1234元.
                holde.setText(R.id.tv_money,obj.money.longValue()+"元");
                holde.setText(R.id.tv_rest_money,obj.restMoney.longValue()+"元");
                ImageView im_arrow=(ImageView)holde.getView(R.id.im_arrow);
                // The arrow on the shared row layout is hidden here.
                im_arrow.setVisibility(View.GONE);
            }
        };
        alv_data.setAdapter(adapter);
    }

    private void loadEvent() {
        //点击监听
        alv_data.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Row 0 is skipped and the data index is position minus one, so tapping row 3
                // opens lstData entry 2.
                if (position != 0) {
                    if (isClicked) {
                        Intent intent = new Intent(getActivity(), BossboardAccountReceivableDepartmenEmployeeActivity.class);
                        intent.putExtra("ID",lstData.get(position-1).id);
                        intent.putExtra("TYPE", type);
                        intent.putExtra("TIMETYPE", timeType);
                        startActivity(intent);
                        // Clearing the flag stops another tap from starting a second detail
                        // activity while the flag stays false.
                        isClicked = false;
                    }
                }
            }
        });
        //上拉加载更多事件
        alv_data.setOnLoadListener(new AutoListView.OnLoadListener() {
            @Override
            public void onLoad() {
                getData(1);
            }
        });
        //下拉刷新
        alv_data.setOnRefreshListener(new AutoListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getData(0);
            }
        });
        //搜索动作
        sav_search.setOnQueryBtnClickListener(new SearchATAView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // The query is read back from the search view, and the list reloads from the first
                // page with the new filter.
                searchContent=sav_search.getSearchviewText();
                getData(0);
                return true;
            }
            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });
        //取消搜索动作
        sav_search.setOnCloseListener(new SearchATAView.OnCloseListener() {
            @Override
            public boolean onClose() {
                // Reloads only if a filter was active, so closing an unused search sends no
                // request.
                if(!ATAStringUtils.isNullOrEmpty(searchContent)) {
                    searchContent="";
                    getData(0);
                }
                return false;
            }
        });
        //时间下拉选择的
        ll_searchview_source.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showTimePopupWindowSource();
            }
        });
    }

    //下拉选择时间的PopupWindow
    private void showTimePopupWindowSource() {
        // Each click toggles the popup: it shows when hidden and dismisses when visible.
        if (!popupWindow.isShowing()) {
            popupWindow.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
            popupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
            // Opens below the selector, shifted 50 pixels to the left.
            popupWindow.showAsDropDown(ll_searchview_source, -50, 0);
            popCustTypeView.setICustTypeClickCallback(new PopCustTypeView.ICustTypeClickCallback() {
                @Override
                public void onCustTypeSelect(CustType custType) {
                    // The new time range is stored before getData runs, so the reload request uses
                    // it.
                    timeType=custType.code;
                    getData(0);
                    et_searchview_source.setText(custType.name);
                    popupWindow.dismiss();
                }
            });
        } else {
            popupWindow.dismiss();
        }
    }

    /**
     * A what of 0 means refresh from the start and replace the list; a what of 1 means load the
     * next page and append to it.
     */
    private void getData(final int what){
        int start=0;
        // When loading more, the offset is the number of rows already held, e.g. with 20 rows the
        // request asks for rows 20 to 29.
        if(what==1)start=lstData.size();
        BossboardAccountReceivableSend send=new BossboardAccountReceivableSend();
        send.userId=ddzCache.getAccountEncryId();
        send.type=type;
        send.timeType=timeType;
        send.start=start;
        send.count= 10;
        send.key=searchContent;
        String body=send.getJsonString();
        DDZGetJason.getEnterpriseJasonData(getActivity(),ddzCache.getEnterpriseUrl(),"/report/getreceivables",body,new IGetJason(){
            @Override
            public void onSuccess(String reString) {
                Gson gson=new Gson();
                BossboardAccountReceivable data=gson.fromJson(reString,BossboardAccountReceivable.class);
                // When rc is non-zero, the list's refresh or load state is completed and a toast
                // with the server's code message is shown.
                if(data.rc==0){
                    switch (what){
                        case 0:
                            alv_data.onRefreshComplete();
                            lstData.clear();
                            lstData.addAll(data.results);
                            break;
                        case 1:
                            alv_data.onLoadComplete();
                            lstData.addAll(data.results);
                            break;
                    }
                    // Tells the list how many rows this page returned.
                    alv_data.setResultSize(data.results.size());
                    adapter.notifyDataSetChanged();
                    // The total comes from the server response, not from summing the rows shown.
                    tv_total_money.setText(data.totalMoney.longValue()+"元");
                }else{
                    // The refresh or load indicator that started this request is completed even
                    // when the request fails.
                    if(what==0){
                        alv_data.onRefreshComplete();
                    }else if(what==1){
                        alv_data.onLoadComplete();
                    }
                    Toast.makeText(getActivity(),DDZResponseUtils.GetReCode(data),Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
