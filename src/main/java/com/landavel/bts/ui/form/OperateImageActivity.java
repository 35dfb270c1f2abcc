/*
 * Lets the user collect images for upload: the grid starts with the icons passed in under
 * PARCELABLE_ARRAYLIST plus a trailing add cell, and tapping that cell opens
 * FileTypeSelectActivity, whose result adds new picks. The confirm button uploads every pick that
 * has a url and no id yet and turns the server's reply into icons. It then finishes with RESULT_OK
 * and every icon that holds a nonzero id, under the same PARCELABLE_ARRAYLIST key. In single mode
 * each new pick replaces the whole grid.
 */
package com.landavel.bts.ui.form;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.elberio.platform.business.util.ATAStringUtils;
import com.elberio.platform.ui.widget.BarTitleATAView;
import com.elberio.platform.ui.widget.GridViewNoScroll;
import com.google.gson.Gson;
import com.landavel.bts.R;
import com.landavel.bts.business.bean.ImageIcon;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.jasondata.CommonUploadmultifile;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZTypes;
import com.landavel.bts.ui.adapter.ImageIconGridViewDynAdapter;

import java.util.ArrayList;

import org.apache.commons.io.FilenameUtils;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 用于加载附加文件（必须是图片）
 */
public class OperateImageActivity extends DDZTitleActivity {

    /**
     * Request code matched in onRequestPermissionsResult, which reads the first grant result and
     * takes no further action.
     */
    protected static final int REQUEST_STORAGE_READ_ACCESS_PERMISSION = 101;
    /**
     * Request code for FileTypeSelectActivity, matched in onActivityResult.
     */
    private static final int REQUEST_PHOTO_IMAGE = 2;
    @ViewInject(R.id.gv_pic)
    GridViewNoScroll gv_pic;
    ImageIconGridViewDynAdapter photoCommonATAAdapter;
    @ViewInject(R.id.ll_pic_contianer)
    LinearLayout ll_pic_contianer;

    private ArrayList<String> lstPhotoPath = new ArrayList<>();
    /**
     * Grid contents; after initView its last entry is the add cell, marked by isAddBtn.
     */
    ArrayList<ImageIcon> lstPhoto = new ArrayList<>();
    /**
     * Picks made in this session; uploadFiles sends only those with a url and an id of 0.
     */
    ArrayList<ImageIcon> toUploadLstPhoto = new ArrayList<>();

    private boolean isSingle = false;        // 是否只允许添加一张照片

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_operate_image);
        x.view().inject(this);
        initIntent();

    }

    private void initIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            isSingle = intent.getBooleanExtra("IS_SINGLE", false);
            // Every passed-in icon is flagged showDelete.
            lstPhoto = intent.getParcelableArrayListExtra("PARCELABLE_ARRAYLIST");
            for (ImageIcon imageIcon : lstPhoto) {
                imageIcon.showDelete = true;
            }
        }
        // initView runs after lstPhoto has been replaced by the intent list, because it appends
        // the add cell to that list and binds the adapter to it.
        initView();
        loadEvent();
    }

    private void initView() {
        setTitleBarText("图片选择");
        setTitleBarRightText("确认提交", new BarTitleATAView.IATATitleBarRightClick() {
            @Override
            public void onRightClick() {
                // Confirm does nothing while ll_pic_contianer has no child views.
                if (ll_pic_contianer.getChildCount() > 0) {
                    uploadFiles();
                }
            }
        });

        final ImageIcon addImage = new ImageIcon();
        addImage.isAddBtn = true;
        lstPhoto.add(addImage);
        photoCommonATAAdapter = new ImageIconGridViewDynAdapter(OperateImageActivity.this, lstPhoto, R.layout.view_image_icon, gv_pic, false, 130);
        gv_pic.setAdapter(photoCommonATAAdapter);
        photoCommonATAAdapter.notifyDataSetChanged();
    }

    private void loadEvent() {
        gv_pic.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the add cell reacts; taps on image cells do nothing here.
                if (lstPhoto.get(position).isAddBtn) {
                    Intent intent = new Intent(OperateImageActivity.this, FileTypeSelectActivity.class);
                    // FileTypeSelectActivity looks up its upload parameters by this id.
                    intent.putExtra("TYPE", DDZTypes.APP_UPLOAD_PARAM_LRKH);
                    startActivityForResult(intent, REQUEST_PHOTO_IMAGE);
                }
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_STORAGE_READ_ACCESS_PERMISSION:
            {
                int grantResult = grantResults[0];
                break;

            }
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_PHOTO_IMAGE:
                // A cancelled pick changes nothing.
                if (resultCode == RESULT_OK) {
                    // Single mode keeps one image: e.g. a grid of [A, add] with picks [B, C]
                    // becomes [B, add], and only B is queued for upload.
                    if (isSingle) {
                        final ArrayList<ImageIcon> imageIcons = data.getParcelableArrayListExtra("PARCELABLE");
                        toUploadLstPhoto.clear();
                        toUploadLstPhoto.add(imageIcons.get(0));
                        lstPhoto.clear();
                        lstPhoto.add(imageIcons.get(0));
                        final ImageIcon addImage = new ImageIcon();
                        addImage.isAddBtn = true;
                        lstPhoto.add(addImage);
                        photoCommonATAAdapter.notifyDataSetChanged();
                    } else {
                        // Multi mode appends: the add cell is taken out, the picks are added and a
                        // new add cell is appended so it stays last, e.g. [A, add] plus [B, C]
                        // gives [A, B, C, add].
                        final ArrayList<ImageIcon> imageIcons = data.getParcelableArrayListExtra("PARCELABLE");
                        toUploadLstPhoto.addAll(imageIcons);
                        for (int i = 0; i < lstPhoto.size(); i++) {
                            if (lstPhoto.get(i).isAddBtn) {
                                lstPhoto.remove(i);
                            }
                        }
                        lstPhoto.addAll(imageIcons);
                        final ImageIcon addImage = new ImageIcon();
                        addImage.isAddBtn = true;
                        lstPhoto.add(addImage);
                        photoCommonATAAdapter.notifyDataSetChanged();
                    }
                }
                break;
            default:
                break;
        }
    }

    public void uploadFiles() {
        ArrayList<String> filepatharray = new ArrayList<>();
        // Only entries with no server id (id 0) and a non-empty url are sent; that url is what
        // gets uploaded.
        for (int i = 0; i < toUploadLstPhoto.size(); i++) {
            ImageIcon imageIcon = toUploadLstPhoto.get(i);
            if (!imageIcon.isAddBtn && !ATAStringUtils.isNullOrEmpty(imageIcon.url) && imageIcon.id == 0)
                filepatharray.add(imageIcon.url);
        }
        // onSuccess decides between staying on screen, returning only the images that already hold
        // ids, or returning those plus the newly uploaded ones.
        DDZGetJason.uploadFiles(this, filepatharray, ddzCache.getEnterpriseUrl(), new IGetJason() {
            @Override
            public void onSuccess(String jasonString) {
                Gson gson = new Gson();
                CommonUploadmultifile commonUploadmultifile = gson.fromJson(jasonString, CommonUploadmultifile.class);
                // A failed upload of new picks stops with a message so they are not lost. With no
                // new picks, the activity finishes with RESULT_OK and the photos already uploaded.
                if ((commonUploadmultifile == null || commonUploadmultifile.rc != 0) && !filepatharray.isEmpty()) {
                    Toast.makeText(OperateImageActivity.this, "图片上传失败", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Reached only with no new picks, after a failed or non-zero rc reply; the result
                // carries the images that already hold ids.
                if (commonUploadmultifile == null || commonUploadmultifile.rc != 0) {
                    final Intent intent = new Intent();
                    final ArrayList<ImageIcon> tempArrayList = new ArrayList<>();
                    for (final ImageIcon imageIcon : lstPhoto) {
                        // 如果发现了图片数组中的图片是之前已经上传过的，就把他们加入intent
                        if (!imageIcon.isAddBtn && !ATAStringUtils.isNullOrEmpty(imageIcon.url) && imageIcon.id != 0) {
                            tempArrayList.add(imageIcon);
                        }
                    }
                    intent.putParcelableArrayListExtra("PARCELABLE_ARRAYLIST", tempArrayList);
                    setResult(RESULT_OK, intent);
                    finish();
                    return;
                } else {
                    // Each uploaded file becomes a new icon with the server's id and url; its
                    // extension is taken from the url, and an icRes of 0 from getExtIc marks it as
                    // an image.
                    for (CommonUploadmultifile.File file : commonUploadmultifile.files) {
                        ImageIcon imageIcon = new ImageIcon();
                        imageIcon.id = file.id;
                        imageIcon.url = file.url;

                        imageIcon.ext = FilenameUtils.getExtension(imageIcon.url);
                        imageIcon.icRes = DDZTypes.getExtIc(imageIcon.ext);
                        if (imageIcon.icRes == 0) {
                            imageIcon.isImg = true;
                        } else {
                            imageIcon.isImg = false;
                        }

                        // Appended to lstPhoto so the collection below picks up the server copies.
                        lstPhoto.add(imageIcon);
                    }

                    final Intent intent = new Intent();
                    final ArrayList<ImageIcon> tempArrayList = new ArrayList<>();
                    // Local picks still have id 0 and are skipped, so each is represented by its
                    // server copy: e.g. icons with ids 5 and 6, one local pick and the add cell,
                    // with the server returning id 9, give a result of 5, 6 and 9.
                    for (final ImageIcon imageIcon : lstPhoto) {
                        // 如果发现了图片数组中的图片是之前已经上传过的，就把他们加入intent
                        if (!imageIcon.isAddBtn && !ATAStringUtils.isNullOrEmpty(imageIcon.url) && imageIcon.id != 0) {
                            tempArrayList.add(imageIcon);
                        }
                    }
                    intent.putParcelableArrayListExtra("PARCELABLE_ARRAYLIST", tempArrayList);
                    setResult(RESULT_OK, intent);
                    finish();
                    return;
                }
            }
        });
    }

}
