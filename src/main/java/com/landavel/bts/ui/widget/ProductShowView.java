/*
 * Inflates the view_product_show layout and fills its name, brand, type, model and count fields
 * from one Product, for display only.
 */
package com.landavel.bts.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.landavel.bts.R;
import com.landavel.bts.business.bean.Product;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 只读显示一个产品: 名称、品牌、类型、型号、数量(与送货完成列表同一布局 view_product_show)
 */
public class ProductShowView extends FrameLayout {
    @ViewInject(R.id.tv_name)
    TextView tv_name;
    @ViewInject(R.id.tv_brand)
    TextView tv_brand;
    @ViewInject(R.id.tv_type)
    TextView tv_type;
    @ViewInject(R.id.tv_model)
    TextView tv_model;
    @ViewInject(R.id.et_count)
    EditText et_count;

    public ProductShowView(Context context) {
        super(context);
        init(context);
    }

    public ProductShowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.view_product_show, this, true);
        x.view().inject(view);
        // The count field is an EditText in the layout. Making it unfocusable stops it from being
        // edited in this view.
        et_count.setFocusable(false);
    }

    public void refreshProductOnlyShow(Product product) {
        tv_name.setText(product.name);
        // bland and type are dereferenced directly, so both must be non-null.
        tv_brand.setText(product.bland.name);
        tv_type.setText(product.type.name);
        tv_model.setText(product.model);
        // Concatenating with an empty string turns the numeric count into text.
        et_count.setText(product.num + "");
    }
}
