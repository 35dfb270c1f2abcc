/*
 * Shows one product line with read-only type, name, brand and model labels, plus editable count,
 * sale price, warranty, sale install fee and remark. In discount mode it also shows an original
 * price and a discount, and keeps the discount in step with the price. The caller builds the view
 * and calls refreshProduct to bind a Product and attach listeners. Later it calls
 * checkCompleteness to get the first input error, and getProduct to copy the edited text back into
 * that same Product. Count, price and discount edits notify OnPriceNumChangeListener, and taps on
 * the delete area go to IButtonCallback.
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

/**
 * 选择产品列表
 */
public class EditeProductView extends FrameLayout {
    @ViewInject(R.id.tv_type)
    TextView tv_type;
    @ViewInject(R.id.tv_name)
    TextView tv_name;
    @ViewInject(R.id.tv_brand)
    TextView tv_brand;
    @ViewInject(R.id.tv_model)
    TextView tv_model;
    @ViewInject(R.id.line_show1)
    View line_show1;
    @ViewInject(R.id.et_count)
    EditText et_count;  //数量
    @ViewInject(R.id.rl_warranty)
    RelativeLayout rl_warranty;
    @ViewInject(R.id.et_saleinstallfee)
    EditText et_saleinstallfee; // 销售安装费
    @ViewInject(R.id.et_product_bzq)
    EditText et_bzq;
    @ViewInject(R.id.et_remark)
    EditText et_remark;
    @ViewInject(R.id.rl_delete)
    RelativeLayout rl_delete;
    @ViewInject(R.id.ll_delete)
    LinearLayout ll_delete;
    Context mContext;
    @ViewInject(R.id.ll_original_discount)
    LinearLayout ll_original_discount; //原价和折扣
    @ViewInject(R.id.et_original_price)
    EditText et_original_price; //原价
    @ViewInject(R.id.et_discount)
    EditText et_discount; //折扣
    @ViewInject(R.id.view_line_original_discount)
    View view_line_original_discount;
    @ViewInject(R.id.et_price)
    EditText et_price; //销售价
    /**
     * The bound product, set only by refreshProduct. checkCompleteness reports an error while it
     * is null, and getProduct dereferences it without a check, so refreshProduct must run first.
     */
    Product product;
    IButtonCallback icallBack = null;
    /**
     * Set only by the two-argument constructor; the other constructors leave it false.
     */
    public boolean useDiscount; //是否使用折扣
    /**
     * Minimum discount accepted by checkCompleteness. Unless the caller assigns it, it stays 0, so
     * the only requirement is a discount above 0.
     */
    public float lowDiscount; //最低折扣

    private OnPriceNumChangeListener onPriceNumChangeListener;

    public EditeProductView(Context context) {
        super(context);
        init(context, null);
    }

    /**
     * Discount-capable constructor: it inflates the discount layout and records useDiscount before
     * refreshProduct reads it.
     */
    public EditeProductView(Context context, boolean useDiscount) {
        super(context);
        init(context, null, useDiscount);
    }

    private void init(Context context, AttributeSet attrs, boolean useDiscount) {
        mContext = context;
        this.useDiscount = useDiscount;
        View view = LayoutInflater.from(context).inflate(R.layout.view_product_edit_discount, this, true);
        x.view().inject(view);
        // Count, price, warranty and install fee get numeric decimal keyboards; the discount field
        // gets the same only in refreshProduct, when discount mode is on.
        et_count.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        et_price.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        et_bzq.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        et_saleinstallfee.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);

    }

    public EditeProductView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public EditeProductView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * Plain-layout path used by the XML and single-argument constructors; useDiscount keeps its
     * default of false here.
     */
    private void init(Context context, AttributeSet attrs) {
        mContext = context;
        View view = LayoutInflater.from(context).inflate(R.layout.view_product_edit, this, true);
        x.view().inject(view);
        et_count.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        et_price.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        et_bzq.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        et_saleinstallfee.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);

    }

    /**
     * Every field is filled before any text watcher is attached, so these first setText calls
     * notify nobody. The watchers added afterwards fire on every later change, including text
     * written by code.
     */
    public void refreshProduct(final Product product) {
        this.product = product;
        tv_type.setText(product.type.name);
        tv_name.setText(product.name);
        tv_brand.setText(product.bland.name);
        tv_model.setText(product.model);

        // A quantity of zero prints as "0.0", so a new product starts with a count of 1 instead of
        // 0.
        if (String.valueOf(product.num).equals("0.0")) {
            et_count.setText("1");
        } else {
            et_count.setText(String.valueOf(product.num));
        }

        // The hint shows only if the price text is later emptied, because a price is always
        // written here; a price of 0 appears as "0.0".
        et_price.setHint("待输入");
        if (product.price == 0.0) {
            et_price.setText(String.valueOf(product.price));
        } else {
            et_price.setText(String.valueOf(product.price));
        }

        et_bzq.setText(product.warranty + "");
        et_saleinstallfee.setText(String.valueOf(product.saleInstallFee));
        et_remark.setText(product.remark);

        // A count edit only notifies the change listener; the count does not feed into the
        // discount.
        et_count.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (onPriceNumChangeListener != null) {
                    onPriceNumChangeListener.onchange();
                }
            }
        });

        //产品价格 change事件
        et_price.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                //改动价格时，自动更新折扣
                if (useDiscount) {
                    String str = s.toString();
                    if (DDZCheckUtils.strIsNumber(str)) {
                        float price = Float.parseFloat(str);
                        // With no original price there is nothing to divide by, so the discount is
                        // left as it is.
                        if (product.originalPrice != 0) {
                            // Price to discount: with an original price of 100 and a typed price
                            // of 80, the discount becomes round(0.8 × 100) / 100 = 0.8.
                            float discount = (float) (Math.round((price / product.originalPrice) * 100.0) / 100.0);
                            // The discount is overwritten only when its field lacks focus. While
                            // the user types a discount, the discount watcher writes a new price,
                            // and this guard stops that price from rewriting the discount being
                            // typed.
                            if (!et_discount.hasFocus()) {
                                et_discount.getText().replace(0, et_discount.getText().length(), discount + "");
                            }
                        }

                    } else {
                        // Price text that is not a number clears the discount, again only when the
                        // discount field is not being edited.
                        if (product.originalPrice != 0) {
                            if (!et_discount.hasFocus()) {
                                et_discount.getText().replace(0, et_discount.getText().length(), "");
                            }
                        }

                    }

                }

                // Runs after the discount has been synced, so the listener sees matching price and
                // discount.
                if (onPriceNumChangeListener != null) {
                    onPriceNumChangeListener.onchange();
                }
            }


        });

        // The discount rows are shown and the stored original price and discount are written
        // before the discount watcher exists, so this initial text does not recompute the price.
        if (useDiscount) {
            view_line_original_discount.setVisibility(View.VISIBLE);
            ll_original_discount.setVisibility(View.VISIBLE);
            et_discount.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);

            et_original_price.setText(String.valueOf(product.originalPrice));
            et_discount.setText(String.valueOf(product.discount));
            et_discount.setHint("待输入");
            // Without an original price the discount cannot be turned into a price, so the field
            // is disabled and no watcher is attached.
            if (product.originalPrice != 0) {
                et_discount.setEnabled(true);
                et_discount.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        String str = s.toString();

                        if (DDZCheckUtils.strIsNumber(str)) {
                            // Discount to price: with an original price of 200 and a discount of
                            // 0.85, the price becomes 170.0, rounded to two decimals. Writing the
                            // price fires the price watcher, which leaves the discount alone while
                            // this field has focus. As a result, the change listener runs twice
                            // for one discount keystroke.
                            double discount = (Float.parseFloat(str) * product.originalPrice);
                            float result = (float) (Math.round(discount * 100.0) / 100.0);
                            // The price is replaced only when the user is not editing it; this
                            // mirrors the guard in the price watcher.
                            if (!et_price.hasFocus()) {
                                et_price.getText().replace(0, et_price.getText().length(), result + "");
                            }
                        } else {
                            if (!et_price.hasFocus()) {
                                et_price.getText().replace(0, et_price.getText().length(), "");
                            }
                        }
                        if (onPriceNumChangeListener != null) {
                            onPriceNumChangeListener.onchange();
                        }
                    }
                });
            } else {
                et_discount.setEnabled(false);
            }
        }
        // The delete area is wired here rather than in init, so the delete callback works only
        // after refreshProduct.
        loadEvent();
    }

    /**
     * 刷新产品信息，不可修改
     *
     * @param product 产品信息
     */

    public void refreshProductOnlyShow(Product product) {
        // Read-only variant: it stores no product and adds no watchers, so checkCompleteness
        // afterwards still reports "录入信息异常" unless refreshProduct ran earlier.
        tv_type.setText(product.type.name);
        tv_name.setText(product.name);
        tv_brand.setText(product.bland.name);
        tv_model.setText(product.model);
        et_count.setText(String.valueOf(product.num));

        et_price.setText(String.valueOf(product.price));
        et_remark.setText(product.remark);

        et_bzq.setText(product.warranty + "");
        et_saleinstallfee.setText(String.valueOf(product.saleInstallFee));

        et_count.setEnabled(false);
        et_price.setEnabled(false);
        et_remark.setEnabled(false);
        et_bzq.setEnabled(false);
        et_saleinstallfee.setEnabled(false);
        // remark must not be null here. An empty remark also drops the hint, so the disabled field
        // shows nothing.
        if (product.remark.equals("")) {
            et_remark.setHint("");
        }
        // The delete row is hidden because a read-only line cannot be removed.
        rl_delete.setVisibility(View.GONE);
    }

    private void loadEvent() {
        // Delete taps are ignored until setOnClickCallBack supplies a callback.
        ll_delete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (icallBack != null) {
                    icallBack.onDeleteClick();
                }
            }
        });
    }

    /**
     * Checks run in a fixed order and only the first failure is returned: bound product, non-empty
     * numeric count, non-empty numeric price. Then, only in discount mode with a non-zero original
     * price, a numeric discount above 0 and not below lowDiscount. A valid form returns an empty
     * message with true.
     */
    public FeedbackPackage checkCompleteness() {
        FeedbackPackage feedbackPackage;
        if (product != null) {
            String et_count_text = et_count.getText().toString();
            if (et_count_text != null && et_count_text.length() > 0) {
                if (!DDZCheckUtils.strIsNumber(et_count_text)) {
                    feedbackPackage = new FeedbackPackage("产品数量必须为数字", false);
                } else {
                    String et_price_text = et_price.getText().toString();
                    if (et_price_text != null && et_price_text.length() > 0) {
                        if (!DDZCheckUtils.strIsNumber(et_price_text)) {
                            feedbackPackage = new FeedbackPackage("价格必须为数字", false);
                        } else {
                            // Discount rules apply only where the discount field is enabled;
                            // without an original price, the price alone is enough.
                            if (useDiscount && product.originalPrice != 0) {
                                String et_discount_text = et_discount.getText().toString();
                                if (!DDZCheckUtils.strIsNumber(et_discount_text)) {
                                    feedbackPackage = new FeedbackPackage("折扣必须为数字", false);
                                } else {
                                    // Discount text that passed the number check but is empty is
                                    // accepted without the range checks.
                                    if (et_discount_text.length() > 0) {

                                        //检验最低折扣
                                        float tmp = Float.parseFloat(et_discount.getText().toString());
                                        if (tmp <= 0) {
                                            feedbackPackage = new FeedbackPackage("折扣不能小于或等于0", false);
                                        } else if (tmp < lowDiscount) {
                                            // Example: with lowDiscount set to 0.7, a discount of
                                            // 0.65 fails here, and the minimum is appended to the
                                            // message.
                                            feedbackPackage = new FeedbackPackage("折扣不能小于最低折扣" + lowDiscount, false);
                                        } else {
                                            feedbackPackage = new FeedbackPackage("", true);
                                        }
                                    } else {
                                        feedbackPackage = new FeedbackPackage("", true);
                                    }

                                }
                            } else {
                                feedbackPackage = new FeedbackPackage("", true);
                            }
                        }
                    } else {
                        feedbackPackage = new FeedbackPackage("价格未输入", false);
                    }
                }
            } else {
                feedbackPackage = new FeedbackPackage("产品数量未输入", false);
            }
        } else {
            feedbackPackage = new FeedbackPackage("录入信息异常", false);
        }
        return feedbackPackage;
    }

    /**
     * Copies the field text into the bound product and returns that same instance. Any field that
     * is not a number is stored as 0, and this happens whatever checkCompleteness would report.
     */
    public Product getProduct() {

        if (DDZCheckUtils.strIsNumber(et_count.getText().toString())) {
            product.num = Float.parseFloat(et_count.getText().toString());
        } else {
            product.num = 0;
        }
        //添加原价和折扣
        if (useDiscount) {
            if (DDZCheckUtils.strIsNumber(et_price.getText().toString())) {
                // Without an original price, the price is taken as entered and the discount is
                // fixed at 1.
                if (product.originalPrice == 0) {
                    product.price = Float.parseFloat(et_price.getText().toString());
                    product.discount = 1;

                } else {
                    product.price = Float.parseFloat(et_price.getText().toString());
                }
            } else {
                // In discount mode, a price that is not a number clears both the price and the
                // discount.
                product.discount = 0;
                product.price = 0;
            }
        } else {
            if (DDZCheckUtils.strIsNumber(et_price.getText().toString())) {
                product.price = Float.parseFloat(et_price.getText().toString());
            } else {
                product.price = 0;
            }
        }

        // When the discount is editable, its text overrides the discount. A discount that is not a
        // number also zeroes the price, even when the price text was valid.
        if (useDiscount && product.originalPrice != 0) {
            if (DDZCheckUtils.strIsNumber(et_discount.getText().toString())) {
                product.discount = Float.parseFloat(et_discount.getText().toString());
            } else {
                product.discount = 0;
                product.price = 0;
            }

        }

        if (TextUtils.isEmpty(et_bzq.getText().toString())) {
            product.warranty = 0;
        } else {
            // The warranty is parsed as a float and then truncated, so "12.9" is stored as 12.
            product.warranty = DDZCheckUtils.strIsNumber(et_bzq.getText().toString()) ? (int) Float.parseFloat(et_bzq.getText().toString()) : 0;
        }
        if (DDZCheckUtils.strIsNumber(et_saleinstallfee.getText().toString())) {
            product.saleInstallFee = Float.parseFloat(et_saleinstallfee.getText().toString());
        } else {
            product.saleInstallFee = 0;
        }
        product.remark = et_remark.getText().toString();
        return product;
    }


    /**
     * Implemented by the owner to remove this row when the delete area is tapped.
     */
    public interface IButtonCallback {
        void onDeleteClick();
    }

    public void setOnClickCallBack(IButtonCallback icallBack) {
        this.icallBack = icallBack;
    }

    /**
     * Shows a dash placeholder. After refreshProduct this goes through the price watcher, so the
     * change listener is notified.
     */
    public void setPriceNull() {
        et_price.setText("——");
    }

    /**
     * Hides the warranty row together with its divider line.
     */
    public void hiddenWarranty() {
        rl_warranty.setVisibility(View.GONE);
        line_show1.setVisibility(View.GONE);
    }


    /**
     * Called after every count, price or discount text change made after refreshProduct, including
     * text that the other field's watcher writes.
     */
    public interface OnPriceNumChangeListener {
        void onchange();
    }

    public void setOnPriceNumChangeListener(OnPriceNumChangeListener onPriceNumChangeListener) {
        this.onPriceNumChangeListener = onPriceNumChangeListener;
    }

}
