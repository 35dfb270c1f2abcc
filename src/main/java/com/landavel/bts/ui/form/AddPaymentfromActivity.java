/*
 * Lets the user create a payment record, or edit one when a nonzero "ID" extra is passed, and
 * submit it to the enterprise server. onCreate starts asynchronous loads of the department tree
 * and base data, then builds the views; in edit mode getDetail fills the fields and the hidden
 * codes. Pickers started with startActivityForResult report back through onActivityResult, which
 * writes the chosen codes into private fields that doSubmit later reads. Submitting runs as a
 * chain in which each step starts from the previous step's success callback: validation, then
 * getFunctionFlow, then uploadFile, then doSubmit. While customers are attached, the total amount
 * field is locked and kept equal to the sum of the customers' amounts.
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
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.elberio.platform.business.util.ATADateUtils;
import com.elberio.platform.business.util.ATAStringUtils;
import com.elberio.platform.ui.adapter.CommonATAAdapter;
import com.elberio.platform.ui.adapter.ViewATAHolder;
import com.elberio.platform.ui.widget.BarTitleATAView;
import com.elberio.platform.ui.widget.LineEditCommonATAView;
import com.elberio.platform.ui.widget.LineShowCommonATAView;
import com.dou361.dialogui.DialogUIUtils;
import com.dou361.dialogui.listener.DialogUIDateTimeSaveListener;
import com.google.gson.Gson;
import com.landavel.bts.R;
import com.landavel.bts.business.bean.BaseGet;
import com.landavel.bts.business.bean.ImageIcon;
import com.landavel.bts.business.interfaces.IAlertCallBack;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.jasondata.BasedataGet;
import com.landavel.bts.business.jasondata.BasedataGetSend;
import com.landavel.bts.business.jasondata.CommonUploadmultifile;
import com.landavel.bts.business.jasondata.DeptGetTree;
import com.landavel.bts.business.jasondata.DeptGetTreeSend;
import com.landavel.bts.business.jasondata.FunctionFlowGet;
import com.landavel.bts.business.jasondata.FunctionFlowSend;
import com.landavel.bts.business.jasondata.OnlyUserIdCodeOrIdSend;
import com.landavel.bts.business.jasondata.PaymentFromDetail;
import com.landavel.bts.business.jasondata.PaymentfromEditSend;
import com.landavel.bts.business.jasondata.ReimbursementCustomerList;
import com.landavel.bts.business.util.AlertOpeUtil;
import com.landavel.bts.business.util.DDZConsts;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZResponseUtils;
import com.landavel.bts.business.util.DDZTypes;
import com.landavel.bts.business.util.DensityUtil;
import com.landavel.bts.ui.widget.CustomerSimpleDetailView;
import com.landavel.bts.ui.widget.LineTextTitleAndImageIconGridView;

import java.util.ArrayList;
import java.util.Date;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * ddzCache, isClicked and the title-bar helpers are not declared in this class, so they come
 * through DDZTitleActivity. isClicked is set to false before each picker or request chain starts,
 * so repeated taps do not open a second screen or send a second request.
 */
public class AddPaymentfromActivity extends DDZTitleActivity {

    /**
     * Request codes that onActivityResult switches on, together with
     * DDZConsts.REQUEST_FUNCTION_FLOW. Each picker has its own code so that its result reaches the
     * matching case.
     */
    private static final int REQUEST_CODE_CUSTOMER = 0x03;
    private static final int REQUEST_SELECT_PHOTO = 100;
    private static final int REQUEST_SELECT_REMITTEE = 101;
    private static final int SELECT_PAYMETHOD = 102;
    private static final int SELECT_TYPE = 234;
    /**
     * 0 means a new record. Any other value loads that record in getDetail and is sent as
     * sendData.id, and it also decides whether the success toast says added (添加成功) or modified
     * (修改成功).
     */
    private long id;

    @ViewInject(R.id.lecav_money)
    LineEditCommonATAView lecav_money;
    @ViewInject(R.id.tv_remark)
    TextView tv_remark;
    @ViewInject(R.id.et_remark)
    EditText et_remark;
    LineTextTitleAndImageIconGridView lineTextTitleAndImageIconGridView;
    @ViewInject(R.id.ll_file)
    LinearLayout ll_file;
    /**
     * Server-side attachment ids sent as photoIds. getDetail fills it, and uploadFile clears and
     * rebuilds it from the grid just before submitting. Ids are narrowed from long to int.
     */
    ArrayList<Integer> fileIds = new ArrayList<>();
    @ViewInject(R.id.lscav_orgCode)
    LineShowCommonATAView lscav_orgCode;
    @ViewInject(R.id.lscav_paymentType)
    LineShowCommonATAView lscav_paymentType;
    @ViewInject(R.id.lscav_paymentMethod)
    LineShowCommonATAView lscav_paymentMethod;
    @ViewInject(R.id.lscav_pdate)
    LineShowCommonATAView lscav_pdate;
    @ViewInject(R.id.lscav_pRemittee)
    LineShowCommonATAView lscav_pRemittee;
    @ViewInject(R.id.lecav_payeeName)
    LineEditCommonATAView lecav_payeeName;
    @ViewInject(R.id.lecav_payeeBankNo)
    LineEditCommonATAView lecav_payeeBankNo;
    @ViewInject(R.id.lecav_payeeBank)
    LineEditCommonATAView lecav_payeeBank;
    @ViewInject(R.id.et_description)
    EditText et_description;
    @ViewInject(R.id.lv_cust)
    ListView lv_cust;
    @ViewInject(R.id.tv_status)
    TextView tv_status;

    /**
     * A boxed Long, so null can mean that no audit flow applies, which is what getFunctionFlow
     * sets when the server returns zero flows.
     */
    private Long flowId;
    private String paymentType;
    private String paymentMethod;
    /**
     * Payment date in epoch milliseconds. It is 0 when no date is set or the date picker is
     * cancelled.
     */
    private long pdate;
    /**
     * Filled only from the remittee picker result. doSubmit reads the payee from the three edit
     * views instead, so any edits made after picking are what gets sent.
     */
    private long remitteeId;
    private String remitteeName;
    private String bankNo;
    private String bankName;
    private String remark;
    /**
     * Department id. It is taken from the matching entry in depts when picked, or from
     * records.orgCode.code when loaded.
     */
    private long orgCode;


    /**
     * Flattened copy of the whole department tree, filled later by initDept's callback.
     * inputOrgCode refuses to open while it is still empty.
     */
    private ArrayList<BasedataGet.Data> depts = new ArrayList<>();
    private ArrayList<BasedataGet.Data> paymentTypes = new ArrayList<>();


    /**
     * One list is shared by the adapter rows, refreshMoney, doSubmit and the customer picker, so a
     * change made through any of them is seen by all the others.
     */
    ArrayList<ReimbursementCustomerList.Customer> lstCustomer = new ArrayList<>();
    CommonATAAdapter<ReimbursementCustomerList.Customer> customerAdapter;

    /**
     * Set from the FROM_DETAIL extra. It only decides whether the OK result carries a REFRESH
     * extra.
     */
    private boolean fromDetail;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the soft keyboard closed when the screen opens, even though it contains edit
        // fields.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setContentView(R.layout.activity_add_paymentfrom);
        // Fills the @ViewInject fields and binds the @Event handler. It must run before initView,
        // which uses those views.
        x.view().inject(this);
        // Both requests are asynchronous. Their lists fill in later, after onCreate has returned.
        initDept();
        initPaymentType();
        // Must run before initView, because initView reads id to decide whether to show the status
        // line and call getDetail.
        initIntent();
        initView();
    }


    private void initIntent() {
        id = getIntent().getLongExtra("ID", 0);
        fromDetail = getIntent().getBooleanExtra("FROM_DETAIL", false);
    }

    private void initView() {
        setTitleBarText("付款单编辑");

        // Binds one customer row. Text is reset on every bind because row views are reused for
        // other items.
        customerAdapter = new CommonATAAdapter<ReimbursementCustomerList.Customer>(this, lstCustomer, R.layout.view_reimbursement_customer) {
            @Override
            public void convert(ViewATAHolder helper, final ReimbursementCustomerList.Customer item, int position) {
                helper.setText(R.id.tv_cust_name, item.custName);
                helper.setText(R.id.tv_addr, item.addr);
                final EditText et_money = (EditText) helper.getView(R.id.et_money);
                et_money.setHint("请输入金额");
                // An amount of 0 is shown as empty text, so the "请输入金额" hint appears instead of
                // "0.0".
                if (item.money != 0) {
                    et_money.setText("" + item.money);
                } else {
                    et_money.setText("");
                }
                helper.getView(R.id.ll_customer_info).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // custType 1 opens the customer info screen, 2 an after-sales record and 3
                        // a wholesale customer, each keyed by custId. Any other value does
                        // nothing.
                        switch (item.custType) {
                            case 1:
                                CustomerSimpleDetailView.goInfoActivity(AddPaymentfromActivity.this, ddzCache,
                                        item.custId, 0, 0);
                                break;
                            case 2:

                                Intent in = new Intent(AddPaymentfromActivity.this, AfterDispatchContentActivity.class);
                                in.putExtra("AFTER_CUSTOMER_REPAIRID", item.custId);
                                startActivity(in);
                                break;
                            case 3:
                                Intent intent2 = new Intent(AddPaymentfromActivity.this, WholesaleCustomerDetailActivity.class);
                                intent2.putExtra("DEPART_ID", item.custId);
                                startActivity(intent2);
                                break;
                        }
                    }
                });

                et_money.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        // Empty or unparsable text counts as 0. For example, "." gives 0, while
                        // "12.5" gives 12.5; after each keystroke the form total is then
                        // recomputed from every row.
                        if (!TextUtils.isEmpty(et_money.getText().toString())) {
                            try {
                                item.money = Float.parseFloat(et_money.getText().toString());
                            } catch (NumberFormatException e) {
                                item.money = 0;
                            }
                        } else {
                            item.money = 0;
                        }
                        refreshMoney();
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                    }
                });
            }
        };

        lv_cust.setAdapter(customerAdapter);
        lv_cust.setEnabled(false);

        // A new record has no approval status, so the status line is hidden. An existing record
        // shows it and loads its data.
        if (id == 0) {
            tv_status.setVisibility(View.GONE);
        } else {
            tv_status.setVisibility(View.VISIBLE);
            getDetail();
        }


        setTitleBarRightText("提交", new BarTitleATAView.IATATitleBarRightClick() {
            @Override
            public void onRightClick() {
                // Checks run in order: every customer needs a nonzero amount, the total must be
                // filled in, and the purpose of funds (资金用途) must be filled in. The first failure
                // shows a toast and stops.
                if (lstCustomer.size() > 0) {
                    for (ReimbursementCustomerList.Customer customer : lstCustomer) {
                        if (customer.money == 0) {
                            Toast.makeText(AddPaymentfromActivity.this, "客户金额不能为0", Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                }
                if (TextUtils.isEmpty(lecav_money.getEt_ContentForStr())) {
                    Toast.makeText(AddPaymentfromActivity.this, "请填写金额", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(et_remark.getText().toString())) {
                    Toast.makeText(AddPaymentfromActivity.this, "请填写资金用途", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Cleared before the request chain begins, so a second tap during the network
                // calls does not start another submission.
                if (isClicked) {
                    isClicked = false;
                    // The progress indicator shown here stays up through the request chain, and
                    // getFunctionFlow hides it before opening the flow picker.
                    DDZGetJason.showShowProgress(AddPaymentfromActivity.this);
                    getFunctionFlow();
                }
            }
        });

        // The orange asterisk marks the two fields the submit check requires: the amount and the
        // purpose of funds (资金用途).
        lecav_money.setTv_title(Html.fromHtml("<font color=\"#ff6900\">*</font>" + "金额"));
        lecav_money.setInputTypeNum();
        tv_remark.setText(Html.fromHtml("<font color=\"#ff6900\">*</font>" + "资金用途"));
        // The attachment grid is built in code and added to ll_file at the end of initView.
        // uploadFile and the photo result both read it back through getImageIconResult.
        lineTextTitleAndImageIconGridView = new LineTextTitleAndImageIconGridView(this);
        ArrayList<ImageIcon> datums = new ArrayList<>();
        lineTextTitleAndImageIconGridView.showDatums(datums, true, true);
        lineTextTitleAndImageIconGridView.setTitle("附件");
        lineTextTitleAndImageIconGridView.setOnCallBack(new LineTextTitleAndImageIconGridView.ICallback() {
            @Override
            public void onAddClick(long maxcount) {
                // Every branch ends in doGetPhoto, either directly or after the user taps OK in
                // the explanation dialog. Cancel does nothing, and no runtime permission request
                // is made here.
                if (ContextCompat.checkSelfPermission(AddPaymentfromActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    if (ActivityCompat.shouldShowRequestPermissionRationale(AddPaymentfromActivity.this, Manifest.permission.CAMERA)) {
                        AlertOpeUtil alertOpeUtil = new AlertOpeUtil(AddPaymentfromActivity.this, new IAlertCallBack() {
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
                        // When no rationale is indicated, HUAWEI and HONOR devices still get the
                        // explanation dialog before the picker. All other brands go straight to
                        // the picker.
                        if (Build.BRAND.equals("HUAWEI") || Build.BRAND.equals("HONOR")) {
                            AlertOpeUtil alertOpeUtil = new AlertOpeUtil(AddPaymentfromActivity.this, new IAlertCallBack() {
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
                } else {
                    doGetPhoto();
                }
            }

            @Override
            public void onLongClick(long id) {

            }
        });
        ll_file.addView(lineTextTitleAndImageIconGridView);
    }

    private void initDept() {
        DeptGetTreeSend send = new DeptGetTreeSend();
        send.userId = ddzCache.getAccountEncryId();
        String json = send.getJsonString();
        // Department tree request. On rc 0 the tree is flattened into depts; otherwise the
        // server's error text is shown.
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/dept/gettree", json, new IGetJason() {
            @Override
            public void onSuccess(String arg0) {
                DeptGetTree deptGetTree = new Gson().fromJson(arg0, DeptGetTree.class);
                if (deptGetTree.rc == 0) {
                    // Depth-first flattening: each department is added before its descendants. For
                    // example, A with child A1, which has child A11, followed by B, yields A, A1,
                    // A11, B.
                    for (DeptGetTree.Dept dept : deptGetTree.depts) {
                        BasedataGet.Data data = new BasedataGet.Data();
                        data.name = dept.name;
                        data.id = dept.id;
                        depts.add(data);
                        getAllDepts(dept.subDepts);
                    }
                } else {
                    Toast.makeText(AddPaymentfromActivity.this, DDZResponseUtils.GetReCode(deptGetTree), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Recursive step of the flattening, applied to each level of subDepts in turn, with the same
     * parent-first order.
     */
    private void getAllDepts(ArrayList<DeptGetTree.Dept.SubDept> subDepts) {
        for (DeptGetTree.Dept.SubDept dept : subDepts) {
            BasedataGet.Data data = new BasedataGet.Data();
            data.name = dept.name;
            data.id = dept.id;
            depts.add(data);
            getAllDepts(dept.subDepts);
        }
    }

    /**
     * Requests base data of type BASEDATA_TYPE_PAYTYPES into paymentTypes. The pickers below fetch
     * their own lists through SelectBasedataTypeActivity.
     */
    private void initPaymentType() {
        BasedataGetSend sendData = new BasedataGetSend();
        sendData.userId = ddzCache.getAccountEncryId();
        sendData.type = SelectBasedataTypeActivity.TYPE_PAYMETHOD_TYPE;
        String json = sendData.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/basedata/get", json, new IGetJason() {
            @Override
            public void onSuccess(String arg0) {
                BasedataGet getData = new Gson().fromJson(arg0, BasedataGet.class);
                if (getData.rc == 0) {
                    // Appends to paymentTypes, so the list grows with each successful call.
                    paymentTypes.addAll(getData.datas);
                } else {
                    Toast.makeText(AddPaymentfromActivity.this, DDZResponseUtils.GetReCode(getData), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void getDetail() {
        OnlyUserIdCodeOrIdSend sendData = new OnlyUserIdCodeOrIdSend();
        sendData.userId = ddzCache.getAccountEncryId();
        sendData.id = id;
        String json = sendData.getJsonString();
        // Loads the saved record and writes each value twice: once as the visible label and once
        // into the hidden field that doSubmit sends. This way, fields the user does not re-pick
        // are submitted unchanged.
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/paymentfrom/getdetail", json, new IGetJason() {
            @Override
            public void onSuccess(String arg0) {
                PaymentFromDetail getData = new Gson().fromJson(arg0, PaymentFromDetail.class);
                if (getData.rc == 0) {
                    // The status line is the status label from DDZTypes, a space, then the
                    // reviewer's opinion.
                    tv_status.setText(DDZTypes.getAcceptanceStatus(getData.records.status) + " " + getData.records.opinion);
                    lecav_money.setEt_content(ATAStringUtils.format(getData.records.money));
                    et_remark.setText(getData.records.remark);
                    lscav_orgCode.setTv_content(getData.records.orgCode.codeName);
                    orgCode = getData.records.orgCode.code;
                    lscav_paymentType.setTv_content(getData.records.type.name);
                    paymentType = getData.records.type.code;
                    lscav_paymentMethod.setTv_content(getData.records.payMentMethod.mentMethodName);
                    paymentMethod = getData.records.payMentMethod.mentMethod;
                    // The stored date is epoch milliseconds, shown as yyyy-MM-dd and kept as is in
                    // pdate.
                    lscav_pdate.setTv_content(ATADateUtils.getStrTime(new Date(getData.records.pdate), "yyyy-MM-dd"));
                    pdate = getData.records.pdate;


                    lscav_pRemittee.setTv_content(getData.records.payeeName);
                    lecav_payeeName.setEt_content(getData.records.payeeName);
                    lecav_payeeBankNo.setEt_content(getData.records.payeeBankNo);
                    lecav_payeeBank.setEt_content(getData.records.payeeBank);
                    et_description.setText(getData.records.description);
                    // Converts the detail's customers into the picker's Customer type, so the same
                    // adapter, total and submit code handle loaded and picked customers alike.
                    for (PaymentFromDetail.Records.Customer customer :
                            getData.records.customer) {
                        ReimbursementCustomerList.Customer customer1 = new ReimbursementCustomerList.Customer();
                        customer1.custId = customer.id;
                        customer1.custType = customer.custType;
                        customer1.custName = customer.name;
                        customer1.addr = customer.addr;
                        customer1.money = customer.money;
                        lstCustomer.add(customer1);
                    }
                    // Resizes the list to fit the new rows and refreshes the adapter.
                    refreshCust();
                    if (getData.records.photoIds != null) {
                        lineTextTitleAndImageIconGridView.showDatums(getData.records.photoIds, true, true);
                        // Keeps the ids of attachments already on the server. uploadFile rebuilds
                        // fileIds from the grid before sending anyway.
                        for (ImageIcon imageIcon : getData.records.photoIds) {
                            fileIds.add((int) imageIcon.id);
                        }
                    }
                } else {
                    Toast.makeText(AddPaymentfromActivity.this, DDZResponseUtils.GetReCode(getData), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Looks up the audit flows for function REMINDER_FUNCTION_FLOW_PAYMENTFROM. With no flow, the
     * form is submitted with a null flowId. With one flow, that flow is used. With several, the
     * user picks one, and submission continues in onActivityResult under request
     * REQUEST_FUNCTION_FLOW.
     */
    private void getFunctionFlow() {
        FunctionFlowSend functionFlowSend = new FunctionFlowSend();
        functionFlowSend.userId = ddzCache.getAccountEncryId();
        functionFlowSend.functionId = DDZConsts.REMINDER_FUNCTION_FLOW_PAYMENTFROM;
        String json = functionFlowSend.getJsonString();
        DDZGetJason.getEnterpriseJasonData(AddPaymentfromActivity.this, ddzCache.getEnterpriseUrl(), "/audit/getfunctionflows", json, new IGetJason() {
            @Override
            public void onSuccess(String arg0) {
                FunctionFlowGet functionFlowGet = new Gson().fromJson(arg0, FunctionFlowGet.class);
                if (functionFlowGet.rc == 0) {
                    if (functionFlowGet.flows.size() == 0) {
                        flowId = null;
                        uploadFile();
                    } else if (functionFlowGet.flows.size() == 1) {
                        flowId = functionFlowGet.flows.get(0).id;
                        uploadFile();
                    } else {
                        // The progress indicator is hidden because another screen opens. The
                        // REQUEST_FUNCTION_FLOW case in onActivityResult shows it again and
                        // continues with uploadFile.
                        DDZGetJason.hideShowProgress();
                        Intent intent = new Intent(AddPaymentfromActivity.this, FunctionFlowListActivity.class);
                        intent.putExtra("FUNCTION_FLOW_DATA", functionFlowGet);
                        AddPaymentfromActivity.this.startActivityForResult(intent, DDZConsts.REQUEST_FUNCTION_FLOW);
                    }
                } else {
                    Toast.makeText(AddPaymentfromActivity.this, DDZResponseUtils.GetReCode(functionFlowGet), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void uploadFile() {
        // Rebuilds fileIds from what the grid holds now, so attachments removed from the grid are
        // not sent. For example, grid [server item id 7, local file, add button] gives fileIds [7]
        // and one path to upload; after uploading, the returned id is appended, giving [7, newId].
        fileIds.clear();
        ArrayList<ImageIcon> picDatas = lineTextTitleAndImageIconGridView.getImageIconResult();
        ArrayList<String> arrDatumPaths = new ArrayList<>();
        for (int i = 0; i < picDatas.size(); i++) {
            ImageIcon datum = picDatas.get(i);
            // The add button is skipped. Entries with a nonzero id are already on the server, and
            // entries with a url but id 0 are local files that still need uploading.
            if (!datum.isAddBtn && datum.id != 0) {
                fileIds.add((int) datum.id);
            }
            if (!datum.isAddBtn && !ATAStringUtils.isNullOrEmpty(datum.url) && datum.id == 0) {
                arrDatumPaths.add(datum.url);
            }
        }
        // Submission waits for the upload callback, so the new ids are in fileIds before doSubmit
        // reads it. With nothing to upload, it submits at once.
        if (arrDatumPaths.size() > 0) {
            DDZGetJason.uploadFiles(AddPaymentfromActivity.this, arrDatumPaths, ddzCache.getEnterpriseUrl(), new IGetJason() {
                @Override
                public void onSuccess(String arg0) {
                    CommonUploadmultifile commonUploadFile = new Gson().fromJson(arg0, CommonUploadmultifile.class);
                    // If the upload response fails to parse or rc is nonzero, an error toast is
                    // shown and nothing is submitted.
                    if (commonUploadFile != null && commonUploadFile.rc == 0) {
                        for (int i = 0; i < commonUploadFile.files.size(); i++) {
                            Integer fileId = (int) commonUploadFile.files.get(i).id;
                            fileIds.add(fileId);
                        }
                        doSubmit();
                    } else {
                        Toast.makeText(AddPaymentfromActivity.this, DDZResponseUtils.GetReCode(commonUploadFile), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } else {
            doSubmit();
        }
    }


    private void doSubmit() {
        PaymentfromEditSend sendData = new PaymentfromEditSend();
        sendData.userId = ddzCache.getAccountEncryId();
        sendData.flowId = flowId;
        sendData.id = id;
        // The total is read from the amount field. When customers are attached, that field holds
        // refreshMoney's sum.
        sendData.money = Float.parseFloat(lecav_money.getEt_ContentForStr());
        sendData.remark = et_remark.getText().toString();

        // These four values come from the hidden fields, not from the labels. They stay at their
        // defaults (0 or null) until picked or loaded.
        sendData.orgCode = orgCode;
        sendData.typeCode = paymentType;
        sendData.paymentMethod = paymentMethod;
        sendData.pdate = pdate;


        sendData.payeeName = lecav_payeeName.getEt_ContentForStr();
        sendData.payeeBankNo = lecav_payeeBankNo.getEt_ContentForStr();
        sendData.payeeBank = lecav_payeeBank.getEt_ContentForStr();
        sendData.description = et_description.getText().toString();
        // sendData.photoIds is set to the same list object as fileIds.
        sendData.photoIds = fileIds;
        // Only each customer's id, amount and type are sent; the name and address stay local.
        for (ReimbursementCustomerList.Customer customer : lstCustomer) {
            PaymentfromEditSend.Customer customer1 = new PaymentfromEditSend.Customer();
            customer1.id = customer.custId;
            customer1.money = customer.money;
            customer1.custType = customer.custType;
            sendData.customer.add(customer1);
        }
        String json = sendData.getJsonString();
        DDZGetJason.getEnterpriseJasonDataHideProgress(AddPaymentfromActivity.this, ddzCache.getEnterpriseUrl(), "/paymentfrom/edit", json, new IGetJason() {
            @Override
            public void onSuccess(String arg0) {
                BaseGet getData = new Gson().fromJson(arg0, BaseGet.class);
                if (getData.rc == 0) {
                    if (id == 0) {
                        Toast.makeText(AddPaymentfromActivity.this, "添加成功", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(AddPaymentfromActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
                    }
                    // When opened from a detail screen, the OK result also carries REFRESH=true.
                    // Otherwise it is a plain RESULT_OK.
                    if (fromDetail) {
                        Intent intent = new Intent();
                        intent.putExtra("REFRESH", true);
                        setResult(RESULT_OK, intent);
                    } else {
                        setResult(RESULT_OK);
                    }
                    AddPaymentfromActivity.this.finish();
                } else {
                    Toast.makeText(AddPaymentfromActivity.this, DDZResponseUtils.GetReCode(getData), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void doGetPhoto() {
        // 启动文件选择
        Intent intent = new Intent(AddPaymentfromActivity.this, FileTypeSelectActivity.class);
        intent.putExtra("TYPE", DDZTypes.APP_UPLOAD_PARAM_FKGL);
        startActivityForResult(intent, REQUEST_SELECT_PHOTO);
    }

    /**
     * xUtils routes clicks on these six views here. rl_person opens the customer picker.
     */
    @Event(value = {R.id.lscav_orgCode, R.id.lscav_paymentType, R.id.lscav_paymentMethod, R.id.lscav_pdate,
            R.id.lscav_pRemittee, R.id.rl_person})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.lscav_orgCode:
                inputOrgCode();
                break;
            case R.id.lscav_paymentType:
                // Each picker is guarded by isClicked, so a double tap opens only one screen.
                if (isClicked) {
                    Intent intent = new Intent(this, SelectBasedataTypeActivity.class);
                    // Payment type lists TYPE_PAYMENTFROM, while payment method lists
                    // TYPE_PAYMETHOD_TYPE.
                    intent.putExtra("EXTRA_DATA", SelectBasedataTypeActivity.TYPE_PAYMENTFROM);
                    startActivityForResult(intent, SELECT_TYPE);
                    isClicked = false;
                }

                break;
            case R.id.lscav_paymentMethod:
                if (isClicked) {
                    Intent intent = new Intent(this, SelectBasedataTypeActivity.class);
                    intent.putExtra("EXTRA_DATA", SelectBasedataTypeActivity.TYPE_PAYMETHOD_TYPE);
                    startActivityForResult(intent, SELECT_PAYMETHOD);
                    isClicked = false;
                }

                break;
            case R.id.lscav_pdate:
                inputPdate();
                break;
            case R.id.lscav_pRemittee:
                selectRemittee();
                break;
            case R.id.rl_person:
                if (isClicked) {
                    Intent intent = new Intent(this, ReimbursementCustomerListActivity.class);
                    // Passes the current customer list to the picker. Its result replaces the list
                    // in onActivityResult.
                    intent.putParcelableArrayListExtra("PARCELABLE_ARRAYLIST", lstCustomer);
                    startActivityForResult(intent, REQUEST_CODE_CUSTOMER);
                    isClicked = false;
                }
                break;
        }
    }

    private void inputOrgCode() {
        AlertDialog.Builder builderSingle = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
        builderSingle.setTitle("部门");
        // depts is empty if the department request has not returned yet or failed. In that case
        // only a toast appears.
        if (depts.size() > 0) {
            // Parallel arrays: the dialog's position "which" indexes both the label and the
            // department id.
            final String[] items = new String[depts.size()];
            final long[] codes = new long[depts.size()];
            for (int i = 0; i < depts.size(); i++) {
                items[i] = depts.get(i).name;
                codes[i] = depts.get(i).id;
            }
            builderSingle.setItems(items, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    lscav_orgCode.setTv_content(items[which]);
                    orgCode = codes[which];
                }
            });
            builderSingle.show();
        } else {
            Toast.makeText(AddPaymentfromActivity.this, "部门为空,请放弃或稍后选择", Toast.LENGTH_SHORT).show();
        }

    }

    private void inputPdate() {
        // Date picker titled 选择日期. Saving stores the day and shows it; cancelling clears both the
        // field and the label.
        DialogUIUtils.showDatePick(this, Gravity.CENTER, "选择日期", System.currentTimeMillis() + 1000 * 60, 1, 0, new DialogUIDateTimeSaveListener() {
            @Override
            public void onSaveSelectedDate(int tag, String selectedDate) {

                // The chosen yyyy-MM-dd string is turned into milliseconds, then formatted back
                // for the label, so the label always matches what pdate holds.
                pdate = ATADateUtils.str2long(selectedDate, "yyyy-MM-dd");
                lscav_pdate.setTv_content(ATADateUtils.getStrTime(new Date(pdate), "yyyy-MM-dd"));
            }

            @Override
            public void onCancelSelectedDate() {
                pdate = 0;
                lscav_pdate.setTv_content("");
            }
        }).show();
    }

    private void selectRemittee() {
        Intent intent = new Intent(this, PaymentFromRemitteeListActivity.class);
        startActivityForResult(intent, REQUEST_SELECT_REMITTEE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are ignored, and so are unknown request codes.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_CUSTOMER:
                    lstCustomer.clear();
                    // The picker's list replaces the current customers completely; the lists are
                    // not merged.
                    lstCustomer.addAll(data.getParcelableArrayListExtra("PARCELABLE"));
                    // With customers present, the total becomes read-only and is recomputed from
                    // their amounts. With none, it becomes editable again and keeps its last
                    // value.
                    if (lstCustomer.size() > 0) {
                        lecav_money.setEnable(false);
                        refreshMoney();
                    } else {
                        lecav_money.setEnable(true);
                    }
                    refreshCust();
                    break;
                case REQUEST_SELECT_PHOTO:
                    ArrayList<ImageIcon> localdatums = lineTextTitleAndImageIconGridView.getImageIconResult();
                    ArrayList<ImageIcon> photoimages = data.getParcelableArrayListExtra("PARCELABLE");

                    //删除图片数据中“添加”按钮数据
                    for (int i = 0; i < localdatums.size(); i++) {
                        if (localdatums.get(i).isAddBtn) {
                            localdatums.remove(i);
                        }
                    }
                    // The newly chosen files are appended after the existing ones. The grid is
                    // then cleared and redrawn from the combined list.
                    localdatums.addAll(photoimages);

                    lineTextTitleAndImageIconGridView.clearImages();
                    lineTextTitleAndImageIconGridView.showDatums(localdatums, true, true);
                    break;
                case REQUEST_SELECT_REMITTEE:
                    // Copies the picked payee into the editable payee fields. doSubmit reads those
                    // fields, so the user can still change them.
                    remitteeId = data.getLongExtra("REMITTEE_ID", 0);
                    remitteeName = data.getStringExtra("REMITTEE_NAME");
                    bankNo = data.getStringExtra("REMITTEE_BANKNO");
                    bankName = data.getStringExtra("REMITTEE_BANKNAME");
                    lscav_pRemittee.setTv_content(remitteeName);
                    lecav_payeeName.setEt_content(remitteeName);
                    lecav_payeeBankNo.setEt_content(bankNo);
                    lecav_payeeBank.setEt_content(bankName);
                    break;
                case SELECT_PAYMETHOD:
                    String paymentMethodCode = data.getStringExtra("PRODUCT_BIG_TYPECODE");
                    String typeName = data.getStringExtra("PRODUCT_BIG_TYPENAME");
                    lscav_paymentMethod.setTv_content(typeName);
                    paymentMethod = paymentMethodCode;
                    break;
                case DDZConsts.REQUEST_FUNCTION_FLOW:
                    // The flow id defaults to 0 if the extra is missing. The chain then resumes at
                    // uploadFile, with the progress indicator shown again.
                    flowId = data.getLongExtra("FUNCTION_FLOW_ID", 0);
                    if (isClicked) {
                        isClicked = false;
                        DDZGetJason.showShowProgress(AddPaymentfromActivity.this);
                        uploadFile();
                    }
                    break;
                case SELECT_TYPE:
                    // Stores the picked type code for doSubmit and shows its name.
                    paymentType = data.getStringExtra("PRODUCT_BIG_TYPECODE");
                    String typeName2 = data.getStringExtra("PRODUCT_BIG_TYPENAME");
                    lscav_paymentType.setTv_content(typeName2);

                    break;
            }
        }
    }

    private void refreshCust() {
        ViewGroup.LayoutParams params = lv_cust.getLayoutParams();
        // The list is sized to show every row without scrolling, at 61 dp per row. For example, 3
        // customers give 183 dp, converted to pixels.
        int height = DensityUtil.dip2px(this, (lstCustomer.size()) * 61);
        params.height = height;
        lv_cust.setLayoutParams(params);
        customerAdapter.notifyDataSetChanged();
    }

    private void refreshMoney() {
        // Sums the amounts as floats and writes the sum into the total field. For example, 12.5
        // and 7.5 give "20.0", because float-to-string always includes a decimal part.
        float resultMoney = 0;
        for (ReimbursementCustomerList.Customer item : lstCustomer) {
            resultMoney = (float) (resultMoney + item.money);
        }
        lecav_money.setEt_content(resultMoney + "");
    }
}
