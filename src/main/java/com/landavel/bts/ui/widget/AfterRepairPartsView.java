/*
 * One editable product row for spare-part requests and returns. refreshData binds a Product, shows
 * its name, brand, model, price, code and scanned barcodes, and keeps that instance. The quantity
 * field writes every edit straight back into the same Product's num, so the caller reads
 * quantities from its own objects or through getProduct. The delete area hands the bound product
 * to the IdRemoveCallBack, and iv_scan is public so the screen can attach its own scan handler.
 */
package com.landavel.bts.ui.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.landavel.bts.R;
import com.landavel.bts.business.bean.Product;
import com.landavel.bts.business.util.DDZCheckUtils;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 备件申请/退回的一行产品: 显示产品信息和已扫条码, 数量可改(写回 product.num), iv_scan 由界面设置扫码事件
 */
public class AfterRepairPartsView extends FrameLayout {
    @ViewInject(R.id.tv_product_name)
    TextView tv_product_name;
    @ViewInject(R.id.tv_model)
    TextView tv_model;
    @ViewInject(R.id.tv_price)
    TextView tv_price;
    @ViewInject(R.id.et_count)
    EditText et_count;
    @ViewInject(R.id.tv_barcodes)
    TextView tv_barcodes;
    @ViewInject(R.id.fl_delete)
    FrameLayout fl_delete;
    @ViewInject(R.id.iv_scan)
    public ImageView iv_scan;

    private Product product;
    private IdRemoveCallBack idRemoveCallBack;

    public AfterRepairPartsView(Context context) {
        super(context);
        init(context);
    }

    public AfterRepairPartsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        // Inflating with attachToRoot true makes the layout's views children of this FrameLayout.
        // Injection has to follow at once so the @ViewInject fields are set before the listeners
        // below use them.
        View view = LayoutInflater.from(context).inflate(R.layout.view_after_repair_parts_item, this, true);
        x.view().inject(view);
        fl_delete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (idRemoveCallBack != null) {
                    // Passes null if the row is deleted before refreshData has bound a product.
                    idRemoveCallBack.sendInfo(product);
                }
            }
        });
        et_count.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // 空或非数字按 0 计, 提交时会提示数量不能为0
                if (product != null) {
                    // For example, the text "3" stores 3.0f; the null check skips edits made
                    // before any product is bound.
                    product.num = DDZCheckUtils.strIsNumber(s.toString()) ? Float.parseFloat(s.toString()) : 0;
                }
            }
        });
    }

    public void refreshData(Product product) {
        // The product is stored before et_count.setText because setText fires afterTextChanged. In
        // the other order, the previous product's num would be overwritten with the new product's
        // value.
        this.product = product;
        tv_product_name.setText(product.name);
        // product.bland must be non-null; a null model or unitName prints as "null".
        tv_model.setText(product.bland.name + "  " + product.model + "  " + product.unitName);
        tv_price.setText("单价：" + product.price + "元    编码：" + product.code);
        // A float num prints with a decimal part, so 2 shows as "2.0".
        et_count.setText(product.num + "");
        if (product.barCodeList.size() > 0) {
            tv_barcodes.setVisibility(VISIBLE);
            tv_barcodes.setText("条码：" + TextUtils.join("，", product.barCodeList));
        } else {
            tv_barcodes.setVisibility(GONE);
        }
    }

    public Product getProduct() {
        return product;
    }

    public void setIdRemoveCallBack(IdRemoveCallBack idRemoveCallBack) {
        this.idRemoveCallBack = idRemoveCallBack;
    }

    public interface IdRemoveCallBack {
        void sendInfo(Product product);
    }
}
