/*
 * Shows a read-only detail view of one picking record, which it fetches from the server using the
 * code passed in the fragment arguments. onCreate reads the arguments before anything else runs.
 * onCreateView inflates and injects the layout once, reuses it afterwards, and requests
 * "/picking/detail" each time it is called. The success callback fills the header rows and
 * converts the response products into Product beans in productList. setProducts then rebuilds
 * every product row from that list, and tapping a barcode toggle flips that product's showBarCode
 * flag and rebuilds all rows again.
 */
package com.landavel.bts.ui.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.landavel.bts.business.jasondata.StoragePickingDetail;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZResponseUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * xUtils inflates this layout in x.view().inject and binds each field marked ViewInject from it,
 * so these ids must exist in the layout.
 */
@ContentView(R.layout.fragment_audit_picking)
public class PickingDetailFragment extends DDZFragment {

    /**
     * Read from the BASEDATA_CODE argument and sent as the lookup key of the detail request.
     */
    private String code;

    @ViewInject(R.id.ll_products)
    LinearLayout ll_products;

    @ViewInject(R.id.lscav_pickUser)
    LineShowCommonATAView lscav_pickUser;
    @ViewInject(R.id.lscav_agentUser)
    LineShowCommonATAView lscav_agentUser;
    @ViewInject(R.id.lscav_time)
    LineShowCommonATAView lscav_time;
    @ViewInject(R.id.tv_reason)
    TextView tv_reason;
    @ViewInject(R.id.lscav_cust)
    LineShowCommonATAView lscav_cust;
    @ViewInject(R.id.lscav_store)
    LineShowCommonATAView lscav_store;

    private View mView;
    /**
     * Filled only by the success callback, which clears it first; setProducts reads it. The toggle
     * flags on its products therefore survive row rebuilds until the next reload replaces them
     * with new Product objects.
     */
    private ArrayList<Product> productList = new ArrayList<>();
    private long id;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i("DDZTAG", "ProjectLogDetailFragment onCreateView");

        // The view is inflated and injected only once, so the injected fields stay bound to the
        // same widgets when the fragment's view is recreated.
        if (mView == null) {
            mView = x.view().inject(this, inflater, container);
            initView();
            Log.i("DDZTAG", "ProjectLogDetailFragment");
        }
        // A view can have only one parent, so the cached view is detached from its old container;
        // returning it while still attached would make the framework's addView throw
        // IllegalStateException.
        ViewGroup parent = (ViewGroup) mView.getParent();
        if (parent != null) {
            parent.removeView(mView);
        }
        // Runs on every onCreateView, so each time the view is shown the data is fetched again and
        // every row is rebuilt.
        initData();
        return mView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.i("DDZTAG", "ProjectLogDetailFragment onCreate");
        // The arguments are read before super.onCreate. The fragment must be created with an
        // arguments bundle, since getArguments returning null would throw here; a missing key
        // leaves code null.
        loadIntent();
        super.onCreate(savedInstanceState);
    }

    private void loadIntent() {
        Bundle ex = getArguments();
        code = ex.getString("BASEDATA_CODE");
    }

    private void initView() {

    }


    private void initData() {
        OnlyUserIdCodeOrIdSend os = new OnlyUserIdCodeOrIdSend();
        os.userId = ddzCache.getAccountEncryId();
        os.id = id;
        os.code = code;
        String sendData = os.getJsonString();
        // Posts the JSON body to the enterprise base URL with the "/picking/detail" path; only the
        // success callback is supplied.
        DDZGetJason.getEnterpriseJasonDataHideProgress(getActivity(), ddzCache.getEnterpriseUrl(), "/picking/detail", sendData, new IGetJason() {
            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                StoragePickingDetail resultMsg = gson.fromJson(result, StoragePickingDetail.class);
                // rc 0 means success; any other value leaves the screen unchanged and shows the
                // message that DDZResponseUtils derives from the response.
                if (resultMsg.rc == 0) {
                    StoragePickingDetail.Pick pick = resultMsg.pick;

                    // Each header row is set only when the nested object and its name are present;
                    // otherwise the row keeps its layout default.
                    if (pick.cust != null && pick.cust.name != null) {
                        lscav_cust.setTv_content(pick.cust.name);
                    }

                    if (pick.store != null && pick.store.name != null) {
                        lscav_store.setTv_content(pick.store.name);
                    }

                    if (pick.pickUser != null && pick.pickUser.name != null) {
                        lscav_pickUser.setTv_content(pick.pickUser.name);
                    }

                    if (pick.agentUser != null && pick.agentUser.name != null) {
                        lscav_agentUser.setTv_content(pick.agentUser.name);
                    }

                    // time is treated as epoch milliseconds for Date, and 0 counts as absent, so
                    // the row stays unset.
                    if (pick.time != 0) {
                        lscav_time.setTv_content(ATADateUtils.getStrTime(new Date(pick.time), "yyyy-MM-dd"));
                    }

                    // An empty or null remark hides the reason view entirely instead of showing
                    // blank text.
                    if (ATAStringUtils.isNullOrEmpty(pick.remark)) {
                        tv_reason.setVisibility(View.GONE);
                    } else {
                        tv_reason.setText(pick.remark);
                    }


                    productList.clear();
                    // Flattens each response product into a Product: brand code and name go into a
                    // nested Bland, and the comma-joined barcodes string is split into
                    // barCodeList, so "A1,B2" gives ["A1", "B2"]. A null or empty string leaves
                    // the list empty, which hides the barcode toggle later.
                    for (StoragePickingDetail.Product n : pick.products) {
                        Product p = new Product();
                        p.code = n.code;
                        p.name = n.name;
                        p.model = n.model;
                        p.unitName = n.unitName;
                        p.unitName2 = n.unitName2;
                        Product.Bland bland = new Product.Bland();
                        bland.code = n.blandCode;
                        bland.name = n.blandName;
                        p.bland = bland;
                        p.num = n.num;
                        p.num2 = n.num2;
                        p.price = n.price;
                        p.barCodes = n.barcodes;
                        p.barCodeList = new ArrayList<>();
                        if (!ATAStringUtils.isNullOrEmpty(p.barCodes)) {
                            p.barCodeList.addAll(Arrays.asList(n.barcodes.split(",")));
                        }
                        productList.add(p);
                    }
                    setProducts();
                } else {
                    Toast.makeText(getActivity(), DDZResponseUtils.GetReCode(resultMsg), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Removes every row and inflates them all again from productList; it is called after each load
     * and after each barcode toggle.
     */
    private void setProducts() {
        ll_products.removeAllViews();

        for (int i = 0; i < productList.size(); i++) {
            final Product product = productList.get(i);
            View layProduct = View.inflate(getActivity(), R.layout.item_storage_picking_product, null);

            TextView tv_productName = (TextView) layProduct.findViewById(R.id.tv_productName);
            TextView tv_productCode = (TextView) layProduct.findViewById(R.id.tv_productCode);
            TextView tv_productModel = (TextView) layProduct.findViewById(R.id.tv_productModel);
            TextView tv_brandName = (TextView) layProduct.findViewById(R.id.tv_brandName);
            EditText et_price = (EditText) layProduct.findViewById(R.id.et_price);
            // Price and count are shown in EditTexts that are disabled and have their underline
            // views hidden, so they display values without accepting edits.
            et_price.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
            layProduct.findViewById(R.id.view_line_price).setVisibility(View.GONE);
            EditText et_count = (EditText) layProduct.findViewById(R.id.et_count);
            et_count.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
            layProduct.findViewById(R.id.view_line_count).setVisibility(View.GONE);
            View fl_delete = layProduct.findViewById(R.id.fl_delete);

            tv_productName.setText(product.name);
            tv_productCode.setText(product.code);
            tv_productModel.setText(product.model);
            tv_brandName.setText(product.bland.name);

            et_price.setText(product.price + "");
            et_price.setEnabled(false);

            // The second quantity is appended in parentheses only when num2 is nonzero, giving
            // num+unitName(num2+unitName2); with num2 of 0 only num+unitName is shown.
            if (product.num2 != 0) {
                et_count.setText(product.num + product.unitName + "(" + product.num2 + product.unitName2 + ")");
            } else {
                et_count.setText(product.num + product.unitName);
            }
            et_count.setEnabled(false);

            // INVISIBLE rather than GONE keeps the delete button's space, so this row lines up
            // with the editable variant of the same item layout.
            fl_delete.setVisibility(View.INVISIBLE);

            LinearLayout ll_arrow = (LinearLayout) layProduct.findViewById(R.id.ll_arrow);
            ImageView iv_arrow = (ImageView) layProduct.findViewById(R.id.iv_arrow);

            // Toggle handlers are attached only when the product has barcodes. All three targets
            // flip the same flag and then rebuild the whole list, because rows are not kept
            // between calls.
            if (product.barCodeList.size() > 0) {
                ll_arrow.setVisibility(View.VISIBLE);

                ll_arrow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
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

                layProduct.findViewById(R.id.barcodes_title).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        product.showBarCode = !product.showBarCode;
                        setProducts();
                    }
                });
            } else {
                ll_arrow.setVisibility(View.GONE);
            }

            ll_arrow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });

            LinearLayout ll_barcodes = (LinearLayout) layProduct.findViewById(R.id.ll_barcodes);

            // Expanded state: the arrow is at 0 degrees and one read-only barcode line per entry
            // is added, with its delete icon hidden. Collapsed state: the arrow is rotated 270
            // degrees and the container is hidden.
            if (product.showBarCode) {
                iv_arrow.setRotation(0);

                ll_barcodes.setVisibility(View.VISIBLE);
                ll_barcodes.removeAllViews();
                for (String s :
                        product.barCodeList) {
                    View elBarCode = View.inflate(getActivity(), R.layout.item_storage_scan_product_barcode, null);
                    ImageView iv_delete = (ImageView) elBarCode.findViewById(R.id.iv_delete);
                    iv_delete.setVisibility(View.GONE);
                    TextView tv_elbarcode = (TextView) elBarCode.findViewById(R.id.tv_barcode);
                    tv_elbarcode.setText(s);
                    ll_barcodes.addView(elBarCode);
                }
            } else {

                iv_arrow.setRotation(270);
                ll_barcodes.setVisibility(View.GONE);
            }
            ll_products.addView(layProduct);
        }
    }
}
