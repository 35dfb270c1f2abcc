/*
 * Shows the detail of one billing request, fetched from the enterprise server by the id and code
 * passed in the fragment arguments. onCreate reads those arguments first. onCreateView inflates
 * and binds the layout once, then calls initData on every view creation, so the request is sent
 * again each time the view is shown. The success callback parses the reply with Gson and fills the
 * type, title, tax, money, date, remark and photo fields, and rebuilds the product rows when
 * products are present. STATUS is compared with DDZConsts.STATUS_LOOK to choose between a
 * read-only mode and an editable one with photo delete marks, an add button and selectable
 * products.
 */
package com.landavel.bts.ui.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elberio.platform.business.util.ATADateUtils;
import com.elberio.platform.ui.widget.GridViewNoScroll;
import com.elberio.platform.ui.widget.LineShowCommonATAView;
import com.google.gson.Gson;
import com.landavel.bts.R;
import com.landavel.bts.business.bean.ImageIcon;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.jasondata.InvoiceCustInfo;
import com.landavel.bts.business.jasondata.InvoiceCustInfoSend;
import com.landavel.bts.business.jasondata.InvoiceDetailNew;
import com.landavel.bts.business.util.DDZConsts;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZResponseUtils;
import com.landavel.bts.business.util.ToastUtils;
import com.landavel.bts.ui.adapter.ImageIconGridViewDynAdapter;

import java.util.ArrayList;
import java.util.Date;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.fragment_audit_bill_detail)
public class BillDetailFragment extends DDZFragment {

    /**
     * Request keys read from the arguments in loadIntent and sent by getInoiceDetail; an absent
     * "ID" leaves this at 0.
     */
    private long invoiceId;
    private String code;
    private View mView;
    @ViewInject(R.id.tv_invoice)
    TextView tv_invoice;
    @ViewInject(R.id.tv_status)
    TextView tv_status;
    @ViewInject(R.id.ll_top_money)
    LinearLayout ll_top_money;
    @ViewInject(R.id.tv_totalmoney)
    TextView tv_totalmoney;
    @ViewInject(R.id.lscav_type)
    LineShowCommonATAView lscav_type;
    @ViewInject(R.id.lscav_invoiceRise)
    LineShowCommonATAView lscav_invoiceRise;
    @ViewInject(R.id.lscav_money)
    LineShowCommonATAView lscav_money;
    @ViewInject(R.id.lscav_time)
    LineShowCommonATAView lscav_time;
    @ViewInject(R.id.lscav_title)
    LineShowCommonATAView lscav_title;
    @ViewInject(R.id.lscav_dutyParagraph)
    LineShowCommonATAView lscav_dutyParagraph;
    @ViewInject(R.id.lscav_taxBank)
    LineShowCommonATAView lscav_taxBank;
    @ViewInject(R.id.lscav_taxAccount)
    LineShowCommonATAView lscav_taxAccount;
    @ViewInject(R.id.lscav_taxAddr)
    LineShowCommonATAView lscav_taxAddr;
    @ViewInject(R.id.lscav_taxPhoneNo)
    LineShowCommonATAView lscav_taxPhoneNo;
    @ViewInject(R.id.et_remark)
    TextView et_remark;
    @ViewInject(R.id.gv_pic)
    GridViewNoScroll gv_pic;
    /**
     * Last values taken from a successful reply; invoiceType is only stored when it passes the
     * bounds check against items.
     */
    private int invoiceType,invoiceRise;
    private float invoiceMoney;
    private long invoiceTime;
    private String custName;
    private float canMoney;
    private long custId;

    private long repairId;

    ImageIconGridViewDynAdapter photoCommonATAAdapter;
    /**
     * List handed to the photo adapter in initView, so it is cleared and refilled in place rather
     * than replaced, followed by notifyDataSetChanged.
     */
    ArrayList<ImageIcon> lstPhoto = new ArrayList<>();
    private ArrayList<Long> lstPhotoId = new ArrayList<>();
    private ArrayList<String> lstPhotoPath;

    /**
     * Compared with DDZConsts.STATUS_LOOK to switch between read-only and editable display in the
     * callback, the product rows and the total.
     */
    private int STATUS;

    /**
     * Labels indexed by the reply's invoiceType, so type 0 shows the first entry and 1 the second.
     */
    private String[] items = new String[] { "增值税普通发票", "增值税专用发票" };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i("DDZTAG", "AuditReturnedMoneyFragment onCreateView");
        // The inflated view is kept in mVeiw-style caching: it is built and bound only on the
        // first call, and later calls reuse the same instance with its bound fields.
        if (mView == null) {
            mView = x.view().inject(this, inflater, container);
            initView();
            Log.i("DDZTAG", "AuditReturnedMoneyFragment");
        }
        // 缓存的view需要判断是否已经被加载过parent，
        // 如果有parent需要从parent删除，要不然会发生这个view已经有parent的错误
        ViewGroup parent = (ViewGroup) mView.getParent();
        if (parent != null) {
            parent.removeView(mView);
        }
        // Runs on every call, including when the cached view is reused, so the detail is reloaded
        // each time.
        initData();
        return mView;
    }

    /**
     * Android recreates fragments through a public no-argument constructor, so the request keys
     * must come from the arguments bundle, not from constructor parameters.
     */
    public BillDetailFragment() {

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.i("DDZTAG", "AuditReturnedMoneyFragment onCreate");
        // Called before super.onCreate; getArguments must be non-null here or loadIntent fails on
        // the Bundle access.
        loadIntent();
        super.onCreate(savedInstanceState);
    }

    private void loadIntent() {
        Bundle b = getArguments();
        invoiceId = b.getLong("ID", 0);
        code = b.getString("BASEDATA_CODE");
    }

    private void initData() {
        getInoiceDetail();
    }



    private void getInoiceDetail() {
        InvoiceCustInfoSend invoiceCustInfoSend = new InvoiceCustInfoSend();
        invoiceCustInfoSend.userId = ddzCache.getAccountEncryId();
        invoiceCustInfoSend.id = invoiceId;
        invoiceCustInfoSend.code = code;
        // The callback runs with the parsed fields below; only onSuccess is handled here, so an
        // error reply is reported through the rc check rather than a separate method.
        DDZGetJason.getEnterpriseJasonData(getActivity(), ddzCache.getEnterpriseUrl(), "/billingRequest/getDetail", invoiceCustInfoSend.getJsonString(), new IGetJason() {
            @Override
            public void onSuccess(String str) {
                Gson gson=new Gson();
                InvoiceDetailNew invoiceCust=gson.fromJson(str,InvoiceDetailNew.class);
                // rc 0 is success; any other value shows the message from
                // DDZResponseUtils.GetReCode as a toast and leaves the fields as they were.
                if (invoiceCust.rc==0){
                    if (invoiceCust.model!=null){
                        // A status of -2 shows the rejection label followed by the reviewer's
                        // opinion; every other status hides the line.
                        if (invoiceCust.model.status==-2){
                            tv_status.setVisibility(View.VISIBLE);
                            tv_status.setText("被驳回 "+invoiceCust.model.opinion);
                        }else {
                            tv_status.setVisibility(View.GONE);
                        }


                        // Guards the array index: with two labels, a type of 2 or more leaves the
                        // type row and invoiceType unchanged.
                        if (invoiceCust.model.invoiceType < items.length) {
                            invoiceType=invoiceCust.model.invoiceType;
                            lscav_type.setTv_content(items[invoiceType]);
                        }

                        // invoiceRise 1 shows the individual label; any other value, including 0,
                        // shows the enterprise label.
                        if (invoiceCust.model.invoiceRise==1){
                            lscav_invoiceRise.setTv_content("个人");
                        }else {
                            lscav_invoiceRise.setTv_content("企业");
                        }
                        invoiceMoney=invoiceCust.model.money;
                        lscav_money.setTv_content(""+invoiceMoney);
                        // reqBillingDate is treated as epoch milliseconds; zero or negative skips
                        // the row, so it keeps whatever text it had before.
                        if (invoiceCust.model.reqBillingDate>0){
                            invoiceTime=invoiceCust.model.reqBillingDate;
                            lscav_time.setTv_content(ATADateUtils.getStrTime(new Date(invoiceTime),"yyyy-MM-dd"));
                        }
                        lscav_title.setTv_content(invoiceCust.model.invoiceTitle);
                        lscav_dutyParagraph.setTv_content(invoiceCust.model.dutyParagraph);
                        lscav_taxBank.setTv_content(invoiceCust.model.taxBank);
                        lscav_taxAccount.setTv_content(invoiceCust.model.taxAccount);
                        lscav_taxAddr.setTv_content(invoiceCust.model.taxAddr);
                        lscav_taxPhoneNo.setTv_content(invoiceCust.model.taxPhoneNo);
                        // In look mode the remark is shown with a leading label; otherwise only
                        // the raw remark is set so it can be edited as is.
                        if (STATUS==DDZConsts.STATUS_LOOK){
                            et_remark.setText("备注："+invoiceCust.model.remark);
                        }else {
                            et_remark.setText(invoiceCust.model.remark);
                        }



                        if (invoiceCust.model.photos!=null){
                            lstPhoto.clear();
                            for(InvoiceDetailNew.Invoice.Image image:invoiceCust.model.photos){
                                ImageIcon imageIcon=new ImageIcon();
                                imageIcon.url=image.url;
                                // Delete marks are added only outside look mode; in look mode
                                // showDelete keeps its default.
                                if (STATUS==DDZConsts.STATUS_LOOK){
                                }else {
                                    imageIcon.showDelete=true;
                                }
                                imageIcon.id=image.id;
                                lstPhoto.add(imageIcon);
                            }
                            // Outside look mode one extra entry with isAddBtn set is appended
                            // after the photos, so three photos give four grid items.
                            if (STATUS==DDZConsts.STATUS_LOOK){
                            }else {
                                ImageIcon imageIcon=new ImageIcon();
                                imageIcon.isAddBtn = true;
                                lstPhoto.add(imageIcon);
                            }
                            photoCommonATAAdapter.notifyDataSetChanged();
                        }
                        if (invoiceCust.model.products!=null){
                            loadProductView();
                        }

                    }
                }else {
                    ToastUtils.makeText(getActivity(), DDZResponseUtils.GetReCode(invoiceCust));
                }
            }
        });

    }

    @ViewInject(R.id.ll_product)
    LinearLayout ll_product;
    @ViewInject(R.id.ll_product_info)
    LinearLayout  ll_product_info;

    /**
     * Builds one row per entry of the products field, not of the reply's product list, and clears
     * ll_product first so repeated loads don't duplicate rows.
     */
    private void loadProductView() {

        if (products!=null){
            ll_product.removeAllViews();
            for (InvoiceCustInfo.Product product:products){
                View view= View.inflate(getContext(),R.layout.view_product_selecter,null);
                ImageView iv_select= view.findViewById(R.id.iv_select);
                TextView tv_name= view.findViewById(R.id.tv_name);
                TextView tv_model= view.findViewById(R.id.tv_model);
                TextView tv_bland= view.findViewById(R.id.tv_bland);
                TextView tv_num= view.findViewById(R.id.tv_num);
                TextView tv_price= view.findViewById(R.id.tv_price);
                TextView tv_money= view.findViewById(R.id.tv_money);

                tv_name.setText(product.name);
                tv_model.setText(product.model);
                tv_bland.setText(product.bland.name);
                tv_num.setText(""+product.num);
                tv_price.setText(""+product.price);
                // Line amount is num times price; for example 2 at 3.5 shows "7.0".
                tv_money.setText(""+product.num*product.price);
                if (STATUS==DDZConsts.STATUS_LOOK){
                    iv_select.setVisibility(View.GONE);

                }else {
                    if (product.selected){
                        iv_select.setImageDrawable(getResources().getDrawable(R.drawable.ic_common_selected));

                    }
                    // The product rides on the view's tag so the shared listener can find which
                    // product was tapped.
                    iv_select.setTag(product);
                    iv_select.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            InvoiceCustInfo.Product product1= (InvoiceCustInfo.Product) v.getTag();
                            // Toggling flips the selection flag, swaps the icon to match, then
                            // recomputes the total so tv_totalmoney stays in step with the marks.
                            product1.selected=!product1.selected;
                            if (product1.selected){
                                ((ImageView) v).setImageDrawable(getResources().getDrawable(R.drawable.ic_common_selected));

                            }else {
                                ((ImageView) v).setImageDrawable(getResources().getDrawable(R.drawable.ic_common_unselected));
                            }
                            calculateTotalMoney();
                        }
                    });
                }

                ll_product.addView(view);
            }
            // Sets the initial total once all rows are built, using the selected flags the
            // products already carry.
            calculateTotalMoney();
        }

    }

    /**
     * Sums num times price of the selected products, or of all products in look mode. Example: 2
     * at 3.5 selected and 1 at 10 unselected gives "7.0"; in look mode the same products give
     * "17.0".
     */
    private void calculateTotalMoney() {
        if (products!=null){
            float selMoney=0;
            for (InvoiceCustInfo.Product product:products){
                if (product.selected||STATUS==DDZConsts.STATUS_LOOK){
                    selMoney+=product.num*product.price;
                }
            }
            tv_totalmoney.setText(""+selMoney);

        }

    }

    public ArrayList<InvoiceCustInfo.Product> products;

    private final int REQUEST_PHOTO_IMAGE = 2;

    protected final int REQUEST_STORAGE_READ_ACCESS_PERMISSION = 101;

    private void initView() {
        // Binds the adapter to lstPhoto once; getInoiceDetail later fills that list and refreshes
        // it.
        photoCommonATAAdapter = new ImageIconGridViewDynAdapter(getActivity(), lstPhoto, R.layout.view_image_icon, gv_pic, false, 130);
        gv_pic.setAdapter(photoCommonATAAdapter);
    }


}
