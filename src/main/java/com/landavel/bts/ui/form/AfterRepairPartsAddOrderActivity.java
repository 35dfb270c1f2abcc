/*
 * Lets the user create a new after-sales repair-parts order, or edit an existing one, with a
 * customer, an order description, an estimated repair fee and up to nine photos per pick. The
 * launching intent decides the mode: an order id selects edit mode and loads that order from the
 * server. Tapping the title-bar confirm button first uploads any photos that are not yet on the
 * server. It then calls doSubmit with the returned file ids, which checks the fields and posts the
 * order. The customer and the photos come back through onActivityResult, which updates repairId
 * and the image grid shared with the submit path.
 */
package com.landavel.bts.ui.form;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.elberio.platform.business.util.ATAStringUtils;
import com.elberio.platform.ui.widget.BarTitleATAView;
import com.elberio.platform.ui.widget.LineShowCommonATAView;
import com.google.gson.Gson;
import com.huantansheng.easyphotos.EasyPhotos;
import com.huantansheng.easyphotos.models.album.entity.Photo;
import com.landavel.bts.R;
import com.landavel.bts.business.bean.BaseGet;
import com.landavel.bts.business.bean.ImageIcon;
import com.landavel.bts.business.interfaces.IAlertCallBack;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.jasondata.CommonUploadmultifile;
import com.landavel.bts.business.jasondata.RepairPartsOrderDetail;
import com.landavel.bts.business.jasondata.RepairPartsOrderDetailSend;
import com.landavel.bts.business.jasondata.RepairPartsOrderEditSend;
import com.landavel.bts.business.util.AlertOpeUtil;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZResponseUtils;
import com.landavel.bts.business.util.GlideEngine;
import com.landavel.bts.ui.widget.LineTextTitleAndImageIconGridView;

import java.util.ArrayList;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 申请-售后配件
 */

public class AfterRepairPartsAddOrderActivity extends DDZTitleActivity {
    /**
     * Request code for the customer picker; it differs from REQUEST_SELECT_PHOTO (100), so
     * onActivityResult can tell the two results apart.
     */
    private static int REQUEST_CODE_CUSTOMER = 1;

    @ViewInject(R.id.ll_file)
    LinearLayout ll_file;

    @ViewInject(R.id.lscav_person)
    LineShowCommonATAView lscav_person;

    @ViewInject(R.id.tv_reason)
    TextView tv_reason;

    @ViewInject(R.id.tv_price)
    TextView tv_price;

    @ViewInject(R.id.et_reason)
    EditText et_reason;


    @ViewInject(R.id.et_price)
    EditText et_price;

    /**
     * Built in code rather than injected. It holds both server images from the loaded order and
     * locally picked photos, and uploadFile reads its current contents.
     */
    LineTextTitleAndImageIconGridView lineTextTitleAndImageIconGridView;
    private String name;
    /**
     * Order id from the CUST_ID extra; -1 means a new order and decides the title, whether details
     * are loaded, whether orderId is sent and which success toast appears.
     */
    private long id = -1;
    /**
     * -1 means no customer is linked, and doSubmit refuses to send. It is set from the intent,
     * from the loaded order or from the customer picker.
     */
    private long repairId = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_after_repair_parts_add_order);
        x.view().inject(this);
        // Must run before initView, which branches on id and reads name.
        initIntent();
        initView();
    }

    private void initIntent() {
        id = getIntent().getLongExtra("CUST_ID", -1);
        repairId = getIntent().getLongExtra("AFTER_CUSTOMER_REPAIRID", -1);
        name = getIntent().getStringExtra("AFTER_CUSTOMER_NAME");
    }

    private void initView() {
        if (id == -1) {
            setTitleBarText("添加申请");
        } else {
            setTitleBarText("修改申请");
            getDetail();
        }

        setTitleBarRightText("确定", new BarTitleATAView.IATATitleBarRightClick() {
            @Override
            public void onRightClick() {
                uploadFile();
            }
        });

        // The coloured asterisk marks these two fields as required, matching the empty checks in
        // doSubmit.
        tv_reason.setText(Html.fromHtml("<font color=\"#ff6900\">*</font>订购内容："));
        tv_price.setText(Html.fromHtml("<font color=\"#ff6900\">*</font>大概维修费用："));

        lineTextTitleAndImageIconGridView = new LineTextTitleAndImageIconGridView(this);
        ArrayList<ImageIcon> imageIcons = new ArrayList<>();
        lineTextTitleAndImageIconGridView.showDatums(imageIcons, true, true);
        lineTextTitleAndImageIconGridView.setTitle("图片");
        lineTextTitleAndImageIconGridView.setOnCallBack(new LineTextTitleAndImageIconGridView.ICallback() {
            @Override
            public void onAddClick(long position) {
                // When permission is granted, the album opens directly. If a rationale is due, a
                // dialog is shown whose OK button opens the album. Otherwise HUAWEI and HONOR
                // devices still get the dialog, while other brands open the album straight away.
                if (ContextCompat.checkSelfPermission(AfterRepairPartsAddOrderActivity.this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                    doGetPhoto();

                } else if (ActivityCompat.shouldShowRequestPermissionRationale(AfterRepairPartsAddOrderActivity.this, Manifest.permission.CAMERA)) {
                    AlertOpeUtil alertOpeUtil = new AlertOpeUtil(AfterRepairPartsAddOrderActivity.this, new IAlertCallBack() {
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
                        AlertOpeUtil alertOpeUtil = new AlertOpeUtil(AfterRepairPartsAddOrderActivity.this, new IAlertCallBack() {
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
            public void onLongClick(long position) {

            }
        });
        // The grid is only visible once it is added to the ll_file container.
        ll_file.addView(lineTextTitleAndImageIconGridView);
        // Prefills the customer row from the intent; in edit mode getDetail later overwrites it
        // with the order's customer name.
        if (name != null) {
            lscav_person.setTv_content(name);
        }

    }

    public final int REQUEST_SELECT_PHOTO = 100;

    private void doGetPhoto() {
        // setCount(9) caps one selection at nine photos. The authority string must match the
        // FileProvider the app declares, or camera capture cannot share its file.
        EasyPhotos.createAlbum(this, true, false, GlideEngine.getInstance())
                .setFileProviderAuthority("com.landavel.bts.fileprovider")
                .setCount(9)
                .start(REQUEST_SELECT_PHOTO);
    }

    /**
     * Posts the user id and order id to /repairparts/orderdetail. On rc 0 it fills the form and
     * repairId from the order; any other rc shows the server's code text.
     */
    private void getDetail() {
        RepairPartsOrderDetailSend repairPartsOrderDetailSend = new RepairPartsOrderDetailSend();
        repairPartsOrderDetailSend.userId = ddzCache.getAccountEncryId();
        repairPartsOrderDetailSend.orderId = id;
        String data = repairPartsOrderDetailSend.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/repairparts/orderdetail", data, new IGetJason() {
            @Override
            public void onSuccess(String jsonData) {
                RepairPartsOrderDetail object = new Gson().fromJson(jsonData, RepairPartsOrderDetail.class);
                if (object.rc == 0) {
                    //返回成功
                    et_reason.setText(object.order.content);
                    et_price.setText(object.order.preMoney.toString());
                    // Taking repairId from the loaded order lets an edit be submitted without
                    // picking the customer again.
                    repairId = object.order.repairId;
                    lscav_person.setTv_content(object.order.custName);
                    // Without images in the response, the grid keeps the empty list set in
                    // initView.
                    if (object.order.images != null) {
                        lineTextTitleAndImageIconGridView.showDatums(object.order.images, true, true);
                    }

                } else {
                    Toast.makeText(AfterRepairPartsAddOrderActivity.this, DDZResponseUtils.GetReCode(object), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Only entries that are not the add button, have a url and have id 0 are uploaded. For
     * example, a grid of the add button, a server image with id 42 and a local photo with id 0
     * uploads just the local photo's path.
     */
    private void uploadFile() {
        ArrayList<ImageIcon> imageResult = lineTextTitleAndImageIconGridView.getImageIconResult();
        ArrayList<String> images = new ArrayList<>();
        for (int i = 0; i < imageResult.size(); i++) {
            ImageIcon icon = imageResult.get(i);
            if (!icon.isAddBtn && !ATAStringUtils.isNullOrEmpty(icon.url) && icon.id == 0) {
                images.add(icon.url);
            }
        }
        if (images.size() > 0) {
            // 上传文件
            DDZGetJason.uploadFiles(this, images, ddzCache.getEnterpriseUrl(),
                    new IGetJason() {
                        @Override
                        public void onSuccess(String jasonData) {
                            CommonUploadmultifile model = new Gson().fromJson(jasonData, CommonUploadmultifile.class);
                            if (model != null && model.rc == 0) {
                                // Cleared first, so a second confirm tap does not append ids from
                                // an earlier upload. The ids are added in the order the server
                                // lists the files.
                                fileIds.clear();
                                for (int i = 0; i < model.files.size(); i++) {
                                    Long entity = model.files.get(i).id;
                                    fileIds.add(entity);
                                }

                                // The order is submitted only after the upload succeeds; on
                                // failure a toast is shown and the form stays open.
                                doSubmit();
                            } else {
                                Toast.makeText(AfterRepairPartsAddOrderActivity.this, DDZResponseUtils.GetReCode(model), Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
        } else {
            // With nothing new to upload, fileIds keeps whatever the last successful upload left,
            // which is empty at first.
            doSubmit();
        }
    }

    /**
     * Server ids from the most recent successful upload, sent as imageIds by doSubmit.
     */
    ArrayList<Long> fileIds = new ArrayList<>();

    private void doSubmit() {
        // The checks run in screen order (customer, content, fee), and only the first failure is
        // reported.
        if (repairId == -1) {
            Toast.makeText(AfterRepairPartsAddOrderActivity.this, "请先选择关联客户", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(et_reason.getText().toString())) {
            Toast.makeText(AfterRepairPartsAddOrderActivity.this, "请先填写订购内容", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(et_price.getText().toString())) {
            Toast.makeText(AfterRepairPartsAddOrderActivity.this, "请先填写大概维修费用", Toast.LENGTH_SHORT).show();
            return;
        }

        RepairPartsOrderEditSend send = new RepairPartsOrderEditSend();
        send.userId = ddzCache.getAccountEncryId();
        send.content = et_reason.getText().toString();
        send.imageIds = fileIds;
        send.repairId = repairId;
        // The empty check above only rules out blank text, so text that is not a number is
        // rejected here.
        try {
            send.preMoney = Float.parseFloat(et_price.getText().toString());
        } catch (NumberFormatException e) {
            Toast.makeText(AfterRepairPartsAddOrderActivity.this, "请先填写大概维修费用", Toast.LENGTH_SHORT).show();
            return;
        }
        // orderId is set only when editing; a new order leaves the field at its default.
        if (id != -1) {
            send.orderId = id;
        }
        String data = send.getJsonString();
        // The progress indicator is shown here, just before the request is sent.
        DDZGetJason.showShowProgress(this);
        DDZGetJason.getEnterpriseJasonDataHideProgress(this, ddzCache.getEnterpriseUrl(), "/repairparts/orderedit", data, new IGetJason() {
            @Override
            public void onSuccess(String jsonData) {
                BaseGet object = new Gson().fromJson(jsonData, BaseGet.class);
                if (object.rc == 0) {
                    //返回成功
                    if (id == -1) {
                        Toast.makeText(AfterRepairPartsAddOrderActivity.this, "添加成功", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(AfterRepairPartsAddOrderActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
                    }
                    // Closing after success returns the user to the previous screen without
                    // setting any result data.
                    finish();
                } else {
                    Toast.makeText(AfterRepairPartsAddOrderActivity.this, DDZResponseUtils.GetReCode(object), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Bound by xUtils to the customer row; the id check keeps the handler limited to that view.
     */
    @Event(value = R.id.lscav_person)
    private void onClick(View view) {
        if (view.getId() == R.id.lscav_person) {
            startActivityForResult(new Intent(this, AfterCustomerListActivity.class), REQUEST_CODE_CUSTOMER);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled pickers return no data, so only RESULT_OK is handled; this also avoids reading
        // extras from a null intent.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE_CUSTOMER) {
                lscav_person.setTv_content(data.getStringExtra("AFTER_CUSTOMER_NAME"));
                // If the picker omits CUSTOMER_ID, repairId becomes 0, which passes the -1 check
                // in doSubmit.
                repairId = data.getLongExtra("CUSTOMER_ID", 0);
            } else if (requestCode == REQUEST_SELECT_PHOTO) {
                // EasyPhotos puts its selected photos under this key. Each photo's local path
                // becomes a new ImageIcon with an empty tag.
                ArrayList<Photo> resultPhotos = data.getParcelableArrayListExtra("keyOfEasyPhotosResult");
                ArrayList<String> photos = new ArrayList<>();
                for (Photo p : resultPhotos) {
                    photos.add(p.path);
                }
                ArrayList<ImageIcon> icons = new ArrayList<>();
                for (String p : photos) {
                    ImageIcon icon = new ImageIcon();
                    icon.url = p;
                    icon.tag = "";
                    icons.add(icon);
                }
                // Only the photos from this pick are passed to the grid.
                lineTextTitleAndImageIconGridView.showDatums(icons, true, true);
            }
        }
    }
}
