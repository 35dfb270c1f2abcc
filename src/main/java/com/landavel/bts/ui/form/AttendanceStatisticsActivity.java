/*
 * Shows one user's monthly attendance figures and lets the user step through months and file
 * requests from individual flagged days. Every month change updates the time field and the label,
 * then calls getStat. getStat posts the user id and time to /oa/stat, and a reply with rc 0 goes
 * to showData, which fills the counters and the four expandable day lists through setLinearLayout.
 * Each listed day opens a dialog that starts one of three request screens for result. A RESULT_OK
 * return with the REFRESH code reloads the same month.
 */
package com.landavel.bts.ui.form;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elberio.platform.business.util.ATADateUtils;
import com.dou361.dialogui.DialogUIUtils;
import com.dou361.dialogui.listener.DialogUIDateTimeSaveListener;
import com.google.gson.Gson;
import com.landavel.bts.R;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.jasondata.AttendanceStat;
import com.landavel.bts.business.jasondata.OnlyUserIdTimeSend;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZResponseUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class AttendanceStatisticsActivity extends DDZTitleActivity {
    /**
     * Each of the four categories (absent, early, late, lose) has a clickable header row, a day
     * list container, an arrow icon and a count text; x.view().inject in onCreate binds them, so
     * they are null before that call.
     */
    @ViewInject(R.id.ll_absent)
    LinearLayout ll_absent;
    @ViewInject(R.id.ll_absent_list)
    LinearLayout ll_absent_list;
    @ViewInject(R.id.ll_early)
    LinearLayout ll_early;
    @ViewInject(R.id.ll_early_list)
    LinearLayout ll_early_list;
    @ViewInject(R.id.ll_late)
    LinearLayout ll_late;
    @ViewInject(R.id.ll_late_list)
    LinearLayout ll_late_list;
    @ViewInject(R.id.ll_lose)
    LinearLayout ll_lose;
    @ViewInject(R.id.ll_lose_list)
    LinearLayout ll_lose_list;
    @ViewInject(R.id.im_absent)
    ImageView im_absent;
    @ViewInject(R.id.im_early)
    ImageView im_early;
    @ViewInject(R.id.im_late)
    ImageView im_late;
    @ViewInject(R.id.im_lose)
    ImageView im_lose;
    @ViewInject(R.id.tv_absent)
    TextView tv_absent;
    @ViewInject(R.id.tv_addwork)
    TextView tv_addwork;
    @ViewInject(R.id.tv_early)
    TextView tv_early;
    @ViewInject(R.id.tv_late)
    TextView tv_late;
    @ViewInject(R.id.tv_lose)
    TextView tv_lose;
    @ViewInject(R.id.tv_time)
    TextView tv_time;
    @ViewInject(R.id.tv_trip)
    TextView tv_trip;
    @ViewInject(R.id.tv_workday)
    TextView tv_workday;
    /**
     * Epoch milliseconds inside the month being shown; it starts at the current instant, is moved
     * by whole months or replaced by the picker, and getStat sends this exact value as the
     * request's time.
     */
    private long time;
    /**
     * Request code shared by all three request screens; onActivityResult reloads the statistics
     * only for this code together with RESULT_OK.
     */
    private final int REFRESH=123;
    /**
     * Dialog entries for a listed day; the dialog handler switches on these exact strings, so
     * editing an entry here without editing the matching case label makes that choice do nothing.
     */
    private final String nameList[]={"补卡申请","请假申请","出差申请"};
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attendance_statistics);
        // Injection must follow setContentView so the annotated views exist, and must precede
        // initView, which writes to tv_time.
        x.view().inject(this);
        initView();
    }

    private void initView() {
        setTitleBarText("考勤统计");
        // The label shows only year and month, but the full current timestamp is kept and later
        // shifted from.
        time=new Date().getTime();
        tv_time.setText(ATADateUtils.getStrTime(new Date(time),"yyyy-MM"));
        // The figures stay empty until the asynchronous reply arrives and reaches showData.
        getStat();
    }
    /**
     * Every category object in the record (late, early, lose, absent) is dereferenced without a
     * check, so each must be non-null; only their day lists may be null or empty.
     */
    private  void showData(AttendanceStat.Record record){
        tv_workday.setText(record.workday+"天");
        tv_addwork.setText(record.addwork+"小时");
        tv_trip.setText(record.trip+"天");
        //迟到
        tv_late.setText(record.late.nums+"次");
        // A category with at least one day is highlighted in base_red, its arrow loses the grey
        // filter, its list is rebuilt and its header toggles the list, with rotation 270 meaning
        // expanded and 90 collapsed.
        if(record.late.dayList!=null&&record.late.dayList.size()>0){
            im_late.setColorFilter(null);
            tv_late.setTextColor(getResources().getColor(R.color.base_red));
            setLinearLayout(ll_late_list,record.late.dayList);
            ll_late.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(ll_late_list.getVisibility()== View.GONE){
                        ll_late_list.setVisibility(View.VISIBLE);
                        im_late.setRotation(270);
                    }else {
                        ll_late_list.setVisibility(View.GONE);
                        im_late.setRotation(90);
                    }
                }
            });
        }else {
            // With no days the list is hidden, the arrow is reset to collapsed and greyed, and the
            // header listener is removed, so a category that had days in a previously shown month
            // stops toggling and cannot reopen the old rows.
            tv_late.setTextColor(getResources().getColor(R.color.black5_all));
            ll_late_list.setVisibility(View.GONE);
            im_late.setRotation(90);
            im_late.setColorFilter(getResources().getColor(R.color.black5_all));
            ll_late.setOnClickListener(null);
        }
        //早退
        tv_early.setText(record.early.nums+"次");
        if(record.early.dayList!=null&&record.early.dayList.size()>0){
            im_early.setColorFilter(null);
            tv_early.setTextColor(getResources().getColor(R.color.base_red));
            setLinearLayout(ll_early_list,record.early.dayList);
            ll_early.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(ll_early_list.getVisibility()== View.GONE){
                        ll_early_list.setVisibility(View.VISIBLE);
                        im_early.setRotation(270);
                    }else {
                        ll_early_list.setVisibility(View.GONE);
                        im_early.setRotation(90);
                    }
                }
            });
        }else {
            tv_early.setTextColor(getResources().getColor(R.color.black5_all));
            ll_early_list.setVisibility(View.GONE);
            im_early.setRotation(90);
            im_early.setColorFilter(getResources().getColor(R.color.black5_all));
            ll_early.setOnClickListener(null);
        }
        //漏卡
        tv_lose.setText(record.lose.nums+"次");
        if(record.lose.dayList!=null&&record.lose.dayList.size()>0){
            im_lose.setColorFilter(null);
            tv_lose.setTextColor(getResources().getColor(R.color.base_red));
            setLinearLayout(ll_lose_list,record.lose.dayList);
            ll_lose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(ll_lose_list.getVisibility()== View.GONE){
                        ll_lose_list.setVisibility(View.VISIBLE);
                        im_lose.setRotation(270);
                    }else {
                        ll_lose_list.setVisibility(View.GONE);
                        im_lose.setRotation(90);
                    }
                }
            });
        }else {
            tv_lose.setTextColor(getResources().getColor(R.color.black5_all));
            ll_lose_list.setVisibility(View.GONE);
            im_lose.setRotation(90);
            im_lose.setColorFilter(getResources().getColor(R.color.black5_all));
            ll_lose.setOnClickListener(null);
        }
        //旷工
        tv_absent.setText(record.absent.nums+"天");
        // Same branch as for late arrivals, driven by the absence day list.
        if(record.absent.dayList!=null&&record.absent.dayList.size()>0){
            im_absent.setColorFilter(null);
            tv_absent.setTextColor(getResources().getColor(R.color.base_red));
            setLinearLayout(ll_absent_list,record.absent.dayList);
        ll_absent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(ll_absent_list.getVisibility()== View.GONE){
                    ll_absent_list.setVisibility(View.VISIBLE);
                    im_absent.setRotation(270);
                }else {
                    ll_absent_list.setVisibility(View.GONE);
                    im_absent.setRotation(90);
                }
            }
        });
        }else {
            tv_absent.setTextColor(getResources().getColor(R.color.black5_all));
            ll_absent_list.setVisibility(View.GONE);
            im_absent.setRotation(90);
            im_absent.setColorFilter(getResources().getColor(R.color.black5_all));
            ll_absent.setOnClickListener(null);
        }

    }
    private void setLinearLayout(LinearLayout layout, ArrayList<AttendanceStat.Day> list){
        // Clearing first stops each reload from appending its rows below the rows of the previous
        // reply.
        layout.removeAllViews();
        // day is final so the dialog handler built inside the loop can still read this row's
        // settime when clicked later.
        for (final AttendanceStat.Day day:list){
            View view=View.inflate(this, R.layout.item_attendance_time_record,null);
            TextView tv_time=(TextView)view.findViewById(R.id.tv_time);
            TextView tv_remark=(TextView)view.findViewById(R.id.tv_remark);
            TextView tv_button=(TextView)view.findViewById(R.id.tv_button);
        // When time is 0 the row shows signtime with hours and minutes; any other time value is
        // shown as a date only.
        if(day.time==0){
            tv_time.setText(ATADateUtils.getStrTime(new Date(day.signtime),"yyyy-MM-dd HH:mm"));
        }else {
            tv_time.setText(ATADateUtils.getStrTime(new Date(day.time),"yyyy-MM-dd"));
        }
        tv_remark.setText(day.remark);
            tv_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A new dialog is built per button press, listing nameList in order so which
                    // indexes straight into it.
                    AlertDialog.Builder builder = new AlertDialog.Builder(AttendanceStatisticsActivity.this,AlertDialog.THEME_HOLO_LIGHT);
                    builder.setTitle("申请类型");
                    builder.setItems(nameList, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            switch (nameList[which]){
                                case "补卡申请":
                                    // A launch happens only while isClicked is true and then sets
                                    // it false, so further picks start no screen until isClicked
                                    // is true again.
                                    if(isClicked) {
                                        Intent intent = new Intent(AttendanceStatisticsActivity.this, AddAttendanceCardActivity.class);
                                        // Only this request passes the row's settime, under
                                        // EXTRA_DATA; the leave and trip requests open without any
                                        // data from the row.
                                        intent.putExtra("EXTRA_DATA", day.settime);
                                        // All three screens use REFRESH, so whichever one returns
                                        // RESULT_OK triggers the same reload of the current month.
                                        startActivityForResult(intent, REFRESH);
                                        isClicked = false;
                                    }
                                    break;
                                case "请假申请":
                                    if(isClicked) {
                                    Intent intent1 = new Intent(AttendanceStatisticsActivity.this, AddAskOffActivity.class);
                                    startActivityForResult(intent1, REFRESH);
                                    isClicked = false;
                                }
                                    break;
                                case "出差申请":
                                    if(isClicked) {
                                        Intent intent2 = new Intent(AttendanceStatisticsActivity.this, AddOnBusinessActivity.class);
                                        startActivityForResult(intent2, REFRESH);
                                    isClicked = false;
                                }
                                    break;
                                default:
                                    break;
                            }
                        }
                    });
                    builder.show();
                }
            });
            layout.addView(view);
        }
    }
    @Event({R.id.im_add_time,R.id.im_cut_time,R.id.tv_time})
    private void onClick(View view) {
        switch (view.getId()) {
            // Calendar.add keeps the day of month where possible and clamps it otherwise, so
            // stepping from the 31st into a 30-day month lands on the 30th, and the time of day is
            // kept.
            case R.id.im_add_time://时间加
                Calendar c=Calendar.getInstance();
                c.setTime(new Date(time));
                c.add(Calendar.MONTH, 1);
                time=c.getTime().getTime();
                tv_time.setText(ATADateUtils.getStrTime(c.getTime(),"yyyy-MM"));
                // The label is set before the reply arrives, so during the request it already
                // names the new month while the figures still belong to the old one.
                getStat();
                break;
            case R.id.im_cut_time:
                Calendar c1=Calendar.getInstance();
                c1.setTime(new Date(time));
                // Same clamping as the add case, applied one month back.
                c1.add(Calendar.MONTH, -1);
                time=c1.getTime().getTime();
                tv_time.setText(ATADateUtils.getStrTime(c1.getTime(),"yyyy-MM"));
                getStat();
                break;
            case R.id.tv_time:
                // The picker opens at the current time; the returned yyyy-MM string is parsed back
                // into time, replacing the earlier timestamp before the label and data are
                // refreshed.
                DialogUIUtils.showDatePick(this,Gravity.CENTER,"选择月份",time,0,0, new DialogUIDateTimeSaveListener() {
                    @Override
                    public void onSaveSelectedDate(int tag, String month) {
                        time=ATADateUtils.str2long(month,"yyyy-MM");
                        tv_time.setText(ATADateUtils.getStrTime(new Date(time),"yyyy-MM"));
                        getStat();
                    }
                    @Override
                    public void onCancelSelectedDate() {
                    }
                }).show();
                break;

            default:
                break;
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK return reloads, so backing out of a request screen keeps the figures on
        // screen as they are.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REFRESH://刷新
                    getStat();
                    break;
                default:
                    break;
            }
        }
    }
    private void getStat(){
        // The request body is the encrypted account id plus the current time value, serialized to
        // JSON by getJsonString.
        OnlyUserIdTimeSend sendBean=new OnlyUserIdTimeSend();
        sendBean.userId= ddzCache.getAccountEncryId();
        sendBean.time=time;
        String params=sendBean.getJsonString();
        // The endpoint is resolved against the enterprise URL from ddzCache, and the reply comes
        // back through the IGetJason callback.
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/oa/stat", params, new IGetJason() {
            @Override
            public void onSuccess(String responseData) {
                Gson gson=new Gson();
                AttendanceStat attendanceStat=gson.fromJson(responseData,AttendanceStat.class);
                // rc 0 marks success; any other code shows a short toast built by DDZResponseUtils
                // and leaves the previously shown figures in place, even though the label may
                // already name another month.
                if(attendanceStat.rc==0){
                    showData(attendanceStat.record);
                }else {
                    Toast.makeText(AttendanceStatisticsActivity.this, DDZResponseUtils.GetReCode(attendanceStat),Toast.LENGTH_SHORT).show();
                }

            }
        });
    }

}
