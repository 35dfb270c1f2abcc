/*
 * Drives a form for creating or editing a construction log: customer, date, type, worker, hours,
 * money, detail text, photo attachments and priced fee items. When an id or code arrives in the
 * intent, getDetail loads the record from /prjlog/detail and fills every field. Submitting runs as
 * a chain: SubmitRightClickListener validates, getFunctionFlow picks an approval flow (sometimes
 * through a picker screen and onActivityResult), uploadFile sends new local files, and doSubmit
 * posts everything to /prjlog/edit. Field values are kept in sync with their views by text
 * watchers and picker results, and the fee item list drives both the item list view and the money
 * total.
 */
package com.landavel.bts.ui.form;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.elberio.platform.business.util.ATADateUtils;
import com.elberio.platform.business.util.ATAStringUtils;
import com.elberio.platform.ui.adapter.CommonATAAdapter;
import com.elberio.platform.ui.adapter.ViewATAHolder;
import com.elberio.platform.ui.widget.LineShowCommonATAView;
import com.dou361.dialogui.DialogUIUtils;
import com.dou361.dialogui.listener.DialogUIDateTimeSaveListener;
import com.google.gson.Gson;
import com.landavel.bts.R;
import com.landavel.bts.business.bean.BaseGet;
import com.landavel.bts.business.bean.ImageIcon;
import com.landavel.bts.business.bean.PortraitInfo;
import com.landavel.bts.business.interfaces.IAlertCallBack;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.jasondata.CommonUploadmultifile;
import com.landavel.bts.business.jasondata.CustomerOperateInstallFeeEditSend;
import com.landavel.bts.business.jasondata.FunctionFlowGet;
import com.landavel.bts.business.jasondata.FunctionFlowSend;
import com.landavel.bts.business.jasondata.OnlyUserIdCodeOrIdSend;
import com.landavel.bts.business.jasondata.ProjectLogDetail;
import com.landavel.bts.business.jasondata.ProjectLogEditSend;
import com.landavel.bts.business.util.AlertOpeUtil;
import com.landavel.bts.business.util.DDZCheckUtils;
import com.landavel.bts.business.util.DDZConsts;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZResponseUtils;
import com.landavel.bts.business.util.DDZTypes;
import com.landavel.bts.business.util.DensityUtil;
import com.landavel.bts.ui.widget.LineTextTitleAndImageIconGridView;

import java.util.ArrayList;
import java.util.Date;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 施工日志
 */
public class AddProjectLogActivity extends DDZTitleActivity {
    private boolean fromDetail;
    /**
     * Server id of the log; 0 means a new log, which shows tv_tip instead of tv_status and gives
     * the add-success toast after submit. getDetail replaces it with the loaded record's id.
     */
    private long id;
    /**
     * Chosen customer id, set by the customer picker or the loaded record; 0 means none and blocks
     * submission.
     */
    long custId;
    /**
     * Alternate key for loading a record, so a non-empty code loads details even when id is 0.
     */
    private String code;
    @ViewInject(R.id.lv_cust)
    ListView lv_cust;
    CommonATAAdapter<CustomerOperateInstallFeeEditSend.InstallFeeItem> customerAdapter;
    @ViewInject(R.id.ll_file)
    LinearLayout ll_file;
    /**
     * Attachment grid, built in initView and placed inside ll_file; its entries decide which files
     * uploadFile sends.
     */
    LineTextTitleAndImageIconGridView lineTextTitleAndImageIconGridView;
    private static final int REQUEST_SELECT_PHOTO = 100;
    @ViewInject(R.id.tv_status)
    TextView tv_status;
    @ViewInject(R.id.tv_tip)
    TextView tv_tip;
    private static final int SELECT_TYPE = 234;
    @ViewInject(R.id.lscav_custId)
    LineShowCommonATAView lscav_custId;
    @ViewInject(R.id.lscav_time)
    LineShowCommonATAView lscav_time;
    private static final int REQUEST_SELECT_CUST = 11;
    @ViewInject(R.id.tv_type)
    TextView tv_type; //类型select
    @ViewInject(R.id.tv_type_name)
    TextView tv_type_name;
    @ViewInject(R.id.tv_user)
    TextView tv_user; //施工人员select
    @ViewInject(R.id.tv_user_name)
    TextView tv_user_name;
    @ViewInject(R.id.et_hour)
    EditText et_hour; //施工时长
    @ViewInject(R.id.tv_hour)
    TextView tv_hour;
    @ViewInject(R.id.tv_money)
    TextView tv_money; //工钱
    @ViewInject(R.id.et_money)
    EditText et_money;
    @ViewInject(R.id.et_reason)
    EditText et_reason; //日志详情

    /**
     * Construction date in epoch milliseconds; it stays 0 until a date is picked or loaded, and 0
     * blocks submission.
     */
    long logTime; //日期

    @ViewInject(R.id.lscav_install_type)
    LineShowCommonATAView lscav_install_type;

    private static final int SELECT_INSTALL_TYPE = 236;
    private static final int REQUEST_NOTIFLY = 12;

    /**
     * Fee items shown in lv_cust; the sum of price times num over them is written into et_money,
     * and the list is sent unchanged as prjlog.items.
     */
    private ArrayList<CustomerOperateInstallFeeEditSend.InstallFeeItem> lstItems = new ArrayList<>();
    /**
     * hour and money mirror et_hour and et_money through text watchers; text that strIsNumber
     * rejects leaves them at 0.
     */
    private float hour;
    private double money;
    /**
     * typeCode and userId come from the type and worker pickers or the loaded record; an empty
     * typeCode or a userId of 0 blocks submission.
     */
    String typeCode;
    long userId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the soft keyboard hidden when the form opens, even though it has edit fields.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setContentView(R.layout.activity_add_project_log);
        x.view().inject(this);

        // Extras must be read before loadInfo, which uses id and code. getDetail only sends the
        // request here; its callback fills views, including the attachment grid and item adapter
        // that initView creates below.
        initIntent();
        loadInfo();

        initView();
    }

    private void initIntent() {
        id = getIntent().getLongExtra("ID",0);
        custId = getIntent().getLongExtra("CUST_ID", 0);
        code = getIntent().getStringExtra("CODE");
        fromDetail = getIntent().getBooleanExtra("FROM_DETAIL", false);
    }

    private void loadInfo() {
        if (id != 0|| !ATAStringUtils.isNullOrEmpty(code)){
            getDetail();
        }
    }


    private void initView() {
        setTitleBarText("施工日记");
        // The orange asterisk marks the required fields that SubmitRightClickListener checks.
        lscav_custId.setTv_title(Html.fromHtml("<font color=\"#ff6900\">*</font>客户"));
        lscav_custId.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AddProjectLogActivity.this, CustomerSelectActivity.class);
                startActivityForResult(intent, REQUEST_SELECT_CUST);
            }
        });

        lscav_time.setTv_title(Html.fromHtml("<font color=\"#ff6900\">*</font>施工日期"));
        lscav_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //选择日期
                DialogUIUtils.showDatePick(AddProjectLogActivity.this, Gravity.CENTER, "选择日期",
                        logTime, 1, 0,
                        new DialogUIDateTimeSaveListener() {
                            @Override
                            public void onSaveSelectedDate(int tag, String selectedDate) {
                                // The picked text is turned back into millis and then formatted
                                // again, so the shown date and logTime stay in step.
                                logTime = ATADateUtils.str2long(selectedDate, "yyyy-MM-dd");
                                lscav_time.setTv_content(ATADateUtils.getStrTime(new Date(logTime), "yyyy-MM-dd"));
                            }

                            @Override
                            public void onCancelSelectedDate() {

                            }
                        }).show();
            }
        });

        tv_type.setText(Html.fromHtml("<font color=\"#ff6900\">*</font>类型"));
        tv_user.setText(Html.fromHtml("<font color=\"#ff6900\">*</font>施工人员"));


        et_hour.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // For example "1.5" gives 1.5f; any text strIsNumber rejects sets hour back to 0
                // rather than keeping the last value.
                if (DDZCheckUtils.strIsNumber(et_hour.getText().toString())) {
                    hour = Float.parseFloat(et_hour.getText().toString());
                } else {
                    hour = 0;
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        tv_money.setText("工钱");
        et_money.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // refreshMoney's setText also fires this watcher, so a computed item total is
                // stored in money the same way typed text is.
                if (DDZCheckUtils.strIsNumber(et_money.getText().toString())) {
                    money = Double.parseDouble(et_money.getText().toString());
                } else {
                    money = 0;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Submission starts in SubmitRightClickListener, which validates the required fields
        // before calling getFunctionFlow.
        setTitleBarRightTextWithView("提交", new SubmitRightClickListener(this));

        lineTextTitleAndImageIconGridView = new LineTextTitleAndImageIconGridView(AddProjectLogActivity.this);
        ArrayList<ImageIcon> temp = new ArrayList<>();
        // Starts with an empty list; photos chosen later are merged in onActivityResult and loaded
        // ones are shown by getDetail.
        lineTextTitleAndImageIconGridView.showDatums(temp, true, true);
        lineTextTitleAndImageIconGridView.setTitle("附件");
        lineTextTitleAndImageIconGridView.setOnCallBack(new LineTextTitleAndImageIconGridView.ICallback() {
            @Override
            public void onAddClick(long position) {
                // Every branch ends at doGetPhoto, either directly or after OK in the explanation
                // dialog. The dialog appears when a rationale should be shown or when Build.BRAND
                // matches one of the two brand strings below.
                if (ContextCompat.checkSelfPermission(AddProjectLogActivity.this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                    doGetPhoto();
                } else {
                    if (ActivityCompat.shouldShowRequestPermissionRationale(AddProjectLogActivity.this, Manifest.permission.CAMERA)) {
                        AlertOpeUtil alertOpeUtil = new AlertOpeUtil(AddProjectLogActivity.this, new IAlertCallBack() {
                            @Override
                            public void onOkCallBack() {
                                doGetPhoto();
                            }

                            @Override
                            public void onCancelBack() {
                            }
                        });
                        alertOpeUtil.showDialog3(getString(R.string.photo_permission_title), "残忍拒绝", "确定", getString(R.string.photo_permission_message));
                    } else {
                        if (Build.BRAND.equals("HUAWEI") || Build.BRAND.equals("HONOR")) {
                            AlertOpeUtil alertOpeUtil = new AlertOpeUtil(AddProjectLogActivity.this, new IAlertCallBack() {
                                @Override
                                public void onOkCallBack() {
                                    doGetPhoto();
                                }

                                @Override
                                public void onCancelBack() {
                                }
                            });
                            alertOpeUtil.showDialog3(getString(R.string.photo_permission_title), "残忍拒绝", "确定", getString(R.string.photo_permission_message));
                        } else {
                            doGetPhoto();
                        }
                    }
                }
            }

            @Override
            public void onLongClick(long position) {

            }
        });
        ll_file.addView(lineTextTitleAndImageIconGridView);

        // A new log shows the tip text; an existing one shows the status line that getDetail
        // fills.
        if (id == 0) {
            tv_tip.setVisibility(View.VISIBLE);
            tv_status.setVisibility(View.GONE);
        } else {
            tv_tip.setVisibility(View.GONE);
            tv_status.setVisibility(View.VISIBLE);
        }


        // Binds each fee item row with its name, unit price, an editable quantity and a delete
        // button.
        customerAdapter = new CommonATAAdapter<CustomerOperateInstallFeeEditSend.InstallFeeItem>(this, lstItems, R.layout.view_customer_operate_install_fee_item_edit) {
            @Override
            public void convert(ViewATAHolder holder, CustomerOperateInstallFeeEditSend.InstallFeeItem customer, final int position) {
                holder.setText(R.id.tv_name, customer.name);
                holder.setText(R.id.tv_price, "单价" + customer.price);
                final EditText et_num = ((EditText) holder.getView(R.id.et_num));
                et_num.setHint("请输入数量");
                // Recycled rows keep their previous watcher in a view tag keyed by R.id.et_num, so
                // it can be found and detached here.
                Object oldWatcher = et_num.getTag(R.id.et_num);
                if (oldWatcher instanceof TextWatcher) {
                    et_num.removeTextChangedListener((TextWatcher) oldWatcher);
                }
                // A quantity of 0 is shown as "1", and customer.num is set to 1 as well, so the
                // total matches what is shown.
                if (customer.num != 0) {
                    // num is a float, so a quantity of 2 is shown as "2.0".
                    et_num.setText(customer.num + "");
                } else {
                    et_num.setText("1");
                    customer.num = 1;
                    refreshMoney();
                }

                // The watcher from the previous binding is removed above before a new one is
                // attached, so only the item currently bound is written.
                TextWatcher watcher = new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        // Input that is not a number, such as a lone ".", counts as 0.
                        if (DDZCheckUtils.strIsNumber(et_num.getText().toString())) {
                            customer.num = Float.parseFloat(et_num.getText().toString());
                        } else {
                            customer.num = 0;
                        }

                        // Every quantity edit recomputes the total; for example price 30 and
                        // quantity 2 gives 60.0 in et_money.
                        refreshMoney();
                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                    }
                };
                et_num.addTextChangedListener(watcher);
                et_num.setTag(R.id.et_num, watcher);

                holder.getView(R.id.ll_delete).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Removes by the position captured at bind time, then resizes the list and
                        // recomputes the money total.
                        lstItems.remove(position);
                        refreshCust();
                        refreshMoney();
                    }
                });
            }
        };

        lv_cust.setAdapter(customerAdapter);
        // With lstItems filled, et_money is read-only and its value comes only from the items.
        lv_cust.setEnabled(false);

    }

    /**
     * Opens the file-type picker with the project-log upload parameter; chosen files return under
     * REQUEST_SELECT_PHOTO.
     */
    private void doGetPhoto() {
        Intent intent = new Intent(AddProjectLogActivity.this, FileTypeSelectActivity.class);
        intent.putExtra("TYPE", DDZTypes.APP_UPLOAD_PARAM_SGRJ);
        startActivityForResult(intent, REQUEST_SELECT_PHOTO);
    }


    /**
     * Requests one log by id or code for the current account. On rc 0 it copies every field into
     * the activity state and its views; otherwise it shows the server's error code in a toast.
     */
    private void getDetail() {
        OnlyUserIdCodeOrIdSend send = new OnlyUserIdCodeOrIdSend();
        send.id = id;
        send.code = code;
        send.userId = ddzCache.getAccountEncryId();

        String reqJason = send.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/prjlog/detail", reqJason, new IGetJason() {
            @Override
            public void onSuccess(String result) {
                final ProjectLogDetail get = new Gson().fromJson(result, ProjectLogDetail.class);
                if (get.rc == 0) {
                    // Status 3 is shown with its own settled label; other statuses show their
                    // acceptance label followed by the reviewer's opinion.
                    if (get.prjlog.status == 3){
                        tv_status.setText("已结算");
                    }else {
                        tv_status.setText(DDZTypes.getAcceptanceStatus(get.prjlog.status)+" "+ get.prjlog.opinion);
                    }
                    id = get.prjlog.id;
                    code = get.prjlog.code;
                    custId = get.prjlog.customer.id;
                    lscav_custId.setTv_content(get.prjlog.customer.name);
                    userId = get.prjlog.userId;
                    tv_user_name.setText(get.prjlog.userName);
                    PortraitInfo p = new PortraitInfo();
                    p.id = get.prjlog.userId;
                    p.name = get.prjlog.userName;
                    // Seeds the worker list so the contact picker opens with the loaded worker
                    // already selected.
                    lstPortraitInfo.add(p);
                    logTime = get.prjlog.logTime;
                    lscav_time.setTv_content(ATADateUtils.getStrTime(new Date(get.prjlog.logTime), "yyyy-MM-dd"));
                    typeCode = get.prjlog.type.code;
                    tv_type_name.setText(get.prjlog.type.name);
                    hour = get.prjlog.hour;
                    et_hour.setText(hour + "");
                    money = get.prjlog.money;
                    et_money.setText(get.prjlog.money + "");
                    et_reason.setText(get.prjlog.remark);
                    if (get.prjlog.imags != null) {
                        lineTextTitleAndImageIconGridView.showDatums(get.prjlog.imags, true, true);
                        // Loaded image ids are collected here, but uploadFile clears fileIds and
                        // rebuilds it from the grid before submitting.
                        for (ImageIcon icon: get.prjlog.imags){
                            fileIds.add((int) icon.id);
                        }
                    }

                    // Loaded items are copied into the editable item type. When any exist,
                    // refreshMoney replaces the loaded money with the item total and locks
                    // et_money.
                    if (get.prjlog.items != null && get.prjlog.items.size() > 0) {
                        for (ProjectLogDetail.ProjectLog.ProjectLogInstallFeeItem item :get.prjlog.items) {
                            CustomerOperateInstallFeeEditSend.InstallFeeItem installFeeItem = new CustomerOperateInstallFeeEditSend.InstallFeeItem();
                            installFeeItem.id = item.id;
                            installFeeItem.name = item.itemName;
                            installFeeItem.price = item.price;
                            installFeeItem.num = item.num;

                            lstItems.add(installFeeItem);
                        }
                        if (lstItems.size() > 0) {
                            et_money.setEnabled(false);
                            refreshMoney();
                        } else {
                            et_money.setEnabled(true);
                        }
                        refreshCust();
                    }

                } else {
                    Toast.makeText(AddProjectLogActivity.this, DDZResponseUtils.GetReCode(get), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * 查询关联流程
     */
    final void getFunctionFlow() {
        // Asks the server which approval flows apply to the project-log function, then continues
        // the submit chain through uploadFile.
        FunctionFlowSend flowSend = new FunctionFlowSend();
        flowSend.userId = ddzCache.getAccountEncryId();
        flowSend.functionId = DDZConsts.REMINDER_FUNCTION_FLOW_PROJECT_LOG;

        String req_json = flowSend.getJsonString();
        DDZGetJason.getEnterpriseJasonData(AddProjectLogActivity.this, ddzCache.getEnterpriseUrl(), "/audit/getfunctionflows", req_json, new IGetJason() {
            @Override
            public void onSuccess(String result) {
                FunctionFlowGet get = new Gson().fromJson(result, FunctionFlowGet.class);
                if (get.rc == 0) {
                    // Zero flows means the log is submitted with a null flowId. With exactly one
                    // flow it is used automatically. With more, the user picks one, and the result
                    // comes back with request code REQUEST_FUNCTION_FLOW.
                    if (get.flows.size() == 0) {
                        flowId = null;
                        uploadFile();
                    } else if (get.flows.size() == 1) {
                        flowId = get.flows.get(0).id;
                        uploadFile();
                    } else {
                        // The progress indicator is hidden while the flow picker is open; the
                        // REQUEST_FUNCTION_FLOW result shows it again before uploading.
                        DDZGetJason.hideShowProgress();
                        Intent intent = new Intent(AddProjectLogActivity.this, FunctionFlowListActivity.class);
                        intent.putExtra("FUNCTION_FLOW_DATA", get);
                        startActivityForResult(intent, DDZConsts.REQUEST_FUNCTION_FLOW);
                    }
                } else {
                    Toast.makeText(AddProjectLogActivity.this, DDZResponseUtils.GetReCode(get), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
    /**
     * Approval flow sent with the log: null when the server lists none, and 0 if the picker
     * returns no id.
     */
    private Long flowId;

    /**
     * Server ids of attachments to link to the log: kept ones already on the server plus ones just
     * uploaded, joined into imageIds by doSubmit.
     */
    ArrayList<Integer> fileIds = new ArrayList<>();
    /**
     * Splits grid entries that are not the add button: a non-zero id means the file is already on
     * the server and its id is kept, while an id of 0 with a url means a local file to upload.
     * With nothing to upload it submits at once.
     */
    private void uploadFile() {
        fileIds.clear();
        ArrayList<ImageIcon> imagePaths = lineTextTitleAndImageIconGridView.getImageIconResult();
        ArrayList<String> lstfiles = new ArrayList<>();
        for (int i = 0; i < imagePaths.size(); i++) {
            ImageIcon icon = imagePaths.get(i);
            if(!icon.isAddBtn) {
                if (icon.id != 0) {
                    fileIds.add((int) icon.id);
                }
            }
            if(!icon.isAddBtn) {
                if (!ATAStringUtils.isNullOrEmpty(icon.url)) {
                    if (icon.id == 0) {
                        lstfiles.add(icon.url);
                    }
                }
            }
        }
        if (lstfiles.size() > 0) {
            // New ids are appended after the kept ones and then the log is submitted; if the
            // upload fails only a toast is shown and nothing is submitted.
            DDZGetJason.uploadFiles(this, lstfiles, ddzCache.getEnterpriseUrl(), new IGetJason() {
                @Override
                public void onSuccess(String result) {
                    CommonUploadmultifile get = new Gson().fromJson(result, CommonUploadmultifile.class);
                    if (get != null && get.rc == 0) {
                        for (int i = 0; i < get.files.size(); i++) {
                            Integer fileId = (int) get.files.get(i).id;
                            fileIds.add(fileId);
                        }
                        doSubmit();
                    } else {
                        Toast.makeText(AddProjectLogActivity.this, DDZResponseUtils.GetReCode(get), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } else {
            doSubmit();
        }
    }

    /**
     * Selected worker list, trimmed to one entry before the contact picker opens and after it
     * returns.
     */
    ArrayList<PortraitInfo> lstPortraitInfo = new ArrayList<>();
    /**
     * Builds the edit request from the current field values; an id of 0 creates a new log, and any
     * other id updates that log.
     */
    private void doSubmit() {
        ProjectLogEditSend send = new ProjectLogEditSend();
        send.flowId = flowId;
        send.userId = ddzCache.getAccountEncryId();
        send.prjlog.id = id;
        send.prjlog.custId = custId;
        send.prjlog.logTime = logTime;
        send.prjlog.userId = userId;
        send.prjlog.typeCode = typeCode;
        send.prjlog.hour = hour;
        send.prjlog.money = money;
        send.prjlog.remark = et_reason.getText().toString();
        // Joins ids with commas and no trailing comma, for example [5, 9, 12] becomes "5,9,12"; an
        // empty list gives an empty string.
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < fileIds.size(); i++) {
            sb.append(fileIds.get(i) + "");
            if (i + 1 != fileIds.size()) {
                sb.append(",");
            }
        }
        send.prjlog.imageIds = sb.toString();
        send.prjlog.items.addAll(lstItems);

        String reqJason = send.getJsonString();
        DDZGetJason.getEnterpriseJasonDataHideProgress(this, ddzCache.getEnterpriseUrl(), "/prjlog/edit", reqJason, new IGetJason() {
            @Override
            public void onSuccess(String result) {
                BaseGet get = new Gson().fromJson(result, BaseGet.class);
                if (get.rc == 0) {
                    // On success the caller receives RESULT_OK with REFRESH set to true, and this
                    // screen closes.
                    if (id == 0) {
                        Toast.makeText(AddProjectLogActivity.this, "添加成功", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(AddProjectLogActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
                    }
                    Intent returnIntent = new Intent();
                    returnIntent.putExtra("REFRESH", true);
                    setResult(Activity.RESULT_OK, returnIntent);
                    finish();

                } else {
                    Toast.makeText(AddProjectLogActivity.this, DDZResponseUtils.GetReCode(get), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * The first id is a raw resource id that has no case in the switch below, so clicks on it do
     * nothing.
     */
    @Event({2131298138, R.id.rl_type, R.id.rl_user, R.id.lscav_install_type})
    private void onClick(View view) {
        // Each branch runs only while isClicked is set and clears it before starting its picker,
        // so a quick second tap starts nothing.
        switch (view.getId()) {
            case R.id.rl_type:
                if (isClicked) {
                    // 类型选择
                    Intent intent = new Intent(AddProjectLogActivity.this, SelectBasedataTypeActivity.class);
                    intent.putExtra("EXTRA_DATA", SelectBasedataTypeActivity.TYPE_PROJECT_LOG);
                    startActivityForResult(intent, SELECT_TYPE);
                    isClicked = false;
                }
                break;
            case R.id.rl_user:
                if (isClicked) {
                    //施工人员
                    if (!lstPortraitInfo.isEmpty()) {
                        PortraitInfo p = lstPortraitInfo.get(0);
                        lstPortraitInfo.clear();
                        lstPortraitInfo.add(p);
                    }
                    Intent intent_notice = new Intent(AddProjectLogActivity.this, SelectContactsActivity.class);
                    intent_notice.putParcelableArrayListExtra("PARCELABLE_ARRAYLIST", lstPortraitInfo);
                    intent_notice.putExtra("IS_SINGLE",true);
                    startActivityForResult(intent_notice, REQUEST_NOTIFLY);// 施工人员选择
                    isClicked = false;
                }
                break;
            // Passes the current items so the fee item picker starts from the existing selection;
            // its result replaces lstItems completely.
            case R.id.lscav_install_type: {
                //设置安装价格
                if (isClicked) {
                    Intent intent = new Intent(AddProjectLogActivity.this, CustomerOperateSelectInstallFeeItemListActivity.class);
                    intent.putExtra("PARCELABLE_ARRAYLIST", lstItems);
                    startActivityForResult(intent, SELECT_INSTALL_TYPE);
                    isClicked = false;
                }
                break;
            }
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are applied; a cancelled picker leaves the form unchanged.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_SELECT_CUST) {
                String temp = data.getStringExtra("CUSTOM_NAME");
                lscav_custId.setTv_content(temp);
                // A missing CUSTOM_ID extra gives 0, which submission rejects as no customer.
                custId = data.getLongExtra("CUSTOM_ID", 0);
            } else if (requestCode == REQUEST_SELECT_PHOTO) {
                // Merges the new attachments: the add-button entry is dropped from the current
                // list, the new entries are appended, and the grid is redrawn from the combined
                // list.
                ArrayList<ImageIcon> olddata = lineTextTitleAndImageIconGridView.getImageIconResult();
                ArrayList<ImageIcon> newData = data.getParcelableArrayListExtra("PARCELABLE");
                for (int i = 0; i < olddata.size(); i++) {
                    if (olddata.get(i).isAddBtn) {
                        olddata.remove(i);
                    }
                }
                olddata.addAll(newData);
                lineTextTitleAndImageIconGridView.clearImages();
                lineTextTitleAndImageIconGridView.showDatums(olddata, true, true);
            } else if (requestCode == DDZConsts.REQUEST_FUNCTION_FLOW) {
                flowId = data.getLongExtra("FUNCTION_FLOW_ID", 0);
                // Resumes the submit chain that getFunctionFlow paused for the flow picker,
                // guarded by isClicked so it runs at most once per cleared flag.
                if (isClicked) {
                    isClicked = false;
                    DDZGetJason.showShowProgress(AddProjectLogActivity.this);
                    uploadFile();
                }
            } else if (requestCode == SELECT_TYPE) {
                typeCode = data.getStringExtra("PRODUCT_BIG_TYPECODE");
                String tempTypeName = data.getStringExtra("PRODUCT_BIG_TYPENAME");
                tv_type_name.setText(tempTypeName);
            } else if (requestCode == REQUEST_NOTIFLY) {
                // The picker is single-choice; only the first returned contact becomes the worker.
                ArrayList<PortraitInfo> temp = data.getParcelableArrayListExtra("PARCELABLE");
                if (lstPortraitInfo != null) {
                    lstPortraitInfo.clear();
                    lstPortraitInfo.add(temp.get(0));
                    userId = lstPortraitInfo.get(0).id;
                    tv_user_name.setText(lstPortraitInfo.get(0).name);
                }
            } else if(requestCode == SELECT_INSTALL_TYPE){
                // Replaces the items as a whole, then locks or unlocks et_money and recomputes the
                // total only when items exist.
                lstItems.clear();
                ArrayList<CustomerOperateInstallFeeEditSend.InstallFeeItem> temp = data.getParcelableArrayListExtra(
                        "PARCELABLE");
                lstItems.addAll(temp);
                if (lstItems.size() > 0) {
                    et_money.setEnabled(false);
                    refreshMoney();
                } else {
                    et_money.setEnabled(true);
                }
                refreshCust();
            }
        }
    }

    /**
     * Sets the list height to 61dp per item, for example 3 items gives 183dp converted to pixels.
     * It refreshes the rows and locks et_money whenever items exist.
     */
    private void refreshCust() {
        ViewGroup.LayoutParams layoutParams = lv_cust.getLayoutParams();
        layoutParams.height = DensityUtil.dip2px(AddProjectLogActivity.this, 61 * lstItems.size());
        lv_cust.setLayoutParams(layoutParams);

        customerAdapter.notifyDataSetChanged();
        if (lstItems.size() > 0) {
            et_money.setEnabled(false);
        } else {
            et_money.setEnabled(true);
        }

    }

    /**
     * Sums price times num over all items, for example (20, 2) and (5.5, 1) gives 45.5. Writing
     * "45.5" into et_money fires its watcher, which stores the total in money.
     */
    private void refreshMoney() {
        double m = 0;
        for (CustomerOperateInstallFeeEditSend.InstallFeeItem item : lstItems) {
            m += item.price * item.num;
        }

        et_money.setText(m + "");
    }
}
