/*
 * Shows receivables grouped by department as a paged, searchable list from /report/getreceivables,
 * with a total-amount header and a popup for choosing the time range. getData sends type,
 * timeType, the search key and a paging window. Mode 0 replaces lstData from offset 0, and mode 1
 * appends from its current size. Picking a time range, submitting or closing the search,
 * pull-to-refresh and onResume all reload through getData(0). Tapping a department passes its id,
 * type and timeType to BossboardAccountReceivableDepartmenEmployeeActivity, so that screen
 * receives the same filters.
 */
package com.landavel.bts.ui.fragment;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

/**
 * 老板看板-应收款按部门统计页面
 */
@ContentView(R.layout.fragment_bossboard_account_receivable_department)
public class BossboardAccountReceivableDepartmentFragment extends DDZFragment {

    @ViewInject(R.id.tv_total_money)
    TextView tv_total_money;
    @ViewInject(R.id.alv_data)
    AutoListView alv_data;

    CommonATAAdapter<BossboardAccountReceivable.Result> adapter;

    PopupWindow popupWindow;
    PopCustTypeView popCustTypeView;

    @ViewInject(R.id.ll_searchview_source)
    LinearLayout ll_searchview_source;
    @ViewInject(R.id.iv_searchview_down)
    ImageView iv_searchview_down;
    @ViewInject(R.id.et_searchview_source)
    TextView et_searchview_source;

    @ViewInject(R.id.sav_search)
    SearchATAView sav_search;

    /**
     * type is sent with every request and passed on item taps; no code in this class changes it
     * from 1.
     */
    int type = 1;
    /**
     * Time range code. It starts at 1 and is replaced by the code of the range picked in the
     * popup.
     */
    int timeType = 1;
    private String searchContent = "";
    private View mView;

    /**
     * Backing list for the adapter, created along with the field so it exists before loadView
     * runs; its size is the offset for the next page.
     */
    ArrayList<BossboardAccountReceivable.Result> lstData = new ArrayList<>();
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){

        // Injection, popup and adapter setup, and listener registration run only on the first
        // call; later calls reuse the cached view.
        if(mView == null){
            mView = x.view().inject(this, inflater, container);
            loadView();
            loadEvent();
        }
        // Detaches a reused view from its old parent, because Android will not add a view that
        // already has one.
        ViewGroup parent = (ViewGroup)mView.getParent();
        if(parent!=null)
        {
            parent.removeView(mView);
        }

        return mView;

    }

    /**
     * on resume
     */
    @Override
    public void onResume(){
        super.onResume();
        // Each resume reloads the first page using the current type, time range and search key.
        getData(0);
    }

    /**
     * 加载view
     */
    private void loadView() {

        //加载弹窗区域view
        popCustTypeView = new PopCustTypeView(getActivity());
        // The popup lists the choices from CustType.getTimeType; each choice carries the code and
        // name used when it is selected.
        popCustTypeView.refreshCustTypes(CustType.getTimeType());
        popupWindow = new PopupWindow(popCustTypeView);
        //点击空白处时，隐藏掉pop窗口
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        // Making the popup focusable also lets the back key dismiss it.
        popupWindow.setFocusable(true);

        adapter = new CommonATAAdapter<BossboardAccountReceivable.Result>(getActivity(), lstData, R.layout.item_bossboard_account_receivable) {
            @Override
            public void convert(ViewATAHolder holder, BossboardAccountReceivable.Result result, int position) {

                // A null department name is shown as an empty label.
                holder.setText(R.id.tv_content,"部门："+(result.name==null?"":result.name));
                // Amounts are shown as whole numbers through longValue, followed by the currency
                // suffix.
                holder.setText(R.id.tv_money,result.money.longValue()+"元");
                holder.setText(R.id.tv_rest_money,result.restMoney.longValue()+"元");

                ImageView im_arrow = (ImageView) holder.getView(R.id.im_arrow);
                // The arrow is set visible on every row.
                im_arrow.setVisibility(View.VISIBLE);
            }
        };
        alv_data.setAdapter(adapter);
    }

    /**
     * 加载事件
     */
    private void loadEvent() {

        alv_data.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is skipped, and position n opens the department at lstData index n -
                // 1.
                if(position==0)return;
                if(isClicked){
                    Intent intent = new Intent(getActivity(), BossboardAccountReceivableDepartmenEmployeeActivity.class);
                    intent.putExtra("ID",lstData.get(position-1).id);
                    // The current type and time range go along with the id, so the next screen
                    // gets the same filters used for this list.
                    intent.putExtra("TYPE",type);
                    intent.putExtra("TIMETYPE",timeType);
                    startActivity(intent);
                    isClicked = false;
                }
            }
        });

        alv_data.setOnLoadListener(new AutoListView.OnLoadListener() {
            @Override
            public void onLoad() {
                getData(1);
            }
        });

        alv_data.setOnRefreshListener(new AutoListView.OnRefreshListener() {

            @Override
            public void onRefresh() {
                getData(0);
            }
        });

        sav_search.setOnQueryBtnClickListener(new SearchATAView.OnQueryTextListener() {
            public boolean onQueryTextSubmit(String query)
            {
                // The key is read from the search view rather than from the query argument, and
                // the list then restarts from page one.
                searchContent = sav_search.getSearchviewText();
                getData(0);
                return true;
            }

            public boolean onQueryTextChange(String newText)
            {
                return false;
            }
        });
        sav_search.setOnCloseListener(new SearchATAView.OnCloseListener() {
            @Override
            public boolean onClose()
            {
                // Closing with no active key skips the reload; otherwise the key is cleared and
                // page one is fetched again.
                if(ATAStringUtils.isNullOrEmpty(searchContent))return false;
                searchContent = "";
                getData(0);
                return false;
            }
        });

        ll_searchview_source.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTimePopupWindowSource();
            }
        });
    }

    /**
     * 显示弹出区域
     */
    private void showTimePopupWindowSource(){

        // Toggles the popup: a click while it is open only dismisses it.
        if(!popupWindow.isShowing()){
            //设置pop窗口大小
            popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            //pop窗口显示位置
            popupWindow.showAsDropDown(ll_searchview_source,-50,0);

            // The selection callback is set each time the popup opens, replacing the previous one.
            popCustTypeView.setICustTypeClickCallback(new PopCustTypeView.ICustTypeClickCallback() {
                public void onCustTypeSelect(CustType typeSelect) {
                    // Selecting a range stores its code, reloads page one and shows the range name
                    // in the source field before closing the popup.
                    timeType = typeSelect.code;
                    getData(0);
                    et_searchview_source.setText(typeSelect.name);
                    popupWindow.dismiss();
                }
            });

        }else{
            popupWindow.dismiss();
        }
    }

    /**
     * The argument what selects the mode: 0 fetches from offset 0 and replaces lstData, and 1
     * fetches 10 rows starting at lstData.size(). For example, with 10 departments shown, a
     * load-more requests start 10 and count 10.
     */
    private void getData(final int what){
        int start = 0;

        if(what == 1){
            start = lstData.size();
        }
        BossboardAccountReceivableSend send = new BossboardAccountReceivableSend();
        send.userId = ddzCache.getAccountEncryId();
        send.type = type;
        send.timeType = timeType;
        send.start = start;
        send.count = 10;
        send.key = searchContent;
        String jsonString = send.getJsonString();
        DDZGetJason.getEnterpriseJasonData(getActivity(),ddzCache.getEnterpriseUrl(),"/report/getreceivables",jsonString, new IGetJason() {
            public void onSuccess(String result) {

                BossboardAccountReceivable jsonData = new Gson().fromJson(result, BossboardAccountReceivable.class);
                // rc 0 means success; any other code completes the pending refresh or load and
                // shows a toast from DDZResponseUtils.GetReCode.
                if (jsonData.rc == 0) {
                    switch (what) {
                        case 0:
                            alv_data.onRefreshComplete();
                            lstData.clear();
                            lstData.addAll(jsonData.results);

                            break;
                        case 1:
                            alv_data.onLoadComplete();
                            lstData.addAll(jsonData.results);

                            break;
                    }

                    // Only the size of this page, not the whole list, is passed to the list view.
                    alv_data.setResultSize(jsonData.results.size());
                    adapter.notifyDataSetChanged();

                    // The header takes the reply's totalMoney rather than summing the rows, so it
                    // is set on both refresh and load-more and left unchanged when a request
                    // fails.
                    tv_total_money.setText(jsonData.totalMoney.longValue()+"元");


                } else {
                    if (what == 0) {
                        alv_data.onRefreshComplete();
                    } else if (what == 1) {
                        alv_data.onLoadComplete();
                    }
                    Toast.makeText(getActivity(), DDZResponseUtils.GetReCode(jsonData), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
