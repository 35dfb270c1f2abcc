/*
 * Shows a paged, searchable list of borrowing records from the enterprise server's
 * /repayment/getlist endpoint, and lets the user open, edit or delete a record after confirming.
 * getData is the single fetch path. Mode 0 restarts at offset 0 and replaces lstData, while mode 1
 * appends the next page from the current list size. onResume, pull-to-refresh, search submit,
 * search close and a successful delete all reload through getData(0). The view, adapter and
 * listeners are built once and reused across onCreateView calls.
 */
package com.landavel.bts.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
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
import com.landavel.bts.business.bean.BaseGet;
import com.landavel.bts.business.interfaces.IAlertCallBack;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.jasondata.RepaymentDeleteSend;
import com.landavel.bts.business.jasondata.RepaymentListGet;
import com.landavel.bts.business.jasondata.RepaymentListGetSend;
import com.landavel.bts.business.util.AlertOpeUtil;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZResponseUtils;
import com.landavel.bts.business.util.DDZTypes;
import com.landavel.bts.ui.form.AddBorrowingOrRepaymentActivity;
import com.landavel.bts.ui.form.BorrowingOrRepaymentDetailActivity;

import java.util.ArrayList;
import java.util.Date;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 借款列表页面
 */
@ContentView(R.layout.fragment_borrowing)
public class BorrowingFragment extends DDZFragment {

    @ViewInject(R.id.sav_search)
    SearchATAView sav_search;
    @ViewInject(R.id.alv_data)
    AutoListView alv_data;
    /**
     * Cached root view, kept across onCreateView calls so the list, adapter and listeners are set
     * up only once.
     */
    private View mView;
    /**
     * Backing list for the adapter; its size is the offset sent when loading the next page.
     */
    ArrayList<RepaymentListGet.Repayments> lstData;
    CommonATAAdapter<RepaymentListGet.Repayments> adapter;
    /**
     * Search key sent with every request; the empty string means no filter. It is set on search
     * submit and cleared on search close.
     */
    String searchContent = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){

        // Injection, adapter setup and listener registration run only on the first call; later
        // calls reuse the same view and the rows it already holds.
        if(mView == null){
            mView = x.view().inject(this, inflater, container);
            loadView();
            loadEvent();
        }
        // A reused view may still be attached to a previous container, and Android will not add a
        // view that already has a parent, so it is detached before being returned.
        ViewGroup parent = (ViewGroup)mView.getParent();
        if(parent!=null)
        {
            parent.removeView(mView);
        }
        return mView;
    }

    /**
     * 加载事件
     */
    private void loadEvent() {
        alv_data.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is skipped, and later positions map to lstData index position - 1, so
                // tapping position 3 opens the record at index 2.
                if(position==0)return;
                // isClicked is checked and then cleared, so repeated quick taps start at most one
                // detail screen until the flag is set again.
                if(isClicked){
                    Intent intent = new Intent(getActivity(), BorrowingOrRepaymentDetailActivity.class);
                    intent.putExtra("ID", lstData.get(position - 1).id);
                    // TYPE is 1, the same value getData sends as send.type.
                    intent.putExtra("TYPE", 1);
                    startActivity(intent);
                    isClicked = false;
                }
            }
        });

        alv_data.setOnLoadListener(new AutoListView.OnLoadListener() {
            @Override
            public void onLoad() {
                // Load-more asks for the rows after those already shown.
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
                // the list then restarts from the first page.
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
                // Closing the search with no active key does nothing, which avoids a redundant
                // reload; otherwise the key is cleared and page one is fetched again.
                if(ATAStringUtils.isNullOrEmpty(searchContent))return false;
                searchContent = "";
                getData(0);
                return false;
            }
        });
    }

    private void loadView() {
        lstData = new ArrayList<>();
        adapter = new CommonATAAdapter<RepaymentListGet.Repayments>(getContext(),lstData,R.layout.item_borrowing) {
            @Override
            public void convert(ViewATAHolder holder, final RepaymentListGet.Repayments item, int position) {
                holder.setText(R.id.tv_code,item.code);
                holder.setText(R.id.tv_user_name,item.userName);
                // loanTime goes through the Date constructor as epoch milliseconds and is
                // formatted as year-month-day.
                holder.setText(R.id.tv_data, ATADateUtils.getStrTime(new Date(item.loanTime),"yyyy-MM-dd"));
                // A null amount is shown as 0 with the unit suffix.
                holder.setText(R.id.tv_money,item.money==null?"0元":item.money.toString()+"元");
                holder.setText(R.id.tv_account,item.accountName);
                holder.setText(R.id.tv_loan_reason,item.loanReason);
                holder.setText(R.id.tv_remark,item.remark);

                TextView tv_status = (TextView) holder.getView(R.id.tv_status);
                tv_status.setTextColor(getResources().getColor(DDZTypes.getAcceptanceStatusColorResId(item.status)));
                tv_status.setText(DDZTypes.getAcceptanceStatus(item.status));

                // Edit and delete controls are shown only for statuses -1, 0 and 20. For any other
                // status the row hides them and returns early, without binding their click
                // listeners.
                if(item.status==-1||item.status==0||item.status==20) {
                    holder.getView(R.id.rl_ope).setVisibility(View.VISIBLE);
                }else {
                    holder.getView(R.id.rl_ope).setVisibility(View.GONE);
                    return;
                }


                // Listeners are rebound on each convert call, so a recycled row acts on the item
                // it currently shows, which is captured as the final item.
                View ll_delete = holder.getView(R.id.ll_delete);
                ll_delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AlertOpeUtil opeUtil = new AlertOpeUtil(getActivity(),new IAlertCallBack(){
                            @Override
                            public void onOkCallBack() {
                                // Deletion runs only after the user confirms in the dialog;
                                // cancelling does nothing.
                                doDelete(item.id);
                            }
                            @Override
                            public void onCancelBack() {

                            }
                        });
                        opeUtil.showDialog("提示", "确认删除？");
                    }
                });

                View ll_edit = holder.getView(R.id.ll_edit);
                ll_edit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Edit opens AddBorrowingOrRepaymentActivity with the record id, behind
                        // the same isClicked check used for item taps.
                        if(isClicked){
                            Intent intent = new Intent(getActivity(),AddBorrowingOrRepaymentActivity.class);
                            intent.putExtra("ID", item.id);
                            startActivity(intent);
                            isClicked = false;
                        }
                    }
                });
            }
        };
        alv_data.setAdapter(adapter);
    }

    /**
     * Page one is fetched again every time the fragment resumes, so returning from the detail or
     * edit screen shows current data.
     */
    @Override
    public void onResume() {
        super.onResume();
        getData(0);
    }

    /**
     * The argument what selects the mode: 0 fetches from offset 0 and replaces lstData, and 1
     * fetches 10 rows starting at lstData.size(). For example, with 20 rows shown, a load-more
     * requests start 20 and count 10.
     */
    private void getData(final int what){
        int start = 0;

        if(what == 1){
            start = lstData.size();
        }
        RepaymentListGetSend send = new RepaymentListGetSend();
        send.userId = ddzCache.getAccountEncryId();
        send.start = start;
        send.count = 10;
        send.key = searchContent;
        send.type = 1;
        String jsonString = send.getJsonString();
        DDZGetJason.getEnterpriseJasonData(getActivity(),ddzCache.getEnterpriseUrl(),"/repayment/getlist",jsonString, new IGetJason() {
            public void onSuccess(String result) {
                // Gson parses the reply into RepaymentListGet, and its rc field decides the branch
                // below.
                RepaymentListGet lstJason = new Gson().fromJson(result, RepaymentListGet.class);
                // rc 0 means success. Any other code shows a toast, and the list's refresh or load
                // state is completed in that case too.
                if (lstJason.rc == 0) {
                    switch (what){
                        case 0:
                            alv_data.onRefreshComplete();
                            // A refresh clears the old rows first, so rows left over from before a
                            // search or a delete disappear.
                            lstData.clear();
                            lstData.addAll(lstJason.repayments);
                            break;
                        case 1:
                            alv_data.onLoadComplete();
                            lstData.addAll(lstJason.repayments);
                            break;
                    }
                    // Only the size of this page, not the whole list, is passed to the list view.
                    alv_data.setResultSize(lstJason.repayments.size());
                    // notifyDataSetChanged redraws the rows after either branch.
                    adapter.notifyDataSetChanged();
                }else {
                    if (what == 0) {
                        alv_data.onRefreshComplete();
                    }else if (what == 1) {
                        alv_data.onLoadComplete();
                    }
                    Toast.makeText(getActivity(),DDZResponseUtils.GetReCode(lstJason),Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Sends the record id to /repayment/delete. On rc 0 it shows a toast and reloads from the
     * first page so the removed row goes away; otherwise it toasts the message from
     * DDZResponseUtils.GetReCode.
     */
    private void doDelete(long id){
        RepaymentDeleteSend send = new RepaymentDeleteSend();
        send.userId = ddzCache.getAccountEncryId();
        send.id = id;
        String jsonString = send.getJsonString();
        DDZGetJason.getEnterpriseJasonData(getActivity(),ddzCache.getEnterpriseUrl(),"/repayment/delete",jsonString, new IGetJason() {
            public void onSuccess(String result) {
                BaseGet baseGet = new Gson().fromJson(result, BaseGet.class);
                if (baseGet.rc == 0) {
                    Toast.makeText(getActivity(),"删除成功",Toast.LENGTH_SHORT).show();
                    getData(0);
                }else {
                    Toast.makeText(getActivity(),DDZResponseUtils.GetReCode(baseGet),Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
