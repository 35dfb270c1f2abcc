/*
 * Shows one contract product as a selectable row in a purchase or stock-out request form.
 * refreshInfo fills the labels from a ContractContractProduct.Product, pre-fills the editable
 * quantity with the remaining count, and then wires the checkbox listeners through initEvent.
 * Callers later read the edited quantity through getProduct, which writes it into the same product
 * object the view keeps.
 */
package com.landavel.bts.ui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.landavel.bts.R;
import com.landavel.bts.business.jasondata.ContractContractProduct;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ApplyProductView extends FrameLayout {
    Context mContext;
    @ViewInject(R.id.tv_name)
    TextView tv_name;
    @ViewInject(R.id.tv_type)
    TextView tv_type;
    @ViewInject(R.id.tv_brand)
    TextView tv_brand;
    @ViewInject(R.id.tv_model)
    TextView tv_model;
    @ViewInject(R.id.tv_realNum)
    TextView tv_realNum;
    @ViewInject(R.id.tv_virtualNum)
    TextView tv_virtualNum;
    @ViewInject(R.id.iv_radio)
    CheckBox iv_radio;
    @ViewInject(R.id.tv_count_sign)
    TextView tv_count_sign;
    @ViewInject(R.id.tv_price_sign)
    TextView tv_price_sign;
    @ViewInject(R.id.et_count)
    EditText et_count;
    @ViewInject(R.id.tv_apply_count)
    TextView tv_apply_count;
    @ViewInject(R.id.tv_sign)
    TextView tv_sign;
    @ViewInject(R.id.tv_canuse_count_sign)
    TextView tv_canuse_count_sign;
    @ViewInject(R.id.tv_canuse_count_num)
    TextView tv_canuse_count_num;
    @ViewInject(R.id.line_canuse_show)
    View line_canuse_show;
    @ViewInject(R.id.ll_hidden_canuse_count)
    LinearLayout ll_hidden_canuse_count;
    ContractContractProduct.Product product;

    public ApplyProductView(Context context) {
        super(context);
        init(context, null);
    }

    public ApplyProductView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public ApplyProductView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * Inflation must come before injection so that the annotated fields can be found under root.
     */
    private void init(Context context, AttributeSet attrs) {
        this.mContext = context;
        View root = LayoutInflater.from(mContext).inflate(R.layout.view_product_apply, this, true);
        x.view().inject(root);
    }

    /**
     * type must be non-null. Exactly "采购申请" selects the purchase wording and unPurchaseNum; any
     * other value selects the stock-out wording and unStockOutNum. from may be null, and only
     * "qjssj" reveals the usable-count row.
     */
    public void refreshInfo(ContractContractProduct.Product product, String type, String from) {
        this.product = product;
        if (type.equals("采购申请")) {
            tv_sign.setText("采购");
            // The editable count and the read-only total both start at the remaining quantity, so
            // unPurchaseNum 5 puts "5" in each.
            et_count.setText(product.unPurchaseNum + "");
            tv_apply_count.setText(product.unPurchaseNum + "");
            tv_price_sign.setText("可采购数量：");
            tv_count_sign.setText("本次采购数量：");
        } else {
            tv_sign.setText("出库");
            et_count.setText(product.unStockOutNum + "");
            tv_apply_count.setText(product.unStockOutNum + "");
            tv_price_sign.setText("可申请数量：");
            tv_count_sign.setText("本次申请数量：");
            if (from != null && from.equals("qjssj")) {
                line_canuse_show.setVisibility(VISIBLE);
                ll_hidden_canuse_count.setVisibility(VISIBLE);
                tv_canuse_count_num.setText(product.canuseNum + "");
            }
        }
        // product.type, product.bland and the other fields are dereferenced directly, so they must
        // be set.
        tv_type.setText(product.type.name);
        tv_name.setText(product.name);
        tv_brand.setText(product.bland.name);
        tv_model.setText(product.model);
        tv_realNum.setText(product.realNum + "");
        tv_virtualNum.setText(product.virtualNum + "");
        // Listeners are installed on every refresh and replace the earlier ones on the same views.
        initEvent();
    }

    /**
     * Parses the edited quantity as a float into product.num and returns the same product
     * instance. An empty field gives 0, and text that is not a number makes Float.parseFloat
     * throw.
     */
    public ContractContractProduct.Product getProduct() {
        if (TextUtils.isEmpty(et_count.getText().toString())) {
            product.num = 0;
        } else {
            product.num = Float.parseFloat(et_count.getText().toString());
        }
        return product;
    }

    /**
     * Returns the initial remaining quantity as text, or "0" when that label is empty; edits made
     * in et_count do not appear here.
     */
    public String getTotalCount() {
        if (TextUtils.isEmpty(tv_apply_count.getText().toString())) {
            return "0";
        } else {
            return tv_apply_count.getText().toString();
        }
    }

    private void initEvent() {
        // Sets product.isSelect to the opposite of the checkbox state; the callback runs only when
        // the state actually changes.
        iv_radio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    product.isSelect = false;
                } else {
                    product.isSelect = true;
                }
            }
        });
        // Tapping the label toggles the checkbox, which in turn fires the listener above.
        tv_sign.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (iv_radio.isChecked()) {
                    iv_radio.setChecked(false);
                } else {
                    iv_radio.setChecked(true);
                }
            }
        });
    }

    /**
     * A programmatic change also fires the listener when the value differs, so isSelect follows
     * it.
     */
    public void setRadio(boolean isChecked) {
        iv_radio.setChecked(isChecked);
    }
}
