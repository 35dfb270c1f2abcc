/*
 * Renders one recorded payment with its issue, amount, date, remark, photo grid and acceptance
 * status, plus edit and delete controls. Both setters store paymentId, fill the texts, and turn
 * each API image into a non-deletable ImageIcon for a fresh grid adapter. They then pick the
 * status text and the field titles from status and paymentType. setProceedsInfo decides from
 * status whether edit and delete are shown, while setProceedsInfoOnShow always hides them. Taps on
 * the controls reach IPaymentCallback, and delete carries the id stored by the last setter call.
 */
package com.landavel.bts.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elberio.platform.ui.widget.GridViewNoScroll;
import com.elberio.platform.ui.widget.TextUpDownATAView;
import com.landavel.bts.R;
import com.landavel.bts.business.bean.ImageIcon;
import com.landavel.bts.business.jasondata.PaymentGetlist;
import com.landavel.bts.business.util.DDZTypes;
import com.landavel.bts.ui.adapter.ImageIconGridViewDynAdapter;

import java.util.ArrayList;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class LinePaymentDetailView extends FrameLayout {

    @ViewInject(R.id.tudav_issue)
    TextUpDownATAView tudav_issue;

    @ViewInject(R.id.gv_photos)
    GridViewNoScroll gv_photos;

    @ViewInject(R.id.tudav_date)
    TextUpDownATAView tudav_date;

    @ViewInject(R.id.tudav_money)
    TextUpDownATAView tudav_money;

    @ViewInject(R.id.ll_paymentedit)
    LinearLayout ll_paymentedit;

    @ViewInject(R.id.ll_paymentdelete)
    LinearLayout ll_paymentdelete;

    @ViewInject(R.id.tv_paymentstatus)
    TextView tv_paymentstatus;

    @ViewInject(R.id.tv_remark)
    TextView tv_remark;

    @ViewInject(R.id.tv_paymenttype)
    TextView tv_paymenttype;

    /**
     * Recreated by each setter call over lstPhoto and attached to gv_photos.
     */
    ImageIconGridViewDynAdapter bitmapTagCommonATAAdapter;

    ArrayList<ImageIcon> lstPhoto = new ArrayList<ImageIcon>();

    private Context mContext;
    /**
     * Set by either setter and read when delete is tapped. It is 0 until a setter has run.
     */
    private long paymentId;

    IPaymentCallback icallBack = null;

    public LinePaymentDetailView(Context context) {
        super(context);
        init(context, null);
    }

    public LinePaymentDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, null);
    }

    public LinePaymentDetailView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, null);
    }


    private void init(Context context, AttributeSet attrs) {
        mContext = context;
        View view = LayoutInflater.from(context).inflate(R.layout.view_line_payment_detail, this, true);
        x.view().inject(view);

        // loadView must run after injection, since it attaches listeners to the injected
        // containers.
        loadView();
    }

    private void loadView() {

        ll_paymentedit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Edit passes no id, so the receiver must already know which payment this view
                // shows.
                if (icallBack != null) {
                    icallBack.onEditClick();
                }
            }
        });


        ll_paymentdelete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (icallBack != null) {
                    icallBack.onDeleteClick(paymentId);
                }
            }
        });
    }

    public void setProceedsInfo(int paymentType, boolean isWrong, String issue, String money, String date, String remark, int status, long paymentId, String rejectReason, ArrayList<PaymentGetlist.Payment.Image> imgs) {
        this.paymentId = paymentId;
        tudav_issue.setTv_content(issue);
        // When isWrong is false, the money argument is ignored and a dash placeholder is shown.
        if (isWrong) {
            tudav_money.setTv_content(money);
        } else {
            tudav_money.setTv_content("——");
        }
        tudav_date.setTv_content(date);
        tv_remark.setText(remark);

        // editing and deleting are only offered for rejected, default (0) and 20 statuses
        if (status != -1 && status != 0 && status != 20) {
            ll_paymentdelete.setVisibility(GONE);
            ll_paymentedit.setVisibility(GONE);
        } else {
            ll_paymentdelete.setVisibility(VISIBLE);
            ll_paymentedit.setVisibility(VISIBLE);
        }

        // Null or empty imgs adds nothing. Each image is copied into an ImageIcon with showDelete
        // false, so the grid offers no per-photo delete.
        if (imgs != null && imgs.size() > 0) {
            for (PaymentGetlist.Payment.Image img : imgs) {
                ImageIcon icon = new ImageIcon();
                icon.id = img.id;
                icon.url = img.url;
                icon.showDelete = false;
                lstPhoto.add(icon);
            }
        }
        bitmapTagCommonATAAdapter = new ImageIconGridViewDynAdapter(mContext, lstPhoto, R.layout.view_image_icon, gv_photos, false, 130);
        gv_photos.setAdapter(bitmapTagCommonATAAdapter);

        // Status -1 shows the reject reason after a fixed prefix. Any other value is turned into
        // text by DDZTypes.getAcceptanceStatus.
        if (status == -1) {
            tv_paymentstatus.setText("被驳回:" + rejectReason);
        } else {
            tv_paymentstatus.setText(DDZTypes.getAcceptanceStatus(status));
        }

        // paymentType 0 labels the amount and date with the advance-receipt titles, and any other
        // value uses the collection titles. tv_paymenttype is hidden in both branches.
        if(paymentType == 0) {
            tv_paymenttype.setVisibility(GONE);
            tudav_money.setTv_title("预收款金额(元)");
            tudav_date.setTv_title("预收款日期");
        }
        else
        {
            tv_paymenttype.setVisibility(GONE);
            tudav_money.setTv_title("回款金额(元)");
            tudav_date.setTv_title("回款日期");
        }
    }

    /**
     * Read-only variant. Unlike setProceedsInfo, it always shows money as given and hides edit and
     * delete whatever the status.
     */
    public void setProceedsInfoOnShow(int paymentType,  String issue, String money, String date, String remark, int status, long paymentId, String rejectReason, ArrayList<PaymentGetlist.Payment.Image> imgs) {
        this.paymentId = paymentId;
        tudav_issue.setTv_content(issue);
        tudav_money.setTv_content(money);
        tudav_date.setTv_content(date);
        tv_remark.setText(remark);
        ll_paymentdelete.setVisibility(GONE);
        ll_paymentedit.setVisibility(GONE);

        if (imgs != null && imgs.size() > 0) {
            for (PaymentGetlist.Payment.Image img : imgs) {
                ImageIcon icon = new ImageIcon();
                icon.id = img.id;
                icon.url = img.url;
                icon.showDelete = false;
                lstPhoto.add(icon);
            }
        }
        bitmapTagCommonATAAdapter = new ImageIconGridViewDynAdapter(mContext, lstPhoto, R.layout.view_image_icon, gv_photos, false, 130);
        gv_photos.setAdapter(bitmapTagCommonATAAdapter);

        // Uses the same status text rule as setProceedsInfo.
        if (status == -1) {
            tv_paymentstatus.setText("被驳回:" + rejectReason);
        } else {
            tv_paymentstatus.setText(DDZTypes.getAcceptanceStatus(status));
        }

        if(paymentType == 0) {
            tv_paymenttype.setVisibility(GONE);
            tudav_money.setTv_title("预收款金额(元)");
            tudav_date.setTv_title("预收款日期");
        }
        else
        {
            tv_paymenttype.setVisibility(GONE);
            tudav_money.setTv_title("回款金额(元)");
            tudav_date.setTv_title("回款日期");
        }
    }

    /**
     * Hides only the grid; the adapter and lstPhoto stay as they are.
     */
    public void hiddenImage()
    {
        gv_photos.setVisibility(GONE);
    }

    public void setOnClickCallBack(IPaymentCallback callBack) {
        this.icallBack = callBack;
    }

    /**
     * Implemented by the host to act on taps of the edit and delete controls.
     */
    public interface IPaymentCallback {
        void onEditClick();

        void onDeleteClick(long paymentId);
    }
}
