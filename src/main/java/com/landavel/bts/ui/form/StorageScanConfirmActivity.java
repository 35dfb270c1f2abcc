/*
 * Shows a stock in or stock out order passed in through Intent extras. The user attaches barcodes
 * to each product and photos to the order, and then the order is confirmed with the server.
 * onCreate injects the views, initIntent copies the extras into fields, and initView fills the
 * header, builds the product list adapter and adds the attachment grid. Barcodes come from manual
 * entry, a barcode picker activity or one of two scanners; onActivityResult finds the product by
 * the code saved when the action started and adds to its barCodeList. The title-bar button runs
 * uploadFile, which uploads new photos first and then calls doSubmit to post products, barcodes
 * and file ids to /storage/confirm.
 */
package com.landavel.bts.ui.form;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.elberio.platform.business.util.ATADateUtils;
import com.elberio.platform.business.util.ATAStringUtils;
import com.elberio.platform.ui.adapter.CommonATAAdapter;
import com.elberio.platform.ui.adapter.ViewATAHolder;
import com.elberio.platform.ui.widget.BarTitleATAView;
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
import com.landavel.bts.business.interfaces.SGSingleClick;
import com.landavel.bts.business.jasondata.CommonUploadmultifile;
import com.landavel.bts.business.jasondata.StorageIntoOrExitList;
import com.landavel.bts.business.jasondata.StorageScanConfirmSend;
import com.landavel.bts.business.others.zxinglibrary.android.CaptureActivity;
import com.landavel.bts.business.others.zxinglibrary.bean.ZxingConfig;
import com.landavel.bts.business.util.AlertOpeUtil;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZResponseUtils;
import com.landavel.bts.business.util.GlideEngine;
import com.landavel.bts.business.util.ScanZxingUtil;
import com.landavel.bts.ui.widget.LineTextTitleAndImageIconGridView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Uses the title bar setters, ddzCache and the isClicked flag from DDZTitleActivity. INTO_STORAGE
 * and EXIT_STORAGE are values of the TYPE extra, while SCAN is the request code for the zxing
 * capture screen.
 */
public class StorageScanConfirmActivity extends DDZTitleActivity {
    public static final int INTO_STORAGE = 111;
    public static final int EXIT_STORAGE = 222;
    public static final int SCAN = 333;
    /**
     * Only INTO_STORAGE selects the inbound title and hides the salesman row. Any other value gets
     * the outbound title, but only EXIT_STORAGE shows the remark row.
     */
    private int storageType;
    private String title;
    @ViewInject(R.id.tv_code)
    TextView tv_code;
    @ViewInject(R.id.tv_voucher)
    TextView tv_voucher;
    @ViewInject(R.id.tv_salesmanTitle)
    TextView tv_salesmanTitle;
    @ViewInject(R.id.tv_salesmanName)
    TextView tv_salesmanName;
    @ViewInject(R.id.tv_storeName)
    TextView tv_storeName;
    @ViewInject(R.id.tv_agentName)
    TextView tv_agentName;
    @ViewInject(R.id.tv_contactsName)
    TextView tv_contactsName;
    @ViewInject(R.id.tv_opertionTime)
    TextView tv_opertionTime;
    @ViewInject(R.id.et_remark)
    EditText et_remark;
    @ViewInject(R.id.tv_remark)
    TextView tv_remark;
    @ViewInject(R.id.ll_remark)
    LinearLayout ll_remark;

    @ViewInject(R.id.lv_products)
    ListView lv_products;
    /**
     * Created in code rather than injected and then added to ll_file. uploadFile reads its current
     * icons, so it must exist before the confirm button is used.
     */
    LineTextTitleAndImageIconGridView lineTextTitleAndImageIconGridView;
    @ViewInject(R.id.ll_file)
    LinearLayout ll_file;
    CommonATAAdapter<StorageIntoOrExitList.Product> adapter;

    /**
     * Order id sent back as send.id; it is 0 when the ID extra is missing.
     */
    private long id;
    private String code;
    private String remark;
    private int voucher;
    private String storeName;
    private String salesmanName;
    private String contactsName;
    private String agentName;
    /**
     * Milliseconds since the epoch; a missing extra gives 0, so the epoch day is shown.
     */
    private long opertionTime;
    /**
     * Collects attachment ids for one submit: first the ids of icons already on the server, then
     * the ids returned by the upload. It is cleared at the start of every uploadFile call, so
     * repeated confirms do not pile up ids.
     */
    ArrayList<Integer> fileIds = new ArrayList<>();
    /**
     * Shared by the adapter, onActivityResult and doSubmit. Each product's barCodeList is edited
     * in place, so the rows and the submitted payload always read the same lists.
     */
    private ArrayList<StorageIntoOrExitList.Product> products;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_storage_scan_confirm);
        // Injection must run before initIntent, because initIntent already changes the visibility
        // of injected views.
        x.view().inject(this);
        // initIntent must run first, because initView reads title, the header values and products.
        initIntent();
        initView();
    }

    private void initIntent() {
        Intent intent = getIntent();
        // A missing TYPE defaults to inbound. title then supplies the label used in both the title
        // bar and the confirm button.
        storageType = intent.getIntExtra("TYPE", INTO_STORAGE);
        title = storageType == INTO_STORAGE ? "入库" : "出库";
        // This remark is only displayed. The remark that is submitted is read from et_remark.
        remark = intent.getStringExtra("remark");
        id = intent.getLongExtra("ID", 0);
        code = intent.getStringExtra("CODE");
        voucher = intent.getIntExtra("voucher", 0);
        storeName = intent.getStringExtra("storeName");
        salesmanName = intent.getStringExtra("salesmanName");
        contactsName = intent.getStringExtra("contactsName");
        agentName = intent.getStringExtra("agentName");
        opertionTime = intent.getLongExtra("opertionTime", 0);
        products = intent.getParcelableArrayListExtra("PRODUCTS");
        // The salesman row is shown for every type except INTO_STORAGE.
        if (storageType == INTO_STORAGE) {
            tv_salesmanTitle.setVisibility(View.GONE);
            tv_salesmanName.setVisibility(View.GONE);
        } else {
            tv_salesmanTitle.setVisibility(View.VISIBLE);
            tv_salesmanName.setVisibility(View.VISIBLE);

        }
    }

    private void initView() {
        //设置标题
        setTitleBarText(title + "单信息");
        // The confirm button starts the upload-then-submit chain. doSubmit runs only after any new
        // photos have uploaded successfully.
        setTitleBarRightTextWithView("确认" + title, new BarTitleATAView.IATATitleBarRightClickWithView() {
            @Override
            @SGSingleClick(3000)
            public void onRightClickWithView(View view) {
                uploadFile();
            }
        });
        //设置基础信息
        tv_code.setText(code);
        tv_storeName.setText(storeName);
        tv_agentName.setText(agentName);
        tv_contactsName.setText(contactsName);
        // The read-only remark row appears only for EXIT_STORAGE, with "--" in place of a null or
        // empty remark. For example, remark "abc" shows 备注:abc.
        if (storageType == EXIT_STORAGE) {
            String text = "备注:";
            String noneRemark = "--";
            String stringTemp = ATAStringUtils.isNullOrEmpty(remark) ? noneRemark : remark;
            text += stringTemp;
            tv_remark.setText(text);
            ll_remark.setVisibility(View.VISIBLE);
        }
        tv_opertionTime.setText(ATADateUtils.getStrTime(new Date(opertionTime), "yyyy-MM-dd"));
        tv_salesmanName.setText(salesmanName);
        // Maps the voucher number to a label and a color. Numbers not listed leave tv_voucher as
        // the layout defines it.
        switch (voucher) {
            case 1:
                tv_voucher.setText("采购入库单");
                tv_voucher.setTextColor(getResources().getColor(R.color.assist_green3));
                break;
            case 2:
                tv_voucher.setText("销售退货单");
                tv_voucher.setTextColor(getResources().getColor(R.color.text_red));
                break;
            case 3:
                tv_voucher.setText("退料入库单");
                tv_voucher.setTextColor(getResources().getColor(R.color.type_dd));
                break;
            case 5:
                tv_voucher.setText("销售出库单");
                tv_voucher.setTextColor(getResources().getColor(R.color.assist_green3));
                break;
            case 10:
                tv_voucher.setText("调拨单");
                tv_voucher.setTextColor(getResources().getColor(R.color.assist_blue));
                break;
            case 7:
                tv_voucher.setText("领料出库单");
                tv_voucher.setTextColor(getResources().getColor(R.color.assist_blue));
                break;
            case 15:
                tv_voucher.setText("配件申请单");
                tv_voucher.setTextColor(getResources().getColor(R.color.actionsheet_blue));
                break;
            case 8:
                tv_voucher.setText("采购退货单");
                tv_voucher.setTextColor(getResources().getColor(R.color.text_red));
                break;
            default:
                break;
        }
        //设置列表
        for (StorageIntoOrExitList.Product product : products) {
            product.showBarCode = true;
            product.barCodeList = new ArrayList<>();
            if (!ATAStringUtils.isNullOrEmpty(product.barCodes)) {
                product.barCodeList.addAll(Arrays.asList(product.barCodes.split(",")));
            }
        }
        // convert runs for every row on each notifyDataSetChanged. Its listeners are bound again
        // each time and capture that row's item.
        adapter = new CommonATAAdapter<StorageIntoOrExitList.Product>(this, products, R.layout.item_storage_scan_confirm_product) {
            @Override
            public void convert(ViewATAHolder holder, StorageIntoOrExitList.Product item, int position) {
                //插入基础信息
                holder.setText(R.id.tv_productName, item.productName);
                holder.setText(R.id.tv_productCode, item.productCode);
                holder.setText(R.id.tv_productModel, item.productModel);
                holder.setText(R.id.tv_brandName, item.brandName);
                // With no second unit, only num is shown. Otherwise both counts are shown, so num
                // 2 of 箱 with num2 24 of 个 gives "2箱/24个".
                if (ATAStringUtils.isNullOrEmpty(item.unitName2)) {
                    holder.setText(R.id.tv_unitName, item.unitName);
                    holder.setText(R.id.tv_num, "" + item.num);
                } else {
                    holder.setText(R.id.tv_unitName, item.unitName + "/" + item.unitName2);
                    holder.setText(R.id.tv_num, "" + item.num + item.unitName + "/" + item.num2 + item.unitName2);
                }
                //输入框的实现
                EditText et_barcode = holder.getView(R.id.et_barcode);
                TextView tv_sure = holder.getView(R.id.tv_sure);
                ImageView iv_scan =holder.getView(R.id.iv_scan);
                LinearLayout ll_arrow = holder.getView(R.id.ll_arrow);//收起/展开的箭头部分
                ImageView iv_arrow = holder.getView(R.id.iv_arrow);

                tv_sure.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String barcode = et_barcode.getText().toString();
                        if (ATAStringUtils.isNullOrEmpty(barcode)) {
                            Toast.makeText(StorageScanConfirmActivity.this, "请输入条码", Toast.LENGTH_SHORT).show();
                        } else {
                            // Rejects the code once the list is full: with num 3 and three
                            // barcodes, 3 - 3 = 0 is below 1. Manual entry does not check for
                            // duplicate codes.
                            if (item.num - item.barCodeList.size() < 1) {
                                Toast.makeText(StorageScanConfirmActivity.this, "条码数量 不能超过 产品数量", Toast.LENGTH_SHORT).show();
                            } else {
                                // Clears the input and puts the new code at index 0 so the latest
                                // entry shows first. It then redraws the rows and remeasures the
                                // list height.
                                et_barcode.setText("");
                                item.barCodeList.add(0, barcode);
                                adapter.notifyDataSetChanged();
                                refreshListViewHeight();
                            }
                        }
                    }
                });
                TextView tv_select_barcodes=holder.getView(R.id.tv_select_barcodes);
                tv_select_barcodes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The picker result comes back to onActivityResult without the row, so the
                        // product code is kept here to find the product again.
                        selectProductCode=item.productCode;
                        Intent intent = new Intent(StorageScanConfirmActivity.this,StorageScanConfirmSelectBarcodesActivity.class);
                        intent.putExtra("CODE",item.productCode);
                        startActivityForResult(intent,REQUEST_SELECT_BARCODES);
                    }
                });

                iv_scan.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // isClicked keeps a second scanner from opening. It is set false once a
                        // scanner has been started.
                        if (isClicked) {
                            // Saved so the scan result in onActivityResult is added to this row's
                            // product.
                            scanProductCode=item.productCode;
                            // A cached real name equal to the fixed string opens the zxing
                            // CaptureActivity with request code SCAN. Every other account uses the
                            // HMS scanner with REQUEST_CODE_SCAN_ONE.
                            if (ddzCache.getRealName().contentEquals("安卓审核")) {
                                Intent intent = new Intent(StorageScanConfirmActivity.this, CaptureActivity.class);
                                ZxingConfig config = ScanZxingUtil.getZxingConfig();
                                // QR decoding in the zxing screen is turned on only for the two
                                // listed enterprise numbers.
                                if (ddzCache.getEnterpriseNo().equals("zknkf")||ddzCache.getEnterpriseNo().equals("whckjd") ) {
                                    config.setDecodeQRCode(true);
                                } else {
                                    config.setDecodeQRCode(false);
                                }
                                intent.putExtra("zxingConfig", config);
                                startActivityForResult(intent, SCAN);
                            } else {
                                // For the two listed enterprise numbers, the HMS scanner accepts
                                // only one-dimensional formats. All other enterprises also get QR,
                                // Aztec and Data Matrix.
                                if(ddzCache.getEnterpriseNo().equals("zknkf")||ddzCache.getEnterpriseNo().equals("whckjd") ) {
                                    HmsScanAnalyzerOptions options = new HmsScanAnalyzerOptions.Creator()
                                            .setHmsScanTypes(HmsScan.CODE128_SCAN_TYPE, HmsScan.CODE39_SCAN_TYPE, HmsScan.CODE93_SCAN_TYPE,
                                                    HmsScan.CODABAR_SCAN_TYPE, HmsScan.EAN13_SCAN_TYPE, HmsScan.EAN8_SCAN_TYPE,
                                                    HmsScan.ITF14_SCAN_TYPE, HmsScan.UPCCODE_A_SCAN_TYPE,HmsScan.UPCCODE_E_SCAN_TYPE)
                                            .create();
                                    ScanUtil.startScan(StorageScanConfirmActivity.this, REQUEST_CODE_SCAN_ONE, options);
                                }else{
                                    HmsScanAnalyzerOptions options = new HmsScanAnalyzerOptions.Creator()
                                            .setHmsScanTypes(HmsScan.CODE128_SCAN_TYPE, HmsScan.CODE39_SCAN_TYPE, HmsScan.CODE93_SCAN_TYPE,
                                                    HmsScan.CODABAR_SCAN_TYPE, HmsScan.EAN13_SCAN_TYPE, HmsScan.EAN8_SCAN_TYPE,
                                                    HmsScan.ITF14_SCAN_TYPE, HmsScan.UPCCODE_A_SCAN_TYPE,HmsScan.UPCCODE_E_SCAN_TYPE,
                                                    HmsScan.QRCODE_SCAN_TYPE,HmsScan.AZTEC_SCAN_TYPE,HmsScan.DATAMATRIX_SCAN_TYPE,HmsScan.DATAMATRIX_SCAN_TYPE)
                                            .create();
                                    ScanUtil.startScan(StorageScanConfirmActivity.this, REQUEST_CODE_SCAN_ONE, options);
                                }

                            }
                            isClicked = false;
                        }
                    }
                });
                LinearLayout ll_barcodes = holder.getView(R.id.ll_barcodes);
                //判断是否有条码，若没有则隐藏收起按钮
                if (item.barCodeList.size() <= 0) {
                    //不显示收起/展开箭头
                    holder.setViewVisible(R.id.ll_arrow, View.GONE);
                    //不显示条码布局
                    ll_barcodes.removeAllViews();
                } else {
                    //显示收起/展开箭头
                    holder.setViewVisible(R.id.ll_arrow, View.VISIBLE);
                    ll_arrow.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Flips only this product's flag and redraws. The list height is
                            // remeasured because the row grows or shrinks.
                            item.showBarCode = !item.showBarCode;
                            adapter.notifyDataSetChanged();
                            refreshListViewHeight();
                        }
                    });
                    // Expanded rows rebuild one view per barcode on every bind, so removeAllViews
                    // first prevents doubled entries. Collapsed rows turn the arrow 270 degrees
                    // and hide the container.
                    if (item.showBarCode) {
                        iv_arrow.setRotation(0);
                        ll_barcodes.setVisibility(View.VISIBLE);
                        ll_barcodes.removeAllViews();
                        for (String barcode : item.barCodeList) {
                            View view = View.inflate(StorageScanConfirmActivity.this, R.layout.item_storage_scan_product_barcode, null);
                            TextView tv_barcode = view.findViewById(R.id.tv_barcode);
                            ImageView iv_delete = view.findViewById(R.id.iv_delete);
                            tv_barcode.setText(barcode);
                            iv_delete.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // remove(Object) drops the first equal string, so if a code
                                    // was entered twice, one tap removes only one copy.
                                    item.barCodeList.remove(barcode);
                                    adapter.notifyDataSetChanged();
                                    refreshListViewHeight();
                                }
                            });
                            ll_barcodes.addView(view);
                        }
                    } else {
                        iv_arrow.setRotation(270);
                        ll_barcodes.setVisibility(View.GONE);
                    }
                }
            }
        };
        // The height is set only after the adapter is attached, because
        // setListViewHeightBasedOnChildren reads the adapter back from the ListView.
        lv_products.setAdapter(adapter);
        refreshListViewHeight();

        lineTextTitleAndImageIconGridView = new LineTextTitleAndImageIconGridView(this);
        ArrayList<ImageIcon> datums = new ArrayList<>();
        // The grid starts with no attachments; chosen photos are passed in later from
        // onActivityResult.
        lineTextTitleAndImageIconGridView.showDatums(datums, true, true);
        lineTextTitleAndImageIconGridView.setTitle("附件");
        lineTextTitleAndImageIconGridView.setOnCallBack(new LineTextTitleAndImageIconGridView.ICallback() {
            @Override
            public void onAddClick(long id) {
                // With camera permission granted, the album opens directly. After an earlier
                // denial, a rationale dialog is shown, and OK opens the album. Otherwise, the two
                // listed device brands see the same dialog first, and all other brands open the
                // album at once. No permission request is made here.
                if (ContextCompat.checkSelfPermission(StorageScanConfirmActivity.this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                    doGetPhoto();
                } else if (ActivityCompat.shouldShowRequestPermissionRationale(StorageScanConfirmActivity.this, Manifest.permission.CAMERA)) {
                    AlertOpeUtil alertOpeUtil = new AlertOpeUtil(StorageScanConfirmActivity.this, new IAlertCallBack() {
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
                        AlertOpeUtil alertOpeUtil = new AlertOpeUtil(StorageScanConfirmActivity.this, new IAlertCallBack() {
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
        // Puts the attachment grid into ll_file below the other fields.
        ll_file.addView(lineTextTitleAndImageIconGridView);

    }

    /**
     * The product code of the row that started the barcode picker or a scan. Each result is
     * matched to its product through these.
     */
    private String selectProductCode;
    private String scanProductCode;
    /**
     * Request codes for the album, the barcode picker and the HMS scanner. They differ from each
     * other and from SCAN, so onActivityResult can route every result.
     */
    private static final int REQUEST_SELECT_PHOTO = 100;
    private static final int REQUEST_SELECT_BARCODES = 101;
    private static final int REQUEST_CODE_SCAN_ONE = 102;
    private void doGetPhoto(){
        // Opens the photo album with at most 9 pictures, using Glide for thumbnails and the given
        // FileProvider authority for camera captures.
        EasyPhotos.createAlbum(this, true, false, GlideEngine.getInstance())
                .setFileProviderAuthority("com.landavel.bts.fileprovider")
                .setCount(9)
                .start(REQUEST_SELECT_PHOTO);
    }
    /**
     * Sets the ListView's height to the sum of all its rows so every row shows at once. For
     * example, rows measured at 100, 120 and 80 pixels with a 2-pixel divider give 300 + 2 * 2 =
     * 304.
     */
    private void setListViewHeightBasedOnChildren(ListView listView) {
        if (listView == null) {
            return;
        }
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }
        int totalHeight = 0;
        for (int i = 0; i < listAdapter.getCount(); i++) {
            // Builds a new row view for each item through the adapter (convertView null), so
            // convert runs once more for every row.
            View listItem = listAdapter.getView(i, null, listView);
            // measure(0, 0) passes UNSPECIFIED specs, so each row reports its natural height.
            listItem.measure(0, 0); // 计算子项View高度
            totalHeight += listItem.getMeasuredHeight(); // 累加子项高度
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Adds one divider between each pair of rows, which is count minus one dividers.
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        listView.setLayoutParams(params);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results from cancelled child activities are ignored entirely.
        if (resultCode == RESULT_OK) {
            HmsScan obj;
            // The zxing screen returns its text under codedContent. The text goes to the product
            // saved in scanProductCode, with the same full-list check as manual entry, and the
            // loop stops at the first matching product code.
            if (requestCode==SCAN){
                String barcode = data.getStringExtra("codedContent");
                for (StorageIntoOrExitList.Product item : products) {
                    if(scanProductCode.equals(item.productCode)){
                        if (item.num - item.barCodeList.size() < 1) {
                            Toast.makeText(StorageScanConfirmActivity.this, "条码数量 不能超过 产品数量", Toast.LENGTH_SHORT).show();
                        } else {
                            item.barCodeList.add(0, barcode);
                            adapter.notifyDataSetChanged();
                            refreshListViewHeight();
                        }
                        break;
                    }
                }
            }else if (requestCode == REQUEST_CODE_SCAN_ONE) {
                if (data.getIntExtra("SCAN_RESULT", 0) == 0) {
                    obj = data.getParcelableExtra("SCAN_RESULT");
                    if (obj != null) {
                        // originalValue is the decoded text of the HMS scan. It is added at the
                        // top of the saved product's list under the same limit as the other entry
                        // paths.
                        String barcode = obj.originalValue;
                        for (StorageIntoOrExitList.Product item : products) {
                            if(scanProductCode.equals(item.productCode)){
                                if (item.num - item.barCodeList.size() < 1) {
                                    Toast.makeText(StorageScanConfirmActivity.this, "条码数量 不能超过 产品数量", Toast.LENGTH_SHORT).show();
                                } else {
                                    item.barCodeList.add(0, barcode);
                                    adapter.notifyDataSetChanged();
                                    refreshListViewHeight();
                                }
                                break;
                            }
                        }
                    }
                }
            } else if (requestCode == REQUEST_SELECT_PHOTO) {
                // EasyPhotos returns the chosen Photo list under this key. Only the file paths are
                // kept, and each becomes an ImageIcon with a url and no id set, which uploadFile
                // treats as a local file still to upload.
                ArrayList<Photo> photos = data.getParcelableArrayListExtra("keyOfEasyPhotosResult");
                //取得返回的图片列表
                ArrayList<String> selectedPhotos = new ArrayList<>();
                for (Photo photo : photos) {
                    selectedPhotos.add(photo.path);
                }
                ArrayList<ImageIcon> icons = new ArrayList<>();
                for (String path : selectedPhotos) {
                    ImageIcon icon = new ImageIcon();
                    icon.url = path;
                    icon.tag = "";
                    icons.add(icon);
                }
                // Passes only the newly chosen photos to showDatums.
                lineTextTitleAndImageIconGridView.showDatums(icons, true, true);
            } else if (requestCode == REQUEST_SELECT_BARCODES) {
                // The picker returns codes under PARCELABLE. A code already in the product's list
                // is dropped, but repeats within the returned batch are kept.
                ArrayList<String> barcodes = data.getStringArrayListExtra("PARCELABLE");
                for(StorageIntoOrExitList.Product product:products){
                    if(selectProductCode.equals(product.productCode)){
                        ArrayList<String> realyAddBarcodes=new ArrayList<>();
                        //去重
                        for(String barcode:barcodes){
                            boolean exist=false;
                            for(String origin:product.barCodeList){
                                if (barcode.equals(origin)){
                                    exist=true;
                                }
                            }
                            if (!exist){
                                realyAddBarcodes.add(barcode);
                            }
                        }
                        // The batch is added only if all of it fits. For example, num 5 with 3
                        // codes and 3 new ones gives 5 - 3 - 3 = -1, so nothing is added; with 2
                        // new ones the result is 0 and both are added at the end.
                        if(product.num-product.barCodeList.size()-realyAddBarcodes.size()<0){
                            Toast.makeText(StorageScanConfirmActivity.this, "条码数量 不能超过 产品数量", Toast.LENGTH_SHORT).show();
                        }else{
                            product.barCodeList.addAll(realyAddBarcodes);
                            adapter.notifyDataSetChanged();
                            refreshListViewHeight();
                        }
                        break;
                    }
                }
            }
        }
    }
    /**
     * Posts the measurement as a later message on the current thread's looper, so it runs after
     * the calling code has finished changing the items and notifying the adapter.
     */
    private void refreshListViewHeight() {
        //刷新产品列表高度
        Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                setListViewHeightBasedOnChildren(lv_products);
            }
        });
    }
    /**
     * Final method called from the title-bar listener. It splits attachments into those already on
     * the server and new local files.
     */
    final void uploadFile() {
        //整理图片和文件
        fileIds.clear();
        ArrayList<ImageIcon> icons = lineTextTitleAndImageIconGridView.getImageIconResult();
        ArrayList<String> photoPaths = new ArrayList<>();
        for (int i = 0; i < icons.size(); i++) {
            ImageIcon icon = icons.get(i);
            // Icons with a nonzero id are already stored, so only their id is kept. Icons with a
            // url and id 0 are local files to upload. The add-button icon is skipped in both
            // cases.
            if (!icon.isAddBtn && icon.id != 0)
                fileIds.add((int) icon.id);
            if (!icon.isAddBtn && !ATAStringUtils.isNullOrEmpty(icon.url) && icon.id == 0) {
                photoPaths.add(icon.url);
            }
        }
        //上传图片
        if (photoPaths.size() > 0) {
            DDZGetJason.uploadFiles(StorageScanConfirmActivity.this, photoPaths, ddzCache.getEnterpriseUrl(), new IGetJason() {
                @Override
                public void onSuccess(String result) {
                    Gson gson = new Gson();
                    CommonUploadmultifile commonUploadmultifile = gson.fromJson(result, CommonUploadmultifile.class);
                    if (commonUploadmultifile != null && commonUploadmultifile.rc == 0) {
                        for (int i = 0; i < commonUploadmultifile.files.size(); i++) {
                            Integer id = (int) commonUploadmultifile.files.get(i).id;
                            fileIds.add(id);
                        }
                        doSubmit(et_remark.getText().toString());
                    } else {
                        Toast.makeText(StorageScanConfirmActivity.this, DDZResponseUtils.GetReCode(commonUploadmultifile), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } else {
            doSubmit(et_remark.getText().toString());
        }
    }

    /**
     * Builds the confirm payload from the in-memory products and fileIds. The remark passed in is
     * read from et_remark at submit time.
     */
    private void doSubmit(String remark) {
        //主对象
        StorageScanConfirmSend send = new StorageScanConfirmSend();
        // The user id sent is the encrypted account id from the cache.
        send.userId = ddzCache.getAccountEncryId();
        send.id = id;
        send.remark = remark;
        send.vocherType = voucher;
        send.fileIds = fileIds;
        for (StorageIntoOrExitList.Product product : products) {
            StorageScanConfirmSend.Product send_product = new StorageScanConfirmSend.Product();
            send_product.productCode = product.productCode;
            // Joins the codes with commas and drops the trailing one, so [A1, B2] becomes "A1,B2"
            // and an empty list sends an empty string.
            StringBuilder barcodes = new StringBuilder();
            for (String barcode : product.barCodeList) {
                barcodes.append(barcode + ",");
            }
            if (barcodes.length() != 0) {
                barcodes.deleteCharAt(barcodes.length() - 1);
                send_product.barCodes = barcodes.toString();
            } else {
                send_product.barCodes = "";
            }
            // Sends the order quantity num, not the number of barcodes, so a product with only
            // some barcodes still reports its full num.
            send_product.num = product.num;
            send.products.add(send_product);
        }
        String jsonString = send.getJsonString();
        // Posts to /storage/confirm without a progress view. On rc 0, the activity returns
        // RESULT_OK to its caller and closes; otherwise it stays open with the error shown so the
        // user can try again.
        DDZGetJason.getEnterpriseJasonDataHideProgress(this, ddzCache.getEnterpriseUrl(), "/storage/confirm", jsonString, new IGetJason() {
            @Override
            public void onSuccess(String str) {
                Gson gson = new Gson();
                BaseGet result = gson.fromJson(str, BaseGet.class);
                if (result.rc == 0) {
                    Toast.makeText(StorageScanConfirmActivity.this, "仓库确认成功！", Toast.LENGTH_SHORT).show();
                    setResult(RESULT_OK);
                    finish();
                } else {
                    Toast.makeText(StorageScanConfirmActivity.this, DDZResponseUtils.GetReCode(result), Toast.LENGTH_SHORT).show();
                }
            }
        });

    }
}
