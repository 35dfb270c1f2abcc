/*
 * Activity for creating or editing a material return note for a warehouse. On start it reads the
 * "ID" extra: 0 means a new note, and any other value loads the saved note from
 * "/picking/backdetail". The user picks the store, handler, date, return mode and products through
 * child screens, whose results come back through onActivityResult and are routed by request code.
 * Every product row is drawn by setProducts from the shared productList, and edits in a row are
 * written back into that row's Product. The confirm button validates the form, then uploadFile
 * uploads any new attachments before doSubmit posts everything to "/picking/backedit".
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
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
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
import com.elberio.platform.ui.widget.LineShowCommonATAView;
import com.dou361.dialogui.DialogUIUtils;
import com.dou361.dialogui.listener.DialogUIDateTimeSaveListener;
import com.google.gson.Gson;
import com.huantansheng.easyphotos.EasyPhotos;
import com.huantansheng.easyphotos.models.album.entity.Photo;
import com.landavel.bts.R;
import com.landavel.bts.business.bean.ImageIcon;
import com.landavel.bts.business.bean.Product;
import com.landavel.bts.business.interfaces.IAlertCallBack;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.jasondata.AddStoragePickBackSend;
import com.landavel.bts.business.jasondata.CommonUploadmultifile;
import com.landavel.bts.business.jasondata.OnlyIdBaseGet;
import com.landavel.bts.business.jasondata.OnlyUserIdCodeOrIdSend;
import com.landavel.bts.business.jasondata.StorageCanBackproducts;
import com.landavel.bts.business.jasondata.StorageCanBackproductsSend;
import com.landavel.bts.business.jasondata.StoragePickBackDetail;
import com.landavel.bts.business.others.zxinglibrary.android.CaptureActivity;
import com.landavel.bts.business.util.AlertOpeUtil;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZResponseUtils;
import com.landavel.bts.business.util.GlideEngine;
import com.landavel.bts.business.util.ScanZxingUtil;
import com.landavel.bts.ui.adapter.Employee;
import com.landavel.bts.ui.widget.AfterRepairPartsView;
import com.landavel.bts.ui.widget.LineTextTitleAndImageIconGridView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 添加 出库 退料单
 *
 */
public class AddStoragePickBackActivity extends DDZTitleActivity {

    @ViewInject(R.id.lscav_store)
    LineShowCommonATAView lscav_store;//选择仓库
    @ViewInject(R.id.lscav_agentUser)
    LineShowCommonATAView lscav_agentUser;//经办人
    @ViewInject(R.id.lscav_time)
    LineShowCommonATAView lscav_time;//时间
    @ViewInject(R.id.lscav_backUser)
    LineShowCommonATAView lscav_backUser;//退料人
    @ViewInject(R.id.lscav_cust)
    LineShowCommonATAView lscav_cust;//客户名称
    @ViewInject(R.id.ll_file)
    LinearLayout ll_file;//文件列表
    @ViewInject(R.id.ll_products)
    LinearLayout ll_products;//产品列表
    @ViewInject(R.id.et_reason)
    EditText et_reason;//退料原因
    @ViewInject(R.id.tv_add)
    TextView tv_add;
    @ViewInject(R.id.lscav_type)
    LineShowCommonATAView lscav_type;//退料方式
    @ViewInject(R.id.tv_addTitle)
    TextView tv_addTitle;//选择标记

    /**
     * Request codes for the child screens. onActivityResult tells the results apart only by these
     * numbers, so they must stay distinct from each other and from SCAN (333); today they are 1,
     * 6, 2, 3, 4, 5, 100 and 333.
     */
    private final int REQUEST_PRODUCT_PICKING = 1;
    private final int REQUEST_PRODUCT_FREEDOM = 6;
    private final int REQUEST_STORE = 2;
    private final int REQUEST_CODE_CUSTOMER = 3;
    private final int REQUEST_BACKUSER = 4;
    private final int REQUEST_AGENTUSER = 5;
    private final int REQUEST_SELECT_PHOTO = 100;//选取图片的请求id


    /**
     * Note id from the intent: 0 means a new note; any other value means editing. It is sent as
     * pickback.id on submit and as backId when returnable products are fetched.
     */
    private long id;
    /**
     * Return time in epoch milliseconds; 0 means the user cancelled the date picker, and the
     * confirm check then refuses to submit.
     */
    private long reqTime;//退料时间
    LineTextTitleAndImageIconGridView lineTextTitleAndImageIconGridView;//图片附件选择view
    /**
     * Server ids of attachments. getDetail seeds it, but uploadFile clears and rebuilds it from
     * the grid before every submit.
     */
    ArrayList<Integer> fileIds = new ArrayList<>();
    /**
     * -1 means no store chosen yet; the confirm check uses storeId <= 0, so both -1 and 0 block
     * submission.
     */
    private long storeId = -1;
    private long agentUserId;//经办人id
    private long backUserId;//退料人id
    private long custId;//客户id
    /**
     * Id of the chosen pick note; 0 means none, which blocks submission in picking mode.
     */
    private long pickId;//领料单id
    AfterRepairPartsView scanView;

    /**
     * Backing list for the product rows; setProducts always redraws ll_products from it. The
     * freedom-mode result in onActivityResult replaces the list object itself, not just its
     * contents.
     */
    private ArrayList<Product> productList = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView must run before x.view().inject so the injected views exist, and
        // initIntent must run before initView because initView branches on id.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_storage_pick_back);
        x.view().inject(this);
        initIntent();
        initView();
    }

    private void initIntent() {
        id = getIntent().getLongExtra("ID", 0);
    }

    private void initView() {
        // Confirm handler. Checks run in a fixed order and the first failure shows a toast and
        // returns: store, handler, time, then mode-specific fields, then a non-empty product list.
        setTitleBarRightText("确定", new BarTitleATAView.IATATitleBarRightClick() {
            @Override
            public void onRightClick() {
                if (storeId <= 0) {
                    Toast.makeText(AddStoragePickBackActivity.this, "请先选择仓库",
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                if (agentUserId == 0) {
                    Toast.makeText(AddStoragePickBackActivity.this, "请先选择经办人",
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                if (reqTime == 0) {
                    Toast.makeText(AddStoragePickBackActivity.this, "请先选择退料时间",
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                // Freedom mode needs a return person; picking mode needs a pick note and no row
                // above its returnable count.
                switch (type) {
                    case TYPE_FREEDOM:
                        if (backUserId == 0) {
                            Toast.makeText(
                                    AddStoragePickBackActivity.this,
                                    "请先选择退料人",
                                    Toast.LENGTH_SHORT).show();
                            return;
                        }
                        break;
                    case TYPE_PICKING:
                        if (pickId == 0) {
                            Toast.makeText(AddStoragePickBackActivity.this, "请先选择领料单",
                                    Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // Example: a row with num 5 and maxNum 3 fails here, shows its code in the
                        // toast and stops the whole submit.
                        for (Product product : productList) {
                            if (product.num > product.maxNum) {
                                Toast.makeText(AddStoragePickBackActivity.this,
                                        "编码：" + product.code + " 的产品\n不能超过可退数量",
                                        Toast.LENGTH_SHORT).show();
                                return;
                            }
                        }
                        break;
                }
                if (productList.size() <= 0) {
                    Toast.makeText(AddStoragePickBackActivity.this, "请先添加产品",
                            Toast.LENGTH_SHORT).show();
                } else {
                    // The isClicked flag guards against a double submit: it is cleared before the
                    // upload starts, so further taps do nothing while it stays false.
                    if (isClicked) {
                        isClicked = false;
                        DDZGetJason.showShowProgress(AddStoragePickBackActivity.this);
                        // Starts the upload-then-submit chain; doSubmit runs only after any new
                        // attachments have uploaded.
                        uploadFile();
                    }
                }

            }
        });

        // The orange asterisk built with Html.fromHtml marks the required fields.
        lscav_store.setTv_title(Html.fromHtml("<font color=\"#ff6900\">*</font>选择仓库："));
        lscav_agentUser.setTv_title(Html.fromHtml("<font color=\"#ff6900\">*</font>经办人："));
        tv_add.setText(Html.fromHtml("<font color=\"#ff6900\">*</font>退料内容："));
        lscav_time.setTv_title(Html.fromHtml("<font color=\"#ff6900\">*</font>退料时间："));
        // Defaults the time to now, shown as a date only. A date picked later in the dialog is
        // parsed from "yyyy-MM-dd" instead.
        reqTime = new Date().getTime();
        lscav_time.setTv_content(ATADateUtils.getStrTime(new Date(reqTime), "yyyy-MM-dd"));
        // Both the handler and the return person default to the logged-in user taken from the
        // cache.
        backUserId = agentUserId = ddzCache.getRealUserId();
        lscav_backUser.setTv_content(ddzCache.getRealName());
        lscav_agentUser.setTv_content(ddzCache.getRealName());
        lscav_backUser.setTv_title(Html.fromHtml("<font color=\"#ff6900\">*</font>退料人："));
        // type starts at -1, so this first call is never skipped by setType's equality guard. It
        // sets up the picking-mode fields and an empty product list.
        setType(TYPE_PICKING);

        // Attachment grid, starting empty; picked photos are added later in onActivityResult.
        lineTextTitleAndImageIconGridView = new LineTextTitleAndImageIconGridView(this);
        ArrayList<ImageIcon> imageIcons = new ArrayList<>();
        lineTextTitleAndImageIconGridView.showDatums(imageIcons, true, true);
        lineTextTitleAndImageIconGridView.setTitle("附件");
        lineTextTitleAndImageIconGridView.setOnCallBack(new LineTextTitleAndImageIconGridView.ICallback() {
            @Override
            public void onAddClick(long imgId) {
                // 判断是否获取权限
                int hasCameraPermission = ContextCompat.checkSelfPermission(AddStoragePickBackActivity.this, Manifest.permission.CAMERA);
                // When the camera permission is granted, the album opens at once. Otherwise an
                // explanation dialog may be shown first, but every path ends in doGetPhoto; no
                // permission request is made here.
                if (hasCameraPermission == PackageManager.PERMISSION_GRANTED) {//有权限，调用相机拍摄
                    doGetPhoto();
                } else if (ActivityCompat.shouldShowRequestPermissionRationale(AddStoragePickBackActivity.this, Manifest.permission.CAMERA)) {
                    AlertOpeUtil alertOpeUtil = new AlertOpeUtil(AddStoragePickBackActivity.this, new IAlertCallBack() {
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
                    // For two specific device brands, the same explanation dialog is shown first;
                    // on other devices the album opens directly.
                    if (Build.BRAND.equals("HUAWEI") || Build.BRAND.equals("HONOR")) {
                        AlertOpeUtil alertOpeUtil = new AlertOpeUtil(AddStoragePickBackActivity.this, new IAlertCallBack() {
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
            public void onLongClick(long imgId) {

            }
        });
        ll_file.addView(lineTextTitleAndImageIconGridView);

        if (id == 0) {
            setTitleBarText("添加退料单");
        } else {
            setTitleBarText("修改退料单");
            getDetail();
        }
    }

    /**
     * 选择图片
     */
    private void doGetPhoto() {
        // Opens the photo album with a file-provider authority for camera output, allowing at most
        // 9 picks per launch. The result returns under REQUEST_SELECT_PHOTO.
        EasyPhotos.createAlbum(this, true, false, GlideEngine.getInstance())
                .setFileProviderAuthority("com.landavel.bts.fileprovider")
                .setCount(9)
                .start(REQUEST_SELECT_PHOTO);
    }

    /**
     * Return modes. These values are also sent to the server as pickback.type and read back in
     * getDetail.
     */
    private final int TYPE_PICKING = 0;//按领料单
    private final int TYPE_FREEDOM = 1;//灵活自由

    /**
     * The -1 start value means no mode has been applied yet.
     */
    private int type = -1;

    /**
     * Switches the visible fields between the two modes. A repeated call with the same mode does
     * nothing; a real switch discards all entered products.
     */
    private void setType(int type) {
        if (this.type == type) {
            return;
        }
        this.type = type;
        switch (type) {
            case TYPE_PICKING:
                lscav_type.setTv_content("按领料单");
                lscav_backUser.setVisibility(View.GONE);
                lscav_cust.setVisibility(View.GONE);
                tv_addTitle.setText("选择领料单");
                break;
            case TYPE_FREEDOM:
                lscav_type.setTv_content("灵活自由");
                lscav_backUser.setVisibility(View.VISIBLE);
                lscav_cust.setVisibility(View.VISIBLE);
                tv_addTitle.setText("选择产品");
                break;
        }
        // Clearing here is why getDetail calls setType before it fills productList from the saved
        // note.
        productList.clear();
        setProducts();
    }

    /**
     * Rebuilds every product row from scratch. Each row's listeners capture that row's Product, so
     * redrawing after any change keeps the views and the data in step.
     */
    private void setProducts() {
        ll_products.removeAllViews();
        for (int i = 0; i < productList.size(); i++) {
            Product product = productList.get(i);
            View view = View.inflate(AddStoragePickBackActivity.this,
                    R.layout.item_storage_picking_product, null);
            TextView tv_productName = view
                    .findViewById(R.id.tv_productName);
            TextView tv_productCode = view
                    .findViewById(R.id.tv_productCode);
            TextView tv_productModel = view
                    .findViewById(R.id.tv_productModel);
            TextView tv_brandName = view.findViewById(R.id.tv_brandName);
            LinearLayout llUnNum = view.findViewById(R.id.ll_unNum);
            TextView tvUnNum = view.findViewById(R.id.tv_unNum);
            EditText et_price = view.findViewById(R.id.et_price);
            EditText et_count = view.findViewById(R.id.et_count);
            View fl_delete = view.findViewById(R.id.fl_delete);

            tv_productName.setText(product.name);
            tv_productCode.setText(product.code);
            tv_productModel.setText(product.model);
            tv_brandName.setText(product.bland.name);
            et_price.setText("" + product.price);
            // Writes the typed price back into the Product on every change. Text that does not
            // parse, such as an empty field, stores 0.
            et_price.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    try {
                        product.price = Float.valueOf(et_price.getText()
                                .toString());
                    } catch (Exception e) {
                        product.price = 0;
                    }
                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });
            // In freedom mode a quantity of 0 is raised to 1 when the row is drawn. Picking mode
            // keeps 0, for example for rows added with num 0 by getCanBackList(false).
            if (type == TYPE_FREEDOM){
                if (product.num==0){
                    product.num = 1;
                }
            }
            // The text is set before the watcher is attached, so this initial fill does not fire
            // the watcher.
            et_count.setText("" + product.num);
            et_count.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    try {
                        // Example: typing "2.5" stores 2.5; clearing the field stores 0.
                        product.num = Float.valueOf(et_count.getText().toString());
                    } catch (Exception e) {
                        product.num = 0;
                    }
                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });

            // Picking mode shows the returnable count (maxNum) and hides the delete button.
            // Freedom mode hides the count and lets rows be deleted.
            switch (type) {
                case TYPE_PICKING:
                    llUnNum.setVisibility(View.VISIBLE);
                    fl_delete.setVisibility(View.INVISIBLE);
                    tvUnNum.setText("" + product.maxNum);
                    break;
                case TYPE_FREEDOM:
                    llUnNum.setVisibility(View.GONE);
                    fl_delete.setVisibility(View.VISIBLE);
                    // The tag holds the row index. After a delete, the remaining tags are
                    // renumbered so they match productList positions again. Example: rows 0, 1, 2;
                    // deleting 1 removes list index 1 and view 1, and the remaining tags become 0
                    // and 1.
                    fl_delete.setTag(i);
                    fl_delete.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            int index = (int) v.getTag();
                            productList.remove(index);
                            ll_products.removeViewAt(index);
                            for (int j = 0; j < ll_products.getChildCount(); j++) {
                                ll_products.getChildAt(j)
                                        .findViewById(R.id.fl_delete)
                                        .setTag(j);
                            }
                        }
                    });
                    break;
            }

            LinearLayout ll_input_scan_confirm = view.findViewById(R.id.ll_input_scan_confirm);
            ll_input_scan_confirm.setVisibility(View.VISIBLE);
            EditText et_barcode = view.findViewById(R.id.et_barcode);
            TextView tv_sure = view.findViewById(R.id.tv_sure);
            ImageView iv_scan = view.findViewById(R.id.iv_scan);
            LinearLayout ll_arrow = view.findViewById(R.id.ll_arrow);
            ImageView iv_arrow = view.findViewById(R.id.iv_arrow);
            TextView barcodes_title = view.findViewById(R.id.barcodes_title);

            // Manual barcode entry. An empty code is rejected, and a code is accepted only while
            // num minus the barcode count is at least 1. Example: num 3 with 3 codes gives 0 and
            // is rejected; num 2.5 with 2 codes gives 0.5 and is also rejected. An accepted code
            // goes to the front of the list.
            tv_sure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String code = et_barcode.getText().toString();
                    if (ATAStringUtils.isNullOrEmpty(code)) {
                        Toast.makeText(AddStoragePickBackActivity.this, "请输入条码", Toast.LENGTH_SHORT).show();
                    } else {
                        if ((product.num - product.barCodeList.size()) < 1) {
                            Toast.makeText(AddStoragePickBackActivity.this, "条码数量 不能超过 产品数量",
                                    Toast.LENGTH_SHORT).show();
                        } else {
                            et_barcode.setText("");
                            product.barCodeList.add(0, code);
                            setProducts();
                        }
                    }
                }
            });
            // Remembers which product is being scanned, so the SCAN result can be matched to it by
            // code in onActivityResult.
            iv_scan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isClicked) {
                        scanProductCode = product.code;
                        Intent intent = new Intent(AddStoragePickBackActivity.this, CaptureActivity.class);
                        intent.putExtra("zxingConfig", ScanZxingUtil.getZxingConfig());
                        startActivityForResult(intent, SCAN);
                        isClicked = false;
                    }
                }
            });

            LinearLayout ll_barcodes = view.findViewById(R.id.ll_barcodes);
            // With no barcodes, the expand arrow is hidden and any old barcode views are cleared.
            if (product.barCodeList.size() <= 0) {
                view.findViewById(R.id.ll_arrow).setVisibility(View.GONE);
                ll_barcodes.removeAllViews();
            } else {
                view.findViewById(R.id.ll_arrow).setVisibility(View.VISIBLE);
                // The arrow area, the arrow and the title all toggle the same showBarCode flag,
                // and each toggle redraws the rows.
                ll_arrow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        product.showBarCode = !product.showBarCode;
                        setProducts();
                    }
                });
                iv_arrow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        product.showBarCode = !product.showBarCode;
                        setProducts();
                    }
                });
                barcodes_title.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        product.showBarCode = !product.showBarCode;
                        setProducts();
                    }
                });
                // Expanded: the arrow has rotation 0 and each barcode is listed with its own
                // delete button. Collapsed: the arrow is rotated 270 and the list is hidden.
                if (product.showBarCode) {
                    iv_arrow.setRotation(0);
                    ll_barcodes.setVisibility(View.VISIBLE);
                    ll_barcodes.removeAllViews();
                    for (String barCode : product.barCodeList) {
                        View barcodeView = View.inflate(this,
                                R.layout.item_storage_scan_product_barcode, null);
                        TextView barcode_tv = (TextView) barcodeView.findViewById(R.id.tv_barcode);
                        ImageView barcode_iv = (ImageView) barcodeView.findViewById(R.id.iv_delete);
                        barcode_tv.setText(barCode);
                        barcode_iv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // remove(Object) drops only the first equal string, so a
                                // duplicated barcode loses one copy per tap.
                                product.barCodeList.remove(barCode);
                                setProducts();
                            }
                        });
                        ll_barcodes.addView(barcodeView);
                    }
                } else {
                    iv_arrow.setRotation(270);
                    ll_barcodes.setVisibility(View.GONE);
                }
            }

            ll_products.addView(view);
        }
    }

    /**
     * Request code for the barcode scanner, checked in onActivityResult next to the form's other
     * codes.
     */
    public static final int SCAN = 333;

    /**
     * 获取详情 -> 以同步回显 修改数据
     */
    private void getDetail() {
        // Fetches the saved note by its id. The reply is parsed with Gson, and rc 0 means success;
        // any other rc shows the server message.
        OnlyUserIdCodeOrIdSend developSend = new OnlyUserIdCodeOrIdSend();
        developSend.userId = ddzCache.getAccountEncryId();
        developSend.id = id;
        String sendString = developSend.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(),
                "/picking/backdetail", sendString, new IGetJason() {
                    @Override
                    public void onSuccess(String result) {
                        Gson gson = new Gson();
                        StoragePickBackDetail storagePickBackDetail =
                                gson.fromJson(result, StoragePickBackDetail.class);
                        if (storagePickBackDetail.rc == 0) {
                            StoragePickBackDetail.Pickback pickback = storagePickBackDetail.pickback;
                            // Each header field is applied only when the server sent it; otherwise
                            // the defaults from initView stay.
                            if (pickback.store != null && pickback.store.name != null) {
                                lscav_store.setTv_content(pickback.store.name);
                                storeId = pickback.store.id;
                            }
                            if (pickback.agentUser != null && pickback.agentUser.name != null) {
                                lscav_agentUser.setTv_content(pickback.agentUser.name);
                                agentUserId = pickback.agentUser.id;
                            }
                            if (pickback.time != 0) {
                                reqTime = pickback.time;
                                lscav_time.setTv_content(ATADateUtils.getStrTime(new Date(reqTime), "yyyy-MM-dd"));
                            }
                            et_reason.setText(pickback.remark);

                            // Saved images are shown in the grid and their ids seeded into
                            // fileIds; uploadFile keeps them because their id is nonzero.
                            if (null != pickback.images) {
                                lineTextTitleAndImageIconGridView.showDatums(pickback.images, true, true);
                                for (ImageIcon icon : pickback.images) {
                                    fileIds.add((int) icon.id);
                                }
                            }

                            // The mode is applied before products are added, because setType
                            // clears productList when the mode changes.
                            setType(pickback.type);

                            // Maps saved products into row models. The comma-separated barcodes
                            // string is split into a list, for example "A1,B2" becomes [A1, B2].
                            for (StoragePickBackDetail.Product product : pickback.products) {
                                Product newProduct = new Product();
                                newProduct.code = product.code;
                                newProduct.name = product.name;
                                newProduct.model = product.model;
                                newProduct.unitName = product.unitName;
                                Product.Bland bland = new Product.Bland();
                                bland.code = product.blandCode;
                                bland.name = product.blandName;
                                newProduct.bland = bland;
                                newProduct.num = product.num;
                                newProduct.price = product.price;
                                newProduct.barCodes = product.barcodes;
                                newProduct.barCodeList = new ArrayList<>();
                                if (!ATAStringUtils.isNullOrEmpty(newProduct.barCodes)) {
                                    newProduct.barCodeList.addAll(Arrays.asList(product.barcodes.split(",")));
                                }
                                productList.add(newProduct);
                            }

                            // This reads the field just set by setType. In picking mode the saved
                            // quantities are merged with the current returnable counts before
                            // drawing; in freedom mode the return person and customer are filled
                            // and the rows drawn directly.
                            switch (type) {
                                case TYPE_PICKING:
                                    if (pickback.pick != null && pickback.pick != null) {
                                        pickId = pickback.pick.id;
                                    }
                                    getCanBackList(false);
                                    break;
                                case TYPE_FREEDOM:
                                    if (pickback.bakUser != null && pickback.bakUser.name != null) {
                                        lscav_backUser.setTv_content(pickback.bakUser.name);
                                        backUserId = pickback.bakUser.id;
                                    }
                                    if (pickback.cust != null && pickback.cust.name != null) {
                                        lscav_cust.setTv_content(pickback.cust.name);
                                        custId = pickback.cust.id;
                                    }
                                    setProducts();
                                    break;
                            }
                        } else {
                            Toast.makeText(AddStoragePickBackActivity.this,
                                    DDZResponseUtils.GetReCode(storagePickBackDetail),
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * 获取可退产品列表
     *
     * @param changeList 更改列表数据
     */
    private void getCanBackList(boolean changeList) {
        // Asks the server which products of pickId can still be returned, passing this note's id
        // (0 for a new note). changeList true replaces the list; false merges into the list loaded
        // by getDetail.
        StorageCanBackproductsSend send = new StorageCanBackproductsSend();
        send.userId = ddzCache.getAccountEncryId();
        send.pickId = pickId;
        send.backId = id;
        String jsonString = send.getJsonString();
        DDZGetJason.getEnterpriseJasonDataHideProgress(this,
                ddzCache.getEnterpriseUrl(), "/picking/getbackproducts",
                jsonString, new IGetJason() {
                    @Override
                    public void onSuccess(String result) {
                        Gson gson = new Gson();
                        StorageCanBackproducts backproducts = gson.fromJson(result, StorageCanBackproducts.class);
                        if (backproducts.rc == 0) {
                            // Replace mode: every returnable product starts with num = maxNum =
                            // unNum, so by default the full returnable amount is returned.
                            if (changeList) {
                                productList.clear();
                                for (StorageCanBackproducts.Product product : backproducts.products) {
                                    Product newProduct = new Product();
                                    newProduct.code = product.code;
                                    newProduct.name = product.name;
                                    newProduct.model = product.model;
                                    Product.Bland bland = new Product.Bland();
                                    bland.name = product.blandName;
                                    newProduct.bland = bland;
                                    newProduct.price = product.price;
                                    newProduct.num = product.unNum;
                                    newProduct.maxNum = product.unNum;
                                    newProduct.barCodes = product.barcodes;
                                    newProduct.barCodeList = new ArrayList<>();
                                    if (!ATAStringUtils.isNullOrEmpty(newProduct.barCodes)) {
                                        newProduct.barCodeList.addAll(Arrays.asList(newProduct.barCodes.split(",")));
                                    }
                                    productList.add(newProduct);
                                }
                            } else {
                                // Merge mode, matched by product code. Example: the saved list has
                                // P1 with num 2; the server returns P1 with unNum 5 and P2 with
                                // unNum 3. P1 keeps num 2 and gets maxNum 5, and P2 is added with
                                // num 0 and maxNum 3.
                                for (StorageCanBackproducts.Product product : backproducts.products) {
                                    boolean isIn = false;
                                    for (Product p : productList) {
                                        if (product.code.equals(p.code)) {
                                            p.maxNum = product.unNum;
                                            isIn = true;
                                            break;
                                        }
                                    }
                                    if (!isIn) {
                                        Product newProduct = new Product();
                                        newProduct.code = product.code;
                                        newProduct.name = product.name;
                                        Product.Bland bland = new Product.Bland();
                                        bland.name = product.blandName;
                                        newProduct.bland = bland;
                                        newProduct.price = product.price;
                                        newProduct.num = 0;
                                        newProduct.maxNum = product.unNum;
                                        newProduct.barCodes = product.barcodes;
                                        newProduct.barCodeList = new ArrayList<>();
                                        if (!ATAStringUtils.isNullOrEmpty(newProduct.barCodes)) {
                                            newProduct.barCodeList.addAll(Arrays.asList(newProduct.barCodes.split(",")));
                                        }
                                        productList.add(newProduct);
                                    }
                                }
                            }
                            // Both branches end by redrawing the rows from the updated list.
                            setProducts();
                        } else {
                            Toast.makeText(AddStoragePickBackActivity.this,
                                    DDZResponseUtils.GetReCode(backproducts),
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * Code of the product whose scan button was tapped; the SCAN result is matched against it.
     */
    private String scanProductCode;

    /**
     * xUtils binds clicks on every listed view id to this handler.
     */
    @Event({R.id.lscav_store, R.id.fl_add, R.id.lscav_cust,
            R.id.lscav_time, R.id.lscav_type,
            R.id.lscav_backUser, R.id.lscav_agentUser})
    private void onClick(View view) {
        Intent intent;

        switch (view.getId()) {
            // The add button depends on the mode. Picking opens a pick-note chooser whose result
            // is an "ID". Freedom passes the current list as "PRODUCES" and gets the edited list
            // back.
            case R.id.fl_add:
                switch (type) {
                    case TYPE_PICKING:
                        intent = new Intent(AddStoragePickBackActivity.this,
                                StorageCanBackPickingActivity.class);
                        startActivityForResult(intent, REQUEST_PRODUCT_PICKING);
                        break;
                    case TYPE_FREEDOM:
                        intent = new Intent(AddStoragePickBackActivity.this, ProductAddListActivity.class);
                        intent.putExtra("PRODUCES", productList);
                        startActivityForResult(intent, REQUEST_PRODUCT_FREEDOM);
                        break;
                }
                break;
            case R.id.lscav_store:
                intent = new Intent(AddStoragePickBackActivity.this,
                        StoreHouseActivity.class);
                startActivityForResult(intent, REQUEST_STORE);
                break;
            case R.id.lscav_cust:
                intent = new Intent(AddStoragePickBackActivity.this,
                        CustomerSelectActivity.class);
                startActivityForResult(intent, REQUEST_CODE_CUSTOMER);
                break;
            case R.id.lscav_backUser:
                intent = new Intent(AddStoragePickBackActivity.this,
                        EmployeeSelectActivity.class);
                startActivityForResult(intent, REQUEST_BACKUSER);
                break;
            case R.id.lscav_agentUser:
                intent = new Intent(AddStoragePickBackActivity.this,
                        EmployeeSelectActivity.class);
                startActivityForResult(intent, REQUEST_AGENTUSER);
                break;
            case R.id.lscav_time:
                // The date dialog starts at reqTime. Saving parses the chosen "yyyy-MM-dd" string
                // into milliseconds; cancelling sets reqTime to 0, which blocks submit until a
                // date is chosen again.
                DialogUIUtils.showDatePick(AddStoragePickBackActivity.this,
                        Gravity.CENTER, "选择日期", reqTime, 1, 0, new DialogUIDateTimeSaveListener() {
                            @Override
                            public void onSaveSelectedDate(int tag, String selectDateAndTime) {
                                reqTime = ATADateUtils.str2long(selectDateAndTime, "yyyy-MM-dd");
                                lscav_time.setTv_content(ATADateUtils.getStrTime(new Date(reqTime), "yyyy-MM-dd"));
                            }

                            @Override
                            public void onCancelSelectedDate() {
                                reqTime = 0;
                                lscav_time.setTv_content("");
                            }
                        }).show();
                break;

            case R.id.lscav_type:
                AlertDialog.Builder builder = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
                builder.setTitle("退料方式");
                String[] items = new String[]{"按领料单", "灵活自由"};
                Integer[] intNums = new Integer[]{TYPE_PICKING, TYPE_FREEDOM};
                // whichOne indexes intNums, which lists the modes in the same order as items.
                builder.setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichOne) {
                        setType(intNums[whichOne]);
                    }
                });
                builder.show();
                break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are handled; any other result code is ignored.
        switch (resultCode) {
            case RESULT_OK:
                //选取图片返回参数
                if (requestCode == REQUEST_SELECT_PHOTO) {
                    // Picked photos become ImageIcons with a path but no server id set, so
                    // uploadFile treats them as new files when their id is 0.
                    ArrayList<Photo> resultPhotos = data.getParcelableArrayListExtra("keyOfEasyPhotosResult");
                    ArrayList<String> imagePaths = new ArrayList<>();
                    for (Photo photo : resultPhotos) {
                        imagePaths.add(photo.path);
                    }
                    ArrayList<ImageIcon> imageIcons = new ArrayList<>();
                    for (String imageUrl : imagePaths) {
                        ImageIcon imageIcon = new ImageIcon();
                        imageIcon.url = imageUrl;
                        imageIcon.tag = "";
                        imageIcons.add(imageIcon);
                    }
                    lineTextTitleAndImageIconGridView.showDatums(imageIcons, true, true);
                } else if (requestCode == REQUEST_PRODUCT_FREEDOM) {
                    // Replaces productList with the list the chooser returned and rebuilds each
                    // barCodeList from its comma-separated barCodes string.
                    if (data != null) {
                        productList.clear();
                        productList = data.getParcelableArrayListExtra("PRODUCES");
                        for (int i = 0; i < productList.size(); i++) {
                            Product product = productList.get(i);
                            product.barCodeList = new ArrayList<>();
                            if (!ATAStringUtils.isNullOrEmpty(product.barCodes)) {
                                product.barCodeList.addAll(Arrays.asList(product.barCodes.split(",")));
                            }
                        }
                        setProducts();
                    }
                } else if (requestCode == REQUEST_STORE) {
                    lscav_store
                            .setTv_content(data
                                    .getStringExtra("COMMUNITY_SELECTED_NAME"));
                    // If no id comes back, storeId becomes -1 and the confirm check keeps blocking
                    // submission.
                    storeId = data.getLongExtra("COMMUNITY_SELECTED_ID", -1);
                } else if (requestCode == REQUEST_CODE_CUSTOMER) {
                    lscav_cust.setTv_content(data
                            .getStringExtra("CUSTOM_NAME"));
                    custId = data.getLongExtra("CUSTOM_ID", 0);
                } else if (requestCode == REQUEST_BACKUSER) {
                    Employee user = data.getParcelableExtra("EMPLOYEE");
                    if (null != user) {
                        lscav_backUser.setTv_content(user.name);
                        backUserId = Long.valueOf(user.userId);
                    }
                } else if (requestCode == REQUEST_AGENTUSER) {
                    Employee user = data.getParcelableExtra("EMPLOYEE");
                    if (null != user) {
                        lscav_agentUser.setTv_content(user.name);
                        agentUserId = Long.valueOf(user.userId);
                    }
                } else if (requestCode == REQUEST_PRODUCT_PICKING) {
                    // A new pick note replaces the product list with that note's returnable
                    // products.
                    pickId = data.getLongExtra("ID", 0);
                    getCanBackList(true);
                } else if (requestCode == SCAN) {
                    // Adds the scanned code to the first product whose code matches
                    // scanProductCode, using the same count limit as manual entry; the method
                    // returns after that first match.
                    String resultContent = data.getStringExtra("codedContent");
                    for (Product product : productList) {
                        if (scanProductCode.equals(product.code)) {
                            if ((product.num - product.barCodeList.size()) < 1) {
                                Toast.makeText(AddStoragePickBackActivity.this, "条码数量 不能超过 产品数量",
                                        Toast.LENGTH_SHORT).show();
                            } else {
                                product.barCodeList.add(0, resultContent);
                                setProducts();
                            }
                            return;
                        }
                    }
                }
                break;
        }
    }

    /**
     * Sorts the grid's tiles and skips the add-button tile. Tiles with a nonzero id are already on
     * the server and only contribute their id. Tiles with a url and id 0 are uploaded, their
     * returned ids are appended, and then doSubmit runs. If nothing is new, it submits at once; a
     * failed upload shows a toast and does not submit.
     */
    private void uploadFile(){
        fileIds.clear();
        ArrayList<ImageIcon> imageIconResult = lineTextTitleAndImageIconGridView.getImageIconResult();
        // 查出有哪些要新上传
        ArrayList<String> filePaths = new ArrayList<>();
        for (int i = 0; i < imageIconResult.size(); i++) {
            ImageIcon iu = imageIconResult.get(i);
            if (!iu.isAddBtn && iu.id != 0) {
                fileIds.add((int) iu.id);
            }
            // 收集需要上传的附件
            if (!iu.isAddBtn && !ATAStringUtils.isNullOrEmpty(iu.url) && iu.id == 0) {
                filePaths.add(iu.url);
            }
        }
        if (filePaths.size() > 0) {
            DDZGetJason.uploadFiles(AddStoragePickBackActivity.this, filePaths,
                    ddzCache.getEnterpriseUrl(),
                    new IGetJason() {
                        @Override
                        public void onSuccess(String result) {
                            Gson gson = new Gson();
                            CommonUploadmultifile commonUploadmultifile = gson
                                    .fromJson(result, CommonUploadmultifile.class);
                            if (commonUploadmultifile != null
                                    && commonUploadmultifile.rc == 0) {
                                // 取出上传成功的id
                                for (int i = 0; i < commonUploadmultifile.files
                                        .size(); i++) {
                                    int fileid = (int) commonUploadmultifile.files
                                            .get(i).id;
                                    fileIds.add(Integer.valueOf(fileid));
                                }
                                doSubmit();
                            } else {
                                Toast.makeText(AddStoragePickBackActivity.this,
                                        DDZResponseUtils.GetReCode(commonUploadmultifile), Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
        }else {
            doSubmit();
        }
    }
    /**
     * Builds the add/edit request from the current field values; an id of 0 or nonzero tells the
     * server to add or to edit.
     */
    private void doSubmit() {
        AddStoragePickBackSend addStoragePickBackSend = new AddStoragePickBackSend();
        addStoragePickBackSend.userId = ddzCache.getAccountEncryId();
        addStoragePickBackSend.pickback.id = id;
        addStoragePickBackSend.pickback.storeId = storeId;
        addStoragePickBackSend.pickback.time = reqTime;
        addStoragePickBackSend.pickback.agentUserId = agentUserId;
        addStoragePickBackSend.pickback.remark = et_reason.getText().toString();
        addStoragePickBackSend.pickback.imageIds = fileIds;

        for (Product product : productList) {
            AddStoragePickBackSend.Product product2 = new AddStoragePickBackSend.Product();
            product2.code = product.code;
            product2.num = product.num;
            product2.price = product.price;
            // Joins the barcodes with commas and drops the trailing one. Example: [A1, B2] gives
            // "A1,B2", and an empty list gives "".
            StringBuilder barCodeStr = new StringBuilder();
            for (String barCode : product.barCodeList) {
                barCodeStr.append(barCode + ",");
            }
            if (barCodeStr.length() != 0) {
                barCodeStr.deleteCharAt(barCodeStr.length() - 1);
                product2.barcodes = barCodeStr.toString();
            } else {
                product2.barcodes = "";
            }
            addStoragePickBackSend.pickback.products.add(product2);
        }

        // Picking mode sends only pickId; freedom mode sends the return person and the customer.
        addStoragePickBackSend.pickback.type = type;
        switch (type) {
            case TYPE_PICKING:
                addStoragePickBackSend.pickback.pickId = pickId;
                break;
            case TYPE_FREEDOM:
                addStoragePickBackSend.pickback.backUserId = backUserId;
                addStoragePickBackSend.pickback.custId = custId;
                break;
        }

        String jsonString = addStoragePickBackSend.getJsonString();
        // The same endpoint handles both adding and editing, depending on pickback.id.
        DDZGetJason.getEnterpriseJasonDataHideProgress(AddStoragePickBackActivity.this,
                ddzCache.getEnterpriseUrl(), "/picking/backedit",
                jsonString, new IGetJason() {
                    @Override
                    public void onSuccess(String result) {
                        Gson gson = new Gson();
                        OnlyIdBaseGet onlyIdBaseGet = gson
                                .fromJson(result, OnlyIdBaseGet.class);
                        if (onlyIdBaseGet.rc == 0) {
                            Toast.makeText(AddStoragePickBackActivity.this,
                                    "添加成功！", Toast.LENGTH_SHORT).show();
                            // When the cached rights pass this check, a dialog offers to open
                            // StorageScanIntoActivity; both answers set RESULT_OK and finish.
                            // Otherwise the screen finishes without setting a result.
                            if (ddzApplication.getDdzRight().checkRight(
                                    "M01")) {
                                AlertOpeUtil alertOpeUtil = new AlertOpeUtil(AddStoragePickBackActivity.this,
                                        new IAlertCallBack() {
                                            @Override
                                            public void onOkCallBack() {
                                                setResult(RESULT_OK);
                                                finish();
                                                Intent intent =
                                                        new Intent(AddStoragePickBackActivity.this,
                                                                StorageScanIntoActivity.class);
                                                startActivity(intent);
                                            }

                                            @Override
                                            public void onCancelBack() {
                                                setResult(RESULT_OK);
                                                finish();
                                            }
                                        });
                                alertOpeUtil.showDialog("提示", "是否跳转到 入库？");

                            } else {
                                finish();
                            }
                        } else {
                            Toast.makeText(AddStoragePickBackActivity.this,
                                    DDZResponseUtils.GetReCode(onlyIdBaseGet), Toast.LENGTH_SHORT)
                                    .show();
                        }
                    }
                });
    }
}
