/*
 * Read-only display of one payment: issue, amount, date, discount type and amount, remark, a photo
 * grid and an optional marker view. setProceedsInfo fills all of them in one call, building
 * non-deletable ImageIcons from the API images and handing them to a new grid adapter. The layout
 * is inflated and injected in every constructor, before any setter can run.
 */
package com.landavel.bts.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.elberio.platform.business.util.ATAStringUtils;
import com.elberio.platform.ui.widget.GridViewNoScroll;
import com.elberio.platform.ui.widget.TextUpDownATAView;
import com.landavel.bts.R;
import com.landavel.bts.business.bean.ImageIcon;
import com.landavel.bts.business.jasondata.PaymentGetlist;
import com.landavel.bts.ui.adapter.ImageIconGridViewDynAdapter;

import java.util.ArrayList;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class LinePaymentView extends FrameLayout {

    @ViewInject(R.id.tudav_issue)
    TextUpDownATAView tudav_issue;

    @ViewInject(R.id.gv_photos)
    GridViewNoScroll gv_photos;

    @ViewInject(R.id.tudav_date)
    TextUpDownATAView tudav_date;

    @ViewInject(R.id.tudav_money)
    TextUpDownATAView tudav_money;

    @ViewInject(R.id.tudav_distype)
    TextUpDownATAView tudav_distype;

    @ViewInject(R.id.tudav_dismoney)
    TextUpDownATAView tudav_dismoney;


    @ViewInject(R.id.tv_remark)
    TextView tv_remark;


    @ViewInject(R.id.tv_now)
    TextView tv_now;



    ImageIconGridViewDynAdapter bitmapTagCommonATAAdapter;

    ArrayList<ImageIcon> lstPhoto = new ArrayList<ImageIcon>();

    private Context mContext;

    public LinePaymentView(Context context) {
        super(context);
        init(context, null);
    }

    public LinePaymentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, null);
    }

    public LinePaymentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, null);
    }


    private void init(Context context, AttributeSet attrs) {
        mContext = context;
        View view = LayoutInflater.from(context).inflate(R.layout.view_line_payment, this, true);
        x.view().inject(view);
    }

    public void setProceedsInfo(String issue,boolean isWrong,String money,String date,String distype,String dismoney,String remark,ArrayList<PaymentGetlist.Payment.Image> imgs,boolean isNow)
    {
        tudav_issue.setTv_content(issue);
        // When isWrong is false, the passed money is ignored and a dash placeholder is shown.
        if(isWrong){
            tudav_money.setTv_content(money);
        }else {
            tudav_money.setTv_content("——");
        }
        tudav_date.setTv_content(date);
        // A null or empty distype shows "--", while dismoney is written unchanged.
        tudav_distype.setTv_content(ATAStringUtils.isNullOrEmpty(distype) ? "--" : distype);
        tudav_dismoney.setTv_content(dismoney);
        tv_remark.setText(remark);

        // This method only ever makes tv_now visible, never hides it, so the starting visibility
        // comes from the layout.
        if(isNow)
        {
            tv_now.setVisibility(VISIBLE);
        }

        // Null or empty imgs adds no icons, but the adapter is still created and set below.
        if(imgs!=null && imgs.size()>0){
            for (PaymentGetlist.Payment.Image img:imgs) {
                ImageIcon icon =new ImageIcon();
                icon.id=img.id;
                icon.url=img.url;
                icon.showDelete=false;
                lstPhoto.add(icon);
            }
        }
        // A new adapter is built over lstPhoto on each call.
        bitmapTagCommonATAAdapter = new ImageIconGridViewDynAdapter(mContext, lstPhoto, R.layout.view_image_icon, gv_photos, false, 130);
        gv_photos.setAdapter(bitmapTagCommonATAAdapter);

    }
}
