/*
 * Screen that creates or edits a shipping notice for one wholesale customer and sends it to the
 * enterprise server. An ID extra of 0 means a new notice, and the contact fields are prefilled
 * from /wholesaler/detail. Any other ID loads /lette/detail, which fills the fields, product rows,
 * attachments and approval process. Product rows are rebuilt from productList, and their price and
 * count fields write back into those same BDProduct objects, which feed the running total. The
 * confirm button validates the form and then runs getFunctionFlow, an optional flow pick through
 * onActivityResult, uploadFile and doSubmit, in that order. Type 2 ties the notice to an order
 * demand, whose contacts and products replace the form's.
 */
package com.landavel.bts.ui.form.generalWholesaler;

import android.Manifest;
import android.app.Activity;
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
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.elberio.platform.business.util.ATADateUtils;
import com.elberio.platform.business.util.ATAStringUtils;
import com.elberio.platform.ui.widget.BarTitleATAView;
import com.elberio.platform.ui.widget.LineEditCommonATAView;
import com.elberio.platform.ui.widget.LineShowCommonATAView;
import com.dou361.dialogui.DialogUIUtils;
import com.dou361.dialogui.listener.DialogUIDateTimeSaveListener;
import com.google.gson.Gson;
import com.huantansheng.easyphotos.EasyPhotos;
import com.huantansheng.easyphotos.models.album.entity.Photo;
import com.landavel.bts.R;
import com.landavel.bts.business.bean.BDProduct;
import com.landavel.bts.business.bean.ImageIcon;
import com.landavel.bts.business.interfaces.IAlertCallBack;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.jasondata.AddGeneralWholesalerLetteSend;
import com.landavel.bts.business.jasondata.AuditProcedureGet;
import com.landavel.bts.business.jasondata.BDLetteDetail;
import com.landavel.bts.business.jasondata.CommonUploadmultifile;
import com.landavel.bts.business.jasondata.FunctionFlowGet;
import com.landavel.bts.business.jasondata.FunctionFlowSend;
import com.landavel.bts.business.jasondata.OnlyIdBaseGet;
import com.landavel.bts.business.jasondata.OnlyUserIdCodeOrIdSend;
import com.landavel.bts.business.jasondata.OrderDemand.BDDetail;
import com.landavel.bts.business.jasondata.OrderDemand.DetailSend;
import com.landavel.bts.business.jasondata.WholesalerDetail;
import com.landavel.bts.business.util.AlertOpeUtil;
import com.landavel.bts.business.util.DDZCheckUtils;
import com.landavel.bts.business.util.DDZConsts;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZResponseUtils;
import com.landavel.bts.business.util.GetApprovalProcessUtil;
import com.landavel.bts.business.util.GlideEngine;
import com.landavel.bts.ui.adapter.Employee;
import com.landavel.bts.ui.form.BDOrderProductListActivity;
import com.landavel.bts.ui.form.DDZTitleActivity;
import com.landavel.bts.ui.form.EmployeeSelectActivity;
import com.landavel.bts.ui.form.FunctionFlowListActivity;
import com.landavel.bts.ui.form.StoreHouseActivity;
import com.landavel.bts.ui.widget.ApprovalProcessView;
import com.landavel.bts.ui.widget.LineTextTitleAndImageIconGridView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Relies on DDZTitleActivity for the title bar helpers, getDdzCache and the isClicked flag that
 * gates submission; none of these is declared here.
 */
public class GeneralWholesalerAddLetteActivity extends DDZTitleActivity {
    /**
     * Each request code names one kind of result handled in onActivityResult; the flow picker's
     * code comes from DDZConsts.REQUEST_FUNCTION_FLOW instead.
     */
    private static final int REQUEST_STORE = 2;
    private static final int REQUEST_AGENTUSER = 5;
    private static final int REQUEST_CODE = 1;
    /**
     * Used when picking an order demand, whose id and code come back as ID and CODE.
     */
    private static final int REQUEST_SELECT_LETTE = 101;
    private static final int REQUEST_SELECT_PHOTO = 100;
    /**
     * Injected views are bound by x.view().inject in onCreate and are null before that call.
     */
    @ViewInject(R.id.apv_process)
    ApprovalProcessView apv_process;
    @ViewInject(R.id.lscav_store)
    LineShowCommonATAView lscav_store;
    @ViewInject(R.id.lscav_time)
    LineShowCommonATAView lscav_time;
    @ViewInject(R.id.lscav_req)
    LineShowCommonATAView lscav_req;
    @ViewInject(R.id.lecav_linkman)
    LineEditCommonATAView lecav_linkman;
    @ViewInject(R.id.lecav_linkaddr)
    LineEditCommonATAView lecav_linkaddr;
    @ViewInject(R.id.lecav_linktelno)
    LineEditCommonATAView lecav_linktelno;
    @ViewInject(R.id.lscav_agentUser)
    LineShowCommonATAView lscav_agentUser;
    @ViewInject(R.id.et_reason)
    EditText et_reason;
    @ViewInject(R.id.lscav_totalMoney)
    LineShowCommonATAView lscav_totalMoney;
    @ViewInject(R.id.fl_add)
    FrameLayout fl_add;
    @ViewInject(R.id.tv_reason)
    TextView tv_reason;
    @ViewInject(R.id.tv_add)
    TextView tv_add;
    @ViewInject(R.id.ll_products)
    LinearLayout ll_products;
    @ViewInject(R.id.ll_file)
    LinearLayout ll_file;
    @ViewInject(R.id.lscav_type)
    LineShowCommonATAView lscav_type;
    /**
     * Built in initView rather than injected, and added under ll_file; it holds both server-side
     * images and newly picked local photos.
     */
    LineTextTitleAndImageIconGridView lineTextTitleAndImageIconGridView;
    /**
     * Server ids of attachments, sent as photoIds; filled from detail images on load, then cleared
     * and rebuilt by uploadFile right before submit.
     */
    ArrayList<Integer> fileIds = new ArrayList<>();
    //类型  1批发直接发货，2按订货需求发货
    private int type = 1;
    /**
     * -1 means no warehouse chosen; submit requires a value above 0, and a store result without an
     * id also yields -1.
     */
    private long storeId = -1;
    /**
     * Defaults to the logged-in user in initView; a value of 0 blocks submission.
     */
    private long agentUserId;
    /**
     * Epoch milliseconds of the chosen date; it starts at the current time and becomes 0 when the
     * date dialog is cancelled, which blocks submission.
     */
    private long reqTime;
    /**
     * Shared by the product rows, calculateTotalMoney, toAddProduct and doSubmit; a product-picker
     * result replaces the whole list object.
     */
    private ArrayList<BDProduct> productList = new ArrayList<>();
    private long custId;
    /**
     * When non-null, getDetail sends it in place of id.
     */
    private String code;
    private long id;
    /**
     * Boxed so that null can be sent when the server reports no approval flow.
     */
    private Long flowId;
    /**
     * Selected order demand; 0 means none, and type 2 cannot be submitted without one.
     */
    private long reqId;
    private String reqCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set and injected before initView runs, because initView writes to the
        // injected views, and initIntent must run first because initView branches on id.
        setContentView(R.layout.activity_general_wholesaler_add_lette);
        x.view().inject(this);
        initIntent();
        initView();
    }

    private void initIntent() {
        Intent intent = getIntent();
        // Missing extras read as 0, so an intent without ID opens the add form.
        id = intent.getLongExtra("ID", 0);
        custId = intent.getLongExtra("CUSTOM_ID", 0);
    }


    private void initView() {
        setTitleBarRightText("确定", new BarTitleATAView.IATATitleBarRightClick() {
            @Override
            public void onRightClick() {
                // Checks run in order and the first failure shows its toast and returns, so the
                // user sees one missing item at a time.
                if (type == 2 && reqId == 0) {
                    Toast.makeText(GeneralWholesalerAddLetteActivity.this, "请先选择需求单", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (storeId <= 0) {
                    Toast.makeText(GeneralWholesalerAddLetteActivity.this, "请先选择仓库", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (reqTime == 0) {
                    Toast.makeText(GeneralWholesalerAddLetteActivity.this, "请先选择申请时间", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Only emptiness is checked; any non-empty text passes, including a phone number
                // in any format.
                if (TextUtils.isEmpty(lecav_linkman.getEt_ContentForStr())) {
                    Toast.makeText(GeneralWholesalerAddLetteActivity.this, "请填写联系人名称", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(lecav_linkaddr.getEt_ContentForStr())) {
                    Toast.makeText(GeneralWholesalerAddLetteActivity.this, "请填写联系人地址", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(lecav_linktelno.getEt_ContentForStr())) {
                    Toast.makeText(GeneralWholesalerAddLetteActivity.this, "请填写联系人电话", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (agentUserId == 0) {
                    Toast.makeText(GeneralWholesalerAddLetteActivity.this, "请先选择业务员", Toast.LENGTH_SHORT).show();
                    return;
                }
                // For type 2 the list comes from the selected demand, so this check also fails
                // when the demand has no products.
                if (productList.size() <= 0) {
                    Toast.makeText(GeneralWholesalerAddLetteActivity.this, "请先添加产品", Toast.LENGTH_SHORT).show();
                    return;
                }

                // Only a tap made while isClicked is true starts the chain; clearing it here makes
                // later taps do nothing while the requests are running.
                if (isClicked) {
                    isClicked = false;
                    DDZGetJason.showShowProgress(GeneralWholesalerAddLetteActivity.this);
                    getFunctionFlow();
                }
            }
        });
        // The orange asterisk marks required fields; the remark label below has an empty font
        // span, so it shows no asterisk and the remark is optional.
        lscav_store.setTv_title(Html.fromHtml("<font color=\"#ff6900\">*</font>选择仓库："));
        lscav_time.setTv_title(Html.fromHtml("<font color=\"#ff6900\">*</font>申请时间："));
        lscav_agentUser.setTv_title(Html.fromHtml("<font color=\"#ff6900\">*</font>业务员："));
        lecav_linkman.setTv_title(Html.fromHtml("<font color=\"#ff6900\">*</font>联系人名称："));
        lecav_linkaddr.setTv_title(Html.fromHtml("<font color=\"#ff6900\">*</font>联系人地址："));
        lecav_linktelno.setTv_title(Html.fromHtml("<font color=\"#ff6900\">*</font>联系人电话："));
        // The current user is the default salesman, so the salesman check passes unless the user
        // picks differently.
        agentUserId = getDdzCache().getRealUserId();
        lscav_agentUser.setTv_content(getDdzCache().getRealName());
        // The date defaults to today and is shown as yyyy-MM-dd; edit mode overwrites it only when
        // the stored sendTime is non-zero.
        reqTime = new Date().getTime();
        lscav_time.setTv_content(ATADateUtils.getStrTime(new Date(reqTime), "yyyy-MM-dd"));
        tv_add.setText(Html.fromHtml("<font color=\"#ff6900\">*</font>产品："));
        tv_reason.setText(Html.fromHtml("<font color=\"#ff6900\"></font>备注："));

        lineTextTitleAndImageIconGridView = new LineTextTitleAndImageIconGridView(this);
        ArrayList<ImageIcon> imageIcons = new ArrayList<>();
        // The grid starts with an empty list; the two true flags are passed the same way each time
        // showDatums is called in this class.
        lineTextTitleAndImageIconGridView.showDatums(imageIcons, true, true);
        lineTextTitleAndImageIconGridView.setTitle("附件");
        lineTextTitleAndImageIconGridView.setOnCallBack(new LineTextTitleAndImageIconGridView.ICallback() {
            @Override
            public void onAddClick(long id) {
                // Whatever the camera permission state, every path ends in doGetPhoto, either
                // directly or after the OK button of the explanation dialog; the cancel button
                // does nothing.
                if (ContextCompat.checkSelfPermission(
                        GeneralWholesalerAddLetteActivity.this,
                        Manifest.permission.CAMERA)
                        == PackageManager.PERMISSION_GRANTED) {
                    doGetPhoto();
                } else {
                    // When the system says a rationale should be shown, the permission explanation
                    // dialog appears before the album opens.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(GeneralWholesalerAddLetteActivity.this, Manifest.permission.CAMERA)) {
                        new AlertOpeUtil(GeneralWholesalerAddLetteActivity.this, new IAlertCallBack() {
                            @Override
                            public void onOkCallBack() {
                                doGetPhoto();
                            }

                            @Override
                            public void onCancelBack() {
                            }
                        }).showDialog3(getString(R.string.photo_permission_title), "残忍拒绝", "确定", getString(R.string.photo_permission_message));
                    } else {
                        //华为的荣耀手机
                        if (Build.BRAND.equals("HUAWEI") || Build.BRAND.equals("HONOR")) {
                            new AlertOpeUtil(GeneralWholesalerAddLetteActivity.this, new IAlertCallBack() {
                                @Override
                                public void onOkCallBack() {
                                    doGetPhoto();
                                }

                                @Override
                                public void onCancelBack() {
                                }
                            }).showDialog3(getString(R.string.photo_permission_title), "残忍拒绝", "确定", getString(R.string.photo_permission_message));
                        } else {
                            doGetPhoto();
                        }
                    }
                }
            }

            @Override
            public void onLongClick(long id) {

            }
        });
        ll_file.addView(lineTextTitleAndImageIconGridView);
        // Add mode hides the approval view, because a new notice has no approval steps yet.
        if (id == 0) {
            setTitleBarText("发货通知单新增");
            apv_process.setVisibility(View.GONE);
            // Asks for the customer's wholesaler record so that its name, address and phone
            // prefill the three contact fields.
            OnlyUserIdCodeOrIdSend customerSend = new OnlyUserIdCodeOrIdSend();
            customerSend.userId = getDdzCache().getAccountEncryId();
            customerSend.id = custId;
            String sendJson = customerSend.getJsonString();
            DDZGetJason.getEnterpriseJasonData(GeneralWholesalerAddLetteActivity.this,
                    getDdzCache().getEnterpriseUrl(),
                    "/wholesaler/detail",
                    sendJson, new IGetJason() {
                        @Override
                        public void onSuccess(String obj) {
                            WholesalerDetail wholesalerDetail = new Gson().fromJson(obj, WholesalerDetail.class);
                            // An rc of 0 means success; any other code is turned into a message by
                            // DDZResponseUtils and shown as a toast.
                            if (wholesalerDetail.rc == 0) {
                                lecav_linkman.setEt_content(wholesalerDetail.wholesaler.name);
                                lecav_linkaddr.setEt_content(wholesalerDetail.wholesaler.addr);
                                lecav_linktelno.setEt_content(wholesalerDetail.wholesaler.telno);
                            } else {
                                Toast.makeText(GeneralWholesalerAddLetteActivity.this, DDZResponseUtils.GetReCode(wholesalerDetail), Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
        } else {
            setTitleBarText("发货通知单编辑");
            // Edit mode loads the stored notice, and the fields fill in when the response arrives.
            getDetail();
        }
    }

    private void doGetPhoto() {
        // Opens the album for up to nine photos; the FileProvider authority string must match the
        // provider the app declares, and the result comes back under REQUEST_SELECT_PHOTO.
        EasyPhotos.createAlbum(this, true, false, GlideEngine.getInstance())
                .setFileProviderAuthority("com.landavel.bts.fileprovider")
                .setCount(9)
                .start(REQUEST_SELECT_PHOTO);
    }

    /**
     * Rebuilds every row from productList; rows hold references to the BDProduct objects, so edits
     * go straight into the list, while the total is recalculated only by the watchers and by
     * callers.
     */
    private void setProducts() {
        ll_products.removeAllViews();
        for (int i = 0; i < productList.size(); i++) {
            final BDProduct product = productList.get(i);
            View view = View.inflate(this, R.layout.item_general_wholesaler_add_lette_product, null);
            TextView tv_productName = view.findViewById(R.id.tv_productName);
            TextView tv_productCode = view.findViewById(R.id.tv_productCode);
            TextView tv_productModel = view.findViewById(R.id.tv_productModel);
            TextView tv_brandName = view.findViewById(R.id.tv_brandName);
            final EditText et_price = view.findViewById(R.id.et_price);
            final EditText et_count = view.findViewById(R.id.et_count);
            View fl_delete = view.findViewById(R.id.fl_delete);
            tv_productName.setText(product.name);
            tv_productCode.setText(product.code);
            tv_productModel.setText(product.model);
            // Edit-loaded and demand-loaded products get a Bland object with an empty code and
            // only a name, so this line works for them as well as for picked products.
            tv_brandName.setText(product.bland.name);
            // price is stored as a string; it is parsed to BigDecimal here only for formatted
            // display.
            et_price.setText(ATAStringUtils.format(new BigDecimal(product.price)));
            // The watcher is attached after setText, so filling the field initially does not
            // trigger a recalculation.
            et_price.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Text that is not a number, such as an empty field during typing, is stored
                    // as "0" so that calculateTotalMoney can still parse it; for example, clearing
                    // a price makes that row add 0 to the total.
                    if (DDZCheckUtils.strIsNumber(et_price.getText().toString())) {
                        product.price = et_price.getText().toString();
                    } else {
                        product.price = "0";
                    }
                    calculateTotalMoney();
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
            // A null or "0" quantity becomes "1" in the BDProduct itself, so a row loaded with no
            // count is both shown and submitted as 1.
            if (product.num == null || product.num.equals("0")) {
                product.num = "1";
            }
            et_count.setText(product.num + "");
            et_count.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (DDZCheckUtils.strIsNumber(et_count.getText().toString())) {
                        product.num = et_count.getText().toString();
                    } else {
                        product.num = "0";
                    }
                    calculateTotalMoney();
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
            // The tag holds the row's position in productList, so that delete removes the matching
            // list entry and view.
            fl_delete.setTag(i);
            fl_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int index = (int) v.getTag();
                    productList.remove(index);
                    ll_products.removeViewAt(index);
                    // After a removal, the remaining rows get new indexes; for example, with rows
                    // 0, 1 and 2, deleting row 1 gives the old row 2 the tag 1, which keeps it
                    // aligned with productList.
                    for (int j = 0; j < ll_products.getChildCount(); j++) {
                        ll_products.getChildAt(j).findViewById(R.id.fl_delete).setTag(j);
                    }
                    calculateTotalMoney();
                }
            });
            ll_products.addView(view);
        }
    }

    /**
     * Loads the notice by code when code is set, otherwise by id, and fills every form field from
     * the response.
     */
    private void getDetail() {
        OnlyUserIdCodeOrIdSend send = new OnlyUserIdCodeOrIdSend();
        send.userId = getDdzCache().getAccountEncryId();
        if (code != null) {
            send.code = code;
        } else {
            send.id = id;
        }
        String sendJson = send.getJsonString();
        DDZGetJason.getEnterpriseJasonData(GeneralWholesalerAddLetteActivity.this, getDdzCache().getEnterpriseUrl(),
                "/lette/detail", sendJson, new IGetJason() {
                    @Override
                    public void onSuccess(String obj) {
                        BDLetteDetail letteDetail = new Gson().fromJson(obj, BDLetteDetail.class);
                        if (letteDetail.rc == 0) {
                            // The stored type drives the same visibility switch as the type
                            // dialog: type 1 shows the add-product button and type 2 shows the
                            // demand selector.
                            type = letteDetail.lette.type;
                            lscav_type.setTv_content(type == 1 ? "批发直接发货" : "按订货需求发货");
                            if (type == 1) {
                                lscav_req.setVisibility(View.GONE);
                                fl_add.setVisibility(View.VISIBLE);
                            } else if (type == 2) {
                                lscav_req.setVisibility(View.VISIBLE);
                                fl_add.setVisibility(View.GONE);
                                // reqCode is still null at this point, so getOrderDetail
                                // identifies the demand only by reqId; its response arrives later
                                // and replaces the contacts and products filled below.
                                reqId = letteDetail.lette.reqId;
                                getOrderDetail();
                            }
                            // A stored total of 0 leaves the total label as it was.
                            if (letteDetail.lette.totalMoney != 0) {
                                lscav_totalMoney.setTv_content(ATAStringUtils.format(letteDetail.lette.totalMoney));
                            }
                            // Without a store name, storeId stays -1, so the user must choose a
                            // warehouse before submitting.
                            if (letteDetail.lette.storeName != null) {
                                lscav_store.setTv_content(letteDetail.lette.storeName);
                                storeId = letteDetail.lette.storeId;
                            }
                            if (letteDetail.lette.sendTime != 0) {
                                reqTime = letteDetail.lette.sendTime;
                                lscav_time.setTv_content(ATADateUtils.getStrTime(new Date(reqTime), "yyyy-MM-dd"));
                            }
                            lecav_linkman.setEt_content(letteDetail.lette.custName);
                            lecav_linkaddr.setEt_content(letteDetail.lette.custAddr);
                            lecav_linktelno.setEt_content(letteDetail.lette.custPhoneNo);
                            // Without a salesman, the current user set in initView stays as the
                            // salesman.
                            if (letteDetail.lette.salesman != null) {
                                lscav_agentUser.setTv_content(letteDetail.lette.salesman);
                                agentUserId = letteDetail.lette.salesmanId;
                            }
                            et_reason.setText(letteDetail.lette.remark);
                            productList.clear();
                            // Detail products are copied into BDProduct so the same row layout and
                            // submit code can be used. The brand code is left empty, because only
                            // the brand name is used for display. A detail without products leaves none.
                            if (letteDetail.lette.products == null) {
                                letteDetail.lette.products = new ArrayList<>();
                            }
                            for (BDLetteDetail.Product product : letteDetail.lette.products) {
                                BDProduct product1 = new BDProduct();
                                product1.code = product.code;
                                product1.name = product.name;
                                BDProduct.Bland bland = new BDProduct.Bland();
                                bland.code = "";
                                bland.name = product.brandName;
                                product1.bland = bland;
                                product1.model = product.model;
                                product1.unitName = product.unitName;
                                product1.num = product.num;
                                product1.price = product.price;
                                productList.add(product1);
                            }
                            // The total label keeps the server's value here, since setProducts
                            // itself does not recalculate it.
                            setProducts();
                            // The ids of stored images go into fileIds, but uploadFile rebuilds
                            // the list from the grid before submit anyway.
                            if (letteDetail.lette.images != null) {
                                lineTextTitleAndImageIconGridView.showDatums(letteDetail.lette.images, true, true);
                                for (ImageIcon imageIcon : letteDetail.lette.images) {
                                    fileIds.add((int) imageIcon.id);
                                }
                            }
                            // The approval steps are fetched by notice code and shown in
                            // apv_process.
                            if (letteDetail.lette.code != null) {
                                GetApprovalProcessUtil.GetProcess(letteDetail.lette.code, GeneralWholesalerAddLetteActivity.this, new GetApprovalProcessUtil.OnGetProcess() {
                                    @Override
                                    public void onSuccess(ArrayList<AuditProcedureGet.Process> processes) {
                                        apv_process.setProcesses(processes);
                                    }
                                });
                            }
                        } else {
                            Toast.makeText(GeneralWholesalerAddLetteActivity.this, DDZResponseUtils.GetReCode(letteDetail), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    //总金额
    private void calculateTotalMoney() {
        // Sums price times quantity with BigDecimal; for example, rows priced "12.5" x "2" and "3"
        // x "1" give 25 + 3 = 28, formatted by ATAStringUtils.
        BigDecimal totalMoney = new BigDecimal("0.0");
        for (BDProduct product : productList) {
            totalMoney = totalMoney.add(new BigDecimal(product.price)
                    .multiply(new BigDecimal(product.num)));
        }
        lscav_totalMoney.setTv_content(ATAStringUtils.format(totalMoney));
    }

    /**
     * Sends one request to /wholesalelette/edit for both cases: id 0 creates a notice, any other
     * id updates that notice.
     */
    private void doSubmit() {
        AddGeneralWholesalerLetteSend send = new AddGeneralWholesalerLetteSend();
        send.userId = getDdzCache().getAccountEncryId();
        send.id = id;
        send.custId = custId;
        send.storeId = storeId;
        send.salesmanId = agentUserId;
        send.remark = et_reason.getText().toString();
        send.demandTime = reqTime;
        send.linkman = lecav_linkman.getEt_ContentForStr();
        send.linkaddr = lecav_linkaddr.getEt_ContentForStr();
        send.linktelno = lecav_linktelno.getEt_ContentForStr();
        // flowId is null when the server reported no approval flow.
        send.flowId = flowId;
        send.photoIds = fileIds;
        send.type = type;
        // For type 1 this is 0 unless a demand was picked before the type was changed.
        send.reqId = reqId;
        // The string quantities and prices are converted to BigDecimal; the watchers keep numeric
        // text or "0" in them.
        for (BDProduct product : productList) {
            AddGeneralWholesalerLetteSend.Product product1 = new AddGeneralWholesalerLetteSend.Product();
            product1.code = product.code;
            product1.num = new BigDecimal(product.num);
            product1.price = new BigDecimal(product.price);
            send.products.add(product1);
        }
        String sendJson = send.getJsonString();
        DDZGetJason.getEnterpriseJasonDataHideProgress(GeneralWholesalerAddLetteActivity.this, getDdzCache().getEnterpriseUrl(), "/wholesalelette/edit", sendJson, new IGetJason() {
            @Override
            public void onSuccess(String obj) {
                OnlyIdBaseGet base = new Gson().fromJson(obj, OnlyIdBaseGet.class);
                // On success the screen closes; on failure it stays open with the server's
                // message.
                if (base.rc == 0) {
                    Toast.makeText(GeneralWholesalerAddLetteActivity.this, "添加成功！", Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    Toast.makeText(GeneralWholesalerAddLetteActivity.this, DDZResponseUtils.GetReCode(base), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * xUtils routes clicks on the listed views to this method; the switch below acts on six of
     * them.
     */
    @Event({R.id.fl_add, 2131297721, R.id.lscav_type, R.id.lscav_req, R.id.lscav_store, 2131297792, R.id.lscav_agentUser, R.id.lscav_time})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.lscav_store:
                Intent store = new Intent(this, StoreHouseActivity.class);
                startActivityForResult(store, REQUEST_STORE);
                break;
            case R.id.lscav_time:
                // The picker opens at the current reqTime; saving parses the chosen yyyy-MM-dd
                // string back to milliseconds.
                DialogUIUtils.showDatePick(this, Gravity.CENTER, "选择日期", reqTime, 1, 0, new DialogUIDateTimeSaveListener() {
                    @Override
                    public void onSaveSelectedDate(int tag, String selectedDate) {
                        reqTime = ATADateUtils.str2long(selectedDate, "yyyy-MM-dd");
                        lscav_time.setTv_content(ATADateUtils.getStrTime(new Date(reqTime), "yyyy-MM-dd"));
                    }

                    @Override
                    public void onCancelSelectedDate() {
                        // Cancelling clears the date instead of keeping the old one, so submission
                        // is blocked until a date is chosen again.
                        reqTime = 0;
                        lscav_time.setTv_content("");
                    }
                }).show();
                break;
            case R.id.lscav_agentUser:
                Intent employeeSelect = new Intent(this, EmployeeSelectActivity.class);
                startActivityForResult(employeeSelect, REQUEST_AGENTUSER);
                break;
            case R.id.fl_add:
                toAddProduct();
                break;
            case R.id.lscav_type:
                AlertDialog.Builder builder = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
                builder.setTitle("发货类型");
                final String[] typeNames = {"批发直接发货", "按订货需求发货"};
                builder.setItems(typeNames, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The item position maps to the type code: position 0 gives 1 (direct
                        // wholesale shipment) and position 1 gives 2 (shipment by order demand).
                        // Switching does not touch productList, reqId or the rows already shown.
                        type = which + 1;
                        lscav_type.setTv_content(type == 1 ? "批发直接发货" : "按订货需求发货");
                        if (type == 1) {
                            lscav_req.setVisibility(View.GONE);
                            fl_add.setVisibility(View.VISIBLE);
                        } else if (type == 2) {
                            lscav_req.setVisibility(View.VISIBLE);
                            fl_add.setVisibility(View.GONE);
                        }
                    }
                });
                builder.show();
                break;
            case R.id.lscav_req:
                // Passes the customer and the current notice id to the demand picker; the choice
                // returns under REQUEST_SELECT_LETTE.
                Intent select = new Intent(this, GeneraWholesalerSelectOrderDemandActivity.class);
                select.putExtra("CUST_ID", custId);
                select.putExtra("ID", id);
                startActivityForResult(select, REQUEST_SELECT_LETTE);
                break;
        }
    }

    /**
     * Passes the current list under PRODUCES; the picker's list comes back under the same key and
     * replaces productList. FROM 11 is added only for type 1.
     */
    private void toAddProduct() {
        Intent intent = new Intent(this, BDOrderProductListActivity.class);
        intent.putExtra("PRODUCES", productList);
        intent.putExtra("CUST_ID", custId);
        if (type == 1) {
            intent.putExtra("FROM", 11);
        }
        startActivityForResult(intent, REQUEST_CODE);
    }

    //获取流程
    private void getFunctionFlow() {
        // Asks which approval flows apply to shipping notices; the number returned decides whether
        // the user must pick one.
        FunctionFlowSend send = new FunctionFlowSend();
        send.userId = getDdzCache().getAccountEncryId();
        send.functionId = DDZConsts.REMINDER_FUNCTION_FLOW_Lette;
        String sendStr = send.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, getDdzCache().getEnterpriseUrl(),
                "/audit/getfunctionflows", sendStr, new IGetJason() {
                    @Override
                    public void onSuccess(String obj) {
                        FunctionFlowGet functionFlowGet = new Gson().fromJson(obj, FunctionFlowGet.class);
                        if (functionFlowGet.rc == 0) {
                            // No approval flow means flowId stays null in the request. Exactly one
                            // flow is chosen automatically. With more than one, the user picks in
                            // FunctionFlowListActivity, and the flow continues in onActivityResult
                            // under REQUEST_FUNCTION_FLOW.
                            if (functionFlowGet.flows.size() == 0) {
                                flowId = null;
                                uploadFile();
                            } else if (functionFlowGet.flows.size() == 1) {
                                flowId = functionFlowGet.flows.get(0).id;
                                uploadFile();
                            } else {
                                Intent intent = new Intent(GeneralWholesalerAddLetteActivity.this, FunctionFlowListActivity.class);
                                intent.putExtra("FUNCTION_FLOW_DATA", functionFlowGet);
                                startActivityForResult(intent, DDZConsts.REQUEST_FUNCTION_FLOW);
                            }
                        } else {
                            Toast.makeText(GeneralWholesalerAddLetteActivity.this, DDZResponseUtils.GetReCode(functionFlowGet), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    //上传文件
    private void uploadFile() {
        // Rebuilds fileIds from the grid: entries with a non-zero id are already on the server and
        // are kept by id; entries with id 0 and a url are local files to upload; the add button
        // entry is skipped. For example, stored ids 7 and 9 plus one new photo give [7, 9], and
        // the upload then appends the new id.
        fileIds.clear();
        ArrayList<ImageIcon> datums = lineTextTitleAndImageIconGridView.getImageIconResult();
        ArrayList<String> files = new ArrayList<>();
        for (int i = 0; i < datums.size(); i++) {
            ImageIcon imageIcon = datums.get(i);
            if (!imageIcon.isAddBtn && imageIcon.id != 0) {
                fileIds.add((int) imageIcon.id);
            }
            if (!imageIcon.isAddBtn && !ATAStringUtils.isNullOrEmpty(imageIcon.url) && imageIcon.id == 0) {
                files.add(imageIcon.url);
            }
        }

        // Submission always waits for the upload; with no new files it goes straight to doSubmit.
        if (files.size() > 0) {
            DDZGetJason.uploadFiles(GeneralWholesalerAddLetteActivity.this, files, getDdzCache().getEnterpriseUrl(), new IGetJason() {
                @Override
                public void onSuccess(String obj) {
                    CommonUploadmultifile upload = new Gson().fromJson(obj, CommonUploadmultifile.class);
                    // On an upload failure only a toast appears, and doSubmit is not called.
                    if (upload != null && upload.rc == 0) {
                        for (int i = 0; i < upload.files.size(); i++) {
                            Integer id = (int) upload.files.get(i).id;
                            fileIds.add(id);
                        }
                        doSubmit();
                    } else {
                        Toast.makeText(GeneralWholesalerAddLetteActivity.this, DDZResponseUtils.GetReCode(upload), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } else {
            doSubmit();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are handled, so a cancelled picker leaves all state unchanged,
        // including a flow pick that was cancelled before submission.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_SELECT_PHOTO:
                    //相册选取后回调
                    ArrayList<Photo> list = data.getParcelableArrayListExtra("keyOfEasyPhotosResult");
                    ArrayList<String> addAll = new ArrayList<>();
                    for (Photo photo : list) {
                        addAll.add(photo.path);
                    }
                    ArrayList<ImageIcon> imageIcons = new ArrayList<>();
                    for (String img : addAll) {
                        // New icons keep id 0 and carry a local path as url, which is how
                        // uploadFile recognizes them as files still to upload.
                        ImageIcon icon = new ImageIcon();
                        icon.url = img;
                        icon.tag = "";
                        imageIcons.add(icon);
                    }
                    lineTextTitleAndImageIconGridView.showDatums(imageIcons, true, true);
                    break;
                case REQUEST_CODE:
                    if (data != null) {
                        productList.clear();
                        // The returned list replaces productList; the rows are rebuilt, and the
                        // total is recalculated because setProducts does not do it.
                        productList = data.getParcelableArrayListExtra("PRODUCES");
                        setProducts();
                        calculateTotalMoney();
                    }
                    break;
                case REQUEST_STORE:
                    lscav_store.setTv_content(data.getStringExtra("COMMUNITY_SELECTED_NAME"));
                    // A result without an id gives -1, which fails the warehouse check on submit.
                    storeId = data.getLongExtra("COMMUNITY_SELECTED_ID", -1);
                    break;
                case REQUEST_AGENTUSER:
                    Employee employee = data.getParcelableExtra("EMPLOYEE");
                    if (employee != null) {
                        lscav_agentUser.setTv_content(employee.name);
                        agentUserId = Long.valueOf(employee.userId);
                    }
                    break;
                case DDZConsts.REQUEST_FUNCTION_FLOW:
                    // Resumes the submit chain with the chosen flow; it goes on to the upload only
                    // while isClicked is true, and clears it first.
                    flowId = data.getLongExtra("FUNCTION_FLOW_ID", 0);
                    if (isClicked) {
                        isClicked = false;
                        DDZGetJason.showShowProgress(this);
                        uploadFile();
                    }
                    break;
                case REQUEST_SELECT_LETTE:
                    // Stores the chosen demand and loads its contacts and products into the form.
                    reqId = data.getLongExtra("ID", 0);
                    reqCode = data.getStringExtra("CODE");
                    getOrderDetail();
                    break;
            }
        }
    }

    /**
     * Loads the order demand by reqId and reqCode, then overwrites the contact fields and
     * productList with its data, rebuilds the rows and shows the demand's total as a plain string.
     */
    private void getOrderDetail() {
        DetailSend detailSend = new DetailSend();
        detailSend.userId = getDdzCache().getAccountEncryId();
        detailSend.demandId = reqId;
        detailSend.code = reqCode;
        String sendJson = detailSend.getJsonString();
        DDZGetJason.getEnterpriseJasonData(GeneralWholesalerAddLetteActivity.this, getDdzCache().getEnterpriseUrl(),
                "/orderdemand/detail", sendJson, new IGetJason() {
                    @Override
                    public void onSuccess(String obj) {
                        BDDetail orderDetail = new Gson().fromJson(obj, BDDetail.class);
                        if (orderDetail.rc == 0) {
                            lecav_linkman.setEt_content(orderDetail.orderDemand.linkName);
                            lecav_linkaddr.setEt_content(orderDetail.orderDemand.address);
                            lecav_linktelno.setEt_content(orderDetail.orderDemand.tellNo);
                            productList.clear();
                            for (BDDetail.OrderDemand.Product product : orderDetail.orderDemand.products) {
                                BDProduct product1 = new BDProduct();
                                product1.code = product.code;
                                product1.num = product.num;
                                product1.price = product.price;
                                product1.name = product.name;
                                BDProduct.Bland bland = new BDProduct.Bland();
                                bland.code = "";
                                bland.name = product.bland.name;
                                product1.bland = bland;
                                product1.model = product.model;
                                productList.add(product1);
                            }
                            setProducts();
                            lscav_totalMoney.setTv_content(orderDetail.orderDemand.totalMoney + "");
                        } else {
                            Toast.makeText(GeneralWholesalerAddLetteActivity.this, DDZResponseUtils.GetReCode(orderDetail), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }
}
