/*
 * Shows one product's details fetched from the enterprise server, with its photos in a grid below.
 * onCreate hides the soft keyboard, reads the product id and sets the titles, then sends the
 * detail request. On success the detail view gets the parsed product, the cache and the raw
 * response, and the photo grid is either filled or hidden.
 */
package com.landavel.bts.ui.form;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import com.google.gson.Gson;
import com.landavel.bts.R;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.jasondata.ProductGetDetail;
import com.landavel.bts.business.jasondata.ProductGetDetailSend;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.ui.widget.LineTextTitleAndImageIconGridView;
import com.landavel.bts.ui.widget.ProductDetailView;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ProductDetailActivity extends DDZTitleActivity {
    @ViewInject(R.id.pdv)
    ProductDetailView pdv;
    @ViewInject(R.id.lgv_photo)
    LineTextTitleAndImageIconGridView lgv_photo;

    /**
     * From the PRODUCT_TYPE_ID extra, -1 when absent.
     */
    private long id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        setContentView(R.layout.activity_product_detail);
        x.view().inject(this);
        initIntent();
        initView();
        initData();
    }

    private void initData() {
        ProductGetDetailSend send = new ProductGetDetailSend();
        send.userId = ddzCache.getAccountEncryId();
        // The request field is an int, so the long id is narrowed; ids beyond the int range would
        // wrap.
        send.id = (int) id;
        final String sendJson = send.getJsonString();
        DDZGetJason.getEnterpriseJasonData(ProductDetailActivity.this, ddzCache.getEnterpriseUrl(),
                "/product/getdetail", sendJson, new IGetJason() {
                    @Override
                    public void onSuccess(String responseJson) {
                        ProductGetDetail getJason = new Gson().fromJson(responseJson, ProductGetDetail.class);
                        // A non-zero rc leaves both views unfilled and shows no message.
                        if (getJason.rc == 0) {
                            pdv.refreshData(getJason.product, ddzCache, responseJson);
                            if (getJason.product.images != null && getJason.product.images.size() > 0) {
                                lgv_photo.addImages(getJason.product.images, false, false);
                            } else {
                                // With a null or empty image list the whole photo view is hidden,
                                // including the title set in initView.
                                lgv_photo.setVisibility(View.GONE);
                            }
                        }
                    }
                });
    }

    private void initIntent() {
        this.id = getIntent().getLongExtra("PRODUCT_TYPE_ID", -1);
    }

    private void initView() {
        setTitleBarText("产品详情");

        lgv_photo.setTitle("图片");
    }
}
