/*
 * Lets the user create a new reimbursement or edit an existing one, then sends it to the
 * enterprise server. When the ID extra is 0, the form starts with today's date. Otherwise
 * getDetail loads the record and fills the fields, customer rows and attachments. onCreate also
 * requests the department tree and flattens it into depts for the department picker. The customer,
 * type, photo and audit-flow pickers all report back through onActivityResult into shared fields
 * such as lstCustomer, typeCode and flowId. Submitting runs a fixed chain:
 * SubmitRightClickListener validates, getFunctionFlow picks a flow, uploadFile uploads new local
 * attachments, and doSubmit posts /reimburse/edit and finishes with RESULT_OK.
 */
package com.landavel.bts.ui.form;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.elberio.platform.business.util.ATADateUtils;
import com.elberio.platform.business.util.ATAStringUtils;
import com.elberio.platform.ui.adapter.CommonATAAdapter;
import com.elberio.platform.ui.adapter.ViewATAHolder;
import com.elberio.platform.ui.widget.BarTitleATAView;
import com.dou361.dialogui.DialogUIUtils;
import com.dou361.dialogui.listener.DialogUIDateTimeSaveListener;
import com.google.gson.Gson;
import com.landavel.bts.R;
import com.landavel.bts.business.bean.BaseGet;
import com.landavel.bts.business.bean.ImageIcon;
import com.landavel.bts.business.interfaces.IAlertCallBack;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.interfaces.SGSingleClick;
import com.landavel.bts.business.jasondata.BasedataGet;
import com.landavel.bts.business.jasondata.CommonUploadmultifile;
import com.landavel.bts.business.jasondata.DeptGetTree;
import com.landavel.bts.business.jasondata.DeptGetTreeSend;
import com.landavel.bts.business.jasondata.FunctionFlowGet;
import com.landavel.bts.business.jasondata.FunctionFlowSend;
import com.landavel.bts.business.jasondata.ReimbursementCustomerList;
import com.landavel.bts.business.jasondata.ReimbursementDetail;
import com.landavel.bts.business.jasondata.ReimbursementDetailSend;
import com.landavel.bts.business.jasondata.ReimbursementEditSend;
import com.landavel.bts.business.util.AlertOpeUtil;
import com.landavel.bts.business.util.DDZConsts;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZResponseUtils;
import com.landavel.bts.business.util.DDZTypes;
import com.landavel.bts.business.util.DensityUtil;
import com.landavel.bts.ui.widget.CustomerSimpleDetailView;
import com.landavel.bts.ui.widget.LineTextTitleAndImageIconGridView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class AddReimbursementActivity extends DDZTitleActivity {
    /**
     * Attachment grid built in initView and added to ll_file. uploadFile reads its items to tell
     * files already stored on the server (non-zero id) from local ones that still need uploading.
     */
    LineTextTitleAndImageIconGridView lineTextTitleAndImageIconGridView;

    /**
     * xUtils binds this to the four row layouts. The customer and type rows open their pickers
     * only while isClicked is true and clear it on launch, so a repeated tap is ignored while it
     * stays false. The date and department rows have no such guard.
     */
    @Event({R.id.rl_person, R.id.rl_type, R.id.rl_date, R.id.rl_orgId})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_person:
                if (isClicked) {
                    // The current selection is passed in so the customer picker can start from it.
                    // The new selection comes back under PARCELABLE with REQUEST_CODE_CUSTOMER.
                    Intent intent = new Intent(this, ReimbursementCustomerListActivity.class);
                    intent.putParcelableArrayListExtra("PARCELABLE_ARRAYLIST", lstCustomer);
                    startActivityForResult(intent, REQUEST_CODE_CUSTOMER);
                    isClicked = false;
                }
                break;
            case R.id.rl_type:
                if (isClicked) {
                    Intent intent1 = new Intent(this, SelectBasedataTypeActivity.class);
                    // TYPE_REIMBURSEMENT is passed through as the basedata category for the type
                    // picker; the picker returns its code and name under PRODUCT_BIG_TYPECODE and
                    // PRODUCT_BIG_TYPENAME.
                    intent1.putExtra("EXTRA_DATA", SelectBasedataTypeActivity.TYPE_REIMBURSEMENT);
                    startActivityForResult(intent1, SELECT_TYPE);
                    isClicked = false;
                }
                break;
            case R.id.rl_date:
                // The picker opens on today's date. The chosen text is shown as is and parsed with
                // the yyyy-MM-dd pattern into date as milliseconds, the same unit doSubmit sends.
                DialogUIUtils.showDatePick(this, Gravity.CENTER, "选择日期",
                        ATADateUtils.getDateLongs(new Date()), 1, 0, new DialogUIDateTimeSaveListener() {
                    @Override
                    public void onSaveSelectedDate(int position, String selectedTime) {
                        date = ATADateUtils.str2long(selectedTime, "yyyy-MM-dd");
                        tv_date_name.setText(selectedTime);
                    }

                    @Override
                    public void onCancelSelectedDate() {

                    }
                }).show();
                break;
            case R.id.rl_orgId:
                inputOrgCode();
                break;
        }
    }

    /**
     * Shows the flattened department list as a single-choice dialog. items and codes are filled in
     * the same order, so the tapped index which maps a name to its id. A pick sets both the label
     * and orgId.
     */
    private void inputOrgCode() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
        builder.setTitle("部门");
        if (depts.size() > 0) {
            final String[] items = new String[depts.size()];
            final long[] codes = new long[depts.size()];
            for (int i = 0; i < depts.size(); i++) {
                items[i] = depts.get(i).name;
                codes[i] = depts.get(i).id;
            }

            builder.setItems(items, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    tv_orgId_name.setText(items[which]);
                    orgId = codes[which];
                }
            });
            builder.show();
        } else {
            Toast.makeText(this, "部门为空,请放弃或稍后选择", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views must be injected before initView touches them. initIntent must run before initView
        // because initView branches on id to choose create or edit mode.
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setContentView(R.layout.activity_add_reimbursement);
        x.view().inject(this);
        initIntent();
        initView();
        initDept();
    }

    /**
     * A missing ID extra yields 0, which the rest of the class treats as a new reimbursement.
     * FROM_DETAIL decides whether the success result carries REFRESH.
     */
    private void initIntent() {
        id = getIntent().getLongExtra("ID", 0);
        fromDetail = getIntent().getBooleanExtra("FROM_DETAIL", false);
    }

    private void initView() {
        setTitleBarText("报销");
        // Each row shows one selected customer with its own amount field. Editing a row writes
        // that customer's money and re-sums the main amount through refreshMoney.
        customerAdapter = new CommonATAAdapter<ReimbursementCustomerList.Customer>(AddReimbursementActivity.this, lstCustomer, R.layout.view_reimbursement_customer) {

            @Override
            public void convert(ViewATAHolder holder, final ReimbursementCustomerList.Customer t, int position) {
                holder.setText(R.id.tv_cust_name, t.custName);
                holder.setText(R.id.tv_addr, t.addr);

                final EditText et_money = (EditText) holder.getView(R.id.et_money);
                // The watcher attached at the last bind is kept as a tag on the field so it can be
                // detached here. Detaching it before the setText below stops that programmatic
                // change from firing the old watcher and overwriting the money of the customer the
                // row showed before.
                Object oldWatcher = et_money.getTag(R.id.et_money);
                if (oldWatcher instanceof TextWatcher) {
                    et_money.removeTextChangedListener((TextWatcher) oldWatcher);
                }
                // A stored amount is shown with two decimals in US locale, so 12.5 becomes 12.50.
                // Zero shows as an empty field.
                if (t.money != 0) {
                    et_money.setText("" + String.format(Locale.US, "%.2f", t.money));
                } else {
                    et_money.setText("");
                }
                holder.getView(R.id.ll_customer_info).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // custType chooses the detail screen for the tapped row. 1 goes through
                        // CustomerSimpleDetailView, while 2 and 3 open their own activities with
                        // custId under different extra keys. Any other value does nothing.
                        switch (t.custType) {
                            case 1:
                                CustomerSimpleDetailView.goInfoActivity(AddReimbursementActivity.this, ddzCache, t.custId, 0, 0);

                                break;
                            case 2:
                                Intent intent2 = new Intent(AddReimbursementActivity.this, AfterDispatchContentActivity.class);
                                intent2.putExtra("AFTER_CUSTOMER_REPAIRID", t.custId);
                                startActivity(intent2);
                                break;
                            case 3:
                                Intent intent3 = new Intent(AddReimbursementActivity.this, WholesaleCustomerDetailActivity.class);
                                intent3.putExtra("DEPART_ID", t.custId);
                                startActivity(intent3);
                                break;
                        }
                    }
                });
                // The row's previous watcher is removed above, so a recycled row only updates its
                // current customer; every keystroke also re-sums the total.
                TextWatcher moneyWatcher = new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        if (!TextUtils.isEmpty(et_money.getText().toString())) {
                            // Partial input such as "." or "-" does not parse and counts as zero.
                            try {
                                t.money = Float.parseFloat(et_money.getText().toString());
                            } catch (NumberFormatException e) {
                                t.money = 0;
                            }
                        } else {
                            t.money = 0;
                        }
                        refreshMoney();
                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                    }
                };
                // The tag is set alongside the listener so the next bind of this recycled row view
                // can find and remove it.
                et_money.setTag(R.id.et_money, moneyWatcher);
                et_money.addTextChangedListener(moneyWatcher);


            }
        };
        // The list is disabled and is given a fixed height of 61 dp per row in refreshCust rather
        // than scrolling on its own.
        lv_cust.setAdapter(customerAdapter);
        lv_cust.setEnabled(false);
        // Tapping the title bar's right text starts the submit chain through
        // SubmitRightClickListener.
        setTitleBarRightTextWithView("提交", new SubmitRightClickListener(this));
        // Required labels are prefixed with an orange asterisk rendered from HTML.
        tv_money.setText(Html.fromHtml("<font color=\"#ff6900\">*</font>报销金额(元)"));
        tv_type.setText(Html.fromHtml("<font color=\"#ff6900\">*</font>报销类别"));
        tv_date.setText(Html.fromHtml("<font color=\"#ff6900\">*</font>报销日期"));
        et_reason.setHint(Html.fromHtml("<font color=\"#ff6900\">*</font>费用明细：请输入费用明细描述"));
        // The grid starts with an empty list. The same two true flags are passed to showDatums
        // wherever the grid is filled again.
        lineTextTitleAndImageIconGridView = new LineTextTitleAndImageIconGridView(this);
        ArrayList<ImageIcon> dd = new ArrayList<>();

        lineTextTitleAndImageIconGridView.showDatums(dd, true, true);
        lineTextTitleAndImageIconGridView.setTitle("附件");
        lineTextTitleAndImageIconGridView.setOnCallBack(new LineTextTitleAndImageIconGridView.ICallback() {
            @Override
            public void onAddClick(long index) {
                // The camera permission only decides whether a dialog appears first. With
                // permission granted, the picker opens at once. When a rationale should be shown,
                // or the device brand is HUAWEI or HONOR, a dialog appears and its OK button opens
                // the picker. Otherwise the picker opens directly. Cancel leaves the grid
                // unchanged.
                if (ContextCompat.checkSelfPermission(AddReimbursementActivity.this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                    doGetPhoto();
                } else {
                    if (ActivityCompat.shouldShowRequestPermissionRationale(AddReimbursementActivity.this, Manifest.permission.CAMERA)) {
                        AlertOpeUtil alertUtil = new AlertOpeUtil(AddReimbursementActivity.this, new IAlertCallBack() {
                            @Override
                            public void onOkCallBack() {
                                doGetPhoto();
                            }

                            @Override
                            public void onCancelBack() {

                            }
                        });
                        alertUtil.showDialog3(getString(R.string.photo_permission_title), "残忍拒绝", "确定", getString(R.string.photo_permission_message));
                    } else {
                        if (android.os.Build.BRAND.equals("HUAWEI") || android.os.Build.BRAND.equals("HONOR")) {
                            AlertOpeUtil alertUtil = new AlertOpeUtil(AddReimbursementActivity.this, new IAlertCallBack() {
                                @Override
                                public void onOkCallBack() {
                                    doGetPhoto();
                                }

                                @Override
                                public void onCancelBack() {

                                }
                            });
                            alertUtil.showDialog3(getString(R.string.photo_permission_title), "残忍拒绝", "确定", getString(R.string.photo_permission_message));
                        } else {
                            doGetPhoto();
                        }
                    }
                }

            }

            @Override
            public void onLongClick(long index) {

            }
        });
        ll_file.addView(lineTextTitleAndImageIconGridView);
        // An id of 0 means create mode. The tip is shown, the status is hidden, and the date
        // defaults to today: it is displayed with the yyyy年MM月dd pattern but stored in date as
        // milliseconds. Any other id hides the tip and loads the record.
        if (id == 0) {
            tv_tip.setVisibility(View.VISIBLE);
            tv_status.setVisibility(View.GONE);
            SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd");
            String datProjectType = format.format(new Date());
            tv_date_name.setText(datProjectType);
            date = ATADateUtils.getDateLongs(new Date());
        } else {
            tv_tip.setVisibility(View.GONE);
            tv_status.setVisibility(View.VISIBLE);
            getDetail();
        }
    }

    /**
     * Flat department list for inputOrgCode, filled by initDept. It stays empty until
     * /dept/gettree succeeds.
     */
    private ArrayList<BasedataGet.Data> depts = new ArrayList<>();

    /**
     * Requests the department tree and flattens it depth-first, each department followed by its
     * whole subtree. For a tree A{B{C}}, D the list becomes A, B, C, D. A non-zero rc only shows a
     * toast and leaves depts empty.
     */
    private void initDept() {
        DeptGetTreeSend send = new DeptGetTreeSend();
        send.userId = ddzCache.getAccountEncryId();
        String json = send.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/dept/gettree", json, new IGetJason() {
            @Override
            public void onSuccess(String result) {
                DeptGetTree trees = new Gson().fromJson(result, DeptGetTree.class);
                if (trees.rc == 0) {
                    for (DeptGetTree.Dept dept : trees.depts) {
                        BasedataGet.Data data1 = new BasedataGet.Data();
                        data1.name = dept.name;
                        data1.id = dept.id;
                        depts.add(data1);
                        getAllDepts(dept.subDepts);

                    }
                } else {
                    Toast.makeText(AddReimbursementActivity.this, DDZResponseUtils.GetReCode(trees), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Recursive step of that flattening: it adds each sub-department, then descends into that
     * sub-department's own subDepts before moving to the next sibling.
     */
    private void getAllDepts(ArrayList<DeptGetTree.Dept.SubDept> subs) {
        for (DeptGetTree.Dept.SubDept sub : subs) {
            BasedataGet.Data data1 = new BasedataGet.Data();
            data1.name = sub.name;
            data1.id = sub.id;
            depts.add(data1);
            getAllDepts(sub.subDepts);
        }
    }

    /**
     * Record id from the ID extra. 0 means a new reimbursement, and the value is sent as
     * reimbursement.id in doSubmit.
     */
    private long id;

    /**
     * Loads an existing reimbursement and copies it into the form state that doSubmit later reads
     * (typeCode, date, orgId, customers and attachment ids) as well as into the visible labels.
     */
    private void getDetail() {
        final ReimbursementDetailSend send = new ReimbursementDetailSend();
        send.userId = ddzCache.getAccountEncryId();
        send.id = id;
        String json = send.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/reimburse/detail", json, new IGetJason() {
            @Override
            public void onSuccess(String result) {
                ReimbursementDetail detail = new Gson().fromJson(result, ReimbursementDetail.class);
                if (detail.rc == 0) {
                    // The status line combines the status text from DDZTypes with the server's
                    // opinion, separated by a space.
                    tv_status.setText(DDZTypes.getAcceptanceStatus(detail.reimbursement.status) + " " + detail.reimbursement.opinion);
                    et_money.setText(ATAStringUtils.format(detail.reimbursement.money));
                    typeCode = detail.reimbursement.type.code;
                    tv_type_name.setText(detail.reimbursement.type.name);

                    date = detail.reimbursement.date;
                    tv_date_name.setText(ATADateUtils.getStrTime(new Date(date), "yyyy-MM-dd"));
                    orgId = detail.reimbursement.org.id;
                    tv_orgId_name.setText(detail.reimbursement.org.name);
                    et_reason.setText(detail.reimbursement.remark);
                    // Detail customers are converted to the picker's customer type, so the
                    // adapter, the customer picker and doSubmit all work on one list of the same
                    // shape.
                    for (ReimbursementDetail.Reimbursement.Customer customer : detail.reimbursement.customer) {
                        ReimbursementCustomerList.Customer customer1 = new ReimbursementCustomerList.Customer();
                        customer1.custId = customer.id;
                        customer1.custType = customer.custType;
                        customer1.custName = customer.name;
                        customer1.addr = customer.addr;
                        customer1.money = customer.money;
                        lstCustomer.add(customer1);
                    }
                    refreshCust();
                    // Stored attachments already carry server ids. They are collected into fileIds
                    // here, and uploadFile rebuilds that list from the grid on each submit.
                    if (detail.reimbursement.attachFiles != null) {
                        lineTextTitleAndImageIconGridView.showDatums(detail.reimbursement.attachFiles, true, true);
                        for (ImageIcon icon : detail.reimbursement.attachFiles) {
                            fileIds.add((int) icon.id);
                        }
                    }
                } else {
                    Toast.makeText(AddReimbursementActivity.this, DDZResponseUtils.GetReCode(detail), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Code of the chosen reimbursement type, taken from the type picker or the loaded detail.
     * Submit is refused while it is empty.
     */
    String typeCode;
    /**
     * Shared by the adapter, refreshMoney and doSubmit. Each row's watcher writes money straight
     * into these objects.
     */
    ArrayList<ReimbursementCustomerList.Customer> lstCustomer = new ArrayList<>();//选择的客户列表
    CommonATAAdapter<ReimbursementCustomerList.Customer> customerAdapter;
    private static final int REQUEST_CODE_CUSTOMER = 0x0001;
    private static final int REQUEST_SELECT_PHOTO = 100;
    /**
     * Server ids of the attachments to send. uploadFile clears and rebuilds it on each submit.
     */
    ArrayList<Integer> fileIds = new ArrayList<>();//文件列表
    /**
     * Reimbursement date in milliseconds, set from today, the date picker or the loaded detail.
     */
    private long date;
    /**
     * Department id chosen in inputOrgCode or loaded by getDetail. It stays 0 if neither happens.
     */
    private long orgId;
    private static final int SELECT_TYPE = 234;
    /**
     * Boxed so it can be sent as null when no audit flow applies.
     */
    private Long flowId;
    private boolean fromDetail;


    /**
     * Second step of submitting: asks /audit/getfunctionflows which audit flows apply, before any
     * file is uploaded. A non-zero rc only shows a toast and stops the chain.
     */
    final void getFunctionFlow() {
        FunctionFlowSend send = new FunctionFlowSend();
        send.userId = ddzCache.getAccountEncryId();
        // The function id sent to the audit flow lookup for this form.
        send.functionId = DDZConsts.REMINDER_FUNCTION_FLOW_REIMBURSEMENT;
        String json = send.getJsonString();
        DDZGetJason.getEnterpriseJasonData(AddReimbursementActivity.this, ddzCache.getEnterpriseUrl(), "/audit/getfunctionflows", json, new IGetJason() {
            @Override
            public void onSuccess(String result) {
                FunctionFlowGet get = new Gson().fromJson(result, FunctionFlowGet.class);
                if (get.rc == 0) {
                    // No flow submits with a null flowId, one flow is used directly, and several
                    // open a chooser whose result (REQUEST_FUNCTION_FLOW) resumes the upload.
                    if (get.flows.size() == 0) {
                        flowId = null;
                        uploadFile();
                    } else if (get.flows.size() == 1) {
                        flowId = get.flows.get(0).id;
                        uploadFile();
                    } else {
                        // The progress shown by the submit listener is hidden while the user
                        // chooses. onActivityResult shows it again before uploading.
                        DDZGetJason.hideShowProgress();
                        Intent intent = new Intent(AddReimbursementActivity.this, FunctionFlowListActivity.class);
                        intent.putExtra("FUNCTION_FLOW_DATA", get);
                        startActivityForResult(intent, DDZConsts.REQUEST_FUNCTION_FLOW);
                    }
                } else {
                    Toast.makeText(AddReimbursementActivity.this, DDZResponseUtils.GetReCode(get), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @ViewInject(R.id.ll_file)
    LinearLayout ll_file;

    /**
     * Third step of submitting. Items with a server id keep that id, items with id 0 and a url are
     * local files to upload, and the add button is skipped. For example, one stored file with id
     * 42 plus two new photos gives fileIds [42] and two paths. After a successful upload the two
     * returned ids are appended, giving three ids, and then doSubmit runs. With no new paths,
     * doSubmit runs at once.
     */
    private void uploadFile() {
        fileIds.clear();
        ArrayList<ImageIcon> filesPath = lineTextTitleAndImageIconGridView.getImageIconResult();
        ArrayList<String> paths = new ArrayList<>();
        for (int i = 0; i < filesPath.size(); i++) {
            ImageIcon icon = filesPath.get(i);
            if (!icon.isAddBtn && icon.id != 0) {
                fileIds.add((int) icon.id);
            }
            if (!icon.isAddBtn && !ATAStringUtils.isNullOrEmpty(icon.url) && icon.id == 0) {
                paths.add(icon.url);
            }
        }

        if (paths.size() > 0) {
            DDZGetJason.uploadFiles(this, paths, ddzCache.getEnterpriseUrl(), new IGetJason() {
                @Override
                public void onSuccess(String result) {
                    CommonUploadmultifile uploadmultifile = new Gson().fromJson(result, CommonUploadmultifile.class);
                    // A failed or unparsed upload shows a toast and stops the chain without
                    // submitting.
                    if (uploadmultifile != null && uploadmultifile.rc == 0) {
                        for (int i = 0; i < uploadmultifile.files.size(); i++) {
                            Integer fileId = (int) uploadmultifile.files.get(i).id;
                            fileIds.add(fileId);
                        }
                        doSubmit();
                    } else {
                        Toast.makeText(AddReimbursementActivity.this, DDZResponseUtils.GetReCode(uploadmultifile), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } else {
            doSubmit();
        }
    }

    @ViewInject(R.id.et_reason)
    EditText et_reason;

    /**
     * Final step: builds the edit request from the form state and posts it to /reimburse/edit. The
     * same call serves both modes, with id 0 for a new record. The main amount and each customer's
     * own share are sent together.
     */
    private void doSubmit() {

        ReimbursementEditSend send = new ReimbursementEditSend();
        send.userId = ddzCache.getAccountEncryId();
        send.flowId = flowId;
        send.reimbursement.id = id;
        // Relies on the submit listener having rejected an empty or non-numeric amount.
        send.reimbursement.money = Double.parseDouble(et_money.getText().toString());

        send.reimbursement.typeCode = typeCode;
        for (ReimbursementCustomerList.Customer customer : lstCustomer) {
            ReimbursementEditSend.Reimbursement.Customer customer1 = new ReimbursementEditSend.Reimbursement.Customer();
            customer1.id = customer.custId;
            customer1.money = customer.money;
            customer1.custType = customer.custType;
            send.reimbursement.customer.add(customer1);
        }


        send.reimbursement.date = date;
        send.reimbursement.orgId = orgId;
        send.reimbursement.remark = et_reason.getText().toString();
        send.reimbursement.attachFileIds = fileIds;
        String json = send.getJsonString();
        DDZGetJason.getEnterpriseJasonDataHideProgress(this, ddzCache.getEnterpriseUrl(), "/reimburse/edit", json, new IGetJason() {
            @Override
            public void onSuccess(String result) {
                BaseGet get = new Gson().fromJson(result, BaseGet.class);
                if (get.rc == 0) {
                    // The toast differs between a new record (id 0) and an edited one.
                    if (id == 0)
                        Toast.makeText(AddReimbursementActivity.this, "添加成功", Toast.LENGTH_SHORT).show();
                    else Toast.makeText(AddReimbursementActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
                    // When FROM_DETAIL was set, the result also carries REFRESH = true. Either way
                    // the activity finishes with RESULT_OK.
                    if (fromDetail) {
                        Intent intent = new Intent();
                        intent.putExtra("REFRESH", true);
                        setResult(RESULT_OK, intent);
                    } else {
                        setResult(RESULT_OK);
                    }
                    finish();
                } else {
                    Toast.makeText(AddReimbursementActivity.this, DDZResponseUtils.GetReCode(get), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


    /**
     * Opens the file type chooser with this form's upload type. The items picked there come back
     * to onActivityResult under REQUEST_SELECT_PHOTO.
     */
    private void doGetPhoto() {
        Intent intent = new Intent(AddReimbursementActivity.this, FileTypeSelectActivity.class);
        intent.putExtra("TYPE", DDZTypes.APP_UPLOAD_PARAM_BXGL);
        startActivityForResult(intent, REQUEST_SELECT_PHOTO);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are handled, so a cancelled picker changes nothing.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE_CUSTOMER) {
                // The customer picker returns the whole selection, so the list is replaced rather
                // than appended to. With at least one customer, the main amount is locked and set
                // to their sum. With none, it is unlocked and keeps its current text.
                lstCustomer.clear();
                lstCustomer.addAll(data.<ReimbursementCustomerList.Customer>getParcelableArrayListExtra("PARCELABLE"));
                if (lstCustomer.size() > 0) {
                    et_money.setEnabled(false);
                    refreshMoney();
                } else {
                    et_money.setEnabled(true);
                }
                refreshCust();
            } else if (requestCode == REQUEST_SELECT_PHOTO) {
                // New photos are appended after the current items once the add-button entries are
                // dropped, then the grid is cleared and redrawn from the merged list.
                ArrayList<ImageIcon> oldPhotos = lineTextTitleAndImageIconGridView.getImageIconResult();
                ArrayList<ImageIcon> photo = data.getParcelableArrayListExtra("PARCELABLE");

                for (int i = 0; i < oldPhotos.size(); i++) {
                    if (oldPhotos.get(i).isAddBtn) {
                        oldPhotos.remove(i);
                    }
                }
                oldPhotos.addAll(photo);
                lineTextTitleAndImageIconGridView.clearImages();
                lineTextTitleAndImageIconGridView.showDatums(oldPhotos, true, true);
            } else if (requestCode == DDZConsts.REQUEST_FUNCTION_FLOW) {
                // The chosen flow id, or 0 if the extra is missing. The upload resumes only while
                // isClicked is true, and it is cleared first so a second result cannot start
                // another upload.
                flowId = data.getLongExtra("FUNCTION_FLOW_ID", 0);
                if (isClicked) {
                    isClicked = false;
                    DDZGetJason.showShowProgress(AddReimbursementActivity.this);
                    uploadFile();
                }
            } else if (requestCode == SELECT_TYPE) {
                // The type picker returns the code, which is kept for submitting, and the name,
                // which is only shown.
                typeCode = data.getStringExtra("PRODUCT_BIG_TYPECODE");
                String typeName = data.getStringExtra("PRODUCT_BIG_TYPENAME");
                tv_type_name.setText(typeName);
            }
        }

    }

    @ViewInject(R.id.tv_status)
    TextView tv_status;
    @ViewInject(R.id.tv_money)
    TextView tv_money;
    @ViewInject(R.id.tv_type)
    TextView tv_type;
    @ViewInject(R.id.tv_date)
    TextView tv_date;
    @ViewInject(R.id.tv_orgId)
    TextView tv_orgId;
    @ViewInject(R.id.tv_date_name)
    TextView tv_date_name;
    @ViewInject(R.id.tv_orgId_name)
    TextView tv_orgId_name;
    @ViewInject(R.id.rl_orgId)
    RelativeLayout rl_orgId;
    @ViewInject(R.id.rl_date)
    RelativeLayout rl_date;
    @ViewInject(R.id.et_money)
    EditText et_money;
    @ViewInject(R.id.tv_tip)
    TextView tv_tip;
    @ViewInject(R.id.tv_type_name)
    TextView tv_type_name;

    @ViewInject(R.id.lv_cust)
    ListView lv_cust;

    /**
     * Sizes the list at 61 dp per customer and redraws the rows. For example, 3 customers give 183
     * dp, converted to pixels by DensityUtil.
     */
    private void refreshCust() {
        ViewGroup.LayoutParams params = lv_cust.getLayoutParams();
        params.height = DensityUtil.dip2px(this, 61 * lstCustomer.size());
        lv_cust.setLayoutParams(params);
        customerAdapter.notifyDataSetChanged();
    }

    /**
     * Sums every customer's money into the main amount using Java's default float text, so 10.5
     * and 2 give 12.5. It runs from each row's watcher and after the customer picker returns.
     */
    private void refreshMoney() {
        float money = 0;
        for (ReimbursementCustomerList.Customer customer : lstCustomer) {
            money += customer.money;
        }
        et_money.setText("" + money);
    }

    /**
     * Static listener that reaches the form through the activity reference passed to it. Checks
     * run in order and stop at the first failure with a toast: amount present, amount parses as a
     * number, type chosen, expense details filled.
     */
    static class SubmitRightClickListener implements BarTitleATAView.IATATitleBarRightClickWithView {
        final AddReimbursementActivity activity;

        SubmitRightClickListener(AddReimbursementActivity activity) {
            this.activity = activity;
        }

        @Override
        @SGSingleClick
        public void onRightClickWithView(View view) {


            // Presence and parseability are checked here; the value is parsed later with Double.parseDouble.
            if (TextUtils.isEmpty(activity.et_money.getText().toString())) {
                Toast.makeText(activity, "请先填写报销金额", Toast.LENGTH_SHORT).show();
                return;
            }
            try {
                Double.parseDouble(activity.et_money.getText().toString());
            } catch (NumberFormatException e) {
                Toast.makeText(activity, "请先填写报销金额", Toast.LENGTH_SHORT).show();
                return;
            }
            if (TextUtils.isEmpty(activity.typeCode)) {
                Toast.makeText(activity, "请先选择报销类别", Toast.LENGTH_SHORT).show();
                return;
            }
            if (TextUtils.isEmpty(activity.et_reason.getText().toString())) {
                Toast.makeText(activity, "请先填写费用明细", Toast.LENGTH_SHORT).show();
                return;
            }
            // Only after every check passes, and only while isClicked is true, the flag is
            // cleared, progress is shown and getFunctionFlow starts the chain. Further taps are
            // ignored while the flag stays false.
            if (activity.isClicked) {
                activity.isClicked = false;
                DDZGetJason.showShowProgress(activity);
                activity.getFunctionFlow();
            }
        }
    }
}
