/*
 * Shows one customer communication record and lets the user attach photos to it. onCreate reads
 * the track and customer ids from the intent and wires the views. It then asks the enterprise
 * server for the track detail and hands the parsed track to the track list view, while the
 * customer summary view loads itself from the customer id. A reply click in the list view opens a
 * photo picker, either directly or after a permission dialog. The picked paths come back through
 * onActivityResult, are appended to lstPhoto as ImageIcon entries, and the whole list is pushed
 * back to the list view.
 */
package com.landavel.bts.ui.form;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.huantansheng.easyphotos.EasyPhotos;
import com.huantansheng.easyphotos.models.album.entity.Photo;
import com.landavel.bts.R;
import com.landavel.bts.business.bean.ImageIcon;
import com.landavel.bts.business.interfaces.IAlertCallBack;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.jasondata.CustomertrackDetail;
import com.landavel.bts.business.jasondata.CustomertrackDetailSend;
import com.landavel.bts.business.util.AlertOpeUtil;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZResponseUtils;
import com.landavel.bts.business.util.GlideEngine;
import com.landavel.bts.ui.adapter.ImageIconGridViewDynAdapter;
import com.landavel.bts.ui.widget.CustomerSimpleDetailView;
import com.landavel.bts.ui.widget.ListLineCustomerTrackView;

import java.util.ArrayList;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class CustomerTrackDetailActivity extends DDZTitleActivity {

    @ViewInject(R.id.csdv_customer)
    CustomerSimpleDetailView csdv_customer;
    @ViewInject(R.id.llctv_view)
    ListLineCustomerTrackView llctv_view;

    /**
     * Both ids come from intent extras and stay 0 when the extra is missing; 0 is still sent to
     * the server as is.
     */
    long custId;
    long trackId;

    ImageIconGridViewDynAdapter photoCommonATAAdapter;

    private static final int REQUEST_PHOTO_IMAGE = 2;
    protected static final int REQUEST_STORAGE_READ_ACCESS_PERMISSION = 101;
    /**
     * Photo entries shown in the track view. The list is never cleared, so each pick adds to the
     * photos chosen before.
     */
    ArrayList<ImageIcon> lstPhoto = new ArrayList<>();
    private ArrayList<String> lstPhotoPath;

    private CustomertrackDetail.Track track;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_track_detail);
        // View injection must run before loadView and loadInfo, because both use the annotated
        // widget fields, which are null until this call.
        x.view().inject(this);
        loadIntent();
        loadView();
        loadInfo();
        loadEvent();
    }

    private void loadIntent() {
        Intent intent = getIntent();
        // The track id is carried under the "ITEM_NAME" extra and the customer id under
        // "CUSTOM_ID".
        trackId = intent.getLongExtra("ITEM_NAME", 0);
        custId = intent.getLongExtra("CUSTOM_ID", 0);
    }

    private void loadView() {
        setTitleBarText("沟通详情");

        // Every path through this callback ends in doGetPhoto. The branches only decide whether a
        // confirmation dialog is shown first.
        llctv_view.setCallBack(new ListLineCustomerTrackView.ICallback() {
            @Override
            public void onDoReplyClick() {
               // With camera permission already granted the picker opens at once.
               if (ContextCompat.checkSelfPermission(CustomerTrackDetailActivity.this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                    doGetPhoto();
                } else if (ActivityCompat.shouldShowRequestPermissionRationale(CustomerTrackDetailActivity.this, Manifest.permission.CAMERA)) {
                    new AlertOpeUtil(CustomerTrackDetailActivity.this, new IAlertCallBack() {
                                @Override
                                public void onOkCallBack() {
                                    doGetPhoto();
                                }

                                @Override
                                public void onCancelBack() {
                                    //do nothing
                                }

                            }).showDialog3(getString(R.string.photo_permission_title),
                            "残忍拒绝", "确定", getString(R.string.photo_permission_message));
                } else {
                    // For the two brand values checked here the same confirmation dialog is shown;
                    // every other brand goes straight to the picker.
                    if (Build.BRAND.equals("HUAWEI") || Build.BRAND.equals("HONOR")) {
                        new AlertOpeUtil(CustomerTrackDetailActivity.this, new IAlertCallBack() {
                                    @Override
                                    public void onOkCallBack() {
                                        doGetPhoto();
                                    }

                                    @Override
                                    public void onCancelBack() {
                                       //do nothing
                                    }

                                }).showDialog3(getString(R.string.photo_permission_title),
                                "残忍拒绝", "确定", getString(R.string.photo_permission_message));
                    } else {
                        doGetPhoto();
                    }
                }
            }
        });

    }

  /**
   * Opens the EasyPhotos album with up to nine selections. The result arrives in onActivityResult
   * under REQUEST_PHOTO_IMAGE. The authority must match a FileProvider declared for the app so
   * that captured files can be shared.
   */
  private void doGetPhoto() {
        EasyPhotos.createAlbum(CustomerTrackDetailActivity.this, true, false, GlideEngine.getInstance())
                .setFileProviderAuthority("com.landavel.bts.fileprovider")
                .setCount(9)//最大可选9张图片
                .start(REQUEST_PHOTO_IMAGE);
    }

    private void loadInfo() {
        getCustomertrackDetail();
        // The customer summary is loaded separately from the track request, and the two calls do
        // not wait for each other.
        csdv_customer.loadInfo(this,ddzCache,custId);
    }

    private void getCustomertrackDetail() {

        CustomertrackDetailSend cds = new CustomertrackDetailSend();
        cds.userId = ddzCache.getAccountEncryId();
        cds.trackId = trackId;

        // The Gson instance is captured by the callback and used to parse the response once it
        // arrives.
        Gson gson = new Gson();
        String jason = cds.getJsonString();
        DDZGetJason.getEnterpriseJasonData(CustomerTrackDetailActivity.this, ddzCache.getEnterpriseUrl(), "/customertrack/detail", jason, new IGetJason() {
            @Override
            public void onSuccess(String jason) {
                CustomertrackDetail cd = gson.fromJson(jason, CustomertrackDetail.class);
                // An rc of 0 means success and the track is shown; any other code is turned into a
                // message by DDZResponseUtils and toasted.
                if (cd.rc == 0) {
                    llctv_view.refreshTracks(cd.track,ddzCache);
                } else {
                    Toast.makeText(CustomerTrackDetailActivity.this, DDZResponseUtils.GetReCode(cd), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void loadEvent() {

    }

    /**
     * 请求权限
     *
     * @param permission 请求的权限名称
     * @param rationale  请求权限的解释
     * @param requestCode  请求码
     */
    private void requestPermission(final String permission, String rationale, final int requestCode) {
        // If a rationale is due, the permission is requested only after the positive button; the
        // negative button just closes the dialog. Otherwise the request is made directly.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
            new AlertDialog.Builder(this)
                    .setTitle(R.string.mis_permission_dialog_title)
                    .setMessage(rationale)
                    .setPositiveButton(R.string.mis_permission_dialog_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ActivityCompat.requestPermissions(CustomerTrackDetailActivity.this, new String[]{permission}, requestCode);
                        }
                    })
                    .setNegativeButton(R.string.mis_permission_dialog_cancel, null)
                    .create().show();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only the storage-read request code is handled here; every other code is passed on to the
        // superclass.
        switch (requestCode) {
            case REQUEST_STORAGE_READ_ACCESS_PERMISSION:
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only picker results are handled, and only on RESULT_OK; a cancelled pick leaves lstPhoto
        // unchanged.
        if (requestCode == REQUEST_PHOTO_IMAGE) {

            if (resultCode == RESULT_OK) {
                // The picker returns its selected Photo objects under this extra name; only their
                // file paths are kept.
                ArrayList<Photo> resultPhotos = data.getParcelableArrayListExtra("keyOfEasyPhotosResult");
                ArrayList<String> photos = new ArrayList<>();
                for (Photo p : resultPhotos) {
                    photos.add(p.path);
                }

                StringBuilder images = new StringBuilder();
                // Entries flagged as the add button are taken out of lstPhoto before the new
                // photos are appended.
                for (int i = 0; i < lstPhoto.size(); i++) {
                    if (lstPhoto.get(i).isAddBtn) {
                        lstPhoto.remove(i);
                    }
                }

                // Each path becomes a deletable ImageIcon with an empty tag. For example, two
                // earlier photos plus three new picks give five entries passed to refreshImages.
                for (String s : photos) {
                    ImageIcon img = new ImageIcon();
                    img.url = s;
                    img.tag = "";
                    img.showDelete = true;
                    lstPhoto.add(img);
                    images.append(s).append("\n");
                }

                llctv_view.refreshImages(lstPhoto);
            }
        }
    }
}
