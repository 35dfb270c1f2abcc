/*
 * Builds and submits a spare-parts request, either a new one when no CUST_ID extra is given or an
 * edit of an existing one loaded from /repairparts/detail. The user fills in warehouse, request
 * time, reason, customer, products and photos, and each child picker's result comes back through
 * onActivityResult, matched on its request code. The title-bar confirm button checks the form,
 * then runs getFunctionFlow, uploadFile and doSubmit in turn: it looks up the audit flow, uploads
 * photos not yet sent, and posts to /repairparts/edit. Product rows are AfterRepairPartsView
 * children of ll_container, and doSubmit reads products from those rows, not from the products
 * list. fileIds and uploadedPaths carry over between submit attempts, so a retry does not upload
 * the same photos again.
 */
package com.landavel.bts.ui.form;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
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
import com.landavel.bts.business.jasondata.CommonUploadmultifile;
import com.landavel.bts.business.jasondata.FunctionFlowGet;
import com.landavel.bts.business.jasondata.FunctionFlowSend;
import com.landavel.bts.business.jasondata.RepairPartsDetail;
import com.landavel.bts.business.jasondata.RepairPartsDetailSend;
import com.landavel.bts.business.jasondata.RepairPartsEdit;
import com.landavel.bts.business.jasondata.RepairPartsEditSend;
import com.landavel.bts.business.others.zxinglibrary.android.CaptureActivity;
import com.landavel.bts.business.util.AlertOpeUtil;
import com.landavel.bts.business.util.DDZConsts;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZResponseUtils;
import com.landavel.bts.business.util.DDZTypes;
import com.landavel.bts.business.util.DeleteLogUtil;
import com.landavel.bts.business.util.GlideEngine;
import com.landavel.bts.business.util.ScanZxingUtil;
import com.landavel.bts.ui.widget.AfterRepairPartsView;
import com.landavel.bts.ui.widget.LineTextTitleAndImageIconGridView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class AfterRepairPartsAddActivity extends DDZTitleActivity {
    /**
     * The ViewInject fields are filled by x.view().inject(this) in onCreate and stay null until
     * that call has run.
     */
    @ViewInject(R.id.lscav_depot)
    LineShowCommonATAView lscav_depot;
    @ViewInject(R.id.lscav_time)
    LineShowCommonATAView lscav_time;
    @ViewInject(R.id.fl_add)
    FrameLayout fl_add;
    @ViewInject(R.id.et_reason)
    EditText et_reason;
    @ViewInject(R.id.ll_container)
    LinearLayout ll_container;
    @ViewInject(R.id.ll_file)
    LinearLayout ll_file;
    @ViewInject(R.id.tv_status)
    TextView tv_status;
    @ViewInject(R.id.lscav_person)
    LineShowCommonATAView lscav_person;
    @ViewInject(R.id.tv_reason)
    TextView tv_reason;
    @ViewInject(R.id.tv_add)
    TextView tv_add;
    @ViewInject(R.id.view_show)
    View view_show;


    /**
     * Request codes for startActivityForResult: 1 for the product picker and 2 for the warehouse
     * picker. Together with 3, 100 and 333 below, they must stay distinct from each other and from
     * DDZConsts.REQUEST_FUNCTION_FLOW, or onActivityResult will take the wrong branch.
     */
    public static final int REQUEST_CODE=1;
    public static final int REQUEST_STORE=2;
    /**
     * Photo grid built in initView and added to ll_file; uploadFile reads its current icons to
     * decide what to upload.
     */
    LineTextTitleAndImageIconGridView lineTextTitleAndImageIconGridView;

    /**
     * EasyPhotos returns its selection under this code, with the key keyOfEasyPhotosResult.
     */
    public final int REQUEST_SELECT_PHOTO= 100;

    /**
     * -1 means no warehouse has been chosen, and the confirm button refuses to go on while it
     * stays -1. The warehouse result also falls back to -1 when its id extra is absent.
     */
    private long storeId=-1;
    /**
     * Customer id, either from the customer picker's CUSTOMER_ID extra or from the loaded detail;
     * it is sent as repairpart.repairId and stays 0 if neither set it.
     */
    private long repairId;
    /**
     * 0 marks a new request; any other value is the id being edited, and it is sent back as
     * repairpart.id.
     */
    private long id;
    /**
     * Request time in epoch milliseconds; 0 means no time is chosen, which happens when the date
     * picker is cancelled.
     */
    private long reqTime;
    /**
     * One request object reused across submit attempts; doSubmit overwrites its fields and clears
     * its product list before refilling it.
     */
    private RepairPartsEditSend repairPartsEditSend=new RepairPartsEditSend();
    /**
     * Filled by getDetail or replaced by the product picker's result; the SCAN result searches it
     * by product code.
     */
    private ArrayList<Product> products=new ArrayList<>();
    /**
     * Server file ids sent as photos: ids of images already on the request, plus the ids returned
     * by each successful upload.
     */
    ArrayList<Integer> fileIds=new ArrayList<>();
    //已上传的本地图片路径
    private ArrayList<String> uploadedPaths=new ArrayList<>();
    /**
     * Audit flow id sent with the request; it stays null when the server reports no flow.
     */
    private Long flowId;
    //扫码的产品编号
    private String scanProductCode;
    /**
     * Request code 3, used for the customer picker.
     */
    private static int REQUEST_CODE_CUSTOMER=3;
    /**
     * The row whose scan icon opened CaptureActivity; the SCAN result refreshes this row with the
     * new barcode.
     */
    AfterRepairPartsView scanView;
    //扫码结果标识
    public static final int SCAN=333;
    /**
     * Injection has to run before initIntent and initView, because initView writes to the injected
     * views. The soft-input flag keeps the keyboard from opening on et_reason when the screen
     * appears.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setContentView(R.layout.activity_after_addrepair);
        x.view().inject(this);
        initIntent();
        initView();
    }

    /**
     * A missing CUST_ID extra defaults to 0, which puts the screen into add mode.
     */
    private void initIntent() {
        id=getIntent().getLongExtra("CUST_ID",0L);
    }

    /**
     * Sets up add or edit mode, the confirm handler, the required-field labels, the default time
     * and the photo grid. In edit mode getDetail is called first; if its response arrives after
     * this method ends, the loaded reqTime replaces the default set below.
     */
    private void initView() {
        if (id==0L){
            setTitleBarText("添加申请");
            tv_status.setVisibility(View.GONE);
        }else {
            setTitleBarText("修改申请");
            tv_status.setVisibility(View.VISIBLE);
            getDetail();
        }
        setTitleBarRightText("确定", new BarTitleATAView.IATATitleBarRightClick() {
            @Override
            public void onRightClick() {
                // The checks run in order: warehouse, time, reason, then at least one product row.
                // The first failure shows a toast and stops. Customer and photos are not checked.
                if (storeId==-1){
                    Toast.makeText(AfterRepairPartsAddActivity.this, "请先选择仓库", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (reqTime==0){
                    Toast.makeText(AfterRepairPartsAddActivity.this, "请先选择申领时间", Toast.LENGTH_SHORT).show();
                    return;
                }

               if (TextUtils.isEmpty(et_reason.getText().toString())){
                   Toast.makeText(AfterRepairPartsAddActivity.this, "请先填写申请原因", Toast.LENGTH_SHORT).show();
                   return;
               }
               if (ll_container.getChildCount()<=0){
                   Toast.makeText(AfterRepairPartsAddActivity.this, "请先添加产品", Toast.LENGTH_SHORT).show();
                   return;
               }
                // Only a fully valid form starts the network chain; it ends either in a finished
                // screen or in a toast that leaves the form open for another try.
                getFunctionFlow();
            }
        });
        // The orange asterisk marks a required field; Html.fromHtml turns the font tag into a
        // styled span.
        lscav_depot.setTv_title(Html.fromHtml("<font color=\"#ff6900\">*</font>选择仓库："));
        lscav_time.setTv_title(Html.fromHtml("<font color=\"#ff6900\">*</font>申领时间："));
        // The time defaults to now, so the time check passes even if the user never opens the
        // picker.
        reqTime=(new Date()).getTime();
        lscav_time.setTv_content(ATADateUtils.getStrTime(new Date(reqTime),"yyyy-MM-dd HH:mm"));
        tv_reason.setText(Html.fromHtml("<font color=\"#ff6900\">*</font>申请原因："));
        tv_add.setText(Html.fromHtml("<font color=\"#ff6900\">*</font>配件信息："));

        //制作照片选择
        lineTextTitleAndImageIconGridView=new LineTextTitleAndImageIconGridView(this);
        // The grid starts with an empty list; in edit mode getDetail later shows the stored images
        // in it.
        ArrayList<ImageIcon> imageIconArrayList=new ArrayList<>();
        lineTextTitleAndImageIconGridView.showDatums(imageIconArrayList, true, true);
        lineTextTitleAndImageIconGridView.setTitle("图片");
        lineTextTitleAndImageIconGridView.setOnCallBack(new LineTextTitleAndImageIconGridView.ICallback() {
            // Each permission branch ends in doGetPhoto once the user goes on. When camera
            // permission is held, the album opens at once. When the platform says a rationale
            // should be shown, or on HUAWEI and HONOR devices, an explanation dialog comes first.
            // Other devices open the album directly.
            @Override
            public void onAddClick(long businessId) {
                //检查相机权限
                if (ContextCompat.checkSelfPermission(AfterRepairPartsAddActivity.this, Manifest.permission.CAMERA)
                        == PackageManager.PERMISSION_GRANTED) {
                   doGetPhoto();
                } else if (ActivityCompat.shouldShowRequestPermissionRationale(AfterRepairPartsAddActivity.this,
                        Manifest.permission.CAMERA)) {
                    //返回值true，表明之前已经进行了权限申请，但是用户拒绝了。
                    AlertOpeUtil alertOpeUtil=new AlertOpeUtil(AfterRepairPartsAddActivity.this, new IAlertCallBack() {
                        @Override
                        public void onOkCallBack() {
                            doGetPhoto();
                        }

                        @Override
                        public void onCancelBack() {

                        }
                    });
                    // The cancel button ("残忍拒绝") does nothing; only the OK button opens the album.
                    alertOpeUtil.showDialog3(getString(R.string.photo_permission_title),"残忍拒绝","确定",getString(R.string.photo_permission_message));
                } else {
                    //华为或荣耀机型先弹出权限说明
                    if ((android.os.Build.BRAND.equals("HUAWEI"))||(android.os.Build.BRAND.equals("HONOR"))){
                        AlertOpeUtil alertOpeUtil=new AlertOpeUtil(AfterRepairPartsAddActivity.this, new IAlertCallBack() {
                            @Override
                            public void onOkCallBack() {
                                doGetPhoto();
                            }
                            @Override
                            public void onCancelBack() {

                            }
                        });
                        alertOpeUtil.showDialog3(getString(R.string.photo_permission_title),"残忍拒绝","确定",getString(R.string.photo_permission_message));
                    }else{
                        //其他机型直接打开相册
                        doGetPhoto();
                    }
                }
            }

            // Long presses on grid items are ignored.
            @Override
            public void onLongClick(long businessId) {

            }
        });
        ll_file.addView(lineTextTitleAndImageIconGridView);

    }

    /**
     * Opens the EasyPhotos album with a camera button, up to 20 selections and Glide for loading.
     * The FileProvider authority must match the provider declared for this app, or camera capture
     * cannot share its file.
     */
    private void doGetPhoto(){
        EasyPhotos.createAlbum(AfterRepairPartsAddActivity.this, true, false, GlideEngine.getInstance())//参数说明：上下文，是否显示相机按钮，是否使用宽高数据，图片加载引擎
                .setFileProviderAuthority("com.landavel.bts.fileprovider")//参数说明：FileProvider的authority
                .setCount(20)//参数说明：最大可选数
                .start(REQUEST_SELECT_PHOTO);
    }

    /**
     * Posts the encrypted account id and the request id to /repairparts/detail. When rc is 0 it
     * fills every form field and rebuilds the product rows; any other rc shows the server message.
     */
    private void getDetail() {
        RepairPartsDetailSend repairPartsDetailSend=new RepairPartsDetailSend();
        repairPartsDetailSend.userId=ddzCache.getAccountEncryId();
        repairPartsDetailSend.id=id;
        String json=repairPartsDetailSend.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/repairparts/detail", json, new IGetJason() {
            @Override
            public void onSuccess(String jsonData) {

                RepairPartsDetail repairPartsDetail=new Gson().fromJson(jsonData,RepairPartsDetail.class);
                if (repairPartsDetail.rc==0){
                    // For status 1 or 2 it opens AfterRepairPartsDetailActivity with DEPART_ID and
                    // finishes this screen; the statements after this block still run on the
                    // finishing activity.
                    if (repairPartsDetail.repairpart.status==2||repairPartsDetail.repairpart.status==1){
                        Intent intent =new Intent(AfterRepairPartsAddActivity.this,AfterRepairPartsDetailActivity.class);
                        intent.putExtra("DEPART_ID",id);
                        startActivity(intent);
                        finish();
                    }
                    tv_status.setText(DDZTypes.getAcceptanceStatus(repairPartsDetail.repairpart.status)+" "+repairPartsDetail.repairpart.opinion);
                    storeId=repairPartsDetail.repairpart.store.id;
                    lscav_depot.setTv_content(repairPartsDetail.repairpart.store.name);
                    reqTime=repairPartsDetail.repairpart.reqTime;
                    lscav_time.setTv_content(ATADateUtils.getStrTime(new Date(reqTime),"yyyy-MM-dd HH:mm"));
                    et_reason.setText(repairPartsDetail.repairpart.remark);
                    repairId=repairPartsDetail.repairpart.repairId;
                    lscav_person.setTv_content(repairPartsDetail.repairpart.custName);
                    // Stored images are shown in the grid and their ids are added to fileIds. They
                    // keep a nonzero id, so uploadFile skips them and they are resubmitted by id
                    // only.
                    if(repairPartsDetail.repairpart.images!=null){
                        lineTextTitleAndImageIconGridView.showDatums(repairPartsDetail.repairpart.images, true, true);
                        for (ImageIcon image:repairPartsDetail.repairpart.images
                             ) {
                            fileIds.add((int)image.id);
                        }
                    }
                    // Each server product is copied into a new Product. Its comma-separated
                    // barcodes string is split into barCodeList, for example "A1,B2" becomes [A1,
                    // B2]; a null or empty string gives an empty list.
                    for (int i=0;i<repairPartsDetail.repairpart.products.size();i++){
                        Product product=new Product();
                        product.barCodes=repairPartsDetail.repairpart.products.get(i).barcodes;
                        product.barCodeList=new ArrayList<>();
                        if (!ATAStringUtils.isNullOrEmpty(product.barCodes)){
                            product.barCodeList.addAll(Arrays.asList(product.barCodes.split(",")));
                        }
                        product.code=repairPartsDetail.repairpart.products.get(i).code;
                        product.price=repairPartsDetail.repairpart.products.get(i).price;
                        product.num=repairPartsDetail.repairpart.products.get(i).num;
                        product.name=repairPartsDetail.repairpart.products.get(i).name;
                        product.bland.name=repairPartsDetail.repairpart.products.get(i).blandName;
                        product.bland.code=repairPartsDetail.repairpart.products.get(i).blandCode;
                        product.model=repairPartsDetail.repairpart.products.get(i).model;
                        product.unitName=repairPartsDetail.repairpart.products.get(i).unitName;
                        products.add(product);

                        AfterRepairPartsView afterRepairPartsView=new AfterRepairPartsView(AfterRepairPartsAddActivity.this);
                        afterRepairPartsView.refreshData(product);
                        // Delete asks for confirmation, then removes every row whose product code
                        // equals the tapped product's code. Only ll_container changes; the
                        // products list keeps the entry.
                        afterRepairPartsView.setIdRemoveCallBack(new AfterRepairPartsView.IdRemoveCallBack() {
                            @Override
                            public void sendInfo(final Product product) {
                                DeleteLogUtil deleteLogUtil=new DeleteLogUtil(AfterRepairPartsAddActivity.this);
                                deleteLogUtil.setConfirmCallBack(new DeleteLogUtil.IButtonCallBack() {
                                    @Override
                                    public void confirmClick() {
                                        for (int i=0;i<ll_container.getChildCount();i++){
                                            AfterRepairPartsView afterRepairPartsView1=(AfterRepairPartsView)ll_container.getChildAt(i);
                                            if (afterRepairPartsView1.getProduct().code.equals(product.code)){
                                                ll_container.removeView(afterRepairPartsView1);
                                            }
                                        }
                                    }
                                });
                                deleteLogUtil.showDialog("确定删除吗？");
                            }
                        });
                        // The scan icon records the product code and its row, then opens the
                        // QR/barcode scanner under SCAN. isClicked is set to false after
                        // launching, so further taps do nothing while it stays false.
                        afterRepairPartsView.iv_scan.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if(isClicked){
                                    scanProductCode=product.code;
                                    scanView=afterRepairPartsView;
                                    Intent intent2 = new Intent(
                                            AfterRepairPartsAddActivity.this,
                                            CaptureActivity.class);
                                    intent2.putExtra("zxingConfig",
                                            ScanZxingUtil.getZxingConfig());
                                    startActivityForResult(intent2, SCAN);
                                    isClicked=false;
                                }
                            }
                        });
                        ll_container.addView(afterRepairPartsView);
                    }

                }else{
                    Toast.makeText(AfterRepairPartsAddActivity.this,DDZResponseUtils.GetReCode(repairPartsDetail),Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    /**
     * Posts the parts function id to /audit/getfunctionflows to find which audit flow the request
     * should follow. When rc is not 0 a toast shows and nothing is uploaded or submitted.
     */
    private void getFunctionFlow() {
        FunctionFlowSend functionFlowSend=new FunctionFlowSend();
        functionFlowSend.userId=ddzCache.getAccountEncryId();
        functionFlowSend.functionId=DDZConsts.REMINDER_FUNCTION_FLOW_PARTS;
        String json=functionFlowSend.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/audit/getfunctionflows", json, new IGetJason() {
            @Override
            public void onSuccess(String jsonData) {
                FunctionFlowGet functionFlowGet=new Gson().fromJson(jsonData, FunctionFlowGet.class);
                if (functionFlowGet.rc==0){
                    // The number of audit flows decides the path. With none, flowId stays null.
                    // With one, it is used directly. With several, the user picks one, and the
                    // upload resumes in onActivityResult under request code REQUEST_FUNCTION_FLOW.
                    if (functionFlowGet.flows.size()==0){
                        flowId=null;
                       uploadFile();
                    }else if(functionFlowGet.flows.size()==1){
                        flowId=functionFlowGet.flows.get(0).id;
                        uploadFile();
                    }else{
                        // The flow list is passed whole as FUNCTION_FLOW_DATA, so
                        // FunctionFlowListActivity can show the choices.
                        Intent intent =new Intent(AfterRepairPartsAddActivity.this,FunctionFlowListActivity.class);
                        intent.putExtra("FUNCTION_FLOW_DATA",functionFlowGet);
                        startActivityForResult(intent,DDZConsts.REQUEST_FUNCTION_FLOW);
                    }
                }else{
                    Toast.makeText(AfterRepairPartsAddActivity.this,DDZResponseUtils.GetReCode(functionFlowGet),Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Uploads only the grid icons that are real photos with a local path, have no server id yet,
     * and were not uploaded in an earlier attempt. Example: the grid holds a stored image with id
     * 15 plus new photos p1 and p2, and p1 went up in a failed earlier submit, so only p2 is sent.
     * With nothing to upload it goes straight to doSubmit.
     */
    private void uploadFile() {
        ArrayList<ImageIcon> imageIconArrayList  = lineTextTitleAndImageIconGridView.getImageIconResult();
        ArrayList<String> filePaths =new ArrayList<>();
        for (int i=0;i<imageIconArrayList.size();i++){
            ImageIcon imageIcon=imageIconArrayList.get(i);
            if (!imageIcon.isAddBtn && !ATAStringUtils.isNullOrEmpty(imageIcon.url) && imageIcon.id==0 && !uploadedPaths.contains(imageIcon.url)){
                filePaths.add(imageIcon.url);
            }
        }
        if(filePaths.size()>0){
            DDZGetJason.uploadFiles(AfterRepairPartsAddActivity.this, filePaths, ddzCache.getEnterpriseUrl(), new IGetJason() {
                @Override
                public void onSuccess(String jsonData) {
                    CommonUploadmultifile commonUploadmultifile=new Gson().fromJson(jsonData,CommonUploadmultifile.class);
                    // The null check also covers an empty response body. Only when rc is 0 are the
                    // new ids and paths recorded and the submit run; otherwise a toast shows and
                    // the chain stops.
                    if (commonUploadmultifile!=null && commonUploadmultifile.rc==0){
                        for (int i=0;i< commonUploadmultifile.files.size();i++){
                            Integer fileId=(int) commonUploadmultifile.files.get(i).id;
                            fileIds.add(fileId);
                        }
                        // Recording the uploaded paths is what lets a later retry skip them, while
                        // their ids stay in fileIds.
                        uploadedPaths.addAll(filePaths);
                        doSubmit();
                    }else{
                        Toast.makeText(AfterRepairPartsAddActivity.this, DDZResponseUtils.GetReCode(commonUploadmultifile),Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }else{
            doSubmit();
        }
    }

    /**
     * Copies the form fields and the current rows into repairPartsEditSend and posts it to
     * /repairparts/edit.
     */
    private void doSubmit() {
        repairPartsEditSend.userId = ddzCache.getAccountEncryId();
        repairPartsEditSend.flowId=flowId;
        repairPartsEditSend.repairpart.id=id;
        repairPartsEditSend.repairpart.storeId=storeId;
        repairPartsEditSend.repairpart.reqTime=reqTime;
        repairPartsEditSend.repairpart.remark=et_reason.getText().toString();
        repairPartsEditSend.repairpart.photos=fileIds;
        repairPartsEditSend.repairpart.repairId=repairId;
        // Removes the products added by an earlier attempt, so they are not sent twice.
        if (repairPartsEditSend.repairpart.products.size()>0){
            repairPartsEditSend.repairpart.products.clear();
        }
        for (int i=0;i<ll_container.getChildCount();i++){
            Product p=((AfterRepairPartsView)ll_container.getChildAt(i)).getProduct();
            // A row with quantity 0 stops the submit with a toast. Photos uploaded for this
            // attempt stay in fileIds and uploadedPaths, so the next attempt does not upload them
            // again.
            if (p.num==0){
                Toast.makeText(this, "产品数量不能为0", Toast.LENGTH_SHORT).show();
                return;
            }
            RepairPartsEditSend.RepairPart.Product product=new RepairPartsEditSend.RepairPart.Product();
            product.code=p.code;
            product.num=p.num;
            product.price=p.price;
            // Joins the barcodes with commas and drops the trailing comma, for example [X, Y]
            // gives "X,Y". With no barcodes an empty string is sent.
            StringBuilder stringBuilder=new StringBuilder();
            Iterator iterator= p.barCodeList.iterator();
            while (iterator.hasNext()){
                stringBuilder.append((String)iterator.next()+",");
            }
            if(stringBuilder.length()!=0){
                stringBuilder.deleteCharAt(stringBuilder.length()-1);
                product.barcodes=stringBuilder.toString();
            }else{
                product.barcodes="";
            }
            repairPartsEditSend.repairpart.products.add(product);
        }
        String json=repairPartsEditSend.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/repairparts/edit", json, new IGetJason() {
            @Override
            public void onSuccess(String jsonData) {
                RepairPartsEdit repairPartsEdit=new Gson().fromJson(jsonData,RepairPartsEdit.class);
                // On success it shows "added" or "modified" depending on whether id is 0, then
                // closes the screen. On failure the form stays open so the user can press confirm
                // again.
                if (repairPartsEdit.rc==0){
                    if (id==0L){
                        Toast.makeText(AfterRepairPartsAddActivity.this, "添加成功", Toast.LENGTH_SHORT).show();
                    }else{
                        Toast.makeText(AfterRepairPartsAddActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
                    }
                    finish();
                }else{
                    Toast.makeText(AfterRepairPartsAddActivity.this,DDZResponseUtils.GetReCode(repairPartsEdit),Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * xUtils binds this handler to the four listed view ids; each case opens a picker whose result
     * returns through onActivityResult or the dialog callback.
     */
    @Event({R.id.lscav_time,R.id.lscav_depot,R.id.fl_add,R.id.lscav_person})
    private void onClick(View view){
        switch (view.getId()){
            case R.id.lscav_time:
                // The picker starts one minute after the current time. Saving parses the
                // "yyyy-MM-dd HH:mm" text into reqTime. Cancelling sets reqTime to 0 and clears
                // the field, so confirm will then ask for a time.
                DialogUIUtils.showDatePick(this,Gravity.CENTER, "选择日期", System.currentTimeMillis()+60*1000 ,2,0, new DialogUIDateTimeSaveListener() {
                    @Override
                    public void onSaveSelectedDate(int tag, String selectedDate) {
                        reqTime=ATADateUtils.str2long(selectedDate,"yyyy-MM-dd HH:mm");
                        // Parses the selected text a second time and formats it for display with
                        // the device's default locale.
                        lscav_time.setTv_content(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(ATADateUtils.str2long(selectedDate,"yyyy-MM-dd HH:mm"))));
                    }

                    @Override
                    public void onCancelSelectedDate() {
                        reqTime=0;
                        lscav_time.setTv_content("");
                    }
                }).show();
                break;
            case R.id.lscav_person:
                Intent intent=new Intent(this,AfterCustomerListActivity.class);
                startActivityForResult(intent,REQUEST_CODE_CUSTOMER);
                break;
            case R.id.lscav_depot:
                Intent intent1=new Intent(this,StoreHouseActivity.class);
                startActivityForResult(intent1,REQUEST_STORE);
                break;
            case R.id.fl_add:
                // The products already in the rows go to the picker as PRODUCES; what comes back
                // replaces every row.
                ArrayList<Product> selected=new ArrayList<>();
                if (ll_container.getChildCount()>0){
                    for (int i=0;i<ll_container.getChildCount();i++){
                        selected.add(((AfterRepairPartsView)ll_container.getChildAt(i)).getProduct());
                    }
                }
                Intent intent2=new Intent(this,ProductAddListActivity.class);
                intent2.putExtra("PRODUCES",selected);
                startActivityForResult(intent2,REQUEST_CODE);
                break;
            default:
                break;

        }
    }

    /**
     * Only RESULT_OK is handled, so a cancelled picker leaves all state unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode==RESULT_OK){
            if (requestCode==REQUEST_CODE){
                if (data!=null){
                    // The picker's list replaces products, and every row is rebuilt. barCodeList
                    // is rebuilt from each product's barCodes string, as in getDetail.
                    products.clear();
                    products=data.getParcelableArrayListExtra("PRODUCES");
                    if (ll_container.getChildCount()>0){
                        ll_container.removeAllViews();
                    }
                    if (products.size()>0){
                        for (int i=0;i<products.size();i++){
                            final AfterRepairPartsView afterRepairPartsView=new AfterRepairPartsView(AfterRepairPartsAddActivity.this);
                            products.get(i).barCodeList=new ArrayList<>();
                            if (!ATAStringUtils.isNullOrEmpty(products.get(i).barCodes)){
                                products.get(i).barCodeList.addAll(Arrays.asList(products.get(i).barCodes.split(",")));
                            }
                            afterRepairPartsView.refreshData(products.get(i));
                            afterRepairPartsView.setIdRemoveCallBack(new AfterRepairPartsView.IdRemoveCallBack() {
                                @Override
                                public void sendInfo(final Product product1) {
                                    DeleteLogUtil deleteLogUtil=new DeleteLogUtil(AfterRepairPartsAddActivity.this);
                                    deleteLogUtil.setConfirmCallBack(new DeleteLogUtil.IButtonCallBack() {
                                        @Override
                                        public void confirmClick() {
                                            // This delete compares products by reference, so only
                                            // the row holding that exact Product object is
                                            // removed.
                                            for (int j=0;j<ll_container.getChildCount();j++){
                                                AfterRepairPartsView afterRepairPartsView1=(AfterRepairPartsView)ll_container.getChildAt(j);
                                                if (afterRepairPartsView1.getProduct()==product1){
                                                    ll_container.removeView(afterRepairPartsView1);
                                                }
                                            }
                                        }
                                    });
                                    deleteLogUtil.showDialog("确定删除吗？");
                                }
                            });
                            ll_container.addView(afterRepairPartsView);
                        }
                    }
                }
            }else if (requestCode==REQUEST_STORE){
                // Takes the chosen warehouse's name and id; if the id extra is missing it falls
                // back to -1, which the confirm check then rejects.
                lscav_depot.setTv_content(data.getStringExtra("COMMUNITY_SELECTED_NAME"));
                storeId=data.getLongExtra("COMMUNITY_SELECTED_ID",-1);
            }else if (requestCode==REQUEST_SELECT_PHOTO){
                // Each selected photo becomes an ImageIcon with a local path and an empty tag. Its
                // id stays 0, so uploadFile treats it as a new photo to upload.
                ArrayList<Photo> resultPhotos  =data.getParcelableArrayListExtra("keyOfEasyPhotosResult");
                ArrayList<String> previewDatas =new ArrayList<>();
                for (int i=0;i<resultPhotos.size();i++){
                    previewDatas.add(resultPhotos.get(i).path);
                }
                ArrayList<ImageIcon> alArrayList=new ArrayList<>();
                for (String url:previewDatas
                ) {
                    ImageIcon imageIcon=new ImageIcon();
                    imageIcon.url=url;
                    imageIcon.tag="";
                    alArrayList.add(imageIcon);
                }
                lineTextTitleAndImageIconGridView.showDatums(alArrayList, true, true);
            }else if (requestCode==REQUEST_CODE_CUSTOMER){
                // The chosen customer's id goes into repairId and is sent with the request.
                lscav_person.setTv_content(data.getStringExtra("AFTER_CUSTOMER_NAME"));
                repairId=data.getLongExtra("CUSTOMER_ID",0);
            } else if (requestCode==DDZConsts.REQUEST_FUNCTION_FLOW){
                // The chosen flow id continues the upload and submit chain that getFunctionFlow
                // paused; it is 0 if the extra is missing.
                flowId=data.getLongExtra("FUNCTION_FLOW_ID",0);
                uploadFile();
            }else if (requestCode==SCAN){

                // Finds the first product whose code matches the scanned row. A barcode is allowed
                // only while quantity minus existing barcodes is at least 1: with quantity 3 and 2
                // barcodes the difference is 1, so the new code goes to the front of the list;
                // with 3 barcodes it is 0 and the scan is rejected.
                final String result = data.getStringExtra("codedContent");
                for (Product product:products
                     ) {
                    if (scanProductCode.equals(product.code)){
                        if(scanView.getProduct().num-product.barCodeList.size()<1){
                            Toast.makeText(AfterRepairPartsAddActivity.this, "条码数量 不能超过 产品数量", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        product.barCodeList.add(0,result);
                        scanView.refreshData(product);
                        return;
                    }
                }
            }
        }
    }

}
