/*
 * Shows one product in a quote room with an editable count and unit price. refreshProduct fills
 * the label and both fields, and the host reads the edits back through getNum and getPrice. Any
 * change to the count text calls the ICallBackChange listener, including the change made by
 * refreshProduct itself.
 */
package com.landavel.bts.ui.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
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
 * 报价房间中的一个产品: 品牌型号(及制冷量), 可改数量和单价, 数量改变时通知界面重算安装费
 */
public class QuoteProductView extends FrameLayout {
    @ViewInject(R.id.tv_product_name)
    TextView tv_product_name;
    @ViewInject(R.id.et_count)
    EditText et_count;
    @ViewInject(R.id.et_price)
    EditText et_price;

    /**
     * Kept only to hand back through getProduct. Edits to count and price stay in the text fields
     * and are not written into this object.
     */
    private Product product;
    private ICallBackChange iCallBackChange;

    public QuoteProductView(Context context) {
        super(context);
        init(context);
    }

    public QuoteProductView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.view_quote_product_item, this, true);
        x.view().inject(view);
        et_count.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (iCallBackChange != null) {
                    // Fires on every edit of the count. A listener set before refreshProduct is
                    // therefore also notified by refreshProduct's own setText.
                    iCallBackChange.changed();
                }
            }
        });
    }

    public void refreshProduct(long typeId, Product product) {
        this.product = product;
        String name = product.bland.name + " " + product.model;
        // A cooling capacity of 0 is left off the label.
        if (product.coolKw != 0) {
            name += "\n制冷量：" + product.coolKw + "kW";
        }
        tv_product_name.setText(name);
        // 未设数量时默认为1
        et_count.setText(product.num == 0 ? "1" : String.valueOf((int) product.num));
        et_price.setText(String.valueOf(product.price));
    }

    public Product getProduct() {
        return product;
    }

    /**
     * 数量, 空或非数字为 0
     */
    public int getNum() {
        try {
            // Only whole numbers parse. For example, "3.5" throws NumberFormatException and so
            // returns 0.
            return Integer.parseInt(et_count.getText().toString());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * 单价, 空或非数字为 0
     */
    public double getPrice() {
        try {
            // Accepts decimals such as "12.5". The field starts out as
            // String.valueOf(product.price).
            return Double.parseDouble(et_price.getText().toString());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public void setiCallBackChange(ICallBackChange iCallBackChange) {
        this.iCallBackChange = iCallBackChange;
    }

    public interface ICallBackChange {
        void changed();
    }
}
