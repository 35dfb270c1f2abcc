/*
 * Shows a paged, searchable list of pending audit records of one audit type, fetched from the
 * enterprise server's /audit/getlist endpoint, and lets the user tick records and approve them in
 * one batch through /audit/pass. onCreateView builds and wires the view only on its first call and
 * keeps it in mView, and onResume then reloads the list from the start. getAuditGetlist is the one
 * loader: direct 0 replaces the contents of lstRecord and direct 1 appends the next page, and the
 * adapter draws its rows from lstRecord. selectedItemCodes holds the codes of ticked rows: row
 * taps edit it, its size decides whether the approve bar shows, and the approve request sends it
 * as one string.
 */
package com.landavel.bts.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.elberio.platform.business.util.ATADateUtils;
import com.elberio.platform.ui.adapter.CommonATAAdapter;
import com.elberio.platform.ui.adapter.ViewATAHolder;
import com.elberio.platform.ui.widget.AutoListView;
import com.elberio.platform.ui.widget.SearchATAView;
import com.google.gson.Gson;
import com.landavel.bts.R;
import com.landavel.bts.business.interfaces.IAlertCallBack;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.jasondata.AuditGetlist;
import com.landavel.bts.business.jasondata.AuditGetlistSend;
import com.landavel.bts.business.jasondata.AuditPass;
import com.landavel.bts.business.jasondata.AuditPassSend;
import com.landavel.bts.business.util.AlertOpeUtil;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZResponseUtils;
import com.landavel.bts.ui.form.AuditDetailActivity;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.fragment_auditlist_not)
public class NotAuditListFragment extends DDZFragment {
    @ViewInject(R.id.alv_data)
    AutoListView alv_data;
    @ViewInject(R.id.sav_search)
    SearchATAView sav_search;
    @ViewInject(R.id.ll_noinfo)
    LinearLayout ll_noinfo;
    @ViewInject(R.id.btn_pass)
    Button btn_pass;
    @ViewInject(R.id.ll_btn_pass)
    LinearLayout ll_btn_pass;

    /**
     * The inflated root view, kept so that injection and listener setup run only once, however
     * often onCreateView is called.
     */
    private View mView;
    /**
     * Created once in loadView and after that only cleared and refilled. Its size is also the
     * start offset of the next page request.
     */
    ArrayList<AuditGetlist.Record> lstRecord;
    CommonATAAdapter<AuditGetlist.Record> recordCommonATAAdapter;
    /** Search text that the rows currently in lstRecord were loaded with. */
    private String listKey;
    /**
     * Codes of the ticked records. The contains check before add keeps each code in it at most
     * once, and onCreateView replaces it with an empty list on every call.
     */
    ArrayList<String> selectedItemCodes;
    /**
     * auditTypeName and auditTypeId come from the fragment arguments. The id is sent as the list
     * request's type and chooses how convert fills a row.
     */
    String auditTypeName;
    int auditTypeId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        selectedItemCodes = new ArrayList<>();
        // Injection and wiring happen only when no cached view exists. Later calls reuse mView as
        // it is.
        if (mView == null) {
            mView = x.view().inject(this, inflater, container);
            initIntent();
            loadView();
            loadEvent();

        }
        // A reused view can still be attached to its earlier container, and Android throws if a
        // view that already has a parent is added again, so it is detached first.
        ViewGroup parent = (ViewGroup) mView.getParent();
        if (parent != null) {
            parent.removeView(mView);
        }
        return mView;
    }

    /**
     * Reads ITEM_NAME and ITEM_CODE from the arguments, so arguments must be set before the
     * fragment is created. getInt gives 0 when the code is absent.
     */
    private void initIntent() {
        Bundle data = this.getArguments();
        auditTypeName = data.getString("ITEM_NAME");
        auditTypeId = data.getInt("ITEM_CODE");
    }

    /**
     * Each time the fragment becomes visible, including on return from AuditDetailActivity, the
     * list is fetched again from the first row.
     */
    @Override
    public void onResume() {
        super.onResume();
        loadInfo();
    }

    private void loadInfo() {
        getAuditGetlist(0);
    }

    private void loadEvent() {
        // Pull-up loading asks for the page that starts after the rows already held. Pull-down
        // refresh starts over from row 0.
        alv_data.setOnLoadListener(new AutoListView.OnLoadListener() {
            @Override
            public void onLoad() {
                getAuditGetlist(1);
            }
        });
        alv_data.setOnRefreshListener(new AutoListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getAuditGetlist(0);
            }
        });
        alv_data.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The inherited isClicked flag lets a tap open the detail screen only while it is
                // true. It is cleared right after startActivity, so a quick second tap does not
                // start a second screen.
                if (isClicked) {
                    // position 0 is not a record row, records start at 1
                    if (position != 0) {
                        // Maps the list position to a record index, for example position 3 reads
                        // lstRecord.get(2). The record travels to the detail screen under the key
                        // PARCELABLE.
                        AuditGetlist.Record selectRecord = lstRecord.get(position - 1);
                        Intent lineIntent = new Intent(getActivity(), AuditDetailActivity.class);
                        lineIntent.putExtra("PARCELABLE", selectRecord);
                        startActivity(lineIntent);
                        isClicked = false;
                    }
                }
            }
        });

        // Submitting a search reloads from the start. getAuditGetlist reads the search text
        // itself, so the query argument is not used here.
        sav_search.setOnQueryBtnClickListener(new SearchATAView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                getAuditGetlist(0);
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });

        // Closing the search box also reloads from the start, with whatever text the search view
        // reports at that moment.
        sav_search.setOnCloseListener(new SearchATAView.OnCloseListener() {
            @Override
            public boolean onClose() {
                getAuditGetlist(0);
                return false;
            }
        });

        // Batch approval first asks for confirmation in a dialog, and only its OK callback sends
        // the request.
        btn_pass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertOpeUtil alertOpeUtil = new AlertOpeUtil(getContext(),
                        new IAlertCallBack() {
                            @Override
                            public void onOkCallBack() {
                                AuditPassSend sendJason = new AuditPassSend();
                                sendJason.userId = ddzCache.getAccountEncryId();
                                // Joins the codes with commas and then strips the trailing comma,
                                // so "A" and "B" give "A,B," and then "A,B". An empty selection is
                                // sent as an empty string.
                                String codes = "";
                                for (Iterator iterator = selectedItemCodes.iterator(); iterator
                                        .hasNext(); ) {
                                    String selectedItemCode = (String) iterator
                                            .next();
                                    codes += selectedItemCode + ",";
                                }
                                codes = codes.endsWith(",") ? codes.substring(0,
                                        codes.length() - 1) : codes;
                                sendJason.code = codes;
                                String jasonData = sendJason.getJsonString();
                                // Posts the encrypted account id and the joined codes to
                                // /audit/pass. The answer is parsed as AuditPass, and rc 0 means
                                // success.
                                DDZGetJason.getEnterpriseJasonData(getContext(), ddzCache.getEnterpriseUrl(), "/audit/pass",
                                        jasonData, new IGetJason() {
                                            @Override
                                            public void onSuccess(String result) {
                                                Gson gson = new Gson();
                                                AuditPass rcInfo = gson.fromJson(
                                                        result, AuditPass.class);
                                                // On success the selection is cleared, the batch
                                                // approve bar is hidden and the list reloads from the top.
                                                if (rcInfo.rc == 0) {
                                                    selectedItemCodes.clear();
                                                    ll_btn_pass.setVisibility(View.GONE);
                                                    Toast.makeText(getContext(), "审批完成", Toast.LENGTH_SHORT).show();
                                                    getAuditGetlist(0);
                                                } else {
                                                    // On a nonzero rc the selection and the approve bar
                                                    // are kept, and the text from DDZResponseUtils is
                                                    // shown.
                                                    Toast.makeText(getContext(),
                                                            DDZResponseUtils.GetReCode(
                                                                    rcInfo),
                                                            Toast.LENGTH_SHORT).show();
                                                }
                                            }
                                        });
                            }

                            // Cancelling the dialog changes nothing, so the ticked rows stay
                            // selected.
                            @Override
                            public void onCancelBack() {

                            }
                        });
                alertOpeUtil.showDialog("提示", "确定批量审批通过吗？");
            }
        });
    }

    private void loadView() {
        lstRecord = new ArrayList<>();
        // The adapter is built over lstRecord, so notifyDataSetChanged after lstRecord changes is
        // what redraws the rows.
        recordCommonATAAdapter = new CommonATAAdapter<AuditGetlist.Record>(getActivity(), lstRecord, R.layout.view_listline_audit_item) {
            @Override
            public void convert(ViewATAHolder vh, final AuditGetlist.Record item, int position) {
                vh.setText(R.id.tv_name, "发起人: " + item.createUser);
                // item.time goes to the Date constructor as milliseconds since the epoch and is
                // shown as a date only.
                vh.setText(R.id.tv_time, ATADateUtils.getStrTime(new Date(item.time), "yyyy-MM-dd"));
                // Default serial label, made from the type name and the code. Some branches of the
                // switch below overwrite it.
                vh.setText(R.id.tv_serial, auditTypeName + "编号: " + item.code);
                vh.getView(R.id.ll_select).setVisibility(View.VISIBLE);
                // The icon is set on every bind in both states, because a reused row view would
                // otherwise keep the icon of the record it showed before.
                if (selectedItemCodes.contains(item.code)) {
                    ((ImageView) vh.getView(R.id.iv_select)).setImageDrawable(mContext.getResources().
                            getDrawable(R.drawable.ic_common_selected));
                } else {
                    ((ImageView) vh.getView(R.id.iv_select)).setImageDrawable(mContext.getResources().
                            getDrawable(R.drawable.ic_common_unselected));
                }
                // The listener is bound again on every bind and captures this row's item, so a
                // reused view toggles the record it now shows.
                vh.getView(R.id.ll_select).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // remove(Object) matches by equals, so a code equal to the stored one is
                        // removed even if it is a different String instance.
                        if (selectedItemCodes.contains(item.code)) {
                            selectedItemCodes.remove(item.code);
                            ((ImageView) v.findViewById(R.id.iv_select)).
                                    setImageDrawable(mContext.getResources().
                                            getDrawable(R.drawable.ic_common_unselected));
                        } else {
                            selectedItemCodes.add(item.code);
                            ((ImageView) v.findViewById(R.id.iv_select)).
                                    setImageDrawable(mContext.getResources().
                                            getDrawable(R.drawable.ic_common_selected));
                        }
                        // The approve bar is visible exactly while at least one record is ticked.
                        if (selectedItemCodes.size() > 0) {
                            ll_btn_pass.setVisibility(View.VISIBLE);
                        } else {
                            ll_btn_pass.setVisibility(View.GONE);
                        }

                    }
                });
                // auditTypeId is fixed for the fragment, so every row takes the same branch. Each
                // listed case hides ll_addr and fills tv_customer from remark, an amount or a
                // supplier name, with a null remark shown as empty.
                switch (auditTypeId) {
                    case 10:
                        vh.getView(R.id.ll_addr).setVisibility(View.GONE);
                        vh.setText(R.id.tv_customer, "积分规则: " + (item.remark != null ? item.remark : ""));
                        break;
                    case 11:
                        vh.getView(R.id.ll_addr).setVisibility(View.GONE);
                        vh.setText(R.id.tv_customer, "报销明细: " + (item.remark != null ? item.remark : ""));
                        break;
                    case 12:
                        vh.getView(R.id.ll_addr).setVisibility(View.GONE);
                        // For this type, customer.custType chooses between the two serial and
                        // amount labels, and customer.addr is shown as the amount, so
                        // item.customer has to be present.
                        if (item.customer.custType == 1) {
                            vh.setText(R.id.tv_serial, "借款编号: " + item.code);
                            vh.setText(R.id.tv_customer, "借款金额: " + (item.customer.addr != null ? item.customer.addr : ""));
                        } else {
                            vh.setText(R.id.tv_serial, "还款编号: " + item.code);
                            vh.setText(R.id.tv_customer, "还款金额: " + (item.customer.addr != null ? item.customer.addr : ""));
                        }
                        break;
                    case 13:
                        vh.getView(R.id.ll_addr).setVisibility(View.GONE);
                        vh.setText(R.id.tv_serial, "通用审批编号: " + item.code);
                        vh.setText(R.id.tv_customer, "审批内容: " + (item.remark != null ? item.remark : ""));
                        break;
                    // Types 15 and 16 share one layout, which reads customer.custName with no null
                    // check.
                    case 15:
                    case 16:
                        vh.getView(R.id.ll_addr).setVisibility(View.GONE);
                        vh.setText(R.id.tv_customer, "供应商名称: " + item.customer.custName);
                        break;
                    case 37:
                        vh.getView(R.id.ll_addr).setVisibility(View.GONE);
                        vh.setText(R.id.tv_customer, "收入内容: " + (item.remark != null ? item.remark : ""));
                        break;
                    case 36:
                        vh.getView(R.id.ll_addr).setVisibility(View.GONE);
                        vh.setText(R.id.tv_customer, "支出内容: " + (item.remark != null ? item.remark : ""));
                        break;
                    case 38:
                        vh.getView(R.id.ll_addr).setVisibility(View.GONE);
                        vh.setText(R.id.tv_customer, "申请原因: " + (item.remark != null ? item.remark : ""));
                        break;
                    case 39:
                        vh.getView(R.id.ll_addr).setVisibility(View.GONE);
                        vh.setText(R.id.tv_customer, "返利内容: " + (item.remark != null ? item.remark : ""));
                        break;
                    case 19:
                        vh.getView(R.id.ll_addr).setVisibility(View.GONE);
                        vh.setText(R.id.tv_customer, "付款单内容: " + (item.remark != null ? item.remark : ""));
                        break;
                    // Types 20 to 23 build the reason label from the type name instead of a fixed
                    // word.
                    case 20:
                    case 21:
                    case 22:
                    case 23:
                        vh.getView(R.id.ll_addr).setVisibility(View.GONE);
                        vh.setText(R.id.tv_customer, auditTypeName + "事由: " + (item.remark != null ? item.remark : ""));
                        break;
                    // Only this branch shows the customer name and the address, and it leaves
                    // ll_addr visible.
                    default:
                        vh.setText(R.id.tv_customer, "客户名称: " + item.customer.custName);
                        vh.setText(R.id.tv_address, item.customer.addr);
                        break;
                }
            }
        };
        alv_data.setAdapter(recordCommonATAAdapter);
    }

    /**
     * direct 0 refreshes from row 0 and direct 1 loads the next page from lstRecord.size(). For
     * example, with 20 rows held a load asks for start 20, count 10.
     */
    private void getAuditGetlist(final int direct) {
        int startPosition;
        if (direct == 1) {
            startPosition = lstRecord.size();
        } else {
            startPosition = 0;
        }
        AuditGetlistSend sendJason = new AuditGetlistSend();
        sendJason.userId = ddzCache.getAccountEncryId();
        sendJason.type = auditTypeId;
        sendJason.start = startPosition;
        sendJason.count = 10;
        // A reload uses the current search text; paging keeps the text the shown list was
        // loaded with, so editing it without submitting does not change the next page's filter.
        final String key = (direct == 1 && listKey != null) ? listKey : sav_search.getSearchviewText();
        sendJason.key = key;
        String jasonData = sendJason.getJsonString();
        // The list is changed only inside this callback, after the response is parsed as
        // AuditGetlist.
        DDZGetJason.getEnterpriseJasonData(getActivity(), ddzCache.getEnterpriseUrl(), "/audit/getlist", jasonData
                , new IGetJason() {
                    @Override
                    public void onSuccess(String result) {
                        Gson gson = new Gson();
                        AuditGetlist rcInfo = gson.fromJson(result, AuditGetlist.class);
                        if (rcInfo.rc == 0) {
                            ArrayList<AuditGetlist.Record> lstTemp = rcInfo.records;
                            // The AutoListView's refresh or load indicator is ended when rc is 0
                            // and on an error response alike.
                            switch (direct) {
                                case 0:
                                    alv_data.onRefreshComplete();
                                    // listKey changes only on a successful refresh, so all later
                                    // pages use the same filter as the rows already shown.
                                    listKey = key;
                                    lstRecord.clear();
                                    lstRecord.addAll(lstTemp);
                                    break;
                                case 1:
                                    alv_data.onLoadComplete();
                                    // Appends the page, for example 20 rows held plus a page of 7
                                    // gives 27 rows.
                                    lstRecord.addAll(lstTemp);
                                    break;
                            }
                            // The list view gets the size of this page, so a short page tells it
                            // that no more pages exist.
                            alv_data.setResultSize(lstTemp.size());
                            // The empty-state view shows only when no rows are held after this
                            // response.
                            if (lstRecord.size() > 0) {
                                ll_noinfo.setVisibility(View.GONE);
                            } else {
                                ll_noinfo.setVisibility(View.VISIBLE);
                            }
                            recordCommonATAAdapter.notifyDataSetChanged();
                        } else {
                            // On an error the matching indicator is ended, lstRecord is left
                            // unchanged, and the server message is shown.
                            if (direct == 0) {
                                alv_data.onRefreshComplete();
                            } else if (direct == 1) {
                                alv_data.onLoadComplete();
                            }
                            Toast.makeText(getActivity(), DDZResponseUtils.GetReCode(rcInfo), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }
}
