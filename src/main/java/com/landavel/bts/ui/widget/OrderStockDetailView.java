/*
 * Renders one stock-out record: refresh writes its date, time, sender, optional address and photo
 * grid, and getType turns the operation type into a label and status icon. getType also fills the
 * master row and the confirm row as a side effect. init computes widthSpace from the screen width,
 * which the photo adapter receives. getType reads the record field, so refresh assigns it before
 * calling getType.
 */
package com.landavel.bts.ui.widget;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elberio.platform.business.util.ATADateUtils;
import com.elberio.platform.ui.widget.GridViewNoScroll;
import com.landavel.bts.DDZApplication;
import com.landavel.bts.R;
import com.landavel.bts.business.bean.ImageIcon;
import com.landavel.bts.business.jasondata.OrderDemand.DemandStockOutDetail;
import com.landavel.bts.business.util.DDZHardwareInfo;
import com.landavel.bts.ui.adapter.ImageIconGridViewDynDailyAdapter;
import com.landavel.bts.ui.form.ImageDetailActivity;

import java.util.ArrayList;
import java.util.Date;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class OrderStockDetailView extends FrameLayout {
    Context mContext;

    @ViewInject(R.id.tv_date)
    TextView tv_date;
    @ViewInject(R.id.tv_time)
    TextView tv_time;
    @ViewInject(R.id.tv_type)
    TextView tv_type;
    @ViewInject(R.id.tv_name)
    TextView tv_name;
    @ViewInject(R.id.iv_status)
    ImageView iv_status;
    @ViewInject(R.id.tv_address)
    TextView tv_address;
    @ViewInject(R.id.gv_img_show)
    GridViewNoScroll gv_img_show;
    @ViewInject(R.id.tv_master_sign)
    TextView tv_master_sign;
    @ViewInject(R.id.tv_master_name)
    TextView tv_master_name;
    @ViewInject(R.id.rl_address)
    RelativeLayout rl_address;
    @ViewInject(R.id.rl_confirm)
    RelativeLayout rl_confirm;
    @ViewInject(R.id.ll_master)
    LinearLayout ll_master;

    /**
     * Two fifths of the screen width in pixels, using integer math: a 1080 px screen gives 2160 /
     * 5 = 432.
     */
    public int widthSpace;
    ImageIconGridViewDynDailyAdapter imageIconGridViewDynAdapter;
    /**
     * Replaced by a new list on each refresh that has images, so photos from an earlier record do
     * not carry over.
     */
    ArrayList<ImageIcon> lstPhoto = new ArrayList<>();
    /**
     * Kept in a field so the confirm-row click handlers read whatever record is current when the
     * tap happens.
     */
    DemandStockOutDetail.Detail.Record record;
    DDZApplication ddzApplication;
    DDZHardwareInfo ddzHardwareInfo;

    public OrderStockDetailView(Context context) {
        super(context);
        init(context, null);
    }

    public OrderStockDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public OrderStockDetailView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public void init(Context context, AttributeSet attrs) {
        mContext = context;
        View view = LayoutInflater.from(context).inflate(R.layout.view_orderstock_detail, this, true);
        ddzApplication = (DDZApplication) mContext.getApplicationContext();
        ddzHardwareInfo = ddzApplication.getDdzHardwareInfo();
        // Computed before injection; it depends only on the hardware info taken from the
        // application context.
        widthSpace = ddzHardwareInfo.getScreenWidth() * 2 / 5;
        x.view().inject(view);
    }

    public void refresh(DemandStockOutDetail.Detail.Record _record) {
        record = _record;
        // The same addTime is formatted twice, once as the date part and once as the time of day.
        tv_date.setText(ATADateUtils.getStrTime(new Date(record.addTime), "yyyy-MM-dd"));
        tv_time.setText(ATADateUtils.getStrTime(new Date(record.addTime), "HH:mm:ss"));
        // Must come after record is assigned, because getType writes record values into other
        // views.
        tv_type.setText(getType(record.operteType));
        tv_name.setText("\u9001\u8d27\u5458\uff1a" + record.despatchName);
        // The address row is shown only when the address text is non-empty; otherwise it is
        // collapsed.
        if (!TextUtils.isEmpty(String.valueOf(record.address))) {
            rl_address.setVisibility(VISIBLE);
            tv_address.setText(String.valueOf(record.address));
        } else {
            rl_address.setVisibility(GONE);
        }
        // With no images, the grid's visibility and the adapter are left as they were.
        if (record.images != null && record.images.size() > 0) {
            gv_img_show.setVisibility(VISIBLE);
            lstPhoto = new ArrayList<>();
            // Copies only id and url from each record image into ImageIcon objects for the
            // adapter.
            for (int i = 0; i < record.images.size(); i++) {
                ImageIcon image = new ImageIcon();
                image.id = record.images.get(i).id;
                image.url = record.images.get(i).url;
                lstPhoto.add(image);
            }
            // The adapter is given the grid itself and widthSpace, and is held in a field.
            imageIconGridViewDynAdapter = new ImageIconGridViewDynDailyAdapter(mContext, lstPhoto, R.layout.view_image_icon, gv_img_show, false, 10, widthSpace);
        }
    }

    /**
     * Maps types 0 to 4 to a label string and status icon. Any other value returns a fallback
     * label and leaves the icon, master row and confirm row unchanged.
     */
    private String getType(int _num) {
        switch (_num) {
            case 0:
                // Types 0 and 1 show the plate number in the master row and hide the confirm row.
                // They leave tv_master_sign with its existing text.
                tv_master_name.setText(record.plateNumber);
                rl_confirm.setVisibility(GONE);
                iv_status.setImageDrawable(getResources().getDrawable(R.drawable.ic_cant_finish_task));
                return "\u6d3e\u5355";
            case 1:
                tv_master_name.setText(record.plateNumber);
                rl_confirm.setVisibility(GONE);
                iv_status.setImageDrawable(getResources().getDrawable(R.drawable.ic_return_task));
                return "\u6539\u6d3e";
            case 2:
                // Type 2 relabels the master row and shows the record's remark instead of a plate
                // number.
                tv_master_sign.setText("\u9000\u56de\u539f\u56e0\uff1a");
                tv_master_name.setText(record.remark);
                rl_confirm.setVisibility(GONE);
                iv_status.setImageDrawable(getResources().getDrawable(R.drawable.ic_goback));
                return "\u9000\u56de";
            case 3:
                tv_master_sign.setText("\u5907\u6ce8\uff1a");
                tv_master_name.setText(record.remark);
                // The confirm row is hidden when there is no signature image. Otherwise its
                // visibility is not changed, so it keeps its current state, and a click handler is
                // attached.
                if (TextUtils.isEmpty(record.custConfirmImg)) {
                    rl_confirm.setVisibility(GONE);
                } else {
                    rl_confirm.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Rechecked at tap time because the handler reads the record field,
                            // which a later refresh may have replaced. An empty value then shows a
                            // toast instead.
                            if (!TextUtils.isEmpty(record.custConfirmImg)) {
                                Intent _intent = new Intent(mContext, ImageDetailActivity.class);
                                // The image content is passed to ImageDetailActivity as a string
                                // extra under the key "BASE64".
                                _intent.putExtra("BASE64", record.custConfirmImg);
                                mContext.startActivity(_intent);
                            } else {
                                Toast.makeText(mContext, "\u6682\u65e0\u7535\u5b50\u7b7e\u540d\u6587\u4ef6", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                }
                iv_status.setImageDrawable(getResources().getDrawable(R.drawable.ic_finish_the_task));
                return "\u9001\u8fbe";
            // Type 4 repeats type 3's row handling and icon and differs only in the returned
            // label.
            case 4:
                tv_master_sign.setText("\u5907\u6ce8\uff1a");
                tv_master_name.setText(record.remark);
                if (TextUtils.isEmpty(record.custConfirmImg)) {
                    rl_confirm.setVisibility(GONE);
                } else {
                    rl_confirm.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (!TextUtils.isEmpty(record.custConfirmImg)) {
                                Intent _intent = new Intent(mContext, ImageDetailActivity.class);
                                _intent.putExtra("BASE64", record.custConfirmImg);
                                mContext.startActivity(_intent);
                            } else {
                                Toast.makeText(mContext, "\u6682\u65e0\u7535\u5b50\u7b7e\u540d\u6587\u4ef6", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                }
                iv_status.setImageDrawable(getResources().getDrawable(R.drawable.ic_finish_the_task));
                return "\u786e\u8ba4";
            default:
                return "\u672a\u77e5";
        }
    }
}
