/*
 * Lets the user create a new reminder or edit an existing one. The user picks one reminder
 * function from a list loaded from the enterprise server, a time within the next year, the content
 * and, if needed, a customer; the data is then posted to "/reminder/add" or "/reminder/edit".
 * onCreate runs loadIntent, loadView, loadEvent and loadInfo in that order. A reminder passed in
 * the intent switches the screen to edit mode and prefills its fields. lstFunctions, remindTime
 * and custId are written by the UI callbacks and read by the submit handler. A successful save
 * sets RESULT_OK and closes the screen.
 */
package com.landavel.bts.ui.form;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.elberio.platform.business.util.ATADateUtils;
import com.elberio.platform.ui.adapter.CommonATAAdapter;
import com.elberio.platform.ui.adapter.ViewATAHolder;
import com.elberio.platform.ui.widget.BarTitleATAView;
import com.elberio.platform.ui.widget.LineShowCommonATAView;
import com.elberio.platform.ui.widget.ListViewNoScroll;
import com.google.gson.Gson;
import com.landavel.bts.R;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.jasondata.ReminderAdd;
import com.landavel.bts.business.jasondata.ReminderAddSend;
import com.landavel.bts.business.jasondata.ReminderEdit;
import com.landavel.bts.business.jasondata.ReminderEditSend;
import com.landavel.bts.business.jasondata.ReminderGet;
import com.landavel.bts.business.jasondata.ReminderGetfunction;
import com.landavel.bts.business.jasondata.ReminderGetfunctionSend;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZResponseUtils;
import com.landavel.bts.ui.widget.CustomerSimpleDetailView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.feezu.liuli.timeselector.TimeSelector;
import org.feezu.liuli.timeselector.Utils.DateUtil;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class MessageNotifyAddActivity extends DDZTitleActivity {
    /**
     * Request code that onActivityResult matches to recognise the customer picker's result.
     */
    private static final int REQUEST_SELECT_CUST = 11;
    @ViewInject(R.id.csdv_customer)
    CustomerSimpleDetailView csdv_customer;
    @ViewInject(R.id.lvns_notifytitle)
    ListViewNoScroll lvns_notifytitle;
    @ViewInject(R.id.iv_icon)
    ImageView iv_icon;
    @ViewInject(R.id.et_content)
    TextView et_content;
    @ViewInject(R.id.lscav_custId)
    LineShowCommonATAView lscav_custId;
    @ViewInject(R.id.tv_time)
    TextView tv_time;

    /**
     * The adapter wraps the same list instance as lstFunctions, so appending to the list and
     * calling notifyDataSetChanged redraws the rows; which row is chosen is kept in each
     * Function's selected flag.
     */
    CommonATAAdapter<ReminderGetfunction.Function> functionCommonATAAdapter;
    ArrayList<ReminderGetfunction.Function> lstFunctions;
    private TimeSelector timeSelector;

    /**
     * Zero means no customer was passed in; loadInfo then shows the row that opens the customer
     * picker.
     */
    long custId;
    /**
     * Null means add mode; non-null means edit mode, with fields prefilled from this object.
     */
    ReminderGet.Reminder reminder;
    /**
     * Epoch milliseconds, with 0 meaning no time chosen yet; the submit handler rejects 0.
     */
    long remindTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_notify_add);
        x.view().inject(this);
        // Must run first, because loadInfo reads reminder and custId; loadView must also run
        // before loadEvent and loadInfo, since both use lstFunctions, which loadView creates.
        loadIntent();
        loadView();
        loadEvent();
        loadInfo();
    }

    private void loadIntent() {
        Intent intent = getIntent();
        reminder = null;
        reminder = intent.getParcelableExtra("PARCELABLE");
        // If the extra is missing this yields 0, which selects the customer-picker path in
        // loadInfo.
        custId = intent.getLongExtra("CUSTOM_ID", 0);
    }

    private void loadView() {
        setTitleBarText("提醒事项");
        setTitleBarRightText("提交",new BarTitleATAView.IATATitleBarRightClick() {
            @Override
            public void onRightClick() {
                // -1 means nothing is selected; the loop keeps the id of the last selected item,
                // and the click handler allows at most one selected item.
                long functionId = -1;
                for (ReminderGetfunction.Function item: lstFunctions) {
                    if(item.selected){
                        functionId = item.id;
                    }
                }
                if(functionId == -1 ){
                    Toast.makeText(MessageNotifyAddActivity.this,"请选择提醒事项",Toast.LENGTH_SHORT).show();
                    return;
                }
                // Checks run in order (function, then time, then content); the first one that
                // fails shows a toast and stops the submit.
                if (remindTime == 0) {
                    Toast.makeText(MessageNotifyAddActivity.this,"请选择时间",Toast.LENGTH_SHORT).show();
                    return;
                }
                if (et_content.getText().toString().length()==0){
                    Toast.makeText(MessageNotifyAddActivity.this,"请输入提醒内容",Toast.LENGTH_SHORT).show();
                    return;
                }
                // No reminder means a new entry is created; otherwise the existing reminder is
                // updated, and only that path reads reminder.id.
                if (reminder == null) {
                    getReminderAdd(functionId);
                }
                else {
                    getReminderEdit(functionId);
                }
            }
        });
        lstFunctions = new ArrayList<>();
        // Each row shows the function name plus a selected or unselected icon chosen from the
        // item's flag.
        functionCommonATAAdapter = new CommonATAAdapter<ReminderGetfunction.Function>(this, lstFunctions, R.layout.view_line_radio_right) {
            @Override
            public void convert(ViewATAHolder helper, ReminderGetfunction.Function item, int position) {
                helper.setText(R.id.tv_title, item.name);
                if (item.selected) {
                    helper.setImageViewResource(R.id.iv_selected, R.drawable.ic_common_selected);
                }
                else {
                    helper.setImageViewResource(R.id.iv_selected, R.drawable.ic_common_unselected);
                }
            }
        };

        lvns_notifytitle.setAdapter(functionCommonATAAdapter);
        Calendar calendar1 = Calendar.getInstance();
        // Adding zero days leaves the current moment, so the picker range runs from now to one
        // year later; both bounds are formatted as yyyy-MM-dd HH:mm.
        calendar1.add(Calendar.DAY_OF_WEEK, 0);
        Calendar calendar2 = Calendar.getInstance();
        calendar2.add(Calendar.YEAR, 1);
        timeSelector = new TimeSelector(this, new TimeSelector.ResultHandler() {
            @Override
            public void handle(String time) {
                tv_time.setText(time);
                Calendar calendar1 = Calendar.getInstance();
                // The chosen text is parsed back with the same pattern, so remindTime has minute
                // precision with zero seconds, stored as epoch milliseconds.
                calendar1.setTime(DateUtil.parse(time, "yyyy-MM-dd HH:mm"));
                remindTime = calendar1.getTimeInMillis();
            }
        }, ATADateUtils.getStrTime(calendar1.getTime(), "yyyy-MM-dd HH:mm"), ATADateUtils.getStrTime(calendar2.getTime(), "yyyy-MM-dd HH:mm"));//时间跨度为一年
    }

    private void loadEvent() {
        lvns_notifytitle.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clearing every flag before setting the tapped one keeps the list single-choice;
                // position is used directly as an index into lstFunctions.
                for (ReminderGetfunction.Function item: lstFunctions) {
                    if(item.selected){
                        item.selected =false;
                    }
                }
                lstFunctions.get(position).selected = true;
                functionCommonATAAdapter.notifyDataSetChanged();
            }
        });
    }

    private void loadInfo() {
        // A known customer is shown at once; otherwise the detail view is hidden and the picker
        // row is shown instead.
        if (custId != 0) {
            csdv_customer.loadInfo(this, ddzCache, custId);
        }
        else {
            csdv_customer.setVisibility(View.GONE);
            lscav_custId.setVisibility(View.VISIBLE);
            lscav_custId.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(MessageNotifyAddActivity.this, CustomerSelectActivity.class);
                    startActivityForResult(intent, REQUEST_SELECT_CUST);
                }
            });
        }

        // The function list arrives asynchronously, so in edit mode the saved function is selected
        // inside its callback and not here.
        getReminderGetfunction();

        if (reminder != null) {
            // Prefills the time and content from the edited reminder, so the time check passes
            // unless the stored remindTime is 0.
            remindTime = reminder.remindTime;
            tv_time.setText(ATADateUtils.getStrTime(new Date(reminder.remindTime), "yyyy-MM-dd HH:mm"));
            et_content.setText(reminder.content);
        }
    }

    /**
     * Tapping the time text or the icon opens the same time selector.
     */
    @Event({R.id.tv_time, R.id.iv_icon})
    private void OnClick(View view) {
        int id = view.getId();
        if (id == R.id.tv_time) {
            timeSelector.show();
        }
        else if (id == R.id.iv_icon) {
            timeSelector.show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from the customer picker is handled; if the user cancels, custId and
        // the views stay as they were. A missing extra sets custId to 0.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_SELECT_CUST) {
            csdv_customer.setVisibility(View.VISIBLE);
            custId = data.getLongExtra("CUSTOM_ID", 0);
            csdv_customer.loadInfo(this, ddzCache, custId);
        }
    }

    /**
     * Requests the list of reminder functions for the current account.
     */
    private void getReminderGetfunction() {
        ReminderGetfunctionSend send = new ReminderGetfunctionSend();
        send.userId = ddzCache.getAccountEncryId();
        String json = send.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/reminder/getfunction", json, new IGetJason() {
            @Override
            public void onSuccess(String result) {
                ReminderGetfunction entity = new Gson().fromJson(result, ReminderGetfunction.class);
                // An rc of 0 means success; any other code shows the message that
                // DDZResponseUtils.GetReCode derives from the response.
                if (entity.rc == 0) {
                    // Appends to the shared list rather than replacing it; loadInfo is the only
                    // caller, so the list is filled once.
                    lstFunctions.addAll(entity.functions);
                    if (reminder != null) {
                        for (ReminderGetfunction.Function item : lstFunctions) {
                            // Marks the edited reminder's saved function as selected, matched by
                            // id; if no id matches, nothing is selected and submit asks the user
                            // to choose one.
                            if(reminder.functionId == item.id){
                                item.selected = true;
                                break;
                            }
                        }
                    }
                    functionCommonATAAdapter.notifyDataSetChanged();
                }
                else {
                    Toast.makeText(MessageNotifyAddActivity.this, DDZResponseUtils.GetReCode(entity), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


    /**
     * Sends the validated form fields; custId is not checked by the submit handler, so it is sent
     * as 0 when no customer was given or picked.
     */
    private void getReminderAdd(long functionId) {
        ReminderAddSend send = new ReminderAddSend();
        send.userId = ddzCache.getAccountEncryId();
        send.functionId = functionId;
        send.custId = custId;
        send.content = et_content.getText().toString();
        send.remindTime = remindTime;
        String json = send.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/reminder/add", json, new IGetJason() {
            @Override
            public void onSuccess(String result) {
                ReminderAdd entity = new Gson().fromJson(result, ReminderAdd.class);
                if (entity.rc == 0) {
                    Toast.makeText(MessageNotifyAddActivity.this,"新建成功",Toast.LENGTH_SHORT).show();
                    // Reports success to the calling activity before closing this screen.
                    setResult(Activity.RESULT_OK);
                    finish();
                }
                else {
                    Toast.makeText(MessageNotifyAddActivity.this, DDZResponseUtils.GetReCode(entity), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Same payload as getReminderAdd, plus the id of the reminder being edited; it is called only
     * when reminder is non-null.
     */
    private void getReminderEdit(long functionId) {
        ReminderEditSend send = new ReminderEditSend();
        send.userId = ddzCache.getAccountEncryId();
        send.id = reminder.id;
        send.functionId = functionId;
        send.custId = custId;
        send.content = et_content.getText().toString();
        send.remindTime = remindTime;
        String json = send.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/reminder/edit", json, new IGetJason() {
            @Override
            public void onSuccess(String result) {
                ReminderEdit entity = new Gson().fromJson(result, ReminderEdit.class);
                // On success the screen shows a toast, sets RESULT_OK and closes; on failure it
                // stays open, so the user can change the fields and submit again.
                if (entity.rc == 0) {
                    Toast.makeText(MessageNotifyAddActivity.this,"修改成功",Toast.LENGTH_SHORT).show();
                    setResult(Activity.RESULT_OK);
                    finish();
                }
                else {
                    Toast.makeText(MessageNotifyAddActivity.this, DDZResponseUtils.GetReCode(entity), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
