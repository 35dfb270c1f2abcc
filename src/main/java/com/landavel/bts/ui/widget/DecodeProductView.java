/*
 * Edits one product line of an order. refreshProduct fills the read-only labels and the editable
 * quantity, price and remark fields from a Product, then wires the delete and change listeners.
 * Each edit to quantity or price fires CountChangeCallBack.sendCount, which carries no value, so
 * the listener must read the fields back, for instance through getTotalMoney. Before saving,
 * checkCompleteness validates the inputs and getProduct copies the edited values into the same
 * Product object, so refreshProduct has to run first.
 */
package com.landavel.bts.ui.widget;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.landavel.bts.R;
import com.landavel.bts.business.bean.FeedbackPackage;
import com.landavel.bts.business.bean.Product;
import com.landavel.bts.business.util.DDZCheckUtils;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class DecodeProductView extends FrameLayout {
    Context mContext;
    /**
     * Set by refreshProduct and handed back, modified, by getProduct; while it is null,
     * checkCompleteness reports the entry-error failure.
     */
    Product product;

    @ViewInject(value = R.id.tv_type)
    TextView tv_type;

    @ViewInject(value = R.id.tv_name)
    TextView tv_name;

    @ViewInject(value = R.id.tv_brand)
    TextView tv_brand;

    @ViewInject(value = R.id.tv_model)
    TextView tv_model;

    @ViewInject(value = R.id.et_count)
    EditText et_count;

    @ViewInject(value = R.id.et_price)
    EditText et_price;

    @ViewInject(value = R.id.et_remark)
    EditText et_remark;

    @ViewInject(value = R.id.ll_delete)
    LinearLayout ll_delete;

    @ViewInject(value = R.id.rl_delete)
    RelativeLayout rl_delete;

    EditeProductView.IButtonCallback icallBack = null;

    CountChangeCallBack countChangeCallBack;

    public DecodeProductView(Context context) {
        super(context);
        init(context, null);
    }

    public DecodeProductView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public DecodeProductView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        this.mContext = context;
        // Inflating with attachToRoot true makes this FrameLayout the parent, and the injection
        // then binds every @ViewInject field, so no field may be used before both steps have run.
        View view = LayoutInflater.from(context).inflate(R.layout.view_order_product_edit, this, true);
        x.view().inject(view);

        // The phone input class opens a dial-pad keyboard, which still allows characters such as +
        // or *, so the text is checked again in checkCompleteness.
        et_count.setInputType(InputType.TYPE_CLASS_PHONE);
        et_price.setInputType(InputType.TYPE_CLASS_PHONE);
    }

    public void refreshProduct(Product product) {
        this.product = product;

        tv_type.setText(product.type.name);
        tv_name.setText(product.name);
        tv_brand.setText(product.bland.name);
        tv_model.setText(product.model);
        // An unset quantity defaults to 1
        if (String.valueOf(product.num).equals("0.0")) {
            et_count.setText("1");
        } else {
            // Shown as Java prints the number, so a num of 2.5 appears as "2.5" and a whole 3 as
            // "3.0".
            et_count.setText(String.valueOf(product.num));
        }
        et_price.setText(String.valueOf(product.price));
        et_price.setEnabled(true);
        et_remark.setText(product.remark);

        // Wiring runs after the fields are filled, so the setText calls above do not reach the
        // watchers this call adds.
        loadEvent();
    }

    private void loadEvent() {
        ll_delete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (icallBack != null)
                    icallBack.onDeleteClick();
            }
        });
        et_count.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Fires on every character change, including programmatic setText, and passes
                // nothing, so the listener has to read the new quantity itself.
                if (countChangeCallBack != null)
                    countChangeCallBack.sendCount();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        et_price.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (countChangeCallBack != null)
                    countChangeCallBack.sendCount();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Checks run in order and the first failure is returned with its message. The quantity must
     * pass strIsNumber and then parse to more than 0. The price must be non-empty and then pass
     * strIsNumber. Success returns an empty message with true.
     */
    public FeedbackPackage checkCompleteness() {
        if (product != null) {
            String countStr = et_count.getText().toString();
            if (!DDZCheckUtils.strIsNumber(countStr)) {
                return new FeedbackPackage("产品数量未输入", false);
            }
            if (countStr == null || countStr.length() <= 0 || Float.parseFloat(countStr) <= 0) {
                return new FeedbackPackage("产品数量不能为0或负数", false);
            }
            String priceStr = et_price.getText().toString();
            if (priceStr == null || priceStr.length() <= 0) {
                return new FeedbackPackage("价格未输入", false);
            } else if (!DDZCheckUtils.strIsNumber(priceStr)) {
                return new FeedbackPackage("价格必须为数字", false);
            }

            return new FeedbackPackage("", true);
        } else {
            return new FeedbackPackage("录入信息异常", false);
        }
    }

    /**
     * Multiplies quantity by price as floats, so "3" and "12.5" give 37.5; if either field is
     * empty the result is 0.
     */
    public float getTotalMoney() {
        if (TextUtils.isEmpty(et_count.getText().toString()) || TextUtils.isEmpty(et_price.getText().toString())) {
            return 0;
        }

        return Float.parseFloat(et_count.getText().toString()) * Float.parseFloat(et_price.getText().toString());
    }

    /**
     * Writes into the object passed to refreshProduct, not into a copy, so the caller's Product
     * changes too. An empty quantity or price keeps the earlier value, while the remark is always
     * overwritten, even with an empty string.
     */
    public Product getProduct() {
        if (!"".equals(et_count.getText().toString())) {
            product.num = Float.parseFloat(et_count.getText().toString());
        }

        if (!"".equals(et_price.getText().toString())) {
            product.price = Float.parseFloat(et_price.getText().toString());
        }
        product.remark = et_remark.getText().toString();

        return product;
    }

    public void setOnClickCallBack(EditeProductView.IButtonCallback icallback) {
        this.icallBack = icallback;
    }

    public void setCountChangeCallBack(CountChangeCallBack countChangeCallBack) {
        this.countChangeCallBack = countChangeCallBack;
    }

    public interface IButtonCallback {
        void onDeleteClick();
    }

    public interface CountChangeCallBack {
        void sendCount();
    }
}
