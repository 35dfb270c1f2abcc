/*
 * Shows a customer's name and address in a map popup and wires its taps. loadInfo sets the texts,
 * fires the IRemarkGet callback right away, and attaches listeners: tapping the hidden area or the
 * name calls IHidden, and the detail button opens CustomerDetailSlideActivity for the customer id.
 * Both callbacks are optional and are set through their setters.
 */
package com.landavel.bts.ui.widget;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.landavel.bts.R;
import com.landavel.bts.ui.form.CustomerDetailSlideActivity;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class CustomerSimpleDetailMapView2 extends FrameLayout {

    @ViewInject(R.id.tv_address)
    TextView tv_address;
    @ViewInject(R.id.tv_customer)
    TextView tv_customer;
    @ViewInject(R.id.tv_customerdetail)
    Button tv_customerdetail;
    @ViewInject(R.id.ll_hiden)
    LinearLayout ll_hiden;

    private IRemarkGet iCallback;
    /**
     * Public and also settable through setiHidden; read when a tap happens, not when loadInfo
     * runs.
     */
    public IHidden iHidden;

    public CustomerSimpleDetailMapView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, null);
    }

    public CustomerSimpleDetailMapView2(Context context) {
        super(context);
        init(context, null);
    }

    private void init(Context context, Object attrs){


        // Attaches the popup layout to this view; injection after it fills the annotated fields.
        View view = LayoutInflater.from(context).inflate(R.layout.view_line_customer_simpledetailmap, this, true);
        x.view().inject(view);
    }

    public CustomerSimpleDetailMapView2(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, null);
    }

    public void loadInfo(final  Context context, final long custId,  String name,String address){
        // The name gets the prefix 客户名称:, while the address is shown as passed.
        tv_customer.setText("客户名称:"+name);
        tv_address.setText(address);

        // Fired synchronously inside loadInfo without data, so setIRemarkGet must come before
        // loadInfo for the callback to run.
        if(iCallback != null){
            iCallback.onRemarkGet();
        }
        // The hidden area and the name both lead to the same onHidden call.
        ll_hiden.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (iHidden != null) {
                    iHidden.onHidden();
                }
            }
        });

        tv_customer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (iHidden != null) {
                    iHidden.onHidden();
                }
            }
        });
        tv_customerdetail.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the context passed to loadInfo to start the activity and sends the id as
                // the CUSTOM_ID extra.
                Intent intent = new Intent(context, CustomerDetailSlideActivity.class);
                intent.putExtra("CUSTOM_ID", custId);
                context.startActivity(intent);
            }
        });
    }

    public void setIRemarkGet(IRemarkGet iCallback){
        this.iCallback = iCallback;
    }

    public void setiHidden(IHidden iHidden) {
        this.iHidden = iHidden;
    }

    public interface IRemarkGet {
        public void onRemarkGet();
    }

    public interface IHidden {
        public void onHidden();
    }

}
