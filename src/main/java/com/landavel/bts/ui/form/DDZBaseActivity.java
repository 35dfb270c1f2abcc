/*
 * A base FragmentActivity that, on create, locks the orientation to the current screen shape,
 * caches the application's cache and rights objects, and, when started with a numeric MSG_ID
 * extra, posts it to the enterprise /message/detail endpoint. It sets the isClicked tap guard back
 * to true on every pause. It also gives subclasses a camera and storage permission flow that ends
 * in the overridable toSelectPhoto hook. That hook runs at once when both permissions are already
 * granted, or from onRequestPermissionsResult once the user grants the camera.
 */
package com.landavel.bts.ui.form;

import android.Manifest;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.google.gson.Gson;
import com.landavel.bts.DDZApplication;
import com.landavel.bts.R;
import com.landavel.bts.business.interfaces.IAlertCallBack;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.jasondata.MessageDetail;
import com.landavel.bts.business.jasondata.MessageDetailSend;
import com.landavel.bts.business.util.AlertOpeUtil;
import com.landavel.bts.business.util.DDZCache;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZRight;

public class DDZBaseActivity extends FragmentActivity {


    protected DDZApplication ddzApplication;
    protected DDZCache ddzCache;
    protected DDZRight ddzRight;
    /**
     * Shared tap guard for subclasses, which clear it when they start another screen; onPause sets
     * it back to true.
     */
    protected boolean isClicked = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A screen wider than tall in dp locks landscape, otherwise portrait, so equal width and
        // height fall to portrait.
        if(getApplicationContext().getResources().getConfiguration().screenWidthDp
                >getApplicationContext().getResources().getConfiguration().screenHeightDp){
            if(this.getRequestedOrientation()!= ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }else{
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        }

        // Must come before getMessageDetail, which reads ddzCache for the user id and the server
        // URL.
        loadCache();

        getMessageDetail();
    }

    private void loadCache() {
        ddzApplication = (DDZApplication) getApplication();
        ddzCache = ddzApplication.getDdzCache();
        ddzRight = ddzApplication.getDdzRight();
    }
    @Override
    protected void onResume() {
        // The orientation is checked again on every resume before super.onResume, so a return in a
        // different screen shape locks it anew.
        if(getApplicationContext().getResources().getConfiguration().screenWidthDp
                >getApplicationContext().getResources().getConfiguration().screenHeightDp){
            if(this.getRequestedOrientation()!= ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }else{
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        }
        super.onResume();
    }

    private void getMessageDetail() {
        String strMsgId = getIntent().getStringExtra("MSG_ID");
        // Only a non-empty extra is sent; a value that Long.parseLong rejects throws
        // NumberFormatException, which the catch absorbs, so no request is made.
        if(strMsgId!=null && strMsgId.length()>0){
            try{
                long msgId = Long.parseLong(strMsgId);
                final MessageDetailSend send = new MessageDetailSend();
                send.userId = ddzCache.getAccountEncryId();
                send.id = msgId;
                String jsonSend = send.getJsonString();
                String url = "/message/detail";
                DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), url, jsonSend, new IGetJason() {

                    @Override
                    public void onSuccess(String response) {
                        MessageDetail messageDetail = new Gson().fromJson(response, MessageDetail.class);
                        if (messageDetail.rc == 0) {

                        }
                    }
                });
            }catch (Exception e){
            }
        }
    }
    @Override
    protected void onPause() {
        super.onPause();

        // Set after super.onPause so the screen accepts a tap again once the user comes back.
        isClicked = true;
    }
    /** 获取读写权限 */
    private static int REQUEST_GET_CAMERA = 1314;
    /**
     * Goes straight to toSelectPhoto only when both camera and read-storage are granted; otherwise
     * a dialog is shown whose OK button requests both at once under REQUEST_GET_CAMERA, the
     * request code matched in onRequestPermissionsResult, while cancel does nothing.
     */
    protected void checkCameraPermission(){
        int cameraPermission= ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CAMERA);
        int stroagePermission= ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE);
        if(cameraPermission== PackageManager.PERMISSION_GRANTED && stroagePermission== PackageManager.PERMISSION_GRANTED){
            //具有权限
            toSelectPhoto();
        }else{
            //不具有获取许可
            if(shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)){
                // shouldShowRequestPermissionRationale is true after an earlier denial without the
                // choice not to be asked again.
                AlertOpeUtil alertOpeUtil = new AlertOpeUtil(DDZBaseActivity.this,new IAlertCallBack() {
                    @Override
                    public void onOkCallBack() {
                        try {
                            ActivityCompat.requestPermissions(DDZBaseActivity.this, new String[]{Manifest.permission.CAMERA,Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_GET_CAMERA);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onCancelBack() {

                    }
                });
                alertOpeUtil.showDialog("提示","未开启相机权限,是否跳转到相机权限开启页面？"+"施工眼需要您的相机权限存储权限" + getString(R.string.photo_permission_message));

            }else{
                AlertOpeUtil alertOpeUtil = new AlertOpeUtil(DDZBaseActivity.this,new IAlertCallBack() {
                    @Override
                    public void onOkCallBack() {
                        try {
                            ActivityCompat.requestPermissions(DDZBaseActivity.this, new String[]{Manifest.permission.CAMERA,Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_GET_CAMERA);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onCancelBack() {

                    }
                });
                alertOpeUtil.showDialog("提示","未开启相机权限,是否跳转到相机权限开启页面？"+"施工眼需要您的相机权限存储权限" + getString(R.string.photo_permission_message));
            }
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is checked, and that is the camera, since it comes first in the
        // requested array.
        if(requestCode == REQUEST_GET_CAMERA && permissions.length>0 && grantResults[0]==PackageManager.PERMISSION_GRANTED){

            toSelectPhoto();


        }

    }
    /**
     * Empty hook; subclasses override it to act once the permissions are in place.
     */
    protected void toSelectPhoto(){

    }
}
