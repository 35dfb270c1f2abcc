/*
 * Shows how many birthday reminders were handled in total and for each of four handling types, for
 * a chosen year and month. initView sets year and month from the current date and loads once. Each
 * later change, through the year arrows, the year picker or the month dialog, updates its label
 * and calls getStat again. getStat posts year and month to /myreminder/statistics and writes the
 * five returned counts into the text views.
 */
package com.landavel.bts.ui.form;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.elberio.platform.business.util.ATADateUtils;
import com.dou361.dialogui.DialogUIUtils;
import com.dou361.dialogui.listener.DialogUIDateTimeSaveListener;
import com.google.gson.Gson;
import com.landavel.bts.R;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.jasondata.BirthdayStat;
import com.landavel.bts.business.jasondata.BirthdayStatSend;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZResponseUtils;

import java.util.Date;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 生日处理统计
 */

public class BirthdayStatisticsActivity extends DDZTitleActivity {

    @ViewInject(R.id.tv_month)
    TextView tv_month;

    @ViewInject(R.id.tv_year)
    TextView tv_year;

    @ViewInject(R.id.tv_sumNum)
    TextView tv_sumNum;

    @ViewInject(R.id.tv_typeOne)
    TextView tv_typeOne;

    @ViewInject(R.id.tv_typeTwo)
    TextView tv_typeTwo;

    @ViewInject(R.id.tv_typeThree)
    TextView tv_typeThree;

    @ViewInject(R.id.tv_typeFour)
    TextView tv_typeFour;

    /**
     * Parallel arrays: the label at index n is shown and intList[n] is sent, so index 0 ("全部")
     * sends month 0 and "3月" at index 3 sends 3.
     */
    private final String[] monthList = {"全部","1月", "2月", "3月", "4月","5月","6月","7月","8月","9月","10月","11月","12月"};
    private final int[] intList = {0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12};

    private int year;
    private int month;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_birthday_statistics);
        x.view().inject(this);
        initView();
    }


    private void initView() {

        setTitleBarText("生日处理统计");

        // Year and month come from formatting the current date; "MM" gives a zero-padded value
        // such as "03", which parseInt reads as 3, matching the month labels.
        year = Integer.parseInt(ATADateUtils.getStrTime(new Date(),"yyyy"));
        tv_year.setText(year+"年");
        month = Integer.parseInt(ATADateUtils.getStrTime(new Date(),"MM"));
        tv_month.setText(month+"月");

        getStat();

    }

    @Event(value = {R.id.im_add_year,R.id.im_cut_year,R.id.tv_year,R.id.ll_month})
    private void onClick(View view) {

        switch (view.getId()) {

            case R.id.im_add_year:
                // The arrows move the year by one with no bounds, keep the current month, then
                // reload.
                year += 1;
                tv_year.setText(year + "年");
                getStat();
                break;

            case R.id.im_cut_year:
                year -= 1;
                tv_year.setText(year + "年");
                getStat();
                break;

            case R.id.tv_year:
                //年份选择框
                DialogUIUtils.showDatePick(this,Gravity.CENTER,"选择月份",
                        ATADateUtils.str2long(year+"","yyyy"),
                        -1,0,new DialogUIDateTimeSaveListener(){

                            @Override
                            public void onSaveSelectedDate(int tag, String text) {
                                tv_year.setText(text+"年");
                                year = Integer.parseInt(text);
                                getStat();
                            }

                            @Override
                            public void onCancelSelectedDate() {

                            }
                        }).show();

                break;

            case R.id.ll_month:

                AlertDialog.Builder builder = new AlertDialog.Builder(this,AlertDialog.THEME_HOLO_LIGHT);
                builder.setTitle("选择月份");
                builder.setItems(monthList, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        tv_month.setText(monthList[which]);
                        // A month change keeps the current year and reloads.
                        month = intList[which];
                        getStat();
                    }
                });
                builder.show();
                break;
        }
    }

    /**
     * 获取统计信息
     */

    private void getStat() {
        // Each call sends a new request with the current year and month, plus the account id from
        // ddzCache.getAccountEncryId.
        BirthdayStatSend send = new BirthdayStatSend();
        send.userId = ddzCache.getAccountEncryId();
        send.year = year;
        send.month = month;
        String json = send.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(),
                "/myreminder/statistics", json, new IGetJason() {
                    @Override
                    public void onSuccess(String json) {
                        BirthdayStat get = new Gson().fromJson(json, BirthdayStat.class);
                        // On rc 0 the five counts are shown with the 次 suffix; on any other rc the
                        // previous counts stay on screen and the server error is shown in a toast.
                        if (get.rc == 0) {
                            tv_sumNum.setText(get.record.sumNum + "次");
                            tv_typeOne.setText(get.record.typeOne + "次");
                            tv_typeTwo.setText(get.record.typeTwo + "次");
                            tv_typeThree.setText(get.record.typeThree + "次");
                            tv_typeFour.setText(get.record.typeFour + "次");
                        } else {
                            Toast.makeText(BirthdayStatisticsActivity.this,
                                    DDZResponseUtils.GetReCode(get), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

}
