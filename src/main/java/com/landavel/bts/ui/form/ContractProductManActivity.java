/*
 * Builds and submits an application for a contract's products, in a mode chosen by the title
 * extra: the purchase title posts to /contract/purchaseapply at once, and any other title is a
 * delivery request that adds a warehouse pick and an attachment grid. A delivery submit runs
 * getFunctionFlow, then uploadFile, then delivery; a flow chooser can pause that chain until
 * onActivityResult resumes it. Both modes need a picked demand date and send the products handed
 * in by the intent. Both also save the copy-to recipients in a per-mode SharedPreferences file,
 * which refreshHead reloads on the next open.
 */
package com.landavel.bts.ui.form;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.elberio.platform.business.util.ATADateUtils;
import com.elberio.platform.business.util.ATAStringUtils;
import com.elberio.platform.ui.adapter.CommonATAAdapter;
import com.elberio.platform.ui.adapter.ViewATAHolder;
import com.elberio.platform.ui.widget.BarTitleATAView;
import com.elberio.platform.ui.widget.GridViewNoScroll;
import com.google.gson.Gson;
import com.huantansheng.easyphotos.EasyPhotos;
import com.huantansheng.easyphotos.models.album.entity.Photo;
import com.landavel.bts.R;
import com.landavel.bts.business.bean.ImageIcon;
import com.landavel.bts.business.bean.PortraitInfo;
import com.landavel.bts.business.interfaces.IAlertCallBack;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.jasondata.CommonUploadmultifile;
import com.landavel.bts.business.jasondata.ContractContractProduct;
import com.landavel.bts.business.jasondata.ContractDeliveryApplySend;
import com.landavel.bts.business.jasondata.ContractPurchaseApply;
import com.landavel.bts.business.jasondata.ContractPurchaseApplySend;
import com.landavel.bts.business.jasondata.FunctionFlowGet;
import com.landavel.bts.business.jasondata.FunctionFlowSend;
import com.landavel.bts.business.util.AlertOpeUtil;
import com.landavel.bts.business.util.DDZConsts;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZResponseUtils;
import com.landavel.bts.business.util.DeleteLogUtil;
import com.landavel.bts.business.util.GlideEngine;
import com.landavel.bts.ui.widget.LineTextTitleAndImageIconGridView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 *
 * 合同提货
 * */
public class ContractProductManActivity extends DDZTitleActivity{

    /**
     * The views below are filled in by x.view().inject in onCreate, so they are null until that
     * call has run.
     */
    @ViewInject(R.id.rl_time)
    RelativeLayout rl_time;
    @ViewInject(R.id.tv_time)
    TextView tv_time;
    @ViewInject(R.id.et_task)
    EditText et_task;
    @ViewInject(R.id.rl_store)
    RelativeLayout rl_store;
    @ViewInject(R.id.tv_store)
    TextView tv_store;
    /**
     * Grid of copy-to recipients backed by lstPortraitInfo, with an add tile kept at its end.
     */
    @ViewInject(R.id.gv_portrait)
    GridViewNoScroll gv_portrait;
    /**
     * Container that receives the attachment grid, shown and filled only in delivery mode.
     */
    @ViewInject(R.id.ll_file)
    LinearLayout ll_file;

    /**
     * Demand date in epoch milliseconds; -1 means no date has been picked yet, and doSubmit
     * refuses to send while it stays -1.
     */
    long reqTime = -1;//需求时间
    /**
     * Warehouse id from StoreHouseActivity; it stays -1 until one is picked, and delivery sends
     * whatever value it holds.
     */
    private long storeId = -1;//仓库
    private long contractId;
    private long custId;
    private String custName;
    private String salesman;
    /**
     * initIntent replaces this empty list with the list from the PARCELABLE extra, and both submit
     * paths copy code, num and price from each entry.
     */
    private ArrayList<ContractContractProduct.Product> lst_product = new ArrayList<>();
    /**
     * Besides being the bar text, the title selects the mode: purchase when it equals the purchase
     * title literal, delivery otherwise.
     */
    private String title;
    /**
     * Recipients shown in gv_portrait; while the screen is idle the last entry is portraitInfoAdd,
     * which is removed before the list is sent out or rebuilt.
     */
    ArrayList<PortraitInfo> lstPortraitInfo = new ArrayList<>();
    CommonATAAdapter<PortraitInfo> portraitInfoCommonATAAdapter;//头像空间适配器
    /**
     * Preferences file picked in initIntent per mode, so delivery and purchase keep separate saved
     * recipient lists under the key info.
     */
    SharedPreferences sp;
    SharedPreferences.Editor editor;
    /**
     * Sentinel tile with isAdd set; tapping it opens the contact chooser instead of the delete
     * dialog.
     */
    PortraitInfo portraitInfoAdd;
    /**
     * Created only in delivery mode, which is also the only mode whose submit reads it in
     * uploadFile.
     */
    LineTextTitleAndImageIconGridView lineTextTitleAndImageIconGridView;
    /**
     * Request codes that onActivityResult uses to tell the picker results apart.
     */
    private static final int REQUEST_NOTIFLY  =1;//抄送
    private static final int REQUEST_SELECT_PHOTO =100;
    public static final int REQUEST_STORE = 2;
    private ArrayList<Long> lstPhotoId = new ArrayList<>();
    /**
     * Attachment ids for the delivery request, rebuilt by each uploadFile run from already
     * uploaded icons plus the ids the upload returns.
     */
    ArrayList<Integer> fileIds = new ArrayList<>();
    /**
     * Audit flow id for the delivery request: null when the server lists no flow, the single
     * flow's id when there is one, or the chooser's pick.
     */
    private Long flowId;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contract_productman);
        // Injection must run before initIntent, which toggles rl_store, and initIntent must run
        // before initView, which reads title and, through refreshHead, the sp that initIntent
        // opens.
        x.view().inject(this);
        initIntent();
        initView();
        initEvent();
    }

    private void initIntent() {
        Intent intent = getIntent();
        // Missing contract and customer ids fall back to -1.
        contractId = intent.getLongExtra("BASEDATA_CODE",-1);
        custId = intent.getLongExtra("CUST_ID", -1);
        lst_product = intent.getParcelableArrayListExtra("PARCELABLE");
        title = intent.getStringExtra("FRAGMENT_TITLE");
        custName = intent.getStringExtra("CUSTOM_NAME");
        salesman = intent.getStringExtra("CUSTOM_SALESMAN");
        // Delivery mode shows the warehouse row; purchase mode hides it and uses its own
        // preferences file, so the two modes never load each other's recipients.
        if(!"采购申请".equals(title)){
            rl_store.setVisibility(View.VISIBLE);
            sp = getSharedPreferences("apply_store", Context.MODE_PRIVATE);
            editor = sp.edit();
        }else{
            rl_store.setVisibility(View.GONE);
            sp = getSharedPreferences("apply_purchase", Context.MODE_PRIVATE);
            editor = sp.edit();
        }
    }

    private void initEvent(){
        rl_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens on today's date each time, whatever date was picked before.
                inputPaytime(new Date());
            }
        });

        rl_store.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ContractProductManActivity.this, StoreHouseActivity.class);
                // The chosen warehouse comes back in onActivityResult under REQUEST_STORE.
                startActivityForResult(intent,REQUEST_STORE);
            }
        });

        gv_portrait.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // The add tile opens the contact chooser with the current recipients pre-filled;
                // the tile is taken out first so the chooser receives only real contacts, then put
                // back so the grid keeps showing it.
                if (lstPortraitInfo.get(position).isAdd) {
                    Intent intent = new Intent(ContractProductManActivity.this, SelectContactsActivity.class);
                    RemovePortraitAdd();
                    intent.putParcelableArrayListExtra("PARCELABLE_ARRAYLIST", lstPortraitInfo);
                    startActivityForResult(intent, REQUEST_NOTIFLY);
                    AddPortraitAdd();
                } else {
                    // Any other tile asks for confirmation and then drops that recipient;
                    // AddPortraitAdd does nothing here because the tile is still in the list, and
                    // the change reaches preferences only on the next submit.
                    DeleteLogUtil deleteLogUtil = new DeleteLogUtil(ContractProductManActivity.this, new DeleteLogUtil.IButtonCallBack() {
                        @Override
                        public void confirmClick() {
                            lstPortraitInfo.remove(position);
                            AddPortraitAdd();
                            portraitInfoCommonATAAdapter.notifyDataSetChanged();
                        }
                    });
                    deleteLogUtil.showDialog("确定删除？");

                }
            }
        });
    }

    private void initView() {
        setTitleBarText(title);
        //提交
        setTitleBarRightText("提交", new BarTitleATAView.IATATitleBarRightClick() {
            @Override
            public void onRightClick() {
                doSubmit();
            }
        });
        //头像适配器
        portraitInfoCommonATAAdapter = new CommonATAAdapter<PortraitInfo>(ContractProductManActivity.this, lstPortraitInfo, R.layout.view_image_text) {
            // Each cell shows either the add icon with an empty label, or the contact's image
            // loaded as a circle with the name; a failed load falls back to the default portrait.
            @Override
            public void convert(ViewATAHolder holder, PortraitInfo portraitInfo, int pos) {
                //加号
                if (portraitInfo.isAdd == true) {
                    ((ImageView) holder.getView(R.id.iv_portrait)).setImageDrawable(getResources().getDrawable(R.drawable.ic_daily_addportrait));
                    holder.setText(R.id.tv_name, "");
                } else {
                    ImageView iv_portrait = (ImageView) holder.getView(R.id.iv_portrait);
                    x.image().bind(iv_portrait, portraitInfo.url, new ImageOptions.Builder().setCircular(true).setFailureDrawable(mContext.getResources().getDrawable(R.drawable.ic_common_protrait)).build());
                    holder.setText(R.id.tv_name, portraitInfo.name);
                }
            }
        };
        gv_portrait.setAdapter(portraitInfoCommonATAAdapter);
        // The add tile is built before refreshHead, which appends it after the saved recipients.
        portraitInfoAdd = new PortraitInfo();
        portraitInfoAdd.isAdd = true;
        refreshHead();

        // The attachment grid exists only in delivery mode and starts empty apart from its add
        // button.
        if(!"采购申请".equals(title)){
            ll_file.setVisibility(View.VISIBLE);
            lineTextTitleAndImageIconGridView = new LineTextTitleAndImageIconGridView(ContractProductManActivity.this);
            ArrayList<ImageIcon> arrayList = new ArrayList<>();
            lineTextTitleAndImageIconGridView.showDatums(arrayList, true, true);
            lineTextTitleAndImageIconGridView.setTitle("附件");
            lineTextTitleAndImageIconGridView.setOnCallBack(new LineTextTitleAndImageIconGridView.ICallback() {
                @Override
                public void onAddClick(long addBtnId) {
                    // Camera permission only decides whether a dialog comes first: when it is
                    // granted the album opens at once; when Android reports that a rationale
                    // should be shown, a dialog explains it and the album opens on OK; otherwise
                    // only HUAWEI and HONOR brands get that dialog, and other devices open the
                    // album straight away.
                    int permissionCodePhoto = ContextCompat.checkSelfPermission(ContractProductManActivity.this, Manifest.permission.CAMERA);
                    if (permissionCodePhoto == PackageManager.PERMISSION_GRANTED) {
                        doGetPhoto();
                    } else if (ActivityCompat.shouldShowRequestPermissionRationale(ContractProductManActivity.this, Manifest.permission.CAMERA)) {
                        AlertOpeUtil alertOpeUtil2 = new AlertOpeUtil(ContractProductManActivity.this, new IAlertCallBack() {
                            @Override
                            public void onOkCallBack() {
                                doGetPhoto();
                            }

                            @Override
                            public void onCancelBack() {

                            }
                        });
                        alertOpeUtil2.showDialog3(getString(R.string.photo_permission_title), "残忍拒绝", "确定", getString(R.string.photo_permission_message));
                    } else {
                        //华为、荣耀手机先弹出权限说明
                        if (Build.BRAND.equals("HUAWEI") || Build.BRAND.equals("HONOR")) {
                            AlertOpeUtil alertOpeUtil = new AlertOpeUtil(ContractProductManActivity.this, new IAlertCallBack() {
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
                public void onLongClick(long addBtnId) {

                }
            });
            ll_file.addView(lineTextTitleAndImageIconGridView);
        }
    }
    //获取相册
    private void doGetPhoto() {
        // Opens the EasyPhotos album for up to nine pictures through the app's FileProvider
        // authority; the chosen photos return to onActivityResult under REQUEST_SELECT_PHOTO.
        EasyPhotos.createAlbum(ContractProductManActivity.this,
                true, false, GlideEngine.getInstance())
                .setFileProviderAuthority("com.landavel.bts.fileprovider")
                .setCount(9)
                .start(REQUEST_SELECT_PHOTO);
    }

    private void refreshHead() {
        // Each saved entry is id, name and url joined by '-', the form that delivery and purchase
        // write; split[0] must parse as a long.
        Set<String> saveInfo = sp.getStringSet("info", null);
        lstPortraitInfo.clear();
        RemovePortraitAdd();
        if (saveInfo != null) {
            // The saved value is a string set, so recipients can come back in a different order
            // than the one in which they were saved.
            Iterator<String> iter = saveInfo.iterator();
            //迭代器一行行读取
            while (iter.hasNext()) {
                String str = iter.next();
                String[] split = str.split("-");
                PortraitInfo portraitInfo = new PortraitInfo();
                portraitInfo.id = Long.parseLong(split[0]);
                portraitInfo.name = split[1];
                // For example, 42-Sales-123 gives id 42, name Sales and an empty url, because 123
                // marks a recipient that was saved without a picture.
                if ("123".equals(split[2])) {
                    portraitInfo.url = "";
                } else {
                    portraitInfo.url = split[2];
                }
                if (!lstPortraitInfo.contains(portraitInfo))
                    lstPortraitInfo.add(portraitInfo);
            }
        }
        // The add tile goes last, after all saved recipients.
        AddPortraitAdd();
        portraitInfoCommonATAAdapter.notifyDataSetChanged();
    }

    //提交
    private void doSubmit() {
        "采购申请".equals(title);
        // Both modes need a demand date; without one, only a toast is shown.
        if(reqTime == -1){
            Toast.makeText(this, "请选择时间", Toast.LENGTH_SHORT).show();
            return  ;
        }
        // Purchase mode skips the flow lookup and the attachments and posts at once.
        if("采购申请".equals(title)){
            purchase();
        }else {
            // Delivery mode proceeds only while isClicked is true and clears it first, so a second
            // tap is ignored while it stays false; the progress shown here covers the lookup,
            // upload and submit that follow.
            if (isClicked) {
                isClicked = false;
                DDZGetJason.showShowProgress(this);
                getFunctionFlow();
            }
        }

    }

    private void getFunctionFlow() {
        // Asks the enterprise server for the audit flows of this function for the current user.
        FunctionFlowSend functionFlowSend = new FunctionFlowSend();
        functionFlowSend.userId = ddzCache.getAccountEncryId();
        functionFlowSend.functionId = DDZConsts.REMINDER_FUNCTION_FLOW_Lette;
        String param = functionFlowSend.getJsonString();
        //获取审核流程id
        DDZGetJason.getEnterpriseJasonData(ContractProductManActivity.this, ddzCache.getEnterpriseUrl(), "/audit/getfunctionflows", param, new
                IGetJason() {
                    @Override
                    public void onSuccess(String json) {
                        FunctionFlowGet functionFlowGet = new Gson().fromJson(json, FunctionFlowGet.class);
                        if (functionFlowGet.rc == 0) {
                            // No flow means the request is sent with a null flowId. Exactly one
                            // flow is used without asking the user. Two or more flows open a
                            // chooser, and the upload then resumes from onActivityResult with
                            // REQUEST_FUNCTION_FLOW.
                            if (functionFlowGet.flows.size() == 0) {//没有数据,直接上传
                                flowId = null;
                                uploadFile();
                            } else if (functionFlowGet.flows.size() == 1) {//只有一条，直接上传
                                flowId = functionFlowGet.flows.get(0).id;
                                uploadFile();
                            } else {//弹出列表，选择上传
                                // The progress is hidden while the user chooses; onActivityResult
                                // shows it again before uploading.
                                DDZGetJason.hideShowProgress();
                                Intent intent = new Intent(ContractProductManActivity.this, FunctionFlowListActivity.class);
                                intent.putExtra("FUNCTION_FLOW_DATA", functionFlowGet);
                                startActivityForResult(intent, DDZConsts.REQUEST_FUNCTION_FLOW);
                            }
                        } else {
                            // A non-zero rc ends the chain with the server's message, and nothing
                            // is submitted.
                            Toast.makeText(ContractProductManActivity.this, DDZResponseUtils.GetReCode(functionFlowGet), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

/*-----------------------------------------*文件上传-------------------------------------------------*/
    private void uploadFile() {
        // Cleared first so that a repeated submit does not carry ids over from an earlier try.
        fileIds.clear();
        ArrayList<ImageIcon> imageIconResult = lineTextTitleAndImageIconGridView.getImageIconResult();
        ArrayList<String> fileAllPahts = new ArrayList<>();
        // Icons other than the add button are split two ways: a non-zero id is a file already on
        // the server and goes straight into fileIds, while id 0 with a path is a local file to
        // upload. For example, icons with id 57 and one local path give fileIds [57] and one path
        // to upload.
        for (int i = 0; i < imageIconResult.size(); i++) {
            ImageIcon imageIcon = imageIconResult.get(i);
            if (imageIcon.isAddBtn == false && imageIcon.id != 0) {
                fileIds.add((int) imageIcon.id);
            }
            if (!imageIcon.isAddBtn && !ATAStringUtils.isNullOrEmpty(imageIcon.url) && imageIcon.id == 0) {
                fileAllPahts.add(imageIcon.url);
            }
        }
        if (fileAllPahts.size() > 0) {
            // The returned file ids are appended after the existing ones, and delivery runs only
            // when the response parses with rc 0; otherwise the server's message is shown and
            // nothing is submitted.
            DDZGetJason.uploadFiles(ContractProductManActivity.this, fileAllPahts, ddzCache.getEnterpriseUrl(), new
                    IGetJason() {
                        @Override
                        public void onSuccess(String json) {
                            CommonUploadmultifile commonUploadmultifile = new Gson().fromJson(json, CommonUploadmultifile.class);
                            if (commonUploadmultifile != null && commonUploadmultifile.rc == 0) {
                                for (int i = 0; i < commonUploadmultifile.files.size(); i++) {
                                    Integer tag = (int) commonUploadmultifile.files.get(i).id;
                                    fileIds.add(tag);
                                }
                                delivery();
                            } else {
                                Toast.makeText(ContractProductManActivity.this, DDZResponseUtils.GetReCode(commonUploadmultifile), Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
        } else {
            // With nothing new to upload, delivery runs at once with the existing ids.
            delivery();
        }
    }

    private void delivery() {
        ContractDeliveryApplySend contractDeliveryApplySend = new ContractDeliveryApplySend();
        // applyId 0 together with the fields below makes up a new delivery request; storeId,
        // flowId and fileIds come from the earlier steps.
        contractDeliveryApplySend.applyId = 0L;
        contractDeliveryApplySend.contractId = contractId;
        contractDeliveryApplySend.storeId = storeId;
        contractDeliveryApplySend.custId = custId;
        contractDeliveryApplySend.demandTime = reqTime;
        contractDeliveryApplySend.userId = ddzCache.getAccountEncryId();
        contractDeliveryApplySend.remark = et_task.getText().toString();
        contractDeliveryApplySend.flowId = flowId;
        contractDeliveryApplySend.photoIds = fileIds;
        // Products are copied as purchase-request products, keeping only code, num and price.
        for(int i = 0; i < lst_product.size();i++){
            ContractPurchaseApplySend.Product product = new ContractPurchaseApplySend.Product();
            product.code = lst_product.get(i).code;
            product.num = lst_product.get(i).num;
            product.price = lst_product.get(i).price;
            contractDeliveryApplySend.products.add(product);
        }
        // Each real recipient, skipping the add tile, is written to the saved set and also added
        // to noticeIds; an empty url is stored as 123 so that the entry still splits into three
        // parts in refreshHead.
        contractDeliveryApplySend.noticeIds.clear();
        //SharedPreference数据存储
        Set<String> set = new HashSet<>();
        for (int i = 0; i < lstPortraitInfo.size(); i++) {
            if (lstPortraitInfo.get(i).isAdd == false) {
                if (TextUtils.isEmpty(lstPortraitInfo.get(i).url)) {
                    set.add(lstPortraitInfo.get(i).id + "-" + lstPortraitInfo.get(i).name + "-" + "123");

                } else {
                    set.add(lstPortraitInfo.get(i).id + "-" + lstPortraitInfo.get(i).name + "-" + lstPortraitInfo.get(i).url);
                }
                contractDeliveryApplySend.noticeIds.add(Long.parseLong(String.valueOf(lstPortraitInfo.get(i).id)));
            }
        }
        // commit writes synchronously before the request is sent, so the recipient list is saved
        // even when the server later rejects the application.
        editor.putStringSet("info", set);
        editor.commit();
        String param = contractDeliveryApplySend.getJsonString();
        //提交提货申请
        DDZGetJason.getEnterpriseJasonDataHideProgress(ContractProductManActivity.this, ddzCache.getEnterpriseUrl(), "/contract/deliverapply",
                param, new
                        IGetJason() {
                            @Override
                            public void onSuccess(String json) {
                                ContractPurchaseApply purchaseApply = new Gson().fromJson(json, ContractPurchaseApply.class);
                                // On rc 0 the customer screen is started with the customer's name,
                                // salesman and id and with REFRESH set, using
                                // FLAG_ACTIVITY_CLEAR_TOP as its final flags.
                                if (purchaseApply.rc == 0) {
                                    Toast.makeText(ContractProductManActivity.this, "提交成功", Toast.LENGTH_SHORT).show();
                                    Intent intent1 = new Intent(ContractProductManActivity.this, CustomerOperateActivity.class);
                                    intent1.putExtra("CUSTOM_NAME", custName);
                                    intent1.putExtra("CUSTOM_SALESMAN", salesman);
                                    intent1.putExtra("CUSTOM_ID", custId);
                                    intent1.putExtra("REFRESH", true);
                                    intent1.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                    intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(intent1);
                                } else {
                                    Toast.makeText(ContractProductManActivity.this, DDZResponseUtils.GetReCode(purchaseApply), Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
    }

    private void purchase() {
        ContractPurchaseApplySend contractPurchaseApplySend = new ContractPurchaseApplySend();
        // Same request shape as delivery, without storeId, flowId or attachments.
        contractPurchaseApplySend.applyId = 0L;
        contractPurchaseApplySend.contractId = contractId;
        contractPurchaseApplySend.custId = custId;
        contractPurchaseApplySend.demandTime = reqTime;
        contractPurchaseApplySend.userId = ddzCache.getAccountEncryId();
        contractPurchaseApplySend.remark = et_task.getText().toString();
        for(int i = 0; i < lst_product.size();i++){
            ContractPurchaseApplySend.Product product = new ContractPurchaseApplySend.Product();
            product.code = lst_product.get(i).code;
            product.num = lst_product.get(i).num;
            product.price = lst_product.get(i).price;
            contractPurchaseApplySend.products.add(product);
        }
        // Recipients are saved and sent exactly as in delivery, but into the purchase preferences
        // file.
        contractPurchaseApplySend.noticeIds.clear();
        //SharedPreference数据存储
        Set<String> set = new HashSet<>();
        for (int i = 0; i < lstPortraitInfo.size(); i++) {
            if (lstPortraitInfo.get(i).isAdd == false) {
                if (TextUtils.isEmpty(lstPortraitInfo.get(i).url)) {
                    set.add(lstPortraitInfo.get(i).id + "-" + lstPortraitInfo.get(i).name + "-" + "123");

                } else {
                    set.add(lstPortraitInfo.get(i).id + "-" + lstPortraitInfo.get(i).name + "-" + lstPortraitInfo.get(i).url);
                }
                contractPurchaseApplySend.noticeIds.add(Long.parseLong(String.valueOf(lstPortraitInfo.get(i).id)));
            }
        }
        editor.putStringSet("info", set);
        editor.commit();
        String param = contractPurchaseApplySend.getJsonString();
        //提交采购申请
        DDZGetJason.getEnterpriseJasonData(ContractProductManActivity.this, ddzCache.getEnterpriseUrl(), "/contract/purchaseapply",
                param, new
                        IGetJason() {
                            @Override
                            public void onSuccess(String json) {
                                ContractPurchaseApply purchaseApply = new Gson().fromJson(json, ContractPurchaseApply.class);
                                // On success it returns to the customer screen the same way
                                // delivery does.
                                if (purchaseApply.rc == 0) {
                                    Toast.makeText(ContractProductManActivity.this, "提交成功", Toast.LENGTH_SHORT).show();
                                    Intent intent1 = new Intent(ContractProductManActivity.this, CustomerOperateActivity.class);
                                    intent1.putExtra("CUSTOM_NAME", custName);
                                    intent1.putExtra("CUSTOM_SALESMAN", salesman);
                                    intent1.putExtra("CUSTOM_ID", custId);
                                    intent1.putExtra("REFRESH", true);
                                    intent1.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                    intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(intent1);
                                } else {
                                    Toast.makeText(ContractProductManActivity.this, DDZResponseUtils.GetReCode(purchaseApply), Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
    }

    /**
     * Removes the add tile only when it is present, so it is safe to call whether or not the tile
     * is in the list.
     */
    private void RemovePortraitAdd() {
        if (lstPortraitInfo.contains(portraitInfoAdd))
            lstPortraitInfo.remove(portraitInfoAdd);
    }

    /**
     * Appends the add tile at the end only when it is absent, so the list never holds two of them.
     */
    private void AddPortraitAdd() {
        if (!lstPortraitInfo.contains(portraitInfoAdd))
            lstPortraitInfo.add(portraitInfoAdd);
    }

    DatePickerDialog.OnDateSetListener onDateSetListener = new DatePickerDialog.OnDateSetListener() {

        // 绑定监听器(How the parent is notified that the date is set.)
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            //获取系统时间
            Calendar c = Calendar.getInstance();
            // The Calendar starts from the current moment and only the date fields change, so
            // reqTime keeps the current time of day; picking 5 March gives monthOfYear 2, because
            // Calendar months start at 0.
            c.set(Calendar.YEAR, year);
            c.set(Calendar.MONTH, monthOfYear);
            c.set(Calendar.DAY_OF_MONTH, dayOfMonth);

            tv_time.setText(ATADateUtils.getStrTime(c.getTime(), "yyyy-MM-dd"));
            reqTime =  c.getTimeInMillis();
        }
    };

    private void inputPaytime(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        // Splits the given date into year, zero-based month and day to preset the dialog; the
        // user's choice lands in onDateSetListener.
        int mYear = c.get(Calendar.YEAR); // 获取当前年份
        int mMonth = c.get(Calendar.MONTH);// 获取当前月份
        int mDay = c.get(Calendar.DAY_OF_MONTH);// 获取当前月份的日期号码
        DatePickerDialog dialog = new DatePickerDialog(ContractProductManActivity.this,onDateSetListener, mYear, mMonth,mDay);
        dialog.show();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are handled; a cancelled picker leaves every field unchanged.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_NOTIFLY) {
                // The chooser's list replaces the recipients completely, skipping any entry that
                // contains already finds, and the add tile is put back at the end.
                ArrayList<PortraitInfo> lstPortraitInfos = data.getParcelableArrayListExtra("PARCELABLE");
                if (lstPortraitInfo != null) {
                    RemovePortraitAdd();
                    lstPortraitInfo.clear();
                    for (PortraitInfo p : lstPortraitInfos) {
                        if (!lstPortraitInfo.contains(p))
                            lstPortraitInfo.add(p);
                    }
                    AddPortraitAdd();
                    portraitInfoCommonATAAdapter.notifyDataSetChanged();
                }
            } else if (requestCode == REQUEST_STORE) {
                // The warehouse name is only displayed; storeId falls back to -1 when the id extra
                // is missing.
                tv_store.setText(data.getStringExtra("COMMUNITY_SELECTED_NAME"));
                storeId = data.getLongExtra("COMMUNITY_SELECTED_ID", -1);
            }else if (requestCode == DDZConsts.REQUEST_FUNCTION_FLOW) {
                // A chosen flow resumes the delivery chain at uploadFile, guarded by isClicked the
                // same way doSubmit is; a missing id extra gives 0 rather than null.
                flowId = data.getLongExtra("FUNCTION_FLOW_ID", 0);
                if (isClicked) {
                    isClicked = false;
                    DDZGetJason.showShowProgress(this);
                    uploadFile();
                }
            }else if (requestCode == REQUEST_SELECT_PHOTO) {
                // EasyPhotos returns Photo objects under this key, and only their paths are kept;
                // each path becomes an ImageIcon with only url and tag set, the kind that
                // uploadFile uploads when its id is 0.
                ArrayList resultPhotos = data.getParcelableArrayListExtra("keyOfEasyPhotosResult");
                ArrayList<String> pathList = new ArrayList<>();
                for (int i = 0; i <  resultPhotos.size(); i++) {
                    Photo photo = (Photo) resultPhotos.get(i);
                    pathList.add(photo.path);
                }
                ArrayList<ImageIcon> imageIconList = new ArrayList<>();
                for (String path : pathList) {
                    ImageIcon imageIcon = new ImageIcon();
                    imageIcon.url = path;
                    imageIcon.tag = "";
                    imageIconList.add(imageIcon);
                }
                lineTextTitleAndImageIconGridView.showDatums(imageIconList, true, true);
            }
        }
    }
}
