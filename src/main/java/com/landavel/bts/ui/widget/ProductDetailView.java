/*
 * Builds a read-only list of label/value rows for one product inside a white vertical
 * LinearLayout. refreshData first removes every existing row and then calls addRow once per field
 * in a fixed order, so calling it again replaces the rows instead of appending to them. addRow
 * drops any field whose text is null or empty, so the number of rows depends on which fields have
 * values.
 */
package com.landavel.bts.ui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.landavel.bts.business.jasondata.ProductGetDetail;
import com.landavel.bts.business.util.DDZCache;

/**
 * 产品详情: 每个有值的字段一行 "名称  值"
 */
public class ProductDetailView extends LinearLayout {

    public ProductDetailView(Context context) {
        this(context, null);
    }

    public ProductDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setBackgroundColor(0xFFFFFFFF);
    }

    public void refreshData(ProductGetDetail.Product product, DDZCache ddzCache, String responseJson) {
        removeAllViews();
        addRow("产品名称", product.name);
        addRow("产品编码", product.code);
        addRow("品牌", product.blandName);
        addRow("型号", product.model);
        addRow("类型", product.typeName);
        addRow("规格", product.spec);
        addRow("尺寸", product.size);
        addRow("功率", product.power);
        addRow("噪音", product.noise);
        // The unit suffix is joined to the value before the empty check runs, so these two rows
        // and the stock row always appear.
        addRow("制冷量", product.coolKw + "kW");
        addRow("制热量", product.warmKw + "kW");
        addRow("库存", String.valueOf(product.stock));
        addRow("价格", product.price + "元");
        addRow("备注", product.remark);
    }

    private void addRow(String name, String value) {
        if (TextUtils.isEmpty(value)) {
            return;
        }
        // Row padding is 12dp converted to pixels. The label column is fixed at seven times that
        // width (84dp), and the value takes the rest of the row through weight 1.
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        LinearLayout row = new LinearLayout(getContext());
        row.setPadding(pad, pad, pad, pad);
        TextView tv_name = new TextView(getContext());
        tv_name.setText(name);
        tv_name.setTextColor(0xFF999999);
        row.addView(tv_name, new LayoutParams(pad * 7, LayoutParams.WRAP_CONTENT));
        TextView tv_value = new TextView(getContext());
        tv_value.setText(value);
        tv_value.setTextColor(0xFF333333);
        row.addView(tv_value, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(row);
    }
}
