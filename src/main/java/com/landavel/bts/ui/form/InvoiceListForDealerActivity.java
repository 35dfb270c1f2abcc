/*
 * Lists the dealer's invoice applications from "/wholesaler/billlist" in a swipe-refresh recycler
 * view, 20 per request. Tapping an application opens it in InvoiceManageForDealerActivity in view
 * mode. onResume and pull-to-refresh reload from the first page, and scrolling to the bottom
 * appends the next page using the current row count as the offset. A popup behind the title bar's
 * right image offers a new application (the same manage screen in new status) and the invoice
 * template screen.
 */
package com.landavel.bts.ui.form;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.elberio.platform.business.util.ATADateUtils;
import com.elberio.platform.ui.widget.BarTitleATAView;
import com.google.gson.Gson;
import com.landavel.bts.R;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.jasondata.BillListGet;
import com.landavel.bts.business.jasondata.BillListSend;
import com.landavel.bts.business.util.DDZConsts;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZResponseUtils;
import com.landavel.bts.business.util.ToastUtils;
import com.landavel.bts.ui.widget.MenuItemView;
import com.landavel.bts.ui.widget.PopRightTopView;
import com.landavel.bts.ui.widget.recycleview.CommonSwipeRecycleViewAdapter;
import com.landavel.bts.ui.widget.recycleview.RecycleSwipeView;
import com.landavel.bts.ui.widget.recycleview.RecycleViewDivider;

import java.util.ArrayList;
import java.util.Date;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class InvoiceListForDealerActivity extends DDZTitleActivity {

    @ViewInject(R.id.rsv_bill)
    RecycleSwipeView rsv_bill;

    /**
     * Renders bills, which getList fills in place before notifying it.
     */
    CommonSwipeRecycleViewAdapter<BillListGet.Bill> adapter;
    ArrayList<BillListGet.Bill> bills=new ArrayList<>();

    /**
     * Built in initView; the right-image handler reads it only when clicked, so it uses the window
     * wrapping popView.
     */
    private PopupWindow pop_menubar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invoicelist_for_dealer);
        x.view().inject(this);
        initView();
        initEvent();
    }

    private void initView() {
        setTitleBarText("发票");
        setTitleBarRightImage(R.drawable.ic_more, new BarTitleATAView.IATATitleBarRightClick() {
            @Override
            public void onRightClick() {
                if(!pop_menubar.isShowing()){
                    pop_menubar.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
                    pop_menubar.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                    // Drops the menu below the right-hand title image, shifted 20 pixels left; it
                    // is shown only while not already open.
                    pop_menubar.showAsDropDown(getRightIamgeView(),-20, 0);

                }
            }
        });
        pop_menubar = new PopupWindow(this);
        PopRightTopView popView = new PopRightTopView(this);
        MenuItemView newApply=new MenuItemView(this);
        newApply.setName("新增申请").setOnclick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop_menubar.dismiss();
                Intent it = new Intent(InvoiceListForDealerActivity.this, InvoiceManageForDealerActivity.class);
                it.putExtra("STATUS", DDZConsts.STATUS_NEW);//新增
                startActivity(it);
            }
        });

        MenuItemView invoiceInfo=new MenuItemView(this);
        invoiceInfo.setName("开票信息").setOnclick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop_menubar.dismiss();
                Intent it = new Intent(InvoiceListForDealerActivity.this, InvoiceTemplateActivity.class);
                startActivity(it);
            }
        });

        popView.addItem(newApply).addItem(invoiceInfo);
        pop_menubar=new PopupWindow(popView);
        // The background together with the outside-touchable and focusable settings lets a touch
        // outside the popup or a back press close it.
        pop_menubar.setBackgroundDrawable(new BitmapDrawable());
        pop_menubar.setOutsideTouchable(true);
        pop_menubar.setFocusable(true);


        rsv_bill.setItemDecoration(new RecycleViewDivider(this, 1,1, 0));
        adapter=new CommonSwipeRecycleViewAdapter<BillListGet.Bill>(this,bills,
                R.layout.item_bill_info) {
            @Override
            public void convert(ViewHolder holder, final BillListGet.Bill item, int position) {
                TextView tv_status=(TextView) holder.getView(R.id.tv_status);
                // Status codes map to a label and a colour: -2 rejected, -1 voided, 0 in progress
                // and 1 issued. Any other value sets neither, so the view keeps what it last
                // showed.
                switch (item.status){
                    case -2://驳回
                        tv_status.setText("驳回");
                        tv_status.setTextColor(getResources().getColor(R.color.color_ff032d));
                        break;
                    case -1://作废
                        tv_status.setText("作废");
                        tv_status.setTextColor(getResources().getColor(R.color.type_dd));
                        break;
                    case 0://申请中
                        tv_status.setText("开票中");
                        tv_status.setTextColor(getResources().getColor(R.color.type_dwg));
                        break;
                    case 1://已开
                        tv_status.setText("开票完成");
                        tv_status.setTextColor(getResources().getColor(R.color.text_red));
                        break;
                }
                // billTime is read as epoch milliseconds through new Date(long) and shown as month
                // and day only.
                holder.setText(R.id.tv_time, ATADateUtils.getStrTime(new Date(item.billTime),"MM-dd"));
                // Only billType 0 is shown as an ordinary invoice; every other value is shown as a
                // special invoice.
                if (item.billType==0){
                    holder.setText(R.id.tv_type,"普通发票");
                }else {
                    holder.setText(R.id.tv_type,"专用发票");
                }
                holder.setText(R.id.tv_person,""+item.billTitle);
                holder.setText(R.id.tv_money,""+ item.money);

                holder.getView(R.id.ll_content).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent it = new Intent(InvoiceListForDealerActivity.this, InvoiceManageForDealerActivity.class);
                        it.putExtra("ID", item.id);
                        it.putExtra("STATUS", DDZConsts.STATUS_LOOK);//查询
                        startActivity(it);
                        // Closes any open swipe menu before leaving the screen.
                        adapter.clearSwipeLayout();
                    }
                });
            }
        };
        rsv_bill.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetching here rather than in onCreate gives the first load and also shows changes made
        // in the manage screens whenever this screen returns.
        getList(0);
    }

    private void initEvent(){
        rsv_bill.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                getList(0);
            }
        });

        rsv_bill.setScrollBottom(new RecycleSwipeView.ScrollBottomListener() {
            @Override
            public void scrollBottom() {
                getList(1);
            }
        });
    }

    public void getList(final int what){
        // The offset is the current row count. For example, with 40 bills shown, paging asks for
        // start 40, count 20.
        int start=0;
        if(what==1){
            start=bills.size();
        }
        BillListSend billListSend=new BillListSend();
        billListSend.count=20;
        billListSend.start=start;
        billListSend.userId=ddzCache.getAccountEncryId();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(),"/wholesaler/billlist",
                billListSend.getJsonString(), new IGetJason() {
            @Override
            public void onSuccess(String result) {
                BillListGet billListGet = new Gson().fromJson(result, BillListGet.class);
                if(billListGet.rc==0){
                    // Only a reload clears the list; paging appends to the rows already shown.
                    if(what==0){
                        bills.clear();
                    }
                    bills.addAll(billListGet.bills);
                    rsv_bill.setResultSize(billListGet.bills.size());
                    adapter.notifyDataSetChanged();

                }else{
                    ToastUtils.makeText(InvoiceListForDealerActivity.this, DDZResponseUtils.GetReCode(billListGet));
                    // On an error code the list is left as it was and a result size of 0 is
                    // reported.
                    rsv_bill.setResultSize(0);
                }
            }
        });
    }
}
