/*
 * Lists daily, weekly and monthly work reports as chat-style rows: reports whose isMy flag is set
 * use the right-hand layout, and all others use the left-hand one. getItemViewType and
 * getViewTypeCount tell the ListView about the two layouts, so recycled views come back with the
 * matching holder type. getView fills the holder with the author's round avatar, send time, report
 * kind and period, finished and planned work, optional remark, attached images and comment count.
 * It also sets the comment area to open DailyReviewActivity for that report, and getType gives the
 * label used both on screen and in the launch extras.
 */
package com.landavel.bts.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elberio.platform.ui.widget.GridViewNoScroll;
import com.bumptech.glide.Glide;
import com.landavel.bts.DDZApplication;
import com.landavel.bts.R;
import com.landavel.bts.business.bean.ImageIcon;
import com.landavel.bts.business.jasondata.DailyGetList;
import com.landavel.bts.business.util.DDZHardwareInfo;
import com.landavel.bts.business.util.DDZTypes;
import com.landavel.bts.ui.form.DailyReviewActivity;
import com.landavel.bts.business.util.GlideCircleTransform;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.xutils.common.util.DensityUtil;
import org.xutils.image.ImageOptions;

public class DailyShowAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater layoutInflater;
    private ArrayList<DailyGetList.Daily> list;
    ImageIconGridViewDynAdapter imageIconGridViewDynAdapter;
    /**
     * Working list of image icons for the row being bound; a new list replaces it for each row
     * that has images.
     */
    ArrayList<ImageIcon> lstPhoto = new ArrayList<>();

    DDZApplication ddzApplication;
    DDZHardwareInfo ddzHardwareInfo;
    private int widthSpace;

    /**
     * The report list is kept by reference, so the adapter reads whatever the caller's list holds
     * when rows are drawn.
     */
    public DailyShowAdapter( Context context, ArrayList<DailyGetList.Daily> list) {
        this.context = context;
        this.list = list;
        layoutInflater = LayoutInflater.from(context);
        ddzApplication = (DDZApplication) context.getApplicationContext();
        ddzHardwareInfo = ddzApplication.getDdzHardwareInfo();
        // A third of the screen width in pixels, by integer division; for example, a
        // 1080-pixel-wide screen gives 360.
        widthSpace = ddzHardwareInfo.getScreenWidth()/3;
    }

    @Override
    public int getCount() {
        // Returns the list size, so an empty list gives zero rows.
        return list.size() == 0 ? 0:list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Two view types let the ListView keep left and right rows in separate recycle pools, so a
        // recycled view holds the holder class its type expects.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // isMy true gives type 0, bound to the right layout; false gives type 1, bound to the left
        // layout.
        if (list.get(position).isMy){
            return 0;
        }else{
            return 1;
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolderLeft holderLet = null;
        ViewHolderRight holderRight = null;
        ImageOptions imageOptionscl = new ImageOptions.Builder()
                .setSize(DensityUtil.dip2px(37), DensityUtil.dip2px(37)).setRadius(DensityUtil.dip2px(37))
                .setCrop(true)
                .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                .setLoadingDrawableId(R.mipmap.ic_launcher)
                .setFailureDrawableId(R.mipmap.ic_launcher)
                .build();
        DailyGetList.Daily daily = list.get(position);

        // Type is only 0 or 1, so exactly one of holderLet and holderRight ends up non-null, and
        // only the block below for that holder runs.
        int type = getItemViewType(position);
        if (convertView == null) {
            if (type == 0) {
                holderRight = new ViewHolderRight();
                convertView =layoutInflater.inflate(R.layout.view_dailylist_right, null);
                holderRight.iv_head=(ImageView)convertView.findViewById(R.id.iv_head);
                holderRight.tv_userName=(TextView)convertView.findViewById(R.id.tv_userName);
                holderRight.tv_time=(TextView)convertView.findViewById(R.id.tv_time);
                holderRight.tv_type_time=(TextView)convertView.findViewById(R.id.tv_type_time);
                holderRight.tv_finish_other=(TextView)convertView.findViewById(R.id.tv_finish_other);
                holderRight.tv_next_workplan=(TextView)convertView.findViewById(R.id.tv_next_workplan);
                holderRight.tv_remark_sign =(TextView)convertView.findViewById(R.id.tv_remark_sign);
                holderRight.tv_remark =(TextView)convertView.findViewById(R.id.tv_remark);
                holderRight.gv_img_show =(GridViewNoScroll) convertView.findViewById(R.id.gv_img_show);
                holderRight.tv_comment =(TextView) convertView.findViewById(R.id.tv_comment);
                holderRight.rl_comment =(RelativeLayout)convertView.findViewById(R.id.rl_commont);
                convertView.setTag(holderRight);
            }else if (type == 1){
                holderLet = new ViewHolderLeft();
                convertView =layoutInflater.inflate(R.layout.view_dailylist_left, null);
                holderLet.iv_head=(ImageView)convertView.findViewById(R.id.iv_head);
                holderLet.tv_userName=(TextView)convertView.findViewById(R.id.tv_userName);
                holderLet.tv_time=(TextView)convertView.findViewById(R.id.tv_time);
                holderLet.tv_type_time=(TextView)convertView.findViewById(R.id.tv_type_time);
                holderLet.tv_finish_other=(TextView)convertView.findViewById(R.id.tv_finish_other);
                holderLet.tv_next_workplan=(TextView)convertView.findViewById(R.id.tv_next_workplan);
                holderLet.tv_remark_sign=(TextView)convertView.findViewById(R.id.tv_remark_sign);
                holderLet.tv_remark=(TextView)convertView.findViewById(R.id.tv_remark);
                holderLet.gv_img_show =(GridViewNoScroll)convertView.findViewById(R.id.gv_img_show);
                holderLet.tv_comment =(TextView) convertView.findViewById(R.id.tv_comment);
                holderLet.rl_comment =(RelativeLayout)convertView.findViewById(R.id.rl_commont);
                convertView.setTag(holderLet);
            }

        }else{
            // A recycled view comes from its own type's pool, so its tag is the holder class cast
            // here.
            if (type == 0) {
                holderRight = (ViewHolderRight)convertView.getTag();
            } else if (type == 1){
                holderLet = (ViewHolderLeft)convertView.getTag();
            }

        }

        if (holderLet != null) {
            // Glide loads the author's avatar url as a circle and shows the employee icon if
            // loading fails.
            Glide.with(context).load(list.get(position).user.url)
                    .transform(new GlideCircleTransform())
                    .error(R.drawable.ic_common_employee)
                    .into(holderLet.iv_head);

            holderLet.tv_userName.setText(list.get(position).user.name);

            // addTime is taken as epoch milliseconds and formatted in the device's default time
            // zone; for example, 0 shows as 1970-01-01 00:00:00 on a UTC device.
            holderLet.tv_time.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(list.get(position).addTime)));
            // The report label and the period text are joined by a dash; for example, a weekly
            // report shows 周报, a dash, then reportTimeStr.
            holderLet.tv_type_time.setText(getType(list.get(position).type) + "-"+list.get(position).reportTimeStr);
            holderLet.tv_finish_other.setText(list.get(position).finishWork);
            holderLet.tv_next_workplan.setText(list.get(position).nextWork);
            // Puts the comment count in parentheses after the label; for example, 3 comments show
            // as 评论(3).
            holderLet.tv_comment.setText("评论(" + list.get(position).commentNum + ")");
            // A null or empty remark hides both the remark label and its text, and otherwise both
            // are made visible. Both branches set visibility, so a recycled row does not keep the
            // previous report's setting.
            if (list.get(position).remark == null || list.get(position).remark.length() ==0) {
                holderLet.tv_remark_sign.setVisibility(View.GONE);
                holderLet.tv_remark.setVisibility(View.GONE);
            }else {
                holderLet.tv_remark_sign.setVisibility(View.VISIBLE);
                holderLet.tv_remark.setVisibility(View.VISIBLE);
                holderLet.tv_remark.setText(list.get(position).remark);
            }

            // images must not be null. When it has entries, each is copied into an ImageIcon with
            // a null tag, and the new list and the row's grid view go to a fresh
            // ImageIconGridViewDynAdapter; when it is empty the grid is hidden.
            if(list.get(position).images.size() > 0){
                holderLet.gv_img_show.setVisibility(View.VISIBLE);
                lstPhoto =new ArrayList<>();

                for (int i =0 ; i < list.get(position).images.size() ; i++) {
                    ImageIcon lstmodel = new ImageIcon();
                    lstmodel.id = list.get(position).images.get(i).id;
                    lstmodel.url = list.get(position).images.get(i).url;
                    lstmodel.smallUrl =  list.get(position).images.get(i).smallurl ;
                    lstmodel.tag = null;
                    lstmodel.ext =  list.get(position).images.get(i).ext;
                    lstmodel.name = list.get(position).images.get(i).name;
                    lstPhoto.add(lstmodel);
                }
                imageIconGridViewDynAdapter = new ImageIconGridViewDynAdapter( context, lstPhoto, R.layout.view_image_icon, holderLet.gv_img_show, false, 260 );
            }else{
                holderLet.gv_img_show.setVisibility(View.GONE);
            }
            // The listener is reset on every bind and reads list.get(position) only when tapped,
            // so it opens the report at this position at that moment.
            holderLet.rl_comment.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(DailyShowAdapter.this.context,DailyReviewActivity.class);
                            // The extras carry the report id, its type label from getType, the
                            // author's name and avatar url, and the send time in milliseconds.
                            intent.putExtra("CUST_ID",list.get(position).id );
                            intent.putExtra("DAILY_TYPE",getType(list.get(position).type));
                            intent.putExtra("CUSTOM_NAME",list.get(position).user.name);
                            intent.putExtra("CUSTOMER_IMGURL",list.get(position).user.url);
                            intent.putExtra("SEND_TIME",list.get(position).addTime);
                            context.startActivity(intent);
                        }
                    }
            );
        }
        // Same binding as the left row, applied to the right layout's views.
        if (holderRight != null) {
            Glide.with(context).load(list.get(position).user.url)
                    .transform(new GlideCircleTransform())
                    .error(R.drawable.ic_common_employee)
                    .into(holderRight.iv_head);

            holderRight.tv_userName.setText(list.get(position).user.name);
            holderRight.tv_time.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(list.get(position).addTime)));
            holderRight.tv_type_time.setText(getType(list.get(position).type) + "-"+list.get(position).reportTimeStr);
            holderRight.tv_finish_other.setText(list.get(position).finishWork);
            holderRight.tv_next_workplan.setText(list.get(position).nextWork);
            holderRight.tv_comment.setText("评论(" + list.get(position).commentNum + ")");
            if (list.get(position).remark == null || list.get(position).remark.length() ==0) {
                holderRight.tv_remark_sign.setVisibility(View.GONE);
                holderRight.tv_remark.setVisibility(View.GONE);
            }else {
                holderRight.tv_remark_sign.setVisibility(View.VISIBLE);
                holderRight.tv_remark.setVisibility(View.VISIBLE);
                holderRight.tv_remark.setText(list.get(position).remark);
            }


            // Same image copy as for the left row; the grid is hidden when the report has no
            // images.
            if(list.get(position).images.size() > 0){
                holderRight.gv_img_show.setVisibility(View.VISIBLE);
                lstPhoto =new ArrayList<>();
                for (int i =0 ; i < list.get(position).images.size() ; i++) {
                   ImageIcon lstmodel = new ImageIcon();
                    lstmodel.id = list.get(position).images.get(i).id;
                    lstmodel.url = list.get(position).images.get(i).url;
                    lstmodel.smallUrl =  list.get(position).images.get(i).smallurl ;
                    lstmodel.ext =  list.get(position).images.get(i).ext;
                    lstmodel.tag = null;
                    lstmodel.name = list.get(position).images.get(i).name;
                    lstPhoto.add(lstmodel);
                }
                imageIconGridViewDynAdapter = new ImageIconGridViewDynAdapter( context, lstPhoto, R.layout.view_image_icon, holderRight.gv_img_show, false, 260 );
            }else{
                holderRight.gv_img_show.setVisibility(View.GONE);
            }

            holderRight.rl_comment.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Opens the same review screen as the left row, with the same extras.
                            Intent intent = new Intent(DailyShowAdapter.this.context,DailyReviewActivity.class);
                            intent.putExtra("CUST_ID",list.get(position).id );
                            intent.putExtra("DAILY_TYPE",getType(list.get(position).type));
                            intent.putExtra("CUSTOM_NAME",list.get(position).user.name);
                            intent.putExtra("CUSTOMER_IMGURL",list.get(position).user.url);
                            intent.putExtra("SEND_TIME",list.get(position).addTime);
                            context.startActivity(intent);
                        }
                    }
            );
        }
        return convertView;
    }

    /**
     * Maps DAILYTYPE_DAY to 日报 (daily) and DAILYTYPE_WEEK to 周报 (weekly); any other value, the
     * monthly type included, maps to 月报 (monthly).
     */
    public String getType(int type){
        if (type == DDZTypes.DAILYTYPE_DAY){
            return "日报";
        }else if (type == DDZTypes.DAILYTYPE_WEEK){
            return "周报";
        }else {
            return "月报";
        }
    }

    /**
     * Holder for the right-hand layout. It has the same fields as ViewHolderLeft, but the separate
     * class keeps each view type's tag cast distinct.
     */
    class ViewHolderRight {
        ImageView iv_head;
        TextView tv_userName;
        TextView tv_time;
        TextView tv_type_time;
        TextView tv_finish_other;
        TextView tv_next_workplan;
        TextView tv_remark_sign;
        TextView tv_remark;
        GridViewNoScroll gv_img_show;
        TextView tv_comment;
        RelativeLayout rl_comment;
    }

    class ViewHolderLeft {
        ImageView iv_head;
        TextView tv_userName;
        TextView tv_time;
        TextView tv_type_time;
        TextView tv_finish_other;
        TextView tv_next_workplan;
        TextView tv_remark_sign;
        TextView tv_remark;
        GridViewNoScroll gv_img_show;
        TextView tv_comment;
        RelativeLayout rl_comment;
    }
}
