/*
 * Lists repayment records for the signed-in account in a pull-to-refresh, load-more list that can
 * be filtered by keyword. onCreateView builds the view once and attaches its listeners. Refresh,
 * page load, search submit, search close and a successful delete all go through getData, which
 * sends a paged request and then either replaces or appends to lstData, the list the adapter
 * renders. Rows in certain statuses show edit and delete actions; delete asks for confirmation,
 * calls doDelete and then reloads the first page. onResume also reloads the first page, so the
 * list is fetched again each time the fragment comes back into view.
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

@ContentView(R.layout.fragment_repayment)
public class RepaymentFragment extends DDZFragment {

    @ViewInject(R.id.alv_data)
    AutoListView alv_data;

    /**
     * The adapter renders lstData by reference, and getData changes that list in place before
     * calling notifyDataSetChanged, so lstData must never be reassigned after loadView.
     */
    CommonATAAdapter<RepaymentListGet.Repayments> adapter;
    ArrayList<RepaymentListGet.Repayments> lstData;

    @ViewInject(R.id.sav_search)
    SearchATAView sav_search;

    /**
     * The keyword sent as key in every list request; an empty string means no filter. It is set
     * only on search submit and reset on close.
     */
    String searchContent = "";

    /**
     * Root view kept across onCreateView calls, so the layout is inflated and listeners attached
     * only once per fragment instance.
     */
    private View mView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mView == null) {
            mView = x.view().inject(this, inflater, container);
            loadView();
            loadEvent();
        }
        // The cached view may still be attached to the previous container, and an Android view can
        // have only one parent, so it is detached before being returned again.
        ViewGroup parent = (ViewGroup) mView.getParent();
        if (parent != null) {
            parent.removeView(mView);
        }
        return mView;
    }

    private void loadEvent() {
        alv_data.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //点击了listview的head
                if (position == 0)
                    return;
                // Position 0 is the list header, so row data is lstData[position - 1]; for
                // example, tapping position 3 opens lstData.get(2). The inherited isClicked flag
                // is cleared after launching, so further taps do nothing until it is set true
                // again. TYPE 2 matches the type sent in list requests.
                if (isClicked) {
                    Intent intent = new Intent(getActivity(), BorrowingOrRepaymentDetailActivity.class);
                    intent.putExtra("ID", lstData.get(position - 1).id);
                    intent.putExtra("TYPE", 2);
                    startActivity(intent);
                    isClicked = false;
                }
            }
        });
        alv_data.setOnLoadListener(new AutoListView.OnLoadListener() {
            @Override
            public void onLoad() {
                // Load-more mode: fetches the next page, starting after the rows already held.
                getData(1);
            }
        });
        alv_data.setOnRefreshListener(new AutoListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh mode: fetches again from offset 0 and replaces the rows.
                getData(0);
            }
        });
        sav_search.setOnQueryBtnClickListener(new SearchATAView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // The keyword is read from the view rather than from the query argument, and the
                // list restarts at the first page so rows found under the old keyword are dropped.
                searchContent = sav_search.getSearchviewText();
                getData(0);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newValue) {
                return false;
            }
        });

        sav_search.setOnCloseListener(new SearchATAView.OnCloseListener() {
            @Override
            public boolean onClose() {
                // Fetches again only when a keyword was active, so closing a search that was never
                // used leaves the list unchanged.
                if (!ATAStringUtils.isNullOrEmpty(searchContent)) {
                    searchContent = "";
                    getData(0);
                }
                return false;
            }

        });

    }

    private void loadView() {
        lstData = new ArrayList<>();
        // Binds one repayment to a row view. The operation bar's visibility is set in both
        // branches, so a reused row view never keeps another record's state.
        adapter = new CommonATAAdapter<RepaymentListGet.Repayments>(getContext(), lstData, R.layout.item_repayment) {

            @Override
            public void convert(ViewATAHolder holder, final RepaymentListGet.Repayments item, int position) {

                holder.setText(R.id.tv_code, item.code);
                holder.setText(R.id.tv_user_name, item.userName);
                // loanTime is treated as epoch milliseconds and shown as a date only.
                holder.setText(R.id.tv_data, ATADateUtils.getStrTime(new Date(item.loanTime), "yyyy-MM-dd"));
                // A null amount is shown as 0 plus the unit suffix instead of failing on toString.
                holder.setText(R.id.tv_money, item.money == null ? "0元" : item.money.toString() + "元");
                holder.setText(R.id.tv_account, item.accountName);
                holder.setText(R.id.tv_remark, item.remark);
                TextView tv_status = (TextView) holder.getView(R.id.tv_status);
                // Text colour and label both come from DDZTypes, keyed on the same status value.
                tv_status.setTextColor(getResources().getColor(DDZTypes.getAcceptanceStatusColorResId(item.status)));
                tv_status.setText(DDZTypes.getAcceptanceStatus(item.status));

                //可以修改和删除的情况是 审核通过前
                if (item.status == -1 || item.status == 0 || item.status == 20) {
                    // Only statuses -1, 0 and 20 reveal the edit and delete bar; any other status
                    // hides it.
                    holder.getView(R.id.rl_ope).setVisibility(View.VISIBLE);
                    holder.getView(R.id.ll_delete).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Only the dialog's OK callback sends the delete; cancel does nothing.
                            new AlertOpeUtil(getActivity(), new IAlertCallBack() {
                                @Override
                                public void onOkCallBack() {
                                    //删除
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
                        public void onClick(View view) {
                            // Opens the add/edit form for this record's id with TYPE 2, guarded by
                            // the same isClicked flag as the row tap.
                            if (isClicked) {
                                Intent intent = new Intent(getActivity(), AddBorrowingOrRepaymentActivity.class);
                                intent.putExtra("ID", item.id);
                                intent.putExtra("TYPE", 2);
                                startActivity(intent);
                                isClicked = false;
                            }
                        }
                    });
                } else {
                    holder.getView(R.id.rl_ope).setVisibility(View.GONE);
                }

            }
        };
        alv_data.setAdapter(adapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the first page every time the fragment resumes, so the list reflects the server
        // again after returning from the detail or edit screens.
        getData(0);
    }

    private void getData(final int what) {
        // The what argument selects the mode: 1 appends a page at offset lstData.size(), and any
        // other value starts at 0. With 23 rows held, load-more requests start 23 with count 10.
        int start = what == 1 ? lstData.size() : 0;


        RepaymentListGetSend jsonSendData = new RepaymentListGetSend();

        // The request carries the encrypted account id from ddzCache, the page window, the current
        // keyword and type 2.
        jsonSendData.userId = ddzCache.getAccountEncryId();
        jsonSendData.start = start;
        jsonSendData.count = 10;
        jsonSendData.key = searchContent;
        jsonSendData.type = 2;
        String data = jsonSendData.getJsonString();

        DDZGetJason.getEnterpriseJasonData(getActivity(), ddzCache.getEnterpriseUrl(), "/repayment/getlist", data, new IGetJason() {
            @Override
            public void onSuccess(String result) {
                // The response is parsed with Gson, and rc 0 means success.
                RepaymentListGet jsonGetData = new Gson().fromJson(result, RepaymentListGet.class);
                if (jsonGetData.rc == 0) {
                    // In refresh mode the old rows are cleared only after a successful response,
                    // so a failed refresh keeps the previous list. Each mode stops its own loading
                    // indicator.
                    switch (what) {
                        case 0:
                            alv_data.onRefreshComplete();
                            lstData.clear();
                            lstData.addAll(jsonGetData.repayments);
                            break;
                        case 1:
                            alv_data.onLoadComplete();
                            lstData.addAll(jsonGetData.repayments);
                            break;
                    }
                    // setResultSize receives the size of the page just returned, not the total
                    // number of rows held.
                    alv_data.setResultSize(jsonGetData.repayments.size());
                    adapter.notifyDataSetChanged();
                } else {
                    // On error the matching indicator is still stopped before the server's code is
                    // shown as a toast.
                    if (what == 0) {
                        alv_data.onRefreshComplete();
                    } else if (what == 1) {
                        alv_data.onLoadComplete();
                    }
                    Toast.makeText(getActivity(), DDZResponseUtils.GetReCode(jsonGetData), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Sends a delete for one record id. On success it shows a toast and reloads from offset 0 so
     * the deleted row disappears; on failure the list is left as it is.
     */
    private void doDelete(long id) {
        RepaymentDeleteSend sendData = new RepaymentDeleteSend();
        sendData.userId = ddzCache.getAccountEncryId();
        sendData.id = id;
        String data = sendData.getJsonString();
        DDZGetJason.getEnterpriseJasonData(getActivity(), ddzCache.getEnterpriseUrl(), "/repayment/delete", data, new IGetJason() {
            @Override
            public void onSuccess(String result) {
                BaseGet getDate = new Gson().fromJson(result, BaseGet.class);
                if (getDate.rc == 0) {
                    Toast.makeText(getActivity(), "删除成功", Toast.LENGTH_SHORT).show();
                    getData(0);
                } else {
                    Toast.makeText(getActivity(), DDZResponseUtils.GetReCode(getDate), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


}
