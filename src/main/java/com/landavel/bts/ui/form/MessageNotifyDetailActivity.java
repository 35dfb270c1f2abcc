/*
 * Shows one reminder and lets the user handle, postpone or finish it. The reminder comes from the
 * Intent or, if none was passed, from a /reminder/detail request. Every button handler and the
 * postpone picker read the shared reminder field, so they act on whichever reminder was loaded
 * last. Handling a contract-edit reminder chains /contract/detail and, when no contract exists,
 * /customer/detailnew before it opens a contract screen. Postpone and finish post to the server,
 * close the screen when rc is 0, and show a toast built from the reply otherwise.
 */
package com.landavel.bts.ui.form;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elberio.platform.business.util.ATADateUtils;
import com.google.gson.Gson;
import com.landavel.bts.R;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.jasondata.ContractDetail;
import com.landavel.bts.business.jasondata.ContractDetailSend;
import com.landavel.bts.business.jasondata.CustomerDetail;
import com.landavel.bts.business.jasondata.CustomerDetailSend;
import com.landavel.bts.business.jasondata.ReminderDelaySend;
import com.landavel.bts.business.jasondata.ReminderDetail;
import com.landavel.bts.business.jasondata.ReminderDetailSend;
import com.landavel.bts.business.jasondata.ReminderFinish;
import com.landavel.bts.business.jasondata.ReminderFinishSend;
import com.landavel.bts.business.jasondata.ReminderGet;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZResponseUtils;
import com.landavel.bts.business.util.DeleteLogUtil;

import java.util.Calendar;
import java.util.Date;

import org.feezu.liuli.timeselector.TimeSelector;
import org.feezu.liuli.timeselector.Utils.DateUtil;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 事项详情
 */
public class MessageNotifyDetailActivity extends DDZTitleActivity {
    @ViewInject(R.id.iv_status)
    ImageView iv_status;
    @ViewInject(R.id.tv_status)
    TextView tv_status;
    @ViewInject(R.id.tv_customer)
    TextView tv_customer;
    @ViewInject(R.id.tv_address)
    TextView tv_address;
    @ViewInject(R.id.tv_time)
    TextView tv_time;
    @ViewInject(R.id.tv_customerdetail)
    TextView tv_customerdetail;
    @ViewInject(R.id.tv_title1)
    TextView tv_title1;
    @ViewInject(R.id.tv_content)
    TextView tv_content;
    @ViewInject(R.id.ll_operate)
    LinearLayout ll_operate;
    @ViewInject(R.id.btn_operate)
    Button btn_operate;
    @ViewInject(R.id.btn_nooperate)
    Button btn_nooperate;
    @ViewInject(R.id.btn_operateok)
    Button btn_operateok;

    /**
     * Built once in onCreate through loadView, and only shown by the postpone button, so it exists
     * before any click can reach it.
     */
    private TimeSelector timeSelector;

    /**
     * The reminder that every button and the time selector act on. It is set from the PARCELABLE
     * extra or, when that is absent, replaced by the one built from the /reminder/detail reply.
     */
    ReminderGet.Reminder reminder;
    /**
     * Read from the CUSTOM_ID extra, with -1 when the extra is missing. It is sent as the id of
     * the /reminder/detail request when no parcelable reminder was passed.
     */
    private long customId;
    /**
     * Holds the last /customer/detailnew reply and is assigned only in getCustomerDetail.
     */
    CustomerDetail customerDetail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_notify_detail);
        x.view().inject(this);
        loadIntent();
        loadView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not only the first, so the screen is redrawn after returning from
        // another screen. Once a reminder has been fetched, later resumes draw it from the field
        // without another request.
        loadInfo();
    }

    private void loadIntent() {
        Intent intent = getIntent();
        // Assigns only when the extra exists, which leaves reminder null so that loadInfo falls
        // back to fetching the detail.
        if (intent.getParcelableExtra("PARCELABLE") != null) {
            reminder = intent.getParcelableExtra("PARCELABLE");
        }
        customId = intent.getLongExtra("CUSTOM_ID", -1);
    }

    private void loadView() {
        setTitleBarText("事项详情");
        opeDelayTime();
    }

    /**
     * Draws a reminder that is already held. Otherwise it starts an asynchronous fetch, and that
     * fetch's success callback draws the same fields through setData.
     */
    private void loadInfo() {
        if (reminder != null) {
            tv_customer.setText("客户名称:" + reminder.custName);
            tv_address.setText(reminder.custAddr);

            iv_status.setImageDrawable(getResources().getDrawable(reminder.getStatusDrawable()));
            tv_status.setTextColor(reminder.getStatusColor());
            tv_status.setText(reminder.getStatusText());
            tv_customerdetail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(MessageNotifyDetailActivity.this, CustomerDetailSlideActivity.class);
                    intent.putExtra("CUSTOM_ID", reminder.custId);
                    startActivity(intent);
                }
            });

            tv_title1.setText(reminder.functionName);
            // remindTime is epoch milliseconds and is shown to the minute, so any seconds are
            // dropped from the display.
            tv_time.setText(ATADateUtils.getStrTime(new Date(reminder.remindTime), "yyyy-MM-dd HH:mm"));
            tv_content.setText(reminder.content);

            // The button row is hidden when the status equals REMINDER_OPERATE, which leaves
            // handle, postpone and finish unreachable for such a reminder; every other status
            // shows the row.
            if (reminder.status == ReminderGet.Reminder.REMINDER_OPERATE) {
                ll_operate.setVisibility(View.GONE);
            } else {
                ll_operate.setVisibility(View.VISIBLE);
            }
        } else {
            getDetail();
        }
    }

    private void getDetail() {
        // The request carries the encrypted account id and customId as the reminder id.
        ReminderDetailSend reminderDetailSend = new ReminderDetailSend();

        reminderDetailSend.userId = ddzCache.getAccountEncryId();
        reminderDetailSend.id = customId;

        String postDate = reminderDetailSend.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(),
                "/reminder/detail", postDate, new IGetJason() {
                    @Override
                    public void onSuccess(String strJason) {
                        Gson gson = new Gson();
                        ReminderDetail reminderDetail = gson.fromJson(strJason, ReminderDetail.class);
                        // Any other rc leaves the screen unfilled and the reminder field still
                        // null.
                        if (reminderDetail.rc == 0) {
                            // Copies the detail fields into a fresh Reminder, so the rest of the
                            // screen works with one type whatever the source. functionId is
                            // narrowed to int to fit that type.
                            reminder = new ReminderGet.Reminder();
                            reminder.id = reminderDetail.reminder.id;
                            reminder.functionId = (int) reminderDetail.reminder.functionId;
                            reminder.functionName = reminderDetail.reminder.functionName;
                            reminder.custId = reminderDetail.reminder.custId;
                            reminder.custName = reminderDetail.reminder.custName;
                            reminder.custAddr = reminderDetail.reminder.custAddr;
                            reminder.remindTime = reminderDetail.reminder.remindTime;
                            reminder.content = reminderDetail.reminder.content;
                            reminder.status = reminderDetail.reminder.status;

                            setData(reminder);
                        }
                    }
                });
    }

    /**
     * 设置数据
     */
    public void setData(ReminderGet.Reminder reminder) {
        // Repeats the reminder branch of loadInfo field for field, so a change to how the screen
        // is filled has to be made in both places.
        tv_customer.setText("客户名称:" + reminder.custName);
        tv_address.setText(reminder.custAddr);

        iv_status.setImageDrawable(getResources().getDrawable(reminder.getStatusDrawable()));
        tv_status.setTextColor(reminder.getStatusColor());
        tv_status.setText(reminder.getStatusText());
        tv_customerdetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MessageNotifyDetailActivity.this, CustomerDetailSlideActivity.class);
                // The listener captures the parameter, not the field, so it opens the customer of
                // the reminder passed in.
                intent.putExtra("CUSTOM_ID", reminder.custId);
                startActivity(intent);
            }
        });

        tv_title1.setText(reminder.functionName);
        tv_time.setText(ATADateUtils.getStrTime(new Date(reminder.remindTime), "yyyy-MM-dd HH:mm"));
        tv_content.setText(reminder.content);

        if (reminder.status == ReminderGet.Reminder.REMINDER_OPERATE) {
            ll_operate.setVisibility(View.GONE);
        } else {
            ll_operate.setVisibility(View.VISIBLE);
        }
    }

    @Event({R.id.btn_operate, R.id.btn_nooperate, R.id.btn_operateok})
    private void OnClick(View view) {
        switch (view.getId()) {
            //处理
            case R.id.btn_operate:
                // A contract-edit reminder needs a server lookup to choose its target. Other
                // functions take their Intent from getAimIntent, and when that returns null the
                // click does nothing and the screen stays open.
                if (reminder.functionId == ReminderGet.Reminder.REMINDER_FUNCTIONID_CONTRACT_EDIT) {
                    //合同事项
                    getContractDetail(reminder.custId);
                } else {
                    Intent intent = reminder.getAimIntent(this);
                    if (intent != null) {
                        startActivity(intent);
                        finish();
                    }
                }
                break;
            //推迟
            case R.id.btn_nooperate:
                // Only shows the picker; the chosen time is posted by the handler set up in
                // opeDelayTime.
                timeSelector.show();
                break;
            //完成
            case R.id.btn_operateok:
                // Finishing asks for confirmation first, and only the confirm button posts
                // /reminder/finish with the current reminder id.
                DeleteLogUtil deleteLogUtil = new DeleteLogUtil(this);
                deleteLogUtil.showDialog("是否确认已完成该事项");
                deleteLogUtil.setConfirmCallBack(new DeleteLogUtil.IButtonCallBack() {
                    @Override
                    public void confirmClick() {
                        getReminderFinish(reminder.id);
                    }
                });
        }
    }

    /**
     * 获得事项-完成提醒
     */
    private void getReminderFinish(long id) {
        // Posts the reminder id to /reminder/finish. rc 0 closes the screen; any other rc shows
        // the text from DDZResponseUtils.GetReCode and leaves the screen open.
        ReminderFinishSend reminderFinishSend = new ReminderFinishSend();

        reminderFinishSend.userId = ddzCache.getAccountEncryId();
        reminderFinishSend.id = id;

        String postDate = reminderFinishSend.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(),
                "/reminder/finish", postDate, new IGetJason() {
                    @Override
                    public void onSuccess(String strJason) {
                        Gson gson = new Gson();
                        ReminderFinish reminderFinish = gson.fromJson(strJason, ReminderFinish.class);
                        if (reminderFinish.rc == 0) {
                            finish();
                        } else {
                            Toast.makeText(MessageNotifyDetailActivity.this, DDZResponseUtils.GetReCode(reminderFinish), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * 操作延期日期选择器
     */
    private void opeDelayTime() {
        // The selectable range runs from the current time to the same time one year later, both
        // given as "yyyy-MM-dd HH:mm" strings; adding zero days leaves the start at now.
        Calendar now = Calendar.getInstance();
        now.add(Calendar.DAY_OF_WEEK, 0);
        Calendar oneYear = Calendar.getInstance();
        oneYear.add(Calendar.YEAR, 1);
        timeSelector = new TimeSelector(this, new TimeSelector.ResultHandler() {
            @Override
            public void handle(String time) {
                Calendar calendar = Calendar.getInstance();
                // Parses the picked string with the same pattern the bounds used, then sends its
                // epoch milliseconds. The reminder is read at pick time, not when the selector was
                // built, so a reminder fetched after onCreate is still the one postponed.
                calendar.setTime(DateUtil.parse(time, "yyyy-MM-dd HH:mm"));

                getReminderDelay(calendar.getTimeInMillis(), reminder.id);
            }
        }, ATADateUtils.getStrTime(now.getTime(), "yyyy-MM-dd HH:mm"),
                ATADateUtils.getStrTime(oneYear.getTime(), "yyyy-MM-dd HH:mm"));
    }

    /**
     * 手动选择时间
     */
    private void inputDelaytime() {
        // Opens a date-only picker preset to today's year, month and day.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());

        new DatePickerDialog(this, onDateSetListener, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
    }

    DatePickerDialog.OnDateSetListener onDateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker datePicker, int year, int month, int day) {
            Calendar calendar = Calendar.getInstance();
            // DatePicker months are zero-based like Calendar's, so they pass through unchanged.
            // The time is set to midnight before getDateStartLongs turns the calendar into the
            // value sent.
            calendar.set(year, month, day, 0, 0, 0);
            getReminderDelay(ATADateUtils.getDateStartLongs(calendar), reminder.id);
        }
    };

    /**
     * 延迟事项
     */
    private void getReminderDelay(long remindTime, long id) {
        // Posts the new remind time in epoch milliseconds with the reminder id. The reply is read
        // as ReminderFinish, and only its rc and error text are used: rc 0 closes the screen, and
        // anything else shows a toast.
        ReminderDelaySend reminderDelaySend = new ReminderDelaySend();

        reminderDelaySend.userId = ddzCache.getAccountEncryId();
        reminderDelaySend.id = id;
        reminderDelaySend.remindTime = remindTime;

        String postDate = reminderDelaySend.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(),
                "/reminder/delay", postDate, new IGetJason() {
                    @Override
                    public void onSuccess(String strJason) {
                        Gson gson = new Gson();
                        ReminderFinish reminderDelay = gson.fromJson(strJason, ReminderFinish.class);
                        if (reminderDelay.rc == 0) {
                            finish();
                        } else {
                            Toast.makeText(MessageNotifyDetailActivity.this, DDZResponseUtils.GetReCode(reminderDelay), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * 获取合同详情
     */
    private void getContractDetail(final Long customId) {
        // Looks up the customer's contract to choose the next screen. A non-zero rc shows a toast,
        // and a missing contract hands over to getCustomerDetail.
        ContractDetailSend contractDetailSend = new ContractDetailSend();

        contractDetailSend.userId = ddzCache.getAccountEncryId();
        contractDetailSend.custId = customId;

        String postDate = contractDetailSend.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(),
                "/contract/detail", postDate, new IGetJason() {
                    @Override
                    public void onSuccess(String strJason) {
                        Gson gson = new Gson();
                        ContractDetail contractDetail = gson.fromJson(strJason, ContractDetail.class);
                        if (contractDetail.rc == 0) {
                            if (contractDetail.contract != null) {
                                // Status -1, 0 or 20 opens the add-contract screen; for example,
                                // status 1 opens the customer screen titled by ITEM_NAME. Both
                                // branches close this screen after starting the next one.
                                if (contractDetail.contract.status == -1 || contractDetail.contract.status == 0
                                        || contractDetail.contract.status == 20) {
                                    Intent intent = new Intent(MessageNotifyDetailActivity.this, CustomerContractAddActivity.class);
                                    intent.putExtra("CUSTOM_ID", customId);
                                    startActivity(intent);
                                    finish();
                                } else {
                                    Intent intent = new Intent(MessageNotifyDetailActivity.this, CustomerDetailSlideActivity.class);
                                    intent.putExtra("CUSTOM_ID", customId);
                                    intent.putExtra("ITEM_NAME", "合同详情");
                                    startActivity(intent);
                                    finish();
                                }
                            } else {
                                //无合同，则跳转到新增合同页面，先获取客户名称和销售员
                                getCustomerDetail(customId);
                            }
                        } else {
                            Toast.makeText(MessageNotifyDetailActivity.this, DDZResponseUtils.GetReCode(contractDetail), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * 获取客户详情
     */
    private void getCustomerDetail(final long custId) {
        // Stores the reply in customerDetail. On rc 0 it opens the add-contract screen prefilled
        // with the customer's name and the salesman's name, then closes this screen; any other rc
        // does nothing visible.
        CustomerDetailSend customerDetailSend = new CustomerDetailSend();
        customerDetailSend.userId = ddzCache.getAccountEncryId();
        customerDetailSend.custId = custId;

        String postDate = customerDetailSend.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(),
                "/customer/detailnew", postDate, new IGetJason() {
                    @Override
                    public void onSuccess(String strJason) {
                        Gson gson = new Gson();
                        customerDetail = gson.fromJson(strJason, CustomerDetail.class);
                        if (customerDetail.rc == 0) {
                            Intent intent = new Intent(MessageNotifyDetailActivity.this, CustomerContractAddActivity.class);
                            intent.putExtra("CUSTOM_ID", custId);
                            intent.putExtra("CUSTOM_NAME", customerDetail.customer.custName);
                            intent.putExtra("CUSTOM_SALESMAN", customerDetail.customer.salesmans.name);
                            startActivity(intent);

                            finish();
                        }
                    }
                });
    }
}
