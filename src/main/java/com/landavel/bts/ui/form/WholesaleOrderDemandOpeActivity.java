/*
 * Lets a user create a new wholesale order demand or edit an existing one, then send it to the
 * enterprise server. The launch extras decide how the form is prefilled: a project id loads the
 * project's address and contract products, an order id loads the stored demand, and otherwise the
 * wholesaler's default address is fetched. Chosen products are held in the products list and
 * mirrored as OrderProductView rows in orderProductViews and ll_container, and the money total is
 * recomputed whenever that set changes. Saving runs a fixed asynchronous chain: check the required
 * fields, fetch approval flows (through a picker screen when there are several), upload new
 * attachments, then post the demand and finish with a refresh result.
 */
package com.landavel.bts.ui.form;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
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
import com.google.gson.Gson;
import com.huantansheng.easyphotos.EasyPhotos;
import com.huantansheng.easyphotos.models.album.entity.Photo;
import com.landavel.bts.R;
import com.landavel.bts.business.bean.FeedbackPackage;
import com.landavel.bts.business.bean.ImageIcon;
import com.landavel.bts.business.bean.Product;
import com.landavel.bts.business.interfaces.IAlertCallBack;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.interfaces.SGSingleClick;
import com.landavel.bts.business.jasondata.CommonUploadmultifile;
import com.landavel.bts.business.jasondata.FunctionFlowGet;
import com.landavel.bts.business.jasondata.FunctionFlowSend;
import com.landavel.bts.business.jasondata.OrderDemand.Detail;
import com.landavel.bts.business.jasondata.OrderDemand.DetailSend;
import com.landavel.bts.business.jasondata.OrderDemand.EditOrderDemand;
import com.landavel.bts.business.jasondata.OrderDemand.EditOrderDemandSend;
import com.landavel.bts.business.jasondata.OrderDemand.WholeSalerAddressGetDefaultDetail;
import com.landavel.bts.business.jasondata.OrderDemand.WholeSalerAddressGetDefaultDetailSend;
import com.landavel.bts.business.jasondata.ProductGet;
import com.landavel.bts.business.jasondata.wholesalerprojectmanager.ContractInfo;
import com.landavel.bts.business.jasondata.wholesalerprojectmanager.ContractInfoSend;
import com.landavel.bts.business.jasondata.wholesalerprojectmanager.DecorationInfo;
import com.landavel.bts.business.jasondata.wholesalerprojectmanager.DecorationInfoSend;
import com.landavel.bts.business.jasondata.wholesalerprojectmanager.ProgrameeInfo;
import com.landavel.bts.business.jasondata.wholesalerprojectmanager.ProgrameeInfoSend;
import com.landavel.bts.business.util.AlertOpeUtil;
import com.landavel.bts.business.util.DDZConsts;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZResponseUtils;
import com.landavel.bts.business.util.DatePicUtil;
import com.landavel.bts.business.util.DeleteLogUtil;
import com.landavel.bts.business.util.GlideEngine;
import com.landavel.bts.ui.widget.EditeProductView;
import com.landavel.bts.ui.widget.LineTextTitleAndImageIconGridView;
import com.landavel.bts.ui.widget.OrderProductView;

import java.util.ArrayList;
import java.util.Date;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 订单需求新增修改
 */
public class WholesaleOrderDemandOpeActivity extends DDZTitleActivity {
    /**
     * The annotated views below are bound by the xUtils inject call in onCreate, so they stay null
     * until that call has run.
     */
    @ViewInject(R.id.lscav_orderId)
    LineShowCommonATAView lscav_orderId;
    @ViewInject(R.id.lscav_time)
    LineShowCommonATAView lscav_time;
    @ViewInject(R.id.lecav_custname)
    LineEditCommonATAView lecav_custname;
    @ViewInject(R.id.lecav_phoneno)
    LineEditCommonATAView lecav_phoneno;
    @ViewInject(R.id.lecav_receive_addr)
    LineEditCommonATAView lecav_receive_addr;
    @ViewInject(R.id.lecav_custname2)
    LineEditCommonATAView lecav_custname2;
    @ViewInject(R.id.lecav_phoneno2)
    LineEditCommonATAView lecav_phoneno2;
    @ViewInject(R.id.et_remark)
    EditText et_remark;
    @ViewInject(R.id.ll_status)
    LinearLayout ll_status;
    @ViewInject(R.id.tv_status)
    TextView tv_status;
    @ViewInject(R.id.ll_container)
    LinearLayout ll_container;
    @ViewInject(R.id.lscav_money)
    LineShowCommonATAView lscav_money;
    @ViewInject(R.id.add_message)
    LinearLayout add_message;
    @ViewInject(R.id.lecav_addr)
    LineEditCommonATAView lecav_addr;
    @ViewInject(R.id.ll_file)
    LinearLayout ll_file;
    /**
     * Approval flow sent with the demand. It is null when the server reports no flows, a single
     * flow's id when there is one, or the id returned by the flow picker.
     */
    private Long flowId;
    /**
     * Attachment grid built in initView and added to ll_file; uploadFile reads its current items
     * to decide what to upload and which ids to keep.
     */
    LineTextTitleAndImageIconGridView lineTextTitleAndImageIconGridView;

    /**
     * Products behind the form, filled from the order detail or contract response or replaced by
     * the product picker result; the money total is summed from this list rather than from the
     * rows.
     */
    ArrayList<Product> products = new ArrayList<>();
    /**
     * One row per displayed product, kept in the same order as the children of ll_container.
     * doSubmit builds the sent products from these rows, so values edited in a row are what gets
     * submitted.
     */
    ArrayList<OrderProductView> orderProductViews = new ArrayList<>();
    /**
     * Id of the delivery address record, sent as demandAddId; it stays 0 until the default
     * address, a loaded order or the address picker supplies one.
     */
    private long addrId = 0;

    /**
     * Request codes told apart in onActivityResult: product picker, default address reload, photo
     * album and address picker.
     */
    public static final int REQUEST_CODE = 110;
    public static final int ADD_ADDRESS = 111;
    private static final int REQUEST_SELECT_PHOTO = 100;
    private static final int REQUEST_CODE_ADDR = 121;
    /**
     * Demand id; the -1 default from initIntent means a new demand and drives the title, the
     * detail load and the success message.
     */
    private long orderId;
    /**
     * Project id from the ID extra, -1 when absent; when present the form is prefilled from the
     * project and the id is sent as entryinfoId.
     */
    private long id;
    /**
     * Project decoration type; 0 selects the decoration info request, any other value is sent as
     * decorationeType to the programme and contract requests.
     */
    private int from;
    /**
     * Wholesaler id, 0 when the extra is absent; sent with the default address lookup, the product
     * picker and the submit request.
     */
    private long custId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the soft keyboard closed when the form first opens even though it starts with
        // editable fields.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setContentView(R.layout.activity_wholesale_order_ope);
        // Must run after setContentView because injection looks the annotated ids up in the
        // inflated layout, and initView needs the bound views.
        x.view().inject(this);

        // Extras are read before initView because initView picks the title and the prefill
        // requests from orderId and id.
        initIntent();

        initView();
    }

    /**
     * Copies the launch extras into fields; missing order and project ids become -1 and a missing
     * customer id becomes 0.
     */
    private void initIntent() {
        Intent intent = this.getIntent();
        orderId = intent.getLongExtra("DEPART_ID", -1);
        id = intent.getLongExtra("ID", -1);
        from = intent.getIntExtra("FROM", -1);
        custId = intent.getLongExtra("CUSTOM_ID", 0);
    }

    /**
     * Fetches the wholesaler's default delivery address and fills the primary and spare contact
     * fields and addrId from it.
     */
    private void getDefaultAddr() {
        WholeSalerAddressGetDefaultDetailSend send = new WholeSalerAddressGetDefaultDetailSend();
        send.userId = ddzCache.getAccountEncryId();
        send.wholesalerId = custId;
        String str = send.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/wholesaleraddress/getdefaultdetail", str, new IGetJason() {
            @Override
            public void onSuccess(String jsonString) {
                Gson gson = new Gson();
                WholeSalerAddressGetDefaultDetail data = gson.fromJson(jsonString, WholeSalerAddressGetDefaultDetail.class);
                // On a non-zero rc the fields are left as they are and no message is shown, so a
                // new demand simply starts blank.
                if (data.rc == 0) {
                    lecav_receive_addr.setEt_content(data.record.address);
                    lecav_custname.setEt_content(data.record.linkName);
                    lecav_phoneno.setEt_content(data.record.tellNo);
                    lecav_custname2.setEt_content(data.record.spareLinkName);
                    lecav_phoneno2.setEt_content(data.record.spareTellNo);
                    addrId = data.record.demandAddId;
                }
            }
        });
    }

    /**
     * Loads the stored demand for orderId and fills every field, the product rows and the
     * attachment grid from it; a failing rc only shows the server message.
     */
    private void getOrderDetail() {
        DetailSend send = new DetailSend();
        send.userId = ddzCache.getAccountEncryId();
        send.demandId = orderId;
        send.code = "";

        String paramJson = send.getJsonString();

        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/orderdemand/detail", paramJson, new IGetJason() {
            @Override
            public void onSuccess(String jsonString) {
                Gson gson = new Gson();
                Detail data = gson.fromJson(jsonString, Detail.class);
                if (data.rc == 0) {
                    // Replaces the launch id with the id returned by the server, which doSubmit
                    // later sends as orderId.
                    orderId = data.orderDemand.id;
                    lscav_orderId.setTv_content(data.orderDemand.code);
                    // needTime arrives as epoch milliseconds and is shown as yyyy-MM-dd, the same
                    // pattern doSubmit parses back into milliseconds.
                    lscav_time.setTv_content(ATADateUtils.getStrTime(new Date(data.orderDemand.needTime), "yyyy-MM-dd"));
                    lecav_custname.setEt_content(data.orderDemand.linkName);
                    lecav_phoneno.setEt_content(data.orderDemand.tellNo);
                    lecav_receive_addr.setEt_content(data.orderDemand.address);
                    addrId = data.orderDemand.demandAddId;
                    lecav_custname2.setEt_content(data.orderDemand.spareLinkName);
                    lecav_phoneno2.setEt_content(data.orderDemand.spareTellNo);
                    // The rejection line is shown only when the server returns a non-empty
                    // opinion; otherwise the status row keeps the visibility set by the layout.
                    if (!TextUtils.isEmpty(data.orderDemand.opinion)) {
                        ll_status.setVisibility(View.VISIBLE);
                        tv_status.setText("被驳回：" + data.orderDemand.opinion);
                    }
                    et_remark.setText(data.orderDemand.remark);
                    // Each returned product is copied field by field into a new Product so the
                    // list holds the same type the picker and row views use.
                    for (int i = 0; i < data.orderDemand.products.size(); i++) {
                        Product product = new Product();
                        product.type.code = data.orderDemand.products.get(i).type.code;
                        product.type.name = data.orderDemand.products.get(i).type.name;
                        product.code = data.orderDemand.products.get(i).code;
                        product.name = data.orderDemand.products.get(i).name;
                        product.bland.code = data.orderDemand.products.get(i).bland.code;
                        product.bland.name = data.orderDemand.products.get(i).bland.name;
                        product.model = data.orderDemand.products.get(i).model;
                        product.num = data.orderDemand.products.get(i).num;
                        product.price = data.orderDemand.products.get(i).price;
                        product.remark = data.orderDemand.products.get(i).remark;
                        products.add(product);
                    }
                    // Builds one row per product just added, then recomputes the total.
                    initProducts();
                    // A null file list skips the grid; existing attachments are shown and their
                    // ids recorded, though uploadFile rebuilds fileIds from the grid before
                    // submitting.
                    if (data.orderDemand.files != null) {
                        lineTextTitleAndImageIconGridView.showDatums(data.orderDemand.files, true, true);
                        for (int j = 0; j < data.orderDemand.files.size(); j++) {
                            ImageIcon iconUlr = data.orderDemand.files.get(j);
                            fileIds.add((int) iconUlr.id);
                        }
                    }
                } else {
                    Toast.makeText(WholesaleOrderDemandOpeActivity.this, DDZResponseUtils.GetReCode(data), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Prefills the primary contact and delivery address from the project. Type 0 uses the
     * decoration info request and reads name; any other type uses the programme info request and
     * reads linkName. addrId is not changed here.
     */
    private void getAddrInfo() {
        if (from == 0) {
            DecorationInfoSend send = new DecorationInfoSend();
            send.projectId = id;
            send.userId = ddzCache.getAccountEncryId();
            String str = send.getJsonString();
            DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/wholesalerprojectparation/decorationeinfo", str, new IGetJason() {
                @Override
                public void onSuccess(String jsonString) {
                    Gson gson = new Gson();
                    DecorationInfo data = gson.fromJson(jsonString, DecorationInfo.class);
                    if (data.rc == 0) {
                        lecav_receive_addr.setEt_content(data.detail.addr);
                        lecav_custname.setEt_content(data.detail.name);
                        lecav_phoneno.setEt_content(data.detail.tellNo);
                    } else {
                        Toast.makeText(WholesaleOrderDemandOpeActivity.this, DDZResponseUtils.GetReCode(data), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } else {
            ProgrameeInfoSend send = new ProgrameeInfoSend();
            send.userId = ddzCache.getAccountEncryId();
            send.projectId = id;
            send.decorationeType = from;
            String str = send.getJsonString();
            DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/wholesalerprojectparation/programmeinfo", str, new IGetJason() {
                @Override
                public void onSuccess(String jsonString) {
                    Gson gson = new Gson();
                    ProgrameeInfo data = gson.fromJson(jsonString, ProgrameeInfo.class);
                    if (data.rc == 0) {
                        lecav_receive_addr.setEt_content(data.detail.addr);
                        lecav_custname.setEt_content(data.detail.linkName);
                        lecav_phoneno.setEt_content(data.detail.tellNo);
                    } else {
                        Toast.makeText(WholesaleOrderDemandOpeActivity.this, DDZResponseUtils.GetReCode(data), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

    /**
     * Loads the products of the project's contract into the product list and rows. An rc of 1029
     * ends without any message; any other failing rc shows the server message.
     */
    private void getContractInfo() {
        ContractInfoSend send = new ContractInfoSend();
        send.userId = ddzCache.getAccountEncryId();
        send.projectId = id;
        send.decorationeType = from;

        String str = send.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/wholesalerprojectparation/contractinfo", str, new IGetJason() {
            @Override
            public void onSuccess(String jsonString) {
                Gson gson = new Gson();
                ContractInfo data = gson.fromJson(jsonString, ContractInfo.class);
                if (data.rc == 0) {
                    // Contract products are converted into Product objects one by one and
                    // appended, so products already in the list are kept.
                    for (int i = 0; i < data.detail.products.size(); i++) {
                        ContractInfo.Detail.Product product1 = data.detail.products.get(i);
                        Product product = new Product();
                        product.type.code = product1.type.code;
                        product.type.name = product1.type.name;
                        product.code = product1.code;
                        product.name = product1.name;
                        product.bland.code = product1.bland.code;
                        product.bland.name = product1.bland.name;
                        product.model = product1.model;
                        product.num = product1.num;
                        product.price = product1.price;
                        product.remark = product1.remark;
                        products.add(product);
                    }
                    initProducts();
                } else if (data.rc != 1029) {
                    Toast.makeText(WholesaleOrderDemandOpeActivity.this, DDZResponseUtils.GetReCode(data), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Sets the title, wires the save button and the attachment grid, then starts the prefill
     * requests chosen from the launch ids.
     */
    private void initView() {
        // The title depends only on whether an order id was passed, not on the project id.
        if (orderId != -1) {
            setTitleBarText("订单需求修改");
        } else {
            setTitleBarText("订单需求新增");
        }
        setTitleBarRightTextWithView("保存", new BarTitleATAView.IATATitleBarRightClickWithView() {
            @Override
            @SGSingleClick(value = 3000)
            public void onRightClickWithView(View view) {
                // Checks run in a fixed order and the first empty field shows its message and
                // stops the save; date, contact name, phone and address are required.
                if (TextUtils.isEmpty(lscav_time.getTv_ContentForStr())) {
                    Toast.makeText(WholesaleOrderDemandOpeActivity.this, "请先选择时间", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(lecav_custname.getEt_ContentForStr())) {
                    Toast.makeText(WholesaleOrderDemandOpeActivity.this, "请先填写联系人姓名", Toast.LENGTH_SHORT).show();
                    return;
                }

                if (TextUtils.isEmpty(lecav_phoneno.getEt_ContentForStr())) {
                    Toast.makeText(WholesaleOrderDemandOpeActivity.this, "请先填写联系人电话", Toast.LENGTH_SHORT).show();
                    return;
                }

                if (TextUtils.isEmpty(lecav_receive_addr.getEt_ContentForStr())) {
                    Toast.makeText(WholesaleOrderDemandOpeActivity.this, "请先输入送货地址", Toast.LENGTH_SHORT).show();
                    return;
                }

                // Products are checked by counting rows, so a form whose rows were all deleted
                // cannot be saved.
                if (orderProductViews.size() <= 0) {
                    Toast.makeText(WholesaleOrderDemandOpeActivity.this, "请先选择产品", Toast.LENGTH_SHORT).show();
                    return;
                }
                // 选择审批流
                getFunctionFlow();
            }
        });

        // The grid starts with an empty list and is added to ll_file below, after its callback is
        // set.
        lineTextTitleAndImageIconGridView = new LineTextTitleAndImageIconGridView(this);
        ArrayList<ImageIcon> imageIcons = new ArrayList<>();
        lineTextTitleAndImageIconGridView.showDatums(imageIcons, true, true);
        lineTextTitleAndImageIconGridView.setTitle("附件");
        lineTextTitleAndImageIconGridView.setOnCallBack(new LineTextTitleAndImageIconGridView.ICallback() {
            @Override
            public void onAddClick(long tag) {
                // When camera permission is already granted the album opens at once. Otherwise, if
                // the platform says a rationale should be shown, a dialog explains the need and OK
                // opens the album while cancel does nothing.
                if (ContextCompat.checkSelfPermission(WholesaleOrderDemandOpeActivity.this, Manifest.permission.CAMERA)
                        == PackageManager.PERMISSION_GRANTED) {
                    doGetPhoto();
                } else {
                    if (ActivityCompat.shouldShowRequestPermissionRationale(WholesaleOrderDemandOpeActivity.this,
                            Manifest.permission.CAMERA)) {
                        new AlertOpeUtil(WholesaleOrderDemandOpeActivity.this, new IAlertCallBack() {
                            @Override
                            public void onOkCallBack() {
                                doGetPhoto();
                            }

                            @Override
                            public void onCancelBack() {
                            }
                        }).showDialog3(
                                getString(R.string.photo_permission_title),
                                "残忍拒绝",
                                "确定",
                                getString(R.string.photo_permission_message)
                        );
                    } else {
                        // Without a rationale, devices whose brand string equals either of the two
                        // names get the same explanation dialog; all other devices open the album
                        // directly.
                        if (Build.BRAND.equals("HUAWEI") || Build.BRAND.equals("HONOR")) {
                            new AlertOpeUtil(WholesaleOrderDemandOpeActivity.this, new IAlertCallBack() {
                                @Override
                                public void onOkCallBack() {
                                    doGetPhoto();
                                }

                                @Override
                                public void onCancelBack() {
                                }
                            }).showDialog3(
                                    getString(R.string.photo_permission_title),
                                    "残忍拒绝",
                                    "确定",
                                    getString(R.string.photo_permission_message)
                            );
                        } else {
                            doGetPhoto();
                        }

                    }
                }
            }

            // Long presses on grid items are ignored.
            @Override
            public void onLongClick(long tag) {

            }
        });
        ll_file.addView(lineTextTitleAndImageIconGridView);
        // The project id wins over the order id: with id 5 and orderId 7 the form loads the
        // project address and contract products and never calls getOrderDetail.
        if (id != -1) {
            getAddrInfo();
            getContractInfo();
        } else if (orderId != -1) {
            getOrderDetail();
        } else {
            // 如果是新增的所需，尝试获取默认地址信息。
            getDefaultAddr();

            if (products == null) {
                products = new ArrayList<>();
            }
        }
    }

    /**
     * Opens the photo album with a camera button and at most 9 picks; the choice comes back to
     * onActivityResult under REQUEST_SELECT_PHOTO. The FileProvider authority has to match a
     * provider declared in the app manifest for camera capture to work.
     */
    private void doGetPhoto() {
        EasyPhotos.createAlbum(WholesaleOrderDemandOpeActivity.this, true, false, GlideEngine.getInstance())//参数说明：上下文，是否显示相机按钮，是否使用宽高数据（false时宽高数据为0，扫描速度更快），指定Glide加载图片的引擎
                .setFileProviderAuthority("com.landavel.bts.fileprovider")
                .setCount(9)//参数说明：最大可选择数
                .start(REQUEST_SELECT_PHOTO);
    }

    /**
     * Appends a row for every product without removing existing rows, so a caller that replaces
     * the list must clear orderProductViews and ll_container first, as onActivityResult does.
     */
    private void initProducts() {
        if (products.size() != 0) {
            for (int i = 0; i < products.size(); i++) {
                Product product = products.get(i);
                addProductView(product);
            }
        }
        initProductsMoney();
    }

    /**
     * Sums num times price over the product list and shows it with a yen sign. For example 2 ×
     * 12.5 plus 1 × 3 gives 28.0, shown as "28.0¥" because the double is concatenated directly; an
     * empty list shows "0.0¥".
     */
    private void initProductsMoney() {
        double money = 0;
        int productLen = products.size();
        if (productLen != 0) {
            for (int i = 0; i < products.size(); i++) {
                Product product = products.get(i);
                money = money + product.num * product.price;
            }
        }
        lscav_money.setTv_content(money + "¥");
    }

    /**
     * 先走审批流在提交数据
     */
    final void getFunctionFlow() {
        // The flow list is requested for the order demand function id each time save passes its
        // checks.
        FunctionFlowSend send = new FunctionFlowSend();
        send.userId = ddzCache.getAccountEncryId();
        send.functionId = DDZConsts.REMINDER_FUNCTION_FLOW_ORDER_DEMAND;
        String str = send.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/audit/getfunctionflows", str, new IGetJason() {
            @Override
            public void onSuccess(String jsonString) {
                Gson gson = new Gson();
                FunctionFlowGet data = gson.fromJson(jsonString, FunctionFlowGet.class);
                if (data.rc == 0) {
                    // Zero flows submit with a null flowId and one flow is chosen automatically;
                    // with two or more the picker screen opens and the chain resumes in
                    // onActivityResult under REQUEST_FUNCTION_FLOW.
                    if (data.flows.size() == 0) {
                        // 没有审批流，直接请求接口，不用弹起列表
                        flowId = null;
                        uploadFile();
                    } else if (data.flows.size() == 1) {
                        // 有一个审批流，默认选择
                        flowId = data.flows.get(0).id;
                        uploadFile();
                    } else {
                        Intent intent = new Intent(WholesaleOrderDemandOpeActivity.this, FunctionFlowListActivity.class);
                        intent.putExtra("FUNCTION_FLOW_DATA", data);
                        startActivityForResult(intent, DDZConsts.REQUEST_FUNCTION_FLOW);
                    }
                } else {
                    Toast.makeText(WholesaleOrderDemandOpeActivity.this, DDZResponseUtils.GetReCode(data), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Attachment ids sent with the demand. send.fileIds is given this same list, and it is filled
     * by uploadFile and the upload callback before doSubmit runs.
     */
    ArrayList<Integer> fileIds = new ArrayList<>();

    /**
     * Splits the grid items: entries with a non-zero id are already on the server and only their
     * ids are kept, while entries with id 0 and a non-empty url are local files to upload. The add
     * button entry is skipped. Any exception is printed and the save chain stops without a
     * message.
     */
    private void uploadFile() {
        try {
            // Cleared first so a second save attempt does not send the same ids twice.
            fileIds.clear();
            ArrayList<ImageIcon> imgAndUrl;
            imgAndUrl = lineTextTitleAndImageIconGridView.getImageIconResult();

            ArrayList<String> paths = new ArrayList<>();
            for (int j = 0; j < imgAndUrl.size(); j++) {
                ImageIcon iconUlr = imgAndUrl.get(j);
                if (iconUlr.isAddBtn == false && iconUlr.id != 0) {
                    fileIds.add((int) iconUlr.id);
                }
                if (iconUlr.isAddBtn == false && !ATAStringUtils.isNullOrEmpty(iconUlr.url) && iconUlr.id == 0) {
                    paths.add(iconUlr.url);
                }
            }

            // New files go up in one call, and the returned ids are appended before submitting.
            // For example two stored images with ids 4 and 9 plus one new photo give [4, 9], then
            // [4, 9, newId] after upload; with no new photos the demand is submitted at once.
            if (paths.size() > 0) {
                DDZGetJason.uploadFiles(WholesaleOrderDemandOpeActivity.this, paths, ddzCache.getEnterpriseUrl(), new IGetJason() {
                    @Override
                    public void onSuccess(String jsonString) {
                        Gson gson = new Gson();
                        CommonUploadmultifile data = gson.fromJson(jsonString, CommonUploadmultifile.class);
                        // A null or failing response stops the chain with the server message, so
                        // doSubmit is not reached.
                        if (data != null && data.rc == 0) {
                            for (int i = 0; i < data.files.size(); i++) {
                                int fileID = (int) data.files.get(i).id;
                                fileIds.add(fileID);
                            }
                            doSubmit();
                        } else {
                            Toast.makeText(WholesaleOrderDemandOpeActivity.this, DDZResponseUtils.GetReCode(data), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            } else {
                doSubmit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 请求接口
     */
    private void doSubmit() {
        // This local list shadows the field and is rebuilt from the rows. The first row that fails
        // its completeness check shows its prompt and stops before any request is made;
        // attachments have already been uploaded by this point.
        ArrayList<Product> products = new ArrayList<>();
        for (int i = 0; i < orderProductViews.size(); i++) {
            OrderProductView editeProductView = orderProductViews.get(i);
            FeedbackPackage fp = editeProductView.checkCompleteness();
            if (!fp.success) {
                Toast.makeText(this, fp.promptInfo, Toast.LENGTH_SHORT).show();
                return;
            }
            Product product = editeProductView.getProduct();
            products.add(product);
        }

        EditOrderDemandSend send = new EditOrderDemandSend();
        send.userId = ddzCache.getAccountEncryId();
        // flowId may be null here when the server reported no approval flows.
        send.flowId = flowId;
        send.address = lecav_receive_addr.getEt_ContentForStr();
        send.linkName = lecav_custname.getEt_ContentForStr();
        send.tellNo = lecav_phoneno.getEt_ContentForStr();
        send.demandAddId = addrId;
        send.spareLinkName = lecav_custname2.getEt_ContentForStr();
        send.spareTellNo = lecav_phoneno2.getEt_ContentForStr();
        send.remark = et_remark.getText().toString();
        // The due date is parsed back from the displayed yyyy-MM-dd text, so it is midnight of
        // that day in the parsing time zone.
        send.needTime = ATADateUtils.str2long(lscav_time.getTv_ContentForStr(), "yyyy-MM-dd");
        send.fileIds = fileIds;
        send.custId = custId;
        // entryinfoId is set only when the form was opened from a project.
        if (id != -1) {
            send.entryinfoId = id;
        }
        // An empty code field means the demand was never loaded from the server, so 0 is sent for
        // a new demand; otherwise the id from getOrderDetail is sent.
        if (TextUtils.isEmpty(lscav_orderId.getTv_ContentForStr())) {
            send.orderId = 0;
        } else {
            send.orderId = orderId;
        }

        // Only code, count, price and remark of each product are sent; type, brand, name and model
        // are used only for display.
        for (int i = 0; i < products.size(); i++) {
            EditOrderDemandSend.Product product = new EditOrderDemandSend.Product();
            product.code = products.get(i).code;
            product.num = products.get(i).num;
            product.price = products.get(i).price;
            product.remark = products.get(i).remark;
            send.products.add(product);
        }

        String paramJson = send.getJsonString();

        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/orderdemand/editOrderDemand", paramJson, new IGetJason() {
            @Override
            public void onSuccess(String jsonString) {
                Gson gson = new Gson();
                EditOrderDemand data = gson.fromJson(jsonString, EditOrderDemand.class);
                if (data.rc == 0) {
                    // The success message follows orderId, so editing shows the changed message
                    // and creating shows the added message.
                    if (orderId != -1) {
                        Toast.makeText(WholesaleOrderDemandOpeActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(WholesaleOrderDemandOpeActivity.this, "新增成功", Toast.LENGTH_SHORT).show();
                    }
                    // Returns REFRESH true with RESULT_OK so the calling screen can reload, then
                    // closes the form.
                    Intent intent = new Intent();
                    intent.putExtra("REFRESH", true);
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    Toast.makeText(WholesaleOrderDemandOpeActivity.this, DDZResponseUtils.GetReCode(data), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Builds a row for one product and wires its delete and count callbacks; adding to
     * orderProductViews and ll_container together keeps the two aligned.
     */
    private void addProductView(Product product) {
        OrderProductView editeProductView = new OrderProductView(this);
        editeProductView.refreshProduct(product);
        editeProductView.setOnClickCallBack(new EditeProductView.IButtonCallback() {
            @Override
            public void onDeleteClick() {
                // The anonymous callback keeps this exact product and row, so a delete removes the
                // matching objects even after other rows have been removed.
                judgeProductDelete(product, editeProductView);
            }
        });
        editeProductView.setCountListener(new OrderProductView.ICountListener() {
            @Override
            public void onCountChange() {
                initProductsMoney();
            }
        });
        orderProductViews.add(editeProductView);
        ll_container.addView(editeProductView);
    }

    /**
     * 产品删除业务逻辑
     */
    private void judgeProductDelete(Product product, OrderProductView editeProductView) {
        // Only the confirm button changes anything: the product leaves the list, the row leaves
        // both the list and the container, and the total is recomputed.
        DeleteLogUtil deleteLogUtil = new DeleteLogUtil(WholesaleOrderDemandOpeActivity.this, new DeleteLogUtil.IButtonCallBack() {
            @Override
            public void confirmClick() {
                products.indexOf(product);
                products.remove(product);
                orderProductViews.remove(editeProductView);
                ll_container.removeView(editeProductView);
                initProductsMoney();
            }
        });
        deleteLogUtil.showDialog("确认删除？");
    }

    @Event(value = {R.id.add_message, R.id.lscav_time})
    private void onClick(final View v) {
        // xUtils routes clicks on the add button and the date row here through the Event
        // annotation.
        switch (v.getId()) {
            case R.id.add_message: {
                // The products of the current rows are passed to the picker under PRODUCES, and
                // the picker's result replaces the whole list in onActivityResult.
                ArrayList<Product> productGets = new ArrayList<>();
                if (orderProductViews.size() != 0) {
                    for (int i = 0; i < orderProductViews.size(); i++) {
                        Product product = orderProductViews.get(i).getProduct();
                        ProductGet.Product product1 = new ProductGet.Product();
                        product1.typeName = product.type.name;
                        product1.code = product.code;
                        product1.name = product.name;
                        product1.blandCode = product.bland.code;
                        product1.blandName = product.bland.name;
                        product1.model = product.model;
                        productGets.add(product);
                    }
                }
                Intent intent = new Intent(WholesaleOrderDemandOpeActivity.this, OrderProductListActivity.class);
                intent.putExtra("CUST_ID", custId);
                intent.putExtra("PRODUCES", productGets);
                startActivityForResult(intent, REQUEST_CODE);
            }
            break;
            case R.id.lscav_time: {
                // An empty date opens the picker with 0 as its start value; otherwise the current
                // text is parsed so the picker opens on that day. A null pick clears the field,
                // which then blocks saving.
                if (TextUtils.isEmpty(lscav_time.getTv_ContentForStr())) {
                    DatePicUtil datePicUtil = new DatePicUtil(WholesaleOrderDemandOpeActivity.this, 0, new DatePicUtil.DateCallBack() {
                        @Override
                        public void selectedDate(Date date) {
                            if (date != null) {
                                lscav_time.setTv_content(ATADateUtils.getStrTime(date, "yyyy-MM-dd"));
                            } else {
                                lscav_time.setTv_content("");
                            }
                        }
                    });
                } else {
                    long time = ATADateUtils.str2long(lscav_time.getTv_ContentForStr(), "yyyy-MM-dd");
                    DatePicUtil datePicUtil = new DatePicUtil(WholesaleOrderDemandOpeActivity.this, time, new DatePicUtil.DateCallBack() {
                        @Override
                        public void selectedDate(Date date) {
                            if (date != null) {
                                lscav_time.setTv_content(ATADateUtils.getStrTime(date, "yyyy-MM-dd"));
                            } else {
                                lscav_time.setTv_content("");
                            }
                        }
                    });
                }
            }
            break;
        }
    }

    /**
     * 处理各页面返回结果
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The picker result replaces the whole product list, so the old rows are cleared from both
        // the list and the container before initProducts rebuilds them in the same order.
        if (requestCode == REQUEST_CODE && resultCode == RESULT_OK && data != null) {
            products.clear();
            products = data.getParcelableArrayListExtra("PRODUCES");
            if (orderProductViews.size() > 0) {
                orderProductViews.clear();
            }
            if (ll_container.getChildCount() > 0) {
                ll_container.removeAllViews();
            }
            initProducts();
        }

        // Returning from adding an address reloads the default address into the contact fields.
        if (requestCode == ADD_ADDRESS && resultCode == RESULT_OK) {
            getDefaultAddr();
        }

        // Each picked photo becomes an ImageIcon with only a path and id 0, which is what
        // uploadFile treats as a new file to upload.
        if (requestCode == REQUEST_SELECT_PHOTO && resultCode == RESULT_OK) {
            ArrayList<Photo> resultPhotos = data.getParcelableArrayListExtra("keyOfEasyPhotosResult");
            ArrayList<String> selectedPhotos = new ArrayList<>();
            for (Photo photo : resultPhotos) {
                selectedPhotos.add(photo.path);
            }

            ArrayList<ImageIcon> imgAndUrl = new ArrayList<>();
            for (String url : selectedPhotos) {
                ImageIcon imageIconUlr = new ImageIcon();
                imageIconUlr.url = url;
                imageIconUlr.tag = "";
                imgAndUrl.add(imageIconUlr);
            }

            lineTextTitleAndImageIconGridView.showDatums(imgAndUrl, true, true);
        }

        // The picked flow id, or 0 when the extra is missing, resumes the save chain at the upload
        // step.
        if (requestCode == DDZConsts.REQUEST_FUNCTION_FLOW && resultCode == RESULT_OK) {
            flowId = data.getLongExtra("FUNCTION_FLOW_ID", 0);
            uploadFile();
        }

        // Only the contact names, phones and addrId come from the address picker; the delivery
        // address text is left as it was.
        if (requestCode == REQUEST_CODE_ADDR && resultCode == RESULT_OK) {
            lecav_custname.setEt_content(data.getStringExtra("NAME"));
            lecav_phoneno.setEt_content(data.getStringExtra("PHONE"));
            lecav_custname2.setEt_content(data.getStringExtra("CUST_NAME"));
            lecav_phoneno2.setEt_content(data.getStringExtra("AFTER_CUSTOMER_PHONE"));
            addrId = data.getLongExtra("ID", 0);
        }
    }

}
