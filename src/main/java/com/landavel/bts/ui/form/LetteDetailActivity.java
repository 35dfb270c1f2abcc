/*
 * Shows the detail of one record, identified by the "ID" long extra, inside a LetteDetailFragment,
 * and lets the user share it through a popup editor. onCreate reads the id, builds the popup and
 * the fragment, then requests share info. That asynchronous reply fills shareLink, shareImageUrl
 * and the popup's title and description. Tapping the popup image runs a camera-permission check
 * and opens a one-photo picker, and the chosen file is uploaded so the returned URL replaces
 * shareImageUrl. Confirming the popup hands the edited texts to shareCase, which opens the Umeng
 * share panel.
 */
package com.landavel.bts.ui.form;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.elberio.platform.ui.widget.BarTitleATAView;
import com.google.gson.Gson;
import com.huantansheng.easyphotos.EasyPhotos;
import com.huantansheng.easyphotos.models.album.entity.Photo;
import com.landavel.bts.R;
import com.landavel.bts.business.interfaces.IAlertCallBack;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.jasondata.CommonUploadmultifile;
import com.landavel.bts.business.jasondata.OnlyUserIdLetteIdSend;
import com.landavel.bts.business.jasondata.OnlyUserIdSend;
import com.landavel.bts.business.jasondata.ShareInfo;
import com.landavel.bts.business.util.AlertOpeUtil;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZResponseUtils;
import com.landavel.bts.business.util.GlideEngine;
import com.landavel.bts.ui.fragment.LetteDetailFragment;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.util.ArrayList;

public class LetteDetailActivity extends DDZTitleActivity {
    /**
     * Record id from the launching intent, or -1 when the extra is absent. It is passed both to
     * the fragment and to the share-info request.
     */
    private long id;
    PopupWindow popupWindow_float_share;
    View pop_float_share;

    /**
     * Target URL of the shared web card. It is set only by a share-info reply with rc 0.
     */
    private String shareLink;
    /**
     * Thumbnail URL for the card. A share-info reply sets it and a successful upload overwrites
     * it, so whichever of those two asynchronous replies arrives last decides the value.
     */
    public String shareImageUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lette_detail);
        // initIntent must run first because initView and loadShareInfo both read id.
        initIntent();
        initView();
        // Runs after initView because its reply writes into the popup's editors, which initView
        // inflates.
        loadShareInfo();
    }

    private void initIntent() {
        Intent intent = getIntent();
        id = intent.getLongExtra("ID", -1);
    }

    private void initView() {
        setTitleBarText("发货详情");
        setTitleBarRightText("分享", new BarTitleATAView.IATATitleBarRightClick() {
            @Override
            public void onRightClick() {
                // isClicked comes from the base activity. This handler clears it after showing the
                // popup, so further taps are ignored while it stays false.
                if (isClicked) {
                    popupWindow_float_share.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 7, 112);
                    isClicked = false;
                }
            }
        });

        // 分享布局
        pop_float_share = View.inflate(this, R.layout.activity_share_popup, null);
        pop_float_share.setBackgroundColor(getResources().getColor(R.color.bgColor_overlay));
        // Full-screen popup over a translucent overlay. It is focusable and uses the input-method
        // mode so the two EditTexts can take the keyboard and the window resizes around it.
        popupWindow_float_share = new PopupWindow(pop_float_share, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        popupWindow_float_share.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        popupWindow_float_share.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindow_float_share.setFocusable(true);
        final EditText et_title = (EditText) pop_float_share.findViewById(R.id.et_title);
        final EditText et_desc = (EditText) pop_float_share.findViewById(R.id.et_desc);
        ImageView iv_pop = (ImageView) pop_float_share.findViewById(R.id.iv_pop);

        TextView tv_cancel = (TextView) pop_float_share.findViewById(R.id.tv_cancel);
        TextView tv_confirm = (TextView) pop_float_share.findViewById(R.id.tv_confirm);

        // Cancel dismisses the popup and also clears both texts and restores the default icon, so
        // the next opening starts blank instead of showing the server-supplied values.
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow_float_share.dismiss();
                et_title.setText("");
                et_desc.setText("");
                iv_pop.setImageDrawable(getResources().getDrawable(R.drawable.ic_icon));
            }
        });

        // Confirm passes the current editor text, which is either the prefilled values or the
        // user's edits.
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow_float_share.dismiss();
                shareCase(et_title.getText().toString(), et_desc.getText().toString());
            }
        });

        // When the permission is granted, the picker opens directly. When the system says a
        // rationale should be shown, a dialog explains first and its OK opens the picker.
        // Otherwise the picker opens directly, except on the two listed device brands, which get
        // the same dialog first. Cancel in either dialog does nothing.
        iv_pop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ContextCompat.checkSelfPermission(LetteDetailActivity.this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                    doGetPhoto();
                } else {
                    if (ActivityCompat.shouldShowRequestPermissionRationale(LetteDetailActivity.this, Manifest.permission.CAMERA)) {
                        new AlertOpeUtil(LetteDetailActivity.this, new IAlertCallBack() {
                            @Override
                            public void onOkCallBack() {
                                doGetPhoto();
                            }

                            @Override
                            public void onCancelBack() {

                            }
                        }).showDialog3(getString(R.string.photo_permission_title), "残忍拒绝", "确定", getString(R.string.photo_permission_message));
                    } else {
                        if (!(Build.BRAND.equals("HUAWEI") || Build.BRAND.equals("HONOR"))) {
                            doGetPhoto();
                        } else {
                            new AlertOpeUtil(LetteDetailActivity.this, new IAlertCallBack() {
                                @Override
                                public void onOkCallBack() {
                                    doGetPhoto();
                                }

                                @Override
                                public void onCancelBack() {

                                }
                            }).showDialog3(getString(R.string.photo_permission_title), "残忍拒绝", "确定", getString(R.string.photo_permission_message));
                        }
                    }
                }
            }
        });

        // The fragment arguments carry the record id and a FROM marker that tells the fragment it
        // is hosted by this detail screen.
        Bundle bundle = new Bundle();
        bundle.putLong("ID", id);
        bundle.putString("FROM", "FROM_DETAIL");
        LetteDetailFragment letteDetailFragment = new LetteDetailFragment();
        FragmentManager fragmentManager = getSupportFragmentManager();
        // When the activity is recreated, the system has already restored the fragment into
        // fl_content, and returning here avoids stacking a second copy.
        if (fragmentManager.findFragmentById(R.id.fl_content) instanceof LetteDetailFragment) {
            return; // restored by the system after recreation
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        // A freshly constructed fragment is not yet added, so this branch attaches the arguments
        // and adds it before show and commit.
        if (!letteDetailFragment.isAdded()) {
            letteDetailFragment.setArguments(bundle);
            transaction.add(R.id.fl_content, letteDetailFragment);
        }
        transaction.show(letteDetailFragment);
        transaction.commit();

    }

    /**
     * Opens the picker limited to one image with request code 1, which onActivityResult matches.
     * The authority string has to match the app's FileProvider authority so that camera captures
     * can be handed back.
     */
    private void doGetPhoto() {
        EasyPhotos.createAlbum(this, true, false, GlideEngine.getInstance())//参数说明：上下文，是否显示相机按钮，…，图片加载引擎
                .setFileProviderAuthority("com.landavel.bts.fileprovider")//FileProvider authorities
                .setCount(1)//最大选择图片数目
                .start(1);//请求码，返回数据在onActivityResult中判断
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful returns are handled, so a cancelled picker leaves the popup as it was.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    // Collects the paths of the returned photos. Because the picker allows one
                    // photo, only the first path is uploaded, and an empty result uploads nothing.
                    ArrayList<Photo> resultPhotos = data.getParcelableArrayListExtra("keyOfEasyPhotosResult");
                    ArrayList<String> lstPhotos = new ArrayList<>();
                    for (Photo photo : resultPhotos) {
                        lstPhotos.add(photo.path);
                    }
                    if (lstPhotos.size() > 0) {
                        uploadfile(lstPhotos.get(0));
                    }
                    break;
            }
        }
    }

    /**
     * Uploads the single file to the enterprise URL. A reply with rc 0 and at least one file
     * stores the first file's URL for the share thumbnail and previews the local file in the
     * popup; any other reply changes nothing.
     */
    private void uploadfile(final String path) {
        ArrayList<String> filePath = new ArrayList<>();
        filePath.add(path);

        DDZGetJason.uploadFiles(LetteDetailActivity.this, filePath, ddzCache.getEnterpriseUrl(), new IGetJason() {
            @Override
            public void onSuccess(String getJson) {
                CommonUploadmultifile shareImage = new Gson().fromJson(getJson, CommonUploadmultifile.class);
                if (shareImage != null && shareImage.rc == 0 && shareImage.files.size() > 0) {
                    CommonUploadmultifile.File file = shareImage.files.get(0);
                    shareImageUrl = file.url;
                    ImageView iv_pop = (ImageView) pop_float_share.findViewById(R.id.iv_pop);
                    // The preview decodes the local path instead of downloading the uploaded URL.
                    Bitmap bm = BitmapFactory.decodeFile(path);
                    iv_pop.setImageBitmap(bm);
                }
            }
        });
    }

    /**
     * Builds a web card from shareLink, the given title and description, and shareImageUrl as the
     * thumbnail. It then opens the Umeng panel with the two WEIXIN targets, and the outcome goes
     * to umShareListener.
     */
    private void shareCase(String title, String desc) {

        OnlyUserIdSend send = new OnlyUserIdSend();
        send.userId = ddzCache.getAccountEncryId();

        UMWeb web = new UMWeb(shareLink);
        web.setTitle(title);//标题
        web.setDescription(desc);//描述
        web.setThumb(new UMImage(this, shareImageUrl));//大图
        new ShareAction(this).setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE)
                .withText("多平台分享")
                .withMedia(web)
                .setCallback(umShareListener)
                .open();
    }



    /**
     * Only errors are reported, as a short toast naming the platform. Start, result and cancel are
     * ignored.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }

        @Override
        public void onResult(SHARE_MEDIA platform) {

        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(LetteDetailActivity.this, platform + " 分享失败啦,请确保微信能正常使用", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {

        }
    };

    /**
     * Requests /lette/getshareinfo with the encrypted user id and the record id. On rc 0 it stores
     * the link and image URL and prefills the popup editors. Any other code shows the message that
     * DDZResponseUtils derives from the reply.
     */
    private void loadShareInfo() {
        OnlyUserIdLetteIdSend send = new OnlyUserIdLetteIdSend();
        send.userId = ddzCache.getAccountEncryId();
        send.letteId = id;

        DDZGetJason.getEnterpriseJasonData(LetteDetailActivity.this, ddzCache.getEnterpriseUrl(), "/lette/getshareinfo", send.getJsonString(), new IGetJason() {
            @Override
            public void onSuccess(String getJson) {
                ShareInfo shareInfo = new Gson().fromJson(getJson, ShareInfo.class);
                if (shareInfo.rc == 0) {
                    shareLink    = shareInfo.shareData.link;
                    shareImageUrl = shareInfo.shareData.imgUrl;
                    EditText et_title = (EditText) pop_float_share.findViewById(R.id.et_title);
                    EditText et_desc = (EditText) pop_float_share.findViewById(R.id.et_desc);
                    et_title.setText(shareInfo.shareData.tilte);
                    et_desc.setText(shareInfo.shareData.desc);

                } else {
                    Toast.makeText(LetteDetailActivity.this, DDZResponseUtils.GetReCode(shareInfo), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

}
