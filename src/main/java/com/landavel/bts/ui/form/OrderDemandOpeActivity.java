/*
 * Lets the user create or edit an order demand: it fills a delivery form and a product list from
 * one of three sources, collects a date, an address, products and attachments, and posts the
 * result to the enterprise server. onCreate reads the intent ids, and initView then picks the
 * source. A project id pulls address and contract products, an order id loads an existing demand,
 * and neither of them loads the default address. The products list, the orderProductViews list and
 * the children of ll_container are kept in step by initProducts, addProductView,
 * judgeProductDelete and the product-picker result. Saving runs a fixed chain: field checks,
 * getFunctionFlow to choose flowId, uploadFile to turn local attachments into fileIds, and
 * doSubmit, which posts and finishes with RESULT_OK.
 */
package com.landavel.bts.ui.form;

import android.Manifest;
import android.app.Activity;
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

import androidx.annotation.Nullable;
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
import com.landavel.bts.business.jasondata.CommonUploadmultifile;
import com.landavel.bts.business.jasondata.FunctionFlowGet;
import com.landavel.bts.business.jasondata.FunctionFlowSend;
import com.landavel.bts.business.jasondata.OrderDemand.Detail;
import com.landavel.bts.business.jasondata.OrderDemand.DetailSend;
import com.landavel.bts.business.jasondata.OrderDemand.EditOrderDemand;
import com.landavel.bts.business.jasondata.OrderDemand.EditOrderDemandSend;
import com.landavel.bts.business.jasondata.OrderDemand.WholeSalerAddressGetDefaultDetail;
import com.landavel.bts.business.jasondata.OrderDemand.WholeSalerAddressGetDefaultDetailSend;
import com.landavel.bts.business.jasondata.ParamGet;
import com.landavel.bts.business.jasondata.ParamGetSend;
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
 * Inherits the title bar setters and ddzCache from its parent; ddzCache supplies the enterprise
 * URL and the encrypted account id that every request here sends.
 */
public class OrderDemandOpeActivity extends DDZTitleActivity {
    /**
     * Request codes for startActivityForResult. onActivityResult tells each return apart only by
     * these values, so a new code must not equal any code already checked there.
     */
    public final static int REQUEST_CODE = 110;
    public final static int ADD_ADDRESS = 111;
    /**
     * Used when opening the photo album in doGetPhoto; the chosen photo paths come back under this
     * code.
     */
    private static final int REQUEST_SELECT_PHOTO = 100;
    /**
     * Used when opening WholeSalerAddressListActivity from the address row; the returned contact
     * and address fields come back under this code.
     */
    private static final int REQUEST_CODE_ADDR = 121;

    @ViewInject(R.id.lscav_time)
    LineShowCommonATAView lscav_time;
    @ViewInject(R.id.lecav_custname)
    LineEditCommonATAView lecav_custname;
    @ViewInject(R.id.lecav_phoneno)
    LineEditCommonATAView lecav_phoneno;
    @ViewInject(R.id.lscav_addr)
    LineShowCommonATAView lscav_addr;

    @ViewInject(R.id.lecav_custname2)
    LineEditCommonATAView lecav_custname2;
    @ViewInject(R.id.lecav_phoneno2)
    LineEditCommonATAView lecav_phoneno2;
    @ViewInject(R.id.et_remark)
    EditText et_remark;

    @ViewInject(R.id.ll_container)
    LinearLayout ll_container;
    @ViewInject(R.id.add_message)
    LinearLayout add_message;
    @ViewInject(R.id.lscav_orderId)
    LineShowCommonATAView lscav_orderId;//订单编号
    @ViewInject(R.id.lscav_money)
    LineShowCommonATAView lscav_money;//订单总额
    @ViewInject(R.id.tv_status)
    TextView tv_status;
    @ViewInject(R.id.ll_file)
    LinearLayout ll_file;//附件
    @ViewInject(R.id.ll_status)
    LinearLayout ll_status;

    /**
     * Attachment grid, built in initView and added to ll_file; uploadFile reads its current items
     * at save time.
     */
    LineTextTitleAndImageIconGridView lineTextTitleAndImageIconGridView;
    /**
     * Product models behind the list. getOrderDetail and getContractInfo append to it, and the
     * product-picker result replaces it outright; initProductsMoney computes the total from this
     * list.
     */
    ArrayList<Product> products = new ArrayList<>();
    /**
     * One view per displayed product, in the same order as the children of ll_container; doSubmit
     * reads the products to send from these views, not from products.
     */
    ArrayList<OrderProductView> orderProductViews = new ArrayList<>();
    /**
     * Project id from the "ID" extra, -1 when absent; any other value selects the project path in
     * initView and is sent as entryinfoId.
     */
    private long id;
    /**
     * Stays null when the server reports no flows, which doSubmit passes through as flowId;
     * otherwise it is set from the single flow or from the flow list screen.
     */
    private Long flowId;
    /**
     * Picks the address source in getAddrInfo: 0 uses the decoration endpoint, and any other value
     * is sent as decorationeType to the programme and contract endpoints.
     */
    private int from;
    /**
     * Order id from the "DEPART_ID" extra, -1 for a new demand; it decides the title and the
     * success toast, and getOrderDetail overwrites it with the server's id.
     */
    private long orderId;
    /**
     * Stays 0 until an address is loaded or picked; doSubmit sends it as demandAddId.
     */
    private long addrId = 0;

    /**
     * Attachment ids sent with the demand; uploadFile clears it and rebuilds it from the grid plus
     * the ids of newly uploaded files.
     */
    ArrayList<Integer> fileIds = new ArrayList<>();

    /**
     * Stays false unless initInfo's reply sets it; it is forwarded to the product picker.
     */
    private boolean isShowKucun = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //不自动弹出软键盘
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setContentView(R.layout.activity_order_ope);
        // Injection must run before anything below touches the @ViewInject fields, since they are
        // null until then.
        x.view().inject(this);
        initInfo();
        // initIntent has to come before initView, because initView branches on id and orderId.
        // initInfo starts its request first, but that request completes asynchronously.
        initIntent();
        initView();
    }

    private void initInfo() {
        ParamGetSend paramGetSend = new ParamGetSend();
        // The parameter type id requested from /param/get.
        paramGetSend.type = 65;//是否显示库存
        String send = paramGetSend.getJsonString();
        DDZGetJason.getEnterpriseJasonData(OrderDemandOpeActivity.this, ddzCache.getEnterpriseUrl(),
                "/param/get", send, new IGetJason() {
                    @Override
                    public void onSuccess(String result) {
                        ParamGet paramGet = new Gson().fromJson(result, ParamGet.class);
                        // Only a reply with rc 0 changes the flag: a value of "1" turns it on, and
                        // any other value turns it off. Because the request is asynchronous, a
                        // picker opened before the reply arrives gets the default false.
                        if(paramGet.rc == 0){
                            if(paramGet.paramValue.equals("1")){
                                isShowKucun = true;
                            }else{
                                isShowKucun = false;
                            }
                        }
                    }
                });
    }

    private void initIntent() {
        Intent intent = getIntent();
        // Each missing extra becomes -1, the "absent" marker that initView, doSubmit and the title
        // logic test against.
        orderId = intent.getLongExtra("DEPART_ID", -1);
        id = intent.getLongExtra("ID", -1);
        from = intent.getIntExtra("FROM", -1);
    }

    /**
     * 获取默认送货地址
     */
    private void getDefaultAddr() {
        // Runs for a new demand and again after an ADD_ADDRESS result. It fills both contact pairs
        // and addrId from the user's default delivery address.
        WholeSalerAddressGetDefaultDetailSend sendData = new WholeSalerAddressGetDefaultDetailSend();
        sendData.userId = ddzCache.getAccountEncryId();
        String send = sendData.getJsonString();
        DDZGetJason.getEnterpriseJasonData(OrderDemandOpeActivity.this, ddzCache.getEnterpriseUrl(),
                "/wholesaleraddress/getdefaultdetail", send, new IGetJason() {
                    @Override
                    public void onSuccess(String result) {
                        WholeSalerAddressGetDefaultDetail addressdetail = new Gson().fromJson(result, WholeSalerAddressGetDefaultDetail.class);
                        // On a non-zero rc the fields stay as they were and no message is shown.
                        if (addressdetail.rc == 0) {
                            lscav_addr.setTv_content(addressdetail.record.address);
                            lecav_custname.setEt_content(addressdetail.record.linkName);
                            lecav_phoneno.setEt_content(addressdetail.record.tellNo);
                            lecav_custname2.setEt_content(addressdetail.record.spareLinkName);
                            lecav_phoneno2.setEt_content(addressdetail.record.spareTellNo);
                            addrId = addressdetail.record.demandAddId;
                        }
                    }
                });
    }

    private void getOrderDetail() {
        DetailSend detailSend = new DetailSend();
        detailSend.userId = ddzCache.getAccountEncryId();
        // The demand is looked up by demandId; code is sent as an empty string.
        detailSend.demandId = orderId;
        detailSend.code = "";
        String send = detailSend.getJsonString();
        DDZGetJason.getEnterpriseJasonData(OrderDemandOpeActivity.this, ddzCache.getEnterpriseUrl(),
                "/orderdemand/detail", send, new IGetJason() {
                    @Override
                    public void onSuccess(String result) {
                        Detail detail = new Gson().fromJson(result, Detail.class);
                        if (detail.rc == 0) {
                            // Replaces the intent value with the server's id, which doSubmit sends
                            // back as orderId.
                            orderId = detail.orderDemand.id;
                            lscav_orderId.setTv_content(detail.orderDemand.code);
                            // needTime is epoch millis formatted as "yyyy-MM-dd", the same pattern
                            // that doSubmit and the date picker parse back with str2long, so the
                            // day survives the round trip.
                            lscav_time.setTv_content(ATADateUtils.getStrTime(new Date(detail.orderDemand.needTime), "yyyy-MM-dd"));
                            lecav_custname.setEt_content(detail.orderDemand.linkName);
                            lecav_phoneno.setEt_content(detail.orderDemand.tellNo);
                            lscav_addr.setTv_content(detail.orderDemand.address);
                            addrId = detail.orderDemand.demandAddId;
                            lecav_custname2.setEt_content(detail.orderDemand.spareLinkName);
                            lecav_phoneno2.setEt_content(detail.orderDemand.spareTellNo);

                            // The rejection banner is made visible only when the demand carries a
                            // non-empty opinion; otherwise ll_status keeps its layout visibility.
                            if (!TextUtils.isEmpty(detail.orderDemand.opinion)) {
                                ll_status.setVisibility(View.VISIBLE);
                                tv_status.setText("被驳回：" + detail.orderDemand.opinion);
                            }
                            et_remark.setText(detail.orderDemand.remark);
                            // Each returned product is copied field by field into a new Product
                            // and appended to products, and initProducts then builds one view per
                            // entry.
                            for (int i = 0; i < detail.orderDemand.products.size(); i++) {
                                Product product = new Product();
                                product.type.code = detail.orderDemand.products.get(i).type.code;
                                product.type.name = detail.orderDemand.products.get(i).type.name;
                                product.code = detail.orderDemand.products.get(i).code;
                                product.name = detail.orderDemand.products.get(i).name;
                                product.bland.code = detail.orderDemand.products.get(i).bland.code;
                                product.bland.name = detail.orderDemand.products.get(i).bland.name;
                                product.model = detail.orderDemand.products.get(i).model;
                                product.num = detail.orderDemand.products.get(i).num;
                                product.price = detail.orderDemand.products.get(i).price;
                                product.remark = detail.orderDemand.products.get(i).remark;
                                products.add(product);
                            }
                            initProducts();

                            // Shows the existing attachments and records their ids. uploadFile
                            // later clears fileIds and rebuilds it from the grid, so the ids
                            // actually sent are the ones still in the grid at save time.
                            if(detail.orderDemand.files != null){
                                lineTextTitleAndImageIconGridView.showDatums(detail.orderDemand.files,true,true);
                                for(ImageIcon imageIcon:detail.orderDemand.files){
                                    fileIds.add((int) imageIcon.id);
                                }
                            }
                        } else {
                            Toast.makeText(OrderDemandOpeActivity.this, DDZResponseUtils.GetReCode(detail), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * 如果从装修项目合同项目工单过来，自动填写地址信息
     */
    private void getAddrInfo() {
        // A from value of 0 calls the decoration endpoint, and any other value calls the programme
        // endpoint with from as decorationeType. Both fill only the address, the name and the
        // phone, and leave the backup contact and addrId unchanged.
        if (from == 0) {
            DecorationInfoSend decorationInfoSend = new DecorationInfoSend();
            decorationInfoSend.projectId = id;
            decorationInfoSend.userId = ddzCache.getAccountEncryId();
            String send = decorationInfoSend.getJsonString();
            DDZGetJason.getEnterpriseJasonData(OrderDemandOpeActivity.this, ddzCache.getEnterpriseUrl(),
                    "/wholesalerprojectparation/decorationeinfo", send, new IGetJason() {
                        @Override
                        public void onSuccess(String result) {
                            DecorationInfo decorationInfo = new Gson().fromJson(result, DecorationInfo.class);
                            if (decorationInfo.rc == 0) {
                                lscav_addr.setTv_content(decorationInfo.detail.addr);
                                lecav_custname.setEt_content(decorationInfo.detail.name);
                                lecav_phoneno.setEt_content(decorationInfo.detail.tellNo);
                            } else {
                                Toast.makeText(OrderDemandOpeActivity.this, DDZResponseUtils.GetReCode(decorationInfo), Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
        } else {
            ProgrameeInfoSend sendData = new ProgrameeInfoSend();
            sendData.userId = ddzCache.getAccountEncryId();
            sendData.projectId = id;
            sendData.decorationeType = from;
            String sendString = sendData.getJsonString();
            DDZGetJason.getEnterpriseJasonData(OrderDemandOpeActivity.this, ddzCache.getEnterpriseUrl(),
                    "/wholesalerprojectparation/programmeinfo", sendString, new IGetJason() {
                        @Override
                        public void onSuccess(String result) {
                            ProgrameeInfo programeeInfo = new Gson().fromJson(result, ProgrameeInfo.class);
                            if (programeeInfo.rc == 0) {
                                lscav_addr.setTv_content(programeeInfo.detail.addr);
                                lecav_custname.setEt_content(programeeInfo.detail.linkName);
                                lecav_phoneno.setEt_content(programeeInfo.detail.tellNo);
                            } else {
                                Toast.makeText(OrderDemandOpeActivity.this, DDZResponseUtils.GetReCode(programeeInfo), Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
        }
    }

    /**
     * 装修合同产品自动写入
     */
    private void getContractInfo() {
        ContractInfoSend contractInfoSend = new ContractInfoSend();
        contractInfoSend.userId = ddzCache.getAccountEncryId();
        contractInfoSend.projectId = id;
        contractInfoSend.decorationeType = from;
        String data = contractInfoSend.getJsonString();
        DDZGetJason.getEnterpriseJasonData(OrderDemandOpeActivity.this, ddzCache.getEnterpriseUrl(),
                "/wholesalerprojectparation/contractinfo", data, new IGetJason() {
                    @Override
                    public void onSuccess(String result) {
                        ContractInfo contractInfo = new Gson().fromJson(result, ContractInfo.class);
                        if (contractInfo.rc == 0) {
                            // Contract products are copied into new Product objects, appended to
                            // products and turned into views, so the user starts from the
                            // contract's list.
                            for (int i = 0; i < contractInfo.detail.products.size(); i++) {
                                ContractInfo.Detail.Product product = contractInfo.detail.products.get(i);
                                Product orderDemandProduct = new Product();
                                orderDemandProduct.type.code = product.type.code;
                                orderDemandProduct.type.name = product.type.name;
                                orderDemandProduct.code = product.code;
                                orderDemandProduct.name = product.name;
                                orderDemandProduct.bland.code = product.bland.code;
                                orderDemandProduct.bland.name = product.bland.name;
                                orderDemandProduct.model = product.model;
                                orderDemandProduct.num = product.num;
                                orderDemandProduct.price = product.price;
                                orderDemandProduct.remark = product.remark;
                                products.add(orderDemandProduct);
                            }
                            initProducts();
                        } else if (contractInfo.rc != 1029) {
                            Toast.makeText(OrderDemandOpeActivity.this, DDZResponseUtils.GetReCode(contractInfo), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    private void initView() {
        //标题
        if (orderId != -1) {
            setTitleBarText("订单需求修改");
        } else {
            setTitleBarText("订单需求新增");
        }
        setTitleBarRightText("保存", new BarTitleATAView.IATATitleBarRightClick() {
            @Override
            public void onRightClick() {
                // Checks run in order: date, contact name, contact phone, address, and at least
                // one product view. The first empty one shows its toast and stops the save before
                // any request is made.
                if (TextUtils.isEmpty(lscav_time.getTv_ContentForStr())) {
                    Toast.makeText(OrderDemandOpeActivity.this, "请先选择时间", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(lecav_custname.getEt_ContentForStr())) {
                    Toast.makeText(OrderDemandOpeActivity.this, "请先填写联系人姓名", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(lecav_phoneno.getEt_ContentForStr())) {
                    Toast.makeText(OrderDemandOpeActivity.this, "请先填写联系人电话", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(lscav_addr.getTv_ContentForStr())) {
                    Toast.makeText(OrderDemandOpeActivity.this, "请先选择送货地址", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (orderProductViews.size() <= 0) {
                    Toast.makeText(OrderDemandOpeActivity.this, "请先选择产品", Toast.LENGTH_SHORT).show();
                    return;
                }
                //判断是否要流程跳转
                getFunctionFlow();
            }
        });

        // The grid starts with an empty list, and selected photos are later passed to it through
        // showDatums.
        lineTextTitleAndImageIconGridView = new LineTextTitleAndImageIconGridView(OrderDemandOpeActivity.this);
        ArrayList<ImageIcon> imageIcons = new ArrayList<>();
        lineTextTitleAndImageIconGridView.showDatums(imageIcons, true, true);
        lineTextTitleAndImageIconGridView.setTitle("附件");
        lineTextTitleAndImageIconGridView.setOnCallBack(new LineTextTitleAndImageIconGridView.ICallback() {
            @Override
            public void onAddClick(long ordinal) {
                // With the camera permission already granted, the album opens at once.
                if (ContextCompat.checkSelfPermission((OrderDemandOpeActivity.this),
                        Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                    doGetPhoto();
                } else {
                    // When the system reports that a rationale should be shown, an explanatory
                    // dialog appears first, and only its confirm button opens the album.
                    if (ActivityCompat.shouldShowRequestPermissionRationale((OrderDemandOpeActivity.this),
                            Manifest.permission.CAMERA)) {
                        new AlertOpeUtil(OrderDemandOpeActivity.this, new IAlertCallBack() {
                            @Override
                            public void onOkCallBack() {
                                doGetPhoto();
                            }

                            @Override
                            public void onCancelBack() {
                            }
                        }).showDialog3(getString(R.string.photo_permission_title), "残忍拒绝", "确定", getString(R.string.photo_permission_message));
                    } else {
                        // Without a rationale, HUAWEI and HONOR devices still get the same dialog,
                        // while other brands open the album directly.
                        if (Build.BRAND.equals("HUAWEI") || Build.BRAND.equals("HONOR")) {
                            new AlertOpeUtil(OrderDemandOpeActivity.this, new IAlertCallBack() {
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
            public void onLongClick(long ordinal) {

            }
        });
        // The grid is built in code rather than in the layout, so it exists only after this line
        // adds it to ll_file.
        ll_file.addView(lineTextTitleAndImageIconGridView);

        // The project path locks the address row, disabling it and hiding its arrow, so the
        // project's address cannot be swapped through WholeSalerAddressListActivity.
        if (id != -1) {
            getAddrInfo();
            getContractInfo();
            lscav_addr.setShowArrow(false);//如果是自动填写进来的，就不能再改地址了
            lscav_addr.setEnabled(false);
        } else if (orderId != -1) {
            getOrderDetail();
        } else {
            getDefaultAddr();
            if (products == null) {
                products = new ArrayList<>();
            }
        }
    }

    private void doGetPhoto() {
        // Opens the album with a camera button, allows up to 9 selections and shares captured
        // files through the given FileProvider authority; the result returns under
        // REQUEST_SELECT_PHOTO.
        EasyPhotos.createAlbum(OrderDemandOpeActivity.this, true, false, GlideEngine.getInstance())//参数说明：上下文，是否显示相机按钮，是否使用宽高数据，图片加载引擎
                .setFileProviderAuthority("com.landavel.bts.fileprovider")//参数说明：包名.fileprovider
                .setCount(9)//参数说明：最大可选数
                .start(REQUEST_SELECT_PHOTO);//请求码
    }

    /**
     * 添加产品
     */
    private void initProducts() {
        // Adds a view for every entry in products without removing existing views, so running it
        // twice on the same list would show each product twice; onActivityResult clears views
        // first for that reason.
        if (products.size() != 0) {
            for (int i = 0; i < products.size(); i++) {
                addProductView(products.get(i));
            }
        }
        initProductsMoney();
    }

    /**
     * 刷新总额
     */
    private void initProductsMoney() {
        // Sums num times price over products. For example, 3 at 10.5 plus 1 at 20 gives 51.5.
        double money = 0;
        if (products.size() != 0) {
            for (int i = 0; i < products.size(); i++) {
                Product product = products.get(i);
                money += product.num * product.price;
            }
        }
        // The double is concatenated as is, so 51.5 shows as "51.5¥" and an empty list shows
        // "0.0¥".
        lscav_money.setTv_content(money + "¥");
    }

    /**
     * 先请求流程，如果有多流程，选择，如果只有一个，自动选中，如果没有，直接执行保存操作
     */
    private void getFunctionFlow() {
        FunctionFlowSend functionFlowSend = new FunctionFlowSend();
        functionFlowSend.userId = ddzCache.getAccountEncryId();
        // The order-demand function id, sent to request this screen's flows.
        functionFlowSend.functionId = DDZConsts.REMINDER_FUNCTION_FLOW_ORDER_DEMAND;
        final String send = functionFlowSend.getJsonString();
        DDZGetJason.getEnterpriseJasonData(OrderDemandOpeActivity.this, ddzCache.getEnterpriseUrl(),
                "/audit/getfunctionflows", send, new IGetJason() {
                    @Override
                    public void onSuccess(String result) {
                        FunctionFlowGet flowGet = new Gson().fromJson(result, FunctionFlowGet.class);
                        if (flowGet.rc == 0) {
                            //如果流程节点为空，则直接保存
                            if (flowGet.flows.size() == 0) {
                                flowId = null;
                                uploadFile();
                            } else if (flowGet.flows.size() == 1) {//如果只有一条，自动选中
                                flowId = flowGet.flows.get(0).id;
                                uploadFile();
                            } else {//如果有多条，则弹出流程节点列表界面
                                // With several flows the user picks one in
                                // FunctionFlowListActivity; onActivityResult resumes the chain
                                // with REQUEST_FUNCTION_FLOW.
                                Intent intent = new Intent(OrderDemandOpeActivity.this, FunctionFlowListActivity.class);
                                intent.putExtra("FUNCTION_FLOW_DATA", flowGet);
                                startActivityForResult(intent, DDZConsts.REQUEST_FUNCTION_FLOW);
                            }
                        } else {
                            Toast.makeText(OrderDemandOpeActivity.this, DDZResponseUtils.GetReCode(flowGet), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    private void uploadFile() {
        // Cleared so that attachments removed from the grid since loading are not sent again.
        fileIds.clear();
        //本地选择的附件
        final ArrayList<ImageIcon> imageIcons = lineTextTitleAndImageIconGridView.getImageIconResult();
        ArrayList<String> file = new ArrayList<>();
        for (int i = 0; i < imageIcons.size(); i++) {
            ImageIcon data = imageIcons.get(i);
            // Splits grid items: the add button is skipped, items with an id are already on the
            // server, and items with a url but id 0 are local files. For example, items with id 42
            // and two local paths give fileIds [42] and two uploads.
            if (!data.isAddBtn && data.id != 0) {//已上传过的附件
                fileIds.add((int) data.id);
            }

            if (!data.isAddBtn && !ATAStringUtils.isNullOrEmpty(data.url) && data.id == 0) {//尚未上传的本地附件
                file.add(data.url);
            }
        }

        if (file.size() > 0) {
            DDZGetJason.uploadFiles(OrderDemandOpeActivity.this, file, ddzCache.getEnterpriseUrl(), new IGetJason() {
                        @Override
                        public void onSuccess(String result) {
                            CommonUploadmultifile uploadmultifile = new Gson().fromJson(result, CommonUploadmultifile.class);
                            // After a successful upload, the returned ids are appended, for
                            // example [42] becomes [42, 7, 8], and the demand is submitted. On
                            // failure a toast is shown and nothing is submitted.
                            if (uploadmultifile != null && uploadmultifile.rc == 0) {
                                for (int i = 0; i < uploadmultifile.files.size(); i++) {
                                    Integer id = (int) uploadmultifile.files.get(i).id;
                                    fileIds.add(id);
                                }
                                doSubmit();
                            } else {
                                Toast.makeText(OrderDemandOpeActivity.this, DDZResponseUtils.GetReCode(uploadmultifile), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
            );
        } else {
            // With no local files to upload, the demand is submitted at once with the ids already
            // collected.
            doSubmit();
        }
    }

    private void doSubmit() {
        ArrayList<Product> products2 = new ArrayList<>();
        //先校验
        for (int i=0;i<orderProductViews.size();i++) {
            OrderProductView orderProductView = orderProductViews.get(i);
            FeedbackPackage feedbackPackage = orderProductView.checkCompleteness();
            if (!feedbackPackage.success) {
                Toast.makeText(OrderDemandOpeActivity.this, feedbackPackage.promptInfo, Toast.LENGTH_SHORT).show();
                return;
            }
            products2.add(orderProductView.getProduct());
        }
        //组建数据模型
        EditOrderDemandSend editOrderDemandSend = new EditOrderDemandSend();
        editOrderDemandSend.userId = ddzCache.getAccountEncryId();
        editOrderDemandSend.flowId = flowId;
        editOrderDemandSend.address = lscav_addr.getTv_ContentForStr();
        editOrderDemandSend.linkName = lecav_custname.getEt_ContentForStr();
        editOrderDemandSend.tellNo = lecav_phoneno.getEt_ContentForStr();
        editOrderDemandSend.demandAddId = addrId;
        editOrderDemandSend.spareLinkName = lecav_custname2.getEt_ContentForStr();
        editOrderDemandSend.spareTellNo = lecav_phoneno2.getEt_ContentForStr();
        editOrderDemandSend.remark = et_remark.getText().toString();
        // The displayed date is parsed back with the same "yyyy-MM-dd" pattern used to show it.
        editOrderDemandSend.needTime = ATADateUtils.str2long(lscav_time.getTv_ContentForStr(), "yyyy-MM-dd");
        editOrderDemandSend.fileIds = fileIds;
        // entryinfoId is set only on the project path.
        if (id != -1) {
            editOrderDemandSend.entryinfoId = id;
        }
        //修改
        if (TextUtils.isEmpty(lscav_orderId.getTv_ContentForStr())) {
            // An empty order code means no saved demand was loaded, so orderId 0 is sent;
            // otherwise the id from getOrderDetail is sent.
            editOrderDemandSend.orderId = 0;
        } else {
            editOrderDemandSend.orderId = orderId;
        }
        //产品
        for (int i = 0; i < products2.size(); i++) {
            EditOrderDemandSend.Product product = new EditOrderDemandSend.Product();
            product.code = products2.get(i).code;
            product.num = products2.get(i).num;
            product.price = products2.get(i).price;
            product.remark = products2.get(i).remark;
            editOrderDemandSend.products.add(product);
        }
        //发送
        String sendData = editOrderDemandSend.getJsonString();
        DDZGetJason.getEnterpriseJasonData(OrderDemandOpeActivity.this, ddzCache.getEnterpriseUrl(),
                "/orderdemand/editOrderDemand", sendData, new IGetJason() {
                    @Override
                    public void onSuccess(String result) {
                        EditOrderDemand editOrderDemand = new Gson().fromJson(result, EditOrderDemand.class);
                        if (editOrderDemand.rc == 0) {
                            // The toast wording follows orderId. Either way the caller receives
                            // RESULT_OK and the screen closes.
                            if (orderId != -1) {
                                Toast.makeText(OrderDemandOpeActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(OrderDemandOpeActivity.this, "新增成功", Toast.LENGTH_SHORT).show();
                            }
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            Toast.makeText(OrderDemandOpeActivity.this, DDZResponseUtils.GetReCode(editOrderDemand), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * 动态添加产品View
     *
     * @param product
     */
    private void addProductView(Product product) {
        // Each view holds one product. Its delete and count callbacks tie it back to this screen,
        // and it is registered in both orderProductViews and ll_container so that their order
        // matches.
        final OrderProductView editeProductView = new OrderProductView(this);
        editeProductView.refreshProduct(product);
        editeProductView.setOnClickCallBack(new EditeProductView.IButtonCallback() {
            @Override
            public void onDeleteClick() {
                // The product captured here is the one removed from products on confirmation, so
                // the model list shrinks together with the views.
                judgeProductDelete(product, editeProductView);
            }
        });
        editeProductView.setCountListener(new OrderProductView.ICountListener() {
            @Override
            public void onCountChange() {
                // Any count change recomputes the total from the products list.
                initProductsMoney();
            }
        });
        orderProductViews.add(editeProductView);
        ll_container.addView(editeProductView);
    }


    /**
     * 确认后删除产品
     *
     * @param product
     */
    private void judgeProductDelete(final Product product, final OrderProductView editeProductView) {
        new DeleteLogUtil(OrderDemandOpeActivity.this, new DeleteLogUtil.IButtonCallBack() {
            @Override
            public void confirmClick() {
                // The view is dropped from the list and from the container together, keeping the
                // two in step, and the total is then recomputed without the removed product.
                products.indexOf(product);
                products.remove(product);
                orderProductViews.remove(editeProductView);
                ll_container.removeView(editeProductView);
                initProductsMoney();
            }
        }).showDialog("确认删除？");
    }


    /**
     * xUtils routes clicks on these three ids to this private method; the view ids must match the
     * layout.
     */
    @Event(value = {R.id.add_message, R.id.lscav_time, R.id.lscav_addr})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_message:
                // Collects the Product behind each current view and passes the list to the picker
                // as PRODUCES, together with isShowKucun and FROM 12, so the picker opens with the
                // current selection.
                ArrayList<Product> addedProducts = new ArrayList<>();
                if (orderProductViews.size() != 0) {
                    for (int i = 0; i < orderProductViews.size(); i++) {
                        Product product = orderProductViews.get(i).getProduct();
                        ProductGet.Product product2 = new ProductGet.Product();
                        product2.typeName = product.type.name;
                        product2.code = product.code;
                        product2.name = product.name;
                        product2.blandCode = product.bland.code;
                        product2.blandName = product.bland.name;
                        product2.model = product.model;
                        addedProducts.add(product);
                    }
                }
                Intent intent = new Intent(OrderDemandOpeActivity.this, OrderProductListActivity.class);
                intent.putExtra("isShowKucun", isShowKucun);
                intent.putExtra("PRODUCES", addedProducts);
                intent.putExtra("FROM", 12);
                startActivityForResult(intent, REQUEST_CODE);
                break;
            case R.id.lscav_time:
                // An empty field opens the picker at 0, and a filled field opens it at the parsed
                // date. A null pick clears the field, which the save check then rejects.
                if (TextUtils.isEmpty(lscav_time.getTv_ContentForStr())) {
                    new DatePicUtil(OrderDemandOpeActivity.this, 0, new DatePicUtil.DateCallBack() {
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
                    long data = ATADateUtils.str2long(lscav_time.getTv_ContentForStr(), "yyyy-MM-dd");
                    new DatePicUtil(OrderDemandOpeActivity.this, data, new DatePicUtil.DateCallBack() {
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
                break;
            case R.id.lscav_addr:
                // The chosen address returns under REQUEST_CODE_ADDR and overwrites the address,
                // both contacts and addrId.
                startActivityForResult(new Intent(OrderDemandOpeActivity.this, WholeSalerAddressListActivity.class), REQUEST_CODE_ADDR);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The picker returns the full selection, so products is replaced and every view is rebuilt
        // from it rather than merged.
        if (requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK && data != null) {
            //这里防止界面有重复的，所以先清空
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
        // Re-reads the default address after an address was added.
        if (requestCode == ADD_ADDRESS && resultCode == RESULT_OK) {
            getDefaultAddr();
        }
        if (requestCode == REQUEST_SELECT_PHOTO && resultCode == RESULT_OK) {
            //获取选择的照片列表
            ArrayList<Photo> resultPhotos = data.getParcelableArrayListExtra("keyOfEasyPhotosResult");
            ArrayList<String> strings = new ArrayList<>();
            for (Photo photo : resultPhotos) {
                strings.add(photo.path);
            }
            ArrayList<ImageIcon> imageIcons = new ArrayList<>();
            for (String string : strings) {
                ImageIcon imageIcon = new ImageIcon();
                imageIcon.url = string;
                imageIcon.tag = "";
                imageIcons.add(imageIcon);
            }
            lineTextTitleAndImageIconGridView.showDatums(imageIcons, true, true);
        }
        if (requestCode == DDZConsts.REQUEST_FUNCTION_FLOW && resultCode == Activity.RESULT_OK) {
            // The chosen flow id arrives under "FUNCTION_FLOW_ID", defaulting to 0, and the save
            // chain resumes with the upload step.
            flowId = data.getLongExtra("FUNCTION_FLOW_ID", 0);
            uploadFile();
        }
        // Fills both contact pairs and the address from the picked entry. addrId falls back to 0
        // when the "ID" extra is absent.
        if (requestCode == REQUEST_CODE_ADDR && resultCode == Activity.RESULT_OK) {
            lscav_addr.setTv_content(data.getStringExtra("ADDRESS"));
            lecav_custname.setEt_content(data.getStringExtra("NAME"));
            lecav_phoneno.setEt_content(data.getStringExtra("PHONE"));
            lecav_custname2.setEt_content(data.getStringExtra("CUST_NAME"));
            lecav_phoneno2.setEt_content(data.getStringExtra("AFTER_CUSTOMER_PHONE"));
            addrId = data.getLongExtra("ID", 0);
        }
    }

}
