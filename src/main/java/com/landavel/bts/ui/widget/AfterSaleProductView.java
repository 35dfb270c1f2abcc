/*
 * Reuses the two-column service row to show a repair product: name, brand and model on the left,
 * unit price times quantity on the right.
 */
package com.landavel.bts.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.landavel.bts.business.jasondata.RepairDetailNew;

/**
 * 售后处理中使用的产品一行: 左边名称品牌型号, 右边 单价×数量
 */
public class AfterSaleProductView extends AfterSaleServerView {

    public AfterSaleProductView(Context context) {
        super(context);
    }

    public AfterSaleProductView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void refresh(RepairDetailNew.Repair.Handle.Product product) {
        // Fields are joined with single spaces, and a null field prints as "null".
        refresh(product.name + " " + product.brandName + " " + product.model, product.price + "元×" + product.num);
    }
}
