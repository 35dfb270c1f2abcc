/*
 * Shows the signed-in user's profile from a parcelable Employee and lets the user replace the
 * portrait. The employee type chooses between showing department and role, or distributor and
 * salesman details. Tapping the portrait row may first show an explanatory dialog, then opens the
 * EasyPhotos album for one photo with request code 1. The picked file is uploaded, the first
 * returned file id is posted to /employee/setinfo, and on success the portrait view and
 * employee.photoUrl both take the new URL. Tapping the portrait image opens the stored URL full
 * screen.
 */
package com.landavel.bts.ui.form;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.elberio.platform.ui.widget.LineTitleContentATAView;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.huantansheng.easyphotos.EasyPhotos;
import com.huantansheng.easyphotos.models.album.entity.Photo;
import com.landavel.bts.R;
import com.landavel.bts.business.interfaces.IAlertCallBack;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.jasondata.CommonUploadmultifile;
import com.landavel.bts.business.jasondata.EmplayeeGetInfoNew;
import com.landavel.bts.business.jasondata.EmployeeSetinfo;
import com.landavel.bts.business.jasondata.EmployeeSetinfoSend;
import com.landavel.bts.business.util.AlertOpeUtil;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZResponseUtils;
import com.landavel.bts.business.util.GlideCircleTransform;
import com.landavel.bts.business.util.GlideEngine;

import java.util.ArrayList;

import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 个人详情
 */
public class MineDetailActivity extends DDZTitleActivity {
    @ViewInject(R.id.iv_portrait)
    ImageView iv_portrait;
    @ViewInject(R.id.ll_common)
    LinearLayout ll_common;
    @ViewInject(R.id.avltc_name)
    LineTitleContentATAView avltc_name;
    @ViewInject(R.id.avltc_saler_dep)
    LineTitleContentATAView avltc_saler_dep;
    @ViewInject(R.id.avltc_saler_role)
    LineTitleContentATAView avltc_saler_role;

    @ViewInject(R.id.ll_saler)
    LinearLayout ll_saler;
    @ViewInject(R.id.avltc_saler_name)
    LineTitleContentATAView avltc_saler_name;
    @ViewInject(R.id.avltc_saler_level)
    LineTitleContentATAView avltc_saler_level;
    @ViewInject(R.id.avltc_saler)
    LineTitleContentATAView avltc_saler;
    @ViewInject(R.id.avltc_saler_phone)
    LineTitleContentATAView avltc_saler_phone;
    @ViewInject(R.id.avltc_saler_leader)
    LineTitleContentATAView avltc_saler_leader;

    /**
     * Comes only from the PARCELABLE extra. Its photoUrl is rewritten after a successful portrait
     * change, so the full-screen viewer opens the new image.
     */
    private EmplayeeGetInfoNew.Employee employee;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_detail);
        x.view().inject(this);
        initIntent();
        initView();
    }

    private void initIntent() {
        Intent intent = getIntent();
        // May be null; initView then leaves every field empty, and a tap on the portrait opens
        // nothing.
        employee = intent.getParcelableExtra("PARCELABLE");
    }

    private void initView() {
        setTitleBarText("我的详情");

        if (employee != null) {
            avltc_name.setEt_content(employee.name);

            // Shows the default portrait while loading and when the URL fails, and crops the image
            // to a circle.
            Glide.with(this).load(employee.photoUrl).placeholder(R.drawable.ic_mine_portrait)
                    .error(R.drawable.ic_mine_portrait).transform(new GlideCircleTransform()).into(iv_portrait);

            // Type 0 hides the distributor block and fills department and role. Any other type
            // fills the distributor rows instead and leaves department and role unset.
            if (employee.type == 0) {
                ll_saler.setVisibility(View.GONE);
                avltc_saler_dep.setEt_content(employee.OrgName);
                avltc_saler_role.setEt_content(employee.PosName);
            } else {
                avltc_saler_name.setEt_content(employee.distributorName);
                avltc_saler_level.setEt_content(employee.distributorLevel);
                avltc_saler.setEt_content(employee.salerMan);
                avltc_saler_phone.setEt_content(employee.salerTellNo);

                avltc_saler_leader.setEt_content(employee.commanyName);
            }
        }
    }

    @Event({R.id.rl_portrait, R.id.iv_portrait})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_portrait:
                // With camera permission already granted, the album opens at once; this method
                // itself never requests the permission.
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                    doGetPhoto();
                } else {
                    // When Android says a rationale should be shown, an explanatory dialog comes
                    // first: OK opens the album and cancel does nothing.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
                        AlertOpeUtil alertOpeUtil = new AlertOpeUtil(this, new IAlertCallBack() {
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
                        //华为、荣耀设备先弹窗说明
                        if (Build.BRAND.equals("HUAWEI") || Build.BRAND.equals("HONOR")) {
                            AlertOpeUtil alertOpeUtil = new AlertOpeUtil(this, new IAlertCallBack() {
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
                            // Other brands without a rationale open the album directly, with no
                            // dialog.
                            doGetPhoto();
                        }
                    }
                }
                break;
            case R.id.iv_portrait:
                // With no employee there is no URL to show, so the tap is ignored.
                if (employee == null) {
                    break;
                }
                // The viewer receives a one-item list and starts at position 0.
                ArrayList<String> imgUrls = new ArrayList<>();
                imgUrls.add(employee.photoUrl);
                Intent intent = new Intent(this, ImagePagerActivity.class);
                intent.putExtra("imgurls", imgUrls);
                intent.putExtra("position", 0);
                startActivity(intent);
                break;
        }
    }

    private void doGetPhoto() {
        // Limited to one photo and started with request code 1, which onActivityResult checks.
        EasyPhotos.createAlbum(this, true, false, GlideEngine.getInstance())
                .setFileProviderAuthority("com.landavel.bts.fileprovider")
                .setCount(1)
                .start(1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only OK results for request code 1 are handled; a cancelled pick leaves the portrait
        // unchanged.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1) {
                // Collects the picked paths under the EasyPhotos result key; with a count of one,
                // at most one path is uploaded.
                ArrayList<Photo> resultPhotos = data.getParcelableArrayListExtra("keyOfEasyPhotosResult");
                ArrayList<String> imagesUrl = new ArrayList<>();
                for (Photo photo : resultPhotos) {
                    imagesUrl.add(photo.path);
                }
                if (imagesUrl.size() > 0) {
                    addNewImageTag(imagesUrl.get(0));
                }
            }
        }
    }

    private void addNewImageTag(final String url) {
        // Forwards the single path to uploadfile unchanged.
        uploadfile(url);
    }

    /**
     * 上传文件
     */
    private void uploadfile(final String url) {
        // uploadFiles takes a list, so the one path is wrapped in one.
        ArrayList<String> imgs = new ArrayList<>();
        imgs.add(url);

        DDZGetJason.uploadFiles(this, imgs, ddzCache.getEnterpriseUrl(), new IGetJason() {
            @Override
            public void onSuccess(String strJason) {
                Gson gson = new Gson();
                CommonUploadmultifile commonUploadmultifile = gson.fromJson(strJason, CommonUploadmultifile.class);
                // Uses only the first returned file. A null reply, a non-zero rc or an empty file
                // list ends silently, with no message.
                if (commonUploadmultifile != null && commonUploadmultifile.rc == 0) {
                    if (commonUploadmultifile.files.size() > 0) {
                        CommonUploadmultifile.File file = commonUploadmultifile.files.get(0);
                        getEmployeeSetinfo(file.id, file.url);
                    }
                }
            }
        });
    }

    /**
     * Sends only the photo id. The URL is kept in the closure so that it can be shown once the
     * server accepts the change.
     */
    private void getEmployeeSetinfo(long photoId, final String photoUrl) {
        EmployeeSetinfoSend employeeSetinfoSend = new EmployeeSetinfoSend();
        employeeSetinfoSend.userId = ddzCache.getAccountEncryId();
        // The upload's long id is narrowed to int for this request field.
        employeeSetinfoSend.photoId = (int) photoId;

        String postDate = employeeSetinfoSend.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(),
                "/employee/setinfo", postDate, new IGetJason() {
                    @Override
                    public void onSuccess(String strJason) {
                        Gson gson = new Gson();
                        EmployeeSetinfo employeeSetinfo = gson.fromJson(strJason, EmployeeSetinfo.class);
                        if (employeeSetinfo.rc == 0) {
                            Toast.makeText(MineDetailActivity.this, "头像上传成功", Toast.LENGTH_SHORT).show();

                            // After success the portrait is rebound through xUtils with a circular
                            // option, replacing the image Glide loaded in initView.
                            ImageOptions imageOptions = new ImageOptions.Builder().setCircular(true).build();
                            x.image().bind(iv_portrait, photoUrl, imageOptions);

                            if (employee != null) {
                                employee.photoUrl = photoUrl;
                            }
                        } else {
                            // On failure the old portrait and photoUrl stay, and the reply's error
                            // text is shown.
                            Toast.makeText(MineDetailActivity.this, DDZResponseUtils.GetReCode(employeeSetinfo), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }
}
