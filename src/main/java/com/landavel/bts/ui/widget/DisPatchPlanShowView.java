/*
 * Shows one dispatch plan as a card: the layout is inflated into this FrameLayout, xUtils injects
 * the annotated child views, and each call to refreshDisPatchPlanShow fills them from a
 * DisPatchPlanShow. Each of the two date rows (requested and actual) is hidden when both of its
 * values are negative. Otherwise each date is shown as yyyy-MM-dd, or left blank when it is
 * exactly -1. The status label, the insert icon and the turn icon are set by a switch over the
 * plan's status. getTurnImage hands callers the turn icon view that init looked up.
 */
package com.landavel.bts.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elberio.platform.business.util.ATADateUtils;
import com.landavel.bts.R;
import com.landavel.bts.business.bean.DisPatchPlanShow;
import com.landavel.bts.business.util.DDZTypes;

import java.util.Date;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Function：调派计划数据显示界面
 */
public class DisPatchPlanShowView extends FrameLayout{
	
	Context mContext;
	/**
	 * Filled by x.view().inject in init; it is the same view that imageView holds and that
	 * getTurnImage returns.
	 */
	@ViewInject(R.id.ic_turnpai)
	ImageView ic_turnpai;
    @ViewInject(R.id.tv_name)
    TextView tv_name;
    @ViewInject(R.id.tv_status)
    TextView tv_status;
    @ViewInject(R.id.tv_starttime)
    TextView tv_starttime;
    @ViewInject(R.id.tv_endtime)
    TextView tv_endtime;
    @ViewInject(R.id.tv_yaoqiu_starttime)
    TextView tv_yaoqiu_starttime;
    @ViewInject(R.id.tv_yaoqiu_endtime)
    TextView tv_yaoqiu_endtime;
    @ViewInject(R.id.tv_managerman)
    TextView tv_managerman;

    @ViewInject(R.id.ll_time)
    LinearLayout ll_time;
    @ViewInject(R.id.ll_remark)
    LinearLayout ll_remark;
    @ViewInject(R.id.ll_yaoqiu_time)
    LinearLayout ll_yaoqiu_time;

    @ViewInject(R.id.tv_remark)
    TextView tv_remark;
    @ViewInject(R.id.iv_insert)
    ImageView iv_insert;

    /**
     * Holds the plan from the latest refresh call; no other code in this class reads it.
     */
    DisPatchPlanShow disPatchPlanShow;
    /**
     * Looked up by id after injection, so it refers to the same ImageView as ic_turnpai.
     */
    ImageView imageView;
    public DisPatchPlanShowView(Context context) {
        super(context);
        init(context, null);
    }

    public DisPatchPlanShowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public DisPatchPlanShowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);

    }

    /**
     * All three constructors share this init. Inflating with attachToRoot true makes the layout
     * children of this view. inject must run after inflate, or the annotated fields stay null and
     * refreshDisPatchPlanShow throws on its first setText.
     */
    private void init(Context context, AttributeSet attrs) {
        this.mContext = context;
        View rootView = LayoutInflater.from(context).inflate(R.layout.view_dispatch_planshow, this, true);
        x.view().inject(rootView);
        imageView = (ImageView) findViewById(R.id.ic_turnpai);
    }
    /**
     * @function:设置调派计划详细资料
     */
    public void refreshDisPatchPlanShow(DisPatchPlanShow disPatchPlanShow) {
        this.disPatchPlanShow = disPatchPlanShow;
        tv_name.setText(disPatchPlanShow.name);
        // The row hides only when both ends are negative. For example, startData -1 with a
        // non-negative endData keeps the row visible, with a blank start and a formatted end.
        if (disPatchPlanShow.startData<0 && disPatchPlanShow.endData<0){
            ll_yaoqiu_time.setVisibility(GONE);
        }else{
            ll_yaoqiu_time.setVisibility(VISIBLE);
            // Only exactly -1 blanks the field. A value such as -5, when the other end is
            // non-negative, still goes through new Date and is formatted as a day before the
            // epoch.
            if(disPatchPlanShow.startData==-1){
                tv_yaoqiu_starttime.setText("");
            }
            else{
                tv_yaoqiu_starttime.setText(ATADateUtils.getStrTime(new Date(disPatchPlanShow.startData),"yyyy-MM-dd"));
            }
            if(disPatchPlanShow.endData==-1){
                tv_yaoqiu_endtime.setText("");
            }
            else{
                tv_yaoqiu_endtime.setText(ATADateUtils.getStrTime(new Date(disPatchPlanShow.endData),"yyyy-MM-dd"));
            }


        }
        // Actual start and end dates follow the same rule as the requested ones: hide the row when
        // both are negative, and blank only on -1.
        if (disPatchPlanShow.realStartDate<0 && disPatchPlanShow.realEndDate<0){
            ll_time.setVisibility(GONE);
        }
        else{
            ll_time.setVisibility(VISIBLE);
            if(disPatchPlanShow.realStartDate==-1){
                tv_starttime.setText("");
            }
            else{
                tv_starttime.setText(ATADateUtils.getStrTime(new Date(disPatchPlanShow.realStartDate),"yyyy-MM-dd"));
            }
            if(disPatchPlanShow.realEndDate==-1){
                tv_endtime.setText("");
            }
            else{
                tv_endtime.setText(ATADateUtils.getStrTime(new Date(disPatchPlanShow.realEndDate),"yyyy-MM-dd"));
            }
        }

        tv_managerman.setText(disPatchPlanShow.empName);
        // A null remark is not equal to "", so it is passed to setText. Only the empty string
        // hides the remark row.
        if(!"".equals(disPatchPlanShow.remark)){
            tv_remark.setText(disPatchPlanShow.remark);
        }
        else{
            ll_remark.setVisibility(GONE);
        }
        // A status not listed here leaves the label and icons in whatever state earlier calls gave
        // them.
        switch (disPatchPlanShow.status){
            // These two statuses share one branch. The label and insert icon are hidden, and the
            // turn icon appears only when canTurn is true.
            case DDZTypes.PLANSTEP_STATUS_DPG:
            case DDZTypes.PLANSTEP_STATUS_QZWWC:
                tv_status.setVisibility(GONE);
                iv_insert.setVisibility(GONE);
                if(disPatchPlanShow.canTurn){
                    ic_turnpai.setVisibility(VISIBLE);
                }
                else{
                    ic_turnpai.setVisibility(GONE);
                }
                break;
            // Each of the started, finished and waiting statuses hides the turn icon and pairs a
            // red or blue background drawable with the matching text colour.
            case DDZTypes.PLANSTEP_STATUS_YKG:
                tv_status.setText("已开工");
                ic_turnpai.setVisibility(GONE);
                tv_status.setBackgroundResource(R.drawable.shape_textview_statusshow_red);
                tv_status.setTextColor(getResources().getColor(R.color.base_red));
                break;
            case DDZTypes.PLANSTEP_STATUS_YWG:
                tv_status.setText("已完工");
                ic_turnpai.setVisibility(GONE);
                tv_status.setBackgroundResource(R.drawable.shape_textview_statusshow_blue);
                tv_status.setTextColor(getResources().getColor(R.color.assist_blue));
                break;
            // When canTurn is true, only the turn icon is made visible. When it is false, both the
            // insert and turn icons are hidden. The label stays grey either way.
            case DDZTypes.PLANSTEP_STATUS_DKG:
                tv_status.setText("待开工");
                if(disPatchPlanShow.canTurn){
                    ic_turnpai.setVisibility(VISIBLE);
                }
                else{
                    iv_insert.setVisibility(GONE);
                    ic_turnpai.setVisibility(GONE);
                }
                tv_status.setBackgroundResource(R.drawable.shape_textview_statusshow_gray);
                tv_status.setTextColor(getResources().getColor(R.color.background_gray));
                break;
            // This status and the next two use the same red style as the started status.
            case DDZTypes.PLANSTEP_STATUS_DKHQR:
                tv_status.setText("待确认");
                ic_turnpai.setVisibility(GONE);
                tv_status.setBackgroundResource(R.drawable.shape_textview_statusshow_red);
                tv_status.setTextColor(getResources().getColor(R.color.base_red));
                break;
            case DDZTypes.PLANSTEP_STATUS_DFK:
                tv_status.setText("待付款");
                ic_turnpai.setVisibility(GONE);
                tv_status.setBackgroundResource(R.drawable.shape_textview_statusshow_red);
                tv_status.setTextColor(getResources().getColor(R.color.base_red));
                break;
            case DDZTypes.PLANSTEP_STATUS_DYS:
                tv_status.setText("待验收");
                ic_turnpai.setVisibility(GONE);
                tv_status.setBackgroundResource(R.drawable.shape_textview_statusshow_red);
                tv_status.setTextColor(getResources().getColor(R.color.base_red));
                break;
        }
    }

    /**
     * @function:获取转派图标的ImageView
     */
    public ImageView getTurnImage(){
        // Returns the view found in init, which is non-null once a constructor has run.
        return  imageView;
    }
}
