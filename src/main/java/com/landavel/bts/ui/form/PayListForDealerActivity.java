/*
 * Shows a dealer's payments as a paged, pull-to-refresh list and opens the payment form activity
 * in new, view or edit mode. Pages of twenty are fetched from the enterprise server's paylist
 * endpoint into the shared list that backs the adapter. A full reload replaces the rows only once
 * its response arrives, while loading more appends to them. Rows whose status is -1, 0 or 20 also
 * get edit and delete controls. Deleting asks for confirmation, posts the payment id and then
 * reloads from the first row, and a reload also runs on every resume so changes made in the form
 * show on return.
 */
package com.landavel.bts.ui.form;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.elberio.platform.business.util.ATADateUtils;
import com.elberio.platform.ui.widget.BarTitleATAView;
import com.elberio.platform.ui.widget.TextUpDownATAView;
import com.google.gson.Gson;
import com.landavel.bts.R;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.jasondata.PayDetail;
import com.landavel.bts.business.jasondata.PayDetailSend;
import com.landavel.bts.business.jasondata.PayList;
import com.landavel.bts.business.jasondata.PaylistSend;
import com.landavel.bts.business.util.DDZConsts;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZResponseUtils;
import com.landavel.bts.business.util.DDZTypes;
import com.landavel.bts.business.util.DeleteLogUtil;
import com.landavel.bts.business.util.ToastUtils;
import com.landavel.bts.ui.widget.recycleview.CommonSwipeRecycleViewAdapter;
import com.landavel.bts.ui.widget.recycleview.RecycleSwipeView;

import java.util.ArrayList;
import java.util.Date;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class PayListForDealerActivity extends DDZTitleActivity {

    @ViewInject(R.id.rsv_list)
    RecycleSwipeView rsv_list;
    CommonSwipeRecycleViewAdapter<PayList.Payment> adapter;
    /**
     * Backing store the adapter renders from; getList changes it in place before notifying the
     * adapter, and its size is the offset used for the next page.
     */
    ArrayList<PayList.Payment> list = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paylist_for_dealer);
        x.view().inject(this);
        initView();
        initEvent();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on the first show and on every return from the payment form, so a payment added or
        // edited there is listed without a manual refresh.
        getList(0);
    }

    private void initView() {
        setTitleBarText("付款列表");
        // The new button opens the form in STATUS_NEW mode with no ID extra, so the form skips
        // loading a detail.
        setTitleBarRightText("新增", new BarTitleATAView.IATATitleBarRightClick() {
            @Override
            public void onRightClick() {
                Intent intent = new Intent(PayListForDealerActivity.this, PayManageForDealerActivity.class);
                intent.putExtra("STATUS", DDZConsts.STATUS_NEW);
                startActivity(intent);
            }
        });
        adapter = new CommonSwipeRecycleViewAdapter<PayList.Payment>(this, list, R.layout.item_pay_list) {
            @Override
            public void convert(ViewHolder holder, final PayList.Payment item, int i) {
                TextUpDownATAView tudav_type = (TextUpDownATAView) holder.getView(R.id.tudav_type);
                TextUpDownATAView tudav_money = (TextUpDownATAView) holder.getView(R.id.tudav_money);
                TextUpDownATAView tudav_date = (TextUpDownATAView) holder.getView(R.id.tudav_date);
                tudav_type.setTv_content(item.paymentMethod.name);
                tudav_money.setTv_content(item.money + "");
                // payTime is read as epoch milliseconds by Date and shown as a date only, dropping
                // the time of day.
                tudav_date.setTv_content(ATADateUtils.getStrTime(new Date(item.payTime), "yyyy-MM-dd"));
                holder.setText(R.id.tv_remark, item.remark);
                holder.setText(R.id.tv_status, DDZTypes.getAcceptanceStatus(item.status));
                // Tapping the row body always opens the read-only view for this payment's id,
                // whatever its status.
                holder.getView(R.id.ll_content).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(PayListForDealerActivity.this, PayManageForDealerActivity.class);
                        intent.putExtra("STATUS", DDZConsts.STATUS_LOOK);
                        intent.putExtra("ID", item.id);
                        startActivity(intent);
                    }
                });

                // Only these three status values make a payment editable or deletable. Rows are
                // recycled, so the else branch must hide the controls again; otherwise a row
                // reused for a locked payment would keep the controls of an earlier editable one.
                if (item.status == -1
                        || item.status == 0
                        || item.status == 20) {
                    holder.getView(R.id.ll_edit).setVisibility(View.VISIBLE);
                    holder.getView(R.id.ll_edit).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(PayListForDealerActivity.this, PayManageForDealerActivity.class);
                            intent.putExtra("STATUS", DDZConsts.STATUS_EDIT);
                            intent.putExtra("ID", item.id);
                            startActivity(intent);
                        }
                    });
                    holder.getView(R.id.ll_delete).setVisibility(View.VISIBLE);
                    holder.getView(R.id.ll_delete).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            detelePay(item.id);
                        }
                    });
                } else {
                    // INVISIBLE rather than GONE keeps the space of the hidden controls, so locked
                    // and editable rows keep the same layout.
                    holder.getView(R.id.ll_edit).setVisibility(View.INVISIBLE);
                    holder.getView(R.id.ll_delete).setVisibility(View.INVISIBLE);
                }

            }
        };
        rsv_list.setAdapter(adapter);

    }

    private void initEvent() {
        // Pull-to-refresh reloads from offset 0, while reaching the bottom asks for the next page
        // after the rows already held.
        rsv_list.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                getList(0);
            }
        });

        rsv_list.setScrollBottom(new RecycleSwipeView.ScrollBottomListener() {
            @Override
            public void scrollBottom() {
                getList(1);
            }
        });

    }


    /**
     * status 0 means a full reload and 1 means append. For example, with 40 rows loaded a bottom
     * scroll sends start=40, count=20 and adds the reply to the list, while a refresh sends
     * start=0 and replaces the rows.
     */
    private void getList(final int status) {
        int start = 0;
        if (status == 1) {
            start = list.size();
        }
        PaylistSend paylistSend = new PaylistSend();
        paylistSend.count = 20;
        paylistSend.start = start;
        paylistSend.userId = ddzCache.getAccountEncryId();
        final String json = paylistSend.getJsonString();

        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/wholesaler/paylist", json, new IGetJason() {

            @Override
            public void onSuccess(String jsonReturn) {
                PayList payList = new Gson().fromJson(jsonReturn, PayList.class);
                if (payList.rc == 0) {
                    if (status == 0) {
                        // The clear waits for the reply, so the old rows stay on screen while the
                        // request is in flight.
                        list.clear();
                    }
                    list.addAll(payList.payments);
                    // The view is told how many rows this page returned, and 0 on a server error.
                    rsv_list.setResultSize(payList.payments.size());
                    adapter.notifyDataSetChanged();
                } else {
                    ToastUtils.makeText(PayListForDealerActivity.this, DDZResponseUtils.GetReCode(payList));
                    rsv_list.setResultSize(0);
                }
            }
        });
    }

    /**
     * Nothing is sent until the user confirms the dialog. On success the list reloads from offset
     * 0, because removing a row shifts the offsets of later pages.
     */
    private void detelePay(final long payId) {
        DeleteLogUtil log = new DeleteLogUtil(this, new DeleteLogUtil.IButtonCallBack() {
            @Override
            public void confirmClick() {
                PayDetailSend detailSend = new PayDetailSend();
                detailSend.userId = ddzCache.getAccountEncryId();
                detailSend.paymentId = payId;
                DDZGetJason.getEnterpriseJasonData(PayListForDealerActivity.this, ddzCache.getEnterpriseUrl(), "/wholesaler/paydelete", detailSend.getJsonString(), new IGetJason() {
                    @Override
                    public void onSuccess(String jsonReturn) {
                        PayDetail payDetail = new Gson().fromJson(jsonReturn, PayDetail.class);
                        if (payDetail.rc == 0) {
                            ToastUtils.makeText(PayListForDealerActivity.this, "删除成功");
                            getList(0);
                        } else {
                            ToastUtils.makeText(PayListForDealerActivity.this, DDZResponseUtils.GetReCode(payDetail));
                        }
                    }
                });
            }
        });
        log.showDialog("确定删除？");
    }

}
