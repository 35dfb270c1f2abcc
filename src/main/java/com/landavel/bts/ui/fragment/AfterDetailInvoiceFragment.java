/*
 * Lists the invoice requests of one repair and lets the user add, view, edit or delete them.
 * onResume reloads the first page from /repair/invoice. It also asks /invoiceapply/isInvoiceapply
 * whether a new request is allowed, and that reply supplies the customer id and name the add
 * screen needs. Pull-to-refresh and load-more share getInvoicelist, which either replaces or
 * extends the list behind the adapter. Viewing, adding and editing open ApplyInvoiceManageActivity
 * in different modes, and a confirmed delete posts to /invoiceapply/delete and then reloads the
 * first page.
 */
package com.landavel.bts.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elberio.platform.business.util.ATADateUtils;
import com.elberio.platform.ui.adapter.CommonATAAdapter;
import com.elberio.platform.ui.adapter.ViewATAHolder;
import com.elberio.platform.ui.widget.AutoListView;
import com.google.gson.Gson;
import com.landavel.bts.R;
import com.landavel.bts.business.interfaces.IAlertCallBack;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.jasondata.CheckInvoice;
import com.landavel.bts.business.jasondata.InvoiceCustInfoSend;
import com.landavel.bts.business.jasondata.IsInvoiceapplySend;
import com.landavel.bts.business.jasondata.RepairInvoiceGetListSend;
import com.landavel.bts.business.jasondata.RepairInvoiceList;
import com.landavel.bts.business.jasondata.baseRc.OnlyRc;
import com.landavel.bts.business.util.AlertOpeUtil;
import com.landavel.bts.business.util.DDZConsts;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZResponseUtils;
import com.landavel.bts.business.util.ToastUtils;
import com.landavel.bts.ui.form.ApplyInvoiceManageActivity;

import java.util.ArrayList;
import java.util.Date;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.fragment_afterdetail_invoice)
public class AfterDetailInvoiceFragment extends DDZFragment {
    @ViewInject(R.id.ll_noinfo)
    LinearLayout ll_noinfo;
    @ViewInject(R.id.atlv_data)
    AutoListView atlv_data;
    @ViewInject(R.id.ll_add)
    LinearLayout ll_add;

    /**
     * Binds each invoice row from list. The adapter and the network callbacks share this list, so
     * changes to it appear after notifyDataSetChanged.
     */
    CommonATAAdapter<RepairInvoiceList.Invoice> adapter;
    ArrayList<RepairInvoiceList.Invoice> list = new ArrayList<>();
    private Long repairId;
    /**
     * Filled by isShowAddInvoice and passed on to the add screen; until that reply arrives they
     * hold 0 and null.
     */
    private long custId;
    private String custName;

    /**
     * Inflated once, so later onCreateView calls return the same view and the adapter and
     * listeners are set up only one time.
     */
    private View mView;

    public AfterDetailInvoiceFragment() {
    }


    @SuppressWarnings("static-access")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (mView == null) {
            mView = x.view().inject(this, inflater, container);
            loadView();
            loadEvent();
        }
        // A View can have only one parent, so the cached view is detached from its old container
        // before it is returned.
        ViewGroup parent = (ViewGroup) mView.getParent();
        if (parent != null) {
            parent.removeView(mView);
        }
        return mView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.i("DDZTAG", "CustomerDetailPaymentFragment onCreate");
        loadIntent();
        super.onCreate(savedInstanceState);
    }

    private void loadIntent() {
        Bundle bundle = getArguments();
        // Defaults to 0 when the argument is absent, and onResume then skips all requests.
        repairId = bundle.getLong("AFTER_CUSTOMER_REPAIRID", 0);
    }


    private void loadView() {
        // The row binder runs on every bind of a row that may be reused, so visibility and
        // listeners are set again each time.
        adapter = new CommonATAAdapter<RepairInvoiceList.Invoice>(getActivity(), list, R.layout.item_repair_invoice) {
            @Override
            public void convert(ViewATAHolder holder, final RepairInvoiceList.Invoice item, int position) {
                holder.setText(R.id.tv_req_code, item.reqCode);
                holder.setText(R.id.tv_user_name, item.userName);
                holder.setText(R.id.tv_money, "¥" + item.money);
                holder.setText(R.id.tv_type, item.invoiceType);
                // reqBillingDate is read as epoch milliseconds and formatted as yyyy-MM-dd; a
                // value of 0 or below shows an empty date.
                holder.setText(R.id.tv_req_billing_date, item.reqBillingDate > 0 ? ATADateUtils.getStrTime(new Date(item.reqBillingDate), "yyyy-MM-dd") : "");

                TextView statusTV = (TextView) holder.getView(R.id.tv_status);
                statusTV.setVisibility(View.VISIBLE);
                // Status codes map to labels: 1 is pending invoicing, 2 is invoiced and -2 is
                // rejected.
                if (item.status == 1) {
                    statusTV.setText("待开票");
                    statusTV.setTextColor(getResources().getColor(R.color.type_dwg));
                } else if (item.status == 2) {
                    statusTV.setText("已开票");
                    statusTV.setTextColor(getResources().getColor(R.color.text_red));
                } else if (item.status == -2) {
                    statusTV.setText("驳回");
                    statusTV.setTextColor(getResources().getColor(R.color.color_ff032d));
                } else {
                    // Other statuses hide the label; it is shown again above on every bind, so a
                    // reused row does not stay without a status.
                    statusTV.setVisibility(View.GONE);
                }

                //查看详情
                holder.getView(R.id.ll_main).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        // Tapping the row opens the invoice in read-only look mode, found by its
                        // id.
                        Intent i = new Intent(getActivity(), ApplyInvoiceManageActivity.class);
                        i.putExtra("STATUS", DDZConsts.STATUS_LOOK);
                        i.putExtra("INVOICE_ID", item.id);
                        startActivity(i);
                    }
                });

                // Edit and delete are offered only for pending (1) or rejected (-2) requests.
                // Other rows hide the panel and return before its buttons are wired.
                if (item.status == 1 || item.status == -2) {
                    holder.getView(R.id.rl_ope).setVisibility(View.VISIBLE);
                } else {
                    holder.getView(R.id.rl_ope).setVisibility(View.GONE);
                    return;
                }

                //删除
                holder.getView(R.id.ll_delete).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Asks for confirmation first; only the OK choice posts the delete, and
                        // cancel does nothing.
                        new AlertOpeUtil(getActivity(), new IAlertCallBack() {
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
                //编辑
                holder.getView(R.id.ll_edit).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Goes ahead only while the isClicked flag is true and clears it after
                        // starting the screen, so quick repeated taps open one edit screen.
                        if (isClicked) {
                            Intent i = new Intent(getActivity(), ApplyInvoiceManageActivity.class);
                            i.putExtra("STATUS", DDZConsts.STATUS_EDIT);
                            // Like the add path, the edit screen gets repairId as the repair id.
                            i.putExtra("AFTER_CUSTOMER_REPAIRID", repairId);
                            i.putExtra("INVOICE_ID", item.id);
                            startActivity(i);

                            isClicked = false;
                        }

                    }
                });

            }
        };
        atlv_data.setAdapter(adapter);
    }


    private void loadEvent() {
        // Load-more asks for the next page after the rows already held.
        atlv_data.setOnLoadListener(new AutoListView.OnLoadListener() {
            @Override
            public void onLoad() {
                getInvoicelist(1);
            }
        });

        // Pull-to-refresh reloads from the first row and replaces the list.
        atlv_data.setOnRefreshListener(new AutoListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getInvoicelist(0);
            }
        });

        ll_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Guarded by isClicked like the edit button. It passes the customer id and name
                // cached by isShowAddInvoice.
                if(isClicked){
                    Intent i = new Intent(getActivity(), ApplyInvoiceManageActivity.class);
                    i.putExtra("STATUS", DDZConsts.STATUS_NEW);
                    i.putExtra("AFTER_CUSTOMER_REPAIRID", repairId);
                    i.putExtra("CUSTOM_ID", custId);
                    i.putExtra("CUSTOM_NAME", custName);
                    startActivity(i);

                    isClicked = false;
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // A zero repair id means there is nothing to show, so no request is made.
        if (repairId == null || repairId.equals(0L))
            return;
        // Reloading on every resume shows the changes made in ApplyInvoiceManageActivity once the
        // user comes back.
        getInvoicelist(0);
        isShowAddInvoice();
    }

    private void getInvoicelist(final int what) {
        // A what of 1 continues after the loaded rows, and any other value starts at 0. With 10
        // rows held, load-more asks for start 10, count 10.
        final int start = what == 1 ? list.size() : 0;

        RepairInvoiceGetListSend send = new RepairInvoiceGetListSend();
        send.userId = ddzCache.getAccountEncryId();
        send.start = start;
        // Pages are a fixed 10 rows.
        send.count = 10;
        send.repairId = repairId;
        String postData = send.getJsonString();
        DDZGetJason.getEnterpriseJasonData(getActivity(), ddzCache.getEnterpriseUrl(), "/repair/invoice", postData, new IGetJason() {
            @Override
            public void onSuccess(String resultData) {
                Gson gson = new Gson();
                RepairInvoiceList response = gson.fromJson(resultData, RepairInvoiceList.class);
                if (response.rc == 0) {
                    ArrayList<RepairInvoiceList.Invoice> retList = response.retList;
                    // 1 appends the next page, 0 replaces the list
                    switch (what) {
                        case 1:
                            atlv_data.onLoadComplete();
                            list.addAll(retList);
                            break;
                        case 0:
                            atlv_data.onRefreshComplete();
                            list.clear();
                            list.addAll(retList);
                            break;
                    }
                    // An empty result swaps the list for the no-data panel.
                    if (list.size() == 0) {
                        ll_noinfo.setVisibility(View.VISIBLE);
                        atlv_data.setVisibility(View.GONE);
                    } else {
                        ll_noinfo.setVisibility(View.GONE);
                        atlv_data.setVisibility(View.VISIBLE);
                    }
                    // Passes the size of this page, not the total, to the list view: a page of 3
                    // after 10 rows passes 3.
                    atlv_data.setResultSize(retList.size());
                    adapter.notifyDataSetChanged();
                } else {
                    // The pending refresh or load indicator is ended on failure too. Then the text
                    // DDZResponseUtils.GetReCode builds from the reply is toasted.
                    if (what == 0) {
                        atlv_data.onRefreshComplete();
                    } else if (what == 1) {
                        atlv_data.onLoadComplete();
                    }
                    Toast.makeText(getActivity(),
                            DDZResponseUtils.GetReCode(response), Toast.LENGTH_SHORT)
                            .show();
                }
            }
        });
    }

    private void isShowAddInvoice() {
        IsInvoiceapplySend send = new IsInvoiceapplySend();
        send.userId = ddzCache.getAccountEncryId();
        send.id = repairId;
        String postData = send.getJsonString();
        DDZGetJason.getEnterpriseJasonData(getActivity(),
                ddzCache.getEnterpriseUrl(), "/invoiceapply/isInvoiceapply", postData, new IGetJason() {
            @Override
            public void onSuccess(String resultData) {
                Gson gson = new Gson();
                CheckInvoice response = gson.fromJson(
                        resultData, CheckInvoice.class);
                if (response.rc == 0) {
                    // Caches the customer for the add screen; billFlag alone decides whether the
                    // add button is shown.
                    custId = response.custId;
                    custName = response.custName;
                    if (response.billFlag) {
                        ll_add.setVisibility(View.VISIBLE);
                    } else {
                        ll_add.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    /**
     * Deletes one invoice request by id and, on success, reloads from the first page so the
     * removed row disappears.
     */
    private void doDelete(long id) {
        InvoiceCustInfoSend send = new InvoiceCustInfoSend();
        send.invoiceId = id;
        send.userId = ddzCache.getAccountEncryId();
        String postData = send.getJsonString();
        DDZGetJason.getEnterpriseJasonData(getActivity(), ddzCache.getEnterpriseUrl(), "/invoiceapply/delete", postData, new IGetJason() {
            @Override
            public void onSuccess(String resultData) {
                Gson gson = new Gson();
                OnlyRc response = gson.fromJson(resultData, OnlyRc.class);
                // A failed delete toasts the reply's message and leaves the list as it is.
                if (response.rc == 0) {
                    ToastUtils.makeText(getActivity(), "成功删除");
                    getInvoicelist(0);
                } else {
                    ToastUtils.makeText(getActivity(), DDZResponseUtils.GetReCode(response));
                }
            }
        });
    }
}
