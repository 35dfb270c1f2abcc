/*
 * Shows the signed-in account's salary lines for one month and lets the user step or pick the
 * month. The month is held in time, which initView sets to one month before now. Every change to
 * it updates tv_time and calls getMySalaryGet, which posts the account id, year and month to the
 * enterprise endpoint. On rc 0 the returned lines are swapped into lstMySalary, the list the
 * adapter draws from. onCreate must inject views before loadView touches the ListView, and must
 * run initView before loadInfo so the first request sees the chosen month.
 */
package com.landavel.bts.ui.form;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.elberio.platform.business.util.ATADateUtils;
import com.elberio.platform.ui.adapter.CommonATAAdapter;
import com.elberio.platform.ui.adapter.ViewATAHolder;
import com.dou361.dialogui.DialogUIUtils;
import com.dou361.dialogui.listener.DialogUIDateTimeSaveListener;
import com.google.gson.Gson;
import com.prolificinteractive.materialcalendarview.CalendarUtils;
import com.landavel.bts.R;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.jasondata.employee.EmployeeMySalaryGet;
import com.landavel.bts.business.jasondata.employee.EmployeeMySalaryGetSend;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZResponseUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class MineMySalaryActivity extends DDZTitleActivity {

    @ViewInject(R.id.alv_mysalary)
    ListView alv_mysalary;
    @ViewInject(R.id.tv_time)
    TextView tv_time;
    @ViewInject(R.id.tv_title)
    TextView tv_tpye_title;

    /**
     * Epoch milliseconds of any moment inside the selected month; only its year and month are sent
     * and shown.
     */
    private long time;
    ArrayList<EmployeeMySalaryGet.SalaryItem> lstMySalary;
    CommonATAAdapter<EmployeeMySalaryGet.SalaryItem> adapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_my_salary);
        x.view().inject(this);

        loadView();
        initView();
        loadInfo();
    }

    private void loadView() {
        setTitleBarText("我的工资");

        lstMySalary = new ArrayList<>();
        // The adapter keeps this same list object, so later updates change its contents in place
        // instead of assigning a new list.
        adapter = new CommonATAAdapter<EmployeeMySalaryGet.SalaryItem>(this, lstMySalary, R.layout.item_mysalary) {
            @Override
            public void convert(ViewATAHolder holder, EmployeeMySalaryGet.SalaryItem salaryItem, int position) {

                holder.setText(R.id.tv_title, salaryItem.itemName);
                // A null amount is shown as an empty cell rather than the text "null".
                holder.setText(R.id.tv_content, salaryItem.money == null ? "" : salaryItem.money);
            }
        };
        alv_mysalary.setAdapter(adapter);


    }


    private void initView() {
        time = new Date().getTime();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date(time));
        // Calendar.add rolls the year as well, so month 1 of a year becomes month 12 of the
        // previous one, and a day past the end of the shorter month is clamped to its last day.
        calendar.add(Calendar.MONTH, -1);
        time = calendar.getTime().getTime();
        String strtime = ATADateUtils.getStrTime(new Date(time), "yyyy-MM");

        tv_time.setText(strtime);

    }

    private void loadInfo() {
        getMySalaryGet();
    }

    private void getMySalaryGet() {
        Log.i("DDZTAG", "getMySalary ");

        EmployeeMySalaryGetSend send = new EmployeeMySalaryGetSend();
        send.userId = ddzCache.getAccountEncryId();

        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date(time));
        send.year = CalendarUtils.getYear(cal);
        // getMonth follows Calendar's zero-based months, so adding 1 sends 1 to 12; for example
        // December gives 11 and sends 12.
        send.month = CalendarUtils.getMonth(cal)+1;

        String json = send.getJsonString();

        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/employee/mysalary",json, new IGetJason() {
            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                EmployeeMySalaryGet get = gson.fromJson(result, EmployeeMySalaryGet.class);

                // Any rc other than 0 keeps the previous month's lines on screen and only shows
                // the message text DDZResponseUtils derives from the response.
                if (get.rc == 0) {
                    // Calling clear then addAll on the adapter's own list, followed by
                    // notifyDataSetChanged, is what makes the ListView redraw with the new lines.
                    lstMySalary.clear();
                    lstMySalary.addAll(get.salarys);

                    adapter.notifyDataSetChanged();

                } else {
                    Toast.makeText(MineMySalaryActivity.this, DDZResponseUtils.GetReCode(get), Toast.LENGTH_SHORT).show();
                }
            }
        });

    }


       @Event({R.id.im_cut_time, R.id.im_add_time, R.id.tv_time})
    private void onClick(View view) {

        switch (view.getId()) {
            case R.id.im_cut_time:

                Calendar cal = Calendar.getInstance();
                cal.setTime(new Date(time));
                // Steps back one month from the stored moment, crossing into the previous year
                // when needed, then stores, shows and reloads it in that order.
                cal.add(Calendar.MONTH, -1);

                time = cal.getTime().getTime();
                tv_time.setText(ATADateUtils.getStrTime(cal.getTime(), "yyyy-MM"));
                getMySalaryGet();
                break;
            case R.id.im_add_time:

                Calendar cal1 = Calendar.getInstance();
                cal1.setTime(new Date(time));
                cal1.add(Calendar.MONTH, 1);

                time = cal1.getTime().getTime();
                tv_time.setText(ATADateUtils.getStrTime(cal1.getTime(), "yyyy-MM"));
                getMySalaryGet();
                break;
            case R.id.tv_time:
                DialogUIDateTimeSaveListener dListener = new DialogUIDateTimeSaveListener() {
                    @Override
                    public void onSaveSelectedDate(int tag, String datetime) {
                        // The picked text holds only year and month, so time becomes a moment in
                        // that month and the label is rebuilt from it in the same yyyy-MM form.
                        time = ATADateUtils.str2long(datetime, "yyyy-MM");
                        String strtime = ATADateUtils.getStrTime(new Date(time), "yyyy-MM");

                        tv_time.setText(strtime);
                        getMySalaryGet();

                    }

                    @Override
                    public void onCancelSelectedDate() {

                    }
                };
                // The picker opens on the current time value; the result arrives in
                // onSaveSelectedDate, and cancelling leaves the month unchanged.
                DialogUIUtils.showDatePick(this, 17, "选择月份", time, 0, 0, dListener).show();

                break;
        }
    }
}
