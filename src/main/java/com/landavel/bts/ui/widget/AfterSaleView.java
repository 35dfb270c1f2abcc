/*
 * Renders one handling record of an after-sale repair job as a card. refresh copies a
 * RepairDetailNew handle into the injected child views and shows or hides rows for remark, voice
 * clips, address, service lines, fees, photos and products. getType runs early inside refresh and
 * sets per-type visibility and the status icon, so the later empty and zero checks in refresh can
 * hide those rows again. Voice clips are bound through a RecyclerView adapter that records each
 * AudioPlayerView in audioArry, and CurrAudio tracks the one that is playing so that starting
 * another stops it. The host calls stopAudio or releaseAudio to halt or free every recorded
 * player.
 */
package com.landavel.bts.ui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elberio.platform.business.util.ATADateUtils;
import com.elberio.platform.ui.widget.GridViewNoScroll;
import com.landavel.bts.DDZApplication;
import com.landavel.bts.R;
import com.landavel.bts.business.bean.ImageIcon;
import com.landavel.bts.business.jasondata.RepairDetailNew;
import com.landavel.bts.business.util.DDZHardwareInfo;
import com.landavel.bts.ui.adapter.CommonRecycleAdapter;
import com.landavel.bts.ui.adapter.ImageIconGridViewDynDailyAdapter;

import java.util.ArrayList;
import java.util.Date;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class AfterSaleView extends FrameLayout {
    DDZHardwareInfo ddzHardwareInfo;
    @ViewInject(R.id.ll_content)
    LinearLayout ll_content;
    @ViewInject(R.id.tv_content)
    TextView tv_content;
    @ViewInject(R.id.tv_type)
    TextView tv_type;
    @ViewInject(R.id.tv_time)
    TextView tv_time;
    @ViewInject(R.id.iv_status)
    ImageView iv_status;
    @ViewInject(R.id.tv_date)
    TextView tv_date;
    @ViewInject(R.id.gv_img_show)
    GridViewNoScroll gv_img_show;
    @ViewInject(R.id.rv_audio)
    RecyclerView rv_audio;
    @ViewInject(R.id.ll_container)
    LinearLayout ll_container;
    @ViewInject(R.id.ll_master)
    LinearLayout ll_master;
    @ViewInject(R.id.tv_name)
    TextView tv_name;
    @ViewInject(R.id.tv_master_name)
    TextView tv_master_name;
    @ViewInject(R.id.ll_server)
    LinearLayout ll_server;
    @ViewInject(R.id.tv_bjfee)
    TextView tv_bjfee;
    @ViewInject(R.id.tv_totalfee)
    TextView tv_totalfee;
    @ViewInject(R.id.tv_gl)
    TextView tv_gl;
    @ViewInject(R.id.tv_gs)
    TextView tv_gs;
    @ViewInject(R.id.rl_gl)
    RelativeLayout rl_gl;
    @ViewInject(R.id.rl_bj)
    RelativeLayout rl_bj;
    @ViewInject(R.id.rl_gs)
    RelativeLayout rl_gs;
    @ViewInject(R.id.tv_content_type)
    TextView tv_content_type;
    @ViewInject(R.id.tv_address)
    TextView tv_address;
    @ViewInject(R.id.rl_address)
    RelativeLayout rl_address;
    ImageIconGridViewDynDailyAdapter imageIconGridViewDynAdapter;
    @ViewInject(R.id.ll_extra_stuff)
    LinearLayout ll_extra_stuff;
    @ViewInject(R.id.view3)
    View view3;
    @ViewInject(R.id.view4)
    View view4;
    @ViewInject(R.id.view5)
    View view5;
    Context mContext;
    DDZApplication ddzApplication;
    RepairDetailNew.Repair.Handle handle;
    /**
     * Two fifths of the screen width in pixels, computed once in init and passed to the photo grid
     * adapter.
     */
    public int widthSpace;
    ArrayList<ImageIcon> lstPhoto = new ArrayList<>();
    /**
     * One slot per voice file of the current handle, filled as the RecyclerView binds each row;
     * slots for rows never bound stay null, and stopAudio and releaseAudio skip them.
     */
    AudioPlayerView[] audioArry;
    /**
     * The player that most recently started playing, used to stop it when a different clip starts.
     */
    AudioPlayerView CurrAudio;

    public AfterSaleView(Context context) {
        super(context);
        init(context, null);
    }

    public AfterSaleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public AfterSaleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * Inflates the layout into this view and only then injects the annotated fields, because
     * injection looks the views up under root and needs them to exist.
     */
    public void init(Context context, AttributeSet attrs) {
        mContext = context;
        View root = LayoutInflater.from(mContext).inflate(R.layout.view_after_sale, this, true);
        ddzApplication = (DDZApplication) mContext.getApplicationContext();
        ddzHardwareInfo = ddzApplication.getDdzHardwareInfo();
        // Multiplying before dividing keeps integer precision: a screen 1080 px wide gives 1080 *
        // 2 / 5 = 432.
        widthSpace = ddzHardwareInfo.getScreenWidth() * 2 / 5;
        x.view().inject(root);
    }

    /**
     * toUsers, server, dealImages and products are read without a null check, so they must be
     * non-null. files, fromUser, remark and locationAddr may be null or empty.
     */
    public void refresh(RepairDetailNew.Repair.Handle handle) {
        this.handle = handle;
        // handle.time is given to Date as epoch milliseconds, and the same instant feeds both the
        // date label and the time label.
        tv_date.setText(ATADateUtils.getStrTime(new Date(handle.time), "yyyy-MM-dd"));
        tv_time.setText(ATADateUtils.getStrTime(new Date(handle.time), "HH:mm:ss"));
        // getType also makes rows visible and sets the status icon, so it must run before the
        // remark and address checks below, which may hide those rows again.
        tv_type.setText(getType(handle.type));
        if (handle.fromUser != null) {
            tv_name.setText(handle.fromUser.name);
        }
        RepairDetailNew.Repair.Handle.ToUser toUser = handle.toUser;
        StringBuilder names = new StringBuilder();
        // Joins recipient names with commas and no spaces, so users A and B give "A,B"; an empty
        // list leaves the label blank.
        for (int i = 0; i < handle.toUsers.size(); i++) {
            if (i == 0) {
                names.append(handle.toUsers.get(i).name);
            } else {
                names.append("," + handle.toUsers.get(i).name);
            }
        }
        tv_master_name.setText(names.toString());
        // An empty remark hides the content block even when getType has just made it visible for
        // this type.
        if (!TextUtils.isEmpty(handle.remark)) {

            ll_content.setVisibility(VISIBLE);
            tv_content.setText(handle.remark);
        } else {
            ll_content.setVisibility(GONE);
        }
        if (handle.files != null && handle.files.size() > 0) {
            rv_audio.setVisibility(VISIBLE);
            rv_audio.setLayoutManager(new GridLayoutManager(mContext, 2));
            // Sized to the file count so that every adapter position has a slot.
            audioArry = new AudioPlayerView[handle.files.size()];
            CommonRecycleAdapter<RepairDetailNew.Repair.Handle.DealImage> adapter = new CommonRecycleAdapter<RepairDetailNew.Repair.Handle.DealImage>(mContext, handle.files, R.layout.item_audio) {
                @Override
                public void convert(ViewHolder holder, RepairDetailNew.Repair.Handle.DealImage dealImage, final int position) {

                    // convert runs for each bound row; storing the view by adapter position lets
                    // stopAudio and releaseAudio reach every player that has been shown.
                    audioArry[position] = (AudioPlayerView) holder.getView(R.id.apv_yuyin);
                    audioArry[position].setUrl(dealImage.url);
                    audioArry[position].setOnPlayingListener(new AudioPlayerView.OnPlayingListener() {
                        @Override
                        public void startPlaying(AudioPlayerView audioPlayerView) {
                            // Only one clip plays at a time: when a different player starts, the
                            // previous one is stopped before CurrAudio moves to the new one.
                            if (CurrAudio != null && CurrAudio != audioPlayerView) {
                                CurrAudio.stop();
                            }
                            CurrAudio = audioPlayerView;
                        }
                    });
                }
            };
            rv_audio.setAdapter(adapter);
        }
        // The address row is shown only by getType, so here it is either filled or hidden.
        if (!TextUtils.isEmpty(handle.locationAddr)) {
            tv_address.setText(handle.locationAddr);
        } else {
            rl_address.setVisibility(GONE);
        }
        // Builds the service table as a header row from refresh0, one row per item formatted as
        // "money元×num", and a final total row.
        if (handle.server.size() != 0) {
            ll_server.setVisibility(VISIBLE);
            // Cleared first so that a repeated refresh does not stack the old rows.
            ll_server.removeAllViews();
            AfterSaleServerView nameView = new AfterSaleServerView(mContext);
            nameView.refresh0();
            ll_server.addView(nameView);
            double total = 0;
            for (int i = 0; i < handle.server.size(); i++) {
                // The total is the sum of money × num; items of 50 × 2 and 30 × 1 give 130.0,
                // shown as "合计：130.0元" because total is a double.
                total += (handle.server.get(i).money * handle.server.get(i).num);
                AfterSaleServerView serverView = new AfterSaleServerView(mContext);
                serverView.refresh(handle.server.get(i).name, (handle.server.get(i).money + "元×" + handle.server.get(i).num));
                ll_server.addView(serverView);
            }
            AfterSaleServerView totalView = new AfterSaleServerView(mContext);
            totalView.refresh4("合计：" + total + "元");
            ll_server.addView(totalView);
        } else {
            ll_server.setVisibility(GONE);
        }
        // Each fee row and its divider (view3, view4, view5) are hidden together when the value is
        // zero and shown together otherwise.
        if (handle.materialFee == 0) {
            rl_bj.setVisibility(GONE);
            view3.setVisibility(GONE);
        } else {
            rl_bj.setVisibility(VISIBLE);
            view3.setVisibility(VISIBLE);
            tv_bjfee.setText("合计：" + handle.materialFee + "元");
        }
        if (handle.distance == 0) {
            rl_gl.setVisibility(GONE);
            view4.setVisibility(GONE);
        } else {
            rl_gl.setVisibility(VISIBLE);
            view4.setVisibility(VISIBLE);
            tv_gl.setText(handle.distance + "公里");
        }
        if (handle.workingHours == 0) {
            rl_gs.setVisibility(GONE);
            view5.setVisibility(GONE);
        } else {
            rl_gs.setVisibility(VISIBLE);
            view5.setVisibility(VISIBLE);
            tv_gs.setText(handle.workingHours + "小时");
        }
        // The total amount is shown as the handle reports it and is not recomputed from the
        // service rows.
        tv_totalfee.setText("总金额：" + handle.totalMony + "元");
        if (handle.dealImages.size() > 0) {
            gv_img_show.setVisibility(VISIBLE);
            // A fresh list replaces the previous photos, and each deal image is copied field by
            // field into an ImageIcon, with smallurl mapped to smallUrl.
            lstPhoto = new ArrayList<>();
            for (int i = 0; i < handle.dealImages.size(); i++) {
                ImageIcon imageIcon = new ImageIcon();
                imageIcon.id = handle.dealImages.get(i).id;
                imageIcon.url = handle.dealImages.get(i).url;
                imageIcon.ext = handle.dealImages.get(i).ext;
                imageIcon.name = handle.dealImages.get(i).name;
                imageIcon.smallUrl = handle.dealImages.get(i).smallurl;
                lstPhoto.add(imageIcon);
            }
            // The adapter receives gv_img_show, the argument 10 and widthSpace; this method does
            // not set it on the grid.
            imageIconGridViewDynAdapter = new ImageIconGridViewDynDailyAdapter(mContext, lstPhoto, R.layout.view_image_icon, gv_img_show, false, 10, widthSpace);
        }
        // Each product gets its own AfterSaleProductView appended to ll_container. The section is
        // made visible here only when at least one product exists, although getType already shows
        // it for types 3 and 9.
        if (handle.products.size() > 0) {
            ll_extra_stuff.setVisibility(VISIBLE);
            for (int i = 0; i < handle.products.size(); i++) {
                AfterSaleProductView productView = new AfterSaleProductView(mContext);
                productView.refresh(handle.products.get(i));
                ll_container.addView(productView);
            }
        }
    }

    /**
     * Stops every player recorded for the current handle, and does nothing before any voice file
     * has been bound.
     */
    public void stopAudio() {
        if (audioArry != null) {
            for (int i = 0; i < audioArry.length; i++) {
                if (audioArry[i] != null) {
                    audioArry[i].stop();
                }
            }
        }
    }

    /**
     * Releases the resources of each recorded player, skipping slots whose row was never bound.
     */
    public void releaseAudio() {
        if (audioArry != null) {
            for (int i = 0; i < audioArry.length; i++) {
                if (audioArry[i] != null) {
                    audioArry[i].release();
                }
            }
        }
    }

    /**
     * Maps the handle type code to its Chinese label and, as a side effect, shows the rows that
     * type uses and sets the remark caption and status icon. Codes without a case, such as 10,
     * return an empty label and change nothing.
     */
    private String getType(int type) {
        switch (type) {
            // Type 1 does not set iv_status, so the icon stays as it already was.
            case 1:
                ll_master.setVisibility(VISIBLE);
                ll_content.setVisibility(VISIBLE);
                tv_content_type.setText("备注：");
                return "派单";
            case 2:
                ll_content.setVisibility(VISIBLE);
                tv_content_type.setText("退回原因：");
                iv_status.setImageDrawable(getResources().getDrawable(R.drawable.ic_goback));
                return "退回任务";
            case 3:
                ll_master.setVisibility(VISIBLE);
                ll_content.setVisibility(VISIBLE);
                tv_content_type.setText("备注：");
                rl_address.setVisibility(VISIBLE);
                ll_extra_stuff.setVisibility(VISIBLE);
                iv_status.setImageDrawable(getResources().getDrawable(R.drawable.ic_finish_the_task));
                return "处理完成";
            case 4:
                ll_content.setVisibility(VISIBLE);
                rl_address.setVisibility(VISIBLE);
                tv_content_type.setText("原因：");
                iv_status.setImageDrawable(getResources().getDrawable(R.drawable.ic_cant_finish_task));
                return "无法完成";
            case 5:
                ll_master.setVisibility(VISIBLE);
                ll_content.setVisibility(VISIBLE);
                tv_content_type.setText("备注：");
                iv_status.setImageDrawable(getResources().getDrawable(R.drawable.ic_return_task));
                return "转派任务";
            // Type 6 only sets the caption and icon and changes no row visibility.
            case 6:
                tv_content_type.setText("备注：");
                iv_status.setImageDrawable(getResources().getDrawable(R.drawable.ic_return_task));
                return "接收";
            case 7:
                ll_content.setVisibility(VISIBLE);
                rl_address.setVisibility(VISIBLE);
                tv_content_type.setText("备注：");
                iv_status.setImageDrawable(getResources().getDrawable(R.drawable.ic_cant_finish_task));
                return "签到";
            case 8:
                ll_content.setVisibility(VISIBLE);
                rl_address.setVisibility(VISIBLE);
                tv_content_type.setText("原因：");
                iv_status.setImageDrawable(getResources().getDrawable(R.drawable.ic_cant_finish_task));
                return "延期处理";
            case 9:
                ll_content.setVisibility(VISIBLE);
                tv_content_type.setText("备注：");
                rl_address.setVisibility(VISIBLE);
                ll_extra_stuff.setVisibility(VISIBLE);
                iv_status.setImageDrawable(getResources().getDrawable(R.drawable.ic_finish_the_task));
                return "阶段完成";
            case 11:
                ll_content.setVisibility(VISIBLE);
                rl_address.setVisibility(VISIBLE);
                tv_content_type.setText("说明：");
                iv_status.setImageDrawable(getResources().getDrawable(R.drawable.ic_cant_finish_task));
                return "报价处理";
            case 20:
                ll_content.setVisibility(VISIBLE);
                rl_address.setVisibility(VISIBLE);
                tv_content_type.setText("内容：");
                iv_status.setImageDrawable(getResources().getDrawable(R.drawable.ic_cant_finish_task));
                return "备注";
            default:
                return "";
        }
    }
}
