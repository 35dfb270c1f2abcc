/*
 * Shows one finished inspection item read-only: name, a pass/fail/other icon, notify users,
 * deadline, remark text with photos, a stack of handling records, and reform action buttons.
 * refreshItem fills these from an InspectionGetdetail.Item and keeps its id. The buttons then open
 * InspectionDoSomeThingActivity with that id and an action code. Photos and handle views are
 * cleared before refilling, so the same view can be refreshed with another item.
 */
package com.landavel.bts.ui.widget;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elberio.platform.business.util.ATADateUtils;
import com.elberio.platform.ui.widget.GridViewNoScroll;
import com.landavel.bts.R;
import com.landavel.bts.business.bean.ImageIcon;
import com.landavel.bts.business.jasondata.InspectionGetdetail;
import com.landavel.bts.business.util.DDZTypes;
import com.landavel.bts.ui.adapter.ImageIconGridViewDynAdapter;
import com.landavel.bts.ui.form.InspectionDoSomeThingActivity;

import java.util.ArrayList;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ListLineInspectionItemDetail extends FrameLayout {
    Context mContext;

    @ViewInject(R.id.iv_okorno)
    ImageView iv_okorno;

    @ViewInject(R.id.tv_name)
    TextView tv_name;

    @ViewInject(R.id.tv_remind)
    TextView tv_remind;

    @ViewInject(R.id.tv_time)
    TextView tv_time;


    @ViewInject(R.id.gv_photo)
    GridViewNoScroll gv_photo;
    /**
     * Backs the photo grid. refreshItem clears and refills this list in place.
     */
    ArrayList<ImageIcon> lstImage;
    ImageIconGridViewDynAdapter imageIconGridViewDynAdapter;


    @ViewInject(R.id.ll_remark)
    LinearLayout ll_remark;

    @ViewInject(R.id.tv_remark)
    TextView tv_remark;



    @ViewInject(R.id.ll_handles)
    LinearLayout  ll_handles;

    @ViewInject(R.id.ll_reform_showok)
    LinearLayout  ll_reform_showok;

    @ViewInject(R.id.ll_reform_showcheck)
    LinearLayout  ll_reform_showcheck;

    @ViewInject(R.id.tv_reformok)
    TextView tv_reformok;

    @ViewInject(R.id.tv_reformcontinue)
    TextView tv_reformcontinue;

    @ViewInject(R.id.tv_reformcheckok)
    TextView  tv_reformcheckok;

    /**
     * Id of the item last passed to refreshItem, sent to the action screen. It is 0 before any
     * refresh.
     */
    long itemId;

    public ListLineInspectionItemDetail(Context context) {
        super(context);
        init(context, null);

    }

    public ListLineInspectionItemDetail(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, null);
    }

    public ListLineInspectionItemDetail(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, null);
    }

    private void init(Context context, AttributeSet attrs) {
        this.mContext = context;
        View view = LayoutInflater.from(context).inflate(R.layout.view_listline_inspection_item_detail, this, true);
        if (!this.isInEditMode()) {
            // gv_photo is an injected field, so injection has to run before the adapter is
            // attached below.
            x.view().inject(view);
        }


        lstImage = new ArrayList<>();
        imageIconGridViewDynAdapter = new ImageIconGridViewDynAdapter(mContext, lstImage, R.layout.view_image_icon, gv_photo, false, 130);
        gv_photo.setAdapter(imageIconGridViewDynAdapter);
    }


    /**
     * item must not be null. When canDisableReform is true, the reform panels keep whatever
     * visibility they had from the layout or an earlier call.
     */
    public void refreshItem(InspectionGetdetail.Item item, boolean canDisableReform) {
        tv_name.setText(item.name);
        itemId=item.id;

        // Every name is followed by a space. For example, users A and B give the prefix then "A B
        // ".
        if (item.notifyUsers == null || item.notifyUsers.size() <= 0) {
            tv_remind.setVisibility(GONE);
        } else {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < item.notifyUsers.size(); i++) {
                sb.append(item.notifyUsers.get(i).name + " ");
            }
            tv_remind.setText("通知人员：" + sb.toString());
            tv_remind.setVisibility(VISIBLE);
        }

        // limitTime is read as epoch milliseconds. Zero or a negative value hides the deadline.
        if (item.limitTime <= 0) {
            tv_time.setVisibility(GONE);
        } else {
            tv_time.setText("整改限期时间：" + ATADateUtils.getStrTime(new java.util.Date(item.limitTime), "yyyy-MM-dd"));
            tv_time.setVisibility(VISIBLE);
        }

        // result 0 shows the pass icon, 1 the fail icon, and any other value a third icon.
        if (item.result == 0) {
            iv_okorno.setImageDrawable(this.getResources().getDrawable(R.drawable.ic_inspection_ok));
        } else if (item.result == 1) {
            iv_okorno.setImageDrawable(this.getResources().getDrawable(R.drawable.ic_inspection_nook));
        } else {
            iv_okorno.setImageDrawable(this.getResources().getDrawable(R.drawable.ic_inspection_no));
        }

        // Hidden first, then shown if there is remark text or, further down, any photo.
        ll_remark.setVisibility(GONE);
        if (item.remark != null && item.remark.length() > 0) {
            tv_remark.setText(item.remark);
            ll_remark.setVisibility(VISIBLE);
        }

        // With no images the list is cleared, so a reused row does not keep the previous item's
        // photos in its grid.
        if (item.images != null && item.images.size() > 0) {
            lstImage.clear();
            for (InspectionGetdetail.Item.Image s : item.images) {
                ImageIcon imageIcon = new ImageIcon();
                imageIcon.url = s.url;
                imageIcon.id = s.id;
                lstImage.add(imageIcon);
            }
            imageIconGridViewDynAdapter.notifyDataSetChanged();

            ll_remark.setVisibility(VISIBLE);
        } else {
            lstImage.clear();
            imageIconGridViewDynAdapter.notifyDataSetChanged();
        }

        // Old handle views are removed before adding one AreaInspectionReformView per handle, so
        // refreshing does not stack them.
        if(item.handles != null && item.handles.size() > 0){
            ll_handles.setVisibility(VISIBLE);
            ll_handles.removeAllViews();
            for (InspectionGetdetail.Item.Handle s : item.handles) {
                AreaInspectionReformView view=new AreaInspectionReformView(mContext);
                view.refreshItemHandle(s);
                ll_handles.addView(view);
            }

        }else{
            ll_handles.setVisibility(GONE);
        }

        if(!canDisableReform){
            // The flag picks which reform panel shows. Any value other than the two constants
            // hides both.
            switch (item.flag){
                default:
                    ll_reform_showok.setVisibility(GONE);
                    ll_reform_showcheck.setVisibility(GONE);
                    break;
                case DDZTypes.INSPECTION_REFORMFLAG_SHOWOK:
                    ll_reform_showok.setVisibility(VISIBLE);
                    ll_reform_showcheck.setVisibility(GONE);
                    break;
                case DDZTypes.INSPECTION_REFORMFLAG_SHOWCHECK:
                    ll_reform_showok.setVisibility(GONE);
                    ll_reform_showcheck.setVisibility(VISIBLE);
                    break;
            }

        }

    }

    /**
     * Bound by xUtils injection. Each button opens the same screen with the item id under
     * ITEM_NAME and a different action constant under ITEM_CODE. The id is whatever the last
     * refreshItem stored.
     */
    @Event(value = {R.id.tv_reformok,R.id.tv_reformcontinue,R.id.tv_reformcheckok})
    private void OnClick(View v) {
        switch (v.getId()){
            case R.id.tv_reformok:
                Intent intent1=new Intent(mContext, InspectionDoSomeThingActivity.class);
                intent1.putExtra("ITEM_NAME",itemId);
                intent1.putExtra("ITEM_CODE",DDZTypes.INSPECTION_REFORM_OK);
                mContext.startActivity(intent1);
                break;
            case R.id.tv_reformcontinue:
                Intent intent2=new Intent(mContext, InspectionDoSomeThingActivity.class);
                intent2.putExtra("ITEM_NAME",itemId);
                intent2.putExtra("ITEM_CODE",DDZTypes.INSPECTION_REFORM_CONTINUE);
                mContext.startActivity(intent2);
                break;
            case R.id.tv_reformcheckok:
                Intent intent3=new Intent(mContext, InspectionDoSomeThingActivity.class);
                intent3.putExtra("ITEM_NAME",itemId);
                intent3.putExtra("ITEM_CODE",DDZTypes.INSPECTION_REFORM_CHECKOK);
                mContext.startActivity(intent3);
                break;
        }

    }

}
