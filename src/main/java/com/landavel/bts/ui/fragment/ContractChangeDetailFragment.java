/*
 * Shows one contract product change as a read-only detail screen. onCreate reads the change id and
 * a data code from the fragment arguments, and onCreateView injects the view once and then starts
 * loading. Loading makes two chained server calls: first the contract parameters, whose discount
 * setting is kept in a field, then the change detail. The detail fills the date, amount, remark, a
 * product list block, a photo grid, the approval process and the signature row. The detail call
 * only runs after the parameter call returns rc 0, so contractParam is set before the product rows
 * read it.
 */
package com.landavel.bts.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elberio.platform.business.util.ATADateUtils;
import com.elberio.platform.ui.adapter.CommonATAAdapter;
import com.elberio.platform.ui.adapter.ViewATAHolder;
import com.elberio.platform.ui.widget.GridViewNoScroll;
import com.google.gson.Gson;
import com.landavel.bts.R;
import com.landavel.bts.business.bean.ImageIcon;
import com.landavel.bts.business.bean.Product;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.jasondata.AuditProcedureGet;
import com.landavel.bts.business.jasondata.ContractParam;
import com.landavel.bts.business.jasondata.OnlyUserIdSend;
import com.landavel.bts.business.jasondata.ProductChangeDetail;
import com.landavel.bts.business.jasondata.ProductChangeDetailSend;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZResponseUtils;
import com.landavel.bts.business.util.GetApprovalProcessUtil;
import com.landavel.bts.business.util.ToastUtils;
import com.landavel.bts.ui.adapter.ImageIconGridViewDynAdapter;
import com.landavel.bts.ui.form.ImageDetailActivity;
import com.landavel.bts.ui.widget.ApprovalProcessView;
import com.landavel.bts.ui.widget.ListviewInListview;

import java.util.ArrayList;
import java.util.Date;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * xUtils inflates this layout in x.view().inject during onCreateView and binds every ViewInject
 * field at that point.
 */
@ContentView(R.layout.fragment_contract_add_cut)
public class ContractChangeDetailFragment extends DDZFragment {

    @ViewInject(R.id.ll_product)
    LinearLayout ll_product;
    @ViewInject(R.id.tv_date)
    TextView tv_date;
    @ViewInject(R.id.tv_price)
    TextView tv_price;
    @ViewInject(R.id.tv_remark)
    TextView tv_remark;
    /**
     * Read from the arguments and sent as chgId in the detail request; getLong gives 0 if the key
     * is absent.
     */
    private long chgId;
    @ViewInject(R.id.gv_pic)
    GridViewNoScroll gv_pic;
    ImageIconGridViewDynAdapter photoCommonATAAdapter;
    /**
     * Backing list for the photo grid adapter; it is cleared and refilled in place when a detail
     * response carries images.
     */
    ArrayList<ImageIcon> lstPhoto =new ArrayList<>();
    /**
     * Kept across onCreateView calls so the layout is inflated and injected only once per fragment
     * instance.
     */
    private View mView;
    @ViewInject(R.id.apv_process)
    ApprovalProcessView apv_process;
    @ViewInject(R.id.rl_sign)
    RelativeLayout rl_sign;
    /**
     * Base64 signature image taken from the detail; it is set only when confirmFlag is nonzero,
     * and onClick checks it before opening the viewer.
     */
    private String comfirmSign;
    /**
     * Data code read from the arguments and sent unchanged as code in the detail request.
     */
    private String code;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Arguments are read before super.onCreate, so the fragment must be created with a Bundle;
        // if none is set, getArguments returns null and initIntent throws.
        initIntent();
        super.onCreate(savedInstanceState);
    }



    private void initIntent(){
        Bundle bundle = getArguments();
        chgId = bundle.getLong("CONTRACT_CHANGE_ID");
        code = bundle.getString("BASEDATA_CODE");
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mView == null) {
            //返回View对象的注解方式
            mView = x.view().inject(this, inflater, container);
        }
        //因为共用一个Fragment视图，所以当前这个视图已被加载到Activity中，必须先清除后再加入Activity
        ViewGroup parent = (ViewGroup) mView.getParent();
        if (parent != null) {
            parent.removeView(mView);
        }
        // Runs on every onCreateView, including when mView is reused, so both requests are sent
        // again each time the view is recreated.
        initView();
        return mView;
    }
   /**
    * Set only by a successful /contract/param response; the product block and each row binder read
    * useDiscount from it.
    */
   private ContractParam contractParam;
    /**
     * Sends the encrypted account id as JSON to /contract/param. With rc 0 it stores the result
     * and chains the detail request; otherwise it shows a toast built from the response code.
     */
    private void initView() {
        final OnlyUserIdSend onlyUserIdSend = new OnlyUserIdSend();
        String userId = ddzCache.getAccountEncryId();
        onlyUserIdSend.userId = userId;
        String data = onlyUserIdSend.getJsonString();
        String url =  ddzCache.getEnterpriseUrl();
        DDZGetJason.getEnterpriseJasonData(getContext(), url, "/contract/param", data, new IGetJason() {
            @Override
            public void onSuccess(String json) {
                // This local shadows the field, so the field is assigned explicitly through the
                // outer instance on the next lines.
                ContractParam contractParam = new Gson().fromJson(json,ContractParam.class);
                if (contractParam.rc == 0 ){
                    ContractChangeDetailFragment.this.contractParam = contractParam;
                    getContractChangeDetail();
                } else {
                    ToastUtils.makeText(getContext(), DDZResponseUtils.GetReCode(contractParam));
                }
            }
        });

    }
    /**
     * xUtils wires this private method to the ll_sign click at inject time and calls it
     * reflectively.
     */
    @Event(value = {R.id.ll_sign},type = View.OnClickListener.class)
    private void onClick(View view) {
        if (view.getId() == R.id.ll_sign ){
            // A null or empty signature shows a toast instead of opening the viewer; this is the
            // case when the change was not confirmed or the detail has not loaded.
            if (!TextUtils.isEmpty(comfirmSign)){
                Intent i=new Intent(getActivity(),ImageDetailActivity.class);
                i.putExtra("BASE64",comfirmSign);
                startActivity(i);
            }else{
                Toast.makeText(getActivity(), "暂无电子签名文件", Toast.LENGTH_SHORT).show();
            }
        }
    }
    /**
     * Posts the user id, chgId and code to /productchange/detail. With rc 0 it fills every view
     * from productchange; otherwise it shows a toast built from the response code.
     */
    private void getContractChangeDetail(){
        ProductChangeDetailSend productChangeDetailSend = new ProductChangeDetailSend();
        String userId = ddzCache.getAccountEncryId();
        productChangeDetailSend.userId = userId;
        productChangeDetailSend.chgId = chgId;
        productChangeDetailSend.code = code;
        String data = productChangeDetailSend.getJsonString();
        String url =  ddzCache.getEnterpriseUrl();
        DDZGetJason.getEnterpriseJasonData(getActivity(), url, "/productchange/detail", data, new IGetJason() {
            @Override
            public void onSuccess(String json) {
                ProductChangeDetail productChangeDetail = new Gson().fromJson(json, ProductChangeDetail.class);
                if (productChangeDetail.rc == 0 ){
                    // A confirmFlag of 0 hides the signature row and leaves comfirmSign unchanged;
                    // any other value shows the row and stores the signature for onClick.
                    if(productChangeDetail.productchange.confirmFlag==0){
                        rl_sign.setVisibility(View.GONE);
                    }else{
                        rl_sign.setVisibility(View.VISIBLE);
                        comfirmSign=productChangeDetail.productchange.confirmSign;
                    }
                    // Concatenating with an empty string turns the amount into a String, so it is
                    // shown as text.
                    tv_price.setText("" + productChangeDetail.productchange.money);
                    // chgTime is passed to Date(long), so it is epoch milliseconds, shown here as
                    // year-month-day.
                    tv_date.setText(ATADateUtils.getStrTime(new Date(productChangeDetail.productchange.chgTime), "yyyy-MM-dd"));
                    tv_remark.setText(productChangeDetail.productchange.remark);
                    // Clears the block added by an earlier load so a reload does not stack
                    // duplicate product lists.
                    ll_product.removeAllViews();
                    final ArrayList<Product> products = new ArrayList<>();
                    // addAll needs a non-null list; a null products field would throw
                    // NullPointerException here.
                    products.addAll(productChangeDetail.productchange.products);
                    // The approval process is fetched only when the change has a code, and it
                    // fills apv_process asynchronously when that second call returns.
                    if (productChangeDetail.productchange.code != null) {
                        GetApprovalProcessUtil.GetProcess(productChangeDetail.productchange.code, ContractChangeDetailFragment.this, new GetApprovalProcessUtil.OnGetProcess() {
                            @Override
                            public void onSuccess(ArrayList<AuditProcedureGet.Process> processes) {
                                apv_process.setProcesses(processes);
                            }
                        });
                    }
                    // With no products, nothing is added and ll_product stays empty.
                    if (products.size() > 0) {
                        View item = View.inflate(getActivity(), R.layout.view_product_add_cut, null);
                        ListviewInListview listviewInListview = (ListviewInListview) item.findViewById(R.id.lvilv_detail);

                        // The discount header is shown only when the contract parameters enable
                        // discounts, matching the per-row discount column below.
                        if (contractParam.useDiscount) {
                            item.findViewById(R.id.lv_discount).setVisibility(View.VISIBLE);
                            item.findViewById(R.id.tv_discount).setVisibility(View.VISIBLE);
                        }
                        // Binds one row per product from the copied list; each row reads
                        // contractParam, which is already set because this code only runs after
                        // the parameter call.
                        final CommonATAAdapter commonATAAdapter = new CommonATAAdapter<Product>(getActivity(), products, R.layout.item_product_add_cut) {
                            @Override
                            public void convert(ViewATAHolder holder, Product product, int position) {
                                // The row title joins the brand name and the product name with a
                                // hyphen, so brand "A" and name "B" show as "A-B".
                                holder.setText(R.id.tv_name, product.bland.name + "-" + product.name);
                                holder.setText(R.id.tv_model, product.model);
                                holder.setText(R.id.tv_price, "" + product.price);
                                if (contractParam.useDiscount) {
                                    holder.setViewVisible(R.id.lv_discount, View.VISIBLE);
                                    holder.setViewVisible(R.id.tv_discount, View.VISIBLE);
                                    holder.setText(R.id.tv_discount, "" + product.discount);
                                }
                                holder.setText(R.id.tv_num, "" + product.num);
                                holder.setText(R.id.tv_warranty, "" + product.warranty);
                                holder.setText(R.id.tv_remark, product.remark);
                                TextView tv_num = (TextView) holder.getView(R.id.tv_num);
                                // A quantity of 3 is shown in green; 0 or -2 falls to the else
                                // branch and uses the destructive alert color.
                                if (product.num > 0) {
                                    tv_num.setTextColor(getResources().getColor(R.color.assist_green));
                                } else {
                                    tv_num.setTextColor(getResources().getColor(R.color.textColor_alert_button_destructive));
                                }
                                ImageView imageView = (ImageView) holder.getView(R.id.iv_product_type);
                                // productFrom 2 and 1 each get their own badge drawable; any other
                                // value clears the image.
                                if (product.productFrom == 2) {
                                    imageView.setImageDrawable(getResources().getDrawable(R.drawable.ic_product_tejia));
                                } else if (product.productFrom == 1) {
                                    imageView.setImageDrawable(getResources().getDrawable(R.drawable.ic_product_taocan));
                                } else {
                                    imageView.setImageDrawable(null);
                                }
                            }
                        };
                        listviewInListview.setAdapter(commonATAAdapter);
                        ll_product.addView(item);
                    }
                    // This local shadows the field of the same name, so the field is reached
                    // through the outer instance below.
                    ArrayList<ProductChangeDetail.ProductChange.Image> lstPhoto = productChangeDetail.productchange.images;
                    // A null or empty image list leaves both the field and the grid as they were.
                    if (lstPhoto != null && lstPhoto.size() > 0) {
                        ContractChangeDetailFragment.this.lstPhoto.clear();
                        for (ProductChangeDetail.ProductChange.Image item : lstPhoto) {
                            ImageIcon image = new ImageIcon();
                            image.id = item.id;
                            image.url = item.url;
                            image.smallUrl = item.smallurl;
                            // The delete marker is turned off because this screen only displays
                            // photos.
                            image.showDelete = false;
                            ContractChangeDetailFragment.this.lstPhoto.add(image);
                        }
                        photoCommonATAAdapter = new ImageIconGridViewDynAdapter(getActivity(), ContractChangeDetailFragment.this.lstPhoto, R.layout.view_image_icon, gv_pic, false, 130);
                        gv_pic.setAdapter(photoCommonATAAdapter);
                    }

                }else {
                    // A nonzero rc leaves the views unchanged and only shows the error toast.
                    ToastUtils.makeText(getActivity(), DDZResponseUtils.GetReCode(productChangeDetail));
                }
            }
        });

    }

}
