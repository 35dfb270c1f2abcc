/*
 * Screen for creating or editing a material-picking record: it collects a store, picking and
 * handling users, a date, an optional customer, product rows with quantities, prices and barcodes,
 * and photo attachments, then posts them to the enterprise server. onCreate reads the record id,
 * fills defaults and fetches two enterprise parameters that later change pricing and stock checks.
 * Child screens return picks through onActivityResult into the shared fields and productList,
 * which setProducts renders. Submitting runs a fixed chain: validation, then getFunctionFlow, then
 * uploadFile, then doSubmit, then confirmSubmit, with a flow picker able to pause it between the
 * first two steps.
 */
package com.landavel.bts.ui.form;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.elberio.platform.business.util.ATADateUtils;
import com.elberio.platform.business.util.ATAStringUtils;
import com.elberio.platform.ui.widget.BarTitleATAView;
import com.elberio.platform.ui.widget.LineShowCommonATAView;
import com.dou361.dialogui.DialogUIUtils;
import com.dou361.dialogui.listener.DialogUIDateTimeSaveListener;
import com.google.gson.Gson;
import com.huantansheng.easyphotos.EasyPhotos;
import com.huantansheng.easyphotos.models.album.entity.Photo;
import com.landavel.bts.R;
import com.landavel.bts.business.bean.CustType;
import com.landavel.bts.business.bean.ImageIcon;
import com.landavel.bts.business.bean.Product;
import com.landavel.bts.business.interfaces.IAlertCallBack;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.jasondata.AddStoragePickingSend;
import com.landavel.bts.business.jasondata.CommonUploadmultifile;
import com.landavel.bts.business.jasondata.FunctionFlowGet;
import com.landavel.bts.business.jasondata.FunctionFlowSend;
import com.landavel.bts.business.jasondata.OnlyIdBaseGet;
import com.landavel.bts.business.jasondata.OnlyUserIdCodeOrIdSend;
import com.landavel.bts.business.jasondata.ParamGet;
import com.landavel.bts.business.jasondata.ParamGetSend;
import com.landavel.bts.business.jasondata.StoragePickingDetail;
import com.landavel.bts.business.others.zxinglibrary.android.CaptureActivity;
import com.landavel.bts.business.util.AlertOpeUtil;
import com.landavel.bts.business.util.DDZConsts;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZResponseUtils;
import com.landavel.bts.business.util.DeleteLogUtil;
import com.landavel.bts.business.util.GlideEngine;
import com.landavel.bts.business.util.ScanZxingUtil;
import com.landavel.bts.ui.adapter.Employee;
import com.landavel.bts.ui.widget.AfterRepairPartsView;
import com.landavel.bts.ui.widget.CustomerSimpleDetailView;
import com.landavel.bts.ui.widget.LineTextTitleAndImageIconGridView;
import com.landavel.bts.ui.widget.PopCustTypeView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Relies on DDZTitleActivity for the title bar helpers, ddzCache, ddzApplication and the isClicked
 * flag that guards against double submission and double scans.
 */
public class AddStoragePickingActivity extends DDZTitleActivity {

    /**
     * Request codes tell apart the child screens whose results all arrive in onActivityResult.
     * They must stay distinct from each other, from REQUEST_SELECT_PHOTO, SCAN and
     * DDZConsts.REQUEST_FUNCTION_FLOW, or one result would be handled by another case.
     */
    private final static int REQUEST_CODE = 1;

    private final static int REQUEST_STORE = 2;

    private final static int REQUEST_CODE_CUSTOMER = 3;

    private final static int REQUEST_PICKUSER = 4;

    private final static int REQUEST_AGENTUSER = 5;

    /**
     * Public like SCAN; its result is merged into the current product list rather than replacing
     * it.
     */
    public static final int SELECT_PRODUCT_ZUHE = 6;

    @ViewInject(R.id.tv_addr)
    TextView tv_addr;
    @ViewInject(R.id.tv_cust_name)
    TextView tv_cust_name;
    @ViewInject(R.id.lscav_pickUser)
    LineShowCommonATAView lscav_pickUser;//领料人
    @ViewInject(R.id.lscav_agentUser)
    LineShowCommonATAView lscav_agentUser;//经办人

    //领料
    @ViewInject(R.id.lscav_time)
    LineShowCommonATAView lscav_time;
    @ViewInject(R.id.lscav_store)
    LineShowCommonATAView lscav_store;
    @ViewInject(R.id.ll_cust)
    LinearLayout ll_cust;
    @ViewInject(R.id.ll_file)
    LinearLayout ll_file;
    @ViewInject(R.id.ll_products)
    LinearLayout ll_products;
    /**
     * Not injected: initView creates it in code and adds it to ll_file. uploadFile later reads its
     * image list back.
     */
    LineTextTitleAndImageIconGridView lineTextTitleAndImageIconGridView;
    @ViewInject(R.id.et_reason)
    EditText et_reason;

    @ViewInject(R.id.line_cust)
    View line_cust;
    @ViewInject(R.id.tv_add)
    TextView tv_add;

    @ViewInject(R.id.lscav_cust)
    LineShowCommonATAView lscav_cust;//客户

    /**
     * popTypeView lists the "add single product" and "add product group" choices shown by
     * popupTypeWindow when the add button is tapped.
     */
    PopCustTypeView popTypeView, popGroupView;
    PopupWindow popupTypeWindow, popupGroupWindow;
    AfterRepairPartsView scanView;

    /**
     * Request code for the photo album; handled in onActivityResult like the other codes.
     */
    private final int REQUEST_SELECT_PHOTO = 100;


    /**
     * Record id from the launching intent. 0 means a new record; any other value switches to edit
     * mode, loads the detail and is sent back as pick.id.
     */
    private long id;

    /**
     * Customer category set by the customer picker or by the loaded detail. Values 1, 2 and 3
     * choose which detail screen ll_cust opens; 0 means no customer.
     */
    private int custType;
    private long custId;


    /**
     * Server ids of the attachments sent as photoIds. uploadFile rebuilds this list on every
     * submit, so entries added by getDetail are replaced at that point.
     */
    ArrayList<Integer> fileIds = new ArrayList<>();

    /**
     * -1 means no store chosen. The checks use <= 0, so 0 counts as unset too.
     */
    private long storeId = -1;

    /**
     * Both user ids start as the current user in initView, so they pass validation unless the user
     * changes them.
     */
    private long pickUserId;

    private long agentUserId;

    /**
     * Picking time in epoch milliseconds. 0 means unset and blocks submission.
     */
    private long reqTime;

    /**
     * Boxed so it can be sent as null when no approval flow applies. confirmSubmit treats null and
     * 0 the same.
     */
    private Long flowId;

    /**
     * Shared product state: setProducts renders it, row listeners write edits straight into its
     * Product objects, and doSubmit reads it. onActivityResult can replace the whole list.
     */
    private ArrayList<Product> productList = new ArrayList<>();

    /**
     * defaultPriceSet is 1 when parameter 34 returns "1". In that case products returned by the
     * single-product picker take their costPrice as the price.
     */
    private int defaultPriceSet = 0;
    /**
     * addSet comes from parameter 62 and controls the stock check in doSubmit. 2 blocks a product
     * whose quantity exceeds stock, 3 asks for confirmation, and any other value leaves it 0 with
     * no check.
     */
    private int addSet = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_storage_picking);
        // Must run before initView, because initView uses the injected view fields.
        x.view().inject(this);
        initIntent();
        initView();
        // The two requests are asynchronous and independent. Until each answers, its setting keeps
        // its default of 0.
        getParam(34);
        getParam(62);
    }

    /**
     * Posts the parameter type to /param/get and stores the answer. Type 34 always sets
     * defaultPriceSet on success. Type 62 only changes addSet for the values "2" or "3" and
     * otherwise keeps the earlier value.
     */
    private void getParam(final int type) {
        ParamGetSend pms = new ParamGetSend();
        pms.type = type;
        String jason = pms.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/param/get", jason, new IGetJason() {
            @Override
            public void onSuccess(String result) {
                ParamGet paramGet = new Gson().fromJson(result, ParamGet.class);
                if (paramGet.rc == 0) {
                    if (type == 34) {
                        if (paramGet.paramValue.equals("1")) {
                            defaultPriceSet = 1;
                        } else {
                            defaultPriceSet = 0;
                        }
                    } else if (type == 62) {
                        if (paramGet.paramValue.equals("2")) {
                            addSet = 2;
                        } else if (paramGet.paramValue.equals("3")) {
                            addSet = 3;
                        }
                    }
                }
            }
        });
    }

    private void initIntent() {
        // A missing "ID" extra yields 0, which means add mode.
        id = getIntent().getLongExtra("ID", 0);
    }

    private void initView() {
        // Validates in order (store, picking user, handling user, time, at least one product),
        // shows a toast for the first failure and stops there.
        setTitleBarRightText("确定", new BarTitleATAView.IATATitleBarRightClick() {
            @Override
            public void onRightClick() {
                if (storeId <= 0) {
                    Toast.makeText(AddStoragePickingActivity.this, "请先选择仓库", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (pickUserId == 0) {
                    Toast.makeText(AddStoragePickingActivity.this, "请先选择领料人", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (agentUserId == 0) {
                    Toast.makeText(AddStoragePickingActivity.this, "请先选择经办人", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (reqTime == 0) {
                    Toast.makeText(AddStoragePickingActivity.this, "请先选择领料时间", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (productList.size() <= 0) {
                    Toast.makeText(AddStoragePickingActivity.this, "请先添加产品", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The flag is checked and cleared so a second tap during submission does nothing
                // until the flag is set again.
                if (isClicked) {
                    isClicked = false;
                    // The progress dialog shown here stays up through the submit chain. It is
                    // hidden explicitly before the flow picker or a stock dialog, where the user
                    // has to act.
                    DDZGetJason.showShowProgress(AddStoragePickingActivity.this);
                    getFunctionFlow();
                }
            }
        });
        //领料
        lscav_store.setTv_title(Html.fromHtml("<font color=\"#ff6900\">*</font>选择仓库："));

        lscav_pickUser.setTv_title(Html.fromHtml("<font color=\"#ff6900\">*</font>领料人："));
        pickUserId = agentUserId = ddzCache.getRealUserId();
        lscav_pickUser.setTv_content(ddzCache.getRealName());
        lscav_agentUser.setTv_title(Html.fromHtml("<font color=\"#ff6900\">*</font>经办人："));
        lscav_agentUser.setTv_content(ddzCache.getRealName());

        lscav_time.setTv_title(Html.fromHtml("<font color=\"#ff6900\">*</font>领料时间："));
        // Starts at the current instant with the full time of day. Once the user picks a date,
        // str2long replaces it with a value parsed from a yyyy-MM-dd string.
        reqTime = new Date().getTime();
        lscav_time.setTv_content(ATADateUtils.getStrTime(new Date(reqTime), "yyyy-MM-dd"));
        tv_add.setText(Html.fromHtml("<font color=\"#ff6900\">*</font>领料内容："));
        popTypeView = new PopCustTypeView(this);
        // The choice codes 0 and 1 from this list are the ones handled in onClick for the add
        // button.
        popTypeView.refreshCustTypes(CustType.getAddProductOrCombineType());
        popupTypeWindow = new PopupWindow(popTypeView);
        // The background drawable together with outside-touchable and focusable lets a touch
        // outside the popup, or the back key, close it.
        popupTypeWindow.setBackgroundDrawable(new BitmapDrawable());
        popupTypeWindow.setOutsideTouchable(true);
        popupTypeWindow.setFocusable(true);

        lineTextTitleAndImageIconGridView = new LineTextTitleAndImageIconGridView(this);
        ArrayList<ImageIcon> imageIcons = new ArrayList<>();
        // Starts with an empty attachment list; edit mode later fills it in getDetail.
        lineTextTitleAndImageIconGridView.showDatums(imageIcons, true, true);
        lineTextTitleAndImageIconGridView.setTitle("附件");
        lineTextTitleAndImageIconGridView.setOnCallBack(new LineTextTitleAndImageIconGridView.ICallback() {
            @Override
            public void onAddClick(long id) {
                // Camera permission decides the path. If granted, the album opens directly. If a
                // rationale should be shown, an explanatory dialog opens the album on confirm.
                // Otherwise two specific device brands get the same dialog first and all other
                // devices open the album directly.
                if (ContextCompat.checkSelfPermission(AddStoragePickingActivity.this, Manifest.permission.CAMERA)
                        == PackageManager.PERMISSION_GRANTED) {
                    doGetPhoto();
                } else if (ActivityCompat.shouldShowRequestPermissionRationale(AddStoragePickingActivity.this, Manifest.permission.CAMERA)) {
                    AlertOpeUtil alertOpeUtil = new AlertOpeUtil(AddStoragePickingActivity.this, new IAlertCallBack() {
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
                        AlertOpeUtil alertOpeUtil = new AlertOpeUtil(AddStoragePickingActivity.this, new IAlertCallBack() {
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

            @Override
            public void onLongClick(long id) {

            }
        });
        ll_file.addView(lineTextTitleAndImageIconGridView);


        // In edit mode the title changes and getDetail loads the stored record over the defaults
        // set above.
        if (id == 0) {
            setTitleBarText("添加领料单");
        } else {
            setTitleBarText("修改领料单");
            getDetail();
        }
    }


    /**
     * 获取审签流程
     */
    private void getFunctionFlow() {
        // Asks the server for the approval flows configured for the picking function under the
        // encrypted account id.
        FunctionFlowSend pms = new FunctionFlowSend();
        pms.userId = ddzCache.getAccountEncryId();
        pms.functionId = DDZConsts.REMINDER_FUNCTION_FLOW_PICK;
        String jason = pms.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/audit/getfunctionflows", jason, new IGetJason() {
            @Override
            public void onSuccess(String result) {
                FunctionFlowGet functionFlowGet = new Gson().fromJson(result, FunctionFlowGet.class);
                if (functionFlowGet.rc == 0) {
                    // The number of approval flows decides the path. With none, the record is
                    // submitted with a null flowId. With exactly one, its id is used. With
                    // several, the user picks one in FunctionFlowListActivity, and the submit
                    // continues in onActivityResult under request code REQUEST_FUNCTION_FLOW.
                    if (functionFlowGet.flows.size() == 0) {
                        //没有审签流程可以直接提交
                        flowId = null;
                        uploadFile();
                    } else if (functionFlowGet.flows.size() == 1) {
                        //只有一条记录，添加该条id
                        flowId = functionFlowGet.flows.get(0).id;
                        uploadFile();
                    } else if (functionFlowGet.flows.size() > 1) {
                        //若是list列表中有多条，需要弹出list列表之后继续执行流程
                        DDZGetJason.hideShowProgress();
                        Intent intent = new Intent(AddStoragePickingActivity.this, FunctionFlowListActivity.class);
                        intent.putExtra("FUNCTION_FLOW_DATA", functionFlowGet);
                        startActivityForResult(intent, DDZConsts.REQUEST_FUNCTION_FLOW);
                    }
                } else {
                    // On a non-zero rc the chain stops here and shows the server's error text.
                    Toast.makeText(AddStoragePickingActivity.this, DDZResponseUtils.GetReCode(functionFlowGet), Toast.LENGTH_SHORT).show();

                }
            }
        });
    }

    /**
     * Code of the product whose scan icon started the scanner. The SCAN result uses it to find the
     * row that gets the barcode.
     */
    private String scanProductCode;

    /**
     * Rebuilds every product row from productList. Any change to the list or to a product's
     * barcodes is shown by calling this again. Each row's listeners capture their own Product, so
     * typing in a row updates that object directly.
     */
    private void setProducts() {
        ll_products.removeAllViews();
        for (int i = 0; i < productList.size(); i++) {
            final Product product = productList.get(i);
            View view = View.inflate(this, R.layout.item_storage_picking_product, null);
            final TextView tvProductName = (TextView) view.findViewById(R.id.tv_productName);
            final TextView tvProductCode = (TextView) view.findViewById(R.id.tv_productCode);
            final TextView tvProductModel = (TextView) view.findViewById(R.id.tv_productModel);
            final TextView tvBrandName = (TextView) view.findViewById(R.id.tv_brandName);
            final EditText et_price = (EditText) view.findViewById(R.id.et_price);
            final EditText et_count = (EditText) view.findViewById(R.id.et_count);
            final TextView tvUnitName = (TextView) view.findViewById(R.id.tv_unitName);
            final View deleteView = view.findViewById(R.id.fl_delete);
            tvProductName.setText(product.name);
            tvProductCode.setText(product.code);
            tvProductModel.setText(product.model);
            tvBrandName.setText(product.bland.name);
            // A price of 0 is shown as an empty field with the hint, not as a zero.
            if (product.price == 0) {
                et_price.setText("");
            } else {
                et_price.setText(ATAStringUtils.format(product.price));
            }
            et_price.setHint("请输入");
            et_price.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Any parse failure, including an empty field, stores 0. For example "12.5"
                    // stores 12.5 and "" stores 0.
                    try {
                        product.price = Float.valueOf(et_price.getText().toString());
                    } catch (Exception e) {
                        product.price = 0;
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
            // A quantity of 0 is forced to 1 every time rows are rendered. If a user clears the
            // count field (num becomes 0), the next re-render shows 1 again.
            if (product.num == 0) {
                product.num = 1;
            }
            if (product.num == 0) {
                et_count.setText("");
            } else {
                et_count.setText(ATAStringUtils.format(product.num));
            }
            et_count.setHint("请输入");
            et_count.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    try {
                        product.num = Float.valueOf(et_count.getText().toString());
                    } catch (Exception e) {
                        product.num = 0;
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
            tvUnitName.setText(product.unitName);
            // The tag holds the row index. After a delete, the remaining rows are renumbered so
            // each tag again matches its position in productList. For example, deleting row 1 of
            // rows 0, 1, 2 gives the old row 2 the tag 1.
            deleteView.setTag(i);
            deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int ix = (int) v.getTag();
                    // The list and the layout must drop the same index together, or later deletes
                    // would remove the wrong product.
                    productList.remove(ix);
                    ll_products.removeViewAt(ix);
                    for (int i = 0; i < ll_products.getChildCount(); i++) {
                        View childView = ll_products.getChildAt(i);
                        View aDeleteView = childView.findViewById(R.id.fl_delete);
                        aDeleteView.setTag(i);
                    }
                }
            });

            //条码
            LinearLayout llInputScanConfirm = (LinearLayout) view.findViewById(R.id.ll_input_scan_confirm);
            llInputScanConfirm.setVisibility(View.VISIBLE);

            final EditText et_barcode = (EditText) view.findViewById(R.id.et_barcode);
            TextView tvSure = (TextView) view.findViewById(R.id.tv_sure);
            ImageView ivScan = (ImageView) view.findViewById(R.id.iv_scan);
            LinearLayout llArrow = (LinearLayout) view.findViewById(R.id.ll_arrow);
            ImageView ivArrow = (ImageView) view.findViewById(R.id.iv_arrow);
            TextView barcodesTitle = (TextView) view.findViewById(R.id.barcodes_title);

            tvSure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String barcode = et_barcode.getText().toString();
                    if (ATAStringUtils.isNullOrEmpty(barcode)) {
                        Toast.makeText(AddStoragePickingActivity.this, "请输入条码", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Caps barcodes at the quantity. With num 3 and 3 barcodes, 3 - 3 = 0 < 1 and
                    // the barcode is rejected. With num 2.5 and 2 barcodes, 0.5 < 1 is rejected
                    // too.
                    if (product.num - product.barCodeList.size() < 1) {
                        Toast.makeText(AddStoragePickingActivity.this, "条码数量 不能超过 产品数量", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    et_barcode.setText("");
                    // New barcodes go to the front of the list, and the whole list is re-rendered
                    // to show them.
                    product.barCodeList.add(0, barcode);
                    setProducts();
                }
            });

            ivScan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses the same isClicked guard as submit so the scanner opens once. The
                    // scanned text comes back in onActivityResult under SCAN.
                    if (isClicked) {
                        scanProductCode = product.code;
                        Intent intent = new Intent(AddStoragePickingActivity.this, CaptureActivity.class);
                        intent.putExtra("zxingConfig", ScanZxingUtil.getZxingConfig());
                        startActivityForResult(intent, SCAN);
                        isClicked = false;
                    }
                }
            });


            LinearLayout barcodesLayout = (LinearLayout) view.findViewById(R.id.ll_barcodes);
            // With no barcodes the expand arrow is hidden and the barcode area is emptied.
            if (product.barCodeList.size() <= 0) {
                view.findViewById(R.id.ll_arrow).setVisibility(View.GONE);
                barcodesLayout.removeAllViews();
            } else {
                view.findViewById(R.id.ll_arrow).setVisibility(View.VISIBLE);
                // The arrow row, the arrow icon and the title all toggle the same showBarCode flag
                // and re-render, so the flag survives rebuilds.
                llArrow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        product.showBarCode = !product.showBarCode;
                        setProducts();
                    }
                });
                ivArrow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        product.showBarCode = !product.showBarCode;
                        setProducts();
                    }
                });

                barcodesTitle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        product.showBarCode = !product.showBarCode;
                        setProducts();
                    }
                });

                // Expanded rows show the arrow at 0 degrees and list each barcode; collapsed rows
                // rotate it to 270 and hide the area.
                if (product.showBarCode) {
                    //显示条码
                    ivArrow.setRotation(0);

                    barcodesLayout.setVisibility(View.VISIBLE);
                    barcodesLayout.removeAllViews();
                    for (String barcode : product.barCodeList) {
                        View item = View.inflate(this, R.layout.item_storage_scan_product_barcode, null);
                        TextView tvBarcode = (TextView) item.findViewById(R.id.tv_barcode);
                        ImageView ivDelete = (ImageView) item.findViewById(R.id.iv_delete);
                        tvBarcode.setText(barcode);
                        ivDelete.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // List.remove(Object) drops only the first equal string, so
                                // duplicate barcodes are removed one tap at a time.
                                product.barCodeList.remove(barcode);
                                setProducts();
                            }
                        });
                        barcodesLayout.addView(item);
                    }
                } else {
                    ivArrow.setRotation(270);
                    barcodesLayout.setVisibility(View.GONE);

                }
            }
            ll_products.addView(view);
        }
    }

    private void doGetPhoto() {
        // Opens the album picker for up to 9 photos. The file provider authority lets the camera
        // write its capture, and the picked photos return under REQUEST_SELECT_PHOTO.
        EasyPhotos.createAlbum(this, true, false, GlideEngine.getInstance())
                .setFileProviderAuthority("com.landavel.bts.fileprovider")
                .setCount(9)
                .start(REQUEST_SELECT_PHOTO);

    }


    /**
     * Loads the stored record for edit mode and overwrites the defaults set in initView. Each part
     * (customer, store, users) is applied only when it and its name are non-null; time is applied
     * only when non-zero.
     */
    private void getDetail() {
        OnlyUserIdCodeOrIdSend pms = new OnlyUserIdCodeOrIdSend();
        pms.userId = ddzCache.getAccountEncryId();
        pms.id = id;
        String jason = pms.getJsonString();
        DDZGetJason.getEnterpriseJasonDataHideProgress(this, ddzCache.getEnterpriseUrl(), "/picking/detail", jason, new IGetJason() {
            @Override
            public void onSuccess(String result) {
                StoragePickingDetail detail = new Gson().fromJson(result, StoragePickingDetail.class);
                if (detail.rc == 0) {
                    StoragePickingDetail.Pick pick = detail.pick;
                    if (pick.cust != null && pick.cust.name != null) {
                        custId = pick.cust.id;
                        ll_cust.setVisibility(View.VISIBLE);
                        line_cust.setVisibility(View.VISIBLE);
                        tv_cust_name.setText(pick.cust.name);
                        tv_addr.setText(pick.cust.addr);
                        custType = pick.cust.custType;
                    }
                    if (pick.store != null && pick.store.name != null) {
                        lscav_store.setTv_content(pick.store.name);
                        storeId = pick.store.id;
                    }
                    if (pick.pickUser != null && pick.pickUser.name != null) {
                        lscav_pickUser.setTv_content(pick.pickUser.name);
                        pickUserId = pick.pickUser.id;
                    }
                    if (pick.agentUser != null && pick.agentUser.name != null) {
                        lscav_agentUser.setTv_content(pick.agentUser.name);
                        agentUserId = pick.agentUser.id;
                    }
                    if (pick.time != 0) {
                        reqTime = pick.time;
                        lscav_time.setTv_content(ATADateUtils.getStrTime(new Date(reqTime), "yyyy-MM-dd"));
                    }
                    et_reason.setText(pick.remark);
                    // Converts each detail product into the Product type used by the rows.
                    // storeNum becomes stock, which doSubmit compares with num. The stored
                    // barcodes string is split on commas, so "A1,B2" becomes [A1, B2], and a null
                    // or empty string leaves an empty list.
                    for (StoragePickingDetail.Product product : pick.products) {
                        Product product1 = new Product();
                        product1.code = product.code;
                        product1.name = product.name;
                        product1.model = product.model;
                        product1.unitName = product.unitName;
                        Product.Bland bland = new Product.Bland();
                        bland.code = product.blandCode;
                        bland.name = product.blandName;
                        product1.bland = bland;
                        product1.num = product.num;
                        product1.stock = product.storeNum;
                        product1.price = product.price;
                        product1.barCodes = product.barcodes;
                        product1.barCodeList = new ArrayList<>();
                        if (!ATAStringUtils.isNullOrEmpty(product1.barCodes)) {
                            product1.barCodeList.addAll(Arrays.asList(product.barcodes.split(",")));
                        }

                        productList.add(product1);
                    }
                    // Renders the rows only after all products are added, instead of once per
                    // product.
                    setProducts();

                    // Server images are shown with their ids; uploadFile later keeps them by those
                    // non-zero ids instead of uploading them again.
                    if (detail.pick.images != null) {
                        lineTextTitleAndImageIconGridView.showDatums(detail.pick.images, true, true);
                        for (ImageIcon imageIcon : detail.pick.images) {
                            fileIds.add((int) imageIcon.id);
                        }
                    }
                } else {
                    Toast.makeText(AddStoragePickingActivity.this, DDZResponseUtils.GetReCode(detail), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


    /**
     * 上传附件到服务器
     */
    private void uploadFile() {
        // Rebuilds fileIds from the grid. Items with a non-zero id are already on the server and
        // are kept by id. Items with id 0 and a url are local and get uploaded, and the add button
        // item is skipped. For example, server images 7 and 9 plus one new photo give fileIds [7,
        // 9], then the returned id is appended before doSubmit.
        fileIds.clear();
        ArrayList<ImageIcon> imageIconResult = lineTextTitleAndImageIconGridView.getImageIconResult();
        ArrayList<String> images = new ArrayList<>();
        for (int i = 0; i < imageIconResult.size(); i++) {
            ImageIcon imageIcon = imageIconResult.get(i);
            if (!imageIcon.isAddBtn && imageIcon.id != 0) {
                fileIds.add((int) imageIcon.id);
            }
            if (!imageIcon.isAddBtn && !ATAStringUtils.isNullOrEmpty(imageIcon.url) && imageIcon.id == 0) {
                images.add(imageIcon.url);
            }
        }
        // With no new local files the request goes straight to doSubmit.
        if (images.size() > 0) {
            DDZGetJason.uploadFiles(this, images, ddzCache.getEnterpriseUrl(), new IGetJason() {
                @Override
                public void onSuccess(String result) {
                    CommonUploadmultifile respond = new Gson().fromJson(result, CommonUploadmultifile.class);
                    if (respond != null && respond.rc == 0) {
                        for (int i = 0; i < respond.files.size(); i++) {
                            // Server ids arrive as longs and are narrowed to int to fit fileIds.
                            Integer fileId = (int) respond.files.get(i).id;
                            fileIds.add(fileId);
                        }
                        doSubmit();
                    } else {
                        Toast.makeText(AddStoragePickingActivity.this, DDZResponseUtils.GetReCode(respond), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } else {
            doSubmit();
        }
    }


    /**
     * Builds the edit request from the shared fields, then checks each product against stock
     * according to addSet before anything is sent.
     */
    private void doSubmit() {
        final AddStoragePickingSend pms = new AddStoragePickingSend();
        pms.userId = ddzCache.getAccountEncryId();
        pms.pick.id = id;
        pms.pick.storeId = storeId;
        pms.pick.time = reqTime;
        pms.pick.pickUserId = pickUserId;
        pms.pick.agentUserId = agentUserId;
        pms.pick.custId = custId;
        pms.pick.custType = custType;
        pms.pick.remark = et_reason.getText().toString();
        pms.flowId = flowId;
        pms.pick.photoIds = fileIds;

        String productName = "";

        for (Product product : productList) {
            AddStoragePickingSend.Product product1 = new AddStoragePickingSend.Product();
            product1.code = product.code;
            product1.num = product.num;
            product1.price = product.price;
            // Example: num 5 with stock 3 and addSet 2 hides progress, shows a toast naming the
            // code and returns without sending. With addSet 3 only the first over-stock code is
            // remembered for the confirmation dialog.
            if (product.num > product.stock) {
                if (addSet == 2) {
                    DDZGetJason.hideShowProgress();
                    Toast.makeText(this, "产品(" + product.code + ")数量大于库存数量", Toast.LENGTH_SHORT).show();
                    return;
                } else if (addSet == 3) {
                    if (productName == "") {
                        productName = product.code;
                    }
                }
            }
            // Joins barcodes with commas and drops the trailing one, the reverse of the split in
            // getDetail; for example [A, B] gives "A,B". An empty list sends "".
            StringBuilder b = new StringBuilder();
            for (String s : product.barCodeList) {
                b.append(s + ",");
            }
            if (b.length() != 0) {
                b.deleteCharAt(b.length() - 1);
                product1.barcodes = b.toString();
            } else {
                product1.barcodes = "";
            }
            pms.pick.products.add(product1);
        }

        // A remembered over-stock code means the user must confirm before confirmSubmit runs.
        // Cancelling sends nothing, and progress is already hidden.
        if (productName != "") {
            DDZGetJason.hideShowProgress();
            DeleteLogUtil deleteLogUtil = new DeleteLogUtil(this);
            deleteLogUtil.setConfirmCallBack(new DeleteLogUtil.IButtonCallBack() {
                @Override
                public void confirmClick() {
                    confirmSubmit(pms);
                }
            });
            deleteLogUtil.showDialog("产品(" + productName + ")数量大于库存数量,是否继续保存？");
        } else {
            confirmSubmit(pms);
        }
    }

    /**
     * Posts the request to /picking/edit. On success with no approval flow (null or 0), a user who
     * has right "M02" is asked whether to go on to StorageScanExitActivity. Every success path
     * sets RESULT_OK and finishes.
     */
    private void confirmSubmit(AddStoragePickingSend pms) {
        String jason = pms.getJsonString();
        DDZGetJason.getEnterpriseJasonDataHideProgress(this, ddzCache.getEnterpriseUrl(), "/picking/edit", jason, new IGetJason() {
            @Override
            public void onSuccess(String result) {
                OnlyIdBaseGet onlyIdBaseGet = new Gson().fromJson(result, OnlyIdBaseGet.class);
                if (onlyIdBaseGet.rc == 0) {
                    Toast.makeText(AddStoragePickingActivity.this, "添加成功！", Toast.LENGTH_SHORT).show();
                    if (flowId == null || flowId == 0) {
                        if (ddzApplication.getDdzRight().checkRight("M02")) {
                            AlertOpeUtil alertOpeUtil = new AlertOpeUtil(AddStoragePickingActivity.this, new IAlertCallBack() {
                                @Override
                                public void onOkCallBack() {
                                    setResult(RESULT_OK);
                                    finish();
                                    Intent intent = new Intent(AddStoragePickingActivity.this, StorageScanExitActivity.class);
                                    startActivity(intent);
                                }

                                @Override
                                public void onCancelBack() {
                                    setResult(RESULT_OK);
                                    finish();
                                }
                            });
                            alertOpeUtil.showDialog("提示", "是否跳转到出库？");
                        } else {
                            setResult(RESULT_OK);
                            finish();
                        }
                    } else {
                        //有审批流程，结束此页面
                        setResult(RESULT_OK);
                        finish();
                    }
                } else {
                    Toast.makeText(AddStoragePickingActivity.this, DDZResponseUtils.GetReCode(onlyIdBaseGet), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Event({R.id.lscav_cust, R.id.lscav_time, R.id.ll_cust, R.id.lscav_pickUser, R.id.lscav_agentUser, R.id.lscav_store, R.id.fl_add})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.fl_add:
                // A store is required first because its id is passed to both product selection
                // screens.
                if (storeId <= 0) {
                    Toast.makeText(this, "请先选择仓库", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Tapping again while the popup is showing closes it. The selection callback is
                // set each time the popup opens and also dismisses it.
                if (!popupTypeWindow.isShowing()) {
                    popupTypeWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
                    popupTypeWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                    popupTypeWindow.showAsDropDown(v, 0, 0);
                    popTypeView.setICustTypeClickCallback(new PopCustTypeView.ICustTypeClickCallback() {
                        @Override
                        public void onCustTypeSelect(CustType custType) {
                            if (custType.code == 0) {
                                toAddProduct();
                            } else if (custType.code == 1) {
                                toAddProductCombine();
                            }
                            popupTypeWindow.dismiss();
                        }
                    });

                } else {
                    popupTypeWindow.dismiss();
                }
                break;
            case R.id.lscav_time:
                // Saving parses the chosen yyyy-MM-dd text back into milliseconds. Cancelling
                // clears reqTime to 0, which blocks submission until a date is picked again.
                DialogUIUtils.showDatePick(this, Gravity.CENTER, "选择日期", reqTime, 1, 0, new DialogUIDateTimeSaveListener() {
                    @Override
                    public void onSaveSelectedDate(int tag, String selectTime) {
                        reqTime = ATADateUtils.str2long(selectTime, "yyyy-MM-dd");
                        lscav_time.setTv_content(ATADateUtils.getStrTime(new Date(reqTime), "yyyy-MM-dd"));
                    }

                    @Override
                    public void onCancelSelectedDate() {
                        reqTime = 0;
                        lscav_time.setTv_content("");
                    }
                }).show();
                break;
            case R.id.ll_cust:
                // Opens the detail screen that matches custType 1, 2 or 3, passing custId. Any
                // other type does nothing.
                if (isClicked) {
                    switch (custType) {
                        case 1:
                            CustomerSimpleDetailView.goInfoActivity(this, ddzCache, custId, 0, 0);
                            break;
                        case 2:
                            Intent intentAfter = new Intent(this, AfterDispatchContentActivity.class);
                            intentAfter.putExtra("AFTER_CUSTOMER_REPAIRID", custId);
                            startActivity(intentAfter);
                            break;
                        case 3:
                            Intent intentWhole = new Intent(this, WholesaleCustomerDetailActivity.class);
                            intentWhole.putExtra("DEPART_ID", custId);
                            startActivity(intentWhole);
                            break;
                    }
                }
                break;
            case R.id.lscav_cust://选择客户
                Intent intent = new Intent(this, ReimbursementCustomerListActivity.class);
                intent.putExtra("ISRATIO", true);
                startActivityForResult(intent, REQUEST_CODE_CUSTOMER);
                break;
            case R.id.lscav_store://选择仓库
                Intent intent2 = new Intent(this, StoreHouseActivity.class);
                startActivityForResult(intent2, REQUEST_STORE);
                break;
            case R.id.lscav_pickUser://领料人
                Intent intent3 = new Intent(this, EmployeeSelectActivity.class);
                startActivityForResult(intent3, REQUEST_PICKUSER);
                break;
            case R.id.lscav_agentUser://经办人
                Intent intent4 = new Intent(this, EmployeeSelectActivity.class);
                startActivityForResult(intent4, REQUEST_AGENTUSER);
                break;
        }
    }

    /**
     * Passes the current list so the picker starts from it; its result replaces productList
     * entirely under REQUEST_CODE.
     */
    private void toAddProduct() {
        Intent intent = new Intent(this, ProductAddListActivity.class);
        intent.putExtra("STORAGES_ID", storeId);//仓库id
        intent.putExtra("PRODUCES", productList);
        startActivityForResult(intent, REQUEST_CODE);
    }

    /**
     * Passes no list; the group picker's products are merged into the existing list under
     * SELECT_PRODUCT_ZUHE.
     */
    private void toAddProductCombine() {
        Intent intent = new Intent(this, ProductGroupListActivity.class);
        intent.putExtra("STORAGES_ID", storeId);//仓库id
        startActivityForResult(intent, SELECT_PRODUCT_ZUHE);
    }

    public static final int SCAN = 333;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are handled; a cancelled child screen leaves all state unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE:
                    if (data != null) {
                        productList.clear();
                        // The returned list replaces the old one. When defaultPriceSet is set,
                        // each price is overwritten with costPrice before the rows are rendered.
                        productList = data.getParcelableArrayListExtra("PRODUCES");
                        if (defaultPriceSet != 0) {
                            for (Product product : productList) {
                                product.price = product.costPrice;
                            }
                        }
                        if (ll_products.getChildCount() > 0) {
                            ll_products.removeAllViews();
                        }
                        if (productList.size() > 0) {
                            setProducts();
                        }
                        setProducts();
                    }
                    break;
                case REQUEST_CODE_CUSTOMER:
                    // Copies the chosen customer into the shared fields and shows the customer
                    // block that was hidden.
                    String custName = data.getStringExtra("CUST_NAME");
                    String custAddr = data.getStringExtra("CUST_ADDR");
                    custType = data.getIntExtra("CUST_TYPE", 0);
                    custId = data.getLongExtra("CUST_ID", 0);

                    ll_cust.setVisibility(View.VISIBLE);
                    line_cust.setVisibility(View.VISIBLE);
                    tv_cust_name.setText(custName);
                    tv_addr.setText(custAddr);
                    break;
                case REQUEST_STORE:
                    lscav_store.setTv_content(data.getStringExtra("COMMUNITY_SELECTED_NAME"));
                    // A missing id falls back to -1, which the store checks treat as not chosen.
                    storeId = data.getLongExtra("COMMUNITY_SELECTED_ID", -1);
                    break;
                case REQUEST_PICKUSER:
                    Employee employee = data.getParcelableExtra("EMPLOYEE");
                    if (employee != null) {
                        lscav_pickUser.setTv_content(employee.name);
                        // The employee's userId is converted with Long.valueOf, and the picking
                        // user is updated only when an employee was returned.
                        pickUserId = Long.valueOf(employee.userId);
                    }
                    break;
                case REQUEST_AGENTUSER:
                    Employee employee2 = data.getParcelableExtra("EMPLOYEE");
                    if (employee2 != null) {
                        lscav_agentUser.setTv_content(employee2.name);
                        agentUserId = Long.valueOf(employee2.userId);
                    }
                    break;
                case SELECT_PRODUCT_ZUHE:
                    if (resultCode == RESULT_OK && data != null) {
                        ArrayList<Product> productStventory = data.getParcelableArrayListExtra("PRODUCES");
                        // Merges group products by code. A match gets the quantity-weighted
                        // average price and the summed quantity; a new code is appended. For
                        // example, 2 at 10 plus 3 at 20 gives (20 + 60) / 5 = 16 for 5 units.
                        for (Product product : productStventory) {
                            boolean notContain = true;
                            for (Product product1 : productList) {
                                if (product.code.equals(product1.code)) {
                                    product1.price = (product1.num * product1.price + product.num * product.price) / (product1.num + product.num);
                                    product1.num = product1.num + product.num;
                                    notContain = false;
                                    break;
                                }
                            }
                            if (notContain) {
                                productList.add(product);
                            }
                        }
                        setProducts();
                    }
                    break;
                case REQUEST_SELECT_PHOTO://图片选择
                    // Each picked path becomes an ImageIcon with id 0, which is what marks it for
                    // upload in uploadFile.
                    ArrayList<Photo> resultPhotos = data.getParcelableArrayListExtra("keyOfEasyPhotosResult");
                    ArrayList<String> images = new ArrayList<>();
                    for (Photo photo : resultPhotos) {
                        images.add(photo.path);
                    }
                    ArrayList<ImageIcon> img = new ArrayList<>();
                    for (String s : images) {
                        ImageIcon i = new ImageIcon();
                        i.url = s;
                        i.tag = "";
                        img.add(i);
                    }
                    lineTextTitleAndImageIconGridView.showDatums(img, true, true);
                    break;
                case SCAN:
                    // Adds the scanned text to the row whose code matches scanProductCode, under
                    // the same quantity cap as manual entry. When the cap is hit, the method
                    // returns right away.
                    String content = data.getStringExtra("codedContent");
                    for (Product product : productList) {
                        if (scanProductCode.equals(product.code)) {
                            if (product.num - product.barCodeList.size() < 1) {
                                Toast.makeText(this, "条码数量 不能超过 产品数量", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            product.barCodeList.add(0, content);
                            setProducts();
                            break;
                        }
                    }
                    break;
                case DDZConsts.REQUEST_FUNCTION_FLOW:
                    // The chosen flow id defaults to 0 if missing, and confirmSubmit treats 0 like
                    // having no flow. When isClicked allows it, the flag is cleared, progress is
                    // shown again and the chain resumes at uploadFile.
                    flowId = data.getLongExtra("FUNCTION_FLOW_ID", 0);
                    if (isClicked) {
                        isClicked = false;
                        DDZGetJason.showShowProgress(this);
                        uploadFile();
                    }
                    break;
            }
        }
    }
}
