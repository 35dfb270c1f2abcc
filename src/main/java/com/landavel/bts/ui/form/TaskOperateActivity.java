/*
 * Collects a reason, optional picked files and the current location, then reports an after-sales
 * repair order and returns to the after-sales screen. onCreate wires the submit button and, unless
 * withLocation is false, the photo grid and a Baidu location client. doSubmit checks the reason,
 * uploads any picked files first, and passes the returned file ids to submit. Subclasses override
 * submit to send a different request, and all of them send through post, which handles the
 * response and the navigation.
 */
package com.landavel.bts.ui.form;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.elberio.platform.ui.widget.BarTitleATAView;
import com.google.gson.Gson;
import com.landavel.bts.R;
import com.landavel.bts.business.bean.BaseGet;
import com.landavel.bts.business.bean.ImageIcon;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.jasondata.CommonUploadmultifile;
import com.landavel.bts.business.jasondata.JsondataSend;
import com.landavel.bts.business.jasondata.RepairCantFinishSend;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZResponseUtils;
import com.landavel.bts.ui.adapter.ImageIconGridViewDynAdapter;

import java.util.ArrayList;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 售后工单无法完成：原因、照片和当前位置
 */
public class TaskOperateActivity extends DDZTitleActivity {
    /**
     * Request code for the file picker; it is also passed to the picker as the TYPE extra.
     */
    private static final int REQUEST_PHOTO_IMAGE = 3;
    @ViewInject(R.id.tv_time)
    TextView tv_time;
    @ViewInject(R.id.et_content)
    EditText et_content;
    @ViewInject(R.id.gv_pic)
    GridView gv_pic;
    @ViewInject(R.id.tv_address)
    TextView tv_address;

    /**
     * From the AFTER_CUSTOMER_REPAIRID extra, -1 when missing.
     */
    protected long repairId;
    /** 拒绝接单时不需要照片和位置 */
    protected boolean withLocation = true;
    /**
     * Written by the location listener. They stay 0 until a fix arrives, and submit sends whatever
     * is held at that moment.
     */
    protected double longitude;
    protected double latitude;
    /**
     * Picked files followed by one add-button placeholder, which onActivityResult keeps as the
     * last element.
     */
    private ArrayList<ImageIcon> lstPhoto = new ArrayList<>();
    private ImageIconGridViewDynAdapter photoAdapter;
    private LocationClient mLocClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_operate);
        x.view().inject(this);
        repairId = getIntent().getLongExtra("AFTER_CUSTOMER_REPAIRID", -1);
        String title = getIntent().getStringExtra("FROM");
        // The FROM extra, when present, becomes the title; subclasses may overwrite it after this
        // onCreate returns.
        setTitleBarText(title == null ? "无法完成" : title);
        setTitleBarRightText("提交", new BarTitleATAView.IATATitleBarRightClick() {
            @Override
            public void onRightClick() {
                doSubmit();
            }
        });
        // Subclasses set withLocation in an initializer before this runs. When it is false the
        // grid and address are hidden and neither the adapter nor the location client is created,
        // so photoAdapter and mLocClient stay null.
        if (!withLocation) {
            gv_pic.setVisibility(View.GONE);
            tv_address.setVisibility(View.GONE);
            return;
        }
        ImageIcon addBtn = new ImageIcon();
        addBtn.isAddBtn = true;
        lstPhoto.add(addBtn);
        // The adapter shares lstPhoto, so list changes appear after notifyDataSetChanged.
        photoAdapter = new ImageIconGridViewDynAdapter(this, lstPhoto, R.layout.view_image_icon, gv_pic, true, 130);
        gv_pic.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the placeholder cell reacts; taps on picked files do nothing here.
                if (lstPhoto.get(position).isAddBtn) {
                    Intent intent = new Intent(TaskOperateActivity.this, FileTypeSelectActivity.class);
                    intent.putExtra("INTENT_EXTRA_SUPPORT_UPLOAD_VIDEO", true);
                    intent.putExtra("TYPE", REQUEST_PHOTO_IMAGE);
                    startActivityForResult(intent, REQUEST_PHOTO_IMAGE);
                }
            }
        });
        // Failures creating or starting the location client are only printed. The address stays
        // blank and the coordinates stay 0, so the form can still be submitted.
        try {
            mLocClient = new LocationClient(getApplicationContext());
            mLocClient.registerLocationListener(new BDAbstractLocationListener() {
                @Override
                public void onReceiveLocation(BDLocation location) {
                    tv_address.setText(location.getAddrStr());
                    longitude = location.getLongitude();
                    latitude = location.getLatitude();
                }
            });
            LocationClientOption option = new LocationClientOption();
            option.setOpenGps(true);
            // Coordinates come back in GCJ-02, and the "all" address type asks for address text so
            // getAddrStr has something to show.
            option.setCoorType("gcj02");
            option.setAddrType("all");
            mLocClient.setLocOption(option);
            mLocClient.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mLocClient != null) {
            // Stops location updates when the screen is destroyed; skipped when no client was
            // created.
            mLocClient.stop();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == REQUEST_PHOTO_IMAGE) {
            ArrayList<ImageIcon> picked = data.getParcelableArrayListExtra("PARCELABLE");
            // 添加按钮保持在最后
            ImageIcon addBtn = lstPhoto.remove(lstPhoto.size() - 1);
            // With [a, add] and two picked items b and c, the list becomes [a, b, c, add].
            lstPhoto.addAll(picked);
            lstPhoto.add(addBtn);
            photoAdapter.notifyDataSetChanged();
        }
    }

    private void doSubmit() {
        // Whitespace-only input counts as empty, but the untrimmed text is what gets sent.
        if (TextUtils.isEmpty(et_content.getText().toString().trim())) {
            Toast.makeText(this, "请输入原因", Toast.LENGTH_SHORT).show();
            return;
        }
        final ArrayList<Long> imageIds = new ArrayList<>();
        ArrayList<String> urls = new ArrayList<>();
        // Only real picks contribute a url; the placeholder is skipped.
        for (ImageIcon img : lstPhoto) {
            if (!img.isAddBtn) {
                urls.add(img.url);
            }
        }
        // With nothing to upload, submit runs at once with an empty id list.
        if (urls.isEmpty()) {
            submit(imageIds);
            return;
        }
        DDZGetJason.uploadFiles(this, urls, ddzCache.getEnterpriseUrl(), new IGetJason() {
            @Override
            public void onSuccess(String result) {
                CommonUploadmultifile upload = new Gson().fromJson(result, CommonUploadmultifile.class);
                // A null parse or a non-zero rc stops here with a toast, and nothing is submitted.
                if (upload != null && upload.rc == 0) {
                    for (CommonUploadmultifile.File file : upload.files) {
                        // Ids are collected in the order the server lists the files.
                        imageIds.add(file.id);
                    }
                } else {
                    Toast.makeText(TaskOperateActivity.this, "图片上传失败", Toast.LENGTH_SHORT).show();
                    return;
                }
                submit(imageIds);
            }
        });
    }

    /**
     * Default action: reports the order as not completable, with the reason, address text,
     * coordinates and uploaded ids, then returns to after-sales tab 1.
     */
    protected void submit(ArrayList<Long> imageIds) {
        RepairCantFinishSend send = new RepairCantFinishSend();
        send.userId = ddzCache.getAccountEncryId();
        send.repairId = repairId;
        send.remark = et_content.getText().toString();
        // Taken from the displayed text, so it is whatever the listener last wrote, or empty.
        send.location.addr = tv_address.getText().toString();
        send.location.longitude = longitude;
        send.location.latitude = latitude;
        send.imageIds.addAll(imageIds);
        post("/repair/cantfinish", send, 1);
    }

    /**
     * 提交成功后回到售后服务的第position个标签
     */
    protected void post(String command, JsondataSend send, final int position) {
        // Serializes the request and posts it to command. On a non-zero rc the form stays open
        // with the server's error toast.
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), command, send.getJsonString(), new IGetJason() {
            @Override
            public void onSuccess(String result) {
                BaseGet get = new Gson().fromJson(result, BaseGet.class);
                if (get.rc == 0) {
                    Toast.makeText(TaskOperateActivity.this, "提交成功", Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(TaskOperateActivity.this, AfterServiceActivity.class);
                    // CLEAR_TOP brings back an existing AfterServiceActivity and closes the
                    // screens above it, instead of stacking a second one.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("position", position);
                    startActivity(intent);
                    finish();
                } else {
                    Toast.makeText(TaskOperateActivity.this, DDZResponseUtils.GetReCode(get), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
