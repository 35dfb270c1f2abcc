/*
 * Drives one screen that creates, edits or displays an invoice application, with the mode taken
 * from the STATUS intent extra. onCreate binds views, reads the extras, lays out the form for the
 * mode and loads the department list. New mode fetches the customer's amounts and products from
 * custinfo and pre-fills fields from recentinfo. Edit and look modes fetch the stored application
 * from detail, and edit then also calls custinfo. Saving runs preSubmit, then checkFormat, an
 * optional over-limit confirmation, uploadFiles and finally doSubmit. Network callbacks and click
 * handlers all read and write the same fields, such as invoiceType, invoiceRise, products and the
 * photo lists.
 */
package com.landavel.bts.ui.form;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.elberio.platform.business.util.ATADateUtils;
import com.elberio.platform.business.util.ATAStringUtils;
import com.elberio.platform.ui.widget.BarTitleATAView;
import com.elberio.platform.ui.widget.GridViewNoScroll;
import com.elberio.platform.ui.widget.LineEditCommonATAView;
import com.elberio.platform.ui.widget.LineShowCommonATAView;
import com.dou361.dialogui.DialogUIUtils;
import com.dou361.dialogui.listener.DialogUIDateTimeSaveListener;
import com.google.gson.Gson;
import com.huantansheng.easyphotos.EasyPhotos;
import com.huantansheng.easyphotos.models.album.entity.Photo;
import com.landavel.bts.R;
import com.landavel.bts.business.bean.ImageIcon;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.jasondata.BasedataGet;
import com.landavel.bts.business.jasondata.CommonUploadmultifile;
import com.landavel.bts.business.jasondata.DeptGetTree;
import com.landavel.bts.business.jasondata.DeptGetTreeSend;
import com.landavel.bts.business.jasondata.InvoiceCustInfo;
import com.landavel.bts.business.jasondata.InvoiceCustInfoSend;
import com.landavel.bts.business.jasondata.InvoiceDetail;
import com.landavel.bts.business.jasondata.InvoiceEditSend;
import com.landavel.bts.business.jasondata.RecentInfo;
import com.landavel.bts.business.jasondata.baseRc.OnlyRc;
import com.landavel.bts.business.util.DDZConsts;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZResponseUtils;
import com.landavel.bts.business.util.DeleteLogUtil;
import com.landavel.bts.business.util.GlideEngine;
import com.landavel.bts.business.util.ToastUtils;
import com.landavel.bts.ui.adapter.ImageIconGridViewDynAdapter;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Keeps the whole form state in fields rather than passing it between methods. That lets
 * asynchronous responses, dialogs and the save path share it. It also uses the inherited isClicked
 * flag so that one Save tap leads to only one upload and submit.
 */
public class ApplyInvoiceManageActivity extends DDZTitleActivity {

    //1：新增 2：修改  4:详情
    private int STATUS;


    /**
     * Updated from the detail response in edit and look modes. When it is 1, custinfo sends type 1
     * and doSubmit sends type 2. Any other value sends type 0 in both.
     */
    public int custType;
    private long custId;
    private String custName;
    /**
     * A non-zero value switches custinfo and recentinfo to type 2 and hides the product section.
     * doSubmit then sends type 1 with this value as custId.
     */
    private long repairId;

    @ViewInject(R.id.lscav_type)
    LineShowCommonATAView lscav_type;

    @ViewInject(R.id.lscav_money)
    LineEditCommonATAView lscav_money;

    @ViewInject(R.id.lscav_title)
    LineEditCommonATAView lscav_title;
    @ViewInject(R.id.lscav_time)
    LineShowCommonATAView lscav_time;
    @ViewInject(R.id.lscav_org)
    LineShowCommonATAView lscav_org;

    @ViewInject(R.id.tv_invoice)
    TextView tv_invoice;
    @ViewInject(R.id.iv_gr)
    ImageView iv_gr;
    @ViewInject(R.id.tv_gr)
    TextView tv_gr;
    @ViewInject(R.id.iv_dw)
    ImageView iv_dw;
    @ViewInject(R.id.lscav_dutyParagraph)
    LineEditCommonATAView lscav_dutyParagraph;
    @ViewInject(R.id.lscav_taxBank)
    LineEditCommonATAView lscav_taxBank;
    @ViewInject(R.id.lscav_taxAccount)
    LineEditCommonATAView lscav_taxAccount;
    @ViewInject(R.id.lscav_taxAddr)
    LineEditCommonATAView lscav_taxAddr;
    @ViewInject(R.id.lscav_taxPhoneNo)
    LineEditCommonATAView lscav_taxPhoneNo;


    @ViewInject(R.id.et_remark)
    EditText et_remark;

    @ViewInject(R.id.gv_pic)
    GridViewNoScroll gv_pic;
    ImageIconGridViewDynAdapter photoCommonATAAdapter;

    /**
     * Index into items, so it is 0 or 1 once set. 1 makes all five tax fields required, while 0
     * requires only the tax number and only when invoiceRise is 2.
     */
    private int invoiceType;
    /**
     * Millisecond timestamp sent as requireTime, set from today, from the date picker or from the
     * stored application.
     */
    private long invoiceTime;
    /**
     * Either 1 or 2 after the first changeInvoiceRise call. It starts at 0, so the first call
     * always passes the "!= current" guard and repaints both radio icons.
     */
    private int invoiceRise;

    /**
     * Stays 0 in new mode and is sent that way both in the custinfo request and in the edit
     * request.
     */
    private long invoiceId;
    /**
     * Remains 0 until a department is picked in inputOrgCode or loaded from the detail response.
     */
    private long orgId;

    /**
     * Re-parsed from the amount field by every checkFormat call, then compared against canMoney in
     * preSubmit.
     */
    private float invoiceMoney;
    /**
     * Filled only by a successful custinfo response and 0 before that. Any positive amount entered
     * before the response arrives therefore triggers the over-limit confirmation.
     */
    private float canMoney;

    @ViewInject(R.id.ll_top_money)
    LinearLayout ll_top_money;

    @ViewInject(R.id.tv_money1)
    TextView tv_money1;
    @ViewInject(R.id.tv_money2)
    TextView tv_money2;
    @ViewInject(R.id.tv_money3)
    TextView tv_money3;


    @ViewInject(R.id.tv_status)
    TextView tv_status;

    @ViewInject(R.id.lscav_fincode)
    LineShowCommonATAView lscav_fincode;
    @ViewInject(R.id.lscav_fintax)
    LineShowCommonATAView lscav_fintax;
    @ViewInject(R.id.lscav_finremark)
    LineShowCommonATAView lscav_finremark;

    @ViewInject(R.id.ll_product_info)
    LinearLayout ll_product_info;
    @ViewInject(R.id.ll_product)
    LinearLayout ll_product;

    @ViewInject(R.id.tv_totalmoney)
    TextView tv_totalmoney;

    /**
     * Null until the first product list arrives. matchingProduct adopts the first list as is and
     * merges later ones into it by product code.
     */
    public ArrayList<InvoiceCustInfo.Product> products;

    private ArrayList<String> lstPhotoPath;

    private final int REQUEST_PHOTO_IMAGE = 2;
    protected final int REQUEST_STORAGE_READ_ACCESS_PERMISSION = 101;

    /**
     * Backs the photo grid. In new and edit modes an add-button tile is kept as the last entry,
     * and tiles whose id is 0 are photos still waiting to be uploaded.
     */
    ArrayList<ImageIcon> lstPhoto = new ArrayList<>();
    /**
     * Rebuilt on every uploadFiles call from kept server ids plus the ids returned by the upload,
     * then sent as photoIds.
     */
    private ArrayList<Long> lstPhotoId = new ArrayList<>();

    /**
     * Labels for the two invoice types. invoiceType is always used as an index into this array,
     * which is why responses are range-checked against its length.
     */
    private String[] items = {"增值税普通发票", "增值税专用发票"};
    /**
     * Flattened department tree, each parent followed by its sub-departments, and filled
     * asynchronously by initDept.
     */
    private ArrayList<BasedataGet.Data> depts = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The inject call must run before any view is touched, and initIntent must run before
        // initView because STATUS decides how the form is built.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invoice_manage);
        // Fills every @ViewInject field and wires the @Event onClick handler. Any view access
        // before this line would hit null fields.
        x.view().inject(this);
        initIntent();
        initView();
        initEvent();
        initDept();
    }

    /**
     * Reads the launch extras. Numeric extras default to 0 when absent, and custName may be null.
     */
    private void initIntent() {
        Intent intent = getIntent();
        STATUS = intent.getIntExtra("STATUS", 0);

        custType = intent.getIntExtra("CUST_TYPE", 0);
        custId = intent.getLongExtra("CUSTOM_ID", 0);
        custName = intent.getStringExtra("CUSTOM_NAME");

        repairId = intent.getLongExtra("AFTER_CUSTOMER_REPAIRID", 0);

    }

    /**
     * Marks required rows with a coloured asterisk. It then sets editability for the mode and
     * starts the requests that fill the form.
     */
    private void initView() {

        lscav_type.setTv_title(Html.fromHtml("<font color=\"#ff6900\">*</font>发票类型"));
        lscav_money.setTv_title(Html.fromHtml("<font color=\"#ff6900\">*</font>开票金额"));

        tv_invoice.setText(Html.fromHtml("<font color=\"#ff6900\">*</font>发票抬头"));

        lscav_title.setTv_title(Html.fromHtml("<font color=\"#ff6900\">*</font>抬头"));
        lscav_time.setTv_title(Html.fromHtml("<font color=\"#ff6900\">*</font>开票日期"));




        // Editable modes start with the first invoice type, because the field default is 0, and
        // with today's date. They also get an add tile so photos can be picked.
        if(STATUS!=DDZConsts.STATUS_LOOK) {
            lscav_money.setInputTypeSignedNum();

            lscav_type.setTv_content(items[invoiceType]);
            lscav_time.setTv_content(ATADateUtils.getStrTime(new Date(), "yyyy-MM-dd"));
            // Setting the time here means a save without touching the date picker still sends
            // today.
            invoiceTime = ATADateUtils.getDateLongs(new Date());
            ImageIcon imageIcon = new ImageIcon();
            imageIcon.isAddBtn = true;
            lstPhoto.add(imageIcon);
        }else{
            // Look mode hides the amount summary, applies arrow status 4 and empty hints to the
            // selector rows, and disables every input so the stored values can only be read.
            ll_top_money.setVisibility(View.GONE);

            lscav_type.setArrowStatus(4);
            lscav_type.settv_EtHint("");

            lscav_time.setArrowStatus(4);
            lscav_time.settv_EtHint("");

            lscav_org.setArrowStatus(4);
            lscav_org.settv_EtHint("");

            lscav_money.setEnable(false);
            lscav_money.setEt_hint("");

            iv_gr.setEnabled(false);
            iv_dw.setEnabled(false);

            lscav_title.setEnable(false);
            lscav_title.setEt_hint("");

            lscav_dutyParagraph.setEnable(false);
            lscav_dutyParagraph.setEt_hint("");

            lscav_taxBank.setEnable(false);
            lscav_taxBank.setEt_hint("");

            lscav_taxAccount.setEnable(false);
            lscav_taxAccount.setEt_hint("");

            lscav_taxAddr.setEnable(false);
            lscav_taxAddr.setEt_hint("");

            lscav_taxPhoneNo.setEnable(false);
            lscav_taxPhoneNo.setEt_hint("");

            et_remark.setEnabled(false);
            et_remark.setHint("");
        }
        // Later code changes lstPhoto directly and then calls notifyDataSetChanged on this adapter
        // to redraw the grid.
        photoCommonATAAdapter = new ImageIconGridViewDynAdapter(this, lstPhoto, R.layout.view_image_icon, gv_pic, false, 130);
        gv_pic.setAdapter(photoCommonATAAdapter);

        // Only new and edit modes get a Save action. Edit and look both read INVOICE_ID before
        // loading the detail, because getInoiceDetail sends invoiceId.
        switch (STATUS) {
            case DDZConsts.STATUS_NEW://添加
                setTitleBarText("新增开票申请");
                setTitleBarRightText("保存", new BarTitleATAView.IATATitleBarRightClick() {
                    @Override
                    public void onRightClick() {
                        preSubmit();
                    }
                });
                // Pre-fills the title with the customer name. A non-empty title from recentinfo
                // later replaces it.
                lscav_title.setEt_content(custName);

                // Starts with invoiceRise 1, which works because the field is still 0.
                changeInvoiceRise(1);
                // custinfo and recentinfo are sent together. Each callback only touches the fields
                // it owns, except that recentinfo may change the type and the invoiceRise.
                getInvoiceCustinfo();
                getRecentInfo();
                break;
            case DDZConsts.STATUS_EDIT://编辑
                invoiceId = getIntent().getLongExtra("INVOICE_ID", 0);
                setTitleBarText("开票申请编辑");
                setTitleBarRightText("保存", new BarTitleATAView.IATATitleBarRightClick() {
                    @Override
                    public void onRightClick() {
                        preSubmit();
                    }
                });
                getInoiceDetail();
                break;
            case DDZConsts.STATUS_LOOK://查看详情
                invoiceId = getIntent().getLongExtra("INVOICE_ID", 0);
                setTitleBarText("开票申请详情");
                getInoiceDetail();
                break;
        }
    }

    /**
     * Only the add tile opens the picker. Taps on photo tiles are ignored by this listener.
     */
    private void initEvent() {
        gv_pic.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                if (lstPhoto.get(position).isAddBtn) {
                    pickImage(REQUEST_PHOTO_IMAGE);
                }
            }
        });
    }

    /**
     * Turns the two-level department tree into one list. For example, parent A with subs A1 and A2
     * followed by parent B gives A, A1, A2, B, so sub-departments are selectable too.
     */
    private void initDept() {

        DeptGetTreeSend deptGetTreeSend = new DeptGetTreeSend();
        deptGetTreeSend.userId = ddzCache.getAccountEncryId();

        String request = deptGetTreeSend.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/dept/gettree",
                request, new IGetJason() {
                    @Override
                    public void onSuccess(String result) {

                        Gson gson = new Gson();
                        DeptGetTree deptGetTree = gson.fromJson(result, DeptGetTree.class);
                        // On a non-zero rc the list stays empty, and inputOrgCode then shows its
                        // empty-list message instead of a dialog.
                        if (deptGetTree.rc == 0) {

                            for (DeptGetTree.Dept dept : deptGetTree.depts) {
                                BasedataGet.Data data = new BasedataGet.Data();
                                data.name = dept.name;
                                data.id = dept.id;
                                depts.add(data);

                                for (DeptGetTree.Dept.SubDept subDept : dept.subDepts) {
                                    BasedataGet.Data sub = new BasedataGet.Data();
                                    sub.name = subDept.name;
                                    sub.id = subDept.id;
                                    depts.add(sub);
                                }
                            }

                        } else {
                            Toast.makeText(ApplyInvoiceManageActivity.this, DDZResponseUtils.GetReCode(deptGetTree), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }


    /**
     * The first switch handles the date, type and department selectors and is skipped in look
     * mode. The radio toggles in the second switch run in every mode, but their views are disabled
     * in look mode.
     */
    @Event(value = {R.id.iv_gr, R.id.iv_dw, R.id.lscav_time, R.id.lscav_type, R.id.lscav_org})
    private void onClick(View view) {
        if (STATUS != DDZConsts.STATUS_LOOK) {
            switch (view.getId()) {
                case R.id.lscav_time:

                    // The picker always opens on today rather than on the current invoiceTime.
                    DialogUIUtils.showDatePick(this, Gravity.CENTER, "选择日期", ATADateUtils.getDateLongs(new Date()), 1, 0, new DialogUIDateTimeSaveListener() {
                        @Override
                        public void onSaveSelectedDate(int tag, String selectdate) {
                            lscav_time.setTv_content(selectdate);
                            // The picked text is parsed back with the same yyyy-MM-dd pattern used
                            // for display, so invoiceTime matches the shown date.
                            invoiceTime = ATADateUtils.str2long(selectdate, "yyyy-MM-dd");
                        }

                        @Override
                        public void onCancelSelectedDate() {

                        }
                    }).show();
                    break;
                case R.id.lscav_org:
                    inputOrgCode();
                    break;

                case R.id.lscav_type:

                    // Picking a type updates invoiceType first, because changeInvoiceType reads it
                    // to choose the header options and required marks.
                    AlertDialog.Builder normalDialog = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
                    normalDialog.setTitle("发票类型");
                    normalDialog.setItems(items, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            invoiceType = which;
                            lscav_type.setTv_content(items[which]);
                            changeInvoiceType();
                        }
                    });

                    normalDialog.show();


                    break;
            }
        }
        switch (view.getId()) {

            case R.id.iv_gr:
                changeInvoiceRise(1);
                break;
            case R.id.iv_dw:
                changeInvoiceRise(2);
                break;

        }
    }

    /**
     * Builds parallel name and id arrays from depts. The index chosen in the dialog then selects
     * both the shown name and orgId.
     */
    private void inputOrgCode() {
        AlertDialog.Builder normalDialog = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
        normalDialog.setTitle("部门");

        if (depts.size() > 0) {
            final String[] items = new String[depts.size()];
            final long[] codes = new long[depts.size()];
            for (int i = 0; i < depts.size(); i++) {
                items[i] = depts.get(i).name;
                codes[i] = depts.get(i).id;
            }
            normalDialog.setItems(items, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    lscav_org.setTv_content(items[which]);
                    orgId = codes[which];

                }
            });
            normalDialog.show();
        } else {
            Toast.makeText(this, "部门为空,请放弃或稍后选择", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Type 0 shows the personal header option and keeps the current header. Type 1 hides it and
     * forces the company header. Under type 0 with header 2, changeInvoiceRise(2) is called again
     * so the required marks drop back to just the tax number.
     */
    private void changeInvoiceType() {


        if (invoiceType == 0) {
            tv_gr.setVisibility(View.VISIBLE);
            iv_gr.setVisibility(View.VISIBLE);

            if (invoiceRise == 2) {
                changeInvoiceRise(2);
            }

        } else {

            tv_gr.setVisibility(View.GONE);
            iv_gr.setVisibility(View.GONE);

            changeInvoiceRise(2);

        }
    }

    /**
     * Header 1 leaves no tax field required. Header 2 requires only the tax number for type 0, and
     * all five fields for type 1, which mirrors the checks in checkFormat.
     */
    private void changeInvoiceRise(int type) {
        switch (type) {
            case 1:
                // Case 1 only repaints on a real change. Case 2 always relabels, because its
                // labels depend on invoiceType as well as on the header.
                if (invoiceRise != 1) {
                    iv_dw.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_after_notselect));
                    iv_gr.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_after_select));
                    invoiceRise = 1;

                    lscav_dutyParagraph.setTv_title("\t税号");
                    lscav_taxBank.setTv_title("\t开户银行");
                    lscav_taxAccount.setTv_title("\t银行账号");
                    lscav_taxAddr.setTv_title("\t单位地址");
                    lscav_taxPhoneNo.setTv_title("\t电话号码");
                }
                break;
            case 2:
                if (invoiceRise != 2) {
                    iv_gr.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_after_notselect));
                    iv_dw.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_after_select));
                    invoiceRise = 2;
                }
                // This sits outside the change guard, so calling it while already on header 2
                // still refreshes the asterisks after a type switch.
                if (invoiceType == 0) {
                    lscav_dutyParagraph.setTv_title(Html.fromHtml("<font color=\"#ff6900\">*</font>税号"));
                    lscav_taxBank.setTv_title("\t开户银行");
                    lscav_taxAccount.setTv_title("\t银行账号");
                    lscav_taxAddr.setTv_title("\t单位地址");
                    lscav_taxPhoneNo.setTv_title("\t电话号码");
                } else {
                    lscav_dutyParagraph.setTv_title(Html.fromHtml("<font color=\"#ff6900\">*</font>税号"));
                    lscav_taxBank.setTv_title(Html.fromHtml("<font color=\"#ff6900\">*</font>开户银行"));
                    lscav_taxAccount.setTv_title(Html.fromHtml("<font color=\"#ff6900\">*</font>银行账号"));
                    lscav_taxAddr.setTv_title(Html.fromHtml("<font color=\"#ff6900\">*</font>单位地址"));
                    lscav_taxPhoneNo.setTv_title(Html.fromHtml("<font color=\"#ff6900\">*</font>电话号码"));
                }
                break;
        }
    }


    /**
     * 获取客户开票合同对象详情（客户发票）
     */
    private void getInvoiceCustinfo() {
        // The request type is 2 when repairId is set, otherwise 1 for custType 1 and 0 for
        // anything else. A successful response fills the three summary amounts and canMoney, and
        // for non-repair requests it also merges the products.
        InvoiceCustInfoSend invoiceCustInfoSend = new InvoiceCustInfoSend();

        invoiceCustInfoSend.custId = custId;
        if (repairId == 0) {
            if (custType == 1) {
                invoiceCustInfoSend.type = 1;
            } else {
                invoiceCustInfoSend.type = 0;
            }
        } else {
            invoiceCustInfoSend.type = 2;
        }
        invoiceCustInfoSend.userId = ddzCache.getAccountEncryId();
        invoiceCustInfoSend.invoiceId = invoiceId;

        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/invoiceapply/custinfo",
                invoiceCustInfoSend.getJsonString(), new IGetJason() {
                    @Override
                    public void onSuccess(String result) {

                        Gson gson = new Gson();
                        InvoiceCustInfo invoiceCustInfo = gson.fromJson(result, InvoiceCustInfo.class);
                        if (invoiceCustInfo.rc == 0) {
                            tv_money1.setText("" + invoiceCustInfo.contractMoney);
                            tv_money2.setText("" + invoiceCustInfo.invoicedMoney);
                            tv_money3.setText("" + invoiceCustInfo.canMoney);

                            canMoney = invoiceCustInfo.canMoney;

                            // The product section only applies without a repairId. Repair requests
                            // hide it, and doSubmit sends no products for them.
                            if (repairId == 0) {
                                if (invoiceCustInfo.products != null) {
                                    matchingProduct(invoiceCustInfo.products);
                                    loadProductView();
                                }
                            } else {
                                ll_product_info.setVisibility(View.GONE);
                            }
                        } else {
                            ToastUtils.makeText(ApplyInvoiceManageActivity.this, DDZResponseUtils.GetReCode(invoiceCustInfo));
                        }
                    }
                });
    }

    /**
     * 获取最近一次开票信息
     */
    private void getRecentInfo() {
        // Sends type 2 when repairId is set and type 0 otherwise, with custType not considered. A
        // successful response pre-fills type, header, title and tax fields, while a failed one is
        // silently ignored.
        InvoiceCustInfoSend invoiceCustInfoSend = new InvoiceCustInfoSend();
        invoiceCustInfoSend.userId = ddzCache.getAccountEncryId();
        invoiceCustInfoSend.custId = custId;
        if (repairId == 0) {
            invoiceCustInfoSend.type = 0;
        } else {
            invoiceCustInfoSend.type = 2;
        }

        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/invoiceapply/recentinfo",
                invoiceCustInfoSend.getJsonString(), new IGetJason() {
                    @Override
                    public void onSuccess(String result) {

                        Gson gson = new Gson();
                        RecentInfo recentInfo = gson.fromJson(result, RecentInfo.class);
                        if (recentInfo.rc == 0) {

                            // An index outside items is skipped. For example, 2 against the two
                            // labels leaves the current type unchanged.
                            if (recentInfo.invoiceType != null && recentInfo.invoiceType < items.length) {
                                invoiceType = recentInfo.invoiceType;
                                lscav_type.setTv_content(items[invoiceType]);

                                changeInvoiceType();
                            }

                            // Any header value other than 2 is treated as 1.
                            if (recentInfo.invoiceRise != null) {

                                if (recentInfo.invoiceRise == 2) {
                                    changeInvoiceRise(2);
                                } else {
                                    changeInvoiceRise(1);
                                }
                            }

                            // The title is only replaced when the response has one, so the
                            // custName pre-fill survives an empty recent title.
                            if (!ATAStringUtils.isNullOrEmpty(recentInfo.invoiceTitle)) {
                                lscav_title.setEt_content(recentInfo.invoiceTitle);
                            }

                            lscav_dutyParagraph.setEt_content(recentInfo.taxNo);
                            lscav_taxBank.setEt_content(recentInfo.taxBank);
                            lscav_taxAccount.setEt_content(recentInfo.taxAccount);
                            lscav_taxAddr.setEt_content(recentInfo.taxAddr);
                            lscav_taxPhoneNo.setEt_content(recentInfo.taxPhoneNo);

                        }
                    }
                });


    }

    /**
     * Loads a stored application into the form. A status of -2 shows the rejection remark, and a
     * non-empty code reveals the finance rows. Server images replace the grid contents, and in
     * edit mode custinfo is then requested to get amounts and merge products.
     */
    private void getInoiceDetail() {
        InvoiceCustInfoSend invoiceCustInfoSend = new InvoiceCustInfoSend();
        invoiceCustInfoSend.userId = ddzCache.getAccountEncryId();
        invoiceCustInfoSend.invoiceId = invoiceId;

        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/invoiceapply/detail",
                invoiceCustInfoSend.getJsonString(), new IGetJason() {
                    @Override
                    public void onSuccess(String result) {

                        Gson gson = new Gson();
                        InvoiceDetail invoiceDetail = gson.fromJson(result, InvoiceDetail.class);
                        if (invoiceDetail.rc == 0) {

                            if (invoiceDetail.invoice != null) {

                                // The stored custType overrides the intent extra, so the later
                                // custinfo request and doSubmit use it.
                                custType = invoiceDetail.invoice.custType;

                                if (invoiceDetail.invoice.status == -2) {
                                    tv_status.setVisibility(View.VISIBLE);
                                    tv_status.setText("被驳回 " + invoiceDetail.invoice.rejectRemark);
                                } else {
                                    tv_status.setVisibility(View.GONE);
                                }


                                // The same range check against items is used as in getRecentInfo.
                                if (invoiceDetail.invoice.invoiceType < items.length) {
                                    invoiceType = invoiceDetail.invoice.invoiceType;
                                    lscav_type.setTv_content(items[invoiceType]);

                                    changeInvoiceType();
                                }

                                invoiceMoney = invoiceDetail.invoice.money;
                                lscav_money.setEt_content("" + invoiceMoney);

                                // A zero or negative requireTime leaves invoiceTime and the date
                                // field as initView set them.
                                if (invoiceDetail.invoice.requireTime > 0) {
                                    invoiceTime = invoiceDetail.invoice.requireTime;
                                    lscav_time.setTv_content(ATADateUtils.getStrTime(new Date(invoiceTime), "yyyy-MM-dd"));
                                }

                                orgId = invoiceDetail.invoice.org.id;
                                lscav_org.setTv_content(invoiceDetail.invoice.org.name);

                                if (invoiceDetail.invoice.invoiceRise == 2) {
                                    changeInvoiceRise(2);
                                } else {
                                    changeInvoiceRise(1);
                                }

                                lscav_title.setEt_content(invoiceDetail.invoice.invoiceTitle);
                                lscav_dutyParagraph.setEt_content(invoiceDetail.invoice.dutyParagraph);
                                lscav_taxBank.setEt_content(invoiceDetail.invoice.taxBank);
                                lscav_taxAccount.setEt_content(invoiceDetail.invoice.taxAccount);
                                lscav_taxAddr.setEt_content(invoiceDetail.invoice.taxAddr);
                                lscav_taxPhoneNo.setEt_content(invoiceDetail.invoice.taxPhoneNo);

                                // In look mode the remark field is read-only, so the label is put
                                // into its text.
                                if (STATUS == DDZConsts.STATUS_LOOK) {
                                    et_remark.setText("备注：" + invoiceDetail.invoice.remark);
                                } else {
                                    et_remark.setText(invoiceDetail.invoice.remark);
                                }

                                if (!ATAStringUtils.isNullOrEmpty(invoiceDetail.invoice.code)) {
                                    lscav_fincode.setVisibility(View.VISIBLE);
                                    lscav_fintax.setVisibility(View.VISIBLE);
                                    lscav_finremark.setVisibility(View.VISIBLE);

                                    lscav_fincode.setTv_content(invoiceDetail.invoice.code);
                                    lscav_fintax.setTv_content(invoiceDetail.invoice.tax);
                                    lscav_finremark.setTv_content(invoiceDetail.invoice.financeRemark);

                                }

                                // Server images keep their non-zero id, which tells uploadFiles to
                                // resend the id instead of uploading the file. In editable modes
                                // they get a delete badge and the add tile is appended last.
                                if (invoiceDetail.invoice.images != null) {
                                    lstPhoto.clear();
                                    for (InvoiceDetail.Invoice.Image image : invoiceDetail.invoice.images) {
                                        ImageIcon imageIcon = new ImageIcon();
                                        imageIcon.url = image.url;
                                        if (STATUS != DDZConsts.STATUS_LOOK) {
                                            imageIcon.showDelete = true;
                                        }
                                        imageIcon.id = image.id;
                                        lstPhoto.add(imageIcon);
                                    }

                                    if (STATUS != DDZConsts.STATUS_LOOK) {
                                        ImageIcon imageIcon = new ImageIcon();
                                        imageIcon.isAddBtn = true;
                                        lstPhoto.add(imageIcon);
                                    }

                                    photoCommonATAAdapter.notifyDataSetChanged();
                                }
                                // Products are null at this point in edit and look modes, so
                                // matchingProduct simply adopts the stored list. The edit-mode
                                // custinfo call then merges the contract products into it.
                                if (invoiceDetail.invoice.products != null) {
                                    matchingProduct(invoiceDetail.invoice.products);
                                    loadProductView();
                                }


                                // Only edit mode fetches custinfo, after custId has been taken
                                // from the stored application, so the request targets that
                                // customer.
                                if (STATUS == DDZConsts.STATUS_EDIT) {

                                    if (repairId == 0) {
                                        custId = invoiceDetail.invoice.custId;
                                    } else {
                                        custId = invoiceDetail.invoice.custId;
                                        repairId = invoiceDetail.invoice.custId;
                                    }

                                    getInvoiceCustinfo();
                                }
                            }

                        } else {
                            ToastUtils.makeText(ApplyInvoiceManageActivity.this, DDZResponseUtils.GetReCode(invoiceDetail));
                        }
                    }
                });
    }


    /**
     * Rebuilds one row per product. Each row shows num × price, for example 3 × 12.5 = 37.5. In
     * editable modes a selector on the row toggles product.selected and recomputes the total.
     */
    private void loadProductView() {
        if (products != null) {
            ll_product.removeAllViews();
            for (InvoiceCustInfo.Product product : products) {
                View view = View.inflate(this, R.layout.view_product_selecter, null);
                ImageView iv_select = view.findViewById(R.id.iv_select);
                TextView tv_name = view.findViewById(R.id.tv_name);
                TextView tv_model = view.findViewById(R.id.tv_model);
                TextView tv_bland = view.findViewById(R.id.tv_bland);
                TextView tv_num = view.findViewById(R.id.tv_num);
                TextView tv_price = view.findViewById(R.id.tv_price);
                TextView tv_money = view.findViewById(R.id.tv_money);

                tv_name.setText(product.name);
                tv_model.setText(product.model);
                tv_bland.setText(product.bland.name);
                tv_num.setText("" + product.num);
                tv_price.setText("" + product.price);
                tv_money.setText("" + product.num * product.price);

                if (STATUS == DDZConsts.STATUS_LOOK) {
                    iv_select.setVisibility(View.GONE);
                } else {
                    if (product.selected) {
                        iv_select.setImageDrawable(getResources().getDrawable(R.drawable.ic_common_selected));
                    }

                    // Storing the product in the tag lets the click listener find which product
                    // its row belongs to.
                    iv_select.setTag(product);
                    iv_select.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            InvoiceCustInfo.Product product = (InvoiceCustInfo.Product) v.getTag();
                            product.selected = !product.selected;
                            if (product.selected) {
                                ((ImageView) v).setImageDrawable(getResources().getDrawable(R.drawable.ic_common_selected));
                            } else {
                                ((ImageView) v).setImageDrawable(getResources().getDrawable(R.drawable.ic_common_unselected));
                            }

                            calculateTotalMoney();
                        }
                    });
                }


                ll_product.addView(view);
            }

            // Sets the initial total for the rows that were just built.
            calculateTotalMoney();
        }
    }


    /**
     * Sums num × price over the selected products, or over all products in look mode. With 2 × 10
     * selected and 1 × 5 unselected, this gives 20 when editing and 25 when viewing.
     */
    private void calculateTotalMoney() {
        if (products != null) {
            float totalMoney = 0;
            for (InvoiceCustInfo.Product product : products) {

                if (product.selected || STATUS == DDZConsts.STATUS_LOOK) {
                    totalMoney += product.num * product.price;
                }
            }
            tv_totalmoney.setText("" + totalMoney);
        }
    }


    /**
     * 检查格式是否正确
     */
    private boolean checkFormat() {

        String money = lscav_money.getEt_ContentForStr();
        if (money.length() == 0) {
            ToastUtils.makeText(this, "未输入开票金额");
            return false;
        } else {
            try {
                // Any text Float.valueOf can parse passes here, signed values included. Anything
                // unparseable is reported as a format error.
                invoiceMoney = Float.valueOf(money);
            } catch (Exception e) {
                ToastUtils.makeText(this, "金额格式错误");
                return false;
            }
        }

        if (lscav_title.getEt_ContentForStr().length() == 0) {
            ToastUtils.makeText(this, "未输入开票抬头");
            return false;
        }

        if (invoiceType == 0) {
            if (invoiceRise == 2) {
                if (lscav_dutyParagraph.getEt_ContentForStr().length() == 0) {
                    ToastUtils.makeText(this, "未输入税号");
                    return false;
                }
            }
        } else {
            if (lscav_dutyParagraph.getEt_ContentForStr().length() == 0) {
                ToastUtils.makeText(this, "未输入税号");
                return false;
            }
            if (lscav_taxBank.getEt_ContentForStr().length() == 0) {
                ToastUtils.makeText(this, "未输入开户银行");
                return false;
            }
            if (lscav_taxAccount.getEt_ContentForStr().length() == 0) {
                ToastUtils.makeText(this, "未输入银行账号");
                return false;
            }
            if (lscav_taxAddr.getEt_ContentForStr().length() == 0) {
                ToastUtils.makeText(this, "未输入单位地址");
                return false;
            }
            if (lscav_taxPhoneNo.getEt_ContentForStr().length() == 0) {
                ToastUtils.makeText(this, "未输入电话号码");
                return false;
            }
        }

        return true;
    }


    /**
     * An amount above canMoney needs confirmation in a dialog first, for example 1200 against an
     * available 1000. Both paths clear isClicked before showing progress and uploading, so
     * repeated taps do not start a second save.
     */
    private void preSubmit() {
        if (checkFormat()) {
            if (invoiceMoney > canMoney) {
                DeleteLogUtil deleteLogUtil = new DeleteLogUtil(ApplyInvoiceManageActivity.this, new DeleteLogUtil.IButtonCallBack() {
                    @Override
                    public void confirmClick() {
                        if (isClicked) {
                            // The upload failure path in uploadFiles sets isClicked back to true
                            // so Save can be tapped again.
                            isClicked = false;
                            DDZGetJason.showShowProgress(ApplyInvoiceManageActivity.this);
                            uploadFiles();
                        }
                    }
                });
                deleteLogUtil.showDialog("开票金额大于可开票金额，确定要继续？");
            } else {
                if (isClicked) {
                    isClicked = false;
                    DDZGetJason.showShowProgress(ApplyInvoiceManageActivity.this);
                    uploadFiles();
                }
            }
        }
    }

    /**
     * The first call adopts the given list itself. Later calls merge by code: a matching existing
     * entry is marked selected, and an unknown code is appended. For example, existing [A, B]
     * merged with incoming [B, C] gives [A, B, C] with B selected.
     */
    private void matchingProduct(ArrayList<InvoiceCustInfo.Product> lstProduct) {
        if (products == null) {
            products = lstProduct;
            return;
        }

        for (InvoiceCustInfo.Product product : lstProduct) {
            boolean isMatching = false;
            for (InvoiceCustInfo.Product product1 : products) {
                if (product1.code.equals(product.code)) {
                    isMatching = true;
                    product1.selected = true;
                }
            }

            if (!isMatching) {
                products.add(product);
            }

        }
    }

    /**
     * Only picker results with RESULT_OK are handled. The add tile is removed, the picked paths
     * are appended as deletable tiles with id 0, and the add tile is put back last.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK && requestCode == REQUEST_PHOTO_IMAGE) {
            // This is the extra key under which EasyPhotos returns the chosen photos.
            ArrayList<Photo> resultPhotos = data.getParcelableArrayListExtra("keyOfEasyPhotosResult");
            ArrayList<String> selectedPhotos = new ArrayList<>();
            for (Photo photo : resultPhotos) {
                selectedPhotos.add(photo.path);
            }

            // The builder only collects the picked paths for the log line below.
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < lstPhoto.size(); i++) {
                if (lstPhoto.get(i).isAddBtn) {
                    lstPhoto.remove(i);
                }
            }
            for (String photo : selectedPhotos) {
                ImageIcon imageIcon = new ImageIcon();
                imageIcon.url = photo;
                imageIcon.tag = "";
                imageIcon.showDelete = true;
                lstPhoto.add(imageIcon);

                sb.append(photo);
                sb.append("\n");
            }
            Log.i("DDZTAG", sb.toString());
            ImageIcon imageIcon = new ImageIcon();
            imageIcon.isAddBtn = true;
            lstPhoto.add(imageIcon);
            photoCommonATAAdapter.notifyDataSetChanged();
        }


    }

    /**
     * Splits lstPhoto into local images with id 0, which get uploaded, and server images, whose
     * ids are kept. The add tile is skipped in both cases.
     */
    public void uploadFiles() {

        //上传文件并将返回的fileid保存
        lstPhotoId.clear();
        ArrayList<String> lstClientPhotoPath = new ArrayList<>();
        for (int i = 0; i < lstPhoto.size(); i++) {
            ImageIcon photoATA = lstPhoto.get(i);
            if (!photoATA.isAddBtn && photoATA.isImg && !ATAStringUtils.isNullOrEmpty(photoATA.url) && photoATA.id == 0) {
                lstClientPhotoPath.add(photoATA.url);
            } else if (photoATA.id != 0) {
                lstPhotoId.add(photoATA.id);
            }
        }
        // The submit happens inside the upload callback, so the photo id list is complete before
        // doSubmit reads it. When new photos were picked and the upload fails, nothing is
        // submitted and the user can tap Save again.
        DDZGetJason.uploadFiles(ApplyInvoiceManageActivity.this, lstClientPhotoPath, ddzCache.getEnterpriseUrl(),
                new IGetJason() {
                    @Override
                    public void onSuccess(String result) {
                        Gson gson = new Gson();
                        CommonUploadmultifile commonUploadmultifile = gson.fromJson(result, CommonUploadmultifile.class);
                        // A bad response only blocks saving when new photos were sent. With
                        // nothing to upload, the save continues using just the kept ids.
                        if ((commonUploadmultifile == null || commonUploadmultifile.rc != 0) && !lstClientPhotoPath.isEmpty()) {
                            ToastUtils.makeText(ApplyInvoiceManageActivity.this, "图片上传失败");
                            isClicked = true;
                            return;
                        }
                        if (commonUploadmultifile != null) {
                            if (commonUploadmultifile.rc == 0) {
                                for (CommonUploadmultifile.File file : commonUploadmultifile.files) {
                                    lstPhotoId.add(file.id);
                                }
                            }
                        }

                        List<Integer> intList = new ArrayList<Integer>();
                        for (int i = 0; i < lstPhotoId.size(); i++) {
                            intList.add(lstPhotoId.get(i).intValue());
                        }
                        doSubmit();
                    }
                }
        );
    }

    /**
     * Builds the edit request from the current form state. Repair applications send type 1 with
     * repairId as custId and no products. Other applications send type 2 for custType 1 and type 0
     * otherwise, together with the selected products. On success the screen returns RESULT_OK and
     * closes.
     */
    private void doSubmit() {
        InvoiceEditSend invoiceEditSend = new InvoiceEditSend();
        invoiceEditSend.userId = ddzCache.getAccountEncryId();

        if (repairId == 0) {
            invoiceEditSend.custId = custId;

            if (custType == 1) {
                invoiceEditSend.type = 2;
            } else {
                invoiceEditSend.type = 0;
            }

            // The list is sent empty rather than null when no product is selected.
            invoiceEditSend.products = new ArrayList<>();

            if (products != null) {
                for (InvoiceCustInfo.Product product : products) {
                    if (product.selected) {
                        InvoiceEditSend.Product product1 = new InvoiceEditSend.Product();
                        product1.code = product.code;
                        product1.num = product.num;
                        product1.price = product.price;

                        invoiceEditSend.products.add(product1);
                    }
                }
            }
        } else {
            invoiceEditSend.custId = repairId;
            invoiceEditSend.type = 1;
        }

        // This is 0 in new mode and the loaded id in edit mode.
        invoiceEditSend.invoiceId = invoiceId;
        invoiceEditSend.orgId = orgId;
        invoiceEditSend.invoiceType = invoiceType;
        // checkFormat already parsed this same text successfully before the upload started.
        invoiceEditSend.money = Float.valueOf(lscav_money.getEt_ContentForStr());
        invoiceEditSend.requireTime = invoiceTime;
        invoiceEditSend.invoiceRise = invoiceRise;
        invoiceEditSend.invoiceTitle = lscav_title.getEt_ContentForStr();
        invoiceEditSend.dutyParagraph = lscav_dutyParagraph.getEt_ContentForStr();
        invoiceEditSend.taxBank = lscav_taxBank.getEt_ContentForStr();
        invoiceEditSend.taxAccount = lscav_taxAccount.getEt_ContentForStr();
        invoiceEditSend.taxAddr = lscav_taxAddr.getEt_ContentForStr();
        invoiceEditSend.taxPhoneNo = lscav_taxPhoneNo.getEt_ContentForStr();

        invoiceEditSend.remark = et_remark.getText().toString();
        // Holds the kept server ids first, followed by the ids returned by this upload.
        invoiceEditSend.photoIds = lstPhotoId;

        String request = invoiceEditSend.getJsonString();
        DDZGetJason.getEnterpriseJasonDataHideProgress(this, ddzCache.getEnterpriseUrl(), "/invoiceapply/edit",
                request, new IGetJason() {
                    @Override
                    public void onSuccess(String result) {

                        Gson gson = new Gson();
                        OnlyRc onlyRc = gson.fromJson(result, OnlyRc.class);
                        if (onlyRc.rc == 0) {
                            ToastUtils.makeText(ApplyInvoiceManageActivity.this, "操作成功");
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            ToastUtils.makeText(ApplyInvoiceManageActivity.this, DDZResponseUtils.GetReCode(onlyRc));
                        }
                    }
                });
    }

    /**
     * When the storage permission is missing, this only asks for it and does not open the album.
     * Otherwise it opens the EasyPhotos album, allowing up to 9 photos per pick, with the result
     * delivered to onActivityResult under requestCode.
     */
    private void pickImage(int requestCode) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            requestPermission(Manifest.permission.READ_EXTERNAL_STORAGE, getString(R.string.mis_permission_rationale),
                    REQUEST_STORAGE_READ_ACCESS_PERMISSION);
        } else {
            // The authority string must match the FileProvider the app declares, or the album's
            // camera capture cannot share its file.
            EasyPhotos.createAlbum(this, true, false, GlideEngine.getInstance())
                    .setFileProviderAuthority("com.landavel.bts.fileprovider")
                    .setCount(9)
                    .start(requestCode);
        }
    }


    /**
     * Shows the rationale dialog first when the system asks for one. Its positive button then
     * makes the request, and cancelling does nothing.
     */
    private void requestPermission(final String permission, String rationale, final int requestCode) {
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
            new androidx.appcompat.app.AlertDialog.Builder(this)
                    .setTitle(R.string.mis_permission_dialog_title)
                    .setMessage(rationale)
                    .setPositiveButton(R.string.mis_permission_dialog_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ActivityCompat.requestPermissions(ApplyInvoiceManageActivity.this, new String[]{permission}, requestCode);
                        }
                    })
                    .setNegativeButton(R.string.mis_permission_dialog_cancel, null)
                    .create().show();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
        }
    }


    /**
     * Only the storage request code is handled here. All other codes go to the superclass.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_STORAGE_READ_ACCESS_PERMISSION:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
