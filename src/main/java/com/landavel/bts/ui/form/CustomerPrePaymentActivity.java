/*
 * Shows one customer's prepayment records as a paged, pull-to-refresh list with approved and
 * unapproved totals, and lets the user add, open, edit or delete records. onCreate reads the
 * intent extras, then builds the views and listeners. onResume calls initInfo, which reloads the
 * customer panel and the first page, so the list is fresh after the add/edit screen closes.
 * getPaymentGetlist posts to /prepayment/getlist and either replaces or appends to the shared list
 * field that the adapter renders. A confirmed delete posts to /prepayment/delete and, on success,
 * reloads through initInfo again.
 */
package com.landavel.bts.ui.form;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elberio.platform.business.util.ATADateUtils;
import com.elberio.platform.ui.adapter.CommonATAAdapter;
import com.elberio.platform.ui.adapter.ViewATAHolder;
import com.elberio.platform.ui.widget.AutoListView;
import com.elberio.platform.ui.widget.BarTitleATAView;
import com.elberio.platform.ui.widget.GridViewNoScroll;
import com.elberio.platform.ui.widget.TextUpDownATAView;
import com.google.gson.Gson;
import com.landavel.bts.R;
import com.landavel.bts.business.bean.ImageIcon;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.jasondata.PrePaymentDelete;
import com.landavel.bts.business.jasondata.PrePaymentDeleteSend;
import com.landavel.bts.business.jasondata.PrePaymentList;
import com.landavel.bts.business.jasondata.PrePaymentListSend;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZResponseUtils;
import com.landavel.bts.business.util.DDZTypes;
import com.landavel.bts.business.util.DeleteLogUtil;
import com.landavel.bts.ui.adapter.ImageIconGridViewDynAdapter;
import com.landavel.bts.ui.widget.CustomerSimpleDetailView;

import java.util.ArrayList;
import java.util.Date;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 *
 * 客户预收款列表页面
 */
public class CustomerPrePaymentActivity extends DDZTitleActivity {

    @ViewInject(R.id.csdv_customer)
    CustomerSimpleDetailView csdv_customer;
    @ViewInject(R.id.tv_auditmoney)
    TextView tv_auditmoney;//已审核收款金额
    @ViewInject(R.id.tv_unauditmoney)
    TextView tv_unauditmoney;//未审核收款金额
    @ViewInject(R.id.alv_payments)
    AutoListView alv_payments;

    /**
     * Set from the FROM_GENERAL_WHOLESALER extra. It hides the customer panel, is forwarded to the
     * add and edit screens, and makes list requests send custType 1 instead of 0.
     */
    boolean isGeneralWholesaler=false;

    /**
     * Read with a default of 0, so it is never null after loadIntent. A value of 0 makes initInfo
     * load nothing.
     */
    Long customId;

    CommonATAAdapter<PrePaymentList.PrePayment> adapter;
    /**
     * Backing list for the adapter. getPaymentGetlist clears it on a refresh and appends to it
     * when loading more, and its size is the start offset of the next page.
     */
    ArrayList<PrePaymentList.PrePayment> list=new ArrayList<PrePaymentList.PrePayment>();

    /**
     * Both fields are rebuilt in every convert call, so they only hold the images and grid adapter
     * of the row bound most recently.
     */
    ArrayList<ImageIcon> lstPhoto;
    ImageIconGridViewDynAdapter bitmapTagCommonATAAdapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_prepayment);
        x.view().inject(this);

        // loadIntent must run before initView, because initView reads isGeneralWholesaler to hide
        // the customer panel and the add button forwards it.
        loadIntent();
        initView();
        initEvent();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here rather than in onCreate also refreshes the list after the add, edit or
        // detail screen started from this page is closed.
        initInfo();
    }

    private void initEvent() {
        alv_payments.setOnLoadListener(new AutoListView.OnLoadListener() {
            @Override
            public void onLoad() {
                getPaymentGetlist(1);
            }
        });
        alv_payments.setOnRefreshListener(new AutoListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getPaymentGetlist(0);
            }
        });
        alv_payments.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //position 0 is the list header
                if (position != 0) {
                    Intent intent = new Intent(CustomerPrePaymentActivity.this, CustomerPrePaymentAddActivity.class);
                    intent.putExtra("CUSTOM_ID", customId);
                    // The header takes position 0, so row n of the list sits at position n+1;
                    // tapping position 3 opens list.get(2).
                    intent.putExtra("PAYMENT", list.get(position - 1));
                    intent.putExtra("FRAGMENT_TITLE", "预收款明细");
                    startActivity(intent);
                }
            }
        });
    }

    private void initInfo() {
        // Skips both the customer panel and the list request when no customer id was passed.
        if (customId != null && customId != 0){
            csdv_customer.loadInfo(this,ddzCache,customId);
            getPaymentGetlist(0);
        }
    }

    private void loadIntent() {
        Intent intent = getIntent();
        customId = intent.getLongExtra("CUSTOM_ID",0L);
        isGeneralWholesaler= intent.getBooleanExtra("FROM_GENERAL_WHOLESALER",false);
    }

    private void initView() {
        setTitleBarText("预收款");

        if(isGeneralWholesaler){
            csdv_customer.setVisibility(View.GONE);
        }
        setTitleBarRightText("新增", new BarTitleATAView.IATATitleBarRightClick() {
            @Override
            public void onRightClick() {
                Intent intent = new Intent(CustomerPrePaymentActivity.this,CustomerPrePaymentAddActivity.class);
                intent.putExtra("CUSTOM_ID",customId);
                intent.putExtra("FRAGMENT_TITLE","新增预收款");
                intent.putExtra("FROM_GENERAL_WHOLESALER",isGeneralWholesaler);
                startActivity(intent);
            }
        });

        adapter=new CommonATAAdapter<PrePaymentList.PrePayment>(this,list,R.layout.view_item_prepayment) {
            @Override
            public void convert(ViewATAHolder vh, final PrePaymentList.PrePayment item, int position) {
                // convert runs for every row the list binds, including recycled views. Each call
                // therefore resets the texts, the visibility of the edit and delete controls, both
                // click listeners and the photo grid.
                vh.setText(R.id.tv_remark,item.remark);
                ((TextUpDownATAView)vh.getView(R.id.tudav_issue)).setTv_content(item.payType.name);
                ((TextUpDownATAView)vh.getView(R.id.tudav_money)).setTv_content(item.money+"");
                ((TextUpDownATAView)vh.getView(R.id.tudav_date)).setTv_content(ATADateUtils.getStrTime(new Date(item.payTime),"yyyy-MM-dd"));

                final LinearLayout ll_paymentdelete=(LinearLayout)vh.getView(R.id.ll_paymentdelete);
                final LinearLayout ll_paymentedit=(LinearLayout)vh.getView(R.id.ll_paymentedit);
                // Only records whose status is -1, 0 or 20 show the delete and edit controls.
                // Every other status hides both, though the whole row stays tappable for the
                // detail screen.
                if (item.status==-1 ||item.status==0 || item.status==20){
                    ll_paymentdelete.setVisibility(View.VISIBLE);
                    ll_paymentedit.setVisibility(View.VISIBLE);
                }else {
                    ll_paymentdelete.setVisibility(View.GONE);
                    ll_paymentedit.setVisibility(View.GONE);
                }
                ll_paymentdelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The dialog calls deletePrePayment only after the user confirms. item is
                        // final, so the listener deletes the record this row was bound to when the
                        // listener was set.
                        DeleteLogUtil deleteLogUtil=new DeleteLogUtil(CustomerPrePaymentActivity.this, new DeleteLogUtil.IButtonCallBack() {
                            @Override
                            public void confirmClick() {
                                deletePrePayment(item.id);
                            }
                        });
                        deleteLogUtil.showDialog("确认删除？");

                    }
                });
                ll_paymentedit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(CustomerPrePaymentActivity.this,CustomerPrePaymentAddActivity.class);
                        intent.putExtra("CUSTOM_ID",customId);
                        intent.putExtra("PAYMENT",item);
                        intent.putExtra("FROM_GENERAL_WHOLESALER",isGeneralWholesaler);
                        intent.putExtra("FRAGMENT_TITLE","编辑预收款");
                        startActivity(intent);
                    }
                });

                // Each server image becomes an ImageIcon with showDelete false, so the grid shows
                // photos without a remove button. An item with null or empty images gets an empty
                // grid.
                lstPhoto = new ArrayList<>();
                if (item.images!=null&&item.images.size()>0){
                    for (PrePaymentList.PrePayment.Image i:item.images) {
                        ImageIcon imageIcon=new ImageIcon();
                        imageIcon.id=i.id;
                        imageIcon.url=i.url;
                        imageIcon.showDelete=false;
                        lstPhoto.add(imageIcon);
                    }
                }
                GridViewNoScroll photoGridView = (GridViewNoScroll)vh.getView(R.id.gv_photos);
                bitmapTagCommonATAAdapter = new ImageIconGridViewDynAdapter(mContext,lstPhoto,R.layout.view_image_icon,photoGridView,false,130);
                photoGridView.setAdapter(bitmapTagCommonATAAdapter);
                // The status label joins the text DDZTypes gives for the status code and the
                // server's opinion, separated by a space.
                vh.setText(R.id.tv_paymentstatus,DDZTypes.getAcceptanceStatus(item.status)+" "+item.opinion);
            }
        };
        alv_payments.setAdapter(adapter);
    }


    /**
     * A what of 0 reloads from offset 0 and replaces the list. A what of 1 requests the next page
     * from the current list size, so with 20 rows loaded the request asks for start 20, count 10.
     */
    private void getPaymentGetlist(final int what){
        int start=0;
        if (what==1){
            start=list.size();
        }

        PrePaymentListSend prePaymentListSend=new PrePaymentListSend();
        prePaymentListSend.userId=ddzCache.getAccountEncryId();
        prePaymentListSend.custId=customId;
        prePaymentListSend.custType=(isGeneralWholesaler)?1:0;
        prePaymentListSend.count=10;
        prePaymentListSend.start=start;
        String sendParams=prePaymentListSend.getJsonString();
        DDZGetJason.getEnterpriseJasonData(CustomerPrePaymentActivity.this, ddzCache.getEnterpriseUrl(),
                "/prepayment/getlist",sendParams, new IGetJason() {
                    @Override
                    public void onSuccess(String s) {
                        PrePaymentList prePaymentList = new Gson().fromJson(s,PrePaymentList.class);
                        // rc 0 marks success. The totals are refreshed on every successful call,
                        // including a load-more page.
                        if (prePaymentList.rc==0) {
                            tv_auditmoney.setText(String.valueOf(prePaymentList.approvedMoney)+"元");
                            tv_unauditmoney.setText(String.valueOf(prePaymentList.unApprovedMoney)+"元");
                            ArrayList<PrePaymentList.PrePayment> prePaymentArrayList=prePaymentList.prePayments;

                            switch (what){
                                case 0:
                                    // Each branch ends the indicator of the request type that
                                    // started it before the rows change. Only a refresh discards
                                    // the rows already shown.
                                    alv_payments.onRefreshComplete();
                                    list.clear();
                                    list.addAll(prePaymentArrayList);
                                    break;
                                case 1:
                                    alv_payments.onLoadComplete();
                                    list.addAll(prePaymentArrayList);
                                    break;
                                default:
                                    break;
                            }

                            // The size of the page that just arrived is passed here, so a short
                            // page marks the end of the data.
                            alv_payments.setResultSize(prePaymentArrayList.size());
                            adapter.notifyDataSetChanged();
                        } else {
                            // On a failure code the list is left as it was. Only the pending
                            // refresh or load indicator is stopped, and the server's message is
                            // shown.
                            if (what==0){
                                alv_payments.onRefreshComplete();
                            }else if (what==1){
                                alv_payments.onLoadComplete();
                            }
                            Toast.makeText(CustomerPrePaymentActivity.this, DDZResponseUtils.GetReCode(prePaymentList), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    private void deletePrePayment(long id){
        PrePaymentDeleteSend prePaymentDeleteSend=new PrePaymentDeleteSend();
        prePaymentDeleteSend.userId=ddzCache.getAccountEncryId();
        prePaymentDeleteSend.prePaymentId=id;
        String sendParams=prePaymentDeleteSend.getJsonString();

        DDZGetJason.getEnterpriseJasonData(CustomerPrePaymentActivity.this, ddzCache.getEnterpriseUrl(),
                "/prepayment/delete",sendParams, new IGetJason() {
                    @Override
                    public void onSuccess(String s) {
                        PrePaymentDelete prePaymentDelete = new Gson().fromJson(s,PrePaymentDelete.class);
                        if (prePaymentDelete.rc==0) {
                            // After a successful delete the customer panel and the first page are
                            // reloaded, which drops any further pages loaded before.
                            initInfo();
                        }else {
                            Toast.makeText(CustomerPrePaymentActivity.this, DDZResponseUtils.GetReCode(prePaymentDelete), Toast.LENGTH_SHORT).show();
                        }
                    }
                });

    }

}
