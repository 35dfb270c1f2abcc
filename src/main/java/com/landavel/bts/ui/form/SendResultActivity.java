/*
 * Screen for reporting the result of one delivery, either as delivered or as undeliverable, chosen
 * by the title extra. It collects a remark, photos from FileTypeSelectActivity, an optional
 * signature from SignatureActivity, and the device position from a Baidu LocationClient. On submit
 * it checks the remark and that at least one photo was picked. It uploads the new photos and
 * merges their server ids with ids already held. It then posts everything to /delivery/confirm
 * and, on success, returns to DeliveryGetListActivity.
 */
package com.landavel.bts.ui.form;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.elberio.platform.business.util.ATAStringUtils;
import com.elberio.platform.ui.widget.BarTitleATAView;
import com.elberio.platform.ui.widget.GridViewNoScroll;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.google.gson.Gson;
import com.landavel.bts.R;
import com.landavel.bts.business.bean.ImageIcon;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.interfaces.SendPicturesManager;
import com.landavel.bts.business.jasondata.CommonUploadmultifile;
import com.landavel.bts.business.jasondata.DeliveryConfirm;
import com.landavel.bts.business.jasondata.DeliveryConfirmSend;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZResponseUtils;
import com.landavel.bts.business.util.DDZTypes;
import com.landavel.bts.business.util.LoadingUtil;
import com.landavel.bts.ui.adapter.ImageIconGridViewDynAdapter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 送达管理送达
 */
public class SendResultActivity extends DDZTitleActivity {

    /**
     * Bound by x.view().inject in onCreate, so these stay null until that call.
     */
    @ViewInject(R.id.et_reason)
    EditText et_reason;
    @ViewInject(R.id.gv_pic)
    GridViewNoScroll gv_pic;
    @ViewInject(R.id.ll_signature)
    LinearLayout ll_signature;
    @ViewInject(R.id.im_signature)
    ImageView im_signature;
    @ViewInject(R.id.tv_address)
    TextView tv_address;
    LoadingUtil dialog;
    /**
     * Read from the "CUST_ID" extra, -1 when absent, and sent as the delivery id.
     */
    private long deliveryId;
    //标题
    private String title;
    //图片
    ImageIconGridViewDynAdapter photoCommonATAAdapter;
    private SendPicturesManager manager = SendPicturesManager.getInstance();
    /**
     * Photos shown in the grid, always followed by one add-button entry, so a size of 1 means no
     * photo was picked.
     */
    ArrayList<ImageIcon> lstPhoto = new ArrayList<ImageIcon>();
    /**
     * Request code for FileTypeSelectActivity results.
     */
    private final static int REQUEST_PHOTO_IMAGE = 2;
    /**
     * Request code for SignatureActivity results.
     */
    private final static int REQUEST_SIGNATURE_IMAGE = 111;
    /**
     * Used as the request code for the location permission request and matched in
     * onRequestPermissionsResult.
     */
    private static final int REQUEST_GET_ACCOUNT = 110;
    /**
     * Server ids sent as photoUrls; cleared and rebuilt on every uploadFiles call.
     */
    private ArrayList<Long> lstPhotoId = new ArrayList<Long>();
    //签名
    private Bitmap signatureBitmap;
    //定位
    double latitude;
    /**
     * Latitude and longitude are written by the location listener and stay 0 until a fix arrives;
     * both are cast to float on submit.
     */
    double longitude;
    private String address;
    LocationClient mLocClient;
    public MyLocationListenner myListener = new MyLocationListenner();
    private String timeStamp;
    private String filePath;
    public static final String APP_SD_ROOT_DIR = "/landavel";
    private File mediaFile;
    private String cameraPath;
    private String fileCache;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the soft keyboard closed when the screen opens, even though the remark field is
        // present.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setContentView(R.layout.activity_send_result);
        // Must run before initIntent, which sets the hint on the injected remark field.
        x.view().inject(this);
        dialog = new LoadingUtil();
        initIntent();
        initView();

        // If the client cannot be built, onCreate returns early and mLocClient stays null; later
        // null checks then skip location, and the coordinates stay 0.
        try {
            //声明LocationClient类
            mLocClient = new LocationClient(this.getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        //注册监听函数
        mLocClient.registerLocationListener(myListener);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);// 打开gps
        // Requests coordinates in the GCJ-02 system, which are then sent unchanged.
        option.setCoorType("gcj02");
        option.setAddrType("all");//返回的定位结果包含地址信息
        mLocClient.setLocOption(option);

        //权限检查
        if (checkPermission()) {
            // On first run without permission, the client is not started here but in
            // onRequestPermissionsResult.
            if (mLocClient != null) {
                mLocClient.start();
            }
        }else {
            Toast.makeText(this, "请先开启定位权限", Toast.LENGTH_SHORT).show();
            // The request uses REQUEST_GET_ACCOUNT; onRequestPermissionsResult starts the location
            // client once it is granted.
            requestPermission();
        }

    }

    private void initView() {
        setTitleBarText(title);
        setTitleBarRightText("确定", new BarTitleATAView.IATATitleBarRightClick() {
            @Override
            public void onRightClick() {
                doSubmit();
            }
        });
        ImageIcon imageIcon = new ImageIcon();
        imageIcon.isAddBtn = true;
        lstPhoto.add(imageIcon);
        // The adapter shares lstPhoto, so each change to that list followed by
        // notifyDataSetChanged redraws the grid.
        photoCommonATAAdapter = new ImageIconGridViewDynAdapter(SendResultActivity.this, lstPhoto, R.layout.view_image_icon, gv_pic, false, 130);
        gv_pic.setAdapter(photoCommonATAAdapter);
        photoCommonATAAdapter.notifyDataSetChanged();

        gv_pic.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the add-button entry opens the picker; taps on photos do nothing here.
                if (lstPhoto.get(position).isAddBtn) {
                    Intent intent = new Intent(SendResultActivity.this, FileTypeSelectActivity.class);
                    intent.putExtra("TYPE", DDZTypes.APP_UPLOAD_PARAM_SHQR);
                    startActivityForResult(intent, REQUEST_PHOTO_IMAGE);

                }
            }
        });
        ll_signature.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SendResultActivity.this,SignatureActivity.class);
                startActivityForResult(intent,REQUEST_SIGNATURE_IMAGE);
            }
        });

    }

    protected static final int REQUEST_STORAGE_READ_ACCESS_PERMISSION = 101;
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == REQUEST_STORAGE_READ_ACCESS_PERMISSION) {
            int grantResult = grantResults[0];
        } else if (requestCode == REQUEST_GET_ACCOUNT) {
            // Starts location only when the first result is a grant; a denial leaves latitude and
            // longitude at 0.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && mLocClient != null) {
                mLocClient.start();
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
    private void initIntent(){
        Intent intent = getIntent();
        // Only the exact text "确认送达" selects confirm mode; any other value, including null, means
        // undeliverable.
        title = intent.getStringExtra("FRAGMENT_TITLE");
        deliveryId=intent.getLongExtra("CUST_ID",-1);
        if("确认送达".equals(title)){
            et_reason.setHint("完成说明");
        }else {
            et_reason.setHint("无法送达原由");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Removes the add button, appends the returned icons and re-adds the button so it stays
        // last; for example [A, +] with [B, C] returned becomes [A, B, C, +].
        if (requestCode == REQUEST_PHOTO_IMAGE && resultCode == RESULT_OK) {
            ArrayList<ImageIcon> lstIcon = data.getParcelableArrayListExtra("PARCELABLE");
            for (int i = 0; i < lstPhoto.size(); i++) {
                ImageIcon p = lstPhoto.get(i);
                if (p.isAddBtn) {
                    lstPhoto.remove(i);
                }
            }
            if (lstIcon != null) {
                lstPhoto.addAll(lstIcon);
            }
            ImageIcon icon = new ImageIcon();
            icon.isAddBtn = true;
            lstPhoto.add(icon);
            photoCommonATAAdapter.notifyDataSetChanged();
        }
        if(requestCode==REQUEST_SIGNATURE_IMAGE && resultCode == RESULT_OK){
            // The signature arrives as encoded image bytes under "signatureBitmap"; it is decoded
            // for display and re-encoded as JPEG on submit.
            byte[] bis = data.getByteArrayExtra("signatureBitmap");
            signatureBitmap = BitmapFactory.decodeByteArray(bis,0,bis.length);
            im_signature.setImageBitmap(signatureBitmap);
        }
    }


    /**
     * Encodes the bitmap as JPEG at quality 100, then as Base64 with default line breaks; returns
     * null for a null bitmap or an IOException.
     */
    private static String bitmapToBase64(Bitmap bitmap) {

        String result = null;
        ByteArrayOutputStream baos = null;
        try {
            if (bitmap != null) {
                baos = new ByteArrayOutputStream();
                bitmap.compress( Bitmap.CompressFormat.JPEG, 100, baos);

                // A ByteArrayOutputStream keeps its data after close, so toByteArray still returns
                // the full image.
                baos.flush();
                baos.close();

                byte[] bitmapBytes = baos.toByteArray();
                result = Base64.encodeToString(bitmapBytes,  Base64.DEFAULT);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (baos != null) {
                    baos.flush();
                    baos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * The remark is checked before the photos; each failed check shows a toast and returns before
     * any network call.
     */
    private void doSubmit() {
        // 检测是否填写说明
        if (TextUtils.isEmpty(et_reason.getText().toString())) {
            if ("确认送达".equals(title)) {
                Toast.makeText(this, "完成理由还没写哦", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, "未送达原因还没写哦", Toast.LENGTH_SHORT).show();

            }
            return;
        }
        // One entry means only the add button is present.
        if (lstPhoto.size() <= 1) {
            Toast.makeText(this, "请先上传图片", Toast.LENGTH_SHORT).show();
            return;
        }
        uploadFiles();
    }

    /**
     * Entries with id 0, a non-empty url and isImg are local files still to upload; entries with a
     * nonzero id are already on the server. Other entries are skipped.
     */
    public void uploadFiles() {
        lstPhotoId.clear();
        final ArrayList<String> lstPath = new ArrayList<String>();
        for (int i = 0; i < lstPhoto.size(); i++) {
            ImageIcon icon = lstPhoto.get(i);
            // 如果不是已上传文件才需要上传
            if (!icon.isAddBtn && icon.isImg && !ATAStringUtils.isNullOrEmpty(icon.url) && icon.id == 0) {
                lstPath.add(icon.url);
            } else if (icon.id != 0) {
                lstPhotoId.add(icon.id);
            }
        }
        // The upload call runs even when lstPath is empty. A failed reply then still leads to
        // submission, with only the ids already held.
        DDZGetJason.uploadFiles(this, lstPath, ddzCache.getEnterpriseUrl(), new IGetJason() {
            @Override
            public void onSuccess(String jsonString) {
                Gson gson = new Gson();
                CommonUploadmultifile multifile = gson
                        .fromJson(jsonString, CommonUploadmultifile.class);
                // When the upload response fails to parse or rc is not 0 and new photos were
                // picked, the confirm request is not sent and the user is told.
                if (multifile != null && multifile.rc == 0) {
                    // New ids are appended after the ids already held, so the sent list keeps
                    // existing photos first.
                    for (CommonUploadmultifile.File file : multifile.files) {
                        lstPhotoId.add(file.id);
                    }
                } else if (!lstPath.isEmpty()) {
                    Toast.makeText(SendResultActivity.this, "图片上传失败", Toast.LENGTH_SHORT).show();
                    return;
                }
                doSubmitAfterUploadFiles();
            }
        });
    }

    public void doSubmitAfterUploadFiles() {
        // Builds the confirm request from the current screen state and posts it; called only after
        // the upload callback succeeds.
        DeliveryConfirmSend deliveryConfirmSend = new DeliveryConfirmSend();
        deliveryConfirmSend.userId = ddzCache.getAccountEncryId();
        deliveryConfirmSend.id = deliveryId;
        deliveryConfirmSend.latitude = (float) latitude;
        deliveryConfirmSend.longitude = (float) longitude;
        deliveryConfirmSend.photoUrls = lstPhotoId;
        deliveryConfirmSend.remark = et_reason.getText().toString();
        if("确认送达".equals(title)){
            // Status 2 marks the delivery as confirmed and -1 as undeliverable, following the same
            // title check as initIntent.
            deliveryConfirmSend.status = 2;
        }else{
            deliveryConfirmSend.status = -1;
        }
        //签名信息
        if(signatureBitmap != null){
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            signatureBitmap.compress(Bitmap.CompressFormat.JPEG,100,bos);
            // Base64.DEFAULT inserts a newline every 76 characters; these are removed so the JSON
            // field holds one unbroken string.
            deliveryConfirmSend.imgdata =  Base64.encodeToString(bos.toByteArray(), Base64.DEFAULT).replaceAll("\n","");
        }



        String jason = deliveryConfirmSend.getJsonString();
        // Posted to the enterprise base URL from ddzCache with the path "/delivery/confirm".
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/delivery/confirm", jason,
                new IGetJason() {
                    @Override
                    public void onSuccess(String jsonString) {
                        Gson gson = new Gson();
                        DeliveryConfirm deliveryConfirmSend = gson.fromJson(jsonString,
                                DeliveryConfirm.class);
                        // An empty or unparsable body yields null and is reported as a failure.
                        if (deliveryConfirmSend == null) {
                            Toast.makeText(SendResultActivity.this, "提交失败",
                                    Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // rc 0 means accepted; any other rc shows a message mapped by
                        // DDZResponseUtils.GetReCode and keeps the screen open for another try.
                        if (deliveryConfirmSend.rc == 0) {
                            Toast.makeText(SendResultActivity.this, "提交完成",
                                    Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent(SendResultActivity.this, DeliveryGetListActivity.class);
                            // CLEAR_TOP brings an existing list screen forward and closes the
                            // screens above it; finish closes this one either way.
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                            finish();
                        } else {
                            Toast.makeText(SendResultActivity.this,
                                    DDZResponseUtils.GetReCode(deliveryConfirmSend),
                                    Toast.LENGTH_SHORT).show();
                        }

                    }
                });
    }





    private boolean checkPermission() {
        // Only coarse location is checked, matching the single permission asked for in
        // requestPermission.
        int permissionState = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_COARSE_LOCATION);
        return permissionState == PackageManager.PERMISSION_GRANTED;
    }

    private void requestPermission() {
        ActivityCompat.requestPermissions(
                SendResultActivity.this,
                new String[]{Manifest.permission.ACCESS_COARSE_LOCATION},
                REQUEST_GET_ACCOUNT);
    }

    /**
     * baidu定位监听类
     */
    public class MyLocationListenner implements BDLocationListener {

        /**
         * Called for each fix while the client runs; each call overwrites the fields, so a submit
         * uses the latest position, and the address is shown in tv_address.
         */
        @Override
        public void onReceiveLocation(BDLocation location) {

            //获取经纬度相关（常用）的结果
            latitude =location.getLatitude();
            longitude = location.getLongitude();
            //获取地址相关的结果
            address = location.getAddrStr();
            tv_address.setText(location.getAddrStr());

        }

    }
    @Override
    protected void onPause() {
        // Stops updates when the screen leaves the foreground; latitude and longitude keep the
        // last values received.
        if (mLocClient != null) {
            mLocClient.stop(); //停止定位
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Guarded because the client may never have been built if its construction in onCreate
        // failed.
        if (mLocClient != null) {
            mLocClient.stop(); //停止定位
        }
        super.onDestroy();
    }


}
