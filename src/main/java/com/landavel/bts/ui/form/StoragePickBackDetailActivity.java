/*
 * Shows one material-return record read-only. On create it reads the record id from the launching
 * intent and posts it, with the account's encrypted user id, to the enterprise
 * "/picking/backdetail" endpoint. When rc is 0 it fills the header rows, remark, attachment grid
 * and type-dependent rows, and copies each returned product into a Product bean with its barcodes
 * split into a list. setProducts then rebuilds every product row from productList. Tapping a
 * barcode toggle flips that product's showBarCode flag and rebuilds all rows, so the expanded
 * state lives in the beans and not in the views.
 */
package com.landavel.bts.ui.form;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elberio.platform.business.util.ATADateUtils;
import com.elberio.platform.business.util.ATAStringUtils;
import com.elberio.platform.ui.widget.LineShowCommonATAView;
import com.google.gson.Gson;
import com.landavel.bts.R;
import com.landavel.bts.business.bean.Product;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.jasondata.OnlyUserIdCodeOrIdSend;
import com.landavel.bts.business.jasondata.StoragePickBackDetail;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZResponseUtils;
import com.landavel.bts.ui.widget.LineTextTitleAndImageIconGridView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

//退料单详情
public class StoragePickBackDetailActivity extends DDZTitleActivity {

    /**
     * These view fields are filled by x.view().inject(this) in onCreate, after setContentView;
     * they are null before that call.
     */
    @ViewInject(R.id.lgv_photo)
    LineTextTitleAndImageIconGridView lgv_photo;

    @ViewInject(R.id.lscav_code)
    LineShowCommonATAView lscav_code;

    @ViewInject(R.id.lscav_store)
    LineShowCommonATAView lscav_store;

    @ViewInject(R.id.lscav_agentUser)
    LineShowCommonATAView lscav_agentUser;

    @ViewInject(R.id.lscav_time)
    LineShowCommonATAView lscav_time;

    @ViewInject(R.id.tv_reason)
    TextView tv_reason;

    @ViewInject(R.id.lscav_type)
    LineShowCommonATAView lscav_type;

    @ViewInject(R.id.lscav_backUser)
    LineShowCommonATAView lscav_backUser;

    @ViewInject(R.id.lscav_cust)
    LineShowCommonATAView lscav_cust;

    @ViewInject(R.id.ll_products)
    LinearLayout ll_products;

    /**
     * Record id taken from the "ID" intent extra; it falls back to 0 when the extra is absent, and
     * that 0 is sent to the server unchanged.
     */
    private long id;
    /**
     * Beans built from the response, which setProducts draws from; getDetail only appends to this
     * list and never clears it.
     */
    private ArrayList<Product> productList = new ArrayList<>();
    /**
     * The switch in getDetail matches the response's type field against this value and
     * TYPE_FREEDOM.
     */
    private final int TYPE_PICKING = 0;
    private final int TYPE_FREEDOM = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before injection so the ids resolve to views.
        setContentView(R.layout.activity_storage_pick_back_detail);
        x.view().inject(this);

        // initIntent runs first because initView ends in getDetail, which sends id.
        initIntent();
        initView();
    }

    private void initIntent() {
        id = getIntent().getLongExtra("ID", 0);
    }

    private void initView() {
        setTitleBarText("退料单详情");

        lgv_photo.setTitle("附件");
        getDetail();
    }

    private void getDetail() {
        // Request body carries the encrypted account id and the record id, serialized by
        // getJsonString.
        OnlyUserIdCodeOrIdSend pickDate = new OnlyUserIdCodeOrIdSend();
        pickDate.userId = ddzCache.getAccountEncryId();
        pickDate.id = id;
        String submiData = pickDate.getJsonString();

        DDZGetJason.getEnterpriseJasonDataHideProgress(this, ddzCache.getEnterpriseUrl(),
                "/picking/backdetail", submiData, new IGetJason() {
                    @Override
                    public void onSuccess(String content) {
                        // The rest of this callback fills the screen only when rc is 0; any other
                        // rc goes to the toast branch.
                        StoragePickBackDetail pickbackResultInfo = new Gson().fromJson(content, StoragePickBackDetail.class);
                        if (pickbackResultInfo.rc == 0) {
                            StoragePickBackDetail.Pickback backData = pickbackResultInfo.pickback;

                            // The code is set directly, while store, agent user, back user and
                            // customer are checked for null first, so missing ones keep the row's
                            // layout text.
                            lscav_code.setTv_content(backData.code);

                            if (backData.store != null && backData.store.name != null) {
                                lscav_store.setTv_content(backData.store.name);
                            }
                if (backData.agentUser != null && backData.agentUser.name != null) {
                    lscav_agentUser.setTv_content(backData.agentUser.name);
                }
                            // time is used as epoch milliseconds by new Date(long); 0 is treated
                            // as absent and leaves the row as laid out.
                            if (backData.time != 0) {
                    lscav_time.setTv_content(ATADateUtils.getStrTime(
                        new Date(backData.time),"yyyy-MM-dd"));
                            }

                            // An empty or missing remark hides the whole reason view instead of
                            // showing a blank line.
                            if (ATAStringUtils.isNullOrEmpty(backData.remark)) {
                                tv_reason.setVisibility(View.GONE);
                            } else {
                                tv_reason.setText(backData.remark);
                            }


                            // A null or empty image list hides the attachment grid entirely.
                            if (backData.images != null && backData.images.size() > 0) {
                                lgv_photo.addImages(backData.images,false,false);
                            } else {
                                lgv_photo.setVisibility(View.GONE);
                            }

                            // Only the free type shows who returned goods and for which customer.
                            // Any other value leaves type, back user and customer untouched.
                            switch (backData.type) {
                                // Picking-based returns hide the back-user and customer rows.
                                case TYPE_PICKING: {
                                    lscav_type.setTv_content("按领料单");
                                    lscav_backUser.setVisibility(View.GONE);
                                    lscav_cust.setVisibility(View.GONE);
                                }
                                break;
                                // Free returns set both rows visible explicitly rather than
                                // relying on the layout default.
                                case TYPE_FREEDOM: {
                                    lscav_type.setTv_content("灵活自由");
                                    lscav_backUser.setVisibility(View.VISIBLE);
                                    lscav_cust.setVisibility(View.VISIBLE);
                                    if (backData.bakUser != null && backData.bakUser.name != null) {
                                        lscav_backUser.setTv_content(backData.bakUser.name);
                                    }
                                    if (backData.cust != null && backData.cust.name != null) {
                                       lscav_cust.setTv_content(backData.cust.name);
                                    }
                                }
                                break;
                                default: {

                                }
                            }

                            for (StoragePickBackDetail.Product pro : backData
                                    .products) {
                                Product product = new Product();
                                product.code = pro.code;
                                product.name = pro.name;
                                product.model = pro.model;
                                product.unitName = pro.unitName;
                                // setProducts reads product.bland.name, so a Bland is always
                                // attached here even when the brand code and name are null.
                                Product.Bland bland = new Product.Bland();
                                bland.code = pro.blandCode;
                                bland.name = pro.blandName;
                                product.bland = bland;
                                product.num = pro.num;
                                product.price = pro.price;
                                product.barCodes = pro.barcodes;
                                // barCodeList is always created, even with no barcodes, so
                                // setProducts can call size() on it.
                                product.barCodeList = new ArrayList<>();
                                if (!ATAStringUtils.isNullOrEmpty(product.barCodes)) {
                                    // Splitting on commas turns "A1,B2" into ["A1","B2"];
                                    // String.split drops trailing empty pieces, so "A1," also
                                    // gives ["A1"].
                                    product.barCodeList.addAll(Arrays.asList(pro.barcodes.split(",")));
                                }

                                productList.add(product);
                            }

                            // Rows are drawn only after every product has been copied.
                            setProducts();

                        } else {
                            // The server's error text is shown and nothing else changes.
                            Toast.makeText(StoragePickBackDetailActivity.this,
                                    DDZResponseUtils.GetReCode(pickbackResultInfo), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    private void setProducts() {
        // Every call redraws from scratch, so existing rows are removed first to avoid duplicates
        // after a toggle.
        ll_products.removeAllViews();
        for (int i = 0;i< productList.size();i++){
            final Product product = productList.get(i);
            View itemView = View.inflate(this,R.layout.item_storage_picking_product,null);

            TextView tv_productName = (TextView) itemView.findViewById(R.id.tv_productName);
            TextView tv_productCode = (TextView) itemView.findViewById(R.id.tv_productCode);
            TextView tv_productModel = (TextView) itemView.findViewById(R.id.tv_productModel);
            TextView tv_brandName = (TextView) itemView.findViewById(R.id.tv_brandName);
            // Price and count reuse editable fields from the shared item layout but are disabled
            // here, so the screen is read-only.
            EditText et_price = (EditText) itemView.findViewById(R.id.et_price);
            EditText et_count = (EditText) itemView.findViewById(R.id.et_count);
            View fl_delete =  itemView.findViewById(R.id.fl_delete);

            tv_productName.setText(product.name);
            tv_productCode.setText(product.code);
            tv_productModel.setText(product.model);
            tv_brandName.setText(product.bland.name);
            et_price.setText(product.price+"");
            et_price.setEnabled(false);
            // With a non-zero second quantity both are shown, e.g. integer num 5, unitName "box",
            // num2 60, unitName2 "pcs" gives "5box(60pcs)"; otherwise only "5box".
            if (product.num2 != 0){
                et_count.setText(product.num+product.unitName+"("+product.num2+product.unitName2+")");
            }else {
                et_count.setText(product.num+product.unitName);
            }
            et_count.setEnabled(false);
            // INVISIBLE hides the delete control but keeps its space, so row alignment matches the
            // layout.
            fl_delete.setVisibility(View.INVISIBLE);

            LinearLayout ll_arrow = (LinearLayout) itemView.findViewById(R.id.ll_arrow);
            final ImageView iv_arrow = (ImageView) itemView.findViewById(R.id.iv_arrow);

            // Barcode toggles are wired only when the product has barcodes; without any, the arrow
            // area is removed from the layout.
            if ( product.barCodeList.size() >0 ) {
                ll_arrow.setVisibility(View.VISIBLE);
                ll_arrow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // product is the bean in productList, so the flipped flag survives the
                        // full redraw that follows.
                        product.showBarCode = !product.showBarCode;

                        setProducts();
                    }
                });
                iv_arrow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        product.showBarCode = !product.showBarCode;

                       setProducts();
                    }
                });
                itemView.findViewById(R.id.barcodes_title).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        product.showBarCode = !product.showBarCode;

                        setProducts();
                    }
                });
            }else {
              ll_arrow.setVisibility(View.GONE);
            }
            ll_arrow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });

            LinearLayout ll_barcodes = (LinearLayout) itemView.findViewById(R.id.ll_barcodes);
            // Expanded rows show the arrow unrotated and list each barcode; collapsed rows rotate
            // it 270 degrees and hide the list.
            if (product.showBarCode) {
                iv_arrow.setRotation(0);
                ll_barcodes.setVisibility(View.VISIBLE);

                ll_barcodes.removeAllViews();
                for (String bar : product.barCodeList) {
                    View itemView2 = View.inflate(this,R.layout.item_storage_scan_product_barcode,null);

                    ImageView iv_delete = (ImageView) itemView2.findViewById(R.id.iv_delete);
                    // The barcode item layout has a delete icon; it is hidden because nothing here
                    // can be edited.
                    iv_delete.setVisibility(View.GONE);
                    TextView tv_barcode = (TextView) itemView2.findViewById(R.id.tv_barcode);

                    tv_barcode.setText(bar);
                    ll_barcodes.addView(itemView2);
                }
            }else {
                iv_arrow.setRotation(270);
                ll_barcodes.setVisibility(View.GONE);
            }


            ll_products.addView(itemView);

        }
    }


}
