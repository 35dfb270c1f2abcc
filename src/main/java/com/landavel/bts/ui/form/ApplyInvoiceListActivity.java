/*
 * Lists the invoice applications of one customer, given by the id, type and name in the intent,
 * with the contract total and applied amount shown above the list. getInvoiceList is the one
 * loader: it runs on start, after a successful delete, and when an add or edit screen returns
 * RESULT_OK for the REFERSH request. Each row opens ApplyInvoiceManageActivity in look mode, and
 * rows in status 0 or -2 also offer edit and delete. The adapter and the loader share invoicelist,
 * which is cleared and refilled on each successful response.
 */
package com.landavel.bts.ui.form;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.elberio.platform.business.util.ATADateUtils;
import com.elberio.platform.ui.adapter.CommonATAAdapter;
import com.elberio.platform.ui.adapter.ViewATAHolder;
import com.elberio.platform.ui.widget.BarTitleATAView;
import com.elberio.platform.ui.widget.TextUpDownATAView;
import com.google.gson.Gson;
import com.landavel.bts.R;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.jasondata.ApplyInvoiceListSend;
import com.landavel.bts.business.jasondata.InvoiceApplyList;
import com.landavel.bts.business.jasondata.InvoiceCustInfoSend;
import com.landavel.bts.business.jasondata.baseRc.OnlyRc;
import com.landavel.bts.business.util.DDZConsts;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZResponseUtils;
import com.landavel.bts.business.util.DeleteLogUtil;
import com.landavel.bts.business.util.ToastUtils;
import com.landavel.bts.ui.widget.CustomerSimpleDetailView;

import java.util.ArrayList;
import java.util.Date;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ApplyInvoiceListActivity extends DDZTitleActivity {
    @ViewInject(R.id.tv_uncollectedmoney)
    TextView tv_uncollectedmoney;
    @ViewInject(R.id.tv_totalmoney)
    TextView tv_totalmoney;
    @ViewInject(R.id.lv_invoice)
    ListView lv_invoice;
    /**
     * Customer type from CUST_TYPE, 0 when the extra is absent. The value 1 selects the header
     * overload that also takes the type.
     */
    private int custType;
    private  long custId;
    private String custName;
    private CommonATAAdapter<InvoiceApplyList.Invoiceapply> adapter;
    /**
     * Request code shared by the add and edit screens; onActivityResult reloads only for this
     * code.
     */
    private final int REFERSH = 2;
    @ViewInject(value = R.id.csdv_customer)
    CustomerSimpleDetailView csdv_customer;
    /**
     * Handed to the adapter at construction, so it must be changed in place rather than replaced.
     */
    private ArrayList<InvoiceApplyList.Invoiceapply> invoicelist = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_applyinvoice_list);
        x.view().inject(this);
        // Extras must be read before initView, which uses custId and custType for the header and
        // the first request.
        initIntent();
        initView();
    }

    private void initIntent() {
        Intent intent = getIntent();
        custType = intent.getIntExtra("CUST_TYPE", 0);
        custId = intent.getLongExtra("CUSTOM_ID", 0);
        custName = intent.getStringExtra("CUSTOM_NAME");
        setTitleBarText("发票申请");
        // The add button passes the full customer context because a new application has no invoice
        // id yet.
        setTitleBarRightText("新增",new BarTitleATAView.IATATitleBarRightClick() {
            @Override
            public void onRightClick() {
                Intent intent = new Intent(ApplyInvoiceListActivity.this,ApplyInvoiceManageActivity.class);
                intent.putExtra("STATUS", DDZConsts.STATUS_NEW);
                intent.putExtra("CUST_TYPE", custType);
                intent.putExtra("CUSTOM_ID", custId);
                intent.putExtra("CUSTOM_NAME", custName);
                startActivityForResult(intent, REFERSH);
            }
        });
    }

    private void initView() {
        if(custType==1) csdv_customer.loadInfo(ApplyInvoiceListActivity.this, ddzCache,custId,custType);
        else  csdv_customer.loadInfo(ApplyInvoiceListActivity.this, ddzCache,custId);
        adapter = new CommonATAAdapter<InvoiceApplyList.Invoiceapply>(this, invoicelist, R.layout.item_invoice_info) {
            @Override
            public void convert(ViewATAHolder holder, final InvoiceApplyList.Invoiceapply item, int position) {
                TextUpDownATAView tudav_issue = (TextUpDownATAView) holder.getView(R.id.tudav_issue);
                TextUpDownATAView tudav_money = (TextUpDownATAView) holder.getView(R.id.tudav_money);
                TextUpDownATAView tudav_date = (TextUpDownATAView) holder.getView(R.id.tudav_date);
                // Invoice type 1 gets the special VAT label; any other value gets the general VAT
                // label.
                if (item.invoiceType == 1) tudav_issue.setTv_content("增值税专用发票");
                else tudav_issue.setTv_content("增值税普通发票");
                // A requireTime of 0 or less leaves the date field untouched. A positive value is
                // read as epoch milliseconds and shown as year-month-day.
                if (item.requireTime > 0)
                    tudav_date.setTv_content(ATADateUtils.getStrTime(new Date(item.requireTime), "yyyy-MM-dd"));
                tudav_money.setTv_content(item.money+"");
                holder.setText(R.id.tv_invoiceTitle, item.invoiceTitle);
                holder.setText(R.id.tv_dutyParagraph, item.dutyParagraph);
                holder.setText(R.id.tv_remark, item.remark);
                holder.getView(R.id.ll_content).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(ApplyInvoiceListActivity.this, ApplyInvoiceManageActivity.class);
                        // Look mode is started without asking for a result, so viewing an
                        // application never triggers a reload.
                        intent.putExtra("STATUS", DDZConsts.STATUS_LOOK);
                        intent.putExtra("CUSTOM_ID", custId);
                        intent.putExtra("INVOICE_ID", item.invoiceId);
                        startActivity(intent);
                    }
                });
                TextView tv_status = (TextView) holder.getView(R.id.tv_status);
                // Maps status -2 (rejected), -1 (voided), 0 (invoicing) and 1 (completed) to a
                // label and color. Any other status leaves the text view as it was.
                switch (item.status)
                { case -2:
                    tv_status.setText("驳回");
                    tv_status.setTextColor(getResources().getColor(R.color.color_ff032d));
                   break;
                    case -1:
                       tv_status.setText("作废");
                       tv_status.setTextColor(getResources().getColor(R.color.type_dd));
                       break;
                    case 0:
                       tv_status.setText("开票中");
                       tv_status.setTextColor(getResources().getColor(R.color.type_dwg));
                       break;
                    case 1:
                       tv_status.setText("开票完成");
                       tv_status.setTextColor(getResources().getColor(R.color.text_red));
               }
                // Only applications that are still invoicing (0) or rejected (-2) can be changed,
                // so edit and delete are shown only for them. For other statuses the buttons are
                // set to INVISIBLE, which keeps their space in the row.
                if(item.status==0||item.status==-2) {
                    holder.getView(R.id.ll_delete).setVisibility(View.VISIBLE);
                    holder.getView(R.id.ll_delete).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The delete request is sent only from confirmClick, after the user
                            // confirms the dialog.
                            DeleteLogUtil deleteLogUtil = new DeleteLogUtil(ApplyInvoiceListActivity.this, new DeleteLogUtil.IButtonCallBack() {
                                @Override
                                public void confirmClick() {
                                    deleteInvoice(item.invoiceId);
                                }
                            });
                            deleteLogUtil.showDialog("确定要删除吗？");
                        }
                    });
                    holder.getView(R.id.ll_edit).setVisibility(View.VISIBLE);
                    holder.getView(R.id.ll_edit).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(ApplyInvoiceListActivity.this, ApplyInvoiceManageActivity.class);
                            // Edit passes only the mode and the invoice id, unlike the add button,
                            // which passes the customer context.
                            intent.putExtra("STATUS", DDZConsts.STATUS_EDIT);
                            intent.putExtra("INVOICE_ID", item.invoiceId);
                            startActivityForResult(intent, REFERSH);
                        }
                    });
                }else {
                    holder.getView(R.id.ll_delete).setVisibility(View.INVISIBLE);
                    holder.getView(R.id.ll_edit).setVisibility(View.INVISIBLE);
                }
            }
        };
        lv_invoice.setAdapter(adapter);
        getInvoiceList();
    }

    /**
     * The request carries only the user, customer id and customer type, with no offset or count,
     * and a successful response replaces the whole list.
     */
    private void getInvoiceList() {
      ApplyInvoiceListSend send=  new ApplyInvoiceListSend();
      send.userId=ddzCache.getAccountEncryId();
      send.custId=custId;
      send.custType=custType;
      DDZGetJason.getEnterpriseJasonData(ApplyInvoiceListActivity.this, ddzCache.getEnterpriseUrl(), "/invoiceapply/list",send.getJsonString(),new IGetJason() {
          @Override
          public void onSuccess(String json) {
              InvoiceApplyList invoiceApplyList = new Gson().fromJson(json,InvoiceApplyList.class);
              if (invoiceApplyList.rc == 0) {
                  // contractMoney fills the total field and applyMoney fills the uncollected
                  // field, each turned into text by string concatenation.
                  tv_totalmoney.setText(invoiceApplyList.contractMoney+"");
                  tv_uncollectedmoney.setText(invoiceApplyList.applyMoney+"");
                  invoicelist.clear();
                  // A null invoiceapplys leaves the list empty after the clear instead of failing
                  // in addAll.
                  if(invoiceApplyList.invoiceapplys!=null) invoicelist.addAll(invoiceApplyList.invoiceapplys);
                  adapter.notifyDataSetChanged();
              }else{
                  ToastUtils.makeText(ApplyInvoiceListActivity.this, DDZResponseUtils.GetReCode(invoiceApplyList));
              }
          }
      });
    }

    /**
     * Sends the invoice id with the user id. On rc 0 it shows a toast and reloads, so the deleted
     * row disappears.
     */
    private void deleteInvoice(long invoiceId) {
        InvoiceCustInfoSend send=new InvoiceCustInfoSend();
        send.invoiceId=invoiceId;
        send.userId=ddzCache.getAccountEncryId();
        DDZGetJason.getEnterpriseJasonData(ApplyInvoiceListActivity.this, ddzCache.getEnterpriseUrl(), "/invoiceapply/delete",send.getJsonString(),new IGetJason() {
            @Override
            public void onSuccess(String json) {
              OnlyRc onlyRc = new Gson().fromJson(json,OnlyRc.class);
              if(onlyRc.rc==0){
                  ToastUtils.makeText(ApplyInvoiceListActivity.this, "成功删除");
                  getInvoiceList();
              }else{
                  ToastUtils.makeText(ApplyInvoiceListActivity.this, DDZResponseUtils.GetReCode(onlyRc));
              }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both checks are needed: a cancelled add or edit comes back without RESULT_OK and keeps
        // the current list.
        if(resultCode==RESULT_OK){
            if(requestCode==REFERSH){
             getInvoiceList();
            }
        }
    }
}
