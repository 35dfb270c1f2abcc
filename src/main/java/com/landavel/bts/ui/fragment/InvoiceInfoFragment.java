/*
 * Lists the invoice applications of one customer, whose id and type come from the fragment
 * arguments, together with the contract total and applied amount returned by the server. On the
 * first onCreateView it injects views, reads the arguments, builds the adapter and sends one list
 * request; later calls reuse the cached view without refetching. The response refills invoicelist,
 * which backs the adapter. Each row opens ApplyInvoiceManageActivity in view-only mode for its
 * invoice.
 */
package com.landavel.bts.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.elberio.platform.business.util.ATADateUtils;
import com.elberio.platform.ui.adapter.CommonATAAdapter;
import com.elberio.platform.ui.adapter.ViewATAHolder;
import com.elberio.platform.ui.widget.TextUpDownATAView;
import com.google.gson.Gson;
import com.landavel.bts.R;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.jasondata.ApplyInvoiceListSend;
import com.landavel.bts.business.jasondata.InvoiceApplyList;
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

@ContentView(R.layout.fragment_invoice_info)
public class InvoiceInfoFragment extends DDZFragment{

    /**
     * Cached root; because it is kept, the argument read, adapter setup and list request happen
     * only once per fragment instance.
     */
    private View mView;
    private CommonATAAdapter<InvoiceApplyList.Invoiceapply> adapter;

    private long custId;
    private int custType;
    /**
     * Backing list of the adapter, changed in place on each successful response.
     */
    private ArrayList<InvoiceApplyList.Invoiceapply> invoicelist = new ArrayList<>();

    @ViewInject(R.id.tv_totalmoney)
    TextView tv_totalmoney;

    @ViewInject(R.id.tv_uncollectedmoney)
    TextView tv_uncollectedmoney;

    @ViewInject(R.id.lv_invoice)
    ListView lv_invoice;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if(mView==null){
            mView =  x.view().inject(this,inflater,container);
            initIntent();
            initView();
        }
        //在返回来的时候移除父ViewView removeView把view从父Veiw中移除
        ViewGroup vg = (ViewGroup) mView.getParent();
        if(vg!=null){
            vg.removeView( this.mView);
        }
        return mView;
    }

    private void initIntent(){
        Bundle bd = getArguments();
        // Missing arguments default to 0 for both the customer id and the type.
        custId = bd.getLong("CUSTOM_ID",0);
        custType = bd.getInt("CUST_TYPE",0);
    }

    private void initView(){
        adapter = new CommonATAAdapter<InvoiceApplyList.Invoiceapply>(getActivity(),invoicelist,R.layout.item_invoice_info) {
            @Override
            public void convert(ViewATAHolder holder, final InvoiceApplyList.Invoiceapply item, int position) {
                TextUpDownATAView tudav_issue = (TextUpDownATAView) holder.getView(R.id.tudav_issue);
                TextUpDownATAView tudav_money = (TextUpDownATAView) holder.getView(R.id.tudav_money);
                TextUpDownATAView tudav_date = (TextUpDownATAView) holder.getView(R.id.tudav_date);
                // Type 1 is shown as the special VAT invoice, and any other value as the ordinary
                // one.
                if(item.invoiceType == 1){
                    tudav_issue.setTv_content("增值税专用发票");
                }else{
                    tudav_issue.setTv_content("增值税普通发票");
                }
                // A requireTime of 0 or less is treated as unset, and the date field is not
                // written.
                if(item.requireTime>0){
                    tudav_date.setTv_content(ATADateUtils.getStrTime(new Date(item.requireTime),"yyyy-MM-dd"));
                }
                tudav_money.setTv_content(item.money+"");
                holder.setText(R.id.tv_invoiceTitle,item.invoiceTitle);
                holder.setText(R.id.tv_dutyParagraph,item.dutyParagraph);
                holder.setText(R.id.tv_remark,item.remark);
                // item is final so the listener can read its invoiceId; the activity opens in
                // STATUS_LOOK mode with the customer and invoice ids.
                holder.getView(R.id.ll_content).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent=new Intent(getActivity(), ApplyInvoiceManageActivity.class);
                        intent.putExtra("STATUS",DDZConsts.STATUS_LOOK);
                        intent.putExtra("CUSTOM_ID",custId);
                        intent.putExtra("INVOICE_ID",item.invoiceId);
                        startActivity(intent);
                    }
                });
                // Delete and edit are hidden with INVISIBLE rather than GONE, so they keep their
                // space in the row while the list stays read-only here.
                holder.getView(R.id.ll_delete).setVisibility(View.INVISIBLE);
                holder.getView(R.id.ll_edit).setVisibility(View.INVISIBLE);
                TextView tv_status = (TextView) holder.getView(R.id.tv_status);
                // Codes -2 to 1 map to rejected, voided, invoicing and completed, each with its
                // own colour; any other code leaves the text and colour unchanged.
                switch (item.status){
                    case -2:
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
                        break;
                }
            }
        };
        lv_invoice.setAdapter(adapter);
        // The list request is issued here, after the adapter is attached, so the response always
        // has an adapter to notify.
        getInvoiceList();
    }


    private void getInvoiceList(){
        ApplyInvoiceListSend send = new ApplyInvoiceListSend();
        send.userId=ddzCache.getAccountEncryId();
        send.custId=custId;
        // Customer type 3 is sent as 1 and every other type is sent unchanged; for example, 3
        // becomes 1 while 2 stays 2.
        send.custType = custType == 3?1:custType;

        DDZGetJason.getEnterpriseJasonData(getActivity(), ddzCache.getEnterpriseUrl(),
                "/invoiceapply/list",
                send.getJsonString(), new IGetJason() {
                    @Override
                    public void onSuccess(String object) {
                        Gson gson = new Gson();
                        InvoiceApplyList re = gson.fromJson(object, InvoiceApplyList.class);
                        // On rc 0 the two amounts are shown as plain numbers and the list is
                        // replaced; otherwise a toast shows the code-derived message and the old
                        // rows stay.
                        if(re.rc==0){
                            tv_totalmoney.setText(re.contractMoney+"");
                            tv_uncollectedmoney.setText(re.applyMoney+"");
                            invoicelist.clear();
                            // A null invoiceapplys leaves the cleared list empty, so the adapter
                            // shows no rows.
                            if(re.invoiceapplys!=null){
                                invoicelist.addAll(re.invoiceapplys);
                            }
                            adapter.notifyDataSetChanged();
                        }else {
                            ToastUtils.makeText(getActivity(), DDZResponseUtils.GetReCode(re));
                        }
                    }
                });
    }
}
