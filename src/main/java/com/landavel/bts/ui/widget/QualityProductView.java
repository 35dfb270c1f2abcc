/*
 * Displays one product in the warranty settings with an editable list of barcode rows. refreshData
 * binds an OtherProduct and rebuilds the rows from its productBarCode list. Scanning and removing
 * the whole product are handed to the ICallBackOpe host, while each barcode row removes itself.
 * getOtherProduct1 reads back whatever rows are on screen at that moment. Its result therefore
 * includes scans and row deletions, which are never written into the bound object.
 */
package com.landavel.bts.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.landavel.bts.R;
import com.landavel.bts.business.jasondata.ContractGetProductExpiryTime;
import com.landavel.bts.ui.form.BarCodeView;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import java.util.ArrayList;

/**
 * 质保设置中的一个产品: 产品信息和其条码列表(每个条码一个质保开始日期), 可扫码添加条码、删除产品
 */
public class QualityProductView extends FrameLayout {
    @ViewInject(R.id.tv_product_name)
    TextView tv_product_name;
    @ViewInject(R.id.tv_model)
    TextView tv_model;
    @ViewInject(R.id.tv_scan)
    TextView tv_scan;
    @ViewInject(R.id.tv_delete)
    TextView tv_delete;
    @ViewInject(R.id.ll_barcode)
    LinearLayout ll_barcode;

    private ContractGetProductExpiryTime.OtherProduct otherProduct;
    private ICallBackOpe iCallBackOpe;

    public QualityProductView(Context context) {
        super(context);
        init(context);
    }

    public QualityProductView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.view_quality_product_item, this, true);
        x.view().inject(view);
        tv_scan.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (iCallBackOpe != null) {
                    iCallBackOpe.scan();
                }
            }
        });
        tv_delete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (iCallBackOpe != null) {
                    // Passes the bound data object so the host can tell which product to drop.
                    // This view does not remove itself here.
                    iCallBackOpe.delete(otherProduct);
                }
            }
        });
    }

    public void refreshData(ContractGetProductExpiryTime.OtherProduct otherProduct) {
        this.otherProduct = otherProduct;
        tv_product_name.setText(otherProduct.name);
        tv_model.setText(otherProduct.bland.name + "  " + otherProduct.model);
        // Clearing the rows first makes repeated refreshes replace them instead of adding
        // duplicates.
        ll_barcode.removeAllViews();
        for (ContractGetProductExpiryTime.OtherProduct.ProductBarCode barCode : otherProduct.productBarCode) {
            addBarCode(barCode.barCode, barCode.expiryTime);
        }
    }

    /**
     * 添加一个条码行, time 为 0 时日期取今天
     */
    public void addBarCode(String code, long time) {
        final BarCodeView barCodeView = new BarCodeView(getContext());
        barCodeView.refreshData(code, time);
        barCodeView.setiDeleteCallback(new BarCodeView.IDeleteCallback() {
            @Override
            public void delete() {
                // Each row removes itself from the container, so it no longer appears in later
                // getOtherProduct1 results.
                ll_barcode.removeView(barCodeView);
            }
        });
        ll_barcode.addView(barCodeView);
    }

    public String getCode() {
        // Requires refreshData to have run, because otherProduct is null before that.
        return otherProduct.code;
    }

    /**
     * 当前产品编码和各条码行(条码、日期)
     */
    public OtherProduct getOtherProduct1() {
        OtherProduct product = new OtherProduct();
        product.code = otherProduct.code;
        for (int i = 0; i < ll_barcode.getChildCount(); i++) {
            // Every child of ll_barcode is cast to BarCodeView, so only addBarCode may add views
            // to it. Row order is preserved in the result.
            product.barCodes.add(((BarCodeView) ll_barcode.getChildAt(i)).getBarCode());
        }
        return product;
    }

    public void setiCallBackOpe(ICallBackOpe iCallBackOpe) {
        this.iCallBackOpe = iCallBackOpe;
    }

    /**
     * The result shape for getOtherProduct1: the product code plus one BarCode per row currently
     * shown.
     */
    public static class OtherProduct {
        public String code;
        public ArrayList<BarCodeView.BarCode> barCodes = new ArrayList<>();
    }

    public interface ICallBackOpe {
        void delete(ContractGetProductExpiryTime.OtherProduct otherProduct);

        void scan();
    }
}
