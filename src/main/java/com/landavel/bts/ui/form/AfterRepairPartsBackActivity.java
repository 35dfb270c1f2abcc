/*
 * Lets the user create or edit an after-sales return of repair parts to a warehouse. A "CUST_ID"
 * extra of 0 opens an empty form; any other value loads the saved record through getDetail. The
 * user picks a warehouse and a picking list, and the picking list fills ll_container with one
 * AfterRepairPartsView row per product. Each row can collect barcodes by scanning, and the picker
 * screens, album and scanner all report back through onActivityResult. The confirm button runs
 * uploadFile, which uploads newly picked photos and then calls doSubmit to validate the rows and
 * post the record; scanProductCode and scanView carry the chosen row from a scan tap to its scan
 * result.
 */
package com.landavel.bts.ui.form;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elberio.platform.business.util.ATADateUtils;
import com.elberio.platform.business.util.ATAStringUtils;
import com.elberio.platform.ui.widget.BarTitleATAView;
import com.elberio.platform.ui.widget.LineShowCommonATAView;
import com.google.gson.Gson;
import com.huantansheng.easyphotos.EasyPhotos;
import com.huantansheng.easyphotos.models.album.entity.Photo;
import com.landavel.bts.R;
import com.landavel.bts.business.bean.ImageIcon;
import com.landavel.bts.business.bean.Product;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.jasondata.CommonUploadmultifile;
import com.landavel.bts.business.jasondata.PickProductGet;
import com.landavel.bts.business.jasondata.PickProductSend;
import com.landavel.bts.business.jasondata.RepairPartsBackDetail;
import com.landavel.bts.business.jasondata.RepairPartsBackEditSend;
import com.landavel.bts.business.jasondata.RepairPartsDetailSend;
import com.landavel.bts.business.jasondata.RepairPartsEdit;
import com.landavel.bts.business.others.zxinglibrary.android.CaptureActivity;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZResponseUtils;
import com.landavel.bts.business.util.DeleteLogUtil;
import com.landavel.bts.business.util.GlideEngine;
import com.landavel.bts.business.util.ScanZxingUtil;
import com.landavel.bts.business.util.ToastUtils;
import com.landavel.bts.ui.widget.AfterRepairPartsView;
import com.landavel.bts.ui.widget.LineTextTitleAndImageIconGridView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 售后退货申请表
 */
public class AfterRepairPartsBackActivity extends DDZTitleActivity {
    @ViewInject(R.id.lscav_depot)
    LineShowCommonATAView lscav_depot;
    /**
     * A tap opens PickingListActivity, whose result reloads every product row.
     */
    @ViewInject(R.id.fl_add)
    FrameLayout fl_add;
    /**
     * Holds one AfterRepairPartsView per product row; doSubmit builds the request from these
     * children, so a row removed here is not sent.
     */
    @ViewInject(R.id.ll_container)
    LinearLayout ll_container;
    /**
     * Hidden in create mode (id 0).
     */
    @ViewInject(R.id.tv_status)
    TextView tv_status;
    /**
     * Return remark; doSubmit refuses to send while it is empty.
     */
    @ViewInject(R.id.et_reason)
    EditText et_reason;
    @ViewInject(R.id.ll_file)
    LinearLayout ll_file;
    @ViewInject(R.id.view_show)
    View view_show;
    /**
     * Request codes 1, 2, 333 and 100 are distinct so onActivityResult can tell which screen
     * answered.
     */
    public static final int REQUEST_CODE = 1;
    public static final int REQUEST_STORE = 2;
    public static final int SCAN = 333;
    /**
     * Record id from the intent; 0 means a new record, and the same value is sent as repairpart.id
     * and as backInStockId.
     */
    private long id;
    /**
     * -1 means no warehouse is chosen yet, and doSubmit blocks on it.
     */
    private long storeId = -1;
    /**
     * Set together with scanView when a row's scan icon is tapped, and read when the SCAN result
     * arrives to find the matching product and redraw that row.
     */
    private String scanProductCode;
    AfterRepairPartsView  scanView;
    /**
     * Reused across submits; its product list is cleared before each refill, and pickingOutId is
     * set when a picking list is chosen.
     */
    private RepairPartsBackEditSend repairPartsEditSend = new RepairPartsBackEditSend();
    /**
     * Products shown as rows; a scan result is matched against this list by product code.
     */
    private ArrayList<Product>products=new ArrayList<>();    //产品后台存储集合
    LineTextTitleAndImageIconGridView lineTextTitleAndImageIconGridView;
    /**
     * Server ids of uploaded photos, sent as repairpart.photos; replaced on each successful
     * upload.
     */
    ArrayList<Integer> fileIds = new ArrayList<>();
    public final int REQUEST_SELECT_PHOTO = 100;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the soft keyboard closed on open even though et_reason can take focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setContentView(R.layout.activity_after_backrepair);
        // Must run before initView, which reads the injected views such as tv_status.
        x.view().inject(this);
        initIntent();
        initView();
    }

    private void initIntent() {
        // A missing extra yields 0, so the screen opens in create mode.
        id = getIntent().getLongExtra("CUST_ID", 0);
    }

    private void initView() {
        // Create mode only sets the title; edit mode also starts the asynchronous load of the
        // saved record.
        if (id == 0) {
            setTitleBarText("退还申请");
            tv_status.setVisibility(View.GONE);

        } else {
            setTitleBarText("退还修改");
            getDetail();
        }
        setTitleBarRightText("确定", new BarTitleATAView.IATATitleBarRightClick() {
            @Override
            public void onRightClick() {
                // Photos are uploaded first, and submission happens only after that upload
                // succeeds or when there is nothing to upload.
                uploadFile();
            }
        });
        // The image grid starts with an empty list; its add tap opens the album.
        lineTextTitleAndImageIconGridView = new LineTextTitleAndImageIconGridView(this);
        ArrayList<ImageIcon> images = new ArrayList<>();
        lineTextTitleAndImageIconGridView.showDatums(images, true, true);
        lineTextTitleAndImageIconGridView.setTitle("图片");
        lineTextTitleAndImageIconGridView.setOnCallBack(new LineTextTitleAndImageIconGridView.ICallback() {
            @Override
            public void onLongClick(long id) {
            }

            @Override
            public void onAddClick(long id) {
                // Opens the EasyPhotos album for at most 20 photos; the authority string must
                // match a FileProvider the app declares, and the result arrives with
                // REQUEST_SELECT_PHOTO.
                EasyPhotos.createAlbum(AfterRepairPartsBackActivity.this, true, false, GlideEngine.getInstance())
                        .setFileProviderAuthority("com.landavel.bts.fileprovider")
                        .setCount(20)//参数说明：最大可选数
                        .start(REQUEST_SELECT_PHOTO);
            }
        });
    }
    /**
     * Posts the user and record id to getbackinstockdetail; on rc 0 it fills the warehouse, remark
     * and one row per saved product, otherwise it shows the server's code text.
     */
    private void getDetail() {
        RepairPartsDetailSend detailSend=new RepairPartsDetailSend();
        detailSend.userId=ddzCache.getAccountEncryId();
        detailSend.id=id;
        String jsonHead = detailSend.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/repairparts/getbackinstockdetail", jsonHead, new IGetJason() {
            @Override
            public void onSuccess(String string) {
                Gson gson = new Gson();
                RepairPartsBackDetail backDetail= gson.fromJson(string, RepairPartsBackDetail.class);
                if(backDetail.rc==0){
                    storeId=backDetail.repairpart.storeId;
                    lscav_depot.setTv_content(backDetail.repairpart.storeName);
                    et_reason.setText(backDetail.repairpart.remark);
                    //产品
                    for (int i=0;i<backDetail.repairpart.products.size();i++){
                        Product product=new Product();
                        // The saved comma-separated barcodes are split into barCodeList, e.g.
                        // "A1,B2" gives [A1, B2]; null or empty gives an empty list.
                        product.barCodes = backDetail.repairpart.products.get(i).barcodes;
                        product.barCodeList = new ArrayList<>();
                        if(!ATAStringUtils.isNullOrEmpty(product.barCodes)){
                            product.barCodeList.addAll(Arrays.asList(product.barCodes.split(",")));
                        }
                        product.code=backDetail.repairpart.products.get(i).code;
                        product.price=backDetail.repairpart.products.get(i).price;
                        product.num=backDetail.repairpart.products.get(i).num;
                        // The returnable quantity becomes maxNum, which doSubmit checks each row's
                        // num against.
                        product.maxNum=backDetail.repairpart.products.get(i).unnum;
                        product.name=backDetail.repairpart.products.get(i).name;
                        product.bland.name=backDetail.repairpart.products.get(i).blandName;
                        product.model=backDetail.repairpart.products.get(i).model;
                        product.unitName=backDetail.repairpart.products.get(i).unitName;
                        products.add(product);
                        AfterRepairPartsView afterRepairPartsView=new AfterRepairPartsView(AfterRepairPartsBackActivity.this);
                        afterRepairPartsView.refreshData(product);
                        // Delete asks for confirmation, then removes each row in ll_container
                        // whose product code equals this product's code.
                        afterRepairPartsView.setIdRemoveCallBack(new AfterRepairPartsView.IdRemoveCallBack() {
                            @Override
                            public void sendInfo(Product product) {
                                DeleteLogUtil deleteLogUtil=new DeleteLogUtil(AfterRepairPartsBackActivity.this);
                                deleteLogUtil.setConfirmCallBack(new DeleteLogUtil.IButtonCallBack() {
                                    @Override
                                    public void confirmClick() {
                                        for(int j=0;j<ll_container.getChildCount();j++){
                                            AfterRepairPartsView   afterRepairPartsView2=(AfterRepairPartsView)ll_container.getChildAt(j);
                                            if(afterRepairPartsView2.getProduct().code.equals(product.code)){
                                                ll_container.removeView(afterRepairPartsView2);
                                            }
                                        }
                                    }
                                });
                                deleteLogUtil.showDialog("确定删除吗？");
                            }
                        });
                        // Scanning starts only while isClicked is true and then sets it false, so
                        // repeated taps while it stays false open no second scanner.
                        afterRepairPartsView.iv_scan.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (isClicked) {
                                    // Remembers which product and row the coming scan belongs to.
                                    scanProductCode = product.code;
                                    scanView=afterRepairPartsView;
                                    Intent intent = new Intent(AfterRepairPartsBackActivity.this, CaptureActivity.class);
                                    intent.putExtra("zxingConfig", ScanZxingUtil.getZxingConfig());
                                    startActivityForResult(intent, SCAN);
                                    isClicked = false;
                                }
                            }
                        });

                        ll_container.addView(afterRepairPartsView);
                    }
                }else {
                    Toast.makeText(AfterRepairPartsBackActivity.this, DDZResponseUtils.GetReCode(backDetail),Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
    //上传文件
    private void uploadFile() {
        ArrayList<ImageIcon> images=lineTextTitleAndImageIconGridView.getImageIconResult();
        ArrayList<String> fileList = new ArrayList<>();
        for(int i=0;i<images.size();i++){
            ImageIcon img=images.get(i);
            if(!img.isAddBtn&&!ATAStringUtils.isNullOrEmpty(img.url)){
                if(img.id==0){
                    fileList.add(img.url);
                }
            }
        }
        // With nothing to upload, submission goes ahead with fileIds as they already stand.
        if(fileList.size()>0){
            DDZGetJason.uploadFiles(this, fileList, ddzCache.getEnterpriseUrl(), new IGetJason() {
                @Override
                public void onSuccess(String string) {
                    Gson gson = new Gson();
                    CommonUploadmultifile uploadmultifile = gson.fromJson(string, CommonUploadmultifile.class);
                    if (uploadmultifile != null && uploadmultifile.rc == 0) {
                        // Cleared first so ids from an earlier upload are not sent again alongside
                        // the new ones.
                        fileIds.clear();
                        for (int i = 0; i < uploadmultifile.files.size(); i++) {
                            Integer id = (int) uploadmultifile.files.get(i).id;
                            fileIds.add(id);
                        }
                        // Submission follows only a successful upload; a failed one shows the
                        // server's code text and stops.
                        doSubmit();
                    } else {
                        Toast.makeText(AfterRepairPartsBackActivity.this, DDZResponseUtils.GetReCode(uploadmultifile), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }else{
            doSubmit();
        }
    }
    /**
     * Checks run in order—warehouse, remark, at least one row, then each row's quantity—and the
     * first failure shows a toast and returns without sending.
     */
    private void doSubmit(){
        if(storeId==-1){
            Toast.makeText(this, "请先选择仓库", Toast.LENGTH_SHORT).show();
            return;
        }
        if(TextUtils.isEmpty(et_reason.getText().toString())){
            Toast.makeText(this, "请先填写退还说明", Toast.LENGTH_SHORT).show();
            return;
        }
        if(ll_container.getChildCount()<=0){
            Toast.makeText(this, "请先添加产品", Toast.LENGTH_SHORT).show();
            return;
        }
        repairPartsEditSend.userId=ddzCache.getAccountEncryId();
        repairPartsEditSend.repairpart.id=id;
        repairPartsEditSend.repairpart.storeId=storeId;
        // The return time is always the moment of submission, not a user choice.
        repairPartsEditSend.repairpart.backInTime= ATADateUtils.getDateLongs(new Date());
        repairPartsEditSend.repairpart.remark=et_reason.getText().toString();
        repairPartsEditSend.repairpart.photos=fileIds;
        //产品
        if(repairPartsEditSend.repairpart.products.size()>0){
            repairPartsEditSend.repairpart.products.clear();
        }
        for (int i=0;i<ll_container.getChildCount();i++){
            AfterRepairPartsView afterRepairPartsView=(AfterRepairPartsView)ll_container.getChildAt(i);
            Product product=afterRepairPartsView.getProduct();
            // A row with quantity 0 stops the whole submit.
            if(product.num==0){
                Toast.makeText(this, "产品数量不能为0", Toast.LENGTH_SHORT).show();
                return;
            }
            // The quantity may not exceed the returnable amount; e.g. num 5 with maxNum 3 is
            // rejected and the message names the limit 3.
            if(product.num>product.maxNum){
                Toast.makeText(this, product.name+"数量大于可退数量"+product.maxNum, Toast.LENGTH_SHORT).show();
                return;
            }
             RepairPartsBackEditSend.RepairPart.Product repairProduct=new RepairPartsBackEditSend.RepairPart.Product();
             repairProduct.code=product.code;
             repairProduct.num=product.num;
             repairProduct.price=product.price;
            // Joins barCodeList with commas and drops the trailing one, e.g. [A1, B2] gives
            // "A1,B2"; an empty list gives "".
            StringBuilder stringBuilder=new StringBuilder();
            for(String bar:product.barCodeList){
                stringBuilder.append(bar+",");
            }
            if(stringBuilder.length()!=0)
            {
                stringBuilder.deleteCharAt(stringBuilder.length()-1);//删除字符串的末尾一个字符；
                repairProduct.barcodes=stringBuilder.toString();
            }
            else{
                repairProduct.barcodes="";
            }
             // The line total is quantity times unit price, e.g. 3 × 10 gives 30.
             repairProduct.totalmoney=product.num* product.price;
            repairPartsEditSend.repairpart.products.add(repairProduct);
        }
        String jsonHead = repairPartsEditSend.getJsonString();
        // The same endpoint serves create and edit, told apart by repairpart.id; on rc 0 the toast
        // follows id and the screen closes.
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/repairparts/getbackinstockedit", jsonHead, new IGetJason() {
            @Override
            public void onSuccess(String string) {
                Gson gson = new Gson();
                    RepairPartsEdit repairPartsEdit= gson.fromJson(string,RepairPartsEdit.class);
                    if(repairPartsEdit.rc==0){
                        if(id==0){
                            Toast.makeText(AfterRepairPartsBackActivity.this, "添加成功", Toast.LENGTH_SHORT).show();
                        }else{
                            Toast.makeText(AfterRepairPartsBackActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
                        }
                        finish();
                    }else {
                        Toast.makeText(AfterRepairPartsBackActivity.this, DDZResponseUtils.GetReCode(repairPartsEdit),Toast.LENGTH_SHORT).show();
                    }
            }
        });

    }
    /**
     * xUtils binds this handler to clicks on both injected views.
     */
    @Event({R.id.fl_add, R.id.lscav_depot})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.fl_add:
               //跳转到出库单选择
                Intent intent=new Intent(this,PickingListActivity.class);
                startActivityForResult(intent,REQUEST_CODE);
                break;
            case R.id.lscav_depot:

               // 跳转到仓库列表
                Intent intent2=new Intent(this, StoreHouseActivity.class);
                startActivityForResult(intent2,REQUEST_STORE);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled, so a cancelled picker leaves the form as it was.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE) {
                if (data != null) {
                   // The picking list id is kept in the request and used to reload every product
                   // row from the server.
                   int pickingOutId=data.getIntExtra("ID",0);
                   repairPartsEditSend.repairpart.pickingOutId=pickingOutId;
                   getProductBypick(pickingOutId);

                }
            }else if(requestCode ==REQUEST_STORE){
                // Warehouse name and id come from the store list; a result without an id gives -1,
                // which keeps submission blocked.
                lscav_depot.setTv_content(data.getStringExtra("COMMUNITY_SELECTED_NAME"));
                storeId=data.getLongExtra("COMMUNITY_SELECTED_ID",-1);
            }else if(requestCode==REQUEST_SELECT_PHOTO){
                // Converts the album result into ImageIcons holding only local paths and hands the
                // grid just these new photos.
                ArrayList<Photo> resultPhotos = data.getParcelableArrayListExtra("keyOfEasyPhotosResult");
                ArrayList<String> pathList = new ArrayList<>();
                for (Photo photo : resultPhotos) {
                    pathList.add(photo.path);
                }
                ArrayList<ImageIcon> images = new ArrayList<>();
                for (String path : pathList) {
                    ImageIcon image = new ImageIcon();
                    image.url = path;
                    image.tag = "";
                    images.add(image);
                }
                lineTextTitleAndImageIconGridView.showDatums(images, true, true);
            }else if(requestCode == SCAN){
                String code = data.getStringExtra("codedContent");
                // Products loaded from a picking list and rows built by getDetail live in the
                // products collection. A scan whose product code matches none of them is dropped
                // without a message.
                for (Product product:products){
                    if(scanProductCode.equals(product.code)){
                        // Remaining scans equal the row's quantity minus barcodes already held,
                        // e.g. num 3 with 2 barcodes leaves 1, but with 3 barcodes leaves 0 and
                        // the scan is refused.
                        int canScanNum = (int) (scanView.getProduct().num - product.barCodeList.size());
                        if(canScanNum<1){   //剩余可扫数量至少为1时才可扫码
                            Toast.makeText(this, "条码数量 不能超过 产品数量", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // The newest barcode goes to the front, then the remembered row is
                        // redrawn.
                        product.barCodeList.add(0,code);
                        scanView.refreshData(product);
                        break;
                    }
                }
            }
        }

    }
    /**
     * Posts the picking list id with this record's id to getbackinstockselproducts; on rc 0 it
     * drops all current products and rows and rebuilds them from the response, otherwise it shows
     * the server's code text.
     */
    private void getProductBypick(int pickingOutId) {
        PickProductSend pickProductSend=new PickProductSend();
        pickProductSend.userId=ddzCache.getAccountEncryId();
        pickProductSend.pickingOutId=pickingOutId;
        pickProductSend.backInStockId=id;
        String sendStr= pickProductSend.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/repairparts/getbackinstockselproducts", sendStr, new IGetJason() {
            @Override
            public void onSuccess(String string) {
                Gson gson = new Gson();
                PickProductGet pickProductGet = gson.fromJson(string, PickProductGet.class);
                if (pickProductGet.rc == 0) {
                    products.clear();
                    if(ll_container.getChildCount()>0){
                        ll_container.removeAllViews();
                    }
                    if(pickProductGet.products!=null)
                    {
                        for(PickProductGet.Product p:pickProductGet.products){
                            // Each product's comma-separated barcodes become barCodeList as in
                            // getDetail; null or empty gives an empty list.
                            Product product=p.toCommonProduct();
                            product.barCodeList = new ArrayList<>();
                            if(!ATAStringUtils.isNullOrEmpty(product.barCodes)){
                                product.barCodeList.addAll(Arrays.asList(product.barCodes.split(",")));
                            }

                            products.add(product);
                        }
                        if(products.size()>0){
                            for (int i=0;i<products.size();i++){
                                final AfterRepairPartsView afterRepairPartsView=new AfterRepairPartsView(AfterRepairPartsBackActivity.this);
                                afterRepairPartsView.refreshData(products.get(i));
                                afterRepairPartsView.setIdRemoveCallBack(new AfterRepairPartsView.IdRemoveCallBack() {
                                    @Override
                                    public void sendInfo(Product product) {
                                        DeleteLogUtil deleteLogUtil=new DeleteLogUtil(AfterRepairPartsBackActivity.this);
                                        deleteLogUtil.setConfirmCallBack(new DeleteLogUtil.IButtonCallBack() {
                                            @Override
                                            public void confirmClick() {
                                                // Rows here are removed by object identity, so only
                                                // the row holding this exact product instance goes.
                                                for(int j=0;j<ll_container.getChildCount();j++){
                                                    AfterRepairPartsView   afterRepairPartsView2=(AfterRepairPartsView)ll_container.getChildAt(j);
                                                    if(afterRepairPartsView2.getProduct()==product){
                                                        ll_container.removeView(afterRepairPartsView2);
                                                    }
                                                }
                                            }
                                        });
                                        deleteLogUtil.showDialog("确定删除吗？");
                                    }
                                });
                                // A copy of the index is kept so the click listener can read it
                                // later.
                                int finalI = i;
                                afterRepairPartsView.iv_scan.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        if (isClicked) {
                                            // The code is read from products at tap time, using
                                            // the row's index in the list at the moment the rows
                                            // were built.
                                            scanProductCode = products.get(finalI).code;
                                            scanView=afterRepairPartsView;
                                            Intent intent = new Intent(AfterRepairPartsBackActivity.this, CaptureActivity.class);
                                            intent.putExtra("zxingConfig", ScanZxingUtil.getZxingConfig());
                                            startActivityForResult(intent, SCAN);
                                            isClicked = false;
                                        }
                                    }
                                });

                                ll_container.addView(afterRepairPartsView);
                            }
                        }
                    }

                } else {
                    ToastUtils.makeText(AfterRepairPartsBackActivity.this, DDZResponseUtils.GetReCode(pickProductGet));
                }
            }
        });

    }


}
