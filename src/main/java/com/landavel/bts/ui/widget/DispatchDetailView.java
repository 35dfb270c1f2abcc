/*
 * Edits one step of a dispatch plan. The view shows the step name (with the step id kept as its
 * tag), a start and an end date-time picked from a dialog, and two people fields for checkers and
 * managers. setChecker and setManager write each person list as names joined by a full-width comma
 * in the text and ids joined the same way in the tag. getCheckers and getManagers split those back
 * apart by index, so the two must stay aligned. Clicks on the people rows go to the
 * IClickCallBack, and clicks on the time rows open date pickers. checkInfo reports the first empty
 * people field, and getDispatchDetail builds the result from the current text.
 */
package com.landavel.bts.ui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elberio.platform.business.util.ATADateUtils;
import com.dou361.dialogui.DialogUIUtils;
import com.dou361.dialogui.listener.DialogUIDateTimeSaveListener;
import com.landavel.bts.R;
import com.landavel.bts.business.bean.DispatchDetail;
import com.landavel.bts.business.bean.PortraitInfo;
import com.landavel.bts.business.jasondata.dispatch.PlanTemplateDetail;

import java.util.ArrayList;
import java.util.Date;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Function：调派计划
 */
public class DispatchDetailView extends FrameLayout {

    /**
     * Stays null until setiClickCallBack is called. onClick checks for null, so clicks on the
     * people rows do nothing before then.
     */
    public IClickCallBack iClickCallBack;
    Context mContext;
    @ViewInject(R.id.tv_temdetail_name)
    TextView tv_temdetail_name;
    @ViewInject(R.id.tv_time)
    TextView tv_time;
    @ViewInject(R.id.tv_time_end)
    TextView tv_time_end;
    @ViewInject(R.id.tv_jianli)
    TextView tv_jianli;
    @ViewInject(R.id.tv_jingli)
    TextView tv_jingli;
    /**
     * setChecker replaces this with the caller's list, and getCheckers clears and refills it. The
     * list a caller passed in is therefore changed later.
     */
    ArrayList<PortraitInfo> lstPortraitInfoChecker = new ArrayList<>();
    ArrayList<PortraitInfo> lstPortraitInfoManager = new ArrayList<>();

    public DispatchDetailView(Context context) {
        super(context);
        init(context, null);
    }

    public DispatchDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public DispatchDetailView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);

    }

    private void init(Context context, AttributeSet attrs) {
        this.mContext = context;
        View rootView = LayoutInflater.from(context).inflate(R.layout.view_dispatch_detail, this, true);
        x.view().inject(rootView);
    }

    /**
     * The step id is stored as the name view's tag. Until refresh is called the tag is null, and
     * getDispatchDetail reads that null.
     */
    public void refresh(PlanTemplateDetail.Step step) {
        tv_temdetail_name.setText(step.name);
        tv_temdetail_name.setTag(step.stepId);
    }

    /**
     * xUtils binds these six ids to this method during inject. The picture and the row of each
     * people field lead to the same callback.
     */
    @Event({R.id.iv_jianli, R.id.rl_jianli, R.id.iv_jingli, R.id.rl_jingli,R.id.rl_time,R.id.rl_time_end})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_jianli:
            case R.id.rl_jianli:
                if(iClickCallBack!=null){
                    iClickCallBack.onChecker();
                }
                break;
            case R.id.iv_jingli:
            case R.id.rl_jingli:
                if(iClickCallBack!=null){
                    iClickCallBack.onManager();
                }
                break;
            case R.id.rl_time:
                // An empty field opens the picker at the current time. Otherwise the picker starts
                // from the existing text, parsed with the same yyyy-MM-dd HH:mm pattern that
                // setTime writes. Cancelling leaves the text unchanged.
                if (TextUtils.isEmpty(tv_time.getText().toString())) {
                    DialogUIUtils.showDatePick(mContext, Gravity.CENTER, "选择日期", ATADateUtils.getDateLongs(new Date()), 4, 0, new DialogUIDateTimeSaveListener() {
                        @Override
                        public void onSaveSelectedDate(int tag, String s) {
                            tv_time.setText(s);
                        }

                        @Override
                        public void onCancelSelectedDate() {

                        }
                    }).show();
                } else {
                    DialogUIUtils.showDatePick(mContext, Gravity.CENTER, "选择日期", ATADateUtils.str2long(tv_time.getText().toString(),"yyyy-MM-dd HH:mm"), 4, 0, new DialogUIDateTimeSaveListener() {
                        @Override
                        public void onSaveSelectedDate(int tag, String s) {
                            tv_time.setText(s);
                        }

                        @Override
                        public void onCancelSelectedDate() {

                        }
                    }).show();
                }
                break;
            // The end field follows the same rule as the start field, with its own text view.
            case R.id.rl_time_end:
                if (TextUtils.isEmpty(tv_time_end.getText().toString())) {
                    DialogUIUtils.showDatePick(mContext, Gravity.CENTER, "选择日期", ATADateUtils.getDateLongs(new Date()), 4, 0, new DialogUIDateTimeSaveListener() {
                        @Override
                        public void onSaveSelectedDate(int tag, String s) {
                            tv_time_end.setText(s);
                        }

                        @Override
                        public void onCancelSelectedDate() {

                        }
                    }).show();
                } else {
                    DialogUIUtils.showDatePick(mContext, Gravity.CENTER, "选择日期", ATADateUtils.str2long(tv_time_end.getText().toString(),"yyyy-MM-dd HH:mm"), 4, 0, new DialogUIDateTimeSaveListener() {
                        @Override
                        public void onSaveSelectedDate(int tag, String s) {
                            tv_time_end.setText(s);
                        }

                        @Override
                        public void onCancelSelectedDate() {

                        }
                    }).show();
                }
                break;

        }
    }

    /**
     * A null date or one at or before the epoch clears the field; otherwise the day and time are shown.
     */
    public void setTimeEnd(Date date){
        // A null date and any date at or before the epoch both give an empty field. For example,
        // new Date(0) has getTime 0, so the field is cleared.
        if(date!=null){
            if(date.getTime()<=0){
                tv_time_end.setText("");
            }
            else{
                tv_time_end.setText(ATADateUtils.getStrTime(date,"yyyy-MM-dd HH:mm"));
            }
        }
        else{
            tv_time_end.setText("");
        }
    }
    /**
     * Same rule as setTimeEnd, applied to the start field.
     */
    public void setTime(Date date){
        if(date!=null){
            if(date.getTime()<=0){
                tv_time.setText("");
            }
            else{
                tv_time.setText(ATADateUtils.getStrTime(date,"yyyy-MM-dd HH:mm"));
            }
        }
        else{
            tv_time.setText("");
        }
    }

    /**
     * For example, [(id 3, "A"), (id 7, "B")] gives the text "A，B" and a tag holding "3，7". An
     * empty list gives empty text and an empty tag. The list reference itself is kept.
     */
    public void setChecker(ArrayList<PortraitInfo> lstCheckNames){
        this.lstPortraitInfoChecker = lstCheckNames;
        StringBuilder sbName = new StringBuilder();
        StringBuilder sbID = new StringBuilder();
        for (int i=0; i<lstPortraitInfoChecker.size(); i++) {
            if (i==0) {
                sbName.append(lstPortraitInfoChecker.get(i).name);
                sbID.append(lstPortraitInfoChecker.get(i).id);
            } else {
                sbName.append("，" + lstPortraitInfoChecker.get(i).name);
                sbID.append("，" + lstPortraitInfoChecker.get(i).id);
            }
        }
        tv_jianli.setText(sbName.toString());
        // The tag is a StringBuilder here but a String in setManager; getCheckers calls toString
        // on it, so both forms parse the same way.
        tv_jianli.setTag(sbID);
    }
    public void setManager(ArrayList<PortraitInfo> lstCheckNames){
        this.lstPortraitInfoManager = lstCheckNames;
        StringBuilder sbName = new StringBuilder();
        StringBuilder sbID = new StringBuilder();
        for (int i=0; i< lstPortraitInfoManager.size(); i++) {
            if (i==0) {
                sbName.append(lstPortraitInfoManager.get(i).name);
                sbID.append(lstPortraitInfoManager.get(i).id);
            } else {
                sbName.append("，" + lstPortraitInfoManager.get(i).name);
                sbID.append("，" + lstPortraitInfoManager.get(i).id);
            }
        }
        tv_jingli.setText(sbName.toString());
        tv_jingli.setTag(sbID.toString());
    }
    /**
     * 获取当前所选人员的集合
     * */
    public ArrayList<PortraitInfo> getCheckers(){
        // This clears the list that setChecker stored, so every call rebuilds and returns the same
        // instance rather than a new list.
        if(lstPortraitInfoChecker!=null&& lstPortraitInfoChecker.size()>0){
            lstPortraitInfoChecker.clear();
        }
        if(!TextUtils.isEmpty(tv_jianli.getText().toString())){
            // With empty text, nothing is parsed and the cleared list is returned.
            String[] strCheckerNames = tv_jianli.getText().toString().split("，");
            String[] strPushManIds = tv_jianli.getTag().toString().split("，");
            for(int i=0;i<strCheckerNames.length;i++){
                PortraitInfo portraitInfo =new PortraitInfo();
                // Name i pairs with id i. Each id must parse as a long, and the tag must have at
                // least as many parts as the text, or parseLong or the array index throws. For
                // example, "A，B" with "3，7" yields (3, A) and (7, B).
                portraitInfo.id = Long.parseLong(strPushManIds[i]);
                portraitInfo.name = strCheckerNames[i];
                lstPortraitInfoChecker.add(portraitInfo);
            }
        }
        return lstPortraitInfoChecker;
    }
    /**
     * Mirrors getCheckers for the manager field and its list: clear, then rebuild by index from
     * the text and tag.
     */
    public ArrayList<PortraitInfo> getManagers(){
        if(lstPortraitInfoManager!=null&& lstPortraitInfoManager.size()>0){
            lstPortraitInfoManager.clear();
        }
        if(!TextUtils.isEmpty(tv_jingli.getText().toString())){
            String[] strCheckerNames = tv_jingli.getText().toString().split("，");
            String[] strPushManIds = tv_jingli.getTag().toString().split("，");
            for(int i=0;i<strCheckerNames.length;i++){
                PortraitInfo portraitInfo =new PortraitInfo();
                portraitInfo.id = Long.parseLong(strPushManIds[i]);
                portraitInfo.name = strCheckerNames[i];
                lstPortraitInfoManager.add(portraitInfo);
            }
        }
        return lstPortraitInfoManager;
    }
    /**
     * @function:检查调派任务
     */
    public boolean checkInfo(){
        // The checker field is tested before the manager field, so at most one toast, prefixed
        // with the step name, appears per call.
        String tv_temdetail_name_value = tv_temdetail_name.getText().toString();
        if(TextUtils.isEmpty(tv_jianli.getText().toString())){
            Toast.makeText(mContext,tv_temdetail_name_value+"项目监理还没选择",Toast.LENGTH_SHORT).show();
            return false;
        }
        else if(TextUtils.isEmpty(tv_jingli.getText().toString())){
            Toast.makeText(mContext,tv_temdetail_name_value+"项目经理还没选择",Toast.LENGTH_SHORT).show();
            return false;
        }
        else{
            return true;
        }
    }
    /**
     * @function:调派任务
     */
    public DispatchDetail getDispatchDetail(){
        // Dates are parsed from the displayed text with the pattern setTime writes. The people
        // lists come from getCheckers and getManagers, which also reset the stored lists.
        DispatchDetail dispatchDetail = new DispatchDetail();
        // The tag set in refresh is a boxed Long, so this cast matches it.
        dispatchDetail.stepId = (Long)tv_temdetail_name.getTag();
        dispatchDetail.startDate = ATADateUtils.str2long(tv_time.getText().toString(),"yyyy-MM-dd HH:mm");
        dispatchDetail.endDate = ATADateUtils.str2long(tv_time_end.getText().toString(),"yyyy-MM-dd HH:mm");
        dispatchDetail.listCheckers = getCheckers();//获取监理
        dispatchDetail.listManagers = getManagers();
        return dispatchDetail;
    }
    /**
     * @function:设置对应的接口
     */
    public void setiClickCallBack(IClickCallBack iClickCallBack) {
        this.iClickCallBack = iClickCallBack;
    }
    /**
     * Implemented by the host and set through setiClickCallBack. onClick calls onChecker for the
     * checker row and onManager for the manager row.
     */
    public interface IClickCallBack{
        void onChecker();
        void onManager();
    }
}
