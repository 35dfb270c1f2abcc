/*
 * Lets the user tick one or more loans to repay. It fetches the candidate loans from
 * "/repayment/getborrowlist" for the ID and USER_ID extras and pre-ticks those whose id appears in
 * the PARCELABLE_ARRAYLIST extra. Row taps toggle ticks, and confirm returns the ticked loans.
 * lstLoan is the adapter's backing list, so every change to it is followed by
 * notifyDataSetChanged.
 */
package com.landavel.bts.ui.form;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.elberio.platform.business.util.ATADateUtils;
import com.elberio.platform.ui.adapter.CommonATAAdapter;
import com.elberio.platform.ui.adapter.ViewATAHolder;
import com.elberio.platform.ui.widget.BarTitleATAView;
import com.google.gson.Gson;
import com.landavel.bts.R;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.jasondata.RepaymentGetBorrowListGet;
import com.landavel.bts.business.jasondata.RepaymentGetBorrowListSend;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZResponseUtils;

import java.util.ArrayList;
import java.util.Date;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 还款时选择要还的借款（可多选），已选的借款默认选中
 */
public class RepaymentSelectBorrowListActivity extends DDZTitleActivity {
    @ViewInject(R.id.lv_data)
    ListView lv_data;
    @ViewInject(R.id.ll_noinfo)
    View ll_noinfo;

    private ArrayList<RepaymentGetBorrowListGet.Loan> lstLoan = new ArrayList<>();
    /**
     * Loans ticked by the caller. It is null when the extra is absent, and then nothing starts
     * ticked.
     */
    private ArrayList<RepaymentGetBorrowListGet.Loan> lstSelected;
    private CommonATAAdapter<RepaymentGetBorrowListGet.Loan> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_list);
        x.view().inject(this);
        setTitleBarText("选择借款");
        lstSelected = getIntent().getParcelableArrayListExtra("PARCELABLE_ARRAYLIST");
        adapter = new CommonATAAdapter<RepaymentGetBorrowListGet.Loan>(this, lstLoan, R.layout.item_select_check) {
            @Override
            public void convert(ViewATAHolder holder, RepaymentGetBorrowListGet.Loan item, int position) {
                holder.setImageViewResource(R.id.iv_check, item.selected ? R.drawable.ic_after_select : R.drawable.ic_after_notselect);
                holder.setText(R.id.tv_title, item.code + "  " + ATADateUtils.getStrTime(new Date(item.loanTime), "yyyy-MM-dd"));
                holder.setText(R.id.tv_content, "借款金额：" + item.loanMoney + "元  待还：" + item.needPayment + "元\n"
                        + (item.loanReason == null ? "" : item.loanReason));
            }
        };
        lv_data.setAdapter(adapter);
        lv_data.setEmptyView(ll_noinfo);
        lv_data.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Flips the tick in place on the Loan object. Nothing is sent to the server until
                // confirm.
                lstLoan.get(position).selected = !lstLoan.get(position).selected;
                adapter.notifyDataSetChanged();
            }
        });
        setTitleBarRightText("确定", new BarTitleATAView.IATATitleBarRightClick() {
            @Override
            public void onRightClick() {
                // The result keeps the server's order, not the order of taps. With no ticks it is
                // an empty list, still returned with RESULT_OK.
                ArrayList<RepaymentGetBorrowListGet.Loan> result = new ArrayList<>();
                for (RepaymentGetBorrowListGet.Loan loan : lstLoan) {
                    if (loan.selected) {
                        result.add(loan);
                    }
                }
                // Reuses the starting intent, so the caller gets its own extras back with the
                // result. The result is under "PARCELABLE", a different key from the
                // "PARCELABLE_ARRAYLIST" the caller sent.
                Intent intent = getIntent();
                intent.putParcelableArrayListExtra("PARCELABLE", result);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        getBorrowList();
    }

    private void getBorrowList() {
        RepaymentGetBorrowListSend send = new RepaymentGetBorrowListSend();
        send.userId = ddzCache.getAccountEncryId();
        // Missing extras are sent as 0.
        send.id = getIntent().getLongExtra("ID", 0);
        send.loanUserId = getIntent().getLongExtra("USER_ID", 0);
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/repayment/getborrowlist", send.getJsonString(), new IGetJason() {
            @Override
            public void onSuccess(String result) {
                RepaymentGetBorrowListGet get = new Gson().fromJson(result, RepaymentGetBorrowListGet.class);
                if (get.rc == 0) {
                    // Replaces the whole list rather than appending, so a repeated fetch cannot
                    // duplicate rows.
                    lstLoan.clear();
                    for (RepaymentGetBorrowListGet.Loan loan : get.loanList) {
                        // Each loan starts unticked, and the OR keeps it ticked once any
                        // caller-selected id matches. For example, selected ids 3 and 7 tick loan
                        // 7 and leave loan 5 unticked.
                        loan.selected = false;
                        if (lstSelected != null) {
                            for (RepaymentGetBorrowListGet.Loan selected : lstSelected) {
                                loan.selected |= selected.id == loan.id;
                            }
                        }
                        lstLoan.add(loan);
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    // On an error the list keeps what it showed before, and the empty view appears
                    // if nothing was ever loaded.
                    Toast.makeText(RepaymentSelectBorrowListActivity.this, DDZResponseUtils.GetReCode(get), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
