/*
 * Shows one daily work report with its author, send date, text fields, images and comment list,
 * and lets the user post a comment with optional photos. Intent extras fill the header once in
 * onCreate, and every onResume reloads the report body and comments from "/daily/detail" and
 * rebuilds the grid and list adapters. Posting runs as a fixed chain: the submit click checks for
 * text, uploadFiles uploads newly picked photos and gathers image ids in lstPhotoId, then doReply
 * posts the comment with those ids and, on success, clears the form and reloads. The picker result
 * in onActivityResult fills lstPhoto, which the upload step and the reset after posting both read.
 */
package com.landavel.bts.ui.form;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.elberio.platform.business.util.ATADateUtils;
import com.elberio.platform.business.util.ATAStringUtils;
import com.elberio.platform.ui.adapter.CommonATAAdapter;
import com.elberio.platform.ui.adapter.ViewATAHolder;
import com.elberio.platform.ui.widget.GridViewNoScroll;
import com.elberio.platform.ui.widget.ListViewNoScroll;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.huantansheng.easyphotos.EasyPhotos;
import com.huantansheng.easyphotos.models.album.entity.Photo;
import com.landavel.bts.R;
import com.landavel.bts.business.bean.ImageIcon;
import com.landavel.bts.business.interfaces.IAlertCallBack;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.jasondata.CommonUploadmultifile;
import com.landavel.bts.business.jasondata.DailyDailyReview;
import com.landavel.bts.business.jasondata.DailyDailyReviewSend;
import com.landavel.bts.business.jasondata.DailyDetail;
import com.landavel.bts.business.jasondata.DailyDetailSend;
import com.landavel.bts.business.util.AlertOpeUtil;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZResponseUtils;
import com.landavel.bts.business.util.GlideEngine;
import com.landavel.bts.ui.adapter.ImageIconGridViewDynAdapter;
import com.landavel.bts.business.util.GlideCircleTransform;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Relies on the superclass for setTitleBarText and for ddzCache, which supplies the enterprise
 * base URL and the encrypted account id sent with every request here.
 */
public class DailyReviewActivity extends DDZTitleActivity {
    @ViewInject(R.id.iv_head)
    ImageView iv_head;
    @ViewInject(R.id.tv_userName)
    TextView tv_userName;
    @ViewInject(R.id.tv_time)
    TextView tv_time;
    @ViewInject(R.id.tv_finish_other)
    TextView tv_finish_other;
    @ViewInject(R.id.tv_next_workplan)
    TextView tv_next_workplan;
    @ViewInject(R.id.tv_remark)
    TextView tv_remark;
    @ViewInject(R.id.gv_img_show)
    GridViewNoScroll gv_img_show;
    @ViewInject(R.id.tv_review_num)
    TextView tv_review_num;
    @ViewInject(R.id.lv_review)
    ListViewNoScroll lv_review;
    @ViewInject(R.id.et_replay)
    EditText et_replay;
    @ViewInject(R.id.fl_add)
    FrameLayout fl_add;
    @ViewInject(R.id.gv_pic)
    GridViewNoScroll gv_pic;
    @ViewInject(R.id.btn_submit)
    Button btn_submit;


    /**
     * Filled from intent extras in initIntent; dailyId keys both the detail request and the posted
     * review, and is -1 when the extra is absent.
     */
    private long dailyId;
    private String title;
    private String userName;
    private String userHead;
    private long addTime;
    /**
     * Photos attached to the pending comment; entries with id 0 and a url are uploaded, entries
     * with a nonzero id are reused by id.
     */
    ArrayList<ImageIcon> lstPhoto = new ArrayList<>();
    /**
     * Created only in onActivityResult when the picked list is non-empty, and notified by doReply
     * after it clears lstPhoto.
     */
    ImageIconGridViewDynAdapter photoCommonATAAdapter;

    /**
     * Image ids for the next review, cleared at the start of each uploadFiles, filled from reused
     * ids and the upload response, and read by doReply.
     */
    private ArrayList<Long> lstPhotoId = new ArrayList<>();
    protected static final int REQUEST_STORAGE_READ_ACCESS_PERMISSION = 101;
    /**
     * Passed to the photo picker and matched in onActivityResult to recognise its result.
     */
    private static final int REQUEST_PHOTO_IMAGE = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the soft keyboard closed when the screen opens even though the reply field can
        // take focus.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setContentView(R.layout.activity_daily_review);
        // Injection must run before initIntent, which writes into iv_head, tv_userName and
        // tv_time; called earlier, those fields would still be null.
        x.view().inject(this);
        initIntent();
        initView();
    }

    private void initIntent() {
        dailyId = getIntent().getLongExtra("CUST_ID", -1);
        title = getIntent().getStringExtra("DAILY_TYPE");
        userName = getIntent().getStringExtra("CUSTOM_NAME");
        userHead = getIntent().getStringExtra("CUSTOMER_IMGURL");
        addTime = getIntent().getLongExtra("SEND_TIME", -1);

        // Falls back to the default employee drawable when the avatar url fails to load, and crops
        // the image to a circle.
        Glide.with(this).load(userHead).transform(new GlideCircleTransform()).error(R.drawable.ic_common_employee).into(iv_head);
        tv_userName.setText(userName);
        // Only the date part of the send time is shown, formatted in the device's default time
        // zone.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Date d = new Date(addTime);
        String date = format.format(d);
        tv_time.setText(date);
    }

    private void initView() {
        setTitleBarText(title);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the return from the photo picker, so the report and
        // comments are fetched again each time while lstPhoto is left as it is.
        getData();
    }

    private void getData() {
        DailyDetailSend send = new DailyDetailSend();
        send.dailyId = dailyId;
        send.userId = ddzCache.getAccountEncryId();
        String jason = send.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/daily/detail", jason, new IGetJason() {
            @Override
            public void onSuccess(String result) {
                DailyDetail detail = new Gson().fromJson(result, DailyDetail.class);
                // rc 0 means success; any other code is turned into a message by DDZResponseUtils
                // and shown as a toast, leaving the previous content on screen.
                if (detail.rc == 0) {
                    tv_finish_other.setText(detail.daily.finishWork);
                    tv_next_workplan.setText(detail.daily.nextWork);
                    tv_remark.setText(detail.daily.remark);

                    // Server images are copied into ImageIcon entries with showDelete false, so
                    // the report's own grid shows no delete control.
                    ArrayList<ImageIcon> imageIconArrayList = new ArrayList<>();
                    for (int i = 0; i < detail.daily.images.size(); i++) {
                        ImageIcon imageIcon = new ImageIcon();
                        imageIcon.id = detail.daily.images.get(i).id;
                        imageIcon.url = detail.daily.images.get(i).url;
                        imageIcon.showDelete = false;
                        imageIconArrayList.add(imageIcon);
                    }
                    ImageIconGridViewDynAdapter adapter = new ImageIconGridViewDynAdapter(DailyReviewActivity.this, imageIconArrayList, R.layout.view_image_icon, gv_img_show, false, 130);
                    gv_img_show.setAdapter(adapter);

                    // The header count is the size of the returned comment list, so it shows three
                    // for a list of three comments.
                    tv_review_num.setText("共有" + detail.daily.comment.size() + "条评论");
                    // convert is called for each comment row and builds a fresh nested image grid
                    // for that row's images every time.
                    CommonATAAdapter<DailyDetail.Daily.Comment> adapter2 = new CommonATAAdapter<DailyDetail.Daily.Comment>(DailyReviewActivity.this, detail.daily.comment, R.layout.item_daily_comment) {
                        @Override
                        public void convert(ViewATAHolder holder, DailyDetail.Daily.Comment item, int position) {
                            ImageView iv_head = (ImageView) holder.getView(R.id.iv_head);
                            Glide.with(DailyReviewActivity.this).load(item.user.url).transform(new GlideCircleTransform()).error(R.drawable.ic_common_employee).into(iv_head);

                            holder.setText(R.id.tv_userName, item.user.name);
                            holder.setText(R.id.tv_comment, item.content);
                            // Comment times are shown as month, day, hour and minute, with no
                            // year.
                            holder.setText(R.id.tv_time, ATADateUtils.getStrTime(new Date(item.time), "MM月dd日 HH:mm"));
                            GridViewNoScroll view = (GridViewNoScroll) holder.getView(R.id.gv_img_show);
                            ArrayList<ImageIcon> m_imageIconArrayList = new ArrayList<>();
                            for (int i = 0; i < item.images.size(); i++) {
                                ImageIcon imageIcon = new ImageIcon();
                                imageIcon.id = item.images.get(i).id;
                                imageIcon.url = item.images.get(i).url;
                                imageIcon.showDelete = false;
                                m_imageIconArrayList.add(imageIcon);
                            }
                            ImageIconGridViewDynAdapter adapter = new ImageIconGridViewDynAdapter(DailyReviewActivity.this, m_imageIconArrayList, R.layout.view_image_icon, view, false, 95);
                            view.setAdapter(adapter);
                        }
                    };
                    lv_review.setAdapter(adapter2);

                } else {
                    Toast.makeText(DailyReviewActivity.this, DDZResponseUtils.GetReCode(detail), Toast.LENGTH_SHORT).show();
                }
            }

        });
    }

    /**
     * xUtils binds clicks on both the submit button and the add-photo frame to this one method.
     */
    @Event({R.id.btn_submit, R.id.fl_add})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_submit:
                //提交
                String content = et_replay.getText().toString();
                // TextUtils.isEmpty only checks for null or zero length, so a reply of spaces
                // passes this check.
                if (TextUtils.isEmpty(content)) {
                    Toast.makeText(this, "请填写评论内容", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Called even when no photos are picked; uploadFiles then goes straight on to
                // doReply.
                uploadFiles();
                break;
            case R.id.fl_add:
                // Only the camera permission is checked; every branch opens the picker, either at
                // once or after the user confirms a dialog, and cancelling the dialog does
                // nothing.
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                        == PackageManager.PERMISSION_GRANTED) {
                    doGetPhoto(REQUEST_PHOTO_IMAGE);
                } else {//没有权限 要申请
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
                        //已禁止则需要弹框提示
                        AlertOpeUtil alertOpeUtil = new AlertOpeUtil(this, new IAlertCallBack() {
                            @Override
                            public void onOkCallBack() {
                                doGetPhoto(REQUEST_PHOTO_IMAGE);
                            }

                            @Override
                            public void onCancelBack() {
                            }
                        });
                        alertOpeUtil.showDialog3(getString(R.string.photo_permission_title), "残忍拒绝", "确定", getString(R.string.photo_permission_message));
                    } else {
                        // When no rationale is due, the two device brands tested here still get
                        // the explanatory dialog before the picker, while other brands open it at
                        // once.
                        if (Build.BRAND.equals("HUAWEI") || Build.BRAND.equals("HONOR")) {
                            AlertOpeUtil alertOpeUtil = new AlertOpeUtil(this, new IAlertCallBack() {
                                @Override
                                public void onOkCallBack() {
                                    doGetPhoto(REQUEST_PHOTO_IMAGE);
                                }

                                @Override
                                public void onCancelBack() {
                                }
                            });
                            alertOpeUtil.showDialog3(getString(R.string.photo_permission_title), "残忍拒绝", "确定", getString(R.string.photo_permission_message));
                        } else {
                            doGetPhoto(REQUEST_PHOTO_IMAGE);
                        }
                    }
                }
                break;
        }
    }

    private void doGetPhoto(int requestImage) {
        // The selection is capped at six photos, and the authority must match a FileProvider
        // declared for the app so that camera captures can be shared.
        EasyPhotos.createAlbum(this, true, false, GlideEngine.getInstance())
                .setFileProviderAuthority("com.landavel.bts.fileprovider")
                .setCount(6)
                .start(requestImage);
    }

    /**
     * Shows a rationale dialog first when the platform says one is due, otherwise requests at
     * once; either way the outcome arrives in onRequestPermissionsResult under requestCode.
     */
    private void requestPermission(final String permission, String rationale, final int requestCode) {
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
            new AlertDialog.Builder(this)
                    .setTitle(R.string.mis_permission_dialog_title)
                    .setMessage(rationale)
                    .setPositiveButton(R.string.mis_permission_dialog_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ActivityCompat.requestPermissions(DailyReviewActivity.this, new String[]{permission}, requestCode);
                        }
                    })
                    .setNegativeButton(R.string.mis_permission_dialog_cancel, null)
                    .create().show();

        } else {
            ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Results for the storage request code are handled here and not passed on; every other
        // request code goes to the superclass.
        switch (requestCode) {
            case REQUEST_STORAGE_READ_ACCESS_PERMISSION:
                int grantResult = grantResults[0];
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    public void uploadFiles() {
        // Clearing first keeps ids collected by an earlier failed attempt from being sent twice.
        lstPhotoId.clear();
        ArrayList<String> paths = new ArrayList<>();
        for (int i = 0; i < lstPhoto.size(); i++) {
            ImageIcon msg = lstPhoto.get(i);
            // Uploads only real images with a url and no id, skips the add-button placeholder, and
            // reuses ids already known; for example, a new photo A with id 0 and photo B with id
            // 17 give paths [A] and lstPhotoId [17].
            if (!msg.isAddBtn && msg.isImg && !ATAStringUtils.isNullOrEmpty(msg.url) && msg.id == 0)
                paths.add(msg.url);
                //已经上传过的图片 id 重新已发送
            else if (msg.id != 0) lstPhotoId.add(msg.id);
        }

        // The upload is requested even when paths is empty; the callback decides whether to go on.
        DDZGetJason.uploadFiles(this, paths, ddzCache.getEnterpriseUrl(), new IGetJason() {
            @Override
            public void onSuccess(String result) {
                CommonUploadmultifile ret = new Gson().fromJson(result, CommonUploadmultifile.class);
                // Returned ids are appended after any reused ones, and zero ids are skipped; a
                // failed or unparsable response only stops the chain when there were paths to
                // upload.
                if (ret != null && ret.rc == 0) {
                    for (CommonUploadmultifile.File f : ret.files) {
                        if (f.id != 0) lstPhotoId.add(f.id);
                    }
                } else if (!paths.isEmpty()) {
                    Toast.makeText(DailyReviewActivity.this, "图片上传失败", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The reply is only sent when there was nothing to upload or the upload succeeded,
                // so picked photos are kept for another try if the upload fails.
                doReply();

            }
        });
    }

    private void doReply() {
        DailyDailyReviewSend review = new DailyDailyReviewSend();
        review.userId = ddzCache.getAccountEncryId();
        review.review.id = dailyId;
        review.review.content = et_replay.getText().toString();
        // The review time is the device clock in milliseconds at the moment of sending.
        review.review.reviewTime = new Date().getTime();

        if (lstPhotoId.size()>0) {
            for (int i = 0; i < lstPhotoId.size(); i++) {
                DailyDailyReviewSend.Review.Image image = new DailyDailyReviewSend.Review.Image();
                image.id = lstPhotoId.get(i);
                // Images are referenced by id only, so the url is sent blank.
                image.url = "";
                review.review.images.add(image);
            }
        }

        String json = review.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/daily/dailyreview", json, new IGetJason() {
            @Override
            public void onSuccess(String result) {
                DailyDailyReview dailyReview = new Gson().fromJson(result, DailyDailyReview.class);
                // On success the text box is emptied, the photo grid hidden and lstPhoto cleared,
                // then getData reloads so the new comment appears in the list.
                if (dailyReview.rc == 0) {
                    Toast.makeText(DailyReviewActivity.this, "评论成功", Toast.LENGTH_SHORT).show();
                    et_replay.setText("");
                    gv_pic.setVisibility(View.GONE);
                    // The adapter exists whenever lstPhoto has items, because onActivityResult
                    // creates it every time it leaves the list non-empty.
                    if (lstPhoto.size() > 0) {
                        lstPhoto.clear();
                        photoCommonATAAdapter.notifyDataSetChanged();
                    }
                    getData();
                } else Toast.makeText(DailyReviewActivity.this, DDZResponseUtils.GetReCode(dailyReview), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker or another request code changes nothing.
        if (requestCode == REQUEST_PHOTO_IMAGE && resultCode == RESULT_OK) {
            ArrayList<Photo> resultPhotos = data.getParcelableArrayListExtra("keyOfEasyPhotosResult");
            ArrayList<String> resultPaths = new ArrayList<>();
            for (Photo photo : resultPhotos) {
                resultPaths.add(photo.path);
            }
            StringBuilder selectPaths = new StringBuilder();
            //移除添加按钮
            for (int i = 0; i < lstPhoto.size(); i++) {
                // Clears out add-button placeholder entries before the new picks are appended.
                if (lstPhoto.get(i).isAddBtn) lstPhoto.remove(i);
            }
            // New picks are appended after earlier ones, so repeated picking builds up the list,
            // and each new entry is shown with a delete control.
            for (String path : resultPaths) {
                ImageIcon imageIcon = new ImageIcon();
                imageIcon.url = path;
                imageIcon.tag = "";
                imageIcon.showDelete = true;
                lstPhoto.add(imageIcon);
                selectPaths.append(path).append("\n");
            }

            if (lstPhoto.size() > 0) {
                gv_pic.setVisibility(View.VISIBLE);
                // A new adapter is made over the same lstPhoto list each time, and doReply later
                // notifies it when the list is cleared.
                photoCommonATAAdapter = new ImageIconGridViewDynAdapter(this, lstPhoto, R.layout.view_image_icon, gv_pic, false, 130);
                gv_pic.setAdapter(photoCommonATAAdapter);
            }
        }
    }


}
