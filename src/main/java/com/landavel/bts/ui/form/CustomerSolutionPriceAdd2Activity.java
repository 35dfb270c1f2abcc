/*
 * Shows three tabs (solution, price, quick quote) for one customer and lets the user pick up to 9
 * album photos to tag as solution or price images. Every tab fragment receives the same bundle
 * holding the customer id and an edit status. The selected tab sets `type`, which picks the
 * basedata code used as the album's request code. When the album returns, onActivityResult copies
 * that code into the result and showImageTagUploadFragment passes the chosen paths and the code on
 * to ImageTagUpLoad2Activity.
 */
package com.landavel.bts.ui.form;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTabHost;

import com.elberio.platform.ui.widget.BarTitleATAView;
import com.huantansheng.easyphotos.EasyPhotos;
import com.huantansheng.easyphotos.models.album.entity.Photo;
import com.landavel.bts.R;
import com.landavel.bts.business.interfaces.IAlertCallBack;
import com.landavel.bts.business.jasondata.BasedataInfo.BasedataTypes;
import com.landavel.bts.business.util.AlertOpeUtil;
import com.landavel.bts.business.util.DDZConsts;
import com.landavel.bts.business.util.GlideEngine;
import com.landavel.bts.ui.fragment.CustomerPriceFragment;
import com.landavel.bts.ui.fragment.CustomerQuoteFragment;
import com.landavel.bts.ui.fragment.CustomerSolutionFragment;

import java.util.ArrayList;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class CustomerSolutionPriceAdd2Activity extends DDZTitleActivity {

    @ViewInject(android.R.id.tabhost)
    FragmentTabHost fragmentTabHost;

    /**
     * Index i labels the tab built for tabFragmentClass[i], so both arrays must keep the same
     * length and order.
     */
    String[] tabTitles = {"方案","报价","快速报价"};
    Class[] tabFragmentClass={CustomerSolutionFragment.class, CustomerPriceFragment.class, CustomerQuoteFragment.class};
    Long customId;
    /**
     * A value of 1 selects the solution tag code; any other value selects the price tag code.
     */
    private int type = 1;
    /**
     * Request code for ImageTagUpLoad2Activity; onActivityResult here only acts on the two album
     * codes, so results sent under this code are ignored.
     */
    public final static int REQUEST_CODE = 123;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_solution_price_add2);
        x.view().inject(this);
        loadIntent();
        loadView();
    }

    private void loadIntent(){
        // A missing extra gives 0, and that 0 is then passed to every tab fragment.
        customId = getIntent().getLongExtra("CUSTOM_ID", 0);
    }

    private void loadView(){
        setTitleBarText("上传方案报价");
        // Tab 0 is shown first, so the title bar and type start in solution mode, matching the "0"
        // branch of the tab listener.
        type = 1;
        setTitleBarRightText("添加方案", new BarTitleATAView.IATATitleBarRightClick() {
            @Override
            public void onRightClick() {
                startActivityForType();
            }
        });

        // setup must run before any addTab call; the fragments are placed in fl_tabcontent.
        fragmentTabHost.setup(this, getSupportFragmentManager(), R.id.fl_tabcontent);
        Bundle bundle = new Bundle();
        // The same Bundle instance is handed to all three addTab calls.
        bundle.putLong("CUSTOM_ID", customId);
        bundle.putInt("STATUS", DDZConsts.STATUS_EDIT);

        for (int i = 0; i < tabFragmentClass.length; i++) {
            // Tab tags are the index strings "0", "1" and "2", which the change listener compares
            // against.
            TabHost.TabSpec tabSpec = fragmentTabHost.newTabSpec(String.valueOf(i)).setIndicator(getView(i));
            //添加Tab按钮
            fragmentTabHost.addTab(tabSpec, tabFragmentClass[i], bundle);
        }

        fragmentTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabId) {
                if(tabId.equals("0")){
                    type = 1;
                    setTitleBarRightText("添加方案", new BarTitleATAView.IATATitleBarRightClick() {
                        @Override
                        public void onRightClick() {
                            startActivityForType();
                        }
                    });
                }else if(tabId.equals("1")){
                    type = 2;
                    setTitleBarRightText("添加报价", new BarTitleATAView.IATATitleBarRightClick() {
                        @Override
                        public void onRightClick() {
                            startActivityForType();
                        }
                    });
                }else{
                    // The quick quote tab clears the right button but leaves type unchanged, so it
                    // keeps the value from the last tab, for example 2 after the price tab.
                    setTitleBarRightText("", null);
                }
            }
        });
    }

    /**
     * 提取Tab按钮的View
     * @param i 第几个
     */
    private View getView(int i) {
        View view = View.inflate(this, R.layout.view_clientmanager_tabbutton_only_text, null);
        TextView tv_title = view.findViewById(R.id.tv_title);
        tv_title.setText(tabTitles[i]);
        return view;
    }

    /**
     * Called from the title bar's right button, so the album code follows the tab that was current
     * when the user tapped.
     */
    private void startActivityForType(){
        // The request only goes ahead while the inherited isClicked flag is set. The flag is
        // cleared at the end, including while an explanation dialog is still open.
        if(isClicked){
            // With camera permission already granted, the album opens at once.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                if(type==1){
                    doGetPhoto(BasedataTypes.BASEDATA_TYPE_SOLUTIONTAG);
                }else{
                    doGetPhoto(BasedataTypes.BASEDATA_TYPE_PRICETAG);
                }
            } else {
                // 用户已经拒绝过一次，再次弹出权限申请对话框需要给用户一个解释
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
                    // Pressing OK in the explanation dialog opens the album without requesting the
                    // permission, and cancel does nothing.
                    AlertOpeUtil alertOpeUtil = new AlertOpeUtil(this,
                            new IAlertCallBack() {
                                @Override
                                public void onOkCallBack() {
                                    if(type==1){
                                        doGetPhoto(BasedataTypes.BASEDATA_TYPE_SOLUTIONTAG);
                                    }else{
                                        doGetPhoto(BasedataTypes.BASEDATA_TYPE_PRICETAG);
                                    }
                                }

                                @Override
                                public void onCancelBack() {

                                }
                            });
                    alertOpeUtil.showDialog3(getString(R.string.photo_permission_title),
                            "残忍拒绝", "确定", getString(R.string.photo_permission_message));

                } else if(Build.BRAND.equals("HUAWEI") || Build.BRAND.equals("HONOR")){
                    // For two specific device brands the same explanation dialog is shown even
                    // when no rationale is required.
                    AlertOpeUtil alertOpeUtil = new AlertOpeUtil(this,
                            new IAlertCallBack() {
                                @Override
                                public void onOkCallBack() {
                                    if(type==1){
                                        doGetPhoto(BasedataTypes.BASEDATA_TYPE_SOLUTIONTAG);
                                    }else{
                                        doGetPhoto(BasedataTypes.BASEDATA_TYPE_PRICETAG);
                                    }
                                }

                                @Override
                                public void onCancelBack() {

                                }
                            });
                    alertOpeUtil.showDialog3(getString(R.string.photo_permission_title),
                            "残忍拒绝", "确定", getString(R.string.photo_permission_message));
                } else {
                    // On every other path the album opens directly, and no permission request is
                    // made.
                    if(type==1){
                        doGetPhoto(BasedataTypes.BASEDATA_TYPE_SOLUTIONTAG);
                    }else{
                        doGetPhoto(BasedataTypes.BASEDATA_TYPE_PRICETAG);
                    }
                }
            }
            isClicked = false;
        }
    }

    /**
     * code becomes the album's request code and comes back as requestCode in onActivityResult.
     * setCount caps the selection at 9 photos.
     */
    private void doGetPhoto(int code){
        EasyPhotos.createAlbum(this, true, false, GlideEngine.getInstance())
                .setFileProviderAuthority("com.landavel.bts.fileprovider")
                .setCount(9)
                .start(code);
    }

    /**
     * Expects data to carry the album's Photo list plus the BASEDATA_CODE extra that
     * onActivityResult adds.
     */
    public void showImageTagUploadFragment(Intent data){
        Intent intent = new Intent(this, ImageTagUpLoad2Activity.class);
        Bundle bundle = new Bundle();
        bundle.putLong("CUSTOM_ID", customId);
        // 1. 先获取通用的 Photo 结果
        ArrayList<Photo> photos = data.getParcelableArrayListExtra("keyOfEasyPhotosResult");

        // 2. 遍历 Photo 列表，提取路径字符串
        ArrayList<String> imagePaths = new ArrayList<>();
        for (Photo photo : photos) {
            // 将 Photo 的路径（photo.path）取出来
            imagePaths.add(photo.path);
        }
        bundle.putStringArrayList("IMAGE_PATHS", imagePaths);
        // For example, if the solution code was the album request code, it arrives here and tells
        // the upload screen the images are solution images. The default is 0.
        bundle.putInt("BASEDATA_CODE", data.getIntExtra("BASEDATA_CODE", 0));
        bundle.putParcelable("EXTRA_DATA", null);
        intent.putExtra("BUNDLE",bundle);
        startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results without an Intent are dropped before any request code is examined.
        if (data == null) return;

        // Only album results are forwarded; results under REQUEST_CODE from the upload activity
        // fall through unhandled.
        if (requestCode == BasedataTypes.BASEDATA_TYPE_SOLUTIONTAG || requestCode == BasedataTypes.BASEDATA_TYPE_PRICETAG) {
            data.putExtra("BASEDATA_CODE", requestCode);
            showImageTagUploadFragment(data);
        }
    }
}
