/*
 * Shows one editable product line: refreshProduct fills the labels and fields from a Product,
 * keeps that object, and wires the delete tap. The count watcher from setCountListener and
 * getProduct both write the field values back into that same Product in place, so callers see
 * edits on the object they passed in. checkCompleteness validates count and then price, stopping
 * at the first failure. refreshProduct must run before checkCompleteness can pass, before
 * getProduct, and before the count watcher sees any edit.
 */
package com.landavel.bts.ui.widget;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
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
 * 新增产品信息
 */
public class OrderProductView extends FrameLayout
{
    Context mContext;
    /**
     * Shared by refreshProduct, getProduct and the count watcher; all of them mutate this object
     * rather than copying it.
     */
    Product product;
    @ViewInject(R.id.tv_brand)
    TextView tv_brand;
    @ViewInject(R.id.tv_type)
    TextView tv_type;
    @ViewInject(R.id.tv_name)
    TextView tv_name;
    @ViewInject(R.id.tv_model)
    TextView tv_model;
    @ViewInject(R.id.et_count)
    EditText et_count;
    @ViewInject(R.id.et_price)
    EditText et_price;
    @ViewInject(R.id.et_remark)
    EditText et_remark;
    @ViewInject(R.id.rl_delete)
    RelativeLayout rl_delete;
    @ViewInject(R.id.ll_delete)
    LinearLayout ll_delete;
    ICountListener iCountListener = null;

    /**
     * Read only when the delete row is clicked, so setOnClickCallBack may be called before or
     * after refreshProduct.
     */
    EditeProductView.IButtonCallback icallBack = null;


    public interface ICountListener
    {
        void onCountChange();
    }

    public OrderProductView(Context context)
    {
        super(context);
        init(context, null);
    }

    public OrderProductView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(context, attrs);
    }

    public OrderProductView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs)
    {
        mContext = context;
        View view = LayoutInflater.from(context).inflate(R.layout.view_order_product_edit, this, true);
        x.view().inject(view);

        // Phone-class input brings up a phone-style keypad for numeric entry on both fields.
        et_count.setInputType(InputType.TYPE_CLASS_PHONE);
        et_price.setInputType(InputType.TYPE_CLASS_PHONE);


    }

    public void refreshProduct(Product _product)
    {
        // Assigned before any setText below, so a count watcher already attached finds a product
        // when these setText calls fire it.
        product = _product;
        tv_type.setText(product.type.name);
        tv_name.setText(product.name);
        tv_brand.setText(product.bland.name);
        tv_model.setText(product.model);
        // A zero count, whose string form is "0.0", is shown as 1 and written back as 1, so a
        // fresh line starts with one unit.
        if(String.valueOf(product.num).equals("0.0")){
            et_count.setText("1");
            product.num = 1;
        }else {
            et_count.setText(String.valueOf(product.num));
        }
        et_price.setText(String.valueOf(product.price));
        et_remark.setText(product.remark);

        // Price is display-only here; getProduct and checkCompleteness still read it back from the
        // field.
        et_price.setFocusable(false);
        et_price.setClickable(false);

        // setOnClickListener replaces the previous listener, so repeated refreshes leave a single
        // delete handler.
        loadEvent();
    }

    private void loadEvent(){
        ll_delete.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if (icallBack != null)
                {
                    icallBack.onDeleteClick();
                }
            }
        });
    }

    /**
     * Checks run in order and return the first failing FeedbackPackage with its message and false;
     * all passing gives an empty message and true. A null product, meaning refreshProduct has not
     * run, fails at once.
     */
    public FeedbackPackage checkCompleteness()
    {
        if(product!=null)
        {
            String seCount = et_count.getText().toString();
            if(!DDZCheckUtils.strIsNumber(seCount))
            {
                return new FeedbackPackage("\u4ea7\u54c1\u6570\u91cf\u672a\u8f93\u5165", false);
            }
            // Example: a count of "0" parses to 0, which is not above 0, so this branch fails.
            if(seCount==null||seCount.length()==0||Float.parseFloat(seCount)<=0)
            {
                return new FeedbackPackage("\u4ea7\u54c1\u6570\u91cf\u4e0d\u80fd\u4e3a0\u6216\u8d1f\u6570", false);
            }

            String sePrice = et_price.getText().toString();
            // Emptiness is checked before the number check for price, the reverse of the order
            // used for count.
            if(sePrice==null||sePrice.length()==0)
            {
                return new FeedbackPackage("\u4ef7\u683c\u672a\u8f93\u5165", false);
            }
            if(!DDZCheckUtils.strIsNumber(sePrice))
            {
                return new FeedbackPackage("\u4ef7\u683c\u5fc5\u987b\u4e3a\u6570\u5b57", false);
            }

            return new FeedbackPackage("",true);

        }
        return new FeedbackPackage("\u5f55\u5165\u4fe1\u606f\u5f02\u5e38",false);
    }

    /**
     * Copies the edited count, price and remark back into the same Product passed to
     * refreshProduct and returns it; empty fields, and a count that is not a number such as a
     * lone ".", become 0. Requires refreshProduct first.
     */
    public Product getProduct()
    {
        if("".equals(et_count.getText().toString())){
            product.num = 0;
        }else {
            try {
                product.num = Float.parseFloat(et_count.getText().toString());
            } catch (NumberFormatException e) {
                product.num = 0;
            }
        }
        if("".equals(et_price.getText().toString())){
            product.price = 0;
        }else {
            product.price = Double.parseDouble(et_price.getText().toString());
        }
        product.remark = et_remark.getText().toString();
        return product;
    }

    /**
     * Each call adds a further TextWatcher; watchers added earlier stay attached.
     */
    public void setCountListener(final ICountListener _iCountListener)
    {
        iCountListener = _iCountListener;
        et_count.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2)
            {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2)
            {
                // Same parsing as getProduct: empty or unparsable text becomes 0, so product.num
                // is already current when the listener runs.
                if("".equals(et_count.getText().toString())){
                    product.num = 0;
                }else {
                    try {
                        product.num = Float.parseFloat(et_count.getText().toString());
                    } catch (NumberFormatException e) {
                        product.num = 0;
                    }
                }
                // Notifies the argument captured at call time, not the iCountListener field.
                if(_iCountListener != null)
                {
                    _iCountListener.onCountChange();
                }
            }

            @Override
            public void afterTextChanged(Editable editable)
            {

            }
        });
    }

    public void setOnClickCallBack(EditeProductView.IButtonCallback callBack){
        this.icallBack = callBack;
    }

    public interface IButtonCallback{
        void onDeleteClick();
    }
}
