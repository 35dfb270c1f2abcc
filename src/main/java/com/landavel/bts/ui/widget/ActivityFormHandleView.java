/*
 * Shows one handling step of an activity form as a card. The constructors call init, which
 * inflates the layout and binds the annotated view fields; refresh can only run after that.
 * refresh takes one Handle and fills the card: the add time, a label and icon chosen by the
 * numeric type, either a scheduled time or the assigned people, the operator, the attached files,
 * the remark, and one titled photo grid for each finish-photo group. The views and the last Handle
 * are the only state, and each refresh call overwrites what the previous call set.
 */
package com.landavel.bts.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elberio.platform.business.util.ATADateUtils;
import com.elberio.platform.business.util.ATAStringUtils;
import com.landavel.bts.DDZApplication;
import com.landavel.bts.R;
import com.landavel.bts.business.jasondata.ActivityFormDetail;
import com.landavel.bts.business.util.DDZHardwareInfo;

import java.util.Date;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ActivityFormHandleView extends FrameLayout {

    DDZApplication ddzApplication;
    DDZHardwareInfo ddzHardwareInfo;
    /**
     * Set in init to two fifths of the screen width, using integer division. For example, a 1080
     * px screen gives 1080*2/5 = 432.
     */
    public int widthSpace;
    Context mContext;
    @ViewInject(R.id.iv_status)
    ImageView iv_status;
    @ViewInject(R.id.tv_type)
    TextView tv_type;
    @ViewInject(R.id.tv_addtime_date)
    TextView tv_addtime_date;
    @ViewInject(R.id.tv_addtime_time)
    TextView tv_addtime_time;
    @ViewInject(R.id.tv_time)
    TextView tv_time;
    @ViewInject(R.id.lgv_handleFiles)
    LineTextTitleAndImageIconGridView lgv_handleFiles;
    @ViewInject(R.id.tv_remark)
    TextView tv_remark;
    @ViewInject(R.id.ll_finishPhotos)
    LinearLayout ll_finishPhotos;
    @ViewInject(R.id.ll_master)
    LinearLayout ll_master;
    @ViewInject(R.id.rl_master_time)
    RelativeLayout rl_master_time;
    @ViewInject(R.id.tv_fromUser)
    TextView tv_fromUser;
    @ViewInject(R.id.tv_master_name)
    TextView tv_master_name;
    @ViewInject(R.id.ll_content)
    LinearLayout ll_content;
    /**
     * Holds the Handle from the most recent refresh call.
     */
    ActivityFormDetail.ActivityFormModel.Handle handle;

    public ActivityFormHandleView(Context context) {
        super(context);
        this.init(context, null);
    }

    public ActivityFormHandleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.init(context, attrs);
    }

    public ActivityFormHandleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.init(context, attrs);
    }

    public void init(Context context, AttributeSet attrs) {
        mContext = context;
        View view = inflate(mContext, R.layout.view_activity_form_handle, this);
        ddzApplication = (DDZApplication) mContext.getApplicationContext();
        ddzHardwareInfo = ddzApplication.getDdzHardwareInfo();
        widthSpace = ddzHardwareInfo.getScreenWidth() * 2 / 5;
        // Binds every @ViewInject field to the view with the matching id inside the inflated
        // layout. Until this runs, those fields are null.
        x.view().inject(view);
    }

    /**
     * handle must not be null. addtime and time are passed to the Date(long) constructor, so they
     * are read as epoch milliseconds.
     */
    public void refresh(ActivityFormDetail.ActivityFormModel.Handle handle) {
        this.handle = handle;
        // The same addtime fills two views: the calendar date here, and the clock time on the next
        // statement.
        tv_addtime_date.setText(ATADateUtils.getStrTime(new
                Date(handle.addtime), "yyyy-MM-dd"));
        tv_addtime_time.setText(ATADateUtils.getStrTime(new
                Date(handle.addtime), "HH:mm:ss"));
        // Each known type code sets both a label and an icon. For example, type 4 shows 拒单 with
        // the return icon. An unlisted code falls to default and leaves the previous label and
        // icon in place.
        switch (handle.type) {
            case 1:
                tv_type.setText("预约");
                iv_status.setImageDrawable(getResources().getDrawable(R.drawable.ic_goback));
                break;
            case 2:
                tv_type.setText("派单");
                iv_status.setImageDrawable(getResources().getDrawable(R.drawable.ic_finish_the_task));
                break;
            case 3:
                tv_type.setText("接单");
                iv_status.setImageDrawable(getResources().getDrawable(R.drawable.ic_cant_finish_task));
                break;
            case -1:
                tv_type.setText("退回");
                iv_status.setImageDrawable(getResources().getDrawable(R.drawable.ic_cant_finish_task));
                break;
            case 4:
                tv_type.setText("拒单");
                iv_status.setImageDrawable(getResources().getDrawable(R.drawable.ic_return_task));
                break;
            case 5:
                tv_type.setText("修改时间");
                iv_status.setImageDrawable(getResources().getDrawable(R.drawable.ic_cant_finish_task));
                break;
            case 6:
                tv_type.setText("转派");
                iv_status.setImageDrawable(getResources().getDrawable(R.drawable.ic_cant_finish_task));
                break;
            case 7:
                tv_type.setText("完成");
                iv_status.setImageDrawable(getResources().getDrawable(R.drawable.ic_goback));
                break;
            case 8:
                tv_type.setText("关闭");
                iv_status.setImageDrawable(getResources().getDrawable(R.drawable.ic_finish_the_task));
                break;
            default:
                break;
        }
        // Only types 1 and 5 show the scheduled time from handle.time. Every other type hides it
        // and shows the assigned people instead, when toUsers is present.
        if (handle.type == 1 || handle.type == 5) {
            tv_time.setVisibility(View.VISIBLE);
            tv_time.setText(ATADateUtils.getStrTime(new
                    Date(handle.time), "yyyy-MM-dd HH:mm"));
        } else {
            tv_time.setVisibility(View.GONE);
            if (ATAStringUtils.isNullOrEmpty(handle.toUsers)){
                // Hides both the time row and the name when toUsers is null or empty. The other
                // branch makes only the name visible.
                rl_master_time.setVisibility(GONE);
                tv_master_name.setVisibility(GONE);
            }else {
                tv_master_name.setVisibility(View.VISIBLE);
                tv_master_name.setText("指定负责人:"+handle.toUsers);
            }
        }
        tv_fromUser.setText("操作人:" + handle.fromUser);
        // A null or empty list hides the grid. Otherwise the grid's old images are cleared first,
        // so a repeated refresh replaces the files instead of adding to them.
        if (handle.handleFiles != null && handle.handleFiles.size() > 0) {
            lgv_handleFiles.setVisibility(View.VISIBLE);
            lgv_handleFiles.clearImages();
            lgv_handleFiles.showDatums(handle.handleFiles, false, false);
        }else {
            lgv_handleFiles.setVisibility(GONE);
        }
        tv_remark.setText(handle.remark);
        if(handle.finishPhotos != null && handle.finishPhotos.size() > 0){
            // Each FinishPhoto group becomes its own titled grid. The container is cleared first,
            // so calling refresh again on the same view does not add the groups a second time.
            ll_finishPhotos.setVisibility(View.VISIBLE);
            ll_finishPhotos.removeAllViews();
            //动态加入typePhoto
            for(ActivityFormDetail.ActivityFormModel.Handle.FinishPhoto typePhoto:handle.finishPhotos){
                //动态生成LineTextTitleAndImageIconGridView
                LineTextTitleAndImageIconGridView lgv_typePhotos = new LineTextTitleAndImageIconGridView(mContext);
                // Each grid is created with the view's own context. It takes the group's
                // typePhotos and its typeName as the title, and grids are added in list order.
                lgv_typePhotos.showDatums(typePhoto.typePhotos,false,false);
                lgv_typePhotos.setTitle(typePhoto.typeName);
                ll_finishPhotos.addView(lgv_typePhotos);
            }
        }else {
            ll_finishPhotos.setVisibility(View.GONE);
        }
    }
}
