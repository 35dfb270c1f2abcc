/*
 * Confirms goods going into or out of storage by scanning barcodes against one chosen order, then
 * submits the result. The TYPE extra picks the mode. Picking a purchase order or a lette notice
 * fetches that order's lines into originalProducts. Each barcode, whether typed into a dialog or
 * read by the zxing capture screen or the HMS scan kit, goes through barCodeGetProductInfo. That
 * method clones the matching order line into products, tagged with currBarCode, or opens a product
 * chooser when no line matches. The title-bar confirm runs RightClickWithViewListener, then
 * uploadFile, then doSubmit, which posts the rows and attachment ids and finishes with RESULT_OK.
 */
package com.landavel.bts.ui.form;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.google.gson.Gson;
import com.huantansheng.easyphotos.EasyPhotos;
import com.huantansheng.easyphotos.models.album.entity.Photo;
import com.huawei.hms.hmsscankit.ScanUtil;
import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.ml.scan.HmsScanAnalyzerOptions;
import com.landavel.bts.R;
import com.landavel.bts.business.bean.BaseGet;
import com.landavel.bts.business.bean.ImageIcon;
import com.landavel.bts.business.interfaces.IAlertCallBack;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.jasondata.BarcodeGetProduct;
import com.landavel.bts.business.jasondata.BarcodeGetProductSend;
import com.landavel.bts.business.jasondata.CommonUploadmultifile;
import com.landavel.bts.business.jasondata.OnlyUserIdCodeOrIdSend;
import com.landavel.bts.business.jasondata.StorageExitScanConfirmSend;
import com.landavel.bts.business.jasondata.StorageExitSelectLetteList;
import com.landavel.bts.business.jasondata.StorageIntoPurchaseOrLetteProductList;
import com.landavel.bts.business.jasondata.StorageIntoScanConfirmSend;
import com.landavel.bts.business.jasondata.StorageIntoSelectPurchaseList;
import com.landavel.bts.business.others.zxinglibrary.bean.ZxingConfig;
import com.landavel.bts.business.util.AlertOpeUtil;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZResponseUtils;
import com.landavel.bts.business.util.GlideEngine;
import com.landavel.bts.business.util.ScanZxingUtil;
import com.landavel.bts.ui.widget.DialogRejectView;
import com.landavel.bts.ui.widget.LineTextTitleAndImageIconGridView;
import com.landavel.bts.ui.widget.ListviewInListview;

import java.util.ArrayList;
import java.util.Date;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * The fields storageType, purchaseId, letteId, currBarCode and products are package-private
 * because RightClickWithViewListener reads them directly to validate the confirm action.
 */
public class StorageScanConfirmFastActivity extends DDZTitleActivity {
    @ViewInject(R.id.ll_file)
    LinearLayout ll_file;
    /**
     * The request codes below must all differ, because onActivityResult picks its branch by
     * comparing the request code against each of them. REFRESH is used for the order picker.
     */
    private final int REFRESH = 123;
    /**
     * Used for the product chooser that barCodeGetProductInfo opens when the scanned product is
     * not among the order's lines.
     */
    private final int SELECT_PRODUCT = 124;
    /**
     * Used for the zxing capture screen; its result is read from the "codedContent" extra.
     */
    public static final int SCAN = 333;
    private static final int REQUEST_SELECT_PHOTO = 100;
    /**
     * Used for the store picker, which is offered only when the chosen order carries no store
     * name.
     */
    private static final int REQUEST_STORE = 101;
    /**
     * Used for the HMS scan kit, whose result arrives as an HmsScan parcelable under
     * "SCAN_RESULT".
     */
    private static final int REQUEST_CODE_SCAN_ONE = 102;

    /**
     * These values are read from the TYPE extra and passed on to the pickers; any value other than
     * INTO_STORAGE takes the outbound branches.
     */
    public static final int INTO_STORAGE = 111;
    public static final int EXIT_STORAGE = 222;
    /**
     * Binds the products list to lv_products. Tapping a row moves currBarCode onto that row.
     */
    CommonATAAdapter<StorageIntoPurchaseOrLetteProductList.Product> adapter;
    @ViewInject(R.id.et_remark)
    EditText et_remark;
    /**
     * Rebuilt on every uploadFile call. It holds the ids of attachments that already had an id,
     * followed by the ids the upload returned.
     */
    ArrayList<Integer> fileIds = new ArrayList<>();
    LineTextTitleAndImageIconGridView lineTextTitleAndImageIconGridView;
    private String title;
    int storageType;
    /**
     * Rows that will be submitted, each a clone of an originalProducts entry with its own barCode.
     * The same product code can appear in several rows, once per scanned barcode.
     */
    ArrayList<StorageIntoPurchaseOrLetteProductList.Product> products = new ArrayList<>();

    /**
     * Stays 0 until an order is picked. Zero is what every gate in this class and in
     * RightClickWithViewListener treats as "not chosen".
     */
    long purchaseId;    //采购单Id
    long letteId;    //出库单Id
    @ViewInject(R.id.tv_storeName)
    TextView tv_storeName;  //仓库名
    @ViewInject(R.id.tv_voucher)
    TextView tv_voucher;    //采购单/通知单
    @ViewInject(R.id.tv_code)
    TextView tv_code; //单号
    @ViewInject(R.id.tv_custName)
    TextView tv_custName;   //客户
    @ViewInject(R.id.tv_agentName)
    TextView tv_agentName;  //业务员
    @ViewInject(R.id.tv_purchaseTime)
    TextView tv_purchaseTime;   //采购时间
    @ViewInject(R.id.tv_supplierName)
    TextView tv_supplierName;   //供应商
    @ViewInject(R.id.tv_time_title)
    TextView tv_time_title;
    @ViewInject(R.id.tv_supplier_title)
    TextView tv_supplier_title;
    @ViewInject(R.id.tv_linkman_title)
    TextView tv_linkman_title;
    @ViewInject(R.id.tv_addr_title)
    TextView tv_addr_title;
    @ViewInject(R.id.tv_addr)
    TextView tv_addr;  //地址

    @ViewInject(R.id.iv_scan)
    ImageView iv_scan;  //扫一扫图标

    @ViewInject(R.id.tv_scan_title)
    TextView tv_scan_title; //扫描商品编码title
    @ViewInject(R.id.tv_scan_title1)
    TextView tv_scan_title1;    //扫码入库/出库
    @ViewInject(R.id.ll_input_barcode)
    LinearLayout ll_input_barcode;
    @ViewInject(R.id.ll_scan_barcode)
    LinearLayout ll_scan_barcode;

    @ViewInject(R.id.tv_select_product_tip)
    TextView tv_select_product_tip;
    @ViewInject(R.id.ll_product_container)
    LinearLayout ll_product_container;
    @ViewInject(R.id.lv_products)
    ListView lv_products;

    private long id;    //采购单/出库通知单ID
    /**
     * Set only from the store picker result and sent as-is in doSubmit. It stays 0 when no store
     * was picked, and becomes -1 if the result lacks the id extra.
     */
    private long storeId;   //仓库id
    private int voucher;   //凭证(采购单/通知单)
    private String code;    //单号
    private String contactsName;    //联系人
    private String agentName;       //业务员
    private long opertionTime;      //采购时间或者其他时间
    private String storeName;        //仓库名
    private String salesmanName;
    /**
     * The code last returned by the product chooser, passed back to the next chooser as its CODE
     * extra.
     */
    private String lastSelectedProductCode;
    private String scanProductCode;


    /**
     * The full line list of the chosen order as returned by the server. It is replaced on each
     * fetch and serves as the source that rows in products are cloned from.
     */
    private ArrayList<StorageIntoPurchaseOrLetteProductList.Product> originalProducts = new ArrayList<>();

    /**
     * The barcode last typed or scanned. It is cleared when a new order is picked, and it is the
     * value written onto rows rather than the argument passed to barCodeGetProductInfo.
     */
    String currBarCode;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before x.view().inject, or the @ViewInject fields would find no
        // views. initIntent runs before initView because initView reads storageType and title.
        setContentView(R.layout.activity_storage_scan_confirm_fast);
        x.view().inject(this);
        initIntent();
        initView();
    }

    private void initIntent() {
        // A missing TYPE extra falls back to inbound mode.
        storageType = getIntent().getIntExtra("TYPE", INTO_STORAGE);
        title = storageType == INTO_STORAGE ? "入库" : "出库";
    }

    private void initView() {
        // In outbound mode the same header views are relabelled, so the supplier, customer and
        // time fields later show notice data.
        setTitleBarText(title + "单信息");
        if (storageType == INTO_STORAGE) {
            tv_voucher.setText("选择采购单〉");
            tv_scan_title1.setText("扫码入库");
        } else {
            tv_voucher.setText("请选择发货通知单〉");
            tv_time_title.setText("通知时间:");
            tv_supplier_title.setText("通知单类型:");
            tv_linkman_title.setText("联系人:");
            tv_addr_title.setText("地址:");
            tv_scan_title1.setText("扫码出库");
        }
        tv_voucher.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both branches return through REFRESH. onActivityResult then decides by
                // storageType whether to read a Purchase or a Lette parcelable.
                if (storageType == INTO_STORAGE) {
                    Intent intent = new Intent(StorageScanConfirmFastActivity.this, StorageIntoSelectPurchaseActivity.class);
                    intent.putExtra("TYPE", INTO_STORAGE);
                    startActivityForResult(intent, REFRESH);
                    // Clears the inherited isClicked flag, the same flag the scan button requires
                    // to be true before it launches a scanner.
                    StorageScanConfirmFastActivity.this.isClicked = false;
                } else {
                    Intent intent = new Intent(StorageScanConfirmFastActivity.this, StorageExitSelectLetteActivity.class);
                    intent.putExtra("TYPE", EXIT_STORAGE);
                    startActivityForResult(intent, REFRESH);
                    StorageScanConfirmFastActivity.this.isClicked = false;
                }
            }
        });

        adapter = new CommonATAAdapter<StorageIntoPurchaseOrLetteProductList.Product>(
                StorageScanConfirmFastActivity.this,
                products,
                R.layout.item_storage_scan_confirm_product_fast) {
            @Override
            public void convert(ViewATAHolder holder, StorageIntoPurchaseOrLetteProductList.Product datum, int position) {
                holder.setText(R.id.tv_productName, datum.name);
                holder.setText(R.id.tv_productCode, datum.code);
                holder.setText(R.id.tv_productModel, datum.model);
                holder.setText(R.id.tv_brandName, datum.brandName);
                holder.setText(R.id.tv_unitName, datum.unitName);
                holder.setText(R.id.tv_num, datum.num + "");
                holder.getView(R.id.ll_container).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position captured by convert selects the row that receives the
                        // barcode.
                        StorageIntoPurchaseOrLetteProductList.Product purProduct = products.get(position);
                        //清空有相同条码的商品
                        for (StorageIntoPurchaseOrLetteProductList.Product iterator : products) {
                            // Strips currBarCode from any row that holds it, so one barcode sits
                            // on at most one row. Example: rows A("X") and B(""), with currBarCode
                            // "X"; tapping B leaves A with "" and B with "X". When currBarCode is
                            // empty nothing is stripped and the tapped row gets the empty value.
                            if (!ATAStringUtils.isNullOrEmpty(currBarCode) && ATAStringUtils.isNullOrEmpty(iterator.barCode) != true) {
                                if (currBarCode.equals(iterator.barCode)) {
                                    iterator.barCode = "";
                                }
                            }
                        }
                        purProduct.barCode = currBarCode;
                        adapter.notifyDataSetChanged();
                        // Rebuilds the summary list so its barcode column shows the reassignment.
                        showProducts();
                    }
                });

            }
        };
        lv_products.setAdapter(adapter);
        lv_products.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, final View view, final int position, long id) {

            }
        });


        // The confirm action delegates all validation and the upload-then-submit chain to
        // RightClickWithViewListener.
        setTitleBarRightTextWithView("确认" + title, new RightClickWithViewListener(this));

        ll_input_barcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Typed entry is refused until an order is chosen, because the lookup matches
                // barcodes against that order's lines.
                if (storageType == INTO_STORAGE) {
                    if (purchaseId == 0) {
                        Toast.makeText(StorageScanConfirmFastActivity.this, "请选择采购单", Toast.LENGTH_SHORT).show();
                        return;
                    }
                } else {
                    if (letteId == 0) {
                        Toast.makeText(StorageScanConfirmFastActivity.this, "请选择发货通知单", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }

                //条形码
                DialogRejectView rl = new DialogRejectView(StorageScanConfirmFastActivity.this);
                rl.setEditViewHint("请输入条码");
                // Lets the dialog accept an empty entry, which is then passed to the lookup like
                // any other value.
                rl.setEditCanBeNull(true);
                final Dialog dialog2 = new Dialog(StorageScanConfirmFastActivity.this);
                dialog2.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog2.addContentView(rl, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));

                rl.setOnClickCallBack(new DialogRejectView.IButtonCallback() {
                    @Override
                    public void onCancelClick() {
                        dialog2.dismiss();
                    }

                    @Override
                    public void onOKClick(String inputValue) {
                        if (storageType == INTO_STORAGE) {
                            if (purchaseId == 0) {
                                Toast.makeText(StorageScanConfirmFastActivity.this, "请先选择采购单", Toast.LENGTH_SHORT).show();
                                return;
                            }
                        } else {
                            if (letteId == 0) {
                                Toast.makeText(StorageScanConfirmFastActivity.this, "请先选择通知单", Toast.LENGTH_SHORT).show();
                                return;
                            }
                        }
                        dialog2.dismiss();
                        // currBarCode must be set before the lookup, because barCodeGetProductInfo
                        // and the later chooser result both tag rows with currBarCode rather than
                        // with inputValue.
                        currBarCode = inputValue;
                        barCodeGetProductInfo(inputValue);
                    }
                });
                dialog2.show();
            }
        });

        ll_scan_barcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (storageType == INTO_STORAGE) {
                    if (purchaseId == 0) {
                        Toast.makeText(StorageScanConfirmFastActivity.this, "请先选择采购单", Toast.LENGTH_SHORT).show();
                        return;
                    }
                } else {
                    if (letteId == 0) {
                        Toast.makeText(StorageScanConfirmFastActivity.this, "请先选择通知单", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }


                // A scanner is launched only while isClicked is true, and the flag is cleared
                // right after launching.
                if (StorageScanConfirmFastActivity.this.isClicked) {
                    // When the cached real name equals the fixed string, the zxing capture screen
                    // is used and its result returns under SCAN. Every other account uses the HMS
                    // scan kit, returning under REQUEST_CODE_SCAN_ONE.
                    if (StorageScanConfirmFastActivity.this.ddzCache.getRealName().contentEquals("安卓审核")) {
                        Intent intent = new Intent(StorageScanConfirmFastActivity.this, HomeScanCaptureActivity.class);
                        ZxingConfig config = ScanZxingUtil.getZxingConfig();
                        // For the two listed enterprise numbers, zxing QR decoding is switched on.
                        // For all other enterprises it is off.
                        if (StorageScanConfirmFastActivity.this.ddzCache.getEnterpriseNo().equals("zknkf") || StorageScanConfirmFastActivity.this.ddzCache.getEnterpriseNo().equals("whckjd")) {
                            config.setDecodeQRCode(true);
                        } else {
                            config.setDecodeQRCode(false);
                        }
                        intent.putExtra("zxingConfig", config);
                        /*开始扫描*/
                        StorageScanConfirmFastActivity.this.startActivityForResult(intent, SCAN);
                    } else {
                        HmsScanAnalyzerOptions options = null;
                        // For the same two enterprise numbers, HMS is limited to one-dimensional
                        // formats. Everyone else also gets QR, Aztec and DataMatrix.
                        if (StorageScanConfirmFastActivity.this.ddzCache.getEnterpriseNo().equals("zknkf") || StorageScanConfirmFastActivity.this.ddzCache.getEnterpriseNo().equals("whckjd")) {
                            // 仅一维码
                            options = new HmsScanAnalyzerOptions.Creator()
                                    .setHmsScanTypes(HmsScan.CODE128_SCAN_TYPE, HmsScan.CODE39_SCAN_TYPE, HmsScan.CODE93_SCAN_TYPE, HmsScan.CODABAR_SCAN_TYPE, HmsScan.EAN13_SCAN_TYPE, HmsScan.EAN8_SCAN_TYPE, HmsScan.ITF14_SCAN_TYPE, HmsScan.UPCCODE_A_SCAN_TYPE, HmsScan.UPCCODE_E_SCAN_TYPE)
                                    .create();
                        } else {
                            options = new HmsScanAnalyzerOptions.Creator()
                                    .setHmsScanTypes(HmsScan.CODE128_SCAN_TYPE, HmsScan.CODE39_SCAN_TYPE, HmsScan.CODE93_SCAN_TYPE, HmsScan.CODABAR_SCAN_TYPE, HmsScan.EAN13_SCAN_TYPE, HmsScan.EAN8_SCAN_TYPE, HmsScan.ITF14_SCAN_TYPE, HmsScan.UPCCODE_A_SCAN_TYPE, HmsScan.UPCCODE_E_SCAN_TYPE, HmsScan.QRCODE_SCAN_TYPE, HmsScan.AZTEC_SCAN_TYPE, HmsScan.DATAMATRIX_SCAN_TYPE, HmsScan.DATAMATRIX_SCAN_TYPE)
                                    .create();
                        }
                        ScanUtil.startScan(StorageScanConfirmFastActivity.this, REQUEST_CODE_SCAN_ONE, options);
                    }
                    StorageScanConfirmFastActivity.this.isClicked = false;
                }
            }
        });

        // The attachment grid starts with an empty list. Its add button starts the photo flow, and
        // uploadFile later reads the picked images back through getImageIconResult.
        lineTextTitleAndImageIconGridView = new LineTextTitleAndImageIconGridView(this);
        ArrayList<ImageIcon> feedBackGridImages1 = new ArrayList<ImageIcon>();
        lineTextTitleAndImageIconGridView.showDatums(feedBackGridImages1, true, true);
        lineTextTitleAndImageIconGridView.setTitle("附件");
        lineTextTitleAndImageIconGridView.setOnCallBack(new LineTextTitleAndImageIconGridView.ICallback() {
            @Override
            public void onLongClick(long tag) {

            }

            @Override
            public void onAddClick(long tag) {
                // With camera permission granted, the album opens at once. If Android says a
                // rationale should be shown, an explanatory dialog opens the album on OK.
                // Otherwise HUAWEI and HONOR brand devices get the same dialog, and other brands
                // open the album directly.
                if (ContextCompat.checkSelfPermission(StorageScanConfirmFastActivity.this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                    doGetPhoto();
                } else {
                    if (ActivityCompat.shouldShowRequestPermissionRationale(StorageScanConfirmFastActivity.this,
                            Manifest.permission.CAMERA)) {
                        new AlertOpeUtil(StorageScanConfirmFastActivity.this, new IAlertCallBack() {
                            @Override
                            public void onOkCallBack() {
                                doGetPhoto();
                            }

                            @Override
                            public void onCancelBack() {

                            }
                        }).showDialog3(getString(R.string.photo_permission_title), "残忍拒绝", "确定", getString(R.string.photo_permission_message));

                    } else {
                        if (Build.BRAND.equals("HUAWEI") || Build.BRAND.equals("HONOR")) {
                            new AlertOpeUtil(StorageScanConfirmFastActivity.this, new IAlertCallBack() {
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
        });
        ll_file.addView(lineTextTitleAndImageIconGridView);
    }

    private void doGetPhoto() {
        // Opens the album picker with up to 9 images, reporting back under REQUEST_SELECT_PHOTO.
        // The authority string has to match a FileProvider declared for the app.
        EasyPhotos.createAlbum(StorageScanConfirmFastActivity.this,
                        true,
                        false,
                        GlideEngine.getInstance())
                .setFileProviderAuthority("com.landavel.bts.fileprovider")
                .setCount(9)//最大选择图片数量
                .start(REQUEST_SELECT_PHOTO); // 请求码
    }

    private void showProducts() {

        // Rebuilds the summary from scratch on every call, so stale rows never remain. With an
        // empty products list the container is simply left empty.
        ll_product_container.removeAllViews();
        if (products.size() > 0) {
            // The column title says "可入库数量" inbound and "可出库数量" outbound. The cell it labels shows
            // each row's num.
            View view = View.inflate(StorageScanConfirmFastActivity.this, R.layout.view_storage_inout_tosubmit_product_list, null);
            ((TextView) view.findViewById(R.id.tv_num_title)).setText(storageType == StorageScanConfirmFastActivity.INTO_STORAGE ? "可入库数量" : "可出库数量");
            ((ListviewInListview) view.findViewById(R.id.lvilv_detail)).setAdapter(new CommonATAAdapter<StorageIntoPurchaseOrLetteProductList.Product>(
                    StorageScanConfirmFastActivity.this,
                    products,
                    R.layout.view_storage_inout_tosubmit_product_list_detail) {
                @Override
                public void convert(ViewATAHolder holder, StorageIntoPurchaseOrLetteProductList.Product datum, int position) {
                    holder.setText(R.id.tv_name, datum.name);
                    holder.setText(R.id.tv_code, datum.code);
                    holder.setText(R.id.tv_barcode, datum.barCode);
                    holder.setText(R.id.tv_model, datum.model);
                    holder.setText(R.id.tv_brand, datum.brandName);
                    holder.setText(R.id.tv_can_num, datum.num + "");
                    holder.setText(R.id.tv_unitName, datum.unitName);
                    holder.getView(R.id.fl_delete).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Removes the row by the position it was bound at, then rebuilds the
                            // whole summary so the remaining positions match the list again.
                            StorageScanConfirmFastActivity.this.products.remove(position);
                            StorageScanConfirmFastActivity.this.showProducts();
                        }
                    });
                }
            });
            ll_product_container.addView(view);
            Log.i("lihua", "ll_product_container-" + ll_product_container.getHeight());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results with RESULT_OK are handled; a cancelled screen changes no state here.
        if (resultCode == RESULT_OK) {
            if (requestCode == SCAN) {
                // The zxing screen returns the decoded text under "codedContent".
                currBarCode = data.getStringExtra("codedContent");
                barCodeGetProductInfo(currBarCode);
            } else if (requestCode == REQUEST_CODE_SCAN_ONE) {
                // The HMS result under "SCAN_RESULT" is a parcelable rather than an int.
                // Bundle.getInt therefore returns the default 0, and the 0 branch goes on to read
                // the parcelable.
                int num = data.getIntExtra("SCAN_RESULT", 0);
                if (num == 0) {
                    Parcelable parcelableExtra = data.getParcelableExtra("SCAN_RESULT");
                    if (null != parcelableExtra) {
                        // originalValue is the raw decoded text, which becomes the current
                        // barcode.
                        currBarCode = ((HmsScan) parcelableExtra).originalValue;
                        barCodeGetProductInfo(currBarCode);
                    }
                }
            } else if (requestCode == REFRESH) {
                if (storageType == INTO_STORAGE) {
                    // The picker returns the chosen purchase order as a parcelable under
                    // "PARCELABLE".
                    StorageIntoSelectPurchaseList.Purchase purchase = (StorageIntoSelectPurchaseList.Purchase) data.getParcelableExtra("PARCELABLE");
                    tv_code.setText(purchase.code);
                    //仓库
                    if (ATAStringUtils.isNullOrEmpty(purchase.storeName)) {
                        tv_storeName.setEnabled(true);
                        tv_storeName.setText("请选择〉");
                        tv_storeName.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(StorageScanConfirmFastActivity.this, StoreHouseActivity.class);
                                startActivityForResult(intent, REQUEST_STORE);
                            }
                        });
                    } else {
                        tv_storeName.setEnabled(false);
                        tv_storeName.setText(purchase.storeName);
                    }
                    // The date value is passed to new Date, so it is taken as epoch milliseconds
                    // and shown as yyyy-MM-dd.
                    tv_purchaseTime.setText(ATADateUtils.getStrTime(new Date(purchase.date), "yyyy-MM-dd"));
                    tv_supplierName.setText(purchase.supplierName);
                    tv_agentName.setText(purchase.userName);
                    tv_custName.setText(purchase.custName);
                    tv_addr.setText(purchase.addr);
                    tv_select_product_tip.setText("");
                    // The previous barcode is cleared so it cannot be attached to lines of the
                    // newly chosen order.
                    currBarCode = "";
                    purchaseId = purchase.id;
                    // The id is stored before the fetch, because getPurchaseProducts sends
                    // purchaseId.
                    getPurchaseProducts();
                } else {
                    // The outbound picker returns a Lette parcelable under the same key.
                    StorageExitSelectLetteList.Lette lette = (StorageExitSelectLetteList.Lette) data.getParcelableExtra("PARCELABLE");
                    tv_code.setText(lette.code);
                    //仓库
                    if (ATAStringUtils.isNullOrEmpty(lette.storeName)) {
                        tv_storeName.setEnabled(true);
                        tv_storeName.setText("请选择〉");
                        tv_storeName.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(StorageScanConfirmFastActivity.this, StoreHouseActivity.class);
                                startActivityForResult(intent, REQUEST_STORE);
                            }
                        });
                    } else {
                        tv_storeName.setEnabled(false);
                        tv_storeName.setText(lette.storeName);
                    }
                    tv_purchaseTime.setText(ATADateUtils.getStrTime(new Date(lette.date), "yyyy-MM-dd"));
                    // The outbound notice's type name and linkMan fill the views that inbound mode
                    // uses for supplier and customer.
                    tv_supplierName.setText(lette.typeName);
                    tv_agentName.setText(lette.userName);
                    tv_custName.setText(lette.linkMan);
                    tv_addr.setText(lette.addr);
                    tv_select_product_tip.setText("");
                    currBarCode = "";
                    letteId = lette.id;
                    // The id is stored before the fetch, because getLetteProducts sends letteId.
                    getLetteProducts();
                }
            } else if (requestCode == REQUEST_STORE) {
                // The picked name gets the "〉" suffix, so the field still looks tappable for
                // another change.
                tv_storeName.setText(data.getStringExtra("COMMUNITY_SELECTED_NAME") + "〉");
                storeId = data.getLongExtra("COMMUNITY_SELECTED_ID", -1L);
            } else if (requestCode == SELECT_PRODUCT) {//选择商品返回
                // The chooser returns a product code.
                String intoOrLetteCode = data.getStringExtra("CODE");

                for (StorageIntoPurchaseOrLetteProductList.Product iteratorProduct : originalProducts) {
                    // Every order line with that code gets currBarCode written onto the original
                    // entry itself, then a clone is inserted at the front of products. Rows added
                    // by barCodeGetProductInfo go to the end instead.
                    if (TextUtils.equals(intoOrLetteCode, iteratorProduct.code)) {
                        //选中的条码赋值给条码
                        iteratorProduct.barCode = currBarCode;
                        try {
                            // If cloning fails, the stack trace is printed and no row is added for
                            // that line.
                            products.add(0, (StorageIntoPurchaseOrLetteProductList.Product) iteratorProduct.clone());
                        } catch (CloneNotSupportedException e) {
                            e.printStackTrace();
                        }
                        // Remembered so the next chooser opens with this code as its CODE extra.
                        lastSelectedProductCode = iteratorProduct.code;
                    }
                }
                /**
                 * 商品信息刷新
                 */
                adapter.notifyDataSetChanged();
                // Both the row list and the summary read products, so both are refreshed.
                showProducts();
            } else if (requestCode == REQUEST_SELECT_PHOTO) {
                // EasyPhotos returns the picked photos under "keyOfEasyPhotosResult". Only their
                // file paths are kept.
                ArrayList<Photo> resultPhotos = data.getParcelableArrayListExtra("keyOfEasyPhotosResult");
                ArrayList<String> pathStrs = new ArrayList<>();
                for (Photo photo : resultPhotos) {
                    pathStrs.add(photo.path);
                }
                ArrayList<ImageIcon> feedBackGridImages = new ArrayList<>();
                for (int i = 0; i < pathStrs.size(); i++) {
                    String path = pathStrs.get(i);
                    // The id is left unset here. uploadFile uploads any non-button item whose id
                    // is 0 and whose url is non-empty.
                    ImageIcon imageIcon = new ImageIcon();
                    imageIcon.url = path;
                    imageIcon.tag = "";
                    feedBackGridImages.add(imageIcon);
                }
                // The grid is handed a new list holding only this pick.
                lineTextTitleAndImageIconGridView.showDatums(feedBackGridImages, true, true);
            }
        }
    }


    /**
     * 根据条码获取商品信息
     */
    private void barCodeGetProductInfo(String code) {
        // Rejects a barcode that is already on a row before any request is made. TextUtils.equals
        // compares null-safely, so a null code matches a row whose barCode is also null.
        for (StorageIntoPurchaseOrLetteProductList.Product iterator : products) {
            if (TextUtils.equals(iterator.barCode, code)) {
                Toast.makeText(StorageScanConfirmFastActivity.this, "条码" + code + "已录入", Toast.LENGTH_SHORT).show();
                return;
            }
        }
        // Asks the server which product the barcode belongs to, sending the account's encrypted id
        // and the barcode.
        BarcodeGetProductSend send = new BarcodeGetProductSend();
        send.userId = ddzCache.getAccountEncryId();
        send.barcode = code;
        String sendJsonString = send.getJsonString();
        DDZGetJason.getEnterpriseJasonDataHideProgress(StorageScanConfirmFastActivity.this, ddzCache.getEnterpriseUrl(), "/BarCode/GetProduct", sendJsonString, new IGetJason() {
            @Override
            public void onSuccess(String data) {
                BarcodeGetProduct bean = new Gson().fromJson(data, BarcodeGetProduct.class);
                // An rc of 0 means success. Any other value shows the message that
                // DDZResponseUtils.GetReCode derives from the response.
                if (bean.rc == 0) {
                    boolean productContains = false;
                    if (bean.product != null) {
                        if (TextUtils.isEmpty(bean.product.code) != true) {
                            // Every order line whose code equals the returned product code adds
                            // one clone, so an order with two lines for code "P" gains two rows
                            // for one scan.
                            for (StorageIntoPurchaseOrLetteProductList.Product iterator : originalProducts) {
                                if (bean.product.code.equals(iterator.code)) {
                                    productContains = true;
                                    StorageIntoPurchaseOrLetteProductList.Product purProduct = null;
                                    try {
                                        purProduct = (StorageIntoPurchaseOrLetteProductList.Product) iterator.clone();
                                    } catch (CloneNotSupportedException e) {
                                        e.printStackTrace();
                                    }
                                    // Tags the clone with currBarCode. Every caller sets
                                    // currBarCode to the same value it passes as code.
                                    purProduct.barCode = currBarCode;
                                    products.add(purProduct);
                                    adapter.notifyDataSetChanged();
                                    showProducts();
                                }
                            }
                        }
                    }
                    // Reached when the product is null, has an empty code, or matches no order
                    // line. The chooser is opened with the mode, the chosen order's id, the
                    // barcode and the last chosen code.
                    if (productContains == false) {
                        Intent intent = new Intent(StorageScanConfirmFastActivity.this, StorageBarcodeSelectProductActivity.class);
                        intent.putExtra("TYPE", storageType);
                        intent.putExtra("ID", storageType == INTO_STORAGE ? purchaseId : letteId);
                        intent.putExtra("BAR_CODE", currBarCode);
                        intent.putExtra("CODE", lastSelectedProductCode);
                        // Collects codes whose lines are already fully scanned, so the chooser
                        // receives them as FINISHCODE.
                        ArrayList<String> codes = new ArrayList<String>();
                        for (StorageIntoPurchaseOrLetteProductList.Product item : StorageScanConfirmFastActivity.this.products) {
                            // A line with num 1 counts as done as soon as one row exists, and its
                            // code is added once per such row.
                            if (item.num == 1) {
                                codes.add(item.code);
                            } else {
                                double count = 0;
                                // For other lines, all rows with the same code are counted.
                                // Example: num 3 with three "P" rows adds "P" for each of the
                                // three rows, while two "P" rows add nothing.
                                for (StorageIntoPurchaseOrLetteProductList.Product item2 : StorageScanConfirmFastActivity.this.products) {
                                    if (item2.code.equals(item.code)) {
                                        count = count + 1;
                                    }
                                }
                                if (count == item.num) {
                                    codes.add(item.code);
                                }
                            }
                        }

                        // String.join requires API level 26. Older devices build the same
                        // comma-separated text by hand, so both paths turn ["A","B"] into "A,B"
                        // and an empty list into "".
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            intent.putExtra("FINISHCODE", String.join(",", codes));
                        } else {
                            StringBuilder stringBuilder = new StringBuilder();
                            for (String i : codes) {
                                stringBuilder.append(i + ",");
                            }
                            if (stringBuilder.length() != 0) {
                                // Drops the trailing comma left by the loop.
                                stringBuilder.deleteCharAt(stringBuilder.length() - 1);
                                intent.putExtra("FINISHCODE", stringBuilder.toString());
                            } else {
                                intent.putExtra("FINISHCODE", "");
                            }
                        }
                        // The chooser's answer comes back through the SELECT_PRODUCT branch, which
                        // tags the chosen line with currBarCode.
                        startActivityForResult(intent, SELECT_PRODUCT);
                    }
                } else {
                    Toast.makeText(StorageScanConfirmFastActivity.this, DDZResponseUtils.GetReCode(bean), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * 初始化采购单商品详情
     */
    private void getPurchaseProducts() {
        // Fetches the chosen purchase order's lines by purchaseId, together with the account's
        // encrypted id.
        OnlyUserIdCodeOrIdSend send = new OnlyUserIdCodeOrIdSend();
        send.userId = ddzCache.getAccountEncryId();
        send.id = purchaseId;
        String jsonString = send.getJsonString();
        DDZGetJason.getEnterpriseJasonDataHideProgress(StorageScanConfirmFastActivity.this, ddzCache.getEnterpriseUrl(), "/stockin/purchaseproduct", jsonString, new IGetJason() {
            @Override
            public void onSuccess(String data) {
                StorageIntoPurchaseOrLetteProductList bean = new Gson().fromJson(data, StorageIntoPurchaseOrLetteProductList.class);
                if (bean.rc == 0) {
                    // Clearing before addAll replaces the lines of any previously chosen order
                    // instead of appending to them.
                    originalProducts.clear();
                    originalProducts.addAll(bean.products);
                    // The views are refreshed from products, not from originalProducts, so the
                    // fetched lines appear only once barcodes are matched to them.
                    adapter.notifyDataSetChanged();
                    showProducts();
                } else {
                    Toast.makeText(StorageScanConfirmFastActivity.this, DDZResponseUtils.GetReCode(bean), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * 出库初始化通知单商品详情
     */
    private void getLetteProducts() {
        // Same flow as getPurchaseProducts, but for the notice in letteId and against the outbound
        // endpoint.
        OnlyUserIdCodeOrIdSend send = new OnlyUserIdCodeOrIdSend();
        send.userId = ddzCache.getAccountEncryId();
        send.id = letteId;
        String jsonString = send.getJsonString();
        DDZGetJason.getEnterpriseJasonDataHideProgress(StorageScanConfirmFastActivity.this, ddzCache.getEnterpriseUrl(), "/stockout/letteproduct", jsonString, new IGetJason() {
            @Override
            public void onSuccess(String data) {
                StorageIntoPurchaseOrLetteProductList bean = new Gson().fromJson(data, StorageIntoPurchaseOrLetteProductList.class);
                if (bean.rc == 0) {
                    // Clearing before addAll replaces the lines of any previously chosen notice.
                    originalProducts.clear();
                    originalProducts.addAll(bean.products);
                    adapter.notifyDataSetChanged();
                    showProducts();
                } else {
                    Toast.makeText(StorageScanConfirmFastActivity.this, DDZResponseUtils.GetReCode(bean), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


    /**
     * 上传附件后提交
     */
    final void uploadFile() {
        // Cleared first, so running the confirm again does not accumulate ids from an earlier
        // attempt.
        fileIds.clear();
        ArrayList<ImageIcon> list = lineTextTitleAndImageIconGridView.getImageIconResult();
        ArrayList<String> files = new ArrayList<String>();
        // Each grid item that is not the add button is sorted by id. A nonzero id is reused
        // directly; id 0 with a url is queued for upload. Example: [add button, id 12, id 0
        // "/a.jpg"] gives fileIds [12] and files ["/a.jpg"].
        for (int i = 0; i < list.size(); i++) {
            ImageIcon iteminfo = list.get(i);
            if (iteminfo.isAddBtn == false) {
                if (iteminfo.id != 0) {
                    fileIds.add((int) iteminfo.id);
                }
            }
            if (iteminfo.isAddBtn == false && ATAStringUtils.isNullOrEmpty(iteminfo.url) == false && iteminfo.id == 0) {
                files.add(iteminfo.url);
            }
        }
        if (files.size() > 0) {
            // Submission waits for the upload callback, because the returned ids must be in
            // fileIds before doSubmit reads it.
            DDZGetJason.uploadFiles(StorageScanConfirmFastActivity.this, files, ddzCache.getEnterpriseUrl(), new IGetJason() {
                @Override
                public void onSuccess(String data) {
                    CommonUploadmultifile bean = new Gson().fromJson(data, CommonUploadmultifile.class);
                    if (bean != null && bean.rc == 0) {
                        // The returned ids are appended after the existing ones. Continuing the
                        // example, an upload returning id 40 yields fileIds [12, 40].
                        for (int i = 0; i < bean.files.size(); i++) {
                            int id = (int) bean.files.get(i).id;
                            fileIds.add(id);
                        }
                        // 上传文件成功后提交其他数据
                        doSubmit(et_remark.getText().toString());
                    } else {
                        // A failed upload only shows a toast and does not submit.
                        Toast.makeText(StorageScanConfirmFastActivity.this, DDZResponseUtils.GetReCode(bean), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } else {
            //提交其他数据
            doSubmit(et_remark.getText().toString());
        }
    }

    /**
     * 保存提交
     */
    private void doSubmit(String remark) {
        // Every row in products is sent as a code and barcode pair, one entry per row, together
        // with the remark, the attachment ids and storeId.
        if (storageType == INTO_STORAGE) {
            StorageIntoScanConfirmSend send = new StorageIntoScanConfirmSend();
            send.userId = ddzCache.getAccountEncryId();
            send.purchaseId = purchaseId;
            for (StorageIntoPurchaseOrLetteProductList.Product iterator : products) {
                StorageIntoScanConfirmSend.Product newProduct = new StorageIntoScanConfirmSend.Product();
                newProduct.code = iterator.code;
                newProduct.barCode = iterator.barCode;
                send.products.add(newProduct);
            }
            send.remark = remark;
            send.fileIds = fileIds;
            send.storeId = storeId;
            String submitJsonString = send.getJsonString();
            DDZGetJason.getEnterpriseJasonDataHideProgress(StorageScanConfirmFastActivity.this, ddzCache.getEnterpriseUrl(), "/stockin/edit", submitJsonString, new IGetJason() {
                @Override
                public void onSuccess(String data) {
                    BaseGet bean = new Gson().fromJson(data, BaseGet.class);
                    // On success the screen reports RESULT_OK to its caller and closes; on failure
                    // it stays open with all entered state intact.
                    if (bean.rc == 0) {
                        Toast.makeText(StorageScanConfirmFastActivity.this, "入库成功！", Toast.LENGTH_SHORT).show();
                        setResult(RESULT_OK);
                        StorageScanConfirmFastActivity.this.finish();
                    } else {
                        Toast.makeText(StorageScanConfirmFastActivity.this, DDZResponseUtils.GetReCode(bean), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } else {
            // The outbound request mirrors the inbound one but carries letteId instead of
            // purchaseId.
            StorageExitScanConfirmSend send = new StorageExitScanConfirmSend();
            send.userId = ddzCache.getAccountEncryId();
            send.letteId = letteId;
            for (StorageIntoPurchaseOrLetteProductList.Product iterator : products) {
                StorageExitScanConfirmSend.Product newProduct = new StorageExitScanConfirmSend.Product();
                newProduct.code = iterator.code;
                newProduct.barCode = iterator.barCode;
                send.products.add(newProduct);
            }
            send.remark = remark;
            send.fileIds = fileIds;
            send.storeId = storeId;
            String submitJsonString = send.getJsonString();
            DDZGetJason.getEnterpriseJasonDataHideProgress(StorageScanConfirmFastActivity.this, ddzCache.getEnterpriseUrl(), "/stockout/edit", submitJsonString, new IGetJason() {
                @Override
                public void onSuccess(String data) {
                    BaseGet bean = new Gson().fromJson(data, BaseGet.class);
                    // On success the screen reports RESULT_OK and closes; otherwise a toast shows
                    // the server message and nothing is cleared.
                    if (bean.rc == 0) {
                        Toast.makeText(StorageScanConfirmFastActivity.this, "出库成功！", Toast.LENGTH_SHORT).show();
                        setResult(RESULT_OK);
                        StorageScanConfirmFastActivity.this.finish();
                    } else {
                        Toast.makeText(StorageScanConfirmFastActivity.this, DDZResponseUtils.GetReCode(bean), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

}
