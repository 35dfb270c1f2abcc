/*
 * Displays the after-sale detail of one repair record as tabs and lets the user share it to WeChat
 * through a popup. onCreate calls loadIntent, loadView and loadInfo in that order. loadIntent
 * reads the repair id and type and builds parallel tab arrays from the user's rights, and loadView
 * builds the share popup and the tab host from those arrays. loadInfo fetches the default share
 * link, thumbnail URL, title and description into fields and into the popup inputs. Picking a
 * photo in the popup uploads it and replaces shareImageUrl, and confirming the popup passes the
 * edited title and description to shareCase.
 */
package com.landavel.bts.ui.form;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTabHost;

import com.elberio.platform.ui.widget.BarTitleATAView;
import com.google.gson.Gson;
import com.huantansheng.easyphotos.EasyPhotos;
import com.huantansheng.easyphotos.models.album.entity.Photo;
import com.landavel.bts.R;
import com.landavel.bts.business.interfaces.IAlertCallBack;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.jasondata.AfterSaleDetailShareDataGet;
import com.landavel.bts.business.jasondata.AfterSaleDetailShareDataSend;
import com.landavel.bts.business.jasondata.CommonUploadmultifile;
import com.landavel.bts.business.jasondata.OnlyUserIdSend;
import com.landavel.bts.business.util.AlertOpeUtil;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZResponseUtils;
import com.landavel.bts.business.util.DDZRight;
import com.landavel.bts.business.util.GlideEngine;
import com.landavel.bts.ui.fragment.AfterDetailEvaluateFragment;
import com.landavel.bts.ui.fragment.AfterDetailInvoiceFragment;
import com.landavel.bts.ui.fragment.AfterDetailReceiptRecordFragment;
import com.landavel.bts.ui.fragment.AfterDispatchDetailFragment;
import com.landavel.bts.ui.fragment.CustReimbursementFragment;
import com.landavel.bts.ui.fragment.CustomerDetailPayFragment;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class AfterDispatchContentActivity extends DDZTitleActivity {
    private long repairId;
    /**
     * Parallel arrays filled in loadIntent: index i gives the fragment class, icon and title of
     * the i-th tab.
     */
    Class[] tabFragmentClass;
    int[] tabImageSrc;
    String[] tabTitles;
    @ViewInject(android.R.id.tabhost)
    FragmentTabHost fragmentTabHost;
    private String shareLink;
    View pop_float;
    PopupWindow popupWindow_float;
    /**
     * Thumbnail URL read by shareCase; loadInfo sets it from the server and uploadfile sets it
     * again after an upload, so whichever callback runs last decides it.
     */
    public String shareImageUrl;
    /**
     * Passed unchanged from the intent's TYPE extra to every tab fragment; 0 when the extra is
     * missing.
     */
    private int type = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the keyboard closed when the screen opens, even though the popup holds EditTexts.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_after_dispatch_content);
        x.view().inject(this);
        // Order matters: loadView loops over tabFragmentClass and puts repairId and type into the
        // tab bundle, so loadIntent must run first.
        loadIntent();
        loadView();
        loadInfo();
    }

    private void loadView() {
        setTitleBarText("售后详情");
        //设置titlebar上的popuwindow
        setTitleBarRightText("分享", new BarTitleATAView.IATATitleBarRightClick() {
            @Override
            public void onRightClick() {
                // The popup is built once in loadView and reused for every tap, so text typed in
                // its fields stays between openings unless Cancel clears it.
                popupWindow_float.showAtLocation(AfterDispatchContentActivity.this.getWindow().getDecorView(), Gravity.CENTER, 7, 112);
            }
        });
        pop_float = View.inflate(this, R.layout.activity_share_popup, null);
        pop_float.setBackgroundColor(getResources().getColor(R.color.bgColor_overlay));
        popupWindow_float = new PopupWindow(pop_float, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Focusable together with the input-method and resize modes lets the title and description
        // fields take keyboard input while the popup resizes around the keyboard.
        popupWindow_float.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        popupWindow_float.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindow_float.setFocusable(true);
        final EditText et_title = (EditText) pop_float.findViewById(R.id.et_title);//标题
        final EditText et_desc = (EditText) pop_float.findViewById(R.id.et_desc);//描述
        final ImageView iv_pop = (ImageView) pop_float.findViewById(R.id.iv_pop);
        TextView tvCancel = pop_float.findViewById(R.id.tv_cancel);
        TextView tvConfirm = pop_float.findViewById(R.id.tv_confirm);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow_float.dismiss();
                // Cancel clears the inputs and resets the preview to the default icon;
                // shareImageUrl and shareLink keep their values.
                et_title.setText("");
                et_desc.setText("");
                iv_pop.setImageDrawable(getResources().getDrawable(R.drawable.ic_icon));
            }
        });
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow_float.dismiss();
                // The text is read after dismissing, so whatever the user typed, or the server
                // defaults that loadInfo filled in, becomes the share title and description.
                String title = et_title.getText().toString();
                String desc = et_desc.getText().toString();
                shareCase(title, desc);
            }
        });
        //PopupWindow点击事件
        iv_pop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every branch leads to doGetPhoto: with permission granted the album opens at
                // once; when a rationale should be shown, or the device brand is HUAWEI or HONOR,
                // a confirmation dialog opens it only on OK; in every other case it opens
                // directly.
                if (ContextCompat.checkSelfPermission(AfterDispatchContentActivity.this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                    doGetPhoto();
                } else if (ActivityCompat.shouldShowRequestPermissionRationale(AfterDispatchContentActivity.this, Manifest.permission.CAMERA)) {
                    //确认框
                    new AlertOpeUtil(AfterDispatchContentActivity.this, new IAlertCallBack() {
                        @Override
                        public void onOkCallBack() {
                            doGetPhoto();
                        }

                        @Override
                        public void onCancelBack() {

                        }
                    }).showDialog3(getString(R.string.photo_permission_title),
                            "残忍拒绝", "确定", getString(R.string.photo_permission_message));
                } else if (Build.BRAND.equals("HUAWEI") || Build.BRAND.equals("HONOR")) {
                    //确认框
                    new AlertOpeUtil(AfterDispatchContentActivity.this, new IAlertCallBack() {
                        @Override
                        public void onOkCallBack() {
                            doGetPhoto();
                        }

                        @Override
                        public void onCancelBack() {

                        }
                    }).showDialog3(getString(R.string.photo_permission_title),
                            "残忍拒绝", "确定", getString(R.string.photo_permission_message));
                } else {
                    doGetPhoto();
                }
            }
        });
        // setup must precede addTab; tab contents are placed in R.id.fl_tabcontent.
        fragmentTabHost.setup(this, getSupportFragmentManager(), R.id.fl_tabcontent);

//        给Fragment传递参数
        Bundle bundle = new Bundle();
        bundle.putLong("AFTER_CUSTOMER_REPAIRID", repairId);
        bundle.putInt("TYPE", type);
        for (int i = 0; i < tabFragmentClass.length; i++) {
            // Tab tags are the index as a string, such as "0", "1" and "2" when three tabs are
            // allowed, and getView(i) builds the indicator from the same index.
            TabHost.TabSpec tabSpec = fragmentTabHost.newTabSpec(String.valueOf(i)).setIndicator(getView(i));
            fragmentTabHost.addTab(tabSpec, tabFragmentClass[i], bundle);
        }

    }

    //获取照片
    private void doGetPhoto() {
        // Single-photo album because of setCount(1); request code 1 from start(1) is the code
        // onActivityResult checks.
        EasyPhotos.createAlbum(AfterDispatchContentActivity.this, true, false, GlideEngine.getInstance())
                .setFileProviderAuthority("com.landavel.bts.fileprovider")
                .setCount(1).start(1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 with RESULT_OK is handled, so a cancelled pick leaves the preview
        // and the URL unchanged.
        if (resultCode == Activity.RESULT_OK && requestCode == 1) {
            // The Photo list is read from the keyOfEasyPhotosResult extra; only the first path is
            // uploaded, and an empty list does nothing.
            ArrayList<Photo> resultPhotos = data.getParcelableArrayListExtra("keyOfEasyPhotosResult");
            List<String> paths = new ArrayList<>();
            for (Photo photo : resultPhotos) {
                paths.add(photo.path);
            }
            if (paths.size() > 0) {
                uploadfile(paths.get(0));
            }
        }
    }

    //上传分享缩略图
    private void uploadfile(final String path) {
        // Sends a one-file list to the enterprise URL; when rc is non-zero or no file comes back,
        // nothing changes and the previous thumbnail stays.
        ArrayList<String> mFiles = new ArrayList<>();
        mFiles.add(path);
        DDZGetJason.uploadFiles(this, mFiles, ddzCache.getEnterpriseUrl(), new IGetJason() {
            @Override
            public void onSuccess(String responseInfo) {
                CommonUploadmultifile result = new Gson().fromJson(responseInfo, CommonUploadmultifile.class);
                if (result != null && result.rc == 0) {
                    if (result.files.size() > 0) {
                        CommonUploadmultifile.File file = result.files.get(0);
                        // The remote URL from the response becomes the share thumbnail, while the
                        // preview is decoded from the local path rather than downloaded.
                        shareImageUrl = file.url;
                        ImageView iv_pop = (ImageView) pop_float.findViewById(R.id.iv_pop);
                        iv_pop.setImageBitmap(BitmapFactory.decodeFile(path));
                    }
                }
            }
        });
    }

    /**
     * 获取分享信息
     */
    private void loadInfo() {
        AfterSaleDetailShareDataSend data = new AfterSaleDetailShareDataSend();
        // The request carries the encrypted account id and this repair's id; if the intent had no
        // repair id, -1 is sent.
        data.userId = ddzCache.getAccountEncryId();
        data.repairId = repairId;
        String rqString = data.getJsonString();

        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/repair/getshareinfo", rqString, new IGetJason() {
            @Override
            public void onSuccess(String responseInfo) {
                AfterSaleDetailShareDataGet data1 = new Gson().fromJson(responseInfo, AfterSaleDetailShareDataGet.class);
                // rc 0 means success: the link and image URL fill the fields shareCase reads, and
                // the title and description prefill the popup inputs; any other rc shows that
                // code's message in a toast.
                if (data1.rc == 0) {
                    shareLink = data1.shareData.link;
                    shareImageUrl = data1.shareData.imgUrl;
                    EditText et_title = (EditText) pop_float.findViewById(R.id.et_title);
                    et_title.setText(data1.shareData.tilte);
                    EditText et_desc = (EditText) pop_float.findViewById(R.id.et_desc);
                    et_desc.setText(data1.shareData.desc);
                } else {
                    Toast.makeText(AfterDispatchContentActivity.this, DDZResponseUtils.GetReCode(data1), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * 友盟分享
     */
    //分享监听
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }

        @Override
        public void onResult(SHARE_MEDIA share_media) {

        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
            Toast.makeText(AfterDispatchContentActivity.this, share_media + " 分享失败啦,请确保微信能正常使用", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {

        }
    };

    /**
     * 分享
     */
    private void shareCase(String title, String desc) {
        OnlyUserIdSend data = new OnlyUserIdSend();
        data.userId = ddzCache.getAccountEncryId();
//        分享网址
        UMWeb web = new UMWeb(shareLink);
        web.setTitle(title);//标题
        web.setDescription(desc);//描述
        UMImage umImage = new UMImage(this, shareImageUrl);
        web.setThumb(umImage);  //缩略图

        // The share board offers only WeChat chat and WeChat Moments, and umShareListener reports
        // failures.
        new ShareAction(AfterDispatchContentActivity.this).setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE)//友盟分享平台
                .withText("多平台分享")
                .withMedia(web)
                .setCallback(umShareListener)
                .open();
    }
    private void loadIntent() {
        Intent intent= getIntent();
        if (intent != null) {
            // -1 marks a missing repair id; with no intent at all, repairId keeps its field
            // default of 0.
            repairId = intent.getLongExtra("AFTER_CUSTOMER_REPAIRID", -1);
            type = intent.getIntExtra("TYPE", 0);
        }
        DDZRight ddzRight = ddzApplication.getDdzRight();
        ArrayList<Integer> tabImageSrcList = new ArrayList<>();
        ArrayList<String> tabTitleList = new ArrayList<>();
        ArrayList<Class> fragmentClassList = new ArrayList<>();
        //基础信息
        tabImageSrcList.add(R.drawable.selector_clientd_baseimage);
        tabTitleList.add("基础信息");
        fragmentClassList.add(AfterDispatchDetailFragment.class);
        if (ddzRight.checkRight("S21")) {
            tabImageSrcList.add(R.drawable.selector_clientd_invoice_info);
            tabTitleList.add("开票记录");
            fragmentClassList.add(AfterDetailInvoiceFragment.class);
        }
        if (ddzRight.checkRight("S22")) {
            tabImageSrcList.add(R.drawable.selector_clientd_proceedsimage);
            tabTitleList.add("收款记录");
            fragmentClassList.add(AfterDetailReceiptRecordFragment.class);
        }
        if (ddzRight.checkRight("S24")) {
            tabImageSrcList.add(R.drawable.ic_homepage_repayment);
            tabTitleList.add("报销单");
            fragmentClassList.add(CustReimbursementFragment.class);
        }
        if (ddzRight.checkRight("S25")) {
            tabImageSrcList.add(R.drawable.selector_clientd_prepayment);
            tabTitleList.add("付款单");
            fragmentClassList.add(CustomerDetailPayFragment.class);
        }
        if (ddzRight.checkRight("S23")) {
            tabImageSrcList.add(R.drawable.selector_clientd_evaluate);
            tabTitleList.add("评价");
            fragmentClassList.add(AfterDetailEvaluateFragment.class);
        }
        //fragment数组
        tabImageSrc = new int[tabImageSrcList.size()];
        tabTitles = new String[tabTitleList.size()];
        tabFragmentClass = new Class[fragmentClassList.size()];
        //tabView初始化
        for (int i = 0; i < tabImageSrcList.size(); i++) {
            tabImageSrc[i] = tabImageSrcList.get(i);
            tabTitles[i] = tabTitleList.get(i);
            tabFragmentClass[i] = fragmentClassList.get(i);
        }
    }

    //    初始化图标和标题
    private View getView(int i) {
        // Inflates a new tab button on each call; i must be a valid index into tabImageSrc and
        // tabTitles, which holds because loadView passes only indices below
        // tabFragmentClass.length.
        View view = View.inflate(this, R.layout.view_clientmanager_tabbutton, null);
        ImageView imageView = (ImageView) view.findViewById(R.id.iv_icon);
        TextView textView = (TextView) view.findViewById(R.id.tv_title);
        imageView.setImageDrawable(getResources().getDrawable(tabImageSrc[i]));
        textView.setText(tabTitles[i]);
        return view;
    }
}
